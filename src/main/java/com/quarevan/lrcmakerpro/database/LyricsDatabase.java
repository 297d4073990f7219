/*
 * Keeps one lazily built database instance per process, guarded by double-checked locking, and
 * exposes the media and download-task DAOs through abstract getters.
 */
package com.quarevan.lrcmakerpro.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quarevan.lrcmakerpro.database.dao.DownloadTaskDao;
import com.quarevan.lrcmakerpro.database.dao.MediaDao;

public abstract class LyricsDatabase extends RoomDatabase {

    private static volatile LyricsDatabase instance = null;

    /**
     * Only the application context is kept; once built, later calls ignore their context.
     */
    public static LyricsDatabase getInstance(Context context) {

        if (instance == null) {
            synchronized (LyricsDatabase.class) {
                if (instance == null) {
                    RoomDatabase.Builder<LyricsDatabase> builder = Room.databaseBuilder(
                            context.getApplicationContext(),
                            LyricsDatabase.class,
                            "makelrc_db");

                    // A version change with no migration drops and recreates the tables, losing
                    // their rows.
                    builder.fallbackToDestructiveMigration();

                    instance = builder.build();
                }
            }
        }

        return instance;
    }

    public abstract MediaDao mediaDao();
    public abstract DownloadTaskDao downloadTaskDao();
}
