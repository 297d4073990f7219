/*
 * Checks the player's "more" menu. Save must write the lyric sorted by time, with an unreadable
 * offset written as 0. Offset must open the offset dialog in the navigation graph. Edit in
 * composer must start the composer with the saved file, the linked track's Uri and the charset.
 * PlayerScreen.menu taps the entries by their text.
 */
package com.quarevan.lrcmakerpro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.navigation.Navigation;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.ui.LyricComposerActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D5: the player's "more" menu: save, offset, edit in the composer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void menuSavesOpensTheOffsetAndTheComposer() throws Exception {
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"One", "one.mp3", 20000});
        // The mistake: an offset that is no number, read as 0.
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one",
                "one.lrc", "[ti:One]\n[offset:abc]\n[00:02.00]Second\n[00:01.00]First\n", "two.lrc", "[ti:Two]\n[00:01.00]x\n");
        // Save writes into the Lyrics folder of the app's external files directory.
        File saved = new File(p.host.app.getExternalFilesDir(null), "Lyrics/one.lrc");

        p.tap("more_btn");
        p.menu(p.host.app.getString(R.string.save_text));
        p.host.follow();
        String text = Files.readString(saved.toPath());
        assertTrue(text, text.contains("[ti:One]\n") && text.contains("[offset:0]\n"));
        // The saved lines come out sorted by time.
        assertTrue(text, text.contains("[00:01.00]First\n[00:02.00]Second"));

        p.tap("more_btn");
        p.menu("Offset");
        // The offset entry navigates to the dialogOffset destination.
        assertEquals(R.id.dialogOffset, Navigation.findNavController(p.host.current, R.id.nav_host_main_fragment).getCurrentDestination().getId());
        p.host.current.onBackPressed();
        p.play(300);

        p.tap("more_btn");
        p.menu("Edit in composer");
        Intent edit = shadowOf(p.host.current).getNextStartedActivity();
        assertEquals(LyricComposerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(android.net.Uri.fromFile(saved), edit.getData());
        // 100 is the id MusicStore gave the first and only track.
        assertEquals("content://media/external/audio/media/100", edit.getStringExtra("music"));
        assertEquals("UTF-8", edit.getStringExtra("charset"));
    }
}
