/*
 * Drives a player screen with Host: Back while playing asks for floating lyrics, and the system
 * overlay setting's result then decides the outcome. Once allowed, the service shows the current
 * line in a window of its own while the activity is stopped, and removes it when the activity is
 * back. Positions below assume each play call moves playback on by its argument, as LineNudgeTest
 * also relies on.
 */
package com.quarevan.lrcmakerpro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.activity.ComponentActivity;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;
import com.quarevan.lrcmakerpro.R;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** D9: the floating lyrics over other apps, once the overlay permission is given. */
@RunWith(RobolectricTestRunner.class)
public class FloatingLyricsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lyricsFloatWhileTheAppIsAwayOnceAllowed() throws Exception {
        PlayerScreen p = askForFloatingLyrics();
        // Allowed in the system setting: back in the app, the paused music plays again.
        ShadowSettings.setCanDrawOverlays(true);
        // The overlay setting's result goes to the activity with the request code it was started
        // with.
        shadowOf(p.host.current).receiveResult(settings(p), Activity.RESULT_OK, null);
        p.host.follow();
        p.play(1500);
        assertTrue(p.service().getPlayingPosition() > 0);
        // After 1500 ms the position has passed the 1.00 s stamp of First.
        assertEquals("First", p.currentLine());

        // Home: the app goes to the background and the current line floats over the others.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(p.host.current);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(p.host.current);
        p.play(300);
        TextView hud = hud(p);
        assertEquals("First", hud.getText().toString());
        p.play(2000);
        // 1500 + 300 + 2000 = 3800 ms, which is past Second's 3.00 s.
        assertEquals("Second", hud.getText().toString());

        // Back to the app (Android lists the music service as running): the overlay goes.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Takes the first key; the test has only the music service in the map.
        running.service = p.host.services.keySet().iterator().next();
        shadowOf((ActivityManager) p.host.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(p.host.current);
        ShadowInstrumentation.getInstrumentation().callActivityOnStart(p.host.current);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(p.host.current);
        p.play(300);
        // null means no view with hud_text is left in the service's window manager.
        assertEquals(null, hud(p));

        // Home again while "Second" is still current: it floats at once, and the next line follows.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(p.host.current);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(p.host.current);
        p.play(300);
        hud = hud(p);
        assertEquals("Second", hud.getText().toString());
        p.play(16000);
        // About 4400 + 16000 = 20400 ms, which is past Third's 20.00 s.
        assertEquals("Third", hud.getText().toString());
    }

    @Test
    public void refusedPermissionClosesThePlayer() throws Exception {
        PlayerScreen p = askForFloatingLyrics();
        // The user comes back without allowing it; the player closes.
        shadowOf(p.host.current).receiveResult(settings(p), Activity.RESULT_CANCELED, null);
        p.play(300);
        assertEquals("Permission not granted.\nUnable to show lyrics.", ShadowToast.getTextOfLatestToast());
        // A refusal returns the app to the lyrics list destination.
        assertEquals(R.id.lyricList1Fragment, Navigation.findNavController(p.host.current, R.id.nav_host_main_fragment).getCurrentDestination().getId());
    }

    /** Back while playing: the app pauses the music and asks for floating lyrics; the user taps Enable. */
    private PlayerScreen askForFloatingLyrics() throws Exception {
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"One", "one.mp3", 30000});
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one",
                "one.lrc", "[ti:One]\n[00:01.00]First\n[00:03.00]Second\n[00:20.00]Third\n");
        ((ComponentActivity) p.host.current).getOnBackPressedDispatcher().onBackPressed();
        p.host.follow();
        p.play(300);
        // -1 from getPlayingPosition is how the paused state shows here.
        assertEquals(-1, p.service().getPlayingPosition());
        p.tapText(p.host.app.getString(R.string.enable_label));
        // Tapping Enable turns on the "hud" preference before the overlay setting opens.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(p.host.app).getBoolean("hud", false));
        return p;
    }

    /** The system setting that Enable opened. */
    private static android.content.Intent settings(PlayerScreen p) {
        // Reading it removes the intent from the shadow's list, so each test calls this only once.
        ShadowActivity.IntentForResult settings = shadowOf(p.host.current).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        return settings.intent;
    }

    /** The floating lyric line, if one shows. */
    private static TextView hud(PlayerScreen p) {
        // The overlay is added through the service's window manager, not the activity's, so that
        // is where the views are listed.
        WindowManager wm = (WindowManager) p.service().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View t = v.findViewById(R.id.hud_text);
            if (t != null) return (TextView) t;
        }
        return null;
    }
}
