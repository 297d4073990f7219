/*
 * Checks that a lyric with no music gets a track through the player. The track is first chosen
 * from MediaStore rows that MusicStore installs, filtered by typed text. It is then replaced by a
 * file from the system document picker, whose Uri MusicStore makes playable. Last, the test opens
 * a lyric whose title matches an installed track and reopens the first one, to show that each
 * lyric keeps its own link. PlayerScreen drives each step and runs the main looper, so playback
 * and the highlighted line move forward between steps.
 */
package com.quarevan.lrcmakerpro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** D7: a lyric with no music gets a track, from MediaStore by title or from the system picker. */
@RunWith(RobolectricTestRunner.class)
public class LinkMusicTest {
    /**
     * A fresh folder for each run, where PlayerScreen writes the lyric files.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void trackFoundByTitleOrPickedPlaysWithTheLyric() throws Exception {
        // The two tracks get ids 100 and 101 in MusicStore.ROWS, with durations of 7000 and 9000
        // ms.
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"Song A", "a.mp3", 7000},
                new Object[]{"Song B", "b.mp3", 9000});
        // "three" opens first, and its title "Three" matches no track. "four" has the title "Song
        // A", which matches the first track, and the last part of the test relies on that.
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "three",
                "three.lrc", "[ti:Three]\n[00:01.00]First\n[00:03.00]Second\n", "four.lrc", "[ti:Song A]\n[00:01.00]x\n");
        // No track is linked yet, so the total duration reads zero.
        assertEquals("00:00", p.text("total_duration"));

        // No music yet: play opens the music list, with every track.
        p.tap("play_btn");
        RecyclerView tracks = (RecyclerView) p.host.find("track_list");
        assertEquals(Arrays.asList("MaterialTextView: Song A", "MaterialTextView: Song B"), p.rows(tracks));
        // The mistake: one letter does not filter.
        p.type("S");
        assertEquals(2, tracks.getAdapter().getItemCount());
        // setText replaces the earlier "S", so the field holds "ng B". Of the two titles, only
        // "Song B" contains that text.
        p.type("ng B");
        assertEquals(Arrays.asList("MaterialTextView: Song B"), p.rows(tracks));
        // Tapping the only row left links Song B (id 101) to this lyric.
        tracks.findViewHolderForAdapterPosition(0).itemView.performClick();
        p.host.follow();
        p.play(1500);
        assertEquals("Song B", p.text("file_title"));
        // 9000 ms is shown in whole seconds, as 00:09.
        assertEquals("00:09", p.text("total_duration"));
        // After 1500 ms of playback, the [00:01.00] line is the current one.
        assertEquals("First", p.currentLine());

        // The system picker's answer: a file of the user's.
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMusic%2Fpicked.mp3");
        // The title and duration are registered for the picked Uri before the picker returns it,
        // so the player can read it: 5000 ms later shows as 00:05.
        MusicStore.decodes(p.host.app, picked, "Picked", 5000);
        p.tap("music_selector");
        p.host.find("pick_file_btn").performClick();
        // The button starts a chooser, and the intent it wraps under EXTRA_INTENT is the
        // document-open request.
        ShadowActivity.IntentForResult chooser = shadowOf(p.host.current).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Hands the picked Uri back to the activity, as the picker would after the user chooses a
        // file.
        shadowOf(p.host.current).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        p.host.follow();
        p.play(1500);
        assertEquals("Picked", p.text("file_title"));
        assertEquals("00:05", p.text("total_duration"));
        // Only the 1500 ms just played can account for a position past 1000, so the picked track
        // is really playing.
        assertTrue(p.service().getPlayingPosition() > 1000);

        // The link stays with the lyric: another lyric (found by its title), then this one again.
        p.tap("pause_btn");
        // Back returns to the lyric list, and 300 ms lets that change finish before the next lyric
        // is opened.
        p.host.current.onBackPressed();
        p.play(300);
        p.open("four");
        p.play(500);
        // "four" had no link of its own, so its track was found by its title, "Song A".
        assertEquals("Song A", p.text("file_title"));
        p.tap("pause_btn");
        p.host.current.onBackPressed();
        p.play(300);
        p.open("three");
        p.play(500);
        // The picked file stays linked to "three" after leaving it and coming back.
        assertEquals("Picked", p.text("file_title"));
    }
}
