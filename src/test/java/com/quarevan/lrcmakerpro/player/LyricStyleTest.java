/*
 * Checks the lyric display style panel. A colour is picked for the lines and another for the
 * current line, then bold and italic, a font file from the document picker, and a scroll speed.
 * The test checks the values saved in the "player" preferences and how the lines look once the
 * player is back. Font files come through PickedFiles, so the app reads their names and bytes as
 * it would from the system picker. The second test checks that a font picked without saving leaves
 * the saved font and its copied file alone.
 */
package com.quarevan.lrcmakerpro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.quarevan.lrcmakerpro.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** D8: the lyric display style, applied when the player comes back. */
@RunWith(RobolectricTestRunner.class)
public class LyricStyleTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chosenStyleIsSavedAndAppliedToTheLyrics() throws Exception {
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"One", "one.mp3", 30000});
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one",
                "one.lrc", "[ti:One]\n[00:01.00]First\n[00:09.00]Second\n[00:20.00]Third\n");
        // A folder standing in for the user's downloads: one file with a font name and four bytes,
        // and one plain text file.
        File downloads = tmp.newFolder();
        Files.write(new File(downloads, "MyFont.ttf").toPath(), new byte[]{0, 1, 0, 0});
        Files.writeString(new File(downloads, "notes.txt").toPath(), "not a font");

        p.tap("show_tools");
        p.tap("bold_btn");
        p.tap("italic_btn");
        p.tap("lyric_color_btn");
        // Palette child 3 is expected to give R.color.color3 and child 5 R.color.color5, as the
        // assertions below check.
        palette(p, 3);
        p.tap("current_color_btn");
        palette(p, 5);
        // Index 20 is past the grid's children, so the helper taps the picker's close button
        // instead.
        palette(p, 20); // closes the palette
        // The mistake: a file that is no font is refused; then the font.
        pickFont(p, new File(downloads, "notes.txt"));
        assertEquals("Please select valid \"ttf/otf\" file", ShadowToast.getTextOfLatestToast());
        assertEquals(p.host.app.getString(R.string.load_font_hint), p.text("font_name"));
        pickFont(p, new File(downloads, "MyFont.ttf"));
        assertEquals("MyFont.ttf", p.text("font_name"));
        SeekBar speed = (SeekBar) p.host.find("speed_seekbar");
        // Progress 2 is labelled "fast" and saved as scrl_spd 2.
        speed.setProgress(2);
        assertEquals(p.host.app.getString(R.string.speed_fast), p.text("speed_value"));
        p.tap("save_btn");

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences style = p.host.app.getSharedPreferences("player", 0);
        int lyricColor = ContextCompat.getColor(p.host.app, R.color.color3);
        int lineColor = ContextCompat.getColor(p.host.app, R.color.color5);
        assertEquals(lyricColor, style.getInt("lrc_clr_day", 0));
        // The saved path points to the app's own files/fonts folder, not to the picked file's
        // folder.
        assertEquals(new File(p.host.app.getFilesDir(), "fonts/MyFont.ttf").getAbsolutePath(), style.getString("fnt_pth", null));
        assertEquals(2, style.getInt("scrl_spd", 0));
        // Back on the player: the lines have the colours and the current one is bold italic.
        p.play(1500);
        assertEquals("First", p.currentLine());
        // First is at adapter position 1 and Second at position 2. Their view holders are read
        // there, so both rows must be laid out.
        TextView current = (TextView) p.lines().findViewHolderForAdapterPosition(1).itemView;
        TextView other = (TextView) p.lines().findViewHolderForAdapterPosition(2).itemView;
        assertEquals(lineColor, current.getCurrentTextColor());
        assertEquals(Typeface.BOLD_ITALIC, current.getTypeface().getStyle());
        assertEquals(lyricColor, other.getCurrentTextColor());
    }

    @Test
    public void aFontPickedThenClosedWithoutSavingKeepsTheSavedFont() throws Exception {
        MusicStore.install(RuntimeEnvironment.getApplication(), new Object[]{"One", "one.mp3", 30000});
        PlayerScreen p = new PlayerScreen(tmp.newFolder(), "one", "one.lrc", "[ti:One]\n[00:01.00]First\n");
        File downloads = tmp.newFolder();
        Files.write(new File(downloads, "MyFont.ttf").toPath(), new byte[]{0, 1, 0, 0});
        Files.write(new File(downloads, "Other.ttf").toPath(), new byte[]{0, 1, 0, 0});
        p.tap("show_tools");
        pickFont(p, new File(downloads, "MyFont.ttf"));
        p.tap("save_btn");

        p.tap("show_tools");
        pickFont(p, new File(downloads, "Other.ttf"));
        p.tap("close_btn");

        String saved = p.host.app.getSharedPreferences("player", 0).getString("fnt_pth", null);
        assertEquals(new File(p.host.app.getFilesDir(), "fonts/MyFont.ttf").getAbsolutePath(), saved);
        // Picking Other.ttf and closing must not delete the copy that the saved path points to.
        assertTrue(new File(saved).exists());
    }

    /** Taps a colour of the palette (20 is its close button). */
    private static void palette(PlayerScreen p, int index) throws Exception {
        // The palette is looked for in the first window, the one the dialog shows in.
        GridLayout grid = PlayerScreen.first(p.host.windows()[0], GridLayout.class);
        // The close button is the picker's second child, next to the grid.
        ViewGroup picker = (ViewGroup) grid.getParent();
        (index < grid.getChildCount() ? grid.getChildAt(index) : picker.getChildAt(1)).performClick();
        // 100 ms lets the click's effects, such as closing the palette, run.
        p.play(100);
    }

    /**
     * Taps the font name, takes the request the activity started for a result, and answers it with
     * the PickedFiles Uri of the file. 100 ms of play then lets the app read the name and bytes,
     * and either accept the font or show its toast.
     */
    private static void pickFont(PlayerScreen p, File file) throws Exception {
        p.host.find("font_name").performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(p.host.current).getNextStartedActivityForResult();
        shadowOf(p.host.current).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(PickedFiles.pick(file)));
        p.play(100);
    }
}
