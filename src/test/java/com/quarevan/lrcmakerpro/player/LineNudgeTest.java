/*
 * Swipes lyric rows of a player screen by touch and checks the times in the view model's line
 * list. A long swipe moves a line by 300 ms and shows the change as a toast. A move that would
 * pass a neighbouring line is refused without a toast, and a quick flick that stays short of the
 * label scores nothing. Row positions match list indices; the stamped lines start at index 1.
 */
package com.quarevan.lrcmakerpro.player;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import com.quarevan.lrcmakerpro.model.LyricEntry;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** D3: a swipe on a lyric line nudges its time. */
@RunWith(RobolectricTestRunner.class)
public class LineNudgeTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the score label as drawn
    public void aShortFlingScoresNothingAfterALongSwipe() throws Exception {
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"One", "one.mp3", 20000});
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one",
                "one.lrc", "[ti:One]\n[00:05.00]First\n[00:08.00]Second\n[00:12.00]Third\n");
        RecyclerView lines = p.lines();
        List<LyricEntry> times = p.vm().getLyricLines().getValue();
        Paint label = new Paint();
        // 25 sp bold, with scaledDensity turning sp into pixels and the cast dropping the
        // fraction, so the measured width matches the label as drawn.
        label.setTextSize((int) (25f * Resources.getSystem().getDisplayMetrics().scaledDensity));
        label.setFakeBoldText(true);

        p.touch(lines, lines.findViewHolderForAdapterPosition(1).itemView, lines.getWidth() / 2f, 0);
        // First goes from 5000 to 5300, because a half-width swipe to the right adds 300.
        assertEquals(5300, times.get(1).getTime());
        // A quick flick that never reaches the "+100" mark moves the line by nothing.
        p.touch(lines, lines.findViewHolderForAdapterPosition(1).itemView, label.measureText("+100") / 2, 0);
        assertEquals(5300, times.get(1).getTime());
    }

    @Test
    public void swipesNudgeALineButNotPastItsNeighbour() throws Exception {
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"One", "one.mp3", 20000});
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one",
                "one.lrc", "[ti:One]\n[00:05.00]First\n[00:05.20]Second\n[00:05.70]Third\n");
        RecyclerView lines = p.lines();
        List<LyricEntry> times = p.vm().getLyricLines().getValue();

        // The mistake: First pushed 300 ms later would pass Second (5.2 s): it stays, unannounced.
        p.touch(lines, lines.findViewHolderForAdapterPosition(1).itemView, lines.getWidth() / 2f, 0);
        // 5000 + 300 = 5300 would be after Second's 5200, so First stays at 5000.
        assertEquals(5000, times.get(1).getTime());
        assertEquals(0, ShadowToast.shownToastCount());
        // A long swipe right on Second: 300 ms later.
        p.touch(lines, lines.findViewHolderForAdapterPosition(2).itemView, lines.getWidth() / 2f, 0);
        // 5200 + 300 = 5500 is still before Third's 5700.
        assertEquals(5500, times.get(2).getTime());
        assertEquals("+300", ShadowToast.getTextOfLatestToast());
        // A long swipe left on First: 300 ms earlier, and it is highlighted from then on.
        p.touch(lines, lines.findViewHolderForAdapterPosition(1).itemView, -lines.getWidth() / 2f, 0);
        // 5000 - 300 = 4700 is accepted.
        assertEquals(4700, times.get(1).getTime());
        assertEquals("-300", ShadowToast.getTextOfLatestToast());
        // Moving playback to 4800 ms, which is after 4700 but before the old 5000, shows that the
        // new time is in use.
        p.play(4800 - p.service().getCurrentPosition());
        assertEquals("First", p.currentLine());
        // The last line can't pass the one before it either.
        p.touch(lines, lines.findViewHolderForAdapterPosition(3).itemView, -lines.getWidth() / 2f, 0);
        // 5700 - 300 = 5400 would be before Second's 5500, so Third stays and no toast is added.
        assertEquals(5700, times.get(3).getTime());
        assertEquals(2, ShadowToast.shownToastCount());
        // Nor pass the empty entry a second after it (6.7 s): swipes right stop at 6.6 s.
        for (int i = 0; i < 5; i++) p.touch(lines, lines.findViewHolderForAdapterPosition(3).itemView, lines.getWidth() / 2f, 0);
        assertEquals(6600, times.get(3).getTime());
        // 5700 goes to 6000, 6300 and 6600, which is three more toasts (2 + 3 = 5); the next step,
        // 6900, would pass 6.7 s, so it and the fifth swipe are refused.
        assertEquals(5, ShadowToast.shownToastCount());
        // The swiped rows are back in place.
        assertEquals(0f, lines.findViewHolderForAdapterPosition(1).itemView.getTranslationX(), 0);
    }
}
