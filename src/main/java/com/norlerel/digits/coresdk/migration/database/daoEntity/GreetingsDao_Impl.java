/*
 * Reads and soft-deletes rows of the greetings table for one line id; no method removes rows. Two
 * reusable UPDATE statements set is_deleted to 1, either for every greeting on a line or only for
 * those dated after a given value. The SELECT returns a line's active greetings that are not
 * flagged, so flagged rows drop out of its results. Each method suspends the caller through Room's
 * coroutine bridge and runs its SQL in an explicit transaction on Room's executor. Each one
 * commits only after its statement or row mapping succeeds.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class GreetingsDao_Impl implements GreetingsDao {
  private final RoomDatabase db;

  // Compiled once and reused across calls. acquire() hands out the shared statement, or a fresh
  // one if that is already in use, and every acquire must be followed by release().
  private final SharedSQLiteStatement __preparedStmtOfBulkUpdateGreetings;

  // Same reuse rules as the bulk statement, but with no date bound, so it flags every greeting on
  // the line.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMigratedGreeting;

  public GreetingsDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__preparedStmtOfBulkUpdateGreetings = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // The date test is strictly greater-than. With date 1000, a row dated 1000 stays and a row
        // dated 1001 is flagged. Rows whose date is NULL never match.
        final String _query = "UPDATE greetings set is_deleted = 1 WHERE date> ? AND custom_lineid= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMigratedGreeting = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE greetings set is_deleted = 1 WHERE custom_lineid= ?";
        return _query;
      }
    };
  }

  @Override
  public Object bulkUpdateGreetings(final long date, final String lineId,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired inside the callable, so binding, executing and releasing all happen on the
        // executor thread that runs the update.
        final SupportSQLiteStatement _stmt = __preparedStmtOfBulkUpdateGreetings.acquire();
        int _argIndex = 1;
        // Arguments bind by position in query order: date goes to the first placeholder and lineId
        // to the second.
        _stmt.bindLong(_argIndex, date);
        _argIndex = 2;
        // A null lineId binds SQL NULL, and custom_lineid = NULL is never true, so the update
        // touches no row.
        if (lineId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lineId);
        }
        db.beginTransaction();
        try {
          // The count of changed rows is discarded. The caller only learns that the update
          // finished without an exception.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // The transaction ends before the statement returns to the pool. Both steps run even
          // when the update throws, so a failed call neither leaves the transaction open nor keeps
          // the statement checked out.
          db.endTransaction();
          __preparedStmtOfBulkUpdateGreetings.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object updateMigratedGreeting(final String lineId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Unlike bulkUpdateGreetings there is no date limit. Every greeting on this line is
        // flagged, including inactive ones and ones already flagged.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMigratedGreeting.acquire();
        int _argIndex = 1;
        if (lineId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lineId);
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          __preparedStmtOfUpdateMigratedGreeting.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getUnMigratedGreetings(final String lineId,
      Continuation<? super List<GreetingsEntity>> continuation) {
    // A greeting is returned only if all three tests hold: active, not flagged deleted, and on the
    // given line. An is_active or is_deleted value of NULL fails its test.
    final String _sql = "SELECT * FROM greetings WHERE is_deleted = 0 AND custom_lineid= ? AND is_active = 1";
    // Pooled one-argument query. It is bound here on the caller's thread and released in the
    // callable's finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    // Cancelling the suspended caller aborts the running query through this signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<List<GreetingsEntity>>() {
      @Override
      public List<GreetingsEntity> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            // Indexes for all 14 columns are resolved by name once, before the loop. An absent
            // column throws rather than shifting values into the wrong fields.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
            final int _cursorIndexOfPayloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "payload_type");
            final int _cursorIndexOfPayloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "payload_url");
            final int _cursorIndexOfCustomLineid = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_lineid");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCustomObjectid = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_objectid");
            // Presized from the row count. With no matching rows the loop never runs, and an empty
            // list is returned, never null.
            final List<GreetingsEntity> _result = new ArrayList<GreetingsEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each matching row once.
            // Rows come in SQLite's order, since the query has no ORDER BY.
            while(_cursor.moveToNext()) {
              final GreetingsEntity _item;
              final Integer _tmpId;
              // Each column is checked with isNull first, so SQL NULL becomes Java null in the
              // boxed field instead of 0.
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getInt(_cursorIndexOfId);
              }
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfType);
              }
              final Long _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
              final Integer _tmpDuration;
              if (_cursor.isNull(_cursorIndexOfDuration)) {
                _tmpDuration = null;
              } else {
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
              }
              final String _tmpMessage_id;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessage_id = null;
              } else {
                _tmpMessage_id = _cursor.getString(_cursorIndexOfMessageId);
              }
              final Integer _tmpIs_active;
              if (_cursor.isNull(_cursorIndexOfIsActive)) {
                _tmpIs_active = null;
              } else {
                _tmpIs_active = _cursor.getInt(_cursorIndexOfIsActive);
              }
              final String _tmpFile_path;
              if (_cursor.isNull(_cursorIndexOfFilePath)) {
                _tmpFile_path = null;
              } else {
                _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
              }
              final String _tmpResource_url;
              if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                _tmpResource_url = null;
              } else {
                _tmpResource_url = _cursor.getString(_cursorIndexOfResourceUrl);
              }
              final String _tmpPayload_type;
              if (_cursor.isNull(_cursorIndexOfPayloadType)) {
                _tmpPayload_type = null;
              } else {
                _tmpPayload_type = _cursor.getString(_cursorIndexOfPayloadType);
              }
              final String _tmpPayload_url;
              if (_cursor.isNull(_cursorIndexOfPayloadUrl)) {
                _tmpPayload_url = null;
              } else {
                _tmpPayload_url = _cursor.getString(_cursorIndexOfPayloadUrl);
              }
              final String _tmpCustom_lineid;
              if (_cursor.isNull(_cursorIndexOfCustomLineid)) {
                _tmpCustom_lineid = null;
              } else {
                _tmpCustom_lineid = _cursor.getString(_cursorIndexOfCustomLineid);
              }
              final Integer _tmpIs_deleted;
              if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                _tmpIs_deleted = null;
              } else {
                _tmpIs_deleted = _cursor.getInt(_cursorIndexOfIsDeleted);
              }
              final String _tmpCustom_objectid;
              if (_cursor.isNull(_cursorIndexOfCustomObjectid)) {
                _tmpCustom_objectid = null;
              } else {
                _tmpCustom_objectid = _cursor.getString(_cursorIndexOfCustomObjectid);
              }
              // Arguments must follow the entity constructor's order exactly. Swapping two fields
              // of the same type, such as two Strings, would still compile but put data in the
              // wrong fields.
              _item = new GreetingsEntity(_tmpId,_tmpName,_tmpType,_tmpDate,_tmpDuration,_tmpMessage_id,_tmpIs_active,_tmpFile_path,_tmpResource_url,_tmpPayload_type,_tmpPayload_url,_tmpCustom_lineid,_tmpIs_deleted,_tmpCustom_objectid);
              _result.add(_item);
            }
            // Marked successful only after every row is mapped. A failure partway through the loop
            // ends the transaction without a commit, and the cursor and query are still freed.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  // Empty since every column maps to Integer, Long or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
