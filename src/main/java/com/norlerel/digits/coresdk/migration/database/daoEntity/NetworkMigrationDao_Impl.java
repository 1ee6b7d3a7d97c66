/*
 * Implements NetworkMigrationDao for the `network_migration` table, which holds an `_id` and four
 * integer columns (token, settings, sync, db_migration). The constructor builds one insert
 * adapter, one delete adapter and one update adapter, and these are reused by every call. Each
 * public method wraps its work in a Callable run by CoroutinesRoom.execute inside a transaction,
 * and the result goes back through the Kotlin continuation. getNetworkMigration reads only the
 * first row it gets and yields null when the table is empty.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity;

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

@SuppressWarnings("unchecked")
public final class NetworkMigrationDao_Impl implements NetworkMigrationDao {
  /**
   * The database that every adapter is bound to; each transaction in this class is begun and ended
   * on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor, so the INSERT text is prepared once and reused across inserts.
   */
  private final EntityInsertionAdapter<NetworkMigrationEntity> __insertionAdapterOfNetworkMigrationEntity;

  private final EntityDeletionOrUpdateAdapter<NetworkMigrationEntity> __deletionAdapterOfNetworkMigrationEntity;

  private final EntityDeletionOrUpdateAdapter<NetworkMigrationEntity> __updateAdapterOfNetworkMigrationEntity;

  public NetworkMigrationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNetworkMigrationEntity = new EntityInsertionAdapter<NetworkMigrationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh _id; any other id is
        // stored as given. OR REPLACE makes a row with an existing _id replace that row, as the
        // DAO's REPLACE declares.
        return "INSERT OR REPLACE INTO `network_migration` (`_id`,`token`,`settings`,`sync`,`db_migration`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkMigrationEntity value) {
        // Bind indexes 1 to 5 follow the column order in the INSERT text above; reordering one
        // side without the other stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getToken());
        stmt.bindLong(3, value.getSettings());
        stmt.bindLong(4, value.getSync());
        stmt.bindLong(5, value.getDb_migration());
      }
    };
    // Deletion matches on `_id` alone, so the other fields of the passed entity have no effect on
    // which row is removed.
    this.__deletionAdapterOfNetworkMigrationEntity = new EntityDeletionOrUpdateAdapter<NetworkMigrationEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `network_migration` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkMigrationEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNetworkMigrationEntity = new EntityDeletionOrUpdateAdapter<NetworkMigrationEntity>(__db) {
      @Override
      public String createQuery() {
        // `_id` is bound both as a new value and as the WHERE key, so an update rewrites a row's
        // id with the same value and cannot move a row to a new id. OR ABORT makes a constraint
        // violation abort the statement with an exception instead of replacing rows.
        return "UPDATE OR ABORT `network_migration` SET `_id` = ?,`token` = ?,`settings` = ?,`sync` = ?,`db_migration` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkMigrationEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getToken());
        stmt.bindLong(3, value.getSettings());
        stmt.bindLong(4, value.getSync());
        stmt.bindLong(5, value.getDb_migration());
        // Parameter 6 is the WHERE key. An entity with id 3 updates row 3; if no row 3 exists,
        // handle returns 0 and nothing changes.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public Object insert(final NetworkMigrationEntity networkMigrationEntity,
      Continuation<? super Long> continuation) {
    // The `true` flag asks for the Callable to run in a transaction off the caller's thread. The
    // Object return follows the Kotlin suspend convention: either the result or a suspension
    // marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the row id of the written row. For an id of 0 this is the id SQLite assigned,
          // which callers need in order to address the row later.
          long _result = __insertionAdapterOfNetworkMigrationEntity.insertAndReturnId(networkMigrationEntity);
          // This only marks the transaction for commit, and endTransaction then commits. An
          // exception thrown earlier skips this line, so endTransaction rolls back instead.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final NetworkMigrationEntity networkMigrationEntity,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // handle returns the number of rows affected, so the result is 1 when a row with the
        // entity's id was deleted and 0 when none matched.
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__deletionAdapterOfNetworkMigrationEntity.handle(networkMigrationEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final NetworkMigrationEntity networkMigrationEntity,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Same counting as delete: 0 means no row had the entity's `_id`, and that case is not
        // raised as an error.
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfNetworkMigrationEntity.handle(networkMigrationEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getNetworkMigration(
      Continuation<? super NetworkMigrationEntity> continuation) {
    final String _sql = "SELECT * FROM network_migration";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<NetworkMigrationEntity>() {
      @Override
      public NetworkMigrationEntity call() throws Exception {
        // Even this read runs in a transaction, matching the `true` flag passed to execute.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column indexes are resolved by name, and an exception is thrown if the table lacks
            // any expected column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "settings");
            final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
            final int _cursorIndexOfDbMigration = CursorUtil.getColumnIndexOrThrow(_cursor, "db_migration");
            final NetworkMigrationEntity _result;
            // Only the first row is mapped. With no ORDER BY, SQLite picks which row comes first
            // when several exist, and an empty table yields null.
            if(_cursor.moveToFirst()) {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final int _tmpToken;
              _tmpToken = _cursor.getInt(_cursorIndexOfToken);
              final int _tmpSettings;
              _tmpSettings = _cursor.getInt(_cursorIndexOfSettings);
              final int _tmpSync;
              _tmpSync = _cursor.getInt(_cursorIndexOfSync);
              final int _tmpDb_migration;
              _tmpDb_migration = _cursor.getInt(_cursorIndexOfDbMigration);
              _result = new NetworkMigrationEntity(_tmpId,_tmpToken,_tmpSettings,_tmpSync,_tmpDb_migration);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closing the cursor and releasing the pooled query happen in finally, so they also
            // run when mapping throws.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * No type converters are needed, because every column maps to an int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
