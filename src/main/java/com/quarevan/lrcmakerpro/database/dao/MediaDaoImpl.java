/*
 * Reads and writes rows of the media table for the abstract MediaDao through Room. Writes go
 * through an insert adapter, a full-row update adapter or one of several reusable single
 * statements, and each runs inside its own transaction on the calling thread. Blocking reads
 * acquire a RoomSQLiteQuery, map the cursor, then close the cursor and release the query together.
 * LiveData reads bind their query once and let the invalidation tracker rerun it each time the
 * media table changes. Rows become either a full MediaFile or a three-field MediaListItem, and the
 * uri slot of that item holds a different column in each query.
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

import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.model.MediaListItem;
import com.quarevan.lrcmakerpro.model.IndexedText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every adapter and shared statement below is tied to the one database passed to the constructor,
 * and the methods reuse these objects on each call instead of building SQL every time.
 */
public final class MediaDaoImpl extends MediaDao {
  /**
   * All transactions in this class are begun and ended on this database, and every query and
   * statement runs against it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT used by insert(); its bind() copies each MediaFile getter into one column
   * position.
   */
  private final EntityInsertionAdapter<MediaFile> __insertionAdapterOfMediaFile;

  /**
   * Overwrites every column of a MediaFile onto the row with the same id; update() is the only
   * method here that uses it.
   */
  private final EntityDeletionOrUpdateAdapter<MediaFile> __updateAdapterOfMediaFile;

  /**
   * Each shared statement wraps one fixed SQL string; a method acquires it, binds it, executes it
   * and releases it, so every acquire() must be matched by a release().
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFlag;

  private final SharedSQLiteStatement __preparedStmtOfSetAllFlagged;

  private final SharedSQLiteStatement __preparedStmtOfSetFavorite;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByFlagAndRecent;

  private final SharedSQLiteStatement __preparedStmtOfSetAllRecent;

  private final SharedSQLiteStatement __preparedStmtOfSetRecent;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSongUri;

  /**
   * Builds the adapters and shared statements once; each keeps its SQL text in createQuery().
   */
  public MediaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaFile = new EntityInsertionAdapter<MediaFile>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL instead of 0, and any other id is written as
        // given; OR ABORT makes a conflicting row fail the statement and throw, leaving the table
        // unchanged.
        return "INSERT OR ABORT INTO `media` (`id`,`doc_id`,`uri`,`name`,`uri_type`,`flag`,`folder`,`favorite`,`recent`,`song`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFile value) {
        // Bind positions must follow the column list in createQuery(): 1 id, 2 doc_id, 3 uri, 4 name, 5
        // uri_type, 6 flag, 7 folder, 8 favorite, 9 recent, 10 song. Null strings are bound as SQL
        // NULL.
        stmt.bindLong(1, value.getId());
        if (value.getDocumentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDocumentId());
        }
        if (value.getUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUri());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0, and the getter names differ from the columns: isFile goes
        // to uri_type and isUpdateFlag goes to flag.
        _tmp = value.isFile() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isUpdateFlag() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // getFolderName() fills the folder column, and a null folder name is stored as NULL.
        if (value.getFolderName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFolderName());
        }
        final int _tmp_2;
        // isFavorite goes to position 8 and isRecent to position 9, both as 1 or 0.
        _tmp_2 = value.isFavorite() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isRecent() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        // getSongUri() fills the song column; a null value leaves the song column NULL.
        if (value.getSongUri() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSongUri());
        }
      }
    };
    // Created but never kept or used.
    new EntityDeletionOrUpdateAdapter<MediaFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `media` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFile value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMediaFile = new EntityDeletionOrUpdateAdapter<MediaFile>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is set from the object, and the row is found by that same id
        // bound again in the WHERE; a MediaFile whose id matches no row changes nothing and raises
        // no error.
        return "UPDATE OR ABORT `media` SET `id` = ?,`doc_id` = ?,`uri` = ?,`name` = ?,`uri_type` = ?,`flag` = ?,`folder` = ?,`favorite` = ?,`recent` = ?,`song` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFile value) {
        // Positions 1 to 10 are bound exactly as in the insert adapter; only position 11, the
        // WHERE id, is extra.
        stmt.bindLong(1, value.getId());
        if (value.getDocumentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDocumentId());
        }
        if (value.getUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUri());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final int _tmp;
        _tmp = value.isFile() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isUpdateFlag() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getFolderName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFolderName());
        }
        final int _tmp_2;
        _tmp_2 = value.isFavorite() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isRecent() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        if (value.getSongUri() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSongUri());
        }
        // The id is bound a second time here for the WHERE clause, so the UPDATE targets the row
        // the object already names.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Backs deleteById(); the single argument is the row id.
        final String _query = "DELETE FROM media WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Backs updateFlag(); argument 1 is the new flag value and argument 2 the row id.
        final String _query = "UPDATE media SET flag = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetAllFlagged = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so one run sets the same flag value on every row in media.
        final String _query = "UPDATE media SET flag = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE media SET favorite = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFlagAndRecent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has one argument per column; deleteByFlagAndRecent binds the same value to both of them.
        final String _query = "DELETE FROM media WHERE flag = ? AND recent = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetAllRecent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so one run sets recent to the same value on every row.
        final String _query = "UPDATE media SET recent = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRecent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE media SET recent = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSongUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Backs updateSongUri(); argument 1 may be NULL, which clears the song column.
        final String _query = "UPDATE media SET song = ? WHERE id = ?";
        return _query;
      }
    };
    // Created but never kept or used.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE media SET recent = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MediaFile media) {
    // Every write keeps this order: assert, begin, then the work, then success only if the work
    // returned normally. endTransaction() sits in finally so it runs on success and on failure alike.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the row id of the new row; if it throws,
      // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
      long _result = __insertionAdapterOfMediaFile.insertAndReturnId(media);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MediaFile media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() runs the UPDATE for this one object; it returns the count of changed rows, but
      // that count is not passed on to the caller.
      __updateAdapterOfMediaFile.handle(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken and bound before beginTransaction(). It is released after
    // endTransaction() in the finally, so it is handed back even when execution throws.
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void setFavorite(int id, boolean favorite) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfSetFavorite.acquire();
    int _argIndex = 1;
    final int _tmp;
    // favorite is written as 1 or 0 at position 1, then id fills the WHERE at position 2, the same
    // order as in the SQL text.
    _tmp = favorite ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetFavorite.release(_stmt);
    }
  }

  @Override
  void updateFlag(int id, boolean flag) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFlag.acquire();
    int _argIndex = 1;
    final int _tmp;
    // updateFlag is package-private, so only code in this package changes a single row's flag this
    // way; the flag is bound as 1 or 0.
    _tmp = flag ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFlag.release(_stmt);
    }
  }

  @Override
  public void setAllFlagged(boolean flag) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfSetAllFlagged.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Binding false writes 0 and true writes 1 to every row in one statement, inside one
    // transaction.
    _tmp = flag ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAllFlagged.release(_stmt);
    }
  }

  @Override
  public void deleteByFlagAndRecent(boolean flag) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFlagAndRecent.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The one boolean is bound to both positions, so only rows whose flag and recent both equal it
    // are deleted. With false, a row with flag 0 and recent 0 is deleted, while rows with (0, 1)
    // and (1, 0) stay.
    _tmp = flag ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    _tmp_1 = flag ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFlagAndRecent.release(_stmt);
    }
  }

  @Override
  public void setRecent(boolean flag, int id) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfSetRecent.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = flag ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetRecent.release(_stmt);
    }
  }

  @Override
  public void clearRecent() {
    // The superclass body runs between begin and end. Success is set only if that body returns
    // normally, so a throw from any of its steps skips it.
    __db.beginTransaction();
    try {
      super.clearRecent();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeFromRecent(int id) {
    // Same bracket as clearRecent: success is set only if the superclass body returns without
    // throwing.
    __db.beginTransaction();
    try {
      super.removeFromRecent(id);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(List<MediaFile> list) {
    // Same bracket as clearRecent: a throw while saving any element of the list skips success.
    __db.beginTransaction();
    try {
      super.upsertAll(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void setAllRecent(boolean recent) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfSetAllRecent.acquire();
    int _argIndex = 1;
    final int _tmp;
    // setAllRecent is package-private; the value goes as 1 or 0 to every row, because the
    // statement has no WHERE.
    _tmp = recent ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAllRecent.release(_stmt);
    }
  }

  @Override
  public void updateSongUri(int id, String songUri) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSongUri.acquire();
    int _argIndex = 1;
    // A null songUri binds SQL NULL, which clears the song column of that row instead of skipping
    // the update.
    if (songUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, songUri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSongUri.release(_stmt);
    }
  }

  @Override
  public LiveData<List<MediaListItem>> getFolders() {
    // Groups rows by folder: each group gives the folder name, an id from one of its rows and a
    // row count, which is placed in the uri slot. The WHERE keeps rows with flag 1, or flag 0 and
    // recent 0, so a row with flag 0 and recent 1 is neither counted nor listed. Example: a folder
    // of four rows, one of them (0, 1), yields uri "3". Rows with a NULL folder form one group
    // with a count of 0.
    final String _sql = "SELECT folder AS name, id, COUNT(folder) AS uri FROM media WHERE (flag = '1') OR (flag = '0' AND recent = '0') GROUP BY folder";
    // Zero arguments: the SQL text is fixed and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The list is rebuilt whenever the media table is reported changed. The same bound statement
    // is rerun each time, which is why release() waits for finalize instead of following each query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"media"}, false, new Callable<List<MediaListItem>>() {
      @Override
      public List<MediaListItem> call() throws Exception {
        // The cursor is closed in finally, so a throw while mapping rows still frees it; the
        // statement itself stays alive for the next rerun.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          // getCount() sizes the list to the row count at the start; an empty result gives an
          // empty list, never null.
          final List<MediaListItem> _result = new ArrayList<MediaListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaListItem _item;
            final String _tmpName;
            // getString on the count column returns its text form, so each item's uri holds a
            // number such as "3" rather than a path.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            // MediaListItem takes (id, name, uri) in that order, whatever order the columns were
            // read in.
            _item = new MediaListItem(_tmpId,_tmpName,_tmpUri);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<MediaListItem>> getMediaByFolder(int idx) {
    // The subquery finds the folder of the row with id idx, so an id taken from a getFolders item
    // lists that folder's visible rows by name. uri_type is read as uri, so each item's uri holds
    // "1" or "0". If idx matches no row, the subquery yields NULL, folder = NULL is never true,
    // and the list is empty.
    final String _sql = "SELECT id, name, uri_type AS uri FROM media WHERE folder = (SELECT folder FROM media WHERE id = ?) AND ((flag = '1') OR (flag = '0' AND recent = '0')) ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // idx is bound only once, here; every refresh reruns the query with this same value.
    _statement.bindLong(_argIndex, idx);
    return __db.getInvalidationTracker().createLiveData(new String[]{"media"}, false, new Callable<List<MediaListItem>>() {
      @Override
      public List<MediaListItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final List<MediaListItem> _result = new ArrayList<MediaListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaListItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            // As in getFolders, the item is built as (id, name, uri); here uri carries the
            // uri_type flag as text.
            _item = new MediaListItem(_tmpId,_tmpName,_tmpUri);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<MediaListItem>> getFavoriteMedia(boolean flag) {
    // Uses the same visibility filter as getFolders. favorite is matched against 1 or 0 from the
    // boolean, so false lists the visible rows that are not marked favorite, sorted by name.
    final String _sql = "SELECT id, name, uri_type AS uri FROM media WHERE favorite = ? AND ((flag = '1') OR (flag = '0' AND recent = '0')) ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = flag ? 1 : 0;
    // The boolean is fixed at bind time; asking for the other set needs a new call and a new
    // LiveData.
    _statement.bindLong(_argIndex, _tmp);
    return __db.getInvalidationTracker().createLiveData(new String[]{"media"}, false, new Callable<List<MediaListItem>>() {
      @Override
      public List<MediaListItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final List<MediaListItem> _result = new ArrayList<MediaListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaListItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            _item = new MediaListItem(_tmpId,_tmpName,_tmpUri);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  int getFlag(int id) {
    // getFlag is package-private and reads the single flag column by position 0.
    final String _sql = "SELECT flag from media where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst() returns false when no row has this id; the result is then 0, the same as a
      // stored flag of 0, so callers cannot tell the two cases apart.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the query is released, and both happen in finally, even when
      // reading throws.
      _statement.release();
    }
  }

  @Override
  int getIdByUri(String uri) {
    final String _sql = "SELECT id FROM media WHERE uri = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uri binds NULL, and uri = NULL is never true in SQL, so a null argument always gives
    // 0.
    if (uri == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uri);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // If several rows share the same uri, only the first row the cursor returns is used; when no
      // row matches, the result is 0.
      if(_cursor.moveToFirst()) {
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
  int getIdByDocId(String docId) {
    final String _sql = "SELECT id FROM media WHERE doc_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null docId binds NULL and matches no row, so it gives 0, the same value used for a docId
    // that is not found.
    if (docId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, docId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // As in getIdByUri, only the first matching row is read, and the absence of a match gives 0.
      if(_cursor.moveToFirst()) {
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
  public LiveData<MediaFile> watchById(int id) {
    // Emits a new MediaFile each time media changes, and emits null whenever no row has this id,
    // including after the row is deleted.
    final String _sql = "SELECT * FROM media WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"media"}, false, new Callable<MediaFile>() {
      @Override
      public MediaFile call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocId = CursorUtil.getColumnIndexOrThrow(_cursor, "doc_id");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUriType = CursorUtil.getColumnIndexOrThrow(_cursor, "uri_type");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "recent");
          final int _cursorIndexOfSong = CursorUtil.getColumnIndexOrThrow(_cursor, "song");
          final MediaFile _result;
          // moveToFirst() reads only the first row; with no row, null is produced instead of a
          // MediaFile.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpDocId;
            _tmpDocId = _cursor.getString(_cursorIndexOfDocId);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpIsFile;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUriType);
            // uri_type, flag, favorite and recent become true for any nonzero stored value, the
            // reverse of the 1 or 0 the adapters write.
            _tmpIsFile = _tmp != 0;
            final boolean _tmpFlag;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFlag);
            _tmpFlag = _tmp_1 != 0;
            final String _tmpFolder;
            _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
            final boolean _tmpFavorite;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_2 != 0;
            final boolean _tmpRecent;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRecent);
            _tmpRecent = _tmp_3 != 0;
            final String _tmpSong;
            _tmpSong = _cursor.getString(_cursorIndexOfSong);
            // The constructor takes name before uri, the reverse of the column order read above;
            // swapping those two arguments would silently mix up the fields.
            _result = new MediaFile(_tmpId,_tmpDocId,_tmpName,_tmpUri,_tmpIsFile,_tmpFlag,_tmpFolder,_tmpFavorite,_tmpRecent,_tmpSong);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public MediaFile getById(int id) {
    // Blocking form of watchById: it runs on the calling thread and returns null when no row
    // matches, instead of pushing updates.
    final String _sql = "SELECT * FROM media WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDocId = CursorUtil.getColumnIndexOrThrow(_cursor, "doc_id");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUriType = CursorUtil.getColumnIndexOrThrow(_cursor, "uri_type");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "recent");
      final int _cursorIndexOfSong = CursorUtil.getColumnIndexOrThrow(_cursor, "song");
      final MediaFile _result;
      // Maps the row exactly as watchById does, with the same reversed name and uri argument order
      // in the constructor.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDocId;
        _tmpDocId = _cursor.getString(_cursorIndexOfDocId);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsFile;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUriType);
        _tmpIsFile = _tmp != 0;
        final boolean _tmpFlag;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFlag);
        _tmpFlag = _tmp_1 != 0;
        final String _tmpFolder;
        _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        final boolean _tmpFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp_2 != 0;
        final boolean _tmpRecent;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRecent);
        _tmpRecent = _tmp_3 != 0;
        final String _tmpSong;
        _tmpSong = _cursor.getString(_cursorIndexOfSong);
        // Nonzero values in uri_type, flag, favorite and recent read as true, and null strings
        // stay null in the MediaFile.
        _result = new MediaFile(_tmpId,_tmpDocId,_tmpName,_tmpUri,_tmpIsFile,_tmpFlag,_tmpFolder,_tmpFavorite,_tmpRecent,_tmpSong);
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
  public LiveData<List<MediaListItem>> getRecentMedia(boolean recent) {
    // Unlike the other list queries, there is no visibility filter here: recent is the only
    // condition. ORDER BY id DESC puts higher ids first, so rows with ids 3, 7 and 5 come out as
    // 7, 5, 3. uri_type is read into uri as "1" or "0".
    final String _sql = "SELECT id, name, uri_type AS uri FROM media WHERE recent = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = recent ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __db.getInvalidationTracker().createLiveData(new String[]{"media"}, false, new Callable<List<MediaListItem>>() {
      @Override
      public List<MediaListItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final List<MediaListItem> _result = new ArrayList<MediaListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaListItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            _item = new MediaListItem(_tmpId,_tmpName,_tmpUri);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<MediaListItem> searchMedia(String title) {
    // title is bound as the whole LIKE pattern, so the caller supplies any % or _ wildcards.
    // "%rain%" matches any visible name containing rain, while "rain" matches only a name equal to
    // it, with ASCII letter case ignored. A null title makes LIKE yield NULL, which returns an
    // empty list. uri is selected as NULL, so every item's uri is null.
    final String _sql = "SELECT id, name, NULL AS uri FROM media WHERE ((flag = '1') OR (flag = '0' AND recent = '0')) AND name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      // Runs on the calling thread and returns a plain list; unlike the LiveData queries, the
      // result is not refreshed when media changes.
      final List<MediaListItem> _result = new ArrayList<MediaListItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaListItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        _item = new MediaListItem(_tmpId,_tmpName,_tmpUri);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IndexedText getMediaDetail(int id) {
    // Reads only id and name into an IndexedText, skipping the other columns, and returns null
    // when no row has this id.
    final String _sql = "SELECT id, name FROM media WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final IndexedText _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // IndexedText takes (id, name), the same order the two columns were read in.
        _result = new IndexedText(_tmpId,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
