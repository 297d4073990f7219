/*
 * Checks the player's two view toggles and the order in which Back undoes them. The compact switch
 * must store adjust_sub in the default preferences and change the view type of a lyric row. Full
 * screen must hide the controls and title, use the full-screen top padding and set
 * FLAG_LAYOUT_NO_LIMITS on the window. Back must leave full screen first, then collapse an
 * expanded queue sheet, and leave the player only while paused. The back and destination helpers
 * wrap the activity's back dispatcher and the NavController lookup that these checks use.
 */
package com.quarevan.lrcmakerpro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
import androidx.activity.ComponentActivity;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quarevan.lrcmakerpro.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D4: the compact/centred and full-screen toggles of the player, and Back. */
@RunWith(RobolectricTestRunner.class)
public class ViewTogglesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void togglesChangeTheViewAndBackUndoesThemFirst() throws Exception {
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"One", "one.mp3", 20000});
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one",
                "one.lrc", "[ti:One]\n[00:01.00]First\n[00:02.00]Second\n");
        // Row 1's view type before any toggle is the baseline; the compact mode is detected only
        // by this type changing.
        int lineType = p.lines().getAdapter().getItemViewType(1);
        int normalPadding = p.host.app.getResources().getDimensionPixelSize(R.dimen.player_padding_normal);
        // The normal padding is read from resources so the later checks compare against the same
        // value the layout uses, not a fixed number.
        assertEquals(normalPadding, p.host.find("player_main").getPaddingTop());

        p.tap("switch_view");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(p.host.app).getBoolean("adjust_sub", false));
        assertTrue(lineType != p.lines().getAdapter().getItemViewType(1));

        p.tap("fullScreen_btn");
        assertFalse(p.shown("player_controls"));
        assertFalse(p.shown("file_title"));
        assertEquals(p.host.app.getResources().getDimensionPixelSize(R.dimen.player_padding_fullscreen),
                p.host.find("player_main").getPaddingTop());
        assertTrue((p.host.current.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);

        // Back leaves full screen first, then collapses the queue sheet.
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(p.host.find("bottom_sheet"));
        // The sheet is expanded after full screen is on, so the first Back has two states it could
        // undo and the test can see which one goes first.
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        p.play(500);
        back(p);
        assertTrue(p.shown("player_controls"));
        assertEquals(normalPadding, p.host.find("player_main").getPaddingTop());
        // The sheet is still expanded while the controls are back, so the first Back left full
        // screen and did nothing else.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        back(p);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        // While playing, the second Back only collapses the sheet and the player stays the current
        // destination.
        assertEquals(R.id.playerFragment, destination(p));

        // Paused, Back leaves the player; the mode holds when the lyric is opened again.
        p.tap("pause_btn");
        // With playback paused, the same Back now navigates away to the lyric list.
        back(p);
        assertEquals(R.id.lyricList1Fragment, destination(p));
        // Reopening the lyric from its title must bring back the compact mode chosen earlier; the
        // final view type check fails if the mode was reset on leaving.
        p.host.find("musicTitle").performClick();
        p.play(500);
        assertEquals(R.id.playerFragment, destination(p));
        assertTrue(lineType != p.lines().getAdapter().getItemViewType(1));
    }

    /**
     * Goes through the OnBackPressedDispatcher as a system Back would, so fragment callbacks see
     * it. Half a second of play then lets navigation and sheet animations finish before the next
     * check.
     */
    private static void back(PlayerScreen p) throws Exception {
        ((ComponentActivity) p.host.current).getOnBackPressedDispatcher().onBackPressed();
        p.play(500);
    }

    /**
     * Returns the id of the main nav host's current destination, for comparison with R.id values
     * such as playerFragment.
     */
    private static int destination(PlayerScreen p) {
        return Navigation.findNavController(p.host.current, R.id.nav_host_main_fragment).getCurrentDestination().getId();
    }
}
