/*
 * Robolectric test of the text writer, plus static helpers that the other UI tests import:
 * openWriter, tapWrite, closeDialog, nav, screen, findList and find. The test seeds one progress
 * file an hour old, then visits the writer four times. It leaves blank text (nothing kept), types
 * new text (a second file), edits the older file (replaced in place), and finally sends that text
 * to the composer. Each visit depends on the files left by the one before, so the steps must run
 * in this order.
 */
package com.quarevan.lrcmakerpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.launch.Host;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The text writer: typed text saved as progress, saved texts listed and opened, then the composer. */
@RunWith(RobolectricTestRunner.class)
public class TextWriterTest {

    /** Starts the app, closes the first-start folder dialog and taps the library's write button. */
    static Host openWriter() throws Exception {
        // The first-start dialog has to be closed after launch and before the write button is
        // tapped.
        Host host = new Host();
        host.launch();
        closeDialog();
        return tapWrite(host);
    }

    static Host tapWrite(Host host) throws Exception {
        host.find("write_btn").performClick();
        host.follow();
        return host;
    }

    static void closeDialog() throws Exception {
        // The most recently shown dialog is dismissed with back, and idling the main looper lets
        // the dismissal finish before the next lookup.
        ShadowDialog.getLatestDialog().onBackPressed();
        Host.idle();
    }

    static NavController nav(Host host) {
        // Navigation is read from the main nav host inside whichever activity is current.
        return Navigation.findNavController(host.current, R.id.nav_host_main_fragment);
    }

    static Fragment screen(Host host) {
        // The primary navigation fragment of the nav host's child manager is the screen being
        // shown, so callers can look up views by id within it.
        NavHostFragment navHost = (NavHostFragment) ((androidx.fragment.app.FragmentActivity) host.current)
                .getSupportFragmentManager().findFragmentById(R.id.nav_host_main_fragment);
        return navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void typedTextIsSavedListedReopenedAndSentToTheComposer() throws Exception {
        Host host = new Host();
        // The progress folder is created and seeded before launch, so the writer finds saved text
        // on its first visit.
        File progress = new File(host.app.getExternalFilesDir(null), "Progress");
        progress.mkdirs();
        File older = new File(progress, "progress");
        Files.writeString(older.toPath(), "Old first line\nOld second line\n");
        // 3,600,000 ms makes the seeded file an hour old, so any file written during the test
        // sorts ahead of it.
        older.setLastModified(System.currentTimeMillis() - 3_600_000);
        host.launch();
        closeDialog();

        // First visit: the saved text is offered; the user closes the sheet, types blank text, leaves.
        tapWrite(host);
        // With saved text present, the write button first shows the file list dialog.
        assertEquals(R.id.dialogFileListFragment, nav(host).getCurrentDestination().getId());
        closeDialog();
        ((EditText) host.find("text_editor")).setText("   \n  ");
        // Whitespace-only text counts as empty, so leaving adds no file and the count stays at 1.
        host.current.onBackPressed();
        host.follow();
        assertEquals(1, progress.listFiles().length);

        // Second visit: real text is typed and kept when leaving.
        tapWrite(host);
        closeDialog();
        ((EditText) host.find("text_editor")).setText("New first line\nNew second line");
        host.current.onBackPressed();
        host.follow();
        // Non-blank text is kept as a second file next to the seeded "progress".
        assertEquals(2, progress.listFiles().length);

        // Third visit: both are listed, newest first; the older one is opened, changed, and kept
        // in place of the one opened.
        tapWrite(host);
        RecyclerView list = findList();
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> rows = Host.texts(list);
        // The newer file, named "progress1", comes first.
        assertTrue(rows.toString(), rows.get(0).endsWith("progress1"));
        // Rows are newest first, so child 1 is the seeded older file.
        list.getChildAt(1).performClick();
        host.follow();
        EditText editor = (EditText) host.find("text_editor");
        assertEquals("Old first line\nOld second line", editor.getText().toString());
        editor.append("\nOld third line");
        host.current.onBackPressed();
        host.follow();
        // Still two files: the edit overwrote the opened file instead of adding a third.
        assertEquals(2, progress.listFiles().length);

        // Fourth visit: the changed text is opened and sent to the composer.
        tapWrite(host);
        // Child 0 now: the edited file was just written, so it became the newest.
        findList().getChildAt(0).performClick();
        host.follow();
        assertEquals("Old first line\nOld second line\nOld third line", ((EditText) host.find("text_editor")).getText().toString());

        host.find("writer_fab").performClick();
        // The intent the writer's button started is read without consuming it.
        Intent sent = shadowOf(host.app).peekNextStartedActivity();
        // The composer is asked to create lyrics, and the text travels in the "lyric_content"
        // extra.
        assertEquals("CREATE", sent.getAction());
        assertEquals("Old first line\nOld second line\nOld third line", sent.getStringExtra("lyric_content"));
        host.follow();
        assertTrue(host.current instanceof LyricComposerActivity);
        List<String> shown = Host.texts(host.current.getWindow().getDecorView());
        // The composer's views must show the last line somewhere in the window.
        assertTrue(shown.toString(), shown.toString().contains("Old third line"));
    }

    static RecyclerView findList() {
        // The file list lives in the latest dialog's window, not in the activity's view tree.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return find(root, RecyclerView.class);
    }

    /**
     * Depth-first, first match in child order, including v itself. Subclasses count because
     * isInstance is used, and it returns null when nothing matches.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }
}
