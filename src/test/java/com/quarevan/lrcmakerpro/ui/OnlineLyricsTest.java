/*
 * Robolectric tests of the online lyrics screens, run against a LyricSitesServer that serves three
 * lrc files from a temporary folder on a free local port, whose address the app reads from the
 * lyrics.site system property. Each test searches through the app bar, then opens, downloads or
 * edits a result, and checks screen texts, files under the app's external Lyrics folder, and Room
 * rows read off the main thread. The server answers over real sockets, so until() calls
 * host.follow() again and again until a condition holds. tearDown clears the property, stops the
 * server and drops the singletons so the next test starts afresh.
 */
package com.quarevan.lrcmakerpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceManager;
import androidx.work.impl.constraints.trackers.Trackers;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.launch.Host;
import com.quarevan.lrcmakerpro.lyrics.LyricSearcher;
import com.quarevan.lrcmakerpro.lyrics.LyricsFetcher;
import com.quarevan.lrcmakerpro.model.LyricItem;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import lyricsites.LyricSitesServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Online lyrics from the screen: search, open, download, the downloads list and edit, against the
 * stand-in lyric sites (lyricsites.LyricSitesServer) on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class OnlineLyricsTest {
    /**
     * RAIN has both ar and ti, so its result is named "Ann - Rain Song.lrc". The served file ends
     * in a newline that this constant lacks, so fetched and downloaded text is expected without
     * it.
     */
    private static final String RAIN = "[ar:Ann]\n[ti:Rain Song]\n[00:01.00]Rain falls\n[00:02.00]On the roof";
    /**
     * STORM has only a ti tag, so it is listed as "Storm.lrc". Its line contains "Rain", so "rain"
     * matches both files, while "thunder" matches STORM alone.
     */
    private static final String STORM = "[ti:Storm]\n[00:01.00]Rain and thunder";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LyricSitesServer sites;
    private File folder;
    private Host host;

    @Before
    public void setUp() throws Exception {
        folder = tmp.newFolder();
        Files.writeString(new File(folder, "rain.lrc").toPath(), RAIN + "\n");
        Files.writeString(new File(folder, "storm.lrc").toPath(), STORM + "\n");
        // Sun matches neither "rain" nor "thunder"; it exists so its file can be deleted after a
        // search has listed it.
        Files.writeString(new File(folder, "sun.lrc").toPath(), "[ti:Sun]\n[00:01.00]Bright day\n");
        // Port 0 lets the system pick a free port; address() is then what the app is told.
        sites = LyricSitesServer.start(0, folder);
        System.setProperty("lyrics.site", sites.address());
        host = new Host();
        // The folder question of the first start was answered then.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("r_perm", true).commit();
        host.launch();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("lyrics.site");
        sites.stop();
        // The app's and the libraries' singletons outlive the test in this class loader.
        Trackers.setInstance(null);
        // The database singleton is closed so that a new one is opened for the next test.
        LyricsDatabase.getInstance(host.app).close();
        Host.reset();
    }

    @Test
    public void searchWalksTheThreeSitesForAQueryThatMatchesTwoFiles() throws Exception {
        search("rain");
        // The first site gives both matching files and then the "Load more" footer.
        assertEquals(Arrays.asList("Ann - Rain Song.lrc", "Storm.lrc", "Load more"), rows());

        tap("more_label");
        // The second site adds its two results, giving 2 + 2 results and the footer, five rows in
        // all.
        until(() -> rows().size() == 5);
        tap("more_label");
        // The third site adds two more, and the footer goes away, giving six rows with no "Load
        // more".
        until(() -> rows().size() == 6);

        assertEquals(Arrays.asList("Ann - Rain Song.lrc", "Storm.lrc", "Ann - Rain Song.lrc", "Storm.lrc",
                "Ann - Rain Song.lrc", "Storm.lrc"), rows());
    }

    @Test
    public void searchThatMatchesNoFileEndsWithNotFound() throws Exception {
        search("zebra");
        // The first site found nothing, so only the footer shows.
        assertEquals(Arrays.asList("Load more"), rows());

        tap("more_label");
        // The second site's search has to finish before the footer is tapped again.
        until(() -> !shows("Searching…"));
        tap("more_label");

        // When the third site finds nothing as well, the footer is replaced by the not-found text.
        until(() -> shows("No lyrics found online"));
        assertFalse(shows("Load more"));
    }

    @Test
    public void openShowsTheLyricsOfTheResult() throws Exception {
        search("rain");
        // lrc_second_btn on the first result opens its lyrics.
        tap("lrc_second_btn");
        host.runJobs();

        // "Copy" shows once the lyrics view is up, and the text RAIN fills it whole.
        until(() -> shows("Copy"));
        assertTrue(screen().toString(), shows(RAIN));
    }

    @Test
    public void downloadWritesTheFileIntoTheLyricsFolderAndTheLibrary() throws Exception {
        search("rain");
        tap("lrc_third_btn");
        // "Downloading…" shows right after the tap, before the background jobs run.
        assertTrue(shows("Downloading…"));
        host.runJobs();

        // Two steps back return to the library's folder list.
        host.current.onBackPressed();
        host.follow();
        host.current.onBackPressed();
        host.follow();
        // The library's folder list counts the new row (inserted once the file is written).
        until(() -> shows("Lyrics") && shows(host.app.getString(R.string.folder_count, "1")));
        // The file is named after the result and written under the app's external files folder,
        // not in the folder the server reads.
        File file = new File(new File(host.app.getExternalFilesDir(null), "Lyrics"), "Ann - Rain Song.lrc");
        assertEquals(RAIN, Files.readString(file.toPath()));
    }

    @Test
    public void downloadNextToAFileOfTheSameNameRecordsTheNumberedFile() throws Exception {
        File lyrics = new File(host.app.getExternalFilesDir(null), "Lyrics");
        // A file with the name the download would take is already there.
        Files.writeString(new File(lyrics, "Ann - Rain Song.lrc").toPath(), "[00:01.00]Older");
        search("rain");
        tap("lrc_third_btn");
        host.runJobs();
        // findByStatus(0) waits until the download task has a record with status 0.
        until(() -> db(() -> LyricsDatabase.getInstance(host.app).downloadTaskDao().findByStatus(0)) != null);

        // The new file gets "(1)" before the extension instead of overwriting the older one.
        assertEquals(RAIN, Files.readString(new File(lyrics, "Ann - Rain Song(1).lrc").toPath()));
        assertEquals("Ann - Rain Song(1).lrc",
                db(() -> LyricsDatabase.getInstance(host.app).mediaDao().searchMedia("%Rain%")).get(0).getName());
    }

    @Test
    public void downloadsListShowsTheTasksTapOpensTheLyricDetailSwipeDeletes() throws Exception {
        search("rain");
        tap("lrc_third_btn");
        host.runJobs();
        until(() -> db(() -> LyricsDatabase.getInstance(host.app).downloadTaskDao().findByStatus(0)) != null);
        // The second result row is Storm.lrc, so this starts a second download.
        clickRow(1, R.id.lrc_third_btn);
        host.runJobs();
        // Tasks are keyed by the site's relative url, so the Storm task is found by its query
        // string.
        until(() -> db(() -> LyricsDatabase.getInstance(host.app).downloadTaskDao().findByUrl("getsubtitle.aspx?file=storm.lrc")).getStatus() == 0);

        // The snackbar's action opens the downloads list.
        tap("snackbar_action");
        assertEquals(Arrays.asList("Ann - Rain Song.lrc", "Storm.lrc"), downloadRows());
        // The first row shows the done icon after its status-0 record.
        assertEquals(R.drawable.ic_done_24, statusIcon(0));

        // Lines between the rows.
        assertTrue(downloadRow(1).getTop() > downloadRow(0).getBottom());

        downloadRow(0).performClick();
        // Tapping a download opens its lyric detail, titled with the name without extension.
        until(() -> shows("Ann - Rain Song"));
        assertTrue(screen().toString(), shows("Rain Song") && shows("Ann"));

        // Back on the list, a swipe still deletes.
        host.current.onBackPressed();
        host.follow();
        swipe(downloadRow(1));
        // The deletion is announced before it has taken place.
        assertTrue(shows("Item deleted"));
        // Idling 4 s before the check lets the delayed deletion run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        host.follow();
        assertEquals(Arrays.asList("Ann - Rain Song.lrc"), downloadRows());
        // The Storm task is gone from the database as well as from the list.
        assertNull(db(() -> LyricsDatabase.getInstance(host.app).downloadTaskDao().findByUrl("getsubtitle.aspx?file=storm.lrc")));
    }

    @Test
    public void aSwipedDownloadIsStillDeletedWhenTheUserLeavesAtOnce() throws Exception {
        search("rain");
        tap("lrc_third_btn");
        host.runJobs();
        until(() -> db(() -> LyricsDatabase.getInstance(host.app).downloadTaskDao().findByStatus(0)) != null);
        tap("snackbar_action");

        swipe(downloadRow(0));
        // Leaving right after the swipe, before the wait runs out, must not cancel the deletion.
        host.current.onBackPressed();
        host.follow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        host.follow();
        // No status-0 task is left, so the only task was removed.
        assertNull(db(() -> LyricsDatabase.getInstance(host.app).downloadTaskDao().findByStatus(0)));
    }

    @Test
    public void editOpensTheComposerWithTheFetchedText() throws Exception {
        search("rain");
        tap("lrc_second_btn");
        host.runJobs();
        until(() -> shows("Copy"));

        tap("file_edit");

        assertTrue(host.current instanceof LyricComposerActivity);
        // This path passes the fetched text in a "text" extra with the action "LRCFILE", not a
        // file Uri.
        assertEquals("LRCFILE", host.current.getIntent().getAction());
        assertEquals(RAIN, host.current.getIntent().getStringExtra("text"));
        assertTrue(screen().toString(), shows("Rain falls") && shows("On the roof"));
    }

    @Test
    public void editFromTheResultListOpensTheComposerForAnUltraUser() throws Exception {
        // What a purchase of the ultra level leaves behind (PurchaseManager).
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("user_ultra", true).commit();
        search("rain");

        // The result row's edit button is used directly, with no lyrics screen in between.
        tap("lrc_edit_btn");
        host.runJobs();
        until(() -> host.current instanceof LyricComposerActivity);

        assertEquals(RAIN, host.current.getIntent().getStringExtra("text"));
    }

    @Test
    public void aResultGoneFromTheSiteOpensEmptyAndItsDownloadFails() throws Exception {
        search("sun");
        // Deleted after the search listed it, so the result points at a file the server no longer
        // has.
        new File(folder, "sun.lrc").delete();
        tap("lrc_second_btn");
        host.runJobs();
        until(() -> shows("The downloaded file is empty"));
        // With empty text, the edit button is not shown.
        assertFalse(host.find("file_edit").isShown());

        host.current.onBackPressed();
        host.follow();
        tap("lrc_third_btn");
        host.runJobs();
        // The failed download leaves a task with status 2, shown with the error icon.
        until(() -> db(() -> LyricsDatabase.getInstance(host.app).downloadTaskDao().findByStatus(2)) != null);
        tap("snackbar_action");
        assertEquals(R.drawable.ic_error_24, statusIcon(0));
        downloadRow(0).performClick();
        host.follow();
        // Tapping a failed download does not open a detail screen; it only shows a toast.
        assertEquals("Failed to download file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theResultsOfEachSiteFetchTheTextOfTheirFile() throws Exception {
        List<LyricItem> found = new ArrayList<>();
        // LyricSearcher hands each batch of results to the callback, here added to found.
        LyricSearcher searcher = new LyricSearcher(found::addAll);
        for (int site = 1; site <= 3; site++) {
            found.clear();
            // Sites are numbered 1 to 3, and each one must list STORM alone and fetch its text
            // through the returned url.
            searcher.search(site, "thunder");
            assertEquals("site " + site, 1, found.size());
            assertEquals("Storm.lrc", found.get(0).getName());
            assertEquals("site " + site, STORM, LyricsFetcher.getInstance().fetchLyrics(found.get(0).getUrl()));
        }
    }

    // --- what a user does and sees

    private void search(String query) throws Exception {
        // The search item is clicked through the activity shadow, and the query is then submitted
        // with its second argument set to true.
        shadowOf(host.current).clickMenuItem(R.id.app_bar_search);
        host.follow();
        ((SearchView) host.find("search")).setQuery(query, true);
        host.follow();
        // The search is done once either the footer or the not-found text shows.
        until(() -> shows("Load more") || shows("No lyrics found online"));
    }

    private List<String> screen() {
        return Host.texts(host.current.getWindow().getDecorView());
    }

    private boolean shows(String text) {
        // Screen texts read "Class: text", so matching the part after ": " compares a view's whole
        // text whatever its class; a text that itself ends in ": x" also matches x.
        for (String t : screen()) if (t.endsWith(": " + text)) return true;
        return false;
    }

    /** Taps a view by id name, or the row it lies in when the row takes the tap. */
    private void tap(String id) throws Exception {
        View v = host.find(id);
        assertTrue(id, v.isShown());
        // Only one level up: a view whose parent has no click listener either is clicked without
        // effect.
        if (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        host.follow();
    }

    /** The result rows: the name of each result, "Load more" for the footer. */
    private List<String> rows() {
        androidx.recyclerview.widget.RecyclerView list = host.current.findViewById(R.id.result_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // The first text of each row, with its leading class name and ": " cut off.
            names.add(Host.texts(list.getChildAt(i)).get(0).replaceFirst("^\\w+: ", ""));
        }
        return names;
    }

    private void clickRow(int index, int buttonId) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = host.current.findViewById(R.id.result_list);
        list.getChildAt(index).findViewById(buttonId).performClick();
        host.follow();
    }

    private TextView downloadRow(int index) {
        androidx.recyclerview.widget.RecyclerView list = host.current.findViewById(R.id.download_list);
        // Each download row is itself a TextView, not a layout.
        return (TextView) list.getChildAt(index);
    }

    private List<String> downloadRows() {
        androidx.recyclerview.widget.RecyclerView list = host.current.findViewById(R.id.download_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    private int statusIcon(int index) {
        // Index 2 of the compound drawables is the right-hand one; the shadow reports the resource
        // it was made from.
        return shadowOf(downloadRow(index).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** A finger drags the row to the right across most of its width. */
    private void swipe(View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The touch starts 20 px inside the row's left edge, at half its height, in window
        // coordinates sent to the decor view.
        float x = at[0] + 20, y = at[1] + row.getHeight() / 2f;
        View root = host.current.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Ten moves of 8% of the width each, 10 ms apart both in event time and on the looper,
            // end 80% across the row.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + i * row.getWidth() * 0.08f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + row.getWidth() * 0.8f, y, 0));
        // The gesture ends at that point, and a further second of idling lets the list settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the app run until the condition holds (the stand-in answers over real sockets). */
    private void until(BooleanSupplier condition) throws Exception {
        // At most 30 rounds; when the condition still fails, the assertion message lists the
        // screen texts.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) host.follow();
        assertTrue(screen().toString(), condition.getAsBoolean());
    }

    /** Reads Room off the main thread, as the app does. */
    private static <T> T db(Callable<T> query) {
        try {
            // Room refuses queries on the main thread; get() blocks until the query has run on a
            // new single-thread executor, and any failure comes back as an unchecked
            // RuntimeException.
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
