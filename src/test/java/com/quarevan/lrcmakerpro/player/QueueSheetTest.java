/*
 * Plays a three-song queue through the player's queue sheet and checks what each gesture does.
 * Three songs go into the media store and three matching lyric files go to a PlayerScreen. The
 * test then taps, drags and swipes rows in the playlist RecyclerView. After each gesture it
 * compares the row texts and the title of the song that is playing. Every step starts from the
 * queue state the step before left, so the checks only hold in this order.
 */
package com.quarevan.lrcmakerpro.player;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quarevan.lrcmakerpro.R;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D2: the queue sheet of the player: tap to play, drag to reorder, swipe to remove. */
@RunWith(RobolectricTestRunner.class)
public class QueueSheetTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void queueIsPlayedFromReorderedAndTrimmed() throws Exception {
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"A", "a.mp3", 9000},
                new Object[]{"B", "b.mp3", 9000}, new Object[]{"C", "c.mp3", 9000});
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "a",
                "a.lrc", "[ti:A]\n[00:01.00]a1\n", "b.lrc", "[ti:B]\n[00:01.00]b1\n", "c.lrc", "[ti:C]\n[00:01.00]c1\n");
        // The sheet is expanded before any row is touched so the queue list is laid out at full
        // size and its view holders exist for findViewHolderForAdapterPosition.
        BottomSheetBehavior.from(p.host.find("bottom_sheet")).setState(BottomSheetBehavior.STATE_EXPANDED);
        p.play(500);
        RecyclerView queue = (RecyclerView) p.host.find("playlist");

        // Tap c in the queue: C plays.
        ((ViewGroup) queue.findViewHolderForAdapterPosition(2).itemView).getChildAt(1).performClick();
        // The click on the row's second child starts the switch to C; follow and then half a
        // second of play let the screen settle before the title is read.
        p.host.follow();
        p.play(500);
        assertEquals("C", p.text("file_title"));

        // Drag the playing c by its handle to the top: next is a, now after it.
        p.touch(queue, queue.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.handelView),
                0, -3 * queue.getChildAt(0).getHeight());
        // A move of minus three row heights carries the third row past the top, so c, still
        // playing, lands at position 0. Forward must then go to the row after it, a, not to the
        // row that followed c before the drag.
        assertEquals(Arrays.asList("MaterialTextView: c", "MaterialTextView: a", "MaterialTextView: b"), p.rows(queue));
        p.tap("forward_btn");
        p.play(500);
        assertEquals("A", p.text("file_title"));

        // Swipe c, above the playing a, away: next is b.
        p.touch(queue, queue.findViewHolderForAdapterPosition(0).itemView, queue.getWidth(), 0);
        // A swipe across the full list width removes c; a keeps playing and moves up to position
        // 0, so the next forward reaches b.
        assertEquals(Arrays.asList("MaterialTextView: a", "MaterialTextView: b"), p.rows(queue));
        p.tap("forward_btn");
        p.play(500);
        assertEquals("B", p.text("file_title"));

        // Swipe the playing b, the last, away: the queue goes on from its first, a.
        p.touch(queue, queue.findViewHolderForAdapterPosition(1).itemView, queue.getWidth(), 0);
        // b was both playing and last. After the swipe the queue wraps to its first remaining row,
        // so playback continues with A instead of stopping.
        p.play(500);
        assertEquals(Arrays.asList("MaterialTextView: a"), p.rows(queue));
        assertEquals("A", p.text("file_title"));
    }
}
