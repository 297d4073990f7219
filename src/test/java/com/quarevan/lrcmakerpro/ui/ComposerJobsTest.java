/*
 * Exercises LyricComposerActivity through its visible controls, one test per job from opening to
 * leaving. Each test starts the composer with compose, which stores the activity in the composer
 * field. It reads the lyric list back through rows as time plus text. System and native parts that
 * Robolectric lacks are supplied here: ShadowSpeedMediaPlayer for speed, AudioRows for MediaStore
 * audio, Storage for a document tree, and music for media length and tags. setUp silences the
 * default uncaught-exception handler and marks the composer hint as seen; freshProcess undoes
 * both. Anything timed is driven by advance, which moves the main looper's clock forward.
 */
package com.quarevan.lrcmakerpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.view.ActionMode;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.launch.Host;
import com.quarevan.lrcmakerpro.lyrics.LrcParser;
import com.quarevan.lrcmakerpro.model.MediaListItem;
import com.quarevan.lrcmakerpro.model.TimedLine;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The composer's jobs E1-E7: open, play, sync, multi-select, menu, save, leave. */
@RunWith(RobolectricTestRunner.class)
public class ComposerJobsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Host host;
    private Activity composer;
    private Thread.UncaughtExceptionHandler jvmHandler;

    /** MediaPlayer's speed lives in native code, which Robolectric lacks: Android's part. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1 so a read before any set returns normal speed, as a fresh player
         * would.
         */
        PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() { return params; }

        @Implementation
        protected void setPlaybackParams(PlaybackParams p) { params = p; }
    }

    /** MediaStore's audio rows, which Robolectric lacks: Android's part, with one track. */
    public static class AudioRows extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same single row whatever its URI, projection or selection
            // ask for. Its id 7 matches the content URI the e2 tests build and register with
            // music.
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "title", "_display_name"});
            rows.addRow(new Object[]{7L, "My Track", "track.mp3"});
            return rows;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Kept so the JVM's own handler can be put back after the test.
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Android always has a default handler (the one that ends the process).
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        host = new Host();
        // The composer hint is marked as seen so the tutorial does not cover the screen; the e5
        // tests clear it where the tutorial is wanted.
        prefs().edit().putBoolean("composer_hint", true).commit();
    }

    @After
    public void freshProcess() throws Exception {
        // Runs after every test, passed or failed, so the silent handler and Host's state do not
        // carry into the next test.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        Host.reset();
    }

    @Test
    public void e1_opensAFileFetchedTextAndAnEmptyFile() throws Exception {
        File lrc = tmp.newFile("song.lrc");
        // Written as ISO-8859-1 bytes, so the é is a single byte. The charset extra is what lets
        // the composer read it as é, which the row check then proves.
        Files.write(lrc.toPath(), "[ti:Song]\n[00:01.50]Première\n[00:03.00]Second\n".getBytes(StandardCharsets.ISO_8859_1));
        Uri music = music(Uri.fromFile(tmp.newFile("track.mp3")));
        compose(new Intent(Intent.ACTION_EDIT).setData(Uri.fromFile(lrc))
                .putExtra("charset", "ISO-8859-1").putExtra("music", music.toString()));
        assertEquals(Arrays.asList("00:01.50 Première", "00:03.00 Second"), rows());
        // The chip shows the title registered for the music URI by music, not the file name.
        assertEquals("My Track", text("music_selector"));
        // The opened file's URI is remembered as last_file.
        assertEquals(Uri.fromFile(lrc).toString(), prefs().getString("last_file", null));

        // Text passed in the LRCFILE extra replaces the document; the ar tag is metadata and gives
        // no row.
        compose(new Intent("LRCFILE").putExtra("text", "[ar:X]\n[00:10.00]Fetched one\n[00:12.25]Fetched two"));
        assertEquals(Arrays.asList("00:10.00 Fetched one", "00:12.25 Fetched two"), rows());

        // An empty file still gives one line to work on.
        compose(new Intent(Intent.ACTION_EDIT).setData(Uri.fromFile(tmp.newFile("empty.lrc"))));
        assertEquals(Arrays.asList("00:00.00  "), rows());
    }

    @Test
    @Config(shadows = ShadowSpeedMediaPlayer.class)
    public void e2_picksMusicAndControlsPlayback() throws Exception {
        // CREATE with lyric_content gives untimed lines, one per text line.
        compose(new Intent("CREATE").putExtra("lyric_content", "one\ntwo"));
        tap("forward_btn");
        // Forward before any music is picked shows the music selection hint instead.
        assertEquals(host.app.getString(R.string.music_selection_hint), ShadowToast.getTextOfLatestToast());
        // The music list shows MediaStore's rows; a tap on one picks it.
        Robolectric.buildContentProvider(AudioRows.class).create("media");
        // The registered length of 60000 ms is what the total time below reads as 01:00.
        music(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7));
        tap("music_selector");
        // The music list is the first extra window; its row text comes from AudioRows' title
        // column.
        click(textView(host.windows()[0], "My Track"));
        assertEquals("My Track", text("music_selector"));
        assertEquals("01:00", text("total_time"));
        // A second after the pick the sheet collapses, its playback controls still in sight.
        advance(1500);
        View forward = host.find("forward_btn");
        int[] at = new int[2];
        forward.getLocationInWindow(at);
        // The bottom of the forward button must be within the window's height, so the collapsed
        // sheet still shows the controls.
        assertTrue(at[1] + forward.getHeight() <= composer.getWindow().getDecorView().getHeight());

        tap("play_btn");
        // After 3000 ms of play the clock must have moved from 00:00.
        advance(3000);
        assertFalse(text("running_time").equals("00:00"));
        MediaPlayer player = ReflectionHelpers.getField(composer, "mediaPlayer");
        tap("forward_btn");
        // Forward jumps 5000 ms from the 3000 ms reached, to 8000. Rewind then goes back 5000 ms
        // to 3000.
        assertEquals(8000, player.getCurrentPosition());
        tap("rewind_btn");
        assertEquals(3000, player.getCurrentPosition());
        // An audio-becoming-noisy broadcast, as when headphones are unplugged, must pause
        // playback.
        host.app.sendBroadcast(new Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Host.idle();
        assertFalse(player.isPlaying());
        // A tap on the running time switches both clocks to hundredths, so the 60 s track shows as
        // 01:00.00.
        tap("running_time");
        assertTrue(text("running_time"), text("running_time").matches("00:0\\d\\.\\d\\d"));
        assertEquals("01:00.00", text("total_time"));

        tap("speed_selector");
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        ListView list = (ListView) find(popup.getContentView(), ListView.class).get(0);
        // The 1.5x entry is found by its text, since its index in the list is not fixed here.
        int item = Host.texts(list).indexOf("MaterialTextView: 1.5x");
        list.performItemClick(list.getChildAt(item), item, item);
        Host.idle();
        assertEquals("1.5x", text("speed_selector"));
        // The speed is read back through ShadowSpeedMediaPlayer, which this test's Config
        // installs.
        assertEquals(1.5f, player.getPlaybackParams().getSpeed(), 0.001f);
    }

    @Test
    public void e2_aCallOrAShortFocusLossResumesOnlyMusicItPaused() throws Exception {
        compose(new Intent("CREATE").putExtra("lyric_content", "one\ntwo"));
        Robolectric.buildContentProvider(AudioRows.class).create("media");
        music(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7));
        tap("music_selector");
        click(textView(host.windows()[0], "My Track"));
        advance(1500);
        MediaPlayer player = ReflectionHelpers.getField(composer, "mediaPlayer");
        // The shadow telephony manager lets the test change the call state the composer listens
        // to.
        ShadowTelephonyManager phone = shadowOf(host.app.getSystemService(TelephonyManager.class));
        // The composer itself must be the focus listener; the cast fails if it is not.
        AudioManager.OnAudioFocusChangeListener focus = (AudioManager.OnAudioFocusChangeListener) composer;

        tap("play_btn");
        // A ringing call pauses playback and the return to idle resumes it, because the call was
        // what paused it.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.idle();
        assertFalse(player.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.idle();
        assertTrue(player.isPlaying());
        // A transient focus loss and the gain after it work the same way as the call.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        // Paused by the user, it stays paused.
        tap("pause_btn");
        // After the user's pause neither a call ending nor focus coming back may start playback
        // again.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.idle();
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.idle();
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void e3_syncsLineTimesByPlaybackByStepsAndByHand() throws Exception {
        compose(new Intent("CREATE").putExtra("lyric_content", "one\ntwo\nthree"));
        // Stamping a time before any music is picked only shows the hint.
        tap("add_time");
        assertEquals(host.app.getString(R.string.music_selection_hint), ShadowToast.getTextOfLatestToast());
        pickMusic(music(Uri.fromFile(tmp.newFile("track.mp3"))));
        tap("play_btn");
        advance(1500);
        // After 1500 ms of play, stamping row 0 gives 00:01.5x to 00:01.9x; the pattern allows the
        // extra looper time the taps take.
        click(row(0).findViewById(R.id.add_time));
        String first = rows().get(0);
        assertTrue(first, first.matches("00:01\\.[5-9]\\d one"));
        // The current row shows its buttons whole.
        View addTime = row(1).findViewById(R.id.add_time);
        android.graphics.Rect shown = new android.graphics.Rect();
        // The visible rectangle must be as tall as the button, so no part of the current row's
        // add-time button is cut off.
        assertTrue(addTime.getGlobalVisibleRect(shown) && shown.height() == addTime.getHeight());

        // Line 1 is now current: holding + for 700 ms repeats three times after 450 ms, then
        // the release adds one more step; - takes one back.
        View up = row(1).findViewById(R.id.up_time);
        long t = SystemClock.uptimeMillis();
        up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        advance(700);
        // The up event keeps the down time t and is dated 700 ms later, so it ends the same press.
        up.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 1, 1, 0));
        touch(row(1).findViewById(R.id.down_time));
        assertEquals("00:00.30 two", rows().get(1));

        click(row(1).findViewById(R.id.time_textView));
        List<View> fields = find(host.windows()[0], EditText.class);
        ((EditText) fields.get(0)).setText("75");   // over 59: set back to 59
        ((EditText) fields.get(1)).setText("7");
        ((EditText) fields.get(2)).setText("5");
        click(button(host.windows()[0], "OK"));
        // The three fields are minutes, seconds and hundredths. 75 minutes is cut back to 59, and
        // 7 and 5 are padded to two digits, giving 59:07.05.
        assertEquals("59:07.05 two", rows().get(1));

        // The edit moved on to line 2.
        click(row(2).findViewById(R.id.lyric_textView));
        ((EditText) host.find("text_container")).setText("THREE");
        tap("confirm");
        // Editing the text leaves the line's time unchanged.
        assertEquals("00:00.00 THREE", rows().get(2));

        click(row(0));
        click(row(0).findViewById(R.id.play_current));
        // Playing from row 0 seeks to its 00:01.5x stamp; the running time here shows whole
        // seconds, 00:01.
        assertEquals("00:01", text("running_time"));
    }

    @Test
    public void e4_multiSelectShiftsCopiesAndDeletes() throws Exception {
        // The first line is at 50 ms so the shift below can be seen stopping at zero.
        compose(new Intent("LRCFILE").putExtra("text", "[00:00.05]zero\n[00:01.00]one\n[00:02.00]two\n[00:03.00]three"));
        // Row 1 is made current first; the long clicks then select rows 0 and 2 only.
        row(1).performClick();
        Host.idle();
        row(0).performLongClick();
        row(2).performLongClick();
        Host.idle();
        ActionMode mode = ReflectionHelpers.getField(composer, "actionMode");
        // The action mode's title is the number of selected rows.
        assertEquals("2", mode.getTitle().toString());

        action(mode, R.id.edit);
        assertTrue(Host.texts(host.windows()[0]).contains("MaterialTextView: Shift the timing of 2 lines"));
        View minus = button(host.windows()[0], "-");
        // Each - touch is 50 ms, as 00:02.00 turning into 00:01.90 shows. Only the selected rows 0
        // and 2 move.
        touch(minus);
        touch(minus);
        click(button(host.windows()[0], "Apply"));
        // 00:00.05 - 100 ms stops at zero.
        assertEquals(Arrays.asList("00:00.00 zero", "00:01.00 one", "00:01.90 two", "00:03.00 three"), rows());

        action(mode, R.id.copy);
        tap("copy_btn");
        ClipboardManager cm = (ClipboardManager) composer.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins the selected rows' texts with newlines and leaves out their times. Copying
        // also ends the action mode, so the field is null.
        assertEquals("zero\ntwo", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(null, ReflectionHelpers.getField(composer, "actionMode"));

        // A new long click starts a fresh action mode, which has to be read from the field again.
        row(3).performLongClick();
        Host.idle();
        mode = ReflectionHelpers.getField(composer, "actionMode");
        action(mode, R.id.selectAll);
        assertEquals("4", mode.getTitle().toString());
        action(mode, R.id.delete);
        click(button(host.windows()[0], host.app.getString(R.string.delete_text)));
        // Deleting every row still leaves one empty line at zero.
        assertEquals(Arrays.asList("00:00.00 "), rows());
    }

    @Test
    public void e5_menuAddsLinesClearsTimingAndShowsHelp() throws Exception {
        compose(new Intent("LRCFILE").putExtra("text", "[00:01.00]one\n[00:02.00]two"));
        click(row(1));
        menu(R.id.action_add_lyric);
        ((EditText) host.find("text_container")).setText("a1\na2");
        tap("above_radio");
        tap("insert");
        menu(R.id.action_add_lyric);
        ((EditText) host.find("text_container")).setText("b1");
        tap("insert");
        menu(R.id.action_add_lyric);
        tap("insert");   // nothing typed: one empty line
        // Row 1, two, is current. a1 and a2 go above it, as the radio was set. b1 goes below it,
        // so the radio choice does not carry over to the next dialog. The empty insert also goes
        // right below two, which pushes b1 down.
        assertEquals(Arrays.asList("00:01.00 one", "00:00.00 a1", "00:00.00 a2", "00:02.00 two",
                "00:00.00 ", "00:00.00 b1"), rows());

        menu(R.id.action_clear_timing);
        click(button(host.windows()[0], host.app.getString(R.string.reset_time)));
        // Clearing the timing sets every row to zero; rows 0 and 3 are the two that had times.
        assertEquals("00:00.00 one", rows().get(0));
        assertEquals("00:00.00 two", rows().get(3));

        // Clearing the hint lets the help tutorial run; it must set the hint again once it has
        // been shown.
        prefs().edit().putBoolean("composer_hint", false).commit();
        menu(R.id.action_help);
        advance(600);
        List<String> screen = Host.texts(composer.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.contains("TextView: Currently selected Lyric line"));
        assertTrue(prefs().getBoolean("composer_hint", false));
        // The overlay is the grandparent of the tutorial text; a click on it moves to the next
        // tip.
        View overlay = (View) textView(composer.getWindow().getDecorView(), "Currently selected Lyric line").getParent().getParent();
        click(overlay);
        assertTrue(Host.texts(overlay).contains("TextView: Click to set time manually"));
    }

    @Test
    public void e5_theFirstTutorialWaitsForTheScreenTurnedBeforeItStarts() throws Exception {
        // The hint is cleared before the start, so the first tutorial is due as soon as the
        // composer opens.
        prefs().edit().putBoolean("composer_hint", false).commit();
        compose(new Intent("LRCFILE").putExtra("text", "[00:01.00]one\n[00:02.00]two"));
        composer.recreate(); // the user turns the phone within the first second
        // recreate gives a new activity instance; the shadow's controller hands it back and makes
        // it visible.
        composer = ((org.robolectric.android.controller.ActivityController<?>)
                ReflectionHelpers.getField(shadowOf(composer), "controller")).visible().get();
        // After 1100 ms the tutorial must be on the recreated screen, not lost with the old one.
        advance(1100);
        List<String> screen = Host.texts(composer.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.contains("TextView: Currently selected Lyric line"));
    }

    @Test
    public void e6_savesAnLrcFileThatTheParserReadsBack() throws Exception {
        // Launching first lets the splash store the lyrics folder that the save writes into.
        host.launch();
        compose(new Intent("CREATE").putExtra("lyric_content", "one\ntwo\nthree"));
        menu(R.id.action_save);
        assertEquals(host.app.getString(R.string.music_selection_hint), ShadowToast.getTextOfLatestToast());
        pickMusic(music(Uri.fromFile(tmp.newFile("track.mp3"))));
        tap("play_btn");
        // Each round plays 1500 ms more and stamps the current line, which moves the stamp on to
        // the next line.
        for (int i = 0; i < 3; i++) {
            advance(1500);
            tap("add_time");
        }
        List<String> synced = rows();

        menu(R.id.action_save);
        // The suggested name joins the music's title and artist tags with an underscore.
        assertEquals("My Track_Band", text("file_name_input"));
        assertEquals("Album", ((EditText) host.find("album_input")).getHint().toString()); // an empty tag field keeps its label
        ((EditText) host.find("file_name_input")).setText("bad/name");
        tap("save_btn");
        assertEquals(host.app.getString(R.string.illegal_file_name_msg), ShadowToast.getTextOfLatestToast());
        File folder = new File(host.app.getExternalFilesDir(null), "Lyrics");
        // A name with a slash is refused with a toast, and nothing is written to the folder.
        assertEquals(0, folder.list().length);

        ((EditText) host.find("file_name_input")).setText("My Song");
        ((EditText) host.find("author_input")).setText("Me");
        tap("save_btn");
        File saved = new File(folder, "My Song.lrc");
        LrcParser parser = new LrcParser();
        // The saved file is read back with the app's own parser; the second argument is passed as
        // the composer's files are read in this test.
        parser.parse(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8), 1);
        List<String> read = new ArrayList<>();
        for (TimedLine line : parser.getLines()) {
            read.add(com.quarevan.lrcmakerpro.lyrics.TimeUtils.formatTimestamp(line.getTime()) + " " + line.getText());
        }
        assertEquals(synced, read);
        // The metadata carries the title and artist from the music tags and the author typed in;
        // the other fields stay empty.
        assertEquals(Arrays.asList("My Track", "Band", "", "Me", ""), Arrays.asList(parser.getMetadata()));
        // The saved file is also entered in the library database, found here by a pattern on its
        // name.
        assertEquals("My Song.lrc", library("%Song%").get(0).getName());

        assertEquals("OK", text("save_btn"));
        tap("save_btn");
        // After a save the button reads OK, and a second tap closes the composer.
        assertTrue(composer.isFinishing());
    }

    /** The system's storage provider behind the folder picker, over a temporary folder. */
    public static class Storage extends DocumentsProvider {
        /**
         * Set by the test before the provider is created; every document id is resolved below it.
         */
        static File root;

        /**
         * Drops the primary: prefix, so the id primary:Picked/Picked Song.lrc maps to
         * Picked/Picked Song.lrc under root.
         */
        private static File file(String id) { return new File(root, id.replace("primary:", "")); }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor queryRoots(String[] projection) { return new MatrixCursor(new String[]{Root.COLUMN_ROOT_ID}); }

        @Override
        public Cursor queryDocument(String id, String[] projection) {
            MatrixCursor c = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
                    Document.COLUMN_DISPLAY_NAME, Document.COLUMN_FLAGS});
            // Folders advertise create support and files advertise write support, which is what a
            // save into a picked tree needs.
            boolean dir = file(id).isDirectory();
            c.addRow(new Object[]{id, dir ? Document.MIME_TYPE_DIR : "application/octet-stream", file(id).getName(),
                    dir ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE});
            return c;
        }

        @Override
        public Cursor queryChildDocuments(String parent, String[] projection, String order) {
            // No children are ever listed; the save only creates and writes documents.
            return new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID});
        }

        @Override
        public String createDocument(String parent, String mime, String name) throws java.io.FileNotFoundException {
            try {
                // The new document is an empty file, and its id is the parent id plus a slash and
                // the name. An IOException is rethrown as FileNotFoundException, the only checked
                // exception this method may throw.
                file(parent + "/" + name).createNewFile();
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(e.getMessage());
            }
            return parent + "/" + name;
        }

        @Override
        public boolean isChildDocument(String parent, String id) { return id.startsWith(parent + "/"); }

        @Override
        public android.os.ParcelFileDescriptor openDocument(String id, String mode, android.os.CancellationSignal signal)
                throws java.io.FileNotFoundException {
            // The mode string, such as w or rw, is parsed into flags and the file under root is
            // opened directly.
            return android.os.ParcelFileDescriptor.open(file(id), android.os.ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Test
    public void e6_withNoSaveFolderTheUserPicksOne() throws Exception {
        Storage.root = tmp.newFolder();
        new File(Storage.root, "Picked").mkdir();
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = "com.android.externalstorage.documents";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        // Registered under the external storage provider's authority with MANAGE_DOCUMENTS, so
        // tree URIs built for that authority resolve to this provider.
        Robolectric.buildContentProvider(Storage.class).create(info);

        // Started straight from the text writer, with no folder chosen yet.
        compose(new Intent("CREATE").putExtra("lyric_content", "one\ntwo"));
        pickMusic(music(Uri.fromFile(tmp.newFile("track.mp3"))));
        menu(R.id.action_save);
        ((EditText) host.find("file_name_input")).setText("Picked Song");
        // With no save folder chosen yet, saving shows the location selector instead of writing.
        tap("save_btn");
        assertEquals(View.VISIBLE, host.find("location_selector").getVisibility());

        tap("location_selector");
        Intent picker = shadowOf(composer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri(info.authority, "primary:Picked");
        shadowOf(composer).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        Host.idle();
        // The picked tree is stored as lyrics_uri for later saves.
        assertEquals(tree.toString(), prefs().getString("lyrics_uri", null));
        assertEquals("OK", text("save_btn"));
        // The pattern is greedy and matches across lines, so it removes everything up to the last
        // blank line and leaves only the lines. Both are untimed, at 00:00.00.
        assertEquals("[00:00.00]one\n[00:00.00]two", Files.readString(new File(Storage.root, "Picked/Picked Song.lrc").toPath())
                .replaceAll("(?s).*\n\n", ""));
        assertEquals("Picked Song.lrc", library("%Picked%").get(0).getName());
    }

    @Test
    public void e7_leavingWithUnsavedWorkAsksToSaveOrExit() throws Exception {
        File folder = tmp.newFolder();
        Files.writeString(new File(folder, "old.lrc").toPath(), "[00:01.00]alpha\n[00:02.00]beta\n");
        // putLyrics returns the folder the app will use as its lyrics location.
        File lyrics = host.putLyrics(folder);
        host.launch();
        // A file URI built through DocumentFile, pointing at the copy inside that folder.
        Uri uri = DocumentFile.fromFile(new File(lyrics, "old.lrc")).getUri();
        compose(new Intent(Intent.ACTION_EDIT).setData(uri));
        back();   // collapses the player sheet
        back();   // nothing changed: leaves
        // With nothing changed, the second Back finishes without asking.
        assertTrue(composer.isFinishing());

        compose(new Intent(Intent.ACTION_EDIT).setData(uri));
        click(row(1));
        // One + touch moves beta from 00:02.00 to 00:02.10.
        touch(row(1).findViewById(R.id.up_time));
        back();
        back();
        // The change makes Back ask whether to save.
        assertTrue(Host.texts(host.windows()[0]).contains("MaterialTextView: Lyrics not saved"));
        click(button(host.windows()[0], host.app.getString(R.string.save_text)));
        // The suggested name is the opened file's name without its extension.
        assertEquals("old", text("file_name_input"));
        tap("save_btn");
        String file = Files.readString(new File(lyrics, "old.lrc").toPath());
        // The file is overwritten in place. Only its end is checked: a blank line after the
        // header, then the lines with beta's new time.
        assertTrue(file, file.endsWith("\n\n[00:01.00]alpha\n[00:02.10]beta"));
        tap("save_btn");
        // As after any save, the button now reads OK and a second tap finishes.
        assertTrue(composer.isFinishing());

        compose(new Intent("CREATE").putExtra("lyric_content", "x\ny"));
        click(row(1));
        back();
        back();
        // A newly created text that was never saved asks before leaving, even when only a row was
        // selected; exit leaves without saving.
        click(button(host.windows()[0], host.app.getString(R.string.exit_text)));
        assertTrue(composer.isFinishing());
    }

    @Test
    public void e7_aCrashKeepsTheCurrentLinesForTheNextStart() throws Exception {
        File folder = tmp.newFolder();
        Files.writeString(new File(folder, "old.lrc").toPath(), "[00:01.00]alpha\n");
        File lyrics = host.putLyrics(folder);
        host.launch();
        compose(new Intent(Intent.ACTION_EDIT).setData(Uri.fromFile(new File(lyrics, "old.lrc"))));
        // The earlier file is opened and then closed, so the crash below happens in the second
        // composer.
        composer.finish();
        compose(new Intent("CREATE").putExtra("lyric_content", "new one\nnew two"));
        // One + touch on row 0 gives 00:00.10.
        touch(row(0).findViewById(R.id.up_time));

        // The handler set in setUp does nothing, so auto.save can only exist here if the app has
        // installed its own default handler. That handler must write the current lines.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
        // The auto-save file holds bare LRC lines with no header.
        assertEquals("[00:00.10]new one\n[00:00.00]new two",
                Files.readString(new File(host.app.getFilesDir(), "auto.save").toPath()));

        host.launch();
        // The next launch offers to restore; choosing it opens the composer with the saved lines.
        click(button(host.windows()[0], host.app.getString(R.string.auto_save_pos)));
        host.follow();
        assertTrue(host.current instanceof LyricComposerActivity);
        composer = host.current;
        assertEquals(Arrays.asList("00:00.10 new one", "00:00.00 new two"), rows());
        // Once restored, the auto-save file is removed so the offer is not made again.
        assertFalse(new File(host.app.getFilesDir(), "auto.save").exists());
    }

    // --- helpers -------------------------------------------------------------------------------

    private android.content.SharedPreferences prefs() {
        // The application's default preferences, where the tests read and write composer_hint,
        // last_file and lyrics_uri.
        return PreferenceManager.getDefaultSharedPreferences(host.app);
    }

    private void compose(Intent intent) throws Exception {
        // The target class is always set here, so callers give only an action, data and extras.
        // The new activity replaces composer.
        composer = host.start(intent.setClass(host.app, LyricComposerActivity.class));
        Host.idle();
    }

    /** A music file whose decoding (length, tags) Robolectric lacks: the test gives Android's answer. */
    private Uri music(Uri uri) throws Exception {
        DataSource source = DataSource.toDataSource(host.app, uri);
        // A length of 60000 ms with no prepare delay; the title and artist answer what
        // MediaMetadataRetriever would read from the file. The URI is returned so calls can be
        // chained.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "My Track");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
        return uri;
    }

    /** Music chip, then Browse; the system picker's answer is the given file. */
    private void pickMusic(Uri uri) throws Exception {
        tap("music_selector");
        tap("pick_file_btn");
        // The picker intent is taken from the started activities and answered OK with the given
        // URI, as the system picker would.
        Intent picker = shadowOf(composer).getNextStartedActivityForResult().intent;
        shadowOf(composer).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        Host.idle();
    }

    private List<String> rows() {
        RecyclerView list = composer.findViewById(R.id.lyric_recycler);
        List<String> out = new ArrayList<>();
        // Only rows that are laid out are listed, so rows scrolled out of view are missing from
        // the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.time_textView)).getText() + " "
                    + ((TextView) row.findViewById(R.id.lyric_textView)).getText());
        }
        return out;
    }

    private View row(int position) {
        RecyclerView list = composer.findViewById(R.id.lyric_recycler);
        // Returns null for a position that is not laid out.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private void tap(String id) throws Exception {
        View v = host.find(id);
        // The id is the failure message, so a missing view names itself.
        assertNotNull(id, v);
        click(v);
    }

    private void back() throws Exception {
        composer.onBackPressed();
        // A second of looper time lets the sheet collapse or the dialog appear before the next
        // check.
        advance(1000);
    }

    private void menu(int id) throws Exception {
        shadowOf(composer).clickMenuItem(id);
        Host.idle();
    }

    private void action(ActionMode mode, int id) throws Exception {
        // Action items are clicked through the composer's private callback, because the action
        // mode's menu is not a view the test can tap. The 200 ms let any dialog open.
        ActionMode.Callback callback = ReflectionHelpers.getField(composer, "actionModeCallback");
        callback.onActionItemClicked(mode, mode.getMenu().findItem(id));
        advance(200);
    }

    private List<MediaListItem> library(String name) throws Exception {
        List<List<MediaListItem>> out = new ArrayList<>();
        // The DAO search runs on a new thread and join waits for it, so the list is filled before
        // it is returned.
        Thread query = new Thread(() -> out.add(LyricsDatabase.getInstance(host.app).mediaDao().searchMedia(name)));
        query.start();
        query.join();
        return out.get(0);
    }

    private static void click(View v) throws Exception {
        v.performClick();
        Host.idle();
    }

    /** A short press: down, then up. */
    private static void touch(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down and up carry the same time, so the press is too short to start a long press or a
        // repeat.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idle();
    }

    private static void advance(long ms) throws Exception {
        // idleFor moves the main looper's clock forward, running each task as it falls due;
        // Host.idle then drains whatever is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Host.idle();
    }

    private static List<View> find(View v, Class<?> type) {
        List<View> out = new ArrayList<>();
        // Pre-order and depth-first, starting with the root itself, so results follow screen order
        // in the view tree.
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    private static View button(View root, String text) {
        return textView(root, text, android.widget.Button.class);
    }

    private static View textView(View root, String text) {
        return textView(root, text, TextView.class);
    }

    private static View textView(View root, String text, Class<?> type) {
        for (View v : find(root, type)) {
            // The first view in tree order with exactly this text wins.
            if (((TextView) v).getText().toString().equals(text)) return v;
        }
        // On no match the error lists every text under the root, to show what was there instead.
        throw new AssertionError("no \"" + text + "\" in " + Host.texts(root));
    }
}
