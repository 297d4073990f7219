/*
 * Exposes the saved lyrics library from the database, deletes entries along with their files, and
 * looks up the media detail linked to an entry. Database work goes to the application's execute as
 * runnables, and lookup results come back through lyricResult by postValue. onCleared drops the
 * DAO and LiveData references.
 */
package com.quarevan.lrcmakerpro.ui.lyrics;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.database.dao.DownloadTaskDao;
import com.quarevan.lrcmakerpro.database.dao.MediaDao;
import com.quarevan.lrcmakerpro.database.file.LibraryItem;
import com.quarevan.lrcmakerpro.lyrics.TextPatterns;
import com.quarevan.lrcmakerpro.model.IndexedText;

import java.io.File;
import java.util.List;

public class LyricsLibraryViewModel extends AndroidViewModel {

    /**
     * DAO for library entries; entries is its getAll LiveData, fetched once in the constructor.
     */
    private DownloadTaskDao lyricsDao;
    private LiveData<List<LibraryItem>> entries;
    private MutableLiveData<IndexedText> lyricResult;
    private MediaDao sourceDao;

    public LyricsLibraryViewModel(Application application) {
        super(application);
        LyricsDatabase database = LyricsDatabase.getInstance(application);
        lyricsDao = database.downloadTaskDao();
        entries = lyricsDao.getAll();
        sourceDao = database.mediaDao();
        lyricResult = new MutableLiveData<>();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // After this point the getters return null.
        lyricsDao = null;
        entries = null;
        lyricResult = null;
        sourceDao = null;
    }

    public void deleteLyric(LibraryItem item) {
        // Kept in a local: the task may run after onCleared has dropped the field.
        DownloadTaskDao lyricsDao = this.lyricsDao;
        Runnable removal = () -> {
            // The file is removed only when a row was deleted, so deleting an entry that is
            // already gone leaves the disk untouched.
            int rowCount = lyricsDao.delete(item);
            // Entries whose saved path is not a number point to a file on disk.
            if (rowCount > 0 && !TextPatterns.isInteger(item.getSavedPath())) {
                File file = new File(item.getSavedPath());
                if (file.exists())
                    file.delete();
            }
        };
        MyApplication application = (MyApplication) getApplication();
        application.execute(removal);
    }

    public LiveData<List<LibraryItem>> getEntries() {
        return entries;
    }

    public void loadLyricState(LibraryItem download) {
        // Kept in locals: the task may run after onCleared has dropped the fields.
        MediaDao sourceDao = this.sourceDao;
        MutableLiveData<IndexedText> lyricResult = this.lyricResult;
        Runnable loadState = () -> {
            // The saved path must parse as an integer source ID here.
            int sourceId = Integer.parseInt(download.getSavedPath());
            IndexedText indexedText = sourceDao.getMediaDetail(sourceId);
            // A missing record still yields a value, an IndexedText with -1 and null, so observers
            // always receive a result.
            if (indexedText == null) {
                indexedText = new IndexedText(-1, null);
            }
            lyricResult.postValue(indexedText);
        };
        MyApplication application = (MyApplication) getApplication();
        application.execute(loadState);
    }

    public MutableLiveData<IndexedText> getLyricResult() {
        return lyricResult;
    }

    public void clearResult() {
        // Uses setValue, so it must be called on the main thread; observers see null until the
        // next loadLyricState posts a result.
        lyricResult.setValue(null);
    }
}
