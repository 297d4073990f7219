/*
 * Robolectric tests that write lyric files into a temporary folder, start the app through Host,
 * open that folder and then one file's detail screen from its row menu, run one button or menu
 * job, and check both the screen texts and the file as it lies on disk. Every test calls start,
 * then openDetail, then menu or a button, in that order; these share the host and lyrics fields,
 * and read() resolves names against the File that host.putLyrics returned. Dialogs and popups are
 * found as the newest window, and withText and find search it depth-first. freshProcess clears the
 * static state after each test, so every test sees a first start.
 */
package com.quarevan.lrcmakerpro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.launch.Host;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The lyric detail jobs C1-C6: each starts the app, opens a file's detail from the row menu and reads the file back. */
@RunWith(RobolectricTestRunner.class)
public class LyricDetailJobsTest {
    /**
     * A new folder per test; start() creates the folder of lyric files inside it, so no test sees
     * another's files.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Replaced in every start() call; the helpers read host.current for the activity on top.
     */
    private Host host;
    /**
     * Set by start() from host.putLyrics, so read() and the byte checks look where the app writes.
     */
    private File lyrics;

    @Test
    public void detailShowsTagsAndItsButtonsOpenTheEditorAndTheComposer() throws Exception {
        // "two.LRC": the upper-case extension is still cut from the title.
        start("one.lrc", "[ti:One]\n[ar:Ann]\n[00:01.00]First\n", "two.LRC", "[ti:Two]\n[au:Writer]\n[00:02.00]Second\n[00:04.00]Third\n");
        openDetail("two");
        assertEquals("two", title());
        List<String> texts = screen();
        // Screen texts come as "ClassName: text". The tags appear in their own fields, a tag the
        // file lacks shows "Not found", and the lyric body keeps only the timed lines joined by
        // newlines, without the final newline.
        assertTrue(texts.toString(), texts.containsAll(List.of("MaterialTextView: Two", "MaterialTextView: Writer",
                "MaterialTextView: Not found", "MaterialTextView: [00:02.00]Second\n[00:04.00]Third")));

        host.find("open_btn").performClick();
        host.follow();
        EditText editor = (EditText) host.find("editor");
        editor.append("\n[00:06.00]Fourth");
        host.current.onBackPressed();
        host.follow();
        // The file ended in a newline and the append adds another, yet the saved text has a single
        // newline between Third and Fourth.
        assertEquals("[ti:Two]\n[au:Writer]\n[00:02.00]Second\n[00:04.00]Third\n[00:06.00]Fourth", read("two.LRC"));
        // Going back from the editor returns to the same detail screen, still titled from the file
        // name.
        assertEquals("two", title());

        host.find("edit_btn").performClick();
        host.follow();
        assertTrue(host.current instanceof LyricComposerActivity);
        Intent edit = host.current.getIntent();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The composer gets the file itself as a file Uri, not the text.
        assertEquals(Uri.fromFile(new File(lyrics, "two.LRC")), edit.getData());
        // For a file read as UTF-8, the charset extra carries that name on to the composer.
        assertEquals("UTF-8", edit.getStringExtra("charset"));
        // The composer lists the line added through the editor, so it reads the file as saved.
        assertTrue(screen().contains("MaterialTextView: Fourth"));
    }

    @Test
    public void tagEditorWritesTheFourTagsAndFillsThemFromAMusicFile() throws Exception {
        start("one.lrc", "[ti:One]\n[au:Writer]\n[00:01.00]First\n[00:02.00]Second\n", "two.lrc", "[ti:Two]\n[00:02.00]x\n");
        openDetail("one");
        menu(R.id.tag);
        Uri song = Uri.parse("content://media/external/audio/media/7");
        // The metadata shadow answers by DataSource, so it is built from the same app and Uri that
        // the dialog will use; only title and artist are registered, and no album.
        DataSource source = DataSource.toDataSource(host.app, song);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song title");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Singer");
        host.find("music_selector_btn").performClick();
        host.follow();
        host.find("pick_file_btn").performClick();
        // The picker never runs: its start is taken from the shadow and answered with RESULT_OK
        // and the song Uri, as if the user had chosen that file.
        Intent picker = shadowOf(host.current).getNextStartedActivityForResult().intent;
        shadowOf(host.current).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(song));
        host.follow();
        // The music file has no album, so the album input keeps its "Not found" placeholder.
        assertEquals("Not found", ((TextView) withText(dialog(), "Not found")).getText().toString());
        dialog().findViewById(R.id.save_btn).performClick();
        host.follow();
        // The rewrite puts [re:LRC Maker Pro] first, then ti, ar, al and au in that order, with an
        // empty value for a missing tag. The old [ti:One] is replaced, [au:Writer] is kept, two
        // blank lines come before the timed lines, and there is no final newline.
        assertEquals("[re:LRC Maker Pro]\n[ti:Song title]\n[ar:Singer]\n[al:]\n[au:Writer]\n\n\n[00:01.00]First\n[00:02.00]Second",
                read("one.lrc"));
        // The detail screen shows the new title at once, without the file being opened again.
        assertTrue(screen().contains("MaterialTextView: Song title"));
        assertEquals("one", title());
    }

    @Test
    public void timeShiftWritesTheOffsetTagAndANetZeroShiftWritesNothing() throws Exception {
        start("one.lrc", "[ti:One]\n[00:01.00]First\n[00:02.50]Second\n", "two.lrc", "[ti:Two]\n[00:02.00]x\n");
        openDetail("one");
        menu(R.id.timing);
        // A + then a - tap make a net zero shift.
        tap("+");
        tap("-");
        withText(dialog(), "Apply").performClick();
        host.follow();
        // A zero shift leaves the file byte for byte as it was, with its final newline and no
        // added tags.
        assertEquals("[ti:One]\n[00:01.00]First\n[00:02.50]Second\n", read("one.lrc"));

        menu(R.id.timing);
        tap("+");
        tap("+");
        tap("-");
        // Two + taps and one - tap are one step up. The label reads 00:00.05 (minutes, seconds and
        // hundredths), and the tag written below gives the same step as 50 ms.
        assertNotNull(withText(dialog(), "00:00.05"));
        withText(dialog(), "Apply").performClick();
        host.follow();
        // A non-zero shift writes the header in the tag editor's order and adds [offset:50] after
        // the four tags; the timestamps stay as they were.
        assertEquals("[re:LRC Maker Pro]\n[ti:One]\n[ar:]\n[al:]\n[au:]\n[offset:50]\n\n[00:01.00]First\n[00:02.50]Second",
                read("one.lrc"));
        assertTrue(screen().contains("MaterialTextView: Offset: 50 ms"));
    }

    @Test
    public void timeShiftShowsANegativeOffsetAndEndsTheRepeatWithThePress() throws Exception {
        start("one.lrc", "[ti:One]\n[offset:-250]\n[00:01.00]First\n", "two.lrc", "[ti:Two]\n[00:02.00]x\n");
        openDetail("one");
        menu(R.id.timing);
        // The [offset:-250] read from the file shows as -00:00.25, with the sign in front of the
        // minutes.
        assertNotNull(withText(dialog(), "-00:00.25"));
        // The system takes the press away (a call, a swipe): no step, no repeat.
        View plus = withText(dialog(), "+");
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // Idling a full second gives any posted repeat time to run, so the unchanged label shows
        // that the cancel stopped it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull(withText(dialog(), "-00:00.25"));
        // The dialog closes while + is held; the app goes on and the offset stays.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Back dismisses the dialog while the press is still down, with no release or cancel sent.
        host.current.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        host.follow();
        // After the pending work has run, the detail screen still shows the file's -250 ms.
        assertTrue(screen().contains("MaterialTextView: Offset: -250 ms"));
    }

    @Test
    public void charsetChooserReloadsTheFileInTheChosenCharset() throws Exception {
        // latin.lrc is written as ISO-8859-1 bytes, so its accented letters are not valid UTF-8.
        start("one.lrc", "[ti:One]\n[00:01.00]x\n", "latin.lrc",
                "[ti:Caf\u00e9]\n[00:01.00]D\u00e9j\u00e0 vu\n[00:02.00]Na\u00efve\n".getBytes(StandardCharsets.ISO_8859_1));
        openDetail("latin");
        // Opened in the default charset, the title does not come out as "Café".
        assertFalse(screen().contains("MaterialTextView: Caf\u00e9"));
        menu(R.id.charset);
        withText(dialog(), "ISO-8859-1").performClick();
        host.follow();
        // After the reload both the title and the accented lines read correctly.
        assertTrue(screen().containsAll(List.of("MaterialTextView: Caf\u00e9", "MaterialTextView: [00:01.00]D\u00e9j\u00e0 vu\n[00:02.00]Na\u00efve")));
        host.find("edit_btn").performClick();
        host.follow();
        // The charset chosen in the dialog is passed on to the composer in place of UTF-8.
        assertEquals("ISO-8859-1", host.current.getIntent().getStringExtra("charset"));
    }

    @Test
    public void mergeFoldsTheOffsetIntoTheTimestampsAndAZeroOffsetWritesNothing() throws Exception {
        // The file has a 500 ms offset and three lines, the first only 200 ms into the song.
        start("one.lrc", "[ti:One]\n[offset:500]\n[00:00.20]Zero\n[00:01.00]First\n[00:02.50]Second\n", "two.lrc", "[ti:Two]\n[00:02.00]x\n");
        openDetail("one");
        menu(R.id.merge);
        // Merge takes the 500 ms from each timestamp: 01.00 becomes 00.50 and 02.50 becomes 02.00,
        // while 00.20 stops at 00.00 rather than going below zero. The offset tag is dropped and
        // the standard header is written.
        assertEquals("[re:LRC Maker Pro]\n[ti:One]\n[ar:]\n[al:]\n[au:]\n[00:00.00]Zero\n[00:00.50]First\n[00:02.00]Second",
                read("one.lrc"));
        // After the merge the detail screen shows the offset as zero.
        assertTrue(screen().contains("MaterialTextView: Offset: 0 ms"));
        menu(R.id.merge);
        // A second merge, now with offset 0, leaves the file exactly as the first merge wrote it.
        assertEquals("[re:LRC Maker Pro]\n[ti:One]\n[ar:]\n[al:]\n[au:]\n[00:00.00]Zero\n[00:00.50]First\n[00:02.00]Second",
                read("one.lrc"));
    }

    @Test
    public void encodingAlertYesOpensTheCharsetChooserAndNoStays() throws Exception {
        // The byte-order mark is encoded as well, so the file opens with the UTF-16LE mark, and a
        // UTF-8 read of it gives unreadable text.
        byte[] wide = "\uFEFF[ti:Wide]\n[00:01.00]Wide line\n".getBytes(StandardCharsets.UTF_16LE);
        // Two files with the same bytes: the alert shows on opening each one, the first is
        // answered No and the second Yes.
        start("one.lrc", "[ti:One]\n[00:01.00]x\n", "wide.lrc", wide, "wide2.lrc", wide);
        openDetail("wide");
        withText(dialog(), "No").performClick();
        host.follow();
        // No leaves the detail screen as the current destination.
        assertEquals(R.id.dialogLyricDetailFragment, nav().getCurrentDestination().getId());
        host.current.onBackPressed();
        host.follow();

        openDetail("wide2");
        assertNotNull(withText(dialog(), "Unreadable text"));
        withText(dialog(), "Yes").performClick();
        host.follow();
        assertEquals(R.id.dialogCharsetChooser, nav().getCurrentDestination().getId());
        withText(dialog(), "UTF-16").performClick();
        host.follow();
        assertTrue(screen().containsAll(List.of("MaterialTextView: Wide", "MaterialTextView: [00:01.00]Wide line")));
        // Choosing UTF-16 reloads the text but does not rewrite the file: its bytes are still the
        // ones written.
        assertArrayEquals(wide, Files.readAllBytes(new File(lyrics, "wide2.lrc").toPath()));
    }

    // ---------------------------------------------------------------- helpers

    /** Each test is a new start of the app: drops the singletons a test before left in the sandbox. */
    @After
    public void freshProcess() throws Exception {
        // Host.reset is the first step, then the parser's static instance is cleared by
        // reflection, so the next test builds a new parser.
        Host.reset();
        ReflectionHelpers.setStaticField(Class.forName("com.quarevan.lrcmakerpro.lyrics.LrcParser"), "instance", null);
    }

    /** Puts the files (name, then text or bytes) in the lyrics folder, starts the app and opens the folder. */
    private void start(Object... namesAndContents) throws Exception {
        File folder = tmp.newFolder();
        // The arguments come as name and content pairs: a String is written as UTF-8, a byte[] as
        // it is. An odd count throws at i + 1.
        for (int i = 0; i < namesAndContents.length; i += 2) {
            Object content = namesAndContents[i + 1];
            byte[] bytes = content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8);
            Files.write(new File(folder, (String) namesAndContents[i]).toPath(), bytes);
        }
        host = new Host();
        // The folder returned is the one the app reads, which may differ from the folder passed
        // in.
        lyrics = host.putLyrics(folder);
        host.launch();
        // The folder-access prompt of the first start: the user closes it.
        if (nav().getCurrentDestination().getId() == R.id.dialogAndroidRFragment) host.current.onBackPressed();
        // After this step the first folder row is clicked, which assumes the list holds this
        // test's folder first.
        host.follow();
        ((RecyclerView) host.find("folder_list")).getChildAt(0).performClick();
        host.follow();
    }

    /** The row menu's "View lyrics" on the row showing this name. */
    private void openDetail(String name) throws Exception {
        // The row label is the file name without its extension. Climbing parents until the
        // RecyclerView is reached gives the row itself, which holds the menu button.
        View row = withText(host.find("lyric_list"), name);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.action_button).performClick();
        Host.idle();
        // The row menu is a popup window, so its list is looked up in the newest window, not in
        // the activity.
        ListView popup = find(dialog(), ListView.class);
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            // Every item labelled "View lyrics" is clicked, because the loop does not stop at the
            // first match.
            if ("View lyrics".equals(String.valueOf(popup.getAdapter().getItem(i)))) popup.performItemClick(null, i, i);
        }
        host.follow();
    }

    private void menu(int itemId) throws Exception {
        // The activity shadow passes this id to the activity's menu handling, as a tap on that
        // item would.
        shadowOf(host.current).clickMenuItem(itemId);
        host.follow();
    }

    /** A quick tap (press and release) on the dialog's button with this label. */
    private void tap(String label) throws Exception {
        View button = withText(dialog(), label);
        // Press and release come 10 ms apart in event time, at the same point, and no idling
        // happens between them.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Host.idle runs what the release posted, so the dialog label is up to date before the
        // next tap.
        Host.idle();
    }

    private String title() {
        // Throws if the current activity has no support action bar or no title.
        return ((androidx.appcompat.app.AppCompatActivity) host.current).getSupportActionBar().getTitle().toString();
    }

    private String read(String name) throws Exception {
        return Files.readString(new File(lyrics, name).toPath());
    }

    private NavController nav() {
        return Navigation.findNavController(host.current, R.id.nav_host_main_fragment);
    }

    private List<String> screen() {
        return Host.texts(host.current.getWindow().getDecorView());
    }

    /** The top window: the showing dialog (or popup) over the activity. */
    private static View dialog() {
        // The window manager keeps its root views by name, in the order the windows were added.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The last name is the newest window: the dialog or popup when one shows, otherwise the
        // activity's own window.
        return windows.getRootView(names[names.length - 1]);
    }

    private static View withText(View v, String text) {
        // Depth-first with an exact match on the whole text; the first view found in child order
        // is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when no view has this text, so a caller that clicks the result throws
        // NullPointerException.
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Returns the root itself when it already has this type, or else the first matching
        // descendant in depth-first order, or null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
