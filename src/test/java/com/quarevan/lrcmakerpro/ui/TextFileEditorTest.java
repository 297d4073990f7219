/*
 * Drives the app under Robolectric from the library's folder list to a lyric's detail dialog and
 * then to its plain-text editor. It checks three things: leaving an untouched file keeps its
 * modification time, the gravity and size buttons change the editor, and appended text is written
 * back on leaving. The test must launch, close the first-start dialog and open a folder before
 * openEditor runs, because openEditor starts from either the lyric list or the detail dialog.
 * Lookups reuse find and nav from TextWriterTest.
 */
package com.quarevan.lrcmakerpro.ui;

import static com.quarevan.lrcmakerpro.ui.TextWriterTest.find;
import static com.quarevan.lrcmakerpro.ui.TextWriterTest.nav;
import static org.junit.Assert.assertEquals;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.launch.Host;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plain-text editor of a lyric file, opened from the detail's open button. */
@RunWith(RobolectricTestRunner.class)
public class TextFileEditorTest {
    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatOptionsApplyAndOnlyChangedTextIsSavedBack() throws Exception {
        File folder = tmp.newFolder();
        // Two files give the list more than one row, so openEditor has to pick the row by its
        // text.
        Files.writeString(new File(folder, "one.lrc").toPath(), "[ti:One]\n[00:01.00]First\n");
        Files.writeString(new File(folder, "two.lrc").toPath(), "[ti:Two]\n[00:02.00]Second\n");
        Host host = new Host();
        // The file checked below sits under the folder that putLyrics returns, so the assertions
        // read the copy the app was pointed at.
        File two = new File(host.putLyrics(folder), "two.lrc");
        // A fixed time in the past: any write made on leaving would move it, and the
        // unchanged-file check would fail.
        two.setLastModified(1_000_000_000_000L);
        host.launch();
        // The library starts with a dialog open, and it has to be dismissed before the folder list
        // can be tapped.
        TextWriterTest.closeDialog();
        ((RecyclerView) host.find("folder_list")).getChildAt(0).performClick();
        // Each click that navigates is followed by host.follow() before the next lookup.
        host.follow();

        // Opened and left unchanged: the file is not written.
        openEditor(host, "two");
        EditText editor = (EditText) host.find("editor");
        // The file on disk ends with a newline, but the editor's text has none.
        assertEquals("[ti:Two]\n[00:02.00]Second", editor.getText().toString());
        // Back with no edit must leave the detail without writing the file.
        host.current.onBackPressed();
        host.follow();
        assertEquals(1_000_000_000_000L, two.lastModified());

        // Gravity and size buttons; the size stops at 24 sp.
        openEditor(host, "two");
        editor = (EditText) host.find("editor");
        host.find("gravity_center").performClick();
        Host.idle();
        // The horizontal choice is combined with TOP, so the text stays anchored at the top of the
        // editor.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, editor.getGravity());
        host.find("gravity_end").performClick();
        Host.idle();
        assertEquals(Gravity.END | Gravity.TOP, editor.getGravity());
        View smaller = withText(host.current.getWindow().getDecorView(), "A-");
        View larger = withText(host.current.getWindow().getDecorView(), "A+");
        // Eight taps on A+ are meant to reach the 24 sp cap from the starting size, and one A-
        // then gives 23 sp. This checks both the cap and a 1 sp step down from it.
        for (int i = 0; i < 8; i++) larger.performClick();
        smaller.performClick();
        Host.idle();
        // getTextSize is in pixels, so 23 sp is converted with the same display metrics, and a
        // 0.01 px tolerance absorbs float rounding.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23, host.app.getResources().getDisplayMetrics());
        assertEquals(sp, editor.getTextSize(), 0.01);

        editor.append("\n[00:03.00]Third");
        host.current.onBackPressed();
        host.follow();
        // Leaving the editor returns to the lyric detail dialog, not the list.
        assertEquals(R.id.dialogLyricDetailFragment, nav(host).getCurrentDestination().getId());
        // The text is saved exactly as the editor holds it, so the original trailing newline is
        // gone and the appended line ends the file.
        assertEquals("[ti:Two]\n[00:02.00]Second\n[00:03.00]Third", Files.readString(two.toPath()));
    }

    /** From the list, the row's menu opens the detail; its open button opens the editor. */
    static void openEditor(Host host, String name) throws Exception {
        // After backing out of the editor, the detail dialog is already current, so the list and
        // menu steps are skipped.
        if (nav(host).getCurrentDestination().getId() != R.id.dialogLyricDetailFragment) {
            // withText returns the matching TextView, which may sit deep inside the row. Climbing
            // to the direct child of the RecyclerView lets findViewById search the whole row.
            View row = withText(host.find("lyric_list"), name);
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            row.findViewById(R.id.action_button).performClick();
            Host.idle();
            // The row's menu appears in its own window, and the last root name is taken as that
            // newest popup.
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            String[] names = windows.getViewRootNames();
            ListView popup = find(windows.getRootView(names[names.length - 1]), ListView.class);
            for (int i = 0; i < popup.getAdapter().getCount(); i++) {
                // Every item reading "View lyrics" is clicked; the loop does not stop at the first
                // match.
                if ("View lyrics".equals(String.valueOf(popup.getAdapter().getItem(i)))) popup.performItemClick(null, i, i);
            }
            host.follow();
        }
        host.find("open_btn").performClick();
        host.follow();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text matches
     * exactly, or null if none does. Callers do not check for null.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
