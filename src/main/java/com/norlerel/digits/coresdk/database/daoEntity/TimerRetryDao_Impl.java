/*
 * Reads and writes rows of the timer_retry table for the TimerRetryDao interface, on top of a
 * RoomDatabase passed in at construction. The constructor builds three reusable statement
 * adapters; insert, delete and update each hand one entity to an adapter inside a write
 * transaction run through CoroutinesRoom, and the result arrives through the supplied
 * continuation. The two lookups bind a single string argument into a pooled RoomSQLiteQuery, walk
 * the cursor, and build TimerRetryEntity objects column by column. All five operations share the
 * one database handle and open and close their own transaction.
 */
package com.norlerel.digits.coresdk.database.daoEntity;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class TimerRetryDao_Impl implements TimerRetryDao {
  /**
   * Shared by every adapter and every operation; transactions begun on it in the callables are
   * always ended in a finally block.
   */
  private final RoomDatabase db;

  /**
   * Holds the compiled INSERT so repeated inserts reuse one statement rather than preparing SQL
   * each call.
   */
  private final EntityInsertionAdapter<TimerRetryEntity> __insertionAdapterOfTimerRetryEntity;

  /**
   * Deletes by primary key only, so only the entity's id matters to it.
   */
  private final EntityDeletionOrUpdateAdapter<TimerRetryEntity> __deletionAdapterOfTimerRetryEntity;

  /**
   * Rewrites all eight columns of the row whose _id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<TimerRetryEntity> __updateAdapterOfTimerRetryEntity;

  public TimerRetryDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfTimerRetryEntity = new EntityInsertionAdapter<TimerRetryEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of an id of 0, while any nonzero id is written as
        // given; OR ABORT makes a constraint conflict, such as a duplicate _id, throw instead of
        // replacing the row.
        return "INSERT OR ABORT INTO `timer_retry` (`_id`,`device_config_id`,`device_config_version`,`timerId`,`timerType`,`retryCount`,`time`,`last_refresh_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimerRetryEntity value) {
        // Placeholder numbers follow the column order in the query: _id is 1, device_config_id is
        // 2, and so on up to last_refresh_time at 8.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDeviceConfigId());
        // Nullable fields are checked before binding because bindString and bindLong take a value,
        // so a null field has to go through bindNull to reach the column as SQL NULL.
        if (value.getDeviceConfigVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceConfigVersion());
        }
        if (value.getTimerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTimerId());
        }
        if (value.getTimerType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTimerType());
        }
        if (value.getRetryCount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRetryCount());
        }
        if (value.getTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTime());
        }
        if (value.getLastRefreshTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastRefreshTime());
        }
      }
    };
    this.__deletionAdapterOfTimerRetryEntity = new EntityDeletionOrUpdateAdapter<TimerRetryEntity>(__db) {
      @Override
      public String createQuery() {
        // One placeholder, filled from the entity's id in bind below.
        return "DELETE FROM `timer_retry` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimerRetryEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTimerRetryEntity = new EntityDeletionOrUpdateAdapter<TimerRetryEntity>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: once as a new value for _id and once in the WHERE clause, so the
        // row is located by the entity's current id and keeps that same id.
        return "UPDATE OR ABORT `timer_retry` SET `_id` = ?,`device_config_id` = ?,`device_config_version` = ?,`timerId` = ?,`timerType` = ?,`retryCount` = ?,`time` = ?,`last_refresh_time` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimerRetryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDeviceConfigId());
        if (value.getDeviceConfigVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceConfigVersion());
        }
        if (value.getTimerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTimerId());
        }
        if (value.getTimerType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTimerType());
        }
        if (value.getRetryCount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRetryCount());
        }
        if (value.getTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTime());
        }
        if (value.getLastRefreshTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastRefreshTime());
        }
        // Fills the ninth placeholder, the WHERE _id, with the same id bound at position 1.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  @Override
  public Object insert(final TimerRetryEntity timerRetryEntity,
      Continuation<? super Long> continuation) {
    // The true flag asks CoroutinesRoom to run the callable in a transaction context, and the call
    // suspends until the callable finishes on a background thread.
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        db.beginTransaction();
        try {
          // insertAndReturnId gives back the row id SQLite assigned to the new row; a conflict
          // throws before setTransactionSuccessful, so the finally block ends the transaction
          // without committing.
          long _result = __insertionAdapterOfTimerRetryEntity.insertAndReturnId(timerRetryEntity);
          // Marks the work for commit; endTransaction in the finally block commits only if this
          // line was reached.
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final TimerRetryEntity timerRetryEntity,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns how many rows were removed, so a caller gets 0 when no row has the
          // entity's id and 1 when one did.
          int _total = __deletionAdapterOfTimerRetryEntity.handle(timerRetryEntity);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final TimerRetryEntity timerRetryEntity,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        db.beginTransaction();
        try {
          // Returns the count of rows changed; 0 means no row matched the entity's id and nothing
          // was written.
          int _total = __updateAdapterOfTimerRetryEntity.handle(timerRetryEntity);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllTimerRetryConfig(final String deviceConfigVersion,
      Continuation<? super List<TimerRetryEntity>> continuation) {
    // A NULL argument compares with = and matches no rows, because NULL = NULL is not true in SQL,
    // so a null version yields an empty list.
    final String _sql = "SELECT * FROM timer_retry WHERE device_config_version= ?";
    // Takes a query object from Room's pool sized for one argument; it is handed back with release
    // in the inner finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceConfigVersion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceConfigVersion);
    }
    // Passed to execute so that cancelling the calling coroutine can cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<List<TimerRetryEntity>>() {
      @Override
      public List<TimerRetryEntity> call() throws Exception {
        db.beginTransaction();
        try {
          // The false argument leaves the result uncopied, so the cursor reads straight from the
          // database while the transaction is open.
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            // Indices are looked up by name once, before the loop, so the loop reads by position;
            // getColumnIndexOrThrow throws if the table lacks a column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfDeviceConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_config_id");
            final int _cursorIndexOfDeviceConfigVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_config_version");
            final int _cursorIndexOfTimerId = CursorUtil.getColumnIndexOrThrow(_cursor, "timerId");
            final int _cursorIndexOfTimerType = CursorUtil.getColumnIndexOrThrow(_cursor, "timerType");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfLastRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_refresh_time");

            // Presized to the row count; with no matching rows the method returns an empty list,
            // never null.
            final List<TimerRetryEntity> _result = new ArrayList<TimerRetryEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TimerRetryEntity _item;
              final int _tmpId;
              // _id and device_config_id are read without a null check and go into int fields,
              // unlike the six nullable columns that follow.
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final int _tmpDeviceConfigId;
              _tmpDeviceConfigId = _cursor.getInt(_cursorIndexOfDeviceConfigId);
              final String _tmpDeviceConfigVersion;
              // isNull is checked first because getString and getInt do not distinguish a stored
              // NULL, so a NULL becomes a null field rather than 0 or an empty value.
              if (_cursor.isNull(_cursorIndexOfDeviceConfigVersion)) {
                _tmpDeviceConfigVersion = null;
              } else {
                _tmpDeviceConfigVersion = _cursor.getString(_cursorIndexOfDeviceConfigVersion);
              }
              final Integer _tmpTimerId;
              if (_cursor.isNull(_cursorIndexOfTimerId)) {
                _tmpTimerId = null;
              } else {
                _tmpTimerId = _cursor.getInt(_cursorIndexOfTimerId);
              }
              final String _tmpTimerType;
              if (_cursor.isNull(_cursorIndexOfTimerType)) {
                _tmpTimerType = null;
              } else {
                _tmpTimerType = _cursor.getString(_cursorIndexOfTimerType);
              }
              final Integer _tmpRetryCount;
              if (_cursor.isNull(_cursorIndexOfRetryCount)) {
                _tmpRetryCount = null;
              } else {
                _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
              }
              final String _tmpTime;
              if (_cursor.isNull(_cursorIndexOfTime)) {
                _tmpTime = null;
              } else {
                _tmpTime = _cursor.getString(_cursorIndexOfTime);
              }
              final String _tmpLastRefreshTime;
              if (_cursor.isNull(_cursorIndexOfLastRefreshTime)) {
                _tmpLastRefreshTime = null;
              } else {
                _tmpLastRefreshTime = _cursor.getString(_cursorIndexOfLastRefreshTime);
              }
              // Constructor arguments follow the same column order used by the insert and update
              // statements.
              _item = new TimerRetryEntity(_tmpId,_tmpDeviceConfigId,_tmpDeviceConfigVersion,_tmpTimerId,_tmpTimerType,_tmpRetryCount,_tmpTime,_tmpLastRefreshTime);
              _result.add(_item);
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closing the cursor and releasing the pooled query happen whether reading succeeds or
            // throws.
            _cursor.close();
            _statement.release();
          }
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getTimerRetry(final String timerType,
      Continuation<? super TimerRetryEntity> continuation) {
    // Matches by timerType only; several rows can share a type, and this query has no ordering
    // clause.
    final String _sql = "SELECT * FROM timer_retry WHERE timerType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (timerType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timerType);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<TimerRetryEntity>() {
      @Override
      public TimerRetryEntity call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfDeviceConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_config_id");
            final int _cursorIndexOfDeviceConfigVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_config_version");
            final int _cursorIndexOfTimerId = CursorUtil.getColumnIndexOrThrow(_cursor, "timerId");
            final int _cursorIndexOfTimerType = CursorUtil.getColumnIndexOrThrow(_cursor, "timerType");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfLastRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_refresh_time");
            final TimerRetryEntity _result;
            // Only the first row is turned into an entity, so when several rows match, whichever
            // the cursor returns first wins and the rest are ignored.
            if(_cursor.moveToFirst()) {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final int _tmpDeviceConfigId;
              _tmpDeviceConfigId = _cursor.getInt(_cursorIndexOfDeviceConfigId);
              final String _tmpDeviceConfigVersion;
              if (_cursor.isNull(_cursorIndexOfDeviceConfigVersion)) {
                _tmpDeviceConfigVersion = null;
              } else {
                _tmpDeviceConfigVersion = _cursor.getString(_cursorIndexOfDeviceConfigVersion);
              }
              final Integer _tmpTimerId;
              if (_cursor.isNull(_cursorIndexOfTimerId)) {
                _tmpTimerId = null;
              } else {
                _tmpTimerId = _cursor.getInt(_cursorIndexOfTimerId);
              }
              final String _tmpTimerType;
              if (_cursor.isNull(_cursorIndexOfTimerType)) {
                _tmpTimerType = null;
              } else {
                _tmpTimerType = _cursor.getString(_cursorIndexOfTimerType);
              }
              final Integer _tmpRetryCount;
              if (_cursor.isNull(_cursorIndexOfRetryCount)) {
                _tmpRetryCount = null;
              } else {
                _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
              }
              final String _tmpTime;
              if (_cursor.isNull(_cursorIndexOfTime)) {
                _tmpTime = null;
              } else {
                _tmpTime = _cursor.getString(_cursorIndexOfTime);
              }
              final String _tmpLastRefreshTime;
              if (_cursor.isNull(_cursorIndexOfLastRefreshTime)) {
                _tmpLastRefreshTime = null;
              } else {
                _tmpLastRefreshTime = _cursor.getString(_cursorIndexOfLastRefreshTime);
              }
              _result = new TimerRetryEntity(_tmpId,_tmpDeviceConfigId,_tmpDeviceConfigVersion,_tmpTimerId,_tmpTimerType,_tmpRetryCount,_tmpTime,_tmpLastRefreshTime);
            } else {
              // No matching row, including a null timerType, gives a null result rather than an
              // exception.
              _result = null;
            }
            // A read-only transaction is still marked successful so endTransaction finishes it
            // normally.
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

  /**
   * Returns an empty list because no column in this DAO needs a type converter: each field maps
   * directly to an integer or string column.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
