/*
 * Wraps the media DAO in a reference-counted singleton. Writes are wrapped as Runnables and handed
 * to the application's execute method, while reads return the DAO's LiveData or query results on
 * the calling thread. Each getInstance call must be matched by one release. When the count reaches
 * zero the shared instance is dropped and its application reference cleared, so that object must
 * not be used for writes afterwards.
 */
package com.quarevan.lrcmakerpro.database.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.database.dao.MediaDao;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.model.MediaListItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class LyricsRepository {

    private final MediaDao dao;
    /**
     * Held weakly and cleared on the last release, after which appRef.get() yields null and every
     * write method fails.
     */
    private WeakReference<MyApplication> appRef;
    private static volatile LyricsRepository instance;
    /**
     * Counts getInstance calls not yet matched by release; it is only changed while the class lock
     * is held.
     */
    private static int refCount = 0;

    private LyricsRepository(Application application){
        this.appRef = new WeakReference<>((MyApplication)application);
        LyricsDatabase database = LyricsDatabase.getInstance(application);
        dao = database.mediaDao();
    }

    public static synchronized LyricsRepository getInstance(Application application){
        // Incremented on every call, including calls that get back an existing instance.
        refCount++;
        if(instance == null) {
            // The method already holds the class lock, so this inner check runs under that same
            // lock.
            synchronized (LyricsRepository.class){
                if(instance == null) instance = new LyricsRepository(application);
            }
        }
        return instance;
    }
    public void insert(MediaFile file){
        // The DAO call runs later on the application's executor; insert returns before the row is
        // written.
        Runnable task = () -> dao.insert(file);
        appRef.get().execute(task);
    }

    public void setFavorite(int id, boolean val){
        Runnable task = () -> dao.setFavorite(id, val);
        appRef.get().execute(task);
    }

    public void release()
    {
        // Same lock as getInstance, so a count dropping to zero never hands out a cleared instance.
        synchronized (LyricsRepository.class) {
            refCount--;
            if(refCount == 0)
            {
                instance = null;
                appRef.clear();
            }
        }
    }

    public void removeFromRecent(final Integer id)
    {
        Runnable task = () ->
        {
            // A null id clears the recent list; any other id is removed from it.
            if(id == null)dao.clearRecent();
            else dao.removeFromRecent(id);
        };

        appRef.get().execute(task);
    }

    public void deleteLyric(int id)
    {
        Runnable task = () -> dao.deleteById(id);
        appRef.get().execute(task);
    }

    public LiveData<List<MediaListItem>> getFolders(){
        return dao.getFolders();
    }
    /**
     * id must not be null, because the switch unboxes it.
     */
    public LiveData<List<MediaListItem>> getEntriesByFilter(Integer id){
        // Negative ids select the built-in filters (-3 favourites, -4 recent), others a folder
        switch (id)
        {
            case -4: return dao.getRecentMedia(true);
            case -3: return dao.getFavoriteMedia(true);
            default: return dao.getMediaByFolder(id);
        }
    }

    public LiveData<MediaFile> getLyricLive(int id){
        return dao.watchById(id);
    }
    /**
     * Runs the query directly on the calling thread, unlike the queued write methods.
     */
    public List<MediaListItem> searchLyrics(String text){
        return dao.searchMedia(text);
    }

    public MediaFile getLyric(int id){
        return dao.getById(id);
    }

    public void update(MediaFile entity){
        Runnable task = () -> dao.update(entity);
        appRef.get().execute(task);
    }

}
