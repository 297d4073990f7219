/*
 * Carries out DownloadTaskDao against the download_task table. Writes go through three adapters
 * and one shared statement built once in the constructor; each write method wraps its statement in
 * a transaction that commits only when the statement finishes without throwing. Single-result
 * reads acquire a pooled query, bind the argument, map the first cursor row to a LibraryItem, and
 * close the cursor and release the query in finally. getAll instead returns a LiveData whose query
 * reruns when the invalidation tracker reports a change to download_task.
 */
package com.quarevan.lrcmakerpro.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quarevan.lrcmakerpro.database.file.LibraryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Column mapping used throughout: do_id is getId, file_name is getFileName, url is getUrl, status is
 * getStatus, path is getSavedPath. Binding and reading must keep this order.
 */
public final class DownloadTaskDao_Impl implements DownloadTaskDao {
    /**
     * Database used for every transaction, query and invalidation-tracker lookup in this class.
     */
    private final RoomDatabase database;

    /**
     * Holds the insert SQL and reuses its compiled statement across insert calls.
     */
    private final EntityInsertionAdapter<LibraryItem> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<LibraryItem> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<LibraryItem> updateAdapter;

    /**
     * Shared statement for status-only updates; updateStatus pairs each acquire with a release.
     */
    private final SharedSQLiteStatement updateStatusStatement;

    public DownloadTaskDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<LibraryItem>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL so SQLite assigns the next do_id, while a
                // non-zero id that already exists has its row replaced instead of raising a
                // conflict. Example: getId 0 adds a new row, getId 7 overwrites row 7.
                return "INSERT OR REPLACE INTO `download_task` (`do_id`,`file_name`,`url`,`status`,`path`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LibraryItem value) {
                stmt.bindLong(1, value.getId());
                // Nullable text columns get an explicit NULL bind rather than a string bind.
                if (value.getFileName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFileName());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
                stmt.bindLong(4, value.getStatus());
                if (value.getSavedPath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSavedPath());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LibraryItem>(database) {
            @Override
            public String createQuery() {
                // Deletes by do_id alone; the other fields of the passed item play no part.
                return "DELETE FROM `download_task` WHERE `do_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LibraryItem value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<LibraryItem>(database) {
            @Override
            public String createQuery() {
                // OR ABORT undoes just this statement on a constraint failure; the sixth
                // placeholder is the WHERE id, so an item whose id matches no row changes nothing.
                return "UPDATE OR ABORT `download_task` SET `do_id` = ?,`file_name` = ?,`url` = ?,`status` = ?,`path` = ? WHERE `do_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LibraryItem value) {
                stmt.bindLong(1, value.getId());
                if (value.getFileName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFileName());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
                stmt.bindLong(4, value.getStatus());
                if (value.getSavedPath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSavedPath());
                }
                // The id is bound a second time for the WHERE clause, so position 1 sets do_id to
                // the very value the row is matched by and the key never moves.
                stmt.bindLong(6, value.getId());
            }
        };
        this.updateStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only status changes; the row is chosen by do_id.
                return "UPDATE download_task SET status = ? WHERE do_id = ?";
            }
        };
    }

    @Override
    public void insert(LibraryItem downloadTask) {
        this.database.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(downloadTask);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateStatus(int id, int status) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateStatusStatement.acquire();
        // Bind order follows the placeholders, status first and then id. Example: updateStatus(5,
        // 2) runs SET status = 2 WHERE do_id = 5.
        _stmt.bindLong(1, status);
        _stmt.bindLong(2, id);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement is released after the transaction ends, even when the update throws.
            this.updateStatusStatement.release(_stmt);
        }
    }

    @Override
    public void update(LibraryItem downloadTask) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(downloadTask);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(LibraryItem downloadTask) {
        int _total = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows removed; do_id is the primary key, so the result
            // is 1 when the id exists and 0 when it does not.
            _total +=this.deletionAdapter.handle(downloadTask);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int getIdByUrl(String url) {
        final String _sql = "SELECT do_id FROM download_task WHERE url = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null url binds NULL, and url = NULL matches no row in SQL, so a null argument yields
        // no match.
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            // Only the first matching row is read; with no match the result is 0, which stands for
            // no row because autoincrement keys start at 1.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LibraryItem findByUrl(String url) {
        // There is no LIMIT, but only the first row the cursor returns is mapped; later rows with
        // the same url are ignored.
        final String _sql = "SELECT * FROM download_task WHERE url = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are looked up by name once before any row is read, and a missing
            // column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "do_id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSavedPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final LibraryItem _result;
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final String _tmpSavedPath;
                _tmpSavedPath = _cursor.getString(_cursorIndexOfSavedPath);
                _result = new LibraryItem(_tmpId,_tmpFileName,_tmpUrl,_tmpStatus,_tmpSavedPath);
            } else {
                // No match returns null rather than an empty item; a null url also ends here.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LibraryItem findByStatus(int status) {
        // With no ORDER BY, which row is returned when several share the status is left to SQLite.
        final String _sql = "SELECT * FROM download_task WHERE status =? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, status);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "do_id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSavedPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final LibraryItem _result;
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final String _tmpSavedPath;
                _tmpSavedPath = _cursor.getString(_cursorIndexOfSavedPath);
                _result = new LibraryItem(_tmpId,_tmpFileName,_tmpUrl,_tmpStatus,_tmpSavedPath);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<LibraryItem>> getAll() {
        final String _sql = "SELECT * FROM download_task";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The false marks the query as not transactional; the callable runs again each time the
        // tracker reports a change to download_task while the LiveData has active observers.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"download_task"}, false, new Callable<List<LibraryItem>>() {
            @Override
            public List<LibraryItem> call() throws Exception {
                // Every rerun uses the same statement, so it is not released here.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "do_id");
                    final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSavedPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    // Sized from the row count; an empty table yields an empty list, never null.
                    final List<LibraryItem> _result = new ArrayList<LibraryItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LibraryItem _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpFileName;
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final String _tmpSavedPath;
                        _tmpSavedPath = _cursor.getString(_cursorIndexOfSavedPath);
                        _item = new LibraryItem(_tmpId,_tmpFileName,_tmpUrl,_tmpStatus,_tmpSavedPath);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement goes back only when this callable is finalized, since each
            // rerun needs it until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
