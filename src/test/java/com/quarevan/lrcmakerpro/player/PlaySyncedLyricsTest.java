/*
 * Checks that a lyric plays with its music through the music service. The first test covers line
 * highlighting, elapsed time and the notification. It then covers pause and play, next and
 * previous track, seeking with the seek bar, tapping a line, seeking past the last line, and
 * repeat-one. The second test pauses and resumes the activity through reflection and checks that
 * lines and time go on.
 */
package com.quarevan.lrcmakerpro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.SeekBar;
import com.quarevan.lrcmakerpro.adapter.MixedListAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** D1: a lyric plays with its music through the music service. */
@RunWith(RobolectricTestRunner.class)
public class PlaySyncedLyricsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lyricPlaysWithItsMusicAndTheControlsActOnIt() throws Exception {
        // The tracks get ids 100 (8 s) and 101 (6 s).
        MusicStore.install(RuntimeEnvironment.getApplication(),
                new Object[]{"One", "one.mp3", 8000}, new Object[]{"Two", "two.mp3", 6000});
        // The mistake: lines out of order; the player sorts them.
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one",
                "one.lrc", "[ti:One]\n[00:03.00]Second line\n[00:01.00]First line\n[00:05.00]Third line\n",
                "two.lrc", "[ti:Two]\n[00:02.00]Other first\n[00:04.00]Other second\n");

        // The constructor already played 100 ms, so this ends just past 1.5 s: the 1 s line is
        // current and the elapsed time is 00:01.
        p.play(1500);
        assertEquals("One", p.text("file_title"));
        assertEquals("First line", p.currentLine());
        assertEquals("00:01", p.text("elapsed_time"));
        // Now past 3.5 s, so the 3 s line is current.
        p.play(2000);
        assertEquals("Second line", p.currentLine());
        // The notification the service posted with id 2.
        Notification n = shadowOf((NotificationManager) p.host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("One", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(3, n.actions.length); // previous, play/pause, next

        p.tap("pause_btn");
        // -1 is the position reported while paused.
        assertEquals(-1, p.service().getPlayingPosition());
        assertTrue(p.shown("play_btn"));
        p.tap("play_btn");
        assertTrue(p.service().getPlayingPosition() > 0);

        p.tap("forward_btn");
        p.play(500);
        assertEquals("Two", p.text("file_title"));
        p.tap("rewind_btn");
        p.play(500);
        assertEquals("One", p.text("file_title"));

        SeekBar seek = (SeekBar) p.host.find("seek_bar");
        SeekBar.OnSeekBarChangeListener l = shadowOf(seek).getOnSeekBarChangeListener();
        // The tracking calls around setProgress make it a user drag, so the listener seeks when
        // the drag stops.
        l.onStartTrackingTouch(seek);
        seek.setProgress(70); // 5 s of 8 (whole seconds)
        l.onStopTrackingTouch(seek);
        p.play(300);
        // Third line starts at 5 s, so it is current after the seek.
        assertEquals("Third line", p.currentLine());

        // A tap on a line plays from it.
        p.lines().findViewHolderForAdapterPosition(1).itemView.performClick();
        p.play(300);
        assertEquals("First line", p.currentLine());
        // Right at the line's time, as just after the tap's seek, the line stays.
        assertEquals(-1, ((MixedListAdapter) p.lines().getAdapter()).selectItemNear(1000));
        assertEquals("First line", p.currentLine());
        // A seek past the end of the lyric highlights its last line.
        l.onStartTrackingTouch(seek);
        // A seek to a point past 5 s still leaves the last line highlighted.
        seek.setProgress(90);
        l.onStopTrackingTouch(seek);
        p.play(300);
        assertEquals("Third line", p.currentLine());

        // Repeat one: the track starts again instead of the next.
        p.tap("repeat");
        assertEquals(Boolean.TRUE, p.service().getRepeatMode());
        // 8000 ms covers the whole track, so without repeat the next track would be playing by
        // now.
        p.play(8000);
        assertEquals("One", p.text("file_title"));
        assertTrue(p.service().getPlayingPosition() > 0);
    }

    @Test
    public void linesAndTimeGoOnAfterAWindowOverThePlayer() throws Exception {
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"One", "one.mp3", 8000});
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one",
                "one.lrc", "[ti:One]\n[00:01.00]First line\n[00:03.00]Second line\n");
        p.play(1000);
        assertEquals("First line", p.currentLine());

        // A window over the app (a system dialog) pauses it without stopping it; the music plays on.
        ReflectionHelpers.callInstanceMethod(Activity.class, p.host.current, "performPause");
        p.play(1000);
        // performResume is called with (boolean, String) arguments, here false and "back".
        ReflectionHelpers.callInstanceMethod(Activity.class, p.host.current, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        p.play(1000);
        assertEquals("Second line", p.currentLine());
        // 1 s before the pause, 1 s during it and 1 s after come to 3 s, so the 3 s line is
        // current.
        assertEquals("00:03", p.text("elapsed_time"));
    }
}
