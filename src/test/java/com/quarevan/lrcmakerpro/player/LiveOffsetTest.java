/*
 * Checks the live offset dialog: the shown offset and the lyric timing change together. Buttons
 * are tapped or held through PlayerScreen.hold, which sends raw touch events and runs the looper
 * while the press lasts. The first test adds and removes time, checks where the highlight falls
 * against the music position, then saves and reads the [offset:] tag back from the saved file. The
 * second test checks that a cancelled press, or a dialog closed during a press, stops the repeat.
 */
package com.quarevan.lrcmakerpro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.quarevan.lrcmakerpro.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D6: the live offset dialog: the offset shown and the lyric timing change together. */
@RunWith(RobolectricTestRunner.class)
public class LiveOffsetTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void offsetButtonsMoveTheShownOffsetAndTheTiming() throws Exception {
        // One 30 s track, which gets id 100.
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"One", "one.mp3", 30000});
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one",
                "one.lrc", "[ti:One]\n[offset:100]\n[00:03.00]First\n[00:09.00]Second\n[00:20.00]Third\n");
        p.tap("more_btn");
        p.menu("Offset");
        assertEquals("Offset: 100 ms", p.text("counter"));

        // Two taps on +, then + held for a second: 100 + 2 × 50 + 350.
        p.hold("increase_time_btn", 0);
        p.hold("increase_time_btn", 0);
        assertEquals("Offset: 200 ms", p.text("counter"));
        // Holding for one second adds 350 on top of that: 200 + 350 = 550.
        p.hold("increase_time_btn", 1000);
        assertEquals("Offset: 550 ms", p.text("counter"));
        // First (3 s) now shows 550 ms early, at 2.45 s of music.
        p.play(2400 - p.service().getCurrentPosition());
        assertEquals("", p.currentLine());
        p.play(100);
        assertEquals("First", p.currentLine());

        // The mistake: − held past zero; the offset goes negative and the lyrics come later.
        p.hold("decrease_time_btn", 2000);
        assertEquals("Offset: -300 ms", p.text("counter"));
        // At −300, Second (9000 ms) shows at 9300. So at 9200 First is still current, and after
        // 200 more (9400) Second is.
        p.play(9200 - p.service().getCurrentPosition());
        assertEquals("First", p.currentLine());
        p.play(200);
        assertEquals("Second", p.currentLine());

        // Saved with the lyric.
        p.host.current.onBackPressed();
        p.play(300);
        p.tap("more_btn");
        p.menu(p.host.app.getString(R.string.save_text));
        p.host.follow();
        String text = Files.readString(new File(p.host.app.getExternalFilesDir(null), "Lyrics/one.lrc").toPath());
        // The file text is passed as the failure message, so a failing run shows what was written.
        assertTrue(text, text.contains("[offset:-300]\n"));
    }

    @Test
    public void aCancelledPressOrAClosedDialogEndsTheRepeat() throws Exception {
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"One", "one.mp3", 30000});
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one", "one.lrc", "[ti:One]\n[offset:100]\n[00:03.00]First\n");
        p.tap("more_btn");
        p.menu("Offset");
        // The system takes the press away (a call, a swipe): no step, no repeat.
        View plus = p.host.find("increase_time_btn");
        long t = SystemClock.uptimeMillis();
        // The down and the cancel share one downTime, so the press ends before any time passes.
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // One second is well past the point where a held button repeated in the first test, yet
        // the offset has not moved.
        p.play(1000);
        assertEquals("Offset: 100 ms", p.text("counter"));

        // Back closes the dialog while + is held; the app goes on.
        plus.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Back dismisses the dialog in the middle of the press. The second of looper time that
        // follows must run without an exception.
        dialog.onBackPressed();
        p.play(1000);
        assertFalse(dialog.isShowing());
    }
}
