/*
 * Runs a paged lyrics search, shows the text of a chosen result, and queues downloads into the
 * library. search encodes the query and resets paging, and fetchNextPage asks LyricSearcher for
 * the next page; the searcher's callback merges each page into results ahead of a trailing null
 * loading row. queueOpenWork runs DownloadWorker under the unique name OPEN_WORK, which
 * workObserver watches; when that work finishes, loadLyrics reads its output path into lyricsText.
 * downloadLyrics records the item in the library table and then queues DOWNLOAD_WORK.
 */
package com.quarevan.lrcmakerpro.ui.lyrics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.callbacks.ListCallback;
import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.database.dao.DownloadTaskDao;
import com.quarevan.lrcmakerpro.database.file.LibraryItem;
import com.quarevan.lrcmakerpro.lyrics.LyricSearcher;
import com.quarevan.lrcmakerpro.lyrics.LyricsLoader;
import com.quarevan.lrcmakerpro.model.LyricItem;
import com.quarevan.lrcmakerpro.service.DownloadWorker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class LyricsSearchViewModel extends AndroidViewModel {

    private final WorkManager workManager;
    private final LiveData<List<WorkInfo>> workInfos;
    private final MutableLiveData<String> lyricsText = new MutableLiveData<>();
    /**
     * Read once from preferences in the constructor, so later changes to the setting are not seen
     * by this instance.
     */
    private final boolean ultraUser;
    /**
     * Set to true inside the page task and back to false at the end of the search callback.
     */
    private boolean loading = false;
    private DownloadTaskDao lyricsDao;
    /**
     * Page last requested: search resets it to 0 and fetchNextPage increments it before each
     * request, so the first page is 1.
     */
    private int page;
    private LyricSearcher searcher;
    private String query;
    private MutableLiveData<List<LyricItem>> results = new MutableLiveData<>();

    public LyricsSearchViewModel(Application application) {
        super(application);
        // A trailing null item stands for the loading row at the end of the list.
        ListCallback callback = list -> {
            List<LyricItem> values = results.getValue();
            if (values != null) {
                // The shown list belongs to the adapter: the page goes into a copy of it, as this
                // runs on a background thread.
                values = new ArrayList<>(values);
                int index = values.size();
                // Pages merge like this: page 1 finds no list and gets a null appended, giving [a,
                // b, null]; page 2 replaces that null, giving [a, b, c, d, null]; page 3 is added
                // without the null, so no loading row follows. If the tail is not the loading row,
                // the page is dropped.
                if (index > 0 && values.get(index - 1) == null) {
                    LyricItem oldTail = values.remove(index - 1);
                    values.addAll(list);
                    if (page != 3) {
                        values.add(oldTail);
                    }
                    publishResults(values);
                }
            } else {
                // The page's own list gets the loading row and is published as the first page.
                list.add(null);
                publishResults(list);
            }
            // Reset on every callback, whether or not the page was merged.
            loading = false;
        };
        searcher = new LyricSearcher(callback);
        Context context = application.getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        ultraUser = preferences.getBoolean("user_ultra", false);
        workManager = WorkManager.getInstance(application);
        workInfos = workManager.getWorkInfosForUniqueWorkLiveData("OPEN_WORK");
        // workObserver is a field initializer, which runs before this constructor body, so it is
        // already set here; observeForever has no lifecycle owner, so onCleared must remove it.
        workInfos.observeForever(workObserver);

        LyricsDatabase lyricsDatabase = LyricsDatabase.getInstance(application);
        lyricsDao = lyricsDatabase.downloadTaskDao();
    }

    private void saveDownloadRecord(LyricItem lyricItem) {
        Runnable insertion = () -> {
            // An ID of 0 is treated as having no row for this URL, so a new row is inserted;
            // otherwise the status of the existing row is set to 1.
            int id = lyricsDao.getIdByUrl(lyricItem.getUrl());
            if (id == 0) {
                LibraryItem libraryItem = new LibraryItem(0, lyricItem.getName(), lyricItem.getUrl(), 1);
                this.lyricsDao.insert(libraryItem);
            } else {
                lyricsDao.updateStatus(id, 1);
            }
        };

        MyApplication application = (MyApplication) getApplication();
        application.execute(insertion);
    }

    @Override
    protected void onCleared() {
        if (workInfos.hasObservers())
            workInfos.removeObserver(workObserver);
        super.onCleared();
    }

    public void downloadLyrics(LyricItem result) {
        saveDownloadRecord(result);
        OneTimeWorkRequest.Builder downloadWorkBuilder = new OneTimeWorkRequest.Builder(DownloadWorker.class);
        Constraints.Builder networkConstraintBuilder = new Constraints.Builder();
        networkConstraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        downloadWorkBuilder.setConstraints(networkConstraintBuilder.build());
        downloadWorkBuilder.setInitialDelay(2L, TimeUnit.SECONDS);
        OneTimeWorkRequest downloadWork = downloadWorkBuilder.build();
        // The request carries no input data, waits at least 2 seconds and needs a connected
        // network; KEEP leaves an already queued or running DOWNLOAD_WORK in place and drops this
        // one.
        workManager.enqueueUniqueWork("DOWNLOAD_WORK", ExistingWorkPolicy.KEEP, downloadWork);
    }

    public MutableLiveData<String> getLyricsText() {
        return lyricsText;
    }

    public MutableLiveData<List<LyricItem>> getResults() {
        return results;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isUltraUser() {
        return ultraUser;
    }

    public void fetchNextPage() {
        // Does nothing before a search has set a query; search also leaves query null when
        // encoding throws.
        if (query == null) return;
        // Incremented here before the task runs; the callback reads page again when the results
        // arrive.
        page++;
        Runnable pageRetriever = () -> {
            loading = true;
            searcher.search(page, query);
        };
        MyApplication application = (MyApplication) getApplication();
        application.execute(pageRetriever);
    }
    public void loadLyrics(String path) {
        if (path == null) {
            // A null path is reported as empty lyricsText, and queueOpenWork resets it to null.
            lyricsText.setValue("");
        } else {
            LyricsLoader loader = new LyricsLoader(null, path, true, null, (fromSave, text) -> {
                lyricsText.postValue(text);
            });
            // The FutureTask lets the loader, used here as a Callable, be handed to execute; its
            // own result is never read, because the text arrives through the callback's postValue.
            FutureTask loadingTask = new FutureTask<>(loader);
            MyApplication application = (MyApplication) getApplication();
            application.execute(loadingTask);
        }
    }

    private final Observer<List<WorkInfo>> workObserver = workInfoList -> {
        if (workInfoList != null && !workInfoList.isEmpty()) {
            WorkInfo workInfo = workInfoList.get(0);
            // isFinished covers the succeeded, failed and cancelled states; output without a path
            // gives null, which loadLyrics turns into an empty string.
            if (workInfo.getState().isFinished()) {
                Data output = workInfo.getOutputData();
                String path = output.getString("path");
                loadLyrics(path);
            }
        }
    };

    public void queueOpenWork(LyricItem lyricItem) {
        // null marks the open as pending until workObserver delivers text or an empty string.
        lyricsText.setValue(null);
        OneTimeWorkRequest.Builder downloadWorkBuilder = new OneTimeWorkRequest.Builder(DownloadWorker.class);
        Constraints.Builder networkConstraintBuilder = new Constraints.Builder();
        networkConstraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        downloadWorkBuilder.setConstraints(networkConstraintBuilder.build());
        Data.Builder downloadBuilder = new Data.Builder();
        downloadBuilder.putString("name", lyricItem.getName()).putString("url", lyricItem.getUrl()).putBoolean("save", false);
        downloadWorkBuilder.setInputData(downloadBuilder.build());
        OneTimeWorkRequest downloadWork = downloadWorkBuilder.build();
        // REPLACE cancels an earlier OPEN_WORK, so only the text of the most recently chosen item
        // is loaded.
        workManager.enqueueUniqueWork("OPEN_WORK", ExistingWorkPolicy.REPLACE, downloadWork);
    }

    void publishResults(List<LyricItem> result) {
        // postValue lets the search callback publish from its own thread; several posts made
        // before the main thread runs deliver only the last one.
        results.postValue(result);
    }

    public void search(String text) {
        String query = null;
        try {
            query = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }
        // Repeating the current query returns early, which keeps the list and the page count.
        if (this.query != null && this.query.equals(query)) {
            return;
        }

        this.query = query;
        // A new query starts from an empty list, so its first page is not merged into the old one.
        results.setValue(null);
        page = 0;
        fetchNextPage();
    }
}
