/*
 * Stores and reads rows of the mstore_data table for MStoreDataEntity objects through one
 * RoomDatabase. The constructor builds the insert, delete and update adapters and four reusable
 * statements once. Each DAO method wraps its work in a Callable and hands it to
 * CoroutinesRoom.execute together with the caller's Continuation, so the result is delivered to a
 * suspending caller. Every such Callable brackets its single statement or query in
 * beginTransaction, setTransactionSuccessful and endTransaction, so an exception skips the success
 * mark and the transaction is rolled back. Read methods bind their arguments on the calling thread
 * before execute and release the query object only after the cursor is closed.
 */
package com.norlerel.digits.coresdk.database.daoEntity;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements MStoreDataDao over one RoomDatabase. The true flag passed to every
 * CoroutinesRoom.execute call asks Room to run the Callable as a transaction, and each method
 * returns Object because the interface methods are suspend functions seen from Java.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MStoreDataDao_Impl implements MStoreDataDao {
  // Every adapter and shared statement below is bound to this database, and its transaction calls
  // bracket every DAO method.
  private final RoomDatabase __db;

  // Writes all ten columns with INSERT OR REPLACE, so a row that collides on a key or unique
  // constraint is replaced rather than causing an error.
  private final EntityInsertionAdapter<MStoreDataEntity> __insertionAdapterOfMStoreDataEntity;

  // Deletes by _id only; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<MStoreDataEntity> __deletionAdapterOfMStoreDataEntity;

  // Rewrites all ten columns of the row whose _id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<MStoreDataEntity> __updateAdapterOfMStoreDataEntity;

  // Reused delete-by-line statement; acquire and release in deleteMstoreDataByLineId lend it to
  // one caller at a time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMstoreDataByLineId;

  // Reused delete-by-folder statement whose row count is returned by deleteMstoreDataByFolderName.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMstoreDataByFolderName;

  // Reused statement that sets lastSyncedDate for one folder name.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMstoreTimeStamp;

  // Reused statement that sets the full-sync flag on the whole table.
  private final SharedSQLiteStatement __preparedStmtOfMarkFullSyncComplete;

  // Only builds objects; each createQuery supplies the SQL that Room prepares when the adapter or
  // statement is first used.
  public MStoreDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMStoreDataEntity = new EntityInsertionAdapter<MStoreDataEntity>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order must match the column list and the slot numbers in bind. nullif(?,
        // 0) turns an id of 0 into NULL, so the table assigns the key. Any other id is stored as
        // given and, under OR REPLACE, overwrites the row holding that id.
        return "INSERT OR REPLACE INTO `mstore_data` (`_id`,`ascendingCursor`,`descendingCursor`,`folderName`,`lastSyncedDate`,`lineId`,`fullSyncComplete`,`voiceMailOffset`,`voiceMailQuota`,`cursorTimeStamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MStoreDataEntity value) {
        // Example: an entity with id 0 is inserted as a new row, while one with id 7 replaces row
        // 7 if it exists.
        stmt.bindLong(1, value.getId());
        // Each nullable field is checked first and written as SQL NULL, because bindString and
        // bindLong cannot take a null value.
        if (value.getAscendingCursor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAscendingCursor());
        }
        if (value.getDescendingCursor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescendingCursor());
        }
        if (value.getFolderName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFolderName());
        }
        // The getter spelled getLastSynchedDate feeds the column lastSyncedDate; the two spellings
        // must stay paired by hand.
        if (value.getLastSynchedDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getLastSynchedDate());
        }
        if (value.getLineId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLineId());
        }
        // Integer values such as this flag are widened to long for binding and read back with
        // getInt, so they round-trip unchanged.
        if (value.getFullSyncComplete() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getFullSyncComplete());
        }
        if (value.getVoiceMailOffset() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getVoiceMailOffset());
        }
        if (value.getVoiceMailQuota() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getVoiceMailQuota());
        }
        if (value.getCursorTimeStamp() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCursorTimeStamp());
        }
      }
    };
    this.__deletionAdapterOfMStoreDataEntity = new EntityDeletionOrUpdateAdapter<MStoreDataEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id alone, so an entity whose id is not in the table deletes nothing and
        // handle reports 0.
        return "DELETE FROM `mstore_data` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MStoreDataEntity value) {
        // Only slot 1 exists in this statement, so only the id is bound.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMStoreDataEntity = new EntityDeletionOrUpdateAdapter<MStoreDataEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, which propagates out of update before
        // setTransactionSuccessful and rolls the change back.
        return "UPDATE OR ABORT `mstore_data` SET `_id` = ?,`ascendingCursor` = ?,`descendingCursor` = ?,`folderName` = ?,`lastSyncedDate` = ?,`lineId` = ?,`fullSyncComplete` = ?,`voiceMailOffset` = ?,`voiceMailQuota` = ?,`cursorTimeStamp` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MStoreDataEntity value) {
        // Slot 1 rewrites _id with the same id that slot 11 matches, so the row keeps its key.
        stmt.bindLong(1, value.getId());
        if (value.getAscendingCursor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAscendingCursor());
        }
        if (value.getDescendingCursor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescendingCursor());
        }
        if (value.getFolderName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFolderName());
        }
        if (value.getLastSynchedDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getLastSynchedDate());
        }
        if (value.getLineId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLineId());
        }
        if (value.getFullSyncComplete() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getFullSyncComplete());
        }
        if (value.getVoiceMailOffset() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getVoiceMailOffset());
        }
        if (value.getVoiceMailQuota() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getVoiceMailQuota());
        }
        if (value.getCursorTimeStamp() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCursorTimeStamp());
        }
        // The WHERE slot uses the entity's current id; if no row has that id, no row changes and
        // update returns 0.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteMstoreDataByLineId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQL = never matches NULL, so a null lineId deletes no rows.
        final String _query = "DELETE FROM mstore_data WHERE lineId= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMstoreDataByFolderName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // As with lineId, a null folderName matches no rows.
        final String _query = "DELETE FROM mstore_data WHERE folderName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMstoreTimeStamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with this folder name is updated, across all line ids, not just one row.
        final String _query = "UPDATE mstore_data SET lastSyncedDate = ? WHERE folderName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkFullSyncComplete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this sets fullSyncComplete to 1 on every row, which makes them all
        // eligible for getFullSyncCompletedMstoreData.
        final String _query = "UPDATE mstore_data SET fullSyncComplete = 1";
        return _query;
      }
    };
  }

  // Returns the row id that insertAndReturnId reports for the inserted or replacing row.
  @Override
  public Object insert(final MStoreDataEntity mstoreDataEntity,
      Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful must run before endTransaction in finally; if the adapter
        // throws, the transaction ends without it and the insert is undone.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfMStoreDataEntity.insertAndReturnId(mstoreDataEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns how many rows the delete-by-id removed, as counted by the adapter's handle.
  @Override
  public Object delete(final MStoreDataEntity mstoreDataEntity,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = __deletionAdapterOfMStoreDataEntity.handle(mstoreDataEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the count of rows the update changed, 0 when the id is absent.
  @Override
  public Object update(final MStoreDataEntity mstoreDataEntity,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = __updateAdapterOfMStoreDataEntity.handle(mstoreDataEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The affected-row count from executeUpdateDelete is discarded, and the caller gets Unit.
  @Override
  public Object deleteMstoreDataByLineId(final String lineId, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired and bound before the transaction opens. Its release
        // sits in the finally after endTransaction, so it goes back for reuse even when execution
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMstoreDataByLineId.acquire();
        int _argIndex = 1;
        if (lineId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lineId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteMstoreDataByLineId.release(_stmt);
        }
      }
    }, $completion);
  }

  // Unlike the line-id delete, this returns the number of rows removed, boxed as Integer.
  @Override
  public Object deleteMstoreDataByFolderName(final String folderName,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMstoreDataByFolderName.acquire();
        int _argIndex = 1;
        if (folderName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, folderName);
        }
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteMstoreDataByFolderName.release(_stmt);
        }
      }
    }, $completion);
  }

  // The parameters arrive as folder then time, but they are bound in SQL order. Example: ("Inbox",
  // 1000) binds slot 1 to 1000 for SET and slot 2 to "Inbox" for WHERE.
  @Override
  public Object updateMstoreTimeStamp(final String folderName, final long timeStamp,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMstoreTimeStamp.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timeStamp);
        _argIndex = 2;
        if (folderName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, folderName);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateMstoreTimeStamp.release(_stmt);
        }
      }
    }, $completion);
  }

  // Takes no arguments; the shared statement is acquired and executed with nothing bound.
  @Override
  public Object markFullSyncComplete(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkFullSyncComplete.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfMarkFullSyncComplete.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns the first row matching both lineId and folderName, or null when none match. With no
  // ORDER BY, which row comes first is unspecified if several match.
  @Override
  public Object getMstoreData(final String lineId, final String folderName,
      Continuation<? super MStoreDataEntity> $completion) {
    final String _sql = "SELECT * FROM mstore_data WHERE lineId = ? AND folderName = ?";
    // The query object is sized for exactly two arguments, matching the two placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<MStoreDataEntity>() {
      @Override
      public MStoreDataEntity call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the query on the already open transaction.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column positions are looked up by name once per query. getColumnIndexOrThrow throws
            // if any of the ten columns is missing, so a changed schema fails here instead of
            // producing a half-filled entity.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfAscendingCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "ascendingCursor");
            final int _cursorIndexOfDescendingCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "descendingCursor");
            final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
            final int _cursorIndexOfLastSynchedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncedDate");
            final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "lineId");
            final int _cursorIndexOfFullSyncComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "fullSyncComplete");
            final int _cursorIndexOfVoiceMailOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMailOffset");
            final int _cursorIndexOfVoiceMailQuota = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMailQuota");
            final int _cursorIndexOfCursorTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "cursorTimeStamp");
            final MStoreDataEntity _result;
            // moveToFirst is false on an empty result, which leads to the null return; rows after
            // the first are never read.
            if(_cursor.moveToFirst()) {
              final int _tmpId;
              // _id is read without a null check because the entity's id is a primitive int.
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpAscendingCursor;
              // isNull is checked before each read, because getString, getInt and getLong cannot
              // yield null; this keeps a stored NULL as null in the entity rather than a number.
              if (_cursor.isNull(_cursorIndexOfAscendingCursor)) {
                _tmpAscendingCursor = null;
              } else {
                _tmpAscendingCursor = _cursor.getString(_cursorIndexOfAscendingCursor);
              }
              final String _tmpDescendingCursor;
              if (_cursor.isNull(_cursorIndexOfDescendingCursor)) {
                _tmpDescendingCursor = null;
              } else {
                _tmpDescendingCursor = _cursor.getString(_cursorIndexOfDescendingCursor);
              }
              final String _tmpFolderName;
              if (_cursor.isNull(_cursorIndexOfFolderName)) {
                _tmpFolderName = null;
              } else {
                _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
              }
              // lastSyncedDate and cursorTimeStamp are read as Long; fullSyncComplete,
              // voiceMailOffset and voiceMailQuota are read as Integer.
              final Long _tmpLastSynchedDate;
              if (_cursor.isNull(_cursorIndexOfLastSynchedDate)) {
                _tmpLastSynchedDate = null;
              } else {
                _tmpLastSynchedDate = _cursor.getLong(_cursorIndexOfLastSynchedDate);
              }
              final String _tmpLineId;
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _tmpLineId = null;
              } else {
                _tmpLineId = _cursor.getString(_cursorIndexOfLineId);
              }
              final Integer _tmpFullSyncComplete;
              if (_cursor.isNull(_cursorIndexOfFullSyncComplete)) {
                _tmpFullSyncComplete = null;
              } else {
                _tmpFullSyncComplete = _cursor.getInt(_cursorIndexOfFullSyncComplete);
              }
              final Integer _tmpVoiceMailOffset;
              if (_cursor.isNull(_cursorIndexOfVoiceMailOffset)) {
                _tmpVoiceMailOffset = null;
              } else {
                _tmpVoiceMailOffset = _cursor.getInt(_cursorIndexOfVoiceMailOffset);
              }
              final Integer _tmpVoiceMailQuota;
              if (_cursor.isNull(_cursorIndexOfVoiceMailQuota)) {
                _tmpVoiceMailQuota = null;
              } else {
                _tmpVoiceMailQuota = _cursor.getInt(_cursorIndexOfVoiceMailQuota);
              }
              final Long _tmpCursorTimeStamp;
              if (_cursor.isNull(_cursorIndexOfCursorTimeStamp)) {
                _tmpCursorTimeStamp = null;
              } else {
                _tmpCursorTimeStamp = _cursor.getLong(_cursorIndexOfCursorTimeStamp);
              }
              // Constructor arguments follow the same column order as the insert statement's
              // column list.
              _result = new MStoreDataEntity(_tmpId,_tmpAscendingCursor,_tmpDescendingCursor,_tmpFolderName,_tmpLastSynchedDate,_tmpLineId,_tmpFullSyncComplete,_tmpVoiceMailOffset,_tmpVoiceMailQuota,_tmpCursorTimeStamp);
            } else {
              _result = null;
            }
            // Success is marked only after the row is fully mapped, so a mapping exception ends
            // the transaction unmarked.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the query object released before the outer finally ends the
            // transaction.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Same mapping as the two-key lookup, but it filters on folder name alone. If several lines
  // share the folder, an unspecified one of them is returned.
  @Override
  public Object getMstoreData(final String folderName,
      Continuation<? super MStoreDataEntity> $completion) {
    final String _sql = "SELECT * FROM mstore_data WHERE folderName = ?";
    // The query object is sized for the single folder placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<MStoreDataEntity>() {
      @Override
      public MStoreDataEntity call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfAscendingCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "ascendingCursor");
            final int _cursorIndexOfDescendingCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "descendingCursor");
            final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
            final int _cursorIndexOfLastSynchedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncedDate");
            final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "lineId");
            final int _cursorIndexOfFullSyncComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "fullSyncComplete");
            final int _cursorIndexOfVoiceMailOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMailOffset");
            final int _cursorIndexOfVoiceMailQuota = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMailQuota");
            final int _cursorIndexOfCursorTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "cursorTimeStamp");
            final MStoreDataEntity _result;
            // An empty result gives null, as in the two-key lookup.
            if(_cursor.moveToFirst()) {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpAscendingCursor;
              if (_cursor.isNull(_cursorIndexOfAscendingCursor)) {
                _tmpAscendingCursor = null;
              } else {
                _tmpAscendingCursor = _cursor.getString(_cursorIndexOfAscendingCursor);
              }
              final String _tmpDescendingCursor;
              if (_cursor.isNull(_cursorIndexOfDescendingCursor)) {
                _tmpDescendingCursor = null;
              } else {
                _tmpDescendingCursor = _cursor.getString(_cursorIndexOfDescendingCursor);
              }
              final String _tmpFolderName;
              if (_cursor.isNull(_cursorIndexOfFolderName)) {
                _tmpFolderName = null;
              } else {
                _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
              }
              final Long _tmpLastSynchedDate;
              if (_cursor.isNull(_cursorIndexOfLastSynchedDate)) {
                _tmpLastSynchedDate = null;
              } else {
                _tmpLastSynchedDate = _cursor.getLong(_cursorIndexOfLastSynchedDate);
              }
              final String _tmpLineId;
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _tmpLineId = null;
              } else {
                _tmpLineId = _cursor.getString(_cursorIndexOfLineId);
              }
              final Integer _tmpFullSyncComplete;
              if (_cursor.isNull(_cursorIndexOfFullSyncComplete)) {
                _tmpFullSyncComplete = null;
              } else {
                _tmpFullSyncComplete = _cursor.getInt(_cursorIndexOfFullSyncComplete);
              }
              final Integer _tmpVoiceMailOffset;
              if (_cursor.isNull(_cursorIndexOfVoiceMailOffset)) {
                _tmpVoiceMailOffset = null;
              } else {
                _tmpVoiceMailOffset = _cursor.getInt(_cursorIndexOfVoiceMailOffset);
              }
              final Integer _tmpVoiceMailQuota;
              if (_cursor.isNull(_cursorIndexOfVoiceMailQuota)) {
                _tmpVoiceMailQuota = null;
              } else {
                _tmpVoiceMailQuota = _cursor.getInt(_cursorIndexOfVoiceMailQuota);
              }
              final Long _tmpCursorTimeStamp;
              if (_cursor.isNull(_cursorIndexOfCursorTimeStamp)) {
                _tmpCursorTimeStamp = null;
              } else {
                _tmpCursorTimeStamp = _cursor.getLong(_cursorIndexOfCursorTimeStamp);
              }
              _result = new MStoreDataEntity(_tmpId,_tmpAscendingCursor,_tmpDescendingCursor,_tmpFolderName,_tmpLastSynchedDate,_tmpLineId,_tmpFullSyncComplete,_tmpVoiceMailOffset,_tmpVoiceMailQuota,_tmpCursorTimeStamp);
            } else {
              _result = null;
            }
            // Reached only after mapping succeeds, so the transaction commits only on a clean
            // read.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns all rows whose lineId is in the given list and whose fullSyncComplete equals 1. A row
  // whose flag is NULL or any other value is left out.
  @Override
  public Object getFullSyncCompletedMstoreData(final List<String> lineIds,
      Continuation<? super List<MStoreDataEntity>> $completion) {
    // Builds the IN list with one placeholder per element. Example: ["a","b"] gives "IN (?,?) AND
    // fullSyncComplete = 1" with 2 arguments bound at slots 1 and 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM mstore_data WHERE lineId IN (");
    // The size is read once, and both the placeholder count and the argument count come from it,
    // so the list must not change before the binding loop finishes.
    final int _inputSize = lineIds.size();
    // An empty list gives "IN ()", which SQLite accepts and which matches nothing, so the method
    // returns an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND fullSyncComplete = 1");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding advances one slot per element in iteration order. A null element is bound as NULL
    // and matches no row, because IN never matches NULL.
    for (String _item : lineIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MStoreDataEntity>>() {
      @Override
      public List<MStoreDataEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfAscendingCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "ascendingCursor");
            final int _cursorIndexOfDescendingCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "descendingCursor");
            final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
            final int _cursorIndexOfLastSynchedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncedDate");
            final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "lineId");
            final int _cursorIndexOfFullSyncComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "fullSyncComplete");
            final int _cursorIndexOfVoiceMailOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMailOffset");
            final int _cursorIndexOfVoiceMailQuota = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMailQuota");
            final int _cursorIndexOfCursorTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "cursorTimeStamp");
            // The list is presized to the cursor's row count, so adding rows never grows it.
            final List<MStoreDataEntity> _result = new ArrayList<MStoreDataEntity>(_cursor.getCount());
            // Starting before the first row, moveToNext visits each row once; an empty result
            // leaves the list empty rather than null.
            while(_cursor.moveToNext()) {
              final MStoreDataEntity _item_1;
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpAscendingCursor;
              if (_cursor.isNull(_cursorIndexOfAscendingCursor)) {
                _tmpAscendingCursor = null;
              } else {
                _tmpAscendingCursor = _cursor.getString(_cursorIndexOfAscendingCursor);
              }
              final String _tmpDescendingCursor;
              if (_cursor.isNull(_cursorIndexOfDescendingCursor)) {
                _tmpDescendingCursor = null;
              } else {
                _tmpDescendingCursor = _cursor.getString(_cursorIndexOfDescendingCursor);
              }
              final String _tmpFolderName;
              if (_cursor.isNull(_cursorIndexOfFolderName)) {
                _tmpFolderName = null;
              } else {
                _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
              }
              final Long _tmpLastSynchedDate;
              if (_cursor.isNull(_cursorIndexOfLastSynchedDate)) {
                _tmpLastSynchedDate = null;
              } else {
                _tmpLastSynchedDate = _cursor.getLong(_cursorIndexOfLastSynchedDate);
              }
              final String _tmpLineId;
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _tmpLineId = null;
              } else {
                _tmpLineId = _cursor.getString(_cursorIndexOfLineId);
              }
              final Integer _tmpFullSyncComplete;
              if (_cursor.isNull(_cursorIndexOfFullSyncComplete)) {
                _tmpFullSyncComplete = null;
              } else {
                _tmpFullSyncComplete = _cursor.getInt(_cursorIndexOfFullSyncComplete);
              }
              final Integer _tmpVoiceMailOffset;
              if (_cursor.isNull(_cursorIndexOfVoiceMailOffset)) {
                _tmpVoiceMailOffset = null;
              } else {
                _tmpVoiceMailOffset = _cursor.getInt(_cursorIndexOfVoiceMailOffset);
              }
              final Integer _tmpVoiceMailQuota;
              if (_cursor.isNull(_cursorIndexOfVoiceMailQuota)) {
                _tmpVoiceMailQuota = null;
              } else {
                _tmpVoiceMailQuota = _cursor.getInt(_cursorIndexOfVoiceMailQuota);
              }
              final Long _tmpCursorTimeStamp;
              if (_cursor.isNull(_cursorIndexOfCursorTimeStamp)) {
                _tmpCursorTimeStamp = null;
              } else {
                _tmpCursorTimeStamp = _cursor.getLong(_cursorIndexOfCursorTimeStamp);
              }
              // Each row becomes a new entity in the same column order as the single-row lookups.
              _item_1 = new MStoreDataEntity(_tmpId,_tmpAscendingCursor,_tmpDescendingCursor,_tmpFolderName,_tmpLastSynchedDate,_tmpLineId,_tmpFullSyncComplete,_tmpVoiceMailOffset,_tmpVoiceMailQuota,_tmpCursorTimeStamp);
              _result.add(_item_1);
            }
            // Marked successful only after every row is mapped.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns an empty list because every column maps directly to an int, a String or a boxed
  // number, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
