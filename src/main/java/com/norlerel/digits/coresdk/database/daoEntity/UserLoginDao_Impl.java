/*
 * Stores, changes, removes and reads rows of the `user_login` table for coroutine callers, mapping
 * each column to a UserLoginEntity field. The constructor builds three statement adapters over one
 * shared RoomDatabase. Insert, delete and update each hand the entity to one adapter inside a
 * transaction run through CoroutinesRoom.execute, and the read path builds at most one entity from
 * a cursor. The column list appears in the insert SQL, both bind methods, the update SQL and the
 * cursor mapping, so a column added or reordered must be changed in all of them together.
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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Implements UserLoginDao as suspend-style methods: each takes a Continuation and returns Object,
 * so the row count, id or entity reaches the caller through the coroutine rather than the Java
 * return value.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserLoginDao_Impl implements UserLoginDao {
  // Database shared by all adapters and methods; it supplies the transactions and compiled
  // statements each call uses.
  private final RoomDatabase __db;

  // Adapter for insert; built once in the constructor and reused for every insert call.
  private final EntityInsertionAdapter<UserLoginEntity> __insertionAdapterOfUserLoginEntity;

  // Adapter that deletes by primary key only; the entity's other fields play no part in matching.
  private final EntityDeletionOrUpdateAdapter<UserLoginEntity> __deletionAdapterOfUserLoginEntity;

  // Adapter that rewrites every column of the row whose `_id` matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<UserLoginEntity> __updateAdapterOfUserLoginEntity;

  // All three adapters are created here against the same database, so they must exist before any
  // DAO method runs.
  public UserLoginDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserLoginEntity = new EntityInsertionAdapter<UserLoginEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL through nullif rather than stored as 0, and OR REPLACE makes
        // a row that clashes with an existing one replace it instead of failing.
        return "INSERT OR REPLACE INTO `user_login` (`_id`,`user_usn`,`daasAccessToken`,`deviceId`,`wrgEnumeration`,`channelUrl`,`pushToken`,`daasUrl`,`sessionId`,`clientId`,`user_logout_error`,`user_logout_status`,`daasRefreshToken`,`daasExpiryTime`,`daasTokenUpdateTime`,`daasTokenElapsedTime`,`freshLoginStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLoginEntity value) {
        // Placeholders are numbered from 1 and must follow the column order in the SQL above; for
        // example, position 14 is `daasExpiryTime`, so swapping two binds would silently store
        // values in the wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getUsn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsn());
        }
        if (value.getDaasAccessToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDaasAccessToken());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceId());
        }
        if (value.getWrgEnumeration() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getWrgEnumeration());
        }
        if (value.getChannelUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChannelUrl());
        }
        if (value.getPushToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPushToken());
        }
        if (value.getDaasUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDaasUrl());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSessionId());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getClientId());
        }
        if (value.getUserLogoutError() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserLogoutError());
        }
        if (value.getUserLogoutStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserLogoutStatus());
        }
        if (value.getDaasRefreshToken() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDaasRefreshToken());
        }
        // The nullable numeric fields are bound with bindLong, not bindString, so they are stored
        // as integers; null still maps to SQL NULL.
        if (value.getDaasExpiryTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getDaasExpiryTime());
        }
        if (value.getDaasTokenUpdateTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDaasTokenUpdateTime());
        }
        if (value.getDaasTokenElapsedTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getDaasTokenElapsedTime());
        }
        // freshLoginStatus has no null check, so it is always bound as a number.
        stmt.bindLong(17, value.getFreshLoginStatus());
      }
    };
    this.__deletionAdapterOfUserLoginEntity = new EntityDeletionOrUpdateAdapter<UserLoginEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the `_id` placeholder is bound, so a delete with an id that matches no row changes
        // nothing.
        return "DELETE FROM `user_login` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLoginEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserLoginEntity = new EntityDeletionOrUpdateAdapter<UserLoginEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict end this statement with an error instead of
        // replacing rows, unlike the insert adapter. The WHERE placeholder is the eighteenth,
        // after the seventeen SET values.
        return "UPDATE OR ABORT `user_login` SET `_id` = ?,`user_usn` = ?,`daasAccessToken` = ?,`deviceId` = ?,`wrgEnumeration` = ?,`channelUrl` = ?,`pushToken` = ?,`daasUrl` = ?,`sessionId` = ?,`clientId` = ?,`user_logout_error` = ?,`user_logout_status` = ?,`daasRefreshToken` = ?,`daasExpiryTime` = ?,`daasTokenUpdateTime` = ?,`daasTokenElapsedTime` = ?,`freshLoginStatus` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLoginEntity value) {
        // Positions 1 to 17 match the SET list in order; the id goes in twice, here as a new value
        // and again at the end for the WHERE clause.
        stmt.bindLong(1, value.getId());
        if (value.getUsn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsn());
        }
        if (value.getDaasAccessToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDaasAccessToken());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceId());
        }
        if (value.getWrgEnumeration() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getWrgEnumeration());
        }
        if (value.getChannelUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChannelUrl());
        }
        if (value.getPushToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPushToken());
        }
        if (value.getDaasUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDaasUrl());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSessionId());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getClientId());
        }
        if (value.getUserLogoutError() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserLogoutError());
        }
        if (value.getUserLogoutStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserLogoutStatus());
        }
        if (value.getDaasRefreshToken() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDaasRefreshToken());
        }
        if (value.getDaasExpiryTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getDaasExpiryTime());
        }
        if (value.getDaasTokenUpdateTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDaasTokenUpdateTime());
        }
        if (value.getDaasTokenElapsedTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getDaasTokenElapsedTime());
        }
        stmt.bindLong(17, value.getFreshLoginStatus());
        // Binds the WHERE `_id` with the same id as position 1, so the update keeps the key and
        // changes only the other columns of that row.
        stmt.bindLong(18, value.getId());
      }
    };
  }

  @Override
  public Object insert(final UserLoginEntity userLoginEntity,
      final Continuation<? super Long> continuation) {
    // Passing true asks Room to run the callable as a transaction on its transaction dispatcher
    // rather than on the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The transaction is marked successful only after the write returns; if the adapter
        // throws, endTransaction in the finally block rolls the write back.
        __db.beginTransaction();
        try {
          // Returns the row id SQLite assigned or kept for the inserted row, which is how a caller
          // learns the key when it passed an id of 0.
          long _result = __insertionAdapterOfUserLoginEntity.insertAndReturnId(userLoginEntity);
          // Must come before endTransaction, or the write would be rolled back even though no
          // error was thrown.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on both success and failure so the transaction is never left open on the
          // database.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final UserLoginEntity userLoginEntity,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle returns the number of rows deleted, so the result is 0 when no row has this id
          // and 1 when one does.
          _total += __deletionAdapterOfUserLoginEntity.handle(userLoginEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final UserLoginEntity userLoginEntity,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // Returns the count of rows updated; 0 means no row had this id and nothing was written.
          _total += __updateAdapterOfUserLoginEntity.handle(userLoginEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getUserLoginData(final Continuation<? super UserLoginEntity> continuation) {
    // No WHERE or ORDER BY clause, so the table is read in whatever order SQLite returns it, and
    // only the first row is used below.
    final String _sql = "SELECT * FROM user_login";
    // The statement is taken from Room's pool outside the callable and has no arguments to bind;
    // it is returned to the pool in the inner finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This signal is given to execute so that cancelling the coroutine can cancel the query; the
    // cursor query below is passed null, not this signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs as a transaction like the write methods, so the read sees one consistent state of the
    // table.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<UserLoginEntity>() {
      @Override
      public UserLoginEntity call() throws Exception {
        __db.beginTransaction();
        try {
          // The false argument asks Room not to copy the cursor into memory, so the cursor stays
          // tied to the open database until it is closed below.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column positions are looked up by name once, before reading the row, and a missing
            // column throws instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUsn = CursorUtil.getColumnIndexOrThrow(_cursor, "user_usn");
            final int _cursorIndexOfDaasAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "daasAccessToken");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _cursorIndexOfWrgEnumeration = CursorUtil.getColumnIndexOrThrow(_cursor, "wrgEnumeration");
            final int _cursorIndexOfChannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "channelUrl");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "pushToken");
            final int _cursorIndexOfDaasUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "daasUrl");
            final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
            final int _cursorIndexOfUserLogoutError = CursorUtil.getColumnIndexOrThrow(_cursor, "user_logout_error");
            final int _cursorIndexOfUserLogoutStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "user_logout_status");
            final int _cursorIndexOfDaasRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "daasRefreshToken");
            final int _cursorIndexOfDaasExpiryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "daasExpiryTime");
            final int _cursorIndexOfDaasTokenUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "daasTokenUpdateTime");
            final int _cursorIndexOfDaasTokenElapsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "daasTokenElapsedTime");
            final int _cursorIndexOfFreshLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "freshLoginStatus");
            final UserLoginEntity _result;
            // Only the first row is turned into an entity; any further rows in the table are
            // ignored.
            if (_cursor.moveToFirst()) {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpUsn;
              // Nullable text columns are checked with isNull first, so a stored NULL becomes a
              // null field rather than an empty string.
              if (_cursor.isNull(_cursorIndexOfUsn)) {
                _tmpUsn = null;
              } else {
                _tmpUsn = _cursor.getString(_cursorIndexOfUsn);
              }
              final String _tmpDaasAccessToken;
              if (_cursor.isNull(_cursorIndexOfDaasAccessToken)) {
                _tmpDaasAccessToken = null;
              } else {
                _tmpDaasAccessToken = _cursor.getString(_cursorIndexOfDaasAccessToken);
              }
              final String _tmpDeviceId;
              if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                _tmpDeviceId = null;
              } else {
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
              }
              final String _tmpWrgEnumeration;
              if (_cursor.isNull(_cursorIndexOfWrgEnumeration)) {
                _tmpWrgEnumeration = null;
              } else {
                _tmpWrgEnumeration = _cursor.getString(_cursorIndexOfWrgEnumeration);
              }
              final String _tmpChannelUrl;
              if (_cursor.isNull(_cursorIndexOfChannelUrl)) {
                _tmpChannelUrl = null;
              } else {
                _tmpChannelUrl = _cursor.getString(_cursorIndexOfChannelUrl);
              }
              final String _tmpPushToken;
              if (_cursor.isNull(_cursorIndexOfPushToken)) {
                _tmpPushToken = null;
              } else {
                _tmpPushToken = _cursor.getString(_cursorIndexOfPushToken);
              }
              final String _tmpDaasUrl;
              if (_cursor.isNull(_cursorIndexOfDaasUrl)) {
                _tmpDaasUrl = null;
              } else {
                _tmpDaasUrl = _cursor.getString(_cursorIndexOfDaasUrl);
              }
              final String _tmpSessionId;
              if (_cursor.isNull(_cursorIndexOfSessionId)) {
                _tmpSessionId = null;
              } else {
                _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
              }
              final String _tmpClientId;
              if (_cursor.isNull(_cursorIndexOfClientId)) {
                _tmpClientId = null;
              } else {
                _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
              }
              final String _tmpUserLogoutError;
              if (_cursor.isNull(_cursorIndexOfUserLogoutError)) {
                _tmpUserLogoutError = null;
              } else {
                _tmpUserLogoutError = _cursor.getString(_cursorIndexOfUserLogoutError);
              }
              final String _tmpUserLogoutStatus;
              if (_cursor.isNull(_cursorIndexOfUserLogoutStatus)) {
                _tmpUserLogoutStatus = null;
              } else {
                _tmpUserLogoutStatus = _cursor.getString(_cursorIndexOfUserLogoutStatus);
              }
              final String _tmpDaasRefreshToken;
              if (_cursor.isNull(_cursorIndexOfDaasRefreshToken)) {
                _tmpDaasRefreshToken = null;
              } else {
                _tmpDaasRefreshToken = _cursor.getString(_cursorIndexOfDaasRefreshToken);
              }
              // This column is read back as an Integer through getInt, while the insert and update
              // adapters bind it with bindLong.
              final Integer _tmpDaasExpiryTime;
              if (_cursor.isNull(_cursorIndexOfDaasExpiryTime)) {
                _tmpDaasExpiryTime = null;
              } else {
                _tmpDaasExpiryTime = _cursor.getInt(_cursorIndexOfDaasExpiryTime);
              }
              final String _tmpDaasTokenUpdateTime;
              if (_cursor.isNull(_cursorIndexOfDaasTokenUpdateTime)) {
                _tmpDaasTokenUpdateTime = null;
              } else {
                _tmpDaasTokenUpdateTime = _cursor.getString(_cursorIndexOfDaasTokenUpdateTime);
              }
              final Integer _tmpDaasTokenElapsedTime;
              if (_cursor.isNull(_cursorIndexOfDaasTokenElapsedTime)) {
                _tmpDaasTokenElapsedTime = null;
              } else {
                _tmpDaasTokenElapsedTime = _cursor.getInt(_cursorIndexOfDaasTokenElapsedTime);
              }
              final int _tmpFreshLoginStatus;
              // Like `_id`, this column is read without an isNull check because the entity keeps
              // it as a primitive int.
              _tmpFreshLoginStatus = _cursor.getInt(_cursorIndexOfFreshLoginStatus);
              _result = new UserLoginEntity(_tmpId,_tmpUsn,_tmpDaasAccessToken,_tmpDeviceId,_tmpWrgEnumeration,_tmpChannelUrl,_tmpPushToken,_tmpDaasUrl,_tmpSessionId,_tmpClientId,_tmpUserLogoutError,_tmpUserLogoutStatus,_tmpDaasRefreshToken,_tmpDaasExpiryTime,_tmpDaasTokenUpdateTime,_tmpDaasTokenElapsedTime,_tmpFreshLoginStatus);
            } else {
              // An empty table gives a null entity, so callers must handle null rather than expect
              // an exception.
              _result = null;
            }
            // Marked successful before returning, even when no row was found, so the read-only
            // transaction still ends normally.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closing the cursor and releasing the pooled statement happen even if building the
            // entity throws, and always before the transaction ends in the outer finally block.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every field here is stored and read with plain SQLite text and
  // integer types, so this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
