/*
 * Runs the lyrics library against the app's database under Robolectric, with a new Host per test
 * whose app supplies the database. Helper methods insert MediaFile rows directly, run the folder
 * scan through a LocationViewModel and its unique "reader" work, and turn query results into name
 * or name=uri strings for comparison. The tests cover the scan, list filters for folders,
 * favourites and recents, removal from recents, the download queue, and a delete that must still
 * happen after its view model is cleared.
 */
package com.quarevan.lrcmakerpro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.preference.PreferenceManager;
import androidx.work.WorkManager;

import com.quarevan.lrcmakerpro.database.dao.DownloadTaskDao;
import com.quarevan.lrcmakerpro.database.dao.MediaDao;
import com.quarevan.lrcmakerpro.database.file.LibraryItem;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.database.repository.LyricsRepository;
import com.quarevan.lrcmakerpro.launch.Host;
import com.quarevan.lrcmakerpro.model.MediaListItem;
import com.quarevan.lrcmakerpro.ui.lyrics.LocationViewModel;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsLibraryViewModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The library: scanning .lrc files into the database, its lists, search and removals; the download queue. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Gives each test its own directory for scan input, which is removed after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    private MediaDao dao;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        dao = LyricsDatabase.getInstance(host.app).mediaDao();
    }

    /**
     * A row named a.lrc with uri "1" reads "a.lrc=1", and a row with a null uri reads just its
     * name.
     */
    private static List<String> names(List<MediaListItem> rows) {
        List<String> out = new ArrayList<>();
        for (MediaListItem row : rows) out.add(row.getName() + (row.getUri() == null ? "" : "=" + row.getUri()));
        return out;
    }

    /**
     * Starts the scan, then calls Host.idle up to 20 times until the first "reader" work info is
     * finished. The bound stops the loop from spinning forever, so a scan that never finishes
     * shows up as failed assertions. It returns every media row's name searched with the pattern
     * "%".
     */
    private List<String> scan() throws Exception {
        new LocationViewModel(host.app).startReader();
        for (int i = 0; i < 20 && !WorkManager.getInstance(host.app)
                .getWorkInfosForUniqueWork("reader").get().get(0).getState().isFinished(); i++) {
            Host.idle();
        }
        return names(Host.inBackground(() -> dao.searchMedia("%")));
    }

    /**
     * Returns the inserted row id narrowed from long to int. The stored path is folder + "/" +
     * name, and scanned and recent are passed straight into the row.
     */
    private int add(String name, String folder, boolean scanned, boolean recent) throws Exception {
        return (int) (long) Host.inBackground(() -> dao.insert(new MediaFile(0, null, name,
                folder + "/" + name, true, scanned, folder, false, recent, null)));
    }

    @Test
    public void scanFindsLrcFilesOnceAndDropsDeletedOnes() throws Exception {
        File dir = tmp.newFolder("lyrics");
        Files.writeString(new File(dir, "one.lrc").toPath(), "[00:01.00]One");
        Files.writeString(new File(dir, "TWO.LRC").toPath(), "[00:01.00]Two");
        // A .txt file and an upper-case .LRC name: the assertions expect the scan to skip the
        // first and keep the second.
        Files.writeString(new File(dir, "notes.txt").toPath(), "not a lyric");
        new File(dir, "sub").mkdir();
        // A nested file checks that subfolders are scanned and listed as folders of their own.
        Files.writeString(new File(dir, "sub/three.lrc").toPath(), "[00:01.00]Three");
        // commit is synchronous, so the location is stored before the scan reads it.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString("lyrics_location", dir.getAbsolutePath()).commit();

        List<String> first = scan();
        assertEquals(3, first.size());
        assertTrue(first.containsAll(List.of("one.lrc", "TWO.LRC", "three.lrc")));
        // The expected folder rows carry the number of lyric files directly in each folder: two at
        // the top and one in sub.
        List<String> folders = names(Host.valueOf(dao.getFolders()));
        assertTrue(folders.toString(), folders.containsAll(List.of(dir.getAbsolutePath() + "=2",
                dir.getAbsolutePath() + "/sub=1")));

        // A second scan over unchanged files must give the same list, so no file is added twice.
        assertEquals(first, scan());

        // After a deletion, the rescan must drop the missing file's row.
        new File(dir, "one.lrc").delete();
        List<String> after = scan();
        assertEquals(2, after.size());
        assertTrue(!after.contains("one.lrc"));
    }

    @Test
    public void listsShowFolderFavouritesRecentAndSearchHits() throws Exception {
        int a = add("a.lrc", "/music", true, false);
        add("b.lrc", "/music", true, false);
        add("rain.lrc", "/other", true, true);
        LyricsRepository repository = LyricsRepository.getInstance(host.app);

        // setFavorite returns nothing to wait on, so Host.idle is called before the lists are
        // read.
        repository.setFavorite(a, true);
        Host.idle();

        // As the assertions expect, -3 lists only the favourite, -4 only the recent row, and a
        // positive folder row id such as a's lists both /music rows.
        assertEquals(List.of("a.lrc=1"), names(Host.valueOf(repository.getEntriesByFilter(-3))));
        assertEquals(List.of("rain.lrc=1"), names(Host.valueOf(repository.getEntriesByFilter(-4))));
        assertEquals(List.of("a.lrc=1", "b.lrc=1"), names(Host.valueOf(repository.getEntriesByFilter(a))));
        // The pattern is upper case and is still expected to find rain.lrc.
        assertEquals(List.of("rain.lrc"), names(Host.inBackground(() -> repository.searchLyrics("%RAI%"))));
        repository.release();
    }

    @Test
    public void removingFromRecentDeletesOnlyUnscannedRows() throws Exception {
        int kept = add("kept.lrc", "/music", true, true);
        int gone = add("gone.lrc", "/dl", false, true);
        add("later.lrc", "/music", true, true);
        int dropped = add("dropped.lrc", "/dl", false, true);
        LyricsRepository repository = LyricsRepository.getInstance(host.app);

        // kept was scanned, so it only leaves the recent list. gone was not scanned, so its row is
        // deleted, which the assertNull below checks.
        repository.removeFromRecent(kept);
        repository.removeFromRecent(gone);
        Host.idle();
        assertEquals(List.of("dropped.lrc=1", "later.lrc=1"), names(Host.valueOf(repository.getEntriesByFilter(-4))));
        assertNull(Host.inBackground(() -> dao.getById(gone)));

        // null clears every recent entry. The scanned rows stay in the library, and the unscanned
        // dropped row is deleted.
        repository.removeFromRecent(null);
        Host.idle();
        assertEquals(List.of(), Host.valueOf(repository.getEntriesByFilter(-4)));
        assertEquals(List.of("kept.lrc", "later.lrc"), names(Host.inBackground(() -> dao.searchMedia("%"))));
        assertNull(Host.inBackground(() -> dao.getById(dropped)));
        repository.release();
    }

    @Test
    public void downloadQueueHandsOutTasksByStatusAndUrl() throws Exception {
        DownloadTaskDao tasks = LyricsDatabase.getInstance(host.app).downloadTaskDao();
        int a = Host.inBackground(() -> {
            // Both tasks start at status 1.
            tasks.insert(new LibraryItem(0, "a.lrc", "https://lyrics.example/a", 1));
            tasks.insert(new LibraryItem(0, "b.lrc", "https://lyrics.example/b", 1));
            return tasks.getIdByUrl("https://lyrics.example/a");
        });
        // getIdByUrl gives 0 for a URL with no row.
        assertEquals(0, (int) Host.inBackground(() -> tasks.getIdByUrl("https://lyrics.example/none")));

        // Two tasks remain afterwards, so inserting with a's id replaces its row and adds the
        // saved path rather than adding a third task.
        Host.inBackground(() -> {
            tasks.updateStatus(a, 2);
            tasks.insert(new LibraryItem(a, "a.lrc", "https://lyrics.example/a", 2, "/sdcard/Lyrics/a.lrc"));
            return null;
        });

        // With a moved to status 2, b is the only task left at status 1.
        assertEquals("b.lrc", Host.inBackground(() -> tasks.findByStatus(1)).getFileName());
        assertEquals("/sdcard/Lyrics/a.lrc", Host.inBackground(() -> tasks.findByUrl("https://lyrics.example/a")).getSavedPath());
        assertEquals(2, Host.valueOf(tasks.getAll()).size());
    }

    @Test
    public void aDownloadDeletedJustBeforeLeavingTheListIsStillRemoved() throws Exception {
        DownloadTaskDao tasks = LyricsDatabase.getInstance(host.app).downloadTaskDao();
        LibraryItem item = Host.inBackground(() -> {
            tasks.insert(new LibraryItem(0, "a.lrc", "https://lyrics.example/a", 0, "/sdcard/Lyrics/a.lrc"));
            return tasks.findByUrl("https://lyrics.example/a");
        });
        // The app's executor is busy, so the delete runs only after the screen's view model is gone.
        ExecutorService appExecutor = ReflectionHelpers.getField(host.app, "executor");
        // Its single thread is held on the latch, so anything submitted after this task waits in
        // its queue.
        ExecutorService busy = Executors.newSingleThreadExecutor();
        CountDownLatch free = new CountDownLatch(1);
        busy.submit(() -> { free.await(); return null; });
        ReflectionHelpers.setField(host.app, "executor", busy);
        ViewModelStore store = new ViewModelStore();
        // The provider uses its own store, so clearing that store clears this view model.
        new ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(host.app))
                .get(LyricsLibraryViewModel.class).deleteLyric(item);
        // The view model is cleared while its delete is still queued.
        store.clear();
        // The executor is released only now, so the delete runs after the view model's onCleared.
        free.countDown();
        busy.shutdown();
        // Waits at most five seconds for the queued delete to finish before the app's own executor
        // is put back.
        busy.awaitTermination(5, TimeUnit.SECONDS);
        ReflectionHelpers.setField(host.app, "executor", appExecutor);
        // The row must be gone even though the view model was cleared before its delete ran.
        assertNull(Host.inBackground(() -> tasks.findByUrl("https://lyrics.example/a")));
    }
}
