/*
 * Implements LyricsDatabase over SQLite at schema version 4 with two tables, media and
 * download_task. createOpenHelper wraps a delegate that creates, drops, opens and validates the
 * schema, and Room's open helper decides which of those runs when the file is opened. The
 * invalidation tracker watches both tables so live queries can rerun after writes. The two DAO
 * getters lazily create one DAO per database instance, and clearAllTables empties both tables in
 * one transaction before reclaiming disk space.
 */
package com.quarevan.lrcmakerpro.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LyricsDatabase_Impl extends LyricsDatabase {
    /**
     * Volatile so a DAO built inside the synchronized block of its getter is seen fully by threads
     * that read the field without locking.
     */
    private volatile com.quarevan.lrcmakerpro.database.dao.MediaDao mediaDao;
    private volatile com.quarevan.lrcmakerpro.database.dao.DownloadTaskDao downloadTaskDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps stay empty and only the two named
        // tables are tracked for changes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media", "download_task");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 4 passed to the delegate is the schema version.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // These column definitions must match onValidateSchema exactly: id is the
                // autoincrement key, uri_type, flag, favorite and recent are NOT NULL integers,
                // and the TEXT columns accept null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `doc_id` TEXT, `uri` TEXT, `name` TEXT, `uri_type` INTEGER NOT NULL, `flag` INTEGER NOT NULL, `folder` TEXT, `favorite` INTEGER NOT NULL, `recent` INTEGER NOT NULL, `song` TEXT)");
                // Composite index on doc_id then uri; it is not unique, so the same pair may
                // appear in several rows.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_media_doc_id_uri` ON `media` (`doc_id`, `uri`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `download_task` (`do_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_name` TEXT, `url` TEXT, `status` INTEGER NOT NULL, `path` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must stay equal to the first hash passed to RoomOpenHelper below; a
                // mismatch on a later open makes that open fail.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '51514c9410fdf202eabb19d2315551f2')");
            }

            // Runs when a destructive migration is chosen; registered callbacks hear of it only
            // after both tables are gone.
            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `media`");
                _db.execSQL("DROP TABLE IF EXISTS `download_task`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(final SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // Stores the handle and starts the invalidation tracker before any registered
                // callback's onOpen runs, so those callbacks see a usable database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before a migration; neither table defined here is an
                // FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares each table as SQLite reports it with the expected layout and stops at the
            // first mismatch, returning the Expected and Found text; a failed result makes the
            // open fail instead of running on a changed schema.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(10);
                // Arguments are name, type, NOT NULL, primary key position and default value; id
                // is key position 1 and every other column has 0.
                _columnsMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMedia.put("doc_id", new TableInfo.Column("doc_id", "TEXT", false, 0, null, 1));
                _columnsMedia.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
                _columnsMedia.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsMedia.put("uri_type", new TableInfo.Column("uri_type", "INTEGER", true, 0, null, 1));
                _columnsMedia.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
                _columnsMedia.put("folder", new TableInfo.Column("folder", "TEXT", false, 0, null, 1));
                _columnsMedia.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
                _columnsMedia.put("recent", new TableInfo.Column("recent", "INTEGER", true, 0, null, 1));
                _columnsMedia.put("song", new TableInfo.Column("song", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(1);
                _indicesMedia.add(new TableInfo.Index("index_media_doc_id_uri", false, Arrays.asList("doc_id", "uri")));
                final TableInfo _infoMedia = new TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
                final TableInfo _existingMedia = TableInfo.read(_db, "media");
                // TableInfo equality covers columns, foreign keys and indices, so a missing
                // index_media_doc_id_uri alone fails validation.
                if (!_infoMedia.equals(_existingMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "media(com.quarevan.lrcmakerpro.database.file.MediaFile).\n"
                            + " Expected:\n" + _infoMedia + "\n"
                            + " Found:\n" + _existingMedia);
                }
                final HashMap<String, TableInfo.Column> _columnsDownloadTask = new HashMap<String, TableInfo.Column>(5);
                _columnsDownloadTask.put("do_id", new TableInfo.Column("do_id", "INTEGER", true, 1, null, 1));
                _columnsDownloadTask.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, 1));
                _columnsDownloadTask.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                _columnsDownloadTask.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsDownloadTask.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTask = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDownloadTask = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDownloadTask = new TableInfo("download_task", _columnsDownloadTask, _foreignKeysDownloadTask, _indicesDownloadTask);
                final TableInfo _existingDownloadTask = TableInfo.read(_db, "download_task");
                if (!_infoDownloadTask.equals(_existingDownloadTask)) {
                    return new RoomOpenHelper.ValidationResult(false, "download_task(com.quarevan.lrcmakerpro.database.file.LibraryItem).\n"
                            + " Expected:\n" + _infoDownloadTask + "\n"
                            + " Found:\n" + _existingDownloadTask);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }
        }, "51514c9410fdf202eabb19d2315551f2", "b2b3be171f73feecb7be8a0d5d11d80a");
        // Registers the delegate as the SQLite callback under the configured file name, then lets
        // the configured factory build the actual open helper.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openHelper);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // The blocking deletes and VACUUM are refused on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs commit together or roll back together.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `media`");
            _db.execSQL("DELETE FROM `download_task`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint flushes the log; VACUUM runs only
            // when no outer transaction is still open, because SQLite rejects VACUUM inside a
            // transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public com.quarevan.lrcmakerpro.database.dao.DownloadTaskDao downloadTaskDao() {
        // Double-checked lazy creation: the unlocked read serves the common case, and the second
        // null check inside the lock keeps two threads from each building a DAO.
        if (downloadTaskDao != null) {
            return downloadTaskDao;
        } else {
            synchronized(this) {
                if(downloadTaskDao == null) {
                    downloadTaskDao = new com.quarevan.lrcmakerpro.database.dao.DownloadTaskDao_Impl(this);
                }
                return downloadTaskDao;
            }
        }
    }

    @Override
    public com.quarevan.lrcmakerpro.database.dao.MediaDao mediaDao() {
        // Same lazy pattern as downloadTaskDao, giving one MediaDaoImpl per database instance.
        if (mediaDao != null) {
            return mediaDao;
        } else {
            synchronized(this) {
                if(mediaDao == null) {
                    mediaDao = new com.quarevan.lrcmakerpro.database.dao.MediaDaoImpl(this);
                }
                return mediaDao;
            }
        }
    }
}
