/*
 * Stores one row per msisdn in local_migration, each holding four integer fields. It offers
 * insert-or-replace, delete and update keyed on msisdn, plus reads of all rows or a single row.
 * Three adapters built in the constructor each pair a SQL statement with a bind method that copies
 * an entity's fields into the placeholders. The write methods run these adapters inside a
 * transaction. Every method suspends the caller through Room's coroutine bridge, commits only
 * after its statement or cursor mapping completes, and ends the transaction in finally either way.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class LocalMigrationDao_Impl implements LocalMigrationDao {
  private final RoomDatabase db;

  // Used only by insert. Room compiles its statement once and reuses it across calls.
  private final EntityInsertionAdapter<LocalMigrationEntity> __insertionAdapterOfLocalMigrationEntity;

  private final EntityDeletionOrUpdateAdapter<LocalMigrationEntity> __deletionAdapterOfLocalMigrationEntity;

  private final EntityDeletionOrUpdateAdapter<LocalMigrationEntity> __updateAdapterOfLocalMigrationEntity;

  public LocalMigrationDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfLocalMigrationEntity = new EntityInsertionAdapter<LocalMigrationEntity>(db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row with the same msisdn is removed and this one is inserted in its
        // place, as the DAO's REPLACE declares.
        return "INSERT OR REPLACE INTO `local_migration` (`msisdn`,`messaging`,`call`,`voicemail`,`greeting`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalMigrationEntity value) {
        // Binding order matches the column list: msisdn is placeholder one, then messaging, call,
        // voicemail and greeting fill placeholders two to five.
        if (value.getMsisdn() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMsisdn());
        }
        // The int getters widen to long for bindLong without any loss.
        stmt.bindLong(2, value.getMessaging());
        stmt.bindLong(3, value.getCall());
        stmt.bindLong(4, value.getVoicemail());
        stmt.bindLong(5, value.getGreeting());
      }
    };
    this.__deletionAdapterOfLocalMigrationEntity = new EntityDeletionOrUpdateAdapter<LocalMigrationEntity>(db) {
      @Override
      public String createQuery() {
        // Rows are matched on msisdn alone; the other four fields of the passed entity play no
        // part.
        return "DELETE FROM `local_migration` WHERE `msisdn` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalMigrationEntity value) {
        if (value.getMsisdn() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMsisdn());
        }
      }
    };
    this.__updateAdapterOfLocalMigrationEntity = new EntityDeletionOrUpdateAdapter<LocalMigrationEntity>(db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement and undoes its changes if it breaks a constraint,
        // and the error reaches the caller. msisdn is both set and matched from the same getter,
        // so the update rewrites the four integer fields of an existing row and leaves its key
        // unchanged.
        return "UPDATE OR ABORT `local_migration` SET `msisdn` = ?,`messaging` = ?,`call` = ?,`voicemail` = ?,`greeting` = ? WHERE `msisdn` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalMigrationEntity value) {
        if (value.getMsisdn() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMsisdn());
        }
        stmt.bindLong(2, value.getMessaging());
        stmt.bindLong(3, value.getCall());
        stmt.bindLong(4, value.getVoicemail());
        stmt.bindLong(5, value.getGreeting());
        // Placeholder six is the WHERE value. A null msisdn binds NULL here, so no row matches and
        // the update reports 0.
        if (value.getMsisdn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMsisdn());
        }
      }
    };
  }

  @Override
  public Object insert(final LocalMigrationEntity localMigrationEntity,
      Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        db.beginTransaction();
        try {
          // Returns the SQLite rowid of the row just written. When an existing msisdn is replaced,
          // the old row is removed first, and the id returned is that of the new row.
          long _result = __insertionAdapterOfLocalMigrationEntity.insertAndReturnId(localMigrationEntity);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final LocalMigrationEntity localMigrationEntity,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns how many rows were deleted, so 0 means no row had this msisdn.
          int _total = 0;
          _total +=__deletionAdapterOfLocalMigrationEntity.handle(localMigrationEntity);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final LocalMigrationEntity localMigrationEntity,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        db.beginTransaction();
        try {
          int _total = 0;
          // A result of 0 means no row matched the entity's msisdn. The update does not insert a
          // missing row.
          _total +=__updateAdapterOfLocalMigrationEntity.handle(localMigrationEntity);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getLocalMigration(Continuation<? super List<LocalMigrationEntity>> continuation) {
    final String _sql = "SELECT * FROM local_migration";
    // No bind arguments, so the query returns every row in the table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<List<LocalMigrationEntity>>() {
      @Override
      public List<LocalMigrationEntity> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            final int _cursorIndexOfMessaging = CursorUtil.getColumnIndexOrThrow(_cursor, "messaging");
            final int _cursorIndexOfCall = CursorUtil.getColumnIndexOrThrow(_cursor, "call");
            final int _cursorIndexOfVoicemail = CursorUtil.getColumnIndexOrThrow(_cursor, "voicemail");
            final int _cursorIndexOfGreeting = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting");
            // Presized from the row count, so an empty table yields an empty list rather than
            // null.
            final List<LocalMigrationEntity> _result = new ArrayList<LocalMigrationEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final LocalMigrationEntity _item;
              final String _tmpMsisdn;
              // Only msisdn is checked for NULL. The four integer columns are read straight into
              // primitive ints.
              if (_cursor.isNull(_cursorIndexOfMsisdn)) {
                _tmpMsisdn = null;
              } else {
                _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
              }
              final int _tmpMessaging;
              _tmpMessaging = _cursor.getInt(_cursorIndexOfMessaging);
              final int _tmpCall;
              _tmpCall = _cursor.getInt(_cursorIndexOfCall);
              final int _tmpVoicemail;
              _tmpVoicemail = _cursor.getInt(_cursorIndexOfVoicemail);
              final int _tmpGreeting;
              _tmpGreeting = _cursor.getInt(_cursorIndexOfGreeting);
              _item = new LocalMigrationEntity(_tmpMsisdn,_tmpMessaging,_tmpCall,_tmpVoicemail,_tmpGreeting);
              _result.add(_item);
            }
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

  @Override
  public Object getLocalMigrationByMSISDN(final String msisdn,
      Continuation<? super LocalMigrationEntity> continuation) {
    final String _sql = "SELECT * FROM local_migration WHERE msisdn= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null msisdn binds SQL NULL, which matches no row, so the result is null.
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<LocalMigrationEntity>() {
      @Override
      public LocalMigrationEntity call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            final int _cursorIndexOfMessaging = CursorUtil.getColumnIndexOrThrow(_cursor, "messaging");
            final int _cursorIndexOfCall = CursorUtil.getColumnIndexOrThrow(_cursor, "call");
            final int _cursorIndexOfVoicemail = CursorUtil.getColumnIndexOrThrow(_cursor, "voicemail");
            final int _cursorIndexOfGreeting = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting");
            final LocalMigrationEntity _result;
            // Only the first matching row is mapped. When nothing matches, the result is null.
            if(_cursor.moveToFirst()) {
              final String _tmpMsisdn;
              if (_cursor.isNull(_cursorIndexOfMsisdn)) {
                _tmpMsisdn = null;
              } else {
                _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
              }
              final int _tmpMessaging;
              _tmpMessaging = _cursor.getInt(_cursorIndexOfMessaging);
              final int _tmpCall;
              _tmpCall = _cursor.getInt(_cursorIndexOfCall);
              final int _tmpVoicemail;
              _tmpVoicemail = _cursor.getInt(_cursorIndexOfVoicemail);
              final int _tmpGreeting;
              _tmpGreeting = _cursor.getInt(_cursorIndexOfGreeting);
              _result = new LocalMigrationEntity(_tmpMsisdn,_tmpMessaging,_tmpCall,_tmpVoicemail,_tmpGreeting);
            } else {
              _result = null;
            }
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

  // Empty because no column here needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
