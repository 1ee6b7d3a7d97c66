/*
 * Looks up one row of the cnam table by phone number and builds a CNameEntity from it. The read
 * goes through Room's coroutine bridge, so the caller suspends instead of blocking. The query is
 * built and bound on the calling thread, then runs inside a transaction on Room's executor. The
 * cursor and the pooled query are both freed in finally blocks before the transaction ends.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class CNameDao_Impl implements CNameDao {
  private final RoomDatabase db;

  public CNameDao_Impl(RoomDatabase db) {
    this.db = db;
  }

  @Override
  public Object getCName(final String phone_number, Continuation<? super CNameEntity> continuation) {
    final String _sql = "SELECT * FROM cnam WHERE phone_number= ?";
    // Borrows a pooled query sized for one bind argument. It must be handed back with release()
    // after the cursor closes, which the inner finally does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phone number binds SQL NULL, and phone_number = NULL is never true, so that lookup
    // matches no row and the result is null.
    if (phone_number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone_number);
    }
    // Lets cancelling the suspended caller abort the SQLite query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<CNameEntity>() {
      @Override
      public CNameEntity call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            // Column indexes are resolved by name once, before any row is read. A missing column
            // throws instead of reading the wrong one.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
            final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_name");
            final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
            final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "lineid");
            final CNameEntity _result;
            // Only the first row is mapped, and any other rows with the same number are ignored.
            // The query has no ORDER BY, so which row comes first is up to SQLite.
            if(_cursor.moveToFirst()) {
              final Integer _tmpId;
              // Each column goes through isNull first, so SQL NULL reaches the entity as Java null
              // rather than 0.
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getInt(_cursorIndexOfId);
              }
              final String _tmpPhone_number;
              if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                _tmpPhone_number = null;
              } else {
                _tmpPhone_number = _cursor.getString(_cursorIndexOfPhoneNumber);
              }
              final String _tmpServer_name;
              if (_cursor.isNull(_cursorIndexOfServerName)) {
                _tmpServer_name = null;
              } else {
                _tmpServer_name = _cursor.getString(_cursorIndexOfServerName);
              }
              final Long _tmpModified_date;
              if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
                _tmpModified_date = null;
              } else {
                _tmpModified_date = _cursor.getLong(_cursorIndexOfModifiedDate);
              }
              final String _tmpLineid;
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _tmpLineid = null;
              } else {
                _tmpLineid = _cursor.getString(_cursorIndexOfLineId);
              }
              _result = new CNameEntity(_tmpId,_tmpPhone_number,_tmpServer_name,_tmpModified_date,_tmpLineid);
            } else {
              _result = null;
            }
            // Marked successful only after mapping finishes. An exception while reading skips this
            // line, and endTransaction then ends the transaction without a commit.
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

  // Empty because every column maps to Integer, Long or String, none of which needs a type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
