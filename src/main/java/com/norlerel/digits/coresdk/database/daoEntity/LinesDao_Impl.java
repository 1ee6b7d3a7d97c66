/*
 * Stores lines in the `lines` table, one row per msisdn, and converts rows to LinesEntity objects
 * and back for the LinesDao contract. Writes go through three entity adapters (insert-or-replace,
 * delete by msisdn, full-row update by msisdn) and six shared statements that change a few columns
 * or reset a flag on every row. Each write binds its values, then executes inside a transaction
 * handed to CoroutinesRoom.execute, and reports a row id, a row count or Unit. Reads bind a pooled
 * RoomSQLiteQuery, run it in a transaction and map the cursor column by column into entities,
 * strings or lists. Two reads return Flows that run again whenever `lines` changes, so writes made
 * here reach their collectors.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Each suspend-style method takes the caller's Continuation, hands a Callable to
 * CoroutinesRoom.execute and returns its Object result, so Kotlin callers see these as suspend
 * functions that resume with the Callable's value or exception. The two Flow getters instead hand
 * their Callable to CoroutinesRoom.createFlow, which runs it when the Flow is collected and runs
 * it again after the table changes.
 */
public final class LinesDao_Impl implements LinesDao {
  /**
   * The one database that every adapter and shared statement compiles against. Each method
   * brackets its work with beginTransaction and endTransaction on this instance. The invalidation
   * tracker of this same database is what wakes the Flow getters after a write.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement that insert uses. As a shared statement it compiles its
   * SQL on first acquire and keeps the compiled form, so inserts after the first skip parsing the
   * long column list.
   */
  private final EntityInsertionAdapter<LinesEntity> __insertionAdapterOfLinesEntity;

  /**
   * Used only by delete. Its statement binds nothing but msisdn, so it removes the row for any
   * entity that carries the right msisdn, whatever the entity's other fields hold.
   */
  private final EntityDeletionOrUpdateAdapter<LinesEntity> __deletionAdapterOfLinesEntity;

  /**
   * Used only by update. It rewrites every column of the row whose msisdn equals the entity's own
   * msisdn, which it binds twice, once in SET and once in WHERE.
   */
  private final EntityDeletionOrUpdateAdapter<LinesEntity> __updateAdapterOfLinesEntity;

  /**
   * Compiled statement for updateRingtonebyLine. Each call acquires it, binds three values,
   * executes and releases it. If a release were skipped, the statement would stay marked in use
   * and later acquires would compile fresh statements instead of reusing this one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRingtonebyLine;

  /**
   * Compiled statement behind updateLocationAndLineStatus. It binds lineStatus, locationStatus and
   * msisdn in that order and is acquired and released once per call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLocationAndLineStatus;

  /**
   * Backs deleteAll. The SQL has no placeholders, so nothing is bound between acquire and execute.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Backs resetLineRegStatusOnLogout. Like the launch reset, it has no parameters and changes
   * every row of the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetLineRegStatusOnLogout;

  /**
   * Backs resetLineDndProgressStatusOnLaunch, a bulk update with no parameters that covers all
   * rows.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetLineDndProgressStatusOnLaunch;

  /**
   * Backs updateServerData. It has four placeholders: three SET values followed by the msisdn key.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateServerData;

  /**
   * Stores the database and builds the nine anonymous adapters and statements. None of them
   * touches the database here, because each compiles the SQL from its createQuery only when a
   * method first acquires it.
   */
  public LinesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLinesEntity = new EntityInsertionAdapter<LinesEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a clash on a primary-key or unique constraint into delete-then-insert,
        // so inserting a line that already exists overwrites all 37 columns instead of throwing.
        // bind fills the placeholders by position. A new column must therefore be added to this
        // list, to the placeholder count and to bind at the same position, or values land in the
        // wrong columns.
        return "INSERT OR REPLACE INTO `lines` (`msisdn`,`lineType`,`lineName`,`email`,`isActive`,`isLineRegistered`,`selected`,`iconId`,`lineColor`,`serviceName`,`serviceInstanceExpirationTime`,`isOwner`,`isDefaultAccount`,`expirationTime`,`realm`,`sipUriRealm`,`impu`,`locationStatus`,`termsConditionsStatus`,`serverUrl`,`serverData`,`lineStatus`,`isPushTokenUpdate`,`ownerId`,`permissionChangeTrigger`,`isDNDEnabled`,`isDNDProgress`,`sourceOwnerId`,`isLineTobeDeactivated`,`isLineToBeCorrected`,`lastStatusUpdateTime`,`isDeviceLine`,`isUnassignedLine`,`shouldActivateUnassignedLine`,`ringtoneName`,`ringtoneUri`,`serviceInstanceId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 37 in the column order of createQuery, on the statement
      // insertAndReturnId has already acquired. Every position is bound on each call, so no value
      // left from a previously inserted entity can carry over into this row.
      @Override
      public void bind(SupportSQLiteStatement stmt, LinesEntity value) {
        // A null check comes before every reference-typed value. bindString does not take null,
        // and passing a null boxed number to bindLong would throw while unboxing. The null branch
        // writes SQL NULL explicitly instead.
        if (value.getMsisdn() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMsisdn());
        }
        if (value.getLineType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLineType());
        }
        if (value.getLineName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLineName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        // Primitive int getters bind straight through with no null branch, so these columns always
        // receive a number. The number is stored exactly as the entity holds it; nothing here
        // clamps it to 0 or 1.
        stmt.bindLong(5, value.isActive());
        stmt.bindLong(6, value.isLineRegistered());
        stmt.bindLong(7, value.getSelected());
        if (value.getIconId() == null) {
          stmt.bindNull(8);
        } else {
          // getIconId returns a boxed Integer. It is unboxed and widened to long only on the
          // non-null branch, so a line with no icon stores SQL NULL rather than failing with a
          // NullPointerException.
          stmt.bindLong(8, value.getIconId());
        }
        if (value.getLineColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLineColor());
        }
        if (value.getServiceName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getServiceName());
        }
        if (value.getServiceInstanceExpirationTime() == null) {
          stmt.bindNull(11);
        } else {
          // serviceInstanceExpirationTime is bound as text, while expirationTime is bound as an
          // integer. The readers use getString and getInt for them respectively, so the two must
          // not be swapped when this mapping is edited.
          stmt.bindString(11, value.getServiceInstanceExpirationTime());
        }
        stmt.bindLong(12, value.isOwner());
        stmt.bindLong(13, value.isDefaultAccount());
        if (value.getExpirationTime() == null) {
          stmt.bindNull(14);
        } else {
          // expirationTime is written as a long here, but every reader in this class reads it back
          // with getInt into an Integer. A value round-trips unchanged only inside the int range,
          // up to 2,147,483,647; a stored 3,000,000,000 cannot come back as the same Integer.
          stmt.bindLong(14, value.getExpirationTime());
        }
        if (value.getRealm() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRealm());
        }
        if (value.getSipUriRealm() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSipUriRealm());
        }
        if (value.getImpu() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getImpu());
        }
        // locationStatus can also be changed on its own by updateLocationAndLineStatus and
        // updateServerData. A later full insert or update replaces whatever those calls stored
        // with the entity's current value.
        stmt.bindLong(18, value.getLocationStatus());
        stmt.bindLong(19, value.getTermsConditionsStatus());
        if (value.getServerUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getServerUrl());
        }
        if (value.getServerData() == null) {
          stmt.bindNull(21);
        } else {
          // serverUrl and serverData, bound here from the entity, are two of the three columns
          // that updateServerData rewrites without touching the rest of the row.
          stmt.bindString(21, value.getServerData());
        }
        if (value.getLineStatus() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLineStatus());
        }
        stmt.bindLong(23, value.isPushTokenUpdate());
        if (value.getOwnerId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getOwnerId());
        }
        stmt.bindLong(25, value.getPermissionChangeTrigger());
        // isDNDEnabled and isDNDProgress bind as plain ints. resetLineDndProgressStatusOnLaunch
        // later zeroes isDNDProgress on every row, whatever value was inserted here.
        stmt.bindLong(26, value.isDNDEnabled());
        stmt.bindLong(27, value.isDNDProgress());
        if (value.getSourceOwnerId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSourceOwnerId());
        }
        stmt.bindLong(29, value.isLineTobeDeactivated());
        stmt.bindLong(30, value.isLineToBeCorrected());
        if (value.getLastStatusUpdateTime() == null) {
          stmt.bindNull(31);
        } else {
          // lastStatusUpdateTime is a boxed Long, and the readers fetch it with getLong. Unlike
          // expirationTime, it keeps the full 64-bit range across a write and a read.
          stmt.bindLong(31, value.getLastStatusUpdateTime());
        }
        // The device-line queries compare this column with exactly 1 or exactly 0. A row stored
        // with isDeviceLine = 2, for example, is returned neither by getDeviceLine (= 1) nor by
        // getAllLinesExceptDeviceLine (= 0).
        stmt.bindLong(32, value.isDeviceLine());
        stmt.bindLong(33, value.isUnassignedLine());
        stmt.bindLong(34, value.getShouldActivateUnassignedLine());
        if (value.getRingtoneName() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getRingtoneName());
        }
        // ringtoneName and ringtoneUri are the only columns updateRingtonebyLine rewrites. Because
        // REPLACE writes the whole row, inserting an entity whose ringtone fields are null stores
        // NULL over any ringtone set earlier for that msisdn.
        if (value.getRingtoneUri() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRingtoneUri());
        }
        if (value.getServiceInstanceId() == null) {
          stmt.bindNull(37);
        } else {
          // Placeholder 37 is the last one in the VALUES list, so the positions bound here match
          // the 37 columns named in createQuery one for one.
          stmt.bindString(37, value.getServiceInstanceId());
        }
      }
    };
    // Deletes by msisdn alone and ignores the entity's other fields. A stale copy of a line
    // therefore still deletes the current row that has the same msisdn.
    this.__deletionAdapterOfLinesEntity = new EntityDeletionOrUpdateAdapter<LinesEntity>(__db) {
      @Override
      public String createQuery() {
        // A null msisdn binds NULL, and `msisdn = NULL` is never true in SQL. Deleting an entity
        // without an msisdn removes nothing, and delete reports 0.
        return "DELETE FROM `lines` WHERE `msisdn` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinesEntity value) {
        if (value.getMsisdn() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMsisdn());
        }
      }
    };
    // The update adapter pairs a full SET list with a WHERE on msisdn. It changes an existing row
    // only and never creates one; insert is the method that adds rows.
    this.__updateAdapterOfLinesEntity = new EntityDeletionOrUpdateAdapter<LinesEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation aborts this statement, undoes its partial changes
        // and throws. update then never marks its transaction successful, and endTransaction rolls
        // it back. The SET list rewrites all 37 columns, msisdn included, and the WHERE uses a
        // 38th placeholder.
        return "UPDATE OR ABORT `lines` SET `msisdn` = ?,`lineType` = ?,`lineName` = ?,`email` = ?,`isActive` = ?,`isLineRegistered` = ?,`selected` = ?,`iconId` = ?,`lineColor` = ?,`serviceName` = ?,`serviceInstanceExpirationTime` = ?,`isOwner` = ?,`isDefaultAccount` = ?,`expirationTime` = ?,`realm` = ?,`sipUriRealm` = ?,`impu` = ?,`locationStatus` = ?,`termsConditionsStatus` = ?,`serverUrl` = ?,`serverData` = ?,`lineStatus` = ?,`isPushTokenUpdate` = ?,`ownerId` = ?,`permissionChangeTrigger` = ?,`isDNDEnabled` = ?,`isDNDProgress` = ?,`sourceOwnerId` = ?,`isLineTobeDeactivated` = ?,`isLineToBeCorrected` = ?,`lastStatusUpdateTime` = ?,`isDeviceLine` = ?,`isUnassignedLine` = ?,`shouldActivateUnassignedLine` = ?,`ringtoneName` = ?,`ringtoneUri` = ?,`serviceInstanceId` = ? WHERE `msisdn` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinesEntity value) {
        // Positions 1 to 37 repeat the insert binding exactly, because the SET list names the same
        // columns in the same order. A column change must be made in both adapters and in every
        // cursor mapper of this class.
        if (value.getMsisdn() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMsisdn());
        }
        if (value.getLineType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLineType());
        }
        if (value.getLineName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLineName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        stmt.bindLong(5, value.isActive());
        stmt.bindLong(6, value.isLineRegistered());
        stmt.bindLong(7, value.getSelected());
        if (value.getIconId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getIconId());
        }
        if (value.getLineColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLineColor());
        }
        if (value.getServiceName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getServiceName());
        }
        if (value.getServiceInstanceExpirationTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getServiceInstanceExpirationTime());
        }
        stmt.bindLong(12, value.isOwner());
        stmt.bindLong(13, value.isDefaultAccount());
        if (value.getExpirationTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getExpirationTime());
        }
        if (value.getRealm() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRealm());
        }
        if (value.getSipUriRealm() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSipUriRealm());
        }
        if (value.getImpu() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getImpu());
        }
        stmt.bindLong(18, value.getLocationStatus());
        stmt.bindLong(19, value.getTermsConditionsStatus());
        if (value.getServerUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getServerUrl());
        }
        if (value.getServerData() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getServerData());
        }
        if (value.getLineStatus() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLineStatus());
        }
        stmt.bindLong(23, value.isPushTokenUpdate());
        if (value.getOwnerId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getOwnerId());
        }
        stmt.bindLong(25, value.getPermissionChangeTrigger());
        stmt.bindLong(26, value.isDNDEnabled());
        stmt.bindLong(27, value.isDNDProgress());
        if (value.getSourceOwnerId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSourceOwnerId());
        }
        stmt.bindLong(29, value.isLineTobeDeactivated());
        stmt.bindLong(30, value.isLineToBeCorrected());
        if (value.getLastStatusUpdateTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getLastStatusUpdateTime());
        }
        stmt.bindLong(32, value.isDeviceLine());
        stmt.bindLong(33, value.isUnassignedLine());
        stmt.bindLong(34, value.getShouldActivateUnassignedLine());
        if (value.getRingtoneName() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getRingtoneName());
        }
        if (value.getRingtoneUri() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRingtoneUri());
        }
        if (value.getServiceInstanceId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getServiceInstanceId());
        }
        // Position 38 is the WHERE key, and it gets the same getMsisdn() value as SET position 1,
        // so update can never change a row's msisdn. If the entity carries a new msisdn, the WHERE
        // targets that new value. It then overwrites the row with that msisdn if one exists, or
        // changes nothing and returns 0.
        if (value.getMsisdn() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getMsisdn());
        }
      }
    };
    this.__preparedStmtOfUpdateRingtonebyLine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the two ringtone columns and leaves every other column of the matched row
        // as stored. Binding order is name, then uri, then msisdn.
        final String _query = "UPDATE lines SET ringtoneName = ? ,ringtoneUri= ? WHERE msisdn= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocationAndLineStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // lineStatus is a text column and locationStatus an integer one. Both are rewritten
        // together for the single msisdn given in the third placeholder.
        final String _query = "UPDATE lines SET lineStatus = ? ,locationStatus= ? WHERE msisdn= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row of `lines`, device lines included.
        final String _query = "DELETE FROM lines";
        return _query;
      }
    };
    this.__preparedStmtOfResetLineRegStatusOnLogout = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the registration flag on every row at once. Afterwards getRegisteredLines,
        // getRegisteredLineIds and getRegisteredLinesExceptDeviceLine return empty lists until
        // rows are written again with isLineRegistered = 1.
        final String _query = "UPDATE lines SET isLineRegistered = 0";
        return _query;
      }
    };
    this.__preparedStmtOfResetLineDndProgressStatusOnLaunch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets isDNDProgress to 0 on all rows, whatever each row held. isDNDEnabled is not
        // touched.
        final String _query = "UPDATE lines SET isDNDProgress = 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateServerData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites serverUrl, serverData and locationStatus of one line in a single statement, so
        // the three values change together or not at all.
        final String _query = "UPDATE lines SET serverUrl= ? , serverData= ? , locationStatus= ? WHERE msisdn= ?";
        return _query;
      }
    };
  }

  /**
   * Resumes the continuation with the row id that insertAndReturnId reports. If the insert throws,
   * the exception reaches the caller instead and nothing is committed.
   */
  @Override
  public Object insert(final LinesEntity linesEntity, final Continuation<? super Long> continuation) {
    // The true argument marks the call as transactional, so Room runs the Callable on the executor
    // it reserves for transactions rather than on the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful runs only after the insert has returned, and endTransaction
        // sits in finally. A thrown insert therefore rolls back, and the transaction is never left
        // open on any path.
        __db.beginTransaction();
        try {
          // insertAndReturnId acquires the shared insert statement, binds the entity and returns
          // the SQLite row id. When REPLACE removes an old row first, the id returned belongs to
          // the freshly inserted row and need not equal the old row's id.
          final Long _result = __insertionAdapterOfLinesEntity.insertAndReturnId(linesEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Resumes with the number of rows removed: 1 when a row had the entity's msisdn, and 0 when none
   * did.
   */
  @Override
  public Object delete(final LinesEntity linesEntity, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle binds the entity's msisdn, executes the DELETE and returns the affected row
          // count. _total starts at 0 and adds that single count.
          _total += __deletionAdapterOfLinesEntity.handle(linesEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Resumes with the number of rows rewritten: 1 for a matching msisdn, 0 otherwise. A missing
   * line is not inserted.
   */
  @Override
  public Object update(final LinesEntity linesEntity, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // The count comes from handle, which runs the UPDATE OR ABORT. An abort throws here and
          // skips setTransactionSuccessful, so the finally block rolls the transaction back.
          _total += __updateAdapterOfLinesEntity.handle(linesEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Sets both ringtone fields for one line and resumes with the number of rows changed. Arguments
   * are bound before the transaction starts.
   */
  @Override
  public Object updateRingtonebyLine(final String ringtoneName, final String ringtoneURI,
      final String lineId, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRingtonebyLine.acquire();
        int _argIndex = 1;
        // A null ringtoneName is bound as NULL and clears the stored name; it does not leave the
        // old value in place. The same holds for ringtoneURI.
        if (ringtoneName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, ringtoneName);
        }
        _argIndex = 2;
        if (ringtoneURI == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, ringtoneURI);
        }
        _argIndex = 3;
        // A null lineId binds NULL, which matches no row in `msisdn= ?`, so the update changes
        // nothing and returns 0.
        if (lineId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lineId);
        }
        // Binding only fills the acquired statement, so it happens before the transaction begins.
        // Only the execution and the commit marker run inside the transaction.
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns how many rows the UPDATE changed; it is boxed into the
          // Integer the continuation receives. One line per msisdn gives 1, and an unknown msisdn
          // gives 0.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // The release comes after endTransaction in the same finally, so the shared statement
          // goes back to its owner even when execution throws.
          __preparedStmtOfUpdateRingtonebyLine.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Rewrites lineStatus and locationStatus for one msisdn and resumes with the row count, 1 or 0.
   */
  @Override
  public Object updateLocationAndLineStatus(final String lineStatus, final int locationStatus,
      final String lineId, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocationAndLineStatus.acquire();
        int _argIndex = 1;
        if (lineStatus == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lineStatus);
        }
        _argIndex = 2;
        // locationStatus is a primitive int, so there is no null branch and the column always
        // receives a number.
        _stmt.bindLong(_argIndex, locationStatus);
        _argIndex = 3;
        if (lineId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lineId);
        }
        __db.beginTransaction();
        try {
          // Returns the changed-row count from the UPDATE; a lineId matching no row yields 0 and
          // is not an error.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateLocationAndLineStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Removes every line and resumes with how many rows were deleted. With three stored lines it
   * returns 3; on an empty table it returns 0.
   */
  @Override
  public Object deleteAll(final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The count from executeUpdateDelete covers the whole table, since the DELETE has no
          // WHERE.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Clears isLineRegistered on all rows and resumes with Unit. The number of rows touched is not
   * reported to the caller.
   */
  @Override
  public Object resetLineRegStatusOnLogout(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetLineRegStatusOnLogout.acquire();
        __db.beginTransaction();
        try {
          // The returned row count is discarded; only success or an exception reaches the caller.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfResetLineRegStatusOnLogout.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Zeroes isDNDProgress on every row and resumes with Unit. It follows the same acquire, execute,
   * release pattern as the logout reset.
   */
  @Override
  public Object resetLineDndProgressStatusOnLaunch(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetLineDndProgressStatusOnLaunch.acquire();
        __db.beginTransaction();
        try {
          // As in the logout reset, the affected-row count is dropped and Unit.INSTANCE is
          // returned once the transaction is marked successful.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfResetLineDndProgressStatusOnLaunch.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Rewrites serverUrl, serverData and locationStatus for the line given by lineMSISDN and resumes
   * with the changed-row count.
   */
  @Override
  public Object updateServerData(final String lineMSISDN, final String serverUrl,
      final String serverData, final int locationStatus, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateServerData.acquire();
        int _argIndex = 1;
        if (serverUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serverUrl);
        }
        _argIndex = 2;
        if (serverData == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serverData);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, locationStatus);
        _argIndex = 4;
        // lineMSISDN comes first in the parameter list but is bound last, at index 4, to meet the
        // WHERE placeholder. Indices 1 to 3 follow the SET order of the SQL rather than the
        // method's parameter order.
        if (lineMSISDN == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lineMSISDN);
        }
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateServerData.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Resumes with the LinesEntity whose msisdn equals lineId, or with null when no row matches.
   */
  @Override
  public Object getLineById(final String lineId, final Continuation<? super LinesEntity> continuation) {
    final String _sql = "SELECT * FROM lines WHERE msisdn= ?";
    // Takes a query object from Room's pool with one argument slot and binds it here, before the
    // Callable runs. The Callable's finally returns the object to the pool once the single read is
    // done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is
    // cancelled while the query is pending.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<LinesEntity>() {
      @Override
      public LinesEntity call() throws Exception {
        // Even this read runs inside a transaction, as the true flag also requests. The
        // transaction is marked successful only after mapping finishes.
        __db.beginTransaction();
        try {
          // The false flag keeps the cursor uncopied, so rows are read straight from it. That is
          // why the inner finally closes it before endTransaction runs.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Columns are looked up by name, so the order in which SELECT * returns them does not
            // matter. A column missing from the table throws IllegalArgumentException instead of
            // silently reading the wrong field.
            final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
            final int _cursorIndexOfLineName = CursorUtil.getColumnIndexOrThrow(_cursor, "lineName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfIsLineRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineRegistered");
            final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final int _cursorIndexOfIconId = CursorUtil.getColumnIndexOrThrow(_cursor, "iconId");
            final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
            final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
            final int _cursorIndexOfServiceInstanceExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceExpirationTime");
            final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
            final int _cursorIndexOfIsDefaultAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultAccount");
            final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
            final int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
            final int _cursorIndexOfSipUriRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "sipUriRealm");
            final int _cursorIndexOfImpu = CursorUtil.getColumnIndexOrThrow(_cursor, "impu");
            final int _cursorIndexOfLocationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "locationStatus");
            final int _cursorIndexOfTermsConditionsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "termsConditionsStatus");
            final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
            final int _cursorIndexOfServerData = CursorUtil.getColumnIndexOrThrow(_cursor, "serverData");
            final int _cursorIndexOfLineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lineStatus");
            final int _cursorIndexOfIsPushTokenUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPushTokenUpdate");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfPermissionChangeTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionChangeTrigger");
            final int _cursorIndexOfIsDNDEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDEnabled");
            final int _cursorIndexOfIsDNDProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDProgress");
            final int _cursorIndexOfSourceOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceOwnerId");
            final int _cursorIndexOfIsLineTobeDeactivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineTobeDeactivated");
            final int _cursorIndexOfIsLineToBeCorrected = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineToBeCorrected");
            final int _cursorIndexOfLastStatusUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTime");
            final int _cursorIndexOfIsDeviceLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceLine");
            final int _cursorIndexOfIsUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnassignedLine");
            final int _cursorIndexOfShouldActivateUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldActivateUnassignedLine");
            final int _cursorIndexOfRingtoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneName");
            final int _cursorIndexOfRingtoneUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneUri");
            final int _cursorIndexOfServiceInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceId");
            final LinesEntity _result;
            // moveToFirst maps at most one row; with no match the result is null. Only msisdn
            // filters, so if several rows shared an msisdn, only the first one the cursor returned
            // would be mapped.
            if(_cursor.moveToFirst()) {
              final String _tmpMsisdn;
              if (_cursor.isNull(_cursorIndexOfMsisdn)) {
                _tmpMsisdn = null;
              } else {
                _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
              }
              final String _tmpLineType;
              if (_cursor.isNull(_cursorIndexOfLineType)) {
                _tmpLineType = null;
              } else {
                _tmpLineType = _cursor.getString(_cursorIndexOfLineType);
              }
              final String _tmpLineName;
              if (_cursor.isNull(_cursorIndexOfLineName)) {
                _tmpLineName = null;
              } else {
                _tmpLineName = _cursor.getString(_cursorIndexOfLineName);
              }
              final String _tmpEmail;
              if (_cursor.isNull(_cursorIndexOfEmail)) {
                _tmpEmail = null;
              } else {
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
              }
              // Primitive int columns are read without a null check and feed the entity's int
              // parameters directly.
              final int _tmpIsActive;
              _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
              final int _tmpIsLineRegistered;
              _tmpIsLineRegistered = _cursor.getInt(_cursorIndexOfIsLineRegistered);
              final int _tmpSelected;
              _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
              // iconId is read into a boxed Integer after an isNull check, so a NULL column stays
              // null in the entity and is not confused with an icon id of 0.
              final Integer _tmpIconId;
              if (_cursor.isNull(_cursorIndexOfIconId)) {
                _tmpIconId = null;
              } else {
                _tmpIconId = _cursor.getInt(_cursorIndexOfIconId);
              }
              final Integer _tmpLineColor;
              if (_cursor.isNull(_cursorIndexOfLineColor)) {
                _tmpLineColor = null;
              } else {
                _tmpLineColor = _cursor.getInt(_cursorIndexOfLineColor);
              }
              final String _tmpServiceName;
              if (_cursor.isNull(_cursorIndexOfServiceName)) {
                _tmpServiceName = null;
              } else {
                _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
              }
              final String _tmpServiceInstanceExpirationTime;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceExpirationTime)) {
                _tmpServiceInstanceExpirationTime = null;
              } else {
                _tmpServiceInstanceExpirationTime = _cursor.getString(_cursorIndexOfServiceInstanceExpirationTime);
              }
              final int _tmpIsOwner;
              _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
              final int _tmpIsDefaultAccount;
              _tmpIsDefaultAccount = _cursor.getInt(_cursorIndexOfIsDefaultAccount);
              // expirationTime is read with getInt, so only values within the int range come back
              // as written; see the range rule where it is bound.
              final Integer _tmpExpirationTime;
              if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
                _tmpExpirationTime = null;
              } else {
                _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
              }
              final String _tmpRealm;
              if (_cursor.isNull(_cursorIndexOfRealm)) {
                _tmpRealm = null;
              } else {
                _tmpRealm = _cursor.getString(_cursorIndexOfRealm);
              }
              final String _tmpSipUriRealm;
              if (_cursor.isNull(_cursorIndexOfSipUriRealm)) {
                _tmpSipUriRealm = null;
              } else {
                _tmpSipUriRealm = _cursor.getString(_cursorIndexOfSipUriRealm);
              }
              final String _tmpImpu;
              if (_cursor.isNull(_cursorIndexOfImpu)) {
                _tmpImpu = null;
              } else {
                _tmpImpu = _cursor.getString(_cursorIndexOfImpu);
              }
              final int _tmpLocationStatus;
              _tmpLocationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
              final int _tmpTermsConditionsStatus;
              _tmpTermsConditionsStatus = _cursor.getInt(_cursorIndexOfTermsConditionsStatus);
              final String _tmpServerUrl;
              if (_cursor.isNull(_cursorIndexOfServerUrl)) {
                _tmpServerUrl = null;
              } else {
                _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
              }
              final String _tmpServerData;
              if (_cursor.isNull(_cursorIndexOfServerData)) {
                _tmpServerData = null;
              } else {
                _tmpServerData = _cursor.getString(_cursorIndexOfServerData);
              }
              final String _tmpLineStatus;
              if (_cursor.isNull(_cursorIndexOfLineStatus)) {
                _tmpLineStatus = null;
              } else {
                _tmpLineStatus = _cursor.getString(_cursorIndexOfLineStatus);
              }
              final int _tmpIsPushTokenUpdate;
              _tmpIsPushTokenUpdate = _cursor.getInt(_cursorIndexOfIsPushTokenUpdate);
              final String _tmpOwnerId;
              if (_cursor.isNull(_cursorIndexOfOwnerId)) {
                _tmpOwnerId = null;
              } else {
                _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
              }
              final int _tmpPermissionChangeTrigger;
              _tmpPermissionChangeTrigger = _cursor.getInt(_cursorIndexOfPermissionChangeTrigger);
              final int _tmpIsDNDEnabled;
              _tmpIsDNDEnabled = _cursor.getInt(_cursorIndexOfIsDNDEnabled);
              final int _tmpIsDNDProgress;
              _tmpIsDNDProgress = _cursor.getInt(_cursorIndexOfIsDNDProgress);
              final String _tmpSourceOwnerId;
              if (_cursor.isNull(_cursorIndexOfSourceOwnerId)) {
                _tmpSourceOwnerId = null;
              } else {
                _tmpSourceOwnerId = _cursor.getString(_cursorIndexOfSourceOwnerId);
              }
              final int _tmpIsLineTobeDeactivated;
              _tmpIsLineTobeDeactivated = _cursor.getInt(_cursorIndexOfIsLineTobeDeactivated);
              final int _tmpIsLineToBeCorrected;
              _tmpIsLineToBeCorrected = _cursor.getInt(_cursorIndexOfIsLineToBeCorrected);
              // lastStatusUpdateTime is read with getLong into a boxed Long, which matches the
              // bindLong used to write it and keeps its full 64-bit value.
              final Long _tmpLastStatusUpdateTime;
              if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTime)) {
                _tmpLastStatusUpdateTime = null;
              } else {
                _tmpLastStatusUpdateTime = _cursor.getLong(_cursorIndexOfLastStatusUpdateTime);
              }
              final int _tmpIsDeviceLine;
              _tmpIsDeviceLine = _cursor.getInt(_cursorIndexOfIsDeviceLine);
              final int _tmpIsUnassignedLine;
              _tmpIsUnassignedLine = _cursor.getInt(_cursorIndexOfIsUnassignedLine);
              final int _tmpShouldActivateUnassignedLine;
              _tmpShouldActivateUnassignedLine = _cursor.getInt(_cursorIndexOfShouldActivateUnassignedLine);
              final String _tmpRingtoneName;
              if (_cursor.isNull(_cursorIndexOfRingtoneName)) {
                _tmpRingtoneName = null;
              } else {
                _tmpRingtoneName = _cursor.getString(_cursorIndexOfRingtoneName);
              }
              final String _tmpRingtoneUri;
              if (_cursor.isNull(_cursorIndexOfRingtoneUri)) {
                _tmpRingtoneUri = null;
              } else {
                _tmpRingtoneUri = _cursor.getString(_cursorIndexOfRingtoneUri);
              }
              final String _tmpServiceInstanceId;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceId)) {
                _tmpServiceInstanceId = null;
              } else {
                _tmpServiceInstanceId = _cursor.getString(_cursorIndexOfServiceInstanceId);
              }
              // The 37 constructor arguments follow the column order of the insert statement. If
              // LinesEntity's constructor changes, this call and every other mapper in the class
              // must change with it.
              _result = new LinesEntity(_tmpMsisdn,_tmpLineType,_tmpLineName,_tmpEmail,_tmpIsActive,_tmpIsLineRegistered,_tmpSelected,_tmpIconId,_tmpLineColor,_tmpServiceName,_tmpServiceInstanceExpirationTime,_tmpIsOwner,_tmpIsDefaultAccount,_tmpExpirationTime,_tmpRealm,_tmpSipUriRealm,_tmpImpu,_tmpLocationStatus,_tmpTermsConditionsStatus,_tmpServerUrl,_tmpServerData,_tmpLineStatus,_tmpIsPushTokenUpdate,_tmpOwnerId,_tmpPermissionChangeTrigger,_tmpIsDNDEnabled,_tmpIsDNDProgress,_tmpSourceOwnerId,_tmpIsLineTobeDeactivated,_tmpIsLineToBeCorrected,_tmpLastStatusUpdateTime,_tmpIsDeviceLine,_tmpIsUnassignedLine,_tmpShouldActivateUnassignedLine,_tmpRingtoneName,_tmpRingtoneUri,_tmpServiceInstanceId);
            } else {
              _result = null;
            }
            // Marking success only after mapping means an exception while building the entity
            // skips it, so endTransaction closes the transaction as a failure.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the pooled query released in the inner finally, before the
            // outer finally ends the transaction, so neither outlives this call.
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
   * Resumes with a RingtoneEntity holding msisdn, ringtoneName and ringtoneUri for lineId, or with
   * null when no line has that msisdn.
   */
  @Override
  public Object getRingTonebyLine(final String lineId, final Continuation<? super RingtoneEntity> continuation) {
    // Selects only three columns instead of the whole row, so the cursor carries just the data the
    // RingtoneEntity needs.
    final String _sql = "SELECT msisdn,ringtoneName,ringtoneUri FROM lines WHERE msisdn= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<RingtoneEntity>() {
      @Override
      public RingtoneEntity call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final RingtoneEntity _result;
            if(_cursor.moveToFirst()) {
              final String _tmpMsisdn;
              // Columns are read by fixed position 0, 1 and 2, matching the SELECT list msisdn,
              // ringtoneName, ringtoneUri. Reordering that list requires changing these indices.
              // Cursor positions are 0-based, while the bind indices used for arguments start at
              // 1.
              if (_cursor.isNull(0)) {
                _tmpMsisdn = null;
              } else {
                _tmpMsisdn = _cursor.getString(0);
              }
              final String _tmpRingtoneName;
              if (_cursor.isNull(1)) {
                _tmpRingtoneName = null;
              } else {
                _tmpRingtoneName = _cursor.getString(1);
              }
              final String _tmpRingtoneUri;
              if (_cursor.isNull(2)) {
                _tmpRingtoneUri = null;
              } else {
                _tmpRingtoneUri = _cursor.getString(2);
              }
              // Any of the three values may be null; the entity is still built, because a null
              // here only means that column held NULL.
              _result = new RingtoneEntity(_tmpMsisdn,_tmpRingtoneName,_tmpRingtoneUri);
            } else {
              _result = null;
            }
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
    }, continuation);
  }

  /**
   * Returns a cold Flow of every line. Nothing is queried until the Flow is collected, and each
   * committed change to `lines` makes it query again and emit a new list.
   */
  @Override
  public Flow<List<LinesEntity>> getAllLines() {
    final String _sql = "SELECT * FROM lines";
    // The query is acquired once per call to getAllLines and reused for every run of the Flow. For
    // that reason call() does not release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names `lines` as the one table to watch. Every write to it committed through
    // this database, whether by insert, update, delete or any shared statement here, invalidates
    // it and runs call() again.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"lines"}, new Callable<List<LinesEntity>>() {
      @Override
      public List<LinesEntity> call() throws Exception {
        // Each run reads inside its own transaction, so one emitted list reflects a single
        // consistent state of the table.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column indices are resolved once per run, before the loop, and reused for every row
            // rather than looked up again per row.
            final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
            final int _cursorIndexOfLineName = CursorUtil.getColumnIndexOrThrow(_cursor, "lineName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfIsLineRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineRegistered");
            final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final int _cursorIndexOfIconId = CursorUtil.getColumnIndexOrThrow(_cursor, "iconId");
            final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
            final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
            final int _cursorIndexOfServiceInstanceExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceExpirationTime");
            final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
            final int _cursorIndexOfIsDefaultAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultAccount");
            final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
            final int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
            final int _cursorIndexOfSipUriRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "sipUriRealm");
            final int _cursorIndexOfImpu = CursorUtil.getColumnIndexOrThrow(_cursor, "impu");
            final int _cursorIndexOfLocationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "locationStatus");
            final int _cursorIndexOfTermsConditionsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "termsConditionsStatus");
            final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
            final int _cursorIndexOfServerData = CursorUtil.getColumnIndexOrThrow(_cursor, "serverData");
            final int _cursorIndexOfLineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lineStatus");
            final int _cursorIndexOfIsPushTokenUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPushTokenUpdate");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfPermissionChangeTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionChangeTrigger");
            final int _cursorIndexOfIsDNDEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDEnabled");
            final int _cursorIndexOfIsDNDProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDProgress");
            final int _cursorIndexOfSourceOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceOwnerId");
            final int _cursorIndexOfIsLineTobeDeactivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineTobeDeactivated");
            final int _cursorIndexOfIsLineToBeCorrected = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineToBeCorrected");
            final int _cursorIndexOfLastStatusUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTime");
            final int _cursorIndexOfIsDeviceLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceLine");
            final int _cursorIndexOfIsUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnassignedLine");
            final int _cursorIndexOfShouldActivateUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldActivateUnassignedLine");
            final int _cursorIndexOfRingtoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneName");
            final int _cursorIndexOfRingtoneUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneUri");
            final int _cursorIndexOfServiceInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceId");
            // The list is sized from the cursor's row count. An empty table yields an empty list,
            // never null.
            final List<LinesEntity> _result = new ArrayList<LinesEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once
            // and stops after the last.
            while(_cursor.moveToNext()) {
              // A new entity is built for each row; no object is shared between the elements of
              // the list.
              final LinesEntity _item;
              final String _tmpMsisdn;
              if (_cursor.isNull(_cursorIndexOfMsisdn)) {
                _tmpMsisdn = null;
              } else {
                _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
              }
              final String _tmpLineType;
              if (_cursor.isNull(_cursorIndexOfLineType)) {
                _tmpLineType = null;
              } else {
                _tmpLineType = _cursor.getString(_cursorIndexOfLineType);
              }
              final String _tmpLineName;
              if (_cursor.isNull(_cursorIndexOfLineName)) {
                _tmpLineName = null;
              } else {
                _tmpLineName = _cursor.getString(_cursorIndexOfLineName);
              }
              final String _tmpEmail;
              if (_cursor.isNull(_cursorIndexOfEmail)) {
                _tmpEmail = null;
              } else {
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
              }
              final int _tmpIsActive;
              _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
              final int _tmpIsLineRegistered;
              _tmpIsLineRegistered = _cursor.getInt(_cursorIndexOfIsLineRegistered);
              final int _tmpSelected;
              _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
              final Integer _tmpIconId;
              if (_cursor.isNull(_cursorIndexOfIconId)) {
                _tmpIconId = null;
              } else {
                _tmpIconId = _cursor.getInt(_cursorIndexOfIconId);
              }
              final Integer _tmpLineColor;
              if (_cursor.isNull(_cursorIndexOfLineColor)) {
                _tmpLineColor = null;
              } else {
                _tmpLineColor = _cursor.getInt(_cursorIndexOfLineColor);
              }
              final String _tmpServiceName;
              if (_cursor.isNull(_cursorIndexOfServiceName)) {
                _tmpServiceName = null;
              } else {
                _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
              }
              final String _tmpServiceInstanceExpirationTime;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceExpirationTime)) {
                _tmpServiceInstanceExpirationTime = null;
              } else {
                _tmpServiceInstanceExpirationTime = _cursor.getString(_cursorIndexOfServiceInstanceExpirationTime);
              }
              final int _tmpIsOwner;
              _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
              final int _tmpIsDefaultAccount;
              _tmpIsDefaultAccount = _cursor.getInt(_cursorIndexOfIsDefaultAccount);
              final Integer _tmpExpirationTime;
              if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
                _tmpExpirationTime = null;
              } else {
                _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
              }
              final String _tmpRealm;
              if (_cursor.isNull(_cursorIndexOfRealm)) {
                _tmpRealm = null;
              } else {
                _tmpRealm = _cursor.getString(_cursorIndexOfRealm);
              }
              final String _tmpSipUriRealm;
              if (_cursor.isNull(_cursorIndexOfSipUriRealm)) {
                _tmpSipUriRealm = null;
              } else {
                _tmpSipUriRealm = _cursor.getString(_cursorIndexOfSipUriRealm);
              }
              final String _tmpImpu;
              if (_cursor.isNull(_cursorIndexOfImpu)) {
                _tmpImpu = null;
              } else {
                _tmpImpu = _cursor.getString(_cursorIndexOfImpu);
              }
              final int _tmpLocationStatus;
              _tmpLocationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
              final int _tmpTermsConditionsStatus;
              _tmpTermsConditionsStatus = _cursor.getInt(_cursorIndexOfTermsConditionsStatus);
              final String _tmpServerUrl;
              if (_cursor.isNull(_cursorIndexOfServerUrl)) {
                _tmpServerUrl = null;
              } else {
                _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
              }
              final String _tmpServerData;
              if (_cursor.isNull(_cursorIndexOfServerData)) {
                _tmpServerData = null;
              } else {
                _tmpServerData = _cursor.getString(_cursorIndexOfServerData);
              }
              final String _tmpLineStatus;
              if (_cursor.isNull(_cursorIndexOfLineStatus)) {
                _tmpLineStatus = null;
              } else {
                _tmpLineStatus = _cursor.getString(_cursorIndexOfLineStatus);
              }
              final int _tmpIsPushTokenUpdate;
              _tmpIsPushTokenUpdate = _cursor.getInt(_cursorIndexOfIsPushTokenUpdate);
              final String _tmpOwnerId;
              if (_cursor.isNull(_cursorIndexOfOwnerId)) {
                _tmpOwnerId = null;
              } else {
                _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
              }
              final int _tmpPermissionChangeTrigger;
              _tmpPermissionChangeTrigger = _cursor.getInt(_cursorIndexOfPermissionChangeTrigger);
              final int _tmpIsDNDEnabled;
              _tmpIsDNDEnabled = _cursor.getInt(_cursorIndexOfIsDNDEnabled);
              final int _tmpIsDNDProgress;
              _tmpIsDNDProgress = _cursor.getInt(_cursorIndexOfIsDNDProgress);
              final String _tmpSourceOwnerId;
              if (_cursor.isNull(_cursorIndexOfSourceOwnerId)) {
                _tmpSourceOwnerId = null;
              } else {
                _tmpSourceOwnerId = _cursor.getString(_cursorIndexOfSourceOwnerId);
              }
              final int _tmpIsLineTobeDeactivated;
              _tmpIsLineTobeDeactivated = _cursor.getInt(_cursorIndexOfIsLineTobeDeactivated);
              final int _tmpIsLineToBeCorrected;
              _tmpIsLineToBeCorrected = _cursor.getInt(_cursorIndexOfIsLineToBeCorrected);
              final Long _tmpLastStatusUpdateTime;
              if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTime)) {
                _tmpLastStatusUpdateTime = null;
              } else {
                _tmpLastStatusUpdateTime = _cursor.getLong(_cursorIndexOfLastStatusUpdateTime);
              }
              final int _tmpIsDeviceLine;
              _tmpIsDeviceLine = _cursor.getInt(_cursorIndexOfIsDeviceLine);
              final int _tmpIsUnassignedLine;
              _tmpIsUnassignedLine = _cursor.getInt(_cursorIndexOfIsUnassignedLine);
              final int _tmpShouldActivateUnassignedLine;
              _tmpShouldActivateUnassignedLine = _cursor.getInt(_cursorIndexOfShouldActivateUnassignedLine);
              final String _tmpRingtoneName;
              if (_cursor.isNull(_cursorIndexOfRingtoneName)) {
                _tmpRingtoneName = null;
              } else {
                _tmpRingtoneName = _cursor.getString(_cursorIndexOfRingtoneName);
              }
              final String _tmpRingtoneUri;
              if (_cursor.isNull(_cursorIndexOfRingtoneUri)) {
                _tmpRingtoneUri = null;
              } else {
                _tmpRingtoneUri = _cursor.getString(_cursorIndexOfRingtoneUri);
              }
              final String _tmpServiceInstanceId;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceId)) {
                _tmpServiceInstanceId = null;
              } else {
                _tmpServiceInstanceId = _cursor.getString(_cursorIndexOfServiceInstanceId);
              }
              // Same 37-argument order as the single-row mapper; each row becomes one element, in
              // the order the cursor returns rows, which no ORDER BY fixes.
              _item = new LinesEntity(_tmpMsisdn,_tmpLineType,_tmpLineName,_tmpEmail,_tmpIsActive,_tmpIsLineRegistered,_tmpSelected,_tmpIconId,_tmpLineColor,_tmpServiceName,_tmpServiceInstanceExpirationTime,_tmpIsOwner,_tmpIsDefaultAccount,_tmpExpirationTime,_tmpRealm,_tmpSipUriRealm,_tmpImpu,_tmpLocationStatus,_tmpTermsConditionsStatus,_tmpServerUrl,_tmpServerData,_tmpLineStatus,_tmpIsPushTokenUpdate,_tmpOwnerId,_tmpPermissionChangeTrigger,_tmpIsDNDEnabled,_tmpIsDNDProgress,_tmpSourceOwnerId,_tmpIsLineTobeDeactivated,_tmpIsLineToBeCorrected,_tmpLastStatusUpdateTime,_tmpIsDeviceLine,_tmpIsUnassignedLine,_tmpShouldActivateUnassignedLine,_tmpRingtoneName,_tmpRingtoneUri,_tmpServiceInstanceId);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed here. The pooled query stays held because the Flow will
            // run it again on the next change.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to Room only when this Callable is garbage-collected, after
        // the Flow is no longer referenced. Releasing it in call() would hand it back while later
        // runs still use it.
        _statement.release();
      }
    });
  }

  /**
   * Same Flow mechanism as getAllLines, limited to rows whose isDeviceLine is exactly 0; it runs
   * again on every change to `lines`.
   */
  @Override
  public Flow<List<LinesEntity>> getAllLinesExceptDeviceLine() {
    // Only rows storing 0 qualify. Rows storing 1, or any other non-zero number, are left out of
    // every emitted list.
    final String _sql = "SELECT * FROM lines WHERE isDeviceLine = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, true, new String[]{"lines"}, new Callable<List<LinesEntity>>() {
      @Override
      public List<LinesEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
            final int _cursorIndexOfLineName = CursorUtil.getColumnIndexOrThrow(_cursor, "lineName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfIsLineRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineRegistered");
            final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final int _cursorIndexOfIconId = CursorUtil.getColumnIndexOrThrow(_cursor, "iconId");
            final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
            final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
            final int _cursorIndexOfServiceInstanceExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceExpirationTime");
            final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
            final int _cursorIndexOfIsDefaultAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultAccount");
            final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
            final int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
            final int _cursorIndexOfSipUriRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "sipUriRealm");
            final int _cursorIndexOfImpu = CursorUtil.getColumnIndexOrThrow(_cursor, "impu");
            final int _cursorIndexOfLocationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "locationStatus");
            final int _cursorIndexOfTermsConditionsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "termsConditionsStatus");
            final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
            final int _cursorIndexOfServerData = CursorUtil.getColumnIndexOrThrow(_cursor, "serverData");
            final int _cursorIndexOfLineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lineStatus");
            final int _cursorIndexOfIsPushTokenUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPushTokenUpdate");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfPermissionChangeTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionChangeTrigger");
            final int _cursorIndexOfIsDNDEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDEnabled");
            final int _cursorIndexOfIsDNDProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDProgress");
            final int _cursorIndexOfSourceOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceOwnerId");
            final int _cursorIndexOfIsLineTobeDeactivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineTobeDeactivated");
            final int _cursorIndexOfIsLineToBeCorrected = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineToBeCorrected");
            final int _cursorIndexOfLastStatusUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTime");
            // isDeviceLine is still mapped although the filter fixes it, so every element of this
            // list carries isDeviceLine equal to 0.
            final int _cursorIndexOfIsDeviceLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceLine");
            final int _cursorIndexOfIsUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnassignedLine");
            final int _cursorIndexOfShouldActivateUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldActivateUnassignedLine");
            final int _cursorIndexOfRingtoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneName");
            final int _cursorIndexOfRingtoneUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneUri");
            final int _cursorIndexOfServiceInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceId");
            // When no row has isDeviceLine = 0, the Flow emits an empty list rather than nothing,
            // so collectors still see the table's current state.
            final List<LinesEntity> _result = new ArrayList<LinesEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final LinesEntity _item;
              final String _tmpMsisdn;
              if (_cursor.isNull(_cursorIndexOfMsisdn)) {
                _tmpMsisdn = null;
              } else {
                _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
              }
              final String _tmpLineType;
              if (_cursor.isNull(_cursorIndexOfLineType)) {
                _tmpLineType = null;
              } else {
                _tmpLineType = _cursor.getString(_cursorIndexOfLineType);
              }
              final String _tmpLineName;
              if (_cursor.isNull(_cursorIndexOfLineName)) {
                _tmpLineName = null;
              } else {
                _tmpLineName = _cursor.getString(_cursorIndexOfLineName);
              }
              final String _tmpEmail;
              if (_cursor.isNull(_cursorIndexOfEmail)) {
                _tmpEmail = null;
              } else {
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
              }
              final int _tmpIsActive;
              _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
              final int _tmpIsLineRegistered;
              _tmpIsLineRegistered = _cursor.getInt(_cursorIndexOfIsLineRegistered);
              final int _tmpSelected;
              _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
              final Integer _tmpIconId;
              if (_cursor.isNull(_cursorIndexOfIconId)) {
                _tmpIconId = null;
              } else {
                _tmpIconId = _cursor.getInt(_cursorIndexOfIconId);
              }
              final Integer _tmpLineColor;
              if (_cursor.isNull(_cursorIndexOfLineColor)) {
                _tmpLineColor = null;
              } else {
                _tmpLineColor = _cursor.getInt(_cursorIndexOfLineColor);
              }
              final String _tmpServiceName;
              if (_cursor.isNull(_cursorIndexOfServiceName)) {
                _tmpServiceName = null;
              } else {
                _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
              }
              final String _tmpServiceInstanceExpirationTime;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceExpirationTime)) {
                _tmpServiceInstanceExpirationTime = null;
              } else {
                _tmpServiceInstanceExpirationTime = _cursor.getString(_cursorIndexOfServiceInstanceExpirationTime);
              }
              final int _tmpIsOwner;
              _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
              final int _tmpIsDefaultAccount;
              _tmpIsDefaultAccount = _cursor.getInt(_cursorIndexOfIsDefaultAccount);
              final Integer _tmpExpirationTime;
              if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
                _tmpExpirationTime = null;
              } else {
                _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
              }
              final String _tmpRealm;
              if (_cursor.isNull(_cursorIndexOfRealm)) {
                _tmpRealm = null;
              } else {
                _tmpRealm = _cursor.getString(_cursorIndexOfRealm);
              }
              final String _tmpSipUriRealm;
              if (_cursor.isNull(_cursorIndexOfSipUriRealm)) {
                _tmpSipUriRealm = null;
              } else {
                _tmpSipUriRealm = _cursor.getString(_cursorIndexOfSipUriRealm);
              }
              final String _tmpImpu;
              if (_cursor.isNull(_cursorIndexOfImpu)) {
                _tmpImpu = null;
              } else {
                _tmpImpu = _cursor.getString(_cursorIndexOfImpu);
              }
              final int _tmpLocationStatus;
              _tmpLocationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
              final int _tmpTermsConditionsStatus;
              _tmpTermsConditionsStatus = _cursor.getInt(_cursorIndexOfTermsConditionsStatus);
              final String _tmpServerUrl;
              if (_cursor.isNull(_cursorIndexOfServerUrl)) {
                _tmpServerUrl = null;
              } else {
                _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
              }
              final String _tmpServerData;
              if (_cursor.isNull(_cursorIndexOfServerData)) {
                _tmpServerData = null;
              } else {
                _tmpServerData = _cursor.getString(_cursorIndexOfServerData);
              }
              final String _tmpLineStatus;
              if (_cursor.isNull(_cursorIndexOfLineStatus)) {
                _tmpLineStatus = null;
              } else {
                _tmpLineStatus = _cursor.getString(_cursorIndexOfLineStatus);
              }
              final int _tmpIsPushTokenUpdate;
              _tmpIsPushTokenUpdate = _cursor.getInt(_cursorIndexOfIsPushTokenUpdate);
              final String _tmpOwnerId;
              if (_cursor.isNull(_cursorIndexOfOwnerId)) {
                _tmpOwnerId = null;
              } else {
                _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
              }
              final int _tmpPermissionChangeTrigger;
              _tmpPermissionChangeTrigger = _cursor.getInt(_cursorIndexOfPermissionChangeTrigger);
              final int _tmpIsDNDEnabled;
              _tmpIsDNDEnabled = _cursor.getInt(_cursorIndexOfIsDNDEnabled);
              final int _tmpIsDNDProgress;
              _tmpIsDNDProgress = _cursor.getInt(_cursorIndexOfIsDNDProgress);
              final String _tmpSourceOwnerId;
              if (_cursor.isNull(_cursorIndexOfSourceOwnerId)) {
                _tmpSourceOwnerId = null;
              } else {
                _tmpSourceOwnerId = _cursor.getString(_cursorIndexOfSourceOwnerId);
              }
              final int _tmpIsLineTobeDeactivated;
              _tmpIsLineTobeDeactivated = _cursor.getInt(_cursorIndexOfIsLineTobeDeactivated);
              final int _tmpIsLineToBeCorrected;
              _tmpIsLineToBeCorrected = _cursor.getInt(_cursorIndexOfIsLineToBeCorrected);
              final Long _tmpLastStatusUpdateTime;
              if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTime)) {
                _tmpLastStatusUpdateTime = null;
              } else {
                _tmpLastStatusUpdateTime = _cursor.getLong(_cursorIndexOfLastStatusUpdateTime);
              }
              final int _tmpIsDeviceLine;
              _tmpIsDeviceLine = _cursor.getInt(_cursorIndexOfIsDeviceLine);
              final int _tmpIsUnassignedLine;
              _tmpIsUnassignedLine = _cursor.getInt(_cursorIndexOfIsUnassignedLine);
              final int _tmpShouldActivateUnassignedLine;
              _tmpShouldActivateUnassignedLine = _cursor.getInt(_cursorIndexOfShouldActivateUnassignedLine);
              final String _tmpRingtoneName;
              if (_cursor.isNull(_cursorIndexOfRingtoneName)) {
                _tmpRingtoneName = null;
              } else {
                _tmpRingtoneName = _cursor.getString(_cursorIndexOfRingtoneName);
              }
              final String _tmpRingtoneUri;
              if (_cursor.isNull(_cursorIndexOfRingtoneUri)) {
                _tmpRingtoneUri = null;
              } else {
                _tmpRingtoneUri = _cursor.getString(_cursorIndexOfRingtoneUri);
              }
              final String _tmpServiceInstanceId;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceId)) {
                _tmpServiceInstanceId = null;
              } else {
                _tmpServiceInstanceId = _cursor.getString(_cursorIndexOfServiceInstanceId);
              }
              // Entities here are built exactly as in getAllLines; only the WHERE clause differs
              // between the two Flows.
              _item = new LinesEntity(_tmpMsisdn,_tmpLineType,_tmpLineName,_tmpEmail,_tmpIsActive,_tmpIsLineRegistered,_tmpSelected,_tmpIconId,_tmpLineColor,_tmpServiceName,_tmpServiceInstanceExpirationTime,_tmpIsOwner,_tmpIsDefaultAccount,_tmpExpirationTime,_tmpRealm,_tmpSipUriRealm,_tmpImpu,_tmpLocationStatus,_tmpTermsConditionsStatus,_tmpServerUrl,_tmpServerData,_tmpLineStatus,_tmpIsPushTokenUpdate,_tmpOwnerId,_tmpPermissionChangeTrigger,_tmpIsDNDEnabled,_tmpIsDNDProgress,_tmpSourceOwnerId,_tmpIsLineTobeDeactivated,_tmpIsLineToBeCorrected,_tmpLastStatusUpdateTime,_tmpIsDeviceLine,_tmpIsUnassignedLine,_tmpShouldActivateUnassignedLine,_tmpRingtoneName,_tmpRingtoneUri,_tmpServiceInstanceId);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // As in the other Flow, the cursor is closed per run while the query object is kept
            // for the next run.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The statement of this Flow is returned to the pool here, when the Callable is collected
        // as garbage, for the same reason as in getAllLines.
        _statement.release();
      }
    });
  }

  /**
   * Resumes once with a list of the lines whose isLineRegistered is exactly 1; unlike the Flow
   * getters, it does not run again when the table changes.
   */
  @Override
  public Object getRegisteredLines(final Continuation<? super List<LinesEntity>> continuation) {
    // Only the value 1 matches, so a row whose flag holds any other number is not reported as
    // registered. resetLineRegStatusOnLogout sets the flag to 0, which makes this list empty.
    final String _sql = "SELECT * FROM lines WHERE isLineRegistered = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<LinesEntity>>() {
      @Override
      public List<LinesEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
            final int _cursorIndexOfLineName = CursorUtil.getColumnIndexOrThrow(_cursor, "lineName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            // Because of the filter, every entity returned here has isLineRegistered equal to 1.
            final int _cursorIndexOfIsLineRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineRegistered");
            final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final int _cursorIndexOfIconId = CursorUtil.getColumnIndexOrThrow(_cursor, "iconId");
            final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
            final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
            final int _cursorIndexOfServiceInstanceExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceExpirationTime");
            final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
            final int _cursorIndexOfIsDefaultAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultAccount");
            final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
            final int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
            final int _cursorIndexOfSipUriRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "sipUriRealm");
            final int _cursorIndexOfImpu = CursorUtil.getColumnIndexOrThrow(_cursor, "impu");
            final int _cursorIndexOfLocationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "locationStatus");
            final int _cursorIndexOfTermsConditionsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "termsConditionsStatus");
            final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
            final int _cursorIndexOfServerData = CursorUtil.getColumnIndexOrThrow(_cursor, "serverData");
            final int _cursorIndexOfLineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lineStatus");
            final int _cursorIndexOfIsPushTokenUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPushTokenUpdate");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfPermissionChangeTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionChangeTrigger");
            final int _cursorIndexOfIsDNDEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDEnabled");
            final int _cursorIndexOfIsDNDProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDProgress");
            final int _cursorIndexOfSourceOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceOwnerId");
            final int _cursorIndexOfIsLineTobeDeactivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineTobeDeactivated");
            final int _cursorIndexOfIsLineToBeCorrected = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineToBeCorrected");
            final int _cursorIndexOfLastStatusUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTime");
            final int _cursorIndexOfIsDeviceLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceLine");
            final int _cursorIndexOfIsUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnassignedLine");
            final int _cursorIndexOfShouldActivateUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldActivateUnassignedLine");
            final int _cursorIndexOfRingtoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneName");
            final int _cursorIndexOfRingtoneUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneUri");
            final int _cursorIndexOfServiceInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceId");
            // With no registered lines the continuation receives an empty list, not null.
            final List<LinesEntity> _result = new ArrayList<LinesEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final LinesEntity _item;
              final String _tmpMsisdn;
              if (_cursor.isNull(_cursorIndexOfMsisdn)) {
                _tmpMsisdn = null;
              } else {
                _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
              }
              final String _tmpLineType;
              if (_cursor.isNull(_cursorIndexOfLineType)) {
                _tmpLineType = null;
              } else {
                _tmpLineType = _cursor.getString(_cursorIndexOfLineType);
              }
              final String _tmpLineName;
              if (_cursor.isNull(_cursorIndexOfLineName)) {
                _tmpLineName = null;
              } else {
                _tmpLineName = _cursor.getString(_cursorIndexOfLineName);
              }
              final String _tmpEmail;
              if (_cursor.isNull(_cursorIndexOfEmail)) {
                _tmpEmail = null;
              } else {
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
              }
              final int _tmpIsActive;
              _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
              final int _tmpIsLineRegistered;
              _tmpIsLineRegistered = _cursor.getInt(_cursorIndexOfIsLineRegistered);
              final int _tmpSelected;
              _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
              final Integer _tmpIconId;
              if (_cursor.isNull(_cursorIndexOfIconId)) {
                _tmpIconId = null;
              } else {
                _tmpIconId = _cursor.getInt(_cursorIndexOfIconId);
              }
              final Integer _tmpLineColor;
              if (_cursor.isNull(_cursorIndexOfLineColor)) {
                _tmpLineColor = null;
              } else {
                _tmpLineColor = _cursor.getInt(_cursorIndexOfLineColor);
              }
              final String _tmpServiceName;
              if (_cursor.isNull(_cursorIndexOfServiceName)) {
                _tmpServiceName = null;
              } else {
                _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
              }
              final String _tmpServiceInstanceExpirationTime;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceExpirationTime)) {
                _tmpServiceInstanceExpirationTime = null;
              } else {
                _tmpServiceInstanceExpirationTime = _cursor.getString(_cursorIndexOfServiceInstanceExpirationTime);
              }
              final int _tmpIsOwner;
              _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
              final int _tmpIsDefaultAccount;
              _tmpIsDefaultAccount = _cursor.getInt(_cursorIndexOfIsDefaultAccount);
              final Integer _tmpExpirationTime;
              if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
                _tmpExpirationTime = null;
              } else {
                _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
              }
              final String _tmpRealm;
              if (_cursor.isNull(_cursorIndexOfRealm)) {
                _tmpRealm = null;
              } else {
                _tmpRealm = _cursor.getString(_cursorIndexOfRealm);
              }
              final String _tmpSipUriRealm;
              if (_cursor.isNull(_cursorIndexOfSipUriRealm)) {
                _tmpSipUriRealm = null;
              } else {
                _tmpSipUriRealm = _cursor.getString(_cursorIndexOfSipUriRealm);
              }
              final String _tmpImpu;
              if (_cursor.isNull(_cursorIndexOfImpu)) {
                _tmpImpu = null;
              } else {
                _tmpImpu = _cursor.getString(_cursorIndexOfImpu);
              }
              final int _tmpLocationStatus;
              _tmpLocationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
              final int _tmpTermsConditionsStatus;
              _tmpTermsConditionsStatus = _cursor.getInt(_cursorIndexOfTermsConditionsStatus);
              final String _tmpServerUrl;
              if (_cursor.isNull(_cursorIndexOfServerUrl)) {
                _tmpServerUrl = null;
              } else {
                _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
              }
              final String _tmpServerData;
              if (_cursor.isNull(_cursorIndexOfServerData)) {
                _tmpServerData = null;
              } else {
                _tmpServerData = _cursor.getString(_cursorIndexOfServerData);
              }
              final String _tmpLineStatus;
              if (_cursor.isNull(_cursorIndexOfLineStatus)) {
                _tmpLineStatus = null;
              } else {
                _tmpLineStatus = _cursor.getString(_cursorIndexOfLineStatus);
              }
              final int _tmpIsPushTokenUpdate;
              _tmpIsPushTokenUpdate = _cursor.getInt(_cursorIndexOfIsPushTokenUpdate);
              final String _tmpOwnerId;
              if (_cursor.isNull(_cursorIndexOfOwnerId)) {
                _tmpOwnerId = null;
              } else {
                _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
              }
              final int _tmpPermissionChangeTrigger;
              _tmpPermissionChangeTrigger = _cursor.getInt(_cursorIndexOfPermissionChangeTrigger);
              final int _tmpIsDNDEnabled;
              _tmpIsDNDEnabled = _cursor.getInt(_cursorIndexOfIsDNDEnabled);
              final int _tmpIsDNDProgress;
              _tmpIsDNDProgress = _cursor.getInt(_cursorIndexOfIsDNDProgress);
              final String _tmpSourceOwnerId;
              if (_cursor.isNull(_cursorIndexOfSourceOwnerId)) {
                _tmpSourceOwnerId = null;
              } else {
                _tmpSourceOwnerId = _cursor.getString(_cursorIndexOfSourceOwnerId);
              }
              final int _tmpIsLineTobeDeactivated;
              _tmpIsLineTobeDeactivated = _cursor.getInt(_cursorIndexOfIsLineTobeDeactivated);
              final int _tmpIsLineToBeCorrected;
              _tmpIsLineToBeCorrected = _cursor.getInt(_cursorIndexOfIsLineToBeCorrected);
              final Long _tmpLastStatusUpdateTime;
              if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTime)) {
                _tmpLastStatusUpdateTime = null;
              } else {
                _tmpLastStatusUpdateTime = _cursor.getLong(_cursorIndexOfLastStatusUpdateTime);
              }
              final int _tmpIsDeviceLine;
              _tmpIsDeviceLine = _cursor.getInt(_cursorIndexOfIsDeviceLine);
              final int _tmpIsUnassignedLine;
              _tmpIsUnassignedLine = _cursor.getInt(_cursorIndexOfIsUnassignedLine);
              final int _tmpShouldActivateUnassignedLine;
              _tmpShouldActivateUnassignedLine = _cursor.getInt(_cursorIndexOfShouldActivateUnassignedLine);
              final String _tmpRingtoneName;
              if (_cursor.isNull(_cursorIndexOfRingtoneName)) {
                _tmpRingtoneName = null;
              } else {
                _tmpRingtoneName = _cursor.getString(_cursorIndexOfRingtoneName);
              }
              final String _tmpRingtoneUri;
              if (_cursor.isNull(_cursorIndexOfRingtoneUri)) {
                _tmpRingtoneUri = null;
              } else {
                _tmpRingtoneUri = _cursor.getString(_cursorIndexOfRingtoneUri);
              }
              final String _tmpServiceInstanceId;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceId)) {
                _tmpServiceInstanceId = null;
              } else {
                _tmpServiceInstanceId = _cursor.getString(_cursorIndexOfServiceInstanceId);
              }
              // Each qualifying row becomes one entity, in cursor order, which no ORDER BY fixes.
              _item = new LinesEntity(_tmpMsisdn,_tmpLineType,_tmpLineName,_tmpEmail,_tmpIsActive,_tmpIsLineRegistered,_tmpSelected,_tmpIconId,_tmpLineColor,_tmpServiceName,_tmpServiceInstanceExpirationTime,_tmpIsOwner,_tmpIsDefaultAccount,_tmpExpirationTime,_tmpRealm,_tmpSipUriRealm,_tmpImpu,_tmpLocationStatus,_tmpTermsConditionsStatus,_tmpServerUrl,_tmpServerData,_tmpLineStatus,_tmpIsPushTokenUpdate,_tmpOwnerId,_tmpPermissionChangeTrigger,_tmpIsDNDEnabled,_tmpIsDNDProgress,_tmpSourceOwnerId,_tmpIsLineTobeDeactivated,_tmpIsLineToBeCorrected,_tmpLastStatusUpdateTime,_tmpIsDeviceLine,_tmpIsUnassignedLine,_tmpShouldActivateUnassignedLine,_tmpRingtoneName,_tmpRingtoneUri,_tmpServiceInstanceId);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // The query object is released after this single use, unlike in the Flow getters,
            // because this method never runs its query again.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Resumes with just the msisdn of each registered line, skipping the cost of mapping whole
   * entities when only the keys are needed.
   */
  @Override
  public Object getRegisteredLineIds(final Continuation<? super List<String>> continuation) {
    // Same filter as getRegisteredLines, isLineRegistered = 1, but selecting only the msisdn
    // column.
    final String _sql = "SELECT msisdn FROM lines WHERE isLineRegistered = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Capacity comes from the row count; the list holds one string per registered row and
            // is empty when none are registered.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final String _item;
              // The single column is read by position 0. A NULL msisdn becomes a null element in
              // the list instead of being skipped.
              if (_cursor.isNull(0)) {
                _item = null;
              } else {
                _item = _cursor.getString(0);
              }
              _result.add(_item);
            }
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
    }, continuation);
  }

  /**
   * Resumes with the row flagged as the device line, or with null when no row has isDeviceLine =
   * 1.
   */
  @Override
  public Object getDeviceLine(final Continuation<? super LinesEntity> continuation) {
    // If several rows have isDeviceLine = 1, only one is returned: whichever SQLite yields first,
    // since there is no ORDER BY.
    final String _sql = "SELECT * FROM lines WHERE isDeviceLine = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<LinesEntity>() {
      @Override
      public LinesEntity call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
            final int _cursorIndexOfLineName = CursorUtil.getColumnIndexOrThrow(_cursor, "lineName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfIsLineRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineRegistered");
            final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final int _cursorIndexOfIconId = CursorUtil.getColumnIndexOrThrow(_cursor, "iconId");
            final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
            final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
            final int _cursorIndexOfServiceInstanceExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceExpirationTime");
            final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
            final int _cursorIndexOfIsDefaultAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultAccount");
            final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
            final int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
            final int _cursorIndexOfSipUriRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "sipUriRealm");
            final int _cursorIndexOfImpu = CursorUtil.getColumnIndexOrThrow(_cursor, "impu");
            final int _cursorIndexOfLocationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "locationStatus");
            final int _cursorIndexOfTermsConditionsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "termsConditionsStatus");
            final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
            final int _cursorIndexOfServerData = CursorUtil.getColumnIndexOrThrow(_cursor, "serverData");
            final int _cursorIndexOfLineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lineStatus");
            final int _cursorIndexOfIsPushTokenUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPushTokenUpdate");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfPermissionChangeTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionChangeTrigger");
            final int _cursorIndexOfIsDNDEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDEnabled");
            final int _cursorIndexOfIsDNDProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDProgress");
            final int _cursorIndexOfSourceOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceOwnerId");
            final int _cursorIndexOfIsLineTobeDeactivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineTobeDeactivated");
            final int _cursorIndexOfIsLineToBeCorrected = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineToBeCorrected");
            final int _cursorIndexOfLastStatusUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTime");
            final int _cursorIndexOfIsDeviceLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceLine");
            final int _cursorIndexOfIsUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnassignedLine");
            final int _cursorIndexOfShouldActivateUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldActivateUnassignedLine");
            final int _cursorIndexOfRingtoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneName");
            final int _cursorIndexOfRingtoneUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneUri");
            final int _cursorIndexOfServiceInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceId");
            final LinesEntity _result;
            // moveToFirst decides between the two outcomes: a mapped entity when at least one row
            // matched, null otherwise.
            if(_cursor.moveToFirst()) {
              final String _tmpMsisdn;
              if (_cursor.isNull(_cursorIndexOfMsisdn)) {
                _tmpMsisdn = null;
              } else {
                _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
              }
              final String _tmpLineType;
              if (_cursor.isNull(_cursorIndexOfLineType)) {
                _tmpLineType = null;
              } else {
                _tmpLineType = _cursor.getString(_cursorIndexOfLineType);
              }
              final String _tmpLineName;
              if (_cursor.isNull(_cursorIndexOfLineName)) {
                _tmpLineName = null;
              } else {
                _tmpLineName = _cursor.getString(_cursorIndexOfLineName);
              }
              final String _tmpEmail;
              if (_cursor.isNull(_cursorIndexOfEmail)) {
                _tmpEmail = null;
              } else {
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
              }
              final int _tmpIsActive;
              _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
              final int _tmpIsLineRegistered;
              _tmpIsLineRegistered = _cursor.getInt(_cursorIndexOfIsLineRegistered);
              final int _tmpSelected;
              _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
              final Integer _tmpIconId;
              if (_cursor.isNull(_cursorIndexOfIconId)) {
                _tmpIconId = null;
              } else {
                _tmpIconId = _cursor.getInt(_cursorIndexOfIconId);
              }
              final Integer _tmpLineColor;
              if (_cursor.isNull(_cursorIndexOfLineColor)) {
                _tmpLineColor = null;
              } else {
                _tmpLineColor = _cursor.getInt(_cursorIndexOfLineColor);
              }
              final String _tmpServiceName;
              if (_cursor.isNull(_cursorIndexOfServiceName)) {
                _tmpServiceName = null;
              } else {
                _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
              }
              final String _tmpServiceInstanceExpirationTime;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceExpirationTime)) {
                _tmpServiceInstanceExpirationTime = null;
              } else {
                _tmpServiceInstanceExpirationTime = _cursor.getString(_cursorIndexOfServiceInstanceExpirationTime);
              }
              final int _tmpIsOwner;
              _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
              final int _tmpIsDefaultAccount;
              _tmpIsDefaultAccount = _cursor.getInt(_cursorIndexOfIsDefaultAccount);
              final Integer _tmpExpirationTime;
              if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
                _tmpExpirationTime = null;
              } else {
                _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
              }
              final String _tmpRealm;
              if (_cursor.isNull(_cursorIndexOfRealm)) {
                _tmpRealm = null;
              } else {
                _tmpRealm = _cursor.getString(_cursorIndexOfRealm);
              }
              final String _tmpSipUriRealm;
              if (_cursor.isNull(_cursorIndexOfSipUriRealm)) {
                _tmpSipUriRealm = null;
              } else {
                _tmpSipUriRealm = _cursor.getString(_cursorIndexOfSipUriRealm);
              }
              final String _tmpImpu;
              if (_cursor.isNull(_cursorIndexOfImpu)) {
                _tmpImpu = null;
              } else {
                _tmpImpu = _cursor.getString(_cursorIndexOfImpu);
              }
              final int _tmpLocationStatus;
              _tmpLocationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
              final int _tmpTermsConditionsStatus;
              _tmpTermsConditionsStatus = _cursor.getInt(_cursorIndexOfTermsConditionsStatus);
              final String _tmpServerUrl;
              if (_cursor.isNull(_cursorIndexOfServerUrl)) {
                _tmpServerUrl = null;
              } else {
                _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
              }
              final String _tmpServerData;
              if (_cursor.isNull(_cursorIndexOfServerData)) {
                _tmpServerData = null;
              } else {
                _tmpServerData = _cursor.getString(_cursorIndexOfServerData);
              }
              final String _tmpLineStatus;
              if (_cursor.isNull(_cursorIndexOfLineStatus)) {
                _tmpLineStatus = null;
              } else {
                _tmpLineStatus = _cursor.getString(_cursorIndexOfLineStatus);
              }
              final int _tmpIsPushTokenUpdate;
              _tmpIsPushTokenUpdate = _cursor.getInt(_cursorIndexOfIsPushTokenUpdate);
              final String _tmpOwnerId;
              if (_cursor.isNull(_cursorIndexOfOwnerId)) {
                _tmpOwnerId = null;
              } else {
                _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
              }
              final int _tmpPermissionChangeTrigger;
              _tmpPermissionChangeTrigger = _cursor.getInt(_cursorIndexOfPermissionChangeTrigger);
              final int _tmpIsDNDEnabled;
              _tmpIsDNDEnabled = _cursor.getInt(_cursorIndexOfIsDNDEnabled);
              final int _tmpIsDNDProgress;
              _tmpIsDNDProgress = _cursor.getInt(_cursorIndexOfIsDNDProgress);
              final String _tmpSourceOwnerId;
              if (_cursor.isNull(_cursorIndexOfSourceOwnerId)) {
                _tmpSourceOwnerId = null;
              } else {
                _tmpSourceOwnerId = _cursor.getString(_cursorIndexOfSourceOwnerId);
              }
              final int _tmpIsLineTobeDeactivated;
              _tmpIsLineTobeDeactivated = _cursor.getInt(_cursorIndexOfIsLineTobeDeactivated);
              final int _tmpIsLineToBeCorrected;
              _tmpIsLineToBeCorrected = _cursor.getInt(_cursorIndexOfIsLineToBeCorrected);
              final Long _tmpLastStatusUpdateTime;
              if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTime)) {
                _tmpLastStatusUpdateTime = null;
              } else {
                _tmpLastStatusUpdateTime = _cursor.getLong(_cursorIndexOfLastStatusUpdateTime);
              }
              final int _tmpIsDeviceLine;
              _tmpIsDeviceLine = _cursor.getInt(_cursorIndexOfIsDeviceLine);
              final int _tmpIsUnassignedLine;
              _tmpIsUnassignedLine = _cursor.getInt(_cursorIndexOfIsUnassignedLine);
              final int _tmpShouldActivateUnassignedLine;
              _tmpShouldActivateUnassignedLine = _cursor.getInt(_cursorIndexOfShouldActivateUnassignedLine);
              final String _tmpRingtoneName;
              if (_cursor.isNull(_cursorIndexOfRingtoneName)) {
                _tmpRingtoneName = null;
              } else {
                _tmpRingtoneName = _cursor.getString(_cursorIndexOfRingtoneName);
              }
              final String _tmpRingtoneUri;
              if (_cursor.isNull(_cursorIndexOfRingtoneUri)) {
                _tmpRingtoneUri = null;
              } else {
                _tmpRingtoneUri = _cursor.getString(_cursorIndexOfRingtoneUri);
              }
              final String _tmpServiceInstanceId;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceId)) {
                _tmpServiceInstanceId = null;
              } else {
                _tmpServiceInstanceId = _cursor.getString(_cursorIndexOfServiceInstanceId);
              }
              _result = new LinesEntity(_tmpMsisdn,_tmpLineType,_tmpLineName,_tmpEmail,_tmpIsActive,_tmpIsLineRegistered,_tmpSelected,_tmpIconId,_tmpLineColor,_tmpServiceName,_tmpServiceInstanceExpirationTime,_tmpIsOwner,_tmpIsDefaultAccount,_tmpExpirationTime,_tmpRealm,_tmpSipUriRealm,_tmpImpu,_tmpLocationStatus,_tmpTermsConditionsStatus,_tmpServerUrl,_tmpServerData,_tmpLineStatus,_tmpIsPushTokenUpdate,_tmpOwnerId,_tmpPermissionChangeTrigger,_tmpIsDNDEnabled,_tmpIsDNDProgress,_tmpSourceOwnerId,_tmpIsLineTobeDeactivated,_tmpIsLineToBeCorrected,_tmpLastStatusUpdateTime,_tmpIsDeviceLine,_tmpIsUnassignedLine,_tmpShouldActivateUnassignedLine,_tmpRingtoneName,_tmpRingtoneUri,_tmpServiceInstanceId);
            } else {
              // No device line stored gives null here, so callers must handle a null result rather
              // than an empty entity.
              _result = null;
            }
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
    }, continuation);
  }

  /**
   * Resumes with the msisdn of every row whose isLineToBeCorrected is exactly 1, as a list that
   * may be empty.
   */
  @Override
  public Object getToBeCorrectedMSISDN(final Continuation<? super List<String>> continuation) {
    // A flag of 1 selects the row; 0, or any other stored number, leaves the row out of the list.
    final String _sql = "SELECT msisdn FROM lines WHERE isLineToBeCorrected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final String _item;
              // Reads position 0, the only selected column; NULL becomes a null entry in the list.
              if (_cursor.isNull(0)) {
                _item = null;
              } else {
                _item = _cursor.getString(0);
              }
              _result.add(_item);
            }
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
    }, continuation);
  }

  /**
   * Resumes once with the registered lines that are not the device line, as full entities; it does
   * not watch the table like the Flow getters.
   */
  @Override
  public Object getRegisteredLinesExceptDeviceLine(final Continuation<? super List<LinesEntity>> continuation) {
    // Both flags must match exactly. A row with isDeviceLine = 0 and isLineRegistered = 1
    // qualifies; a row with isLineRegistered = 0, or any device line, does not.
    final String _sql = "SELECT * FROM lines WHERE isDeviceLine = 0 AND isLineRegistered = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<LinesEntity>>() {
      @Override
      public List<LinesEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
            final int _cursorIndexOfLineName = CursorUtil.getColumnIndexOrThrow(_cursor, "lineName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfIsLineRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineRegistered");
            final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
            final int _cursorIndexOfIconId = CursorUtil.getColumnIndexOrThrow(_cursor, "iconId");
            final int _cursorIndexOfLineColor = CursorUtil.getColumnIndexOrThrow(_cursor, "lineColor");
            final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
            final int _cursorIndexOfServiceInstanceExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceExpirationTime");
            final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
            final int _cursorIndexOfIsDefaultAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultAccount");
            final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
            final int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
            final int _cursorIndexOfSipUriRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "sipUriRealm");
            final int _cursorIndexOfImpu = CursorUtil.getColumnIndexOrThrow(_cursor, "impu");
            final int _cursorIndexOfLocationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "locationStatus");
            final int _cursorIndexOfTermsConditionsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "termsConditionsStatus");
            final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
            final int _cursorIndexOfServerData = CursorUtil.getColumnIndexOrThrow(_cursor, "serverData");
            final int _cursorIndexOfLineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lineStatus");
            final int _cursorIndexOfIsPushTokenUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPushTokenUpdate");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfPermissionChangeTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionChangeTrigger");
            final int _cursorIndexOfIsDNDEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDEnabled");
            final int _cursorIndexOfIsDNDProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isDNDProgress");
            final int _cursorIndexOfSourceOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceOwnerId");
            final int _cursorIndexOfIsLineTobeDeactivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineTobeDeactivated");
            final int _cursorIndexOfIsLineToBeCorrected = CursorUtil.getColumnIndexOrThrow(_cursor, "isLineToBeCorrected");
            final int _cursorIndexOfLastStatusUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTime");
            final int _cursorIndexOfIsDeviceLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceLine");
            final int _cursorIndexOfIsUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnassignedLine");
            final int _cursorIndexOfShouldActivateUnassignedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldActivateUnassignedLine");
            final int _cursorIndexOfRingtoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneName");
            final int _cursorIndexOfRingtoneUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ringtoneUri");
            final int _cursorIndexOfServiceInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceInstanceId");
            // An empty result, for example right after resetLineRegStatusOnLogout, gives an empty
            // list rather than null.
            final List<LinesEntity> _result = new ArrayList<LinesEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final LinesEntity _item;
              final String _tmpMsisdn;
              if (_cursor.isNull(_cursorIndexOfMsisdn)) {
                _tmpMsisdn = null;
              } else {
                _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
              }
              final String _tmpLineType;
              if (_cursor.isNull(_cursorIndexOfLineType)) {
                _tmpLineType = null;
              } else {
                _tmpLineType = _cursor.getString(_cursorIndexOfLineType);
              }
              final String _tmpLineName;
              if (_cursor.isNull(_cursorIndexOfLineName)) {
                _tmpLineName = null;
              } else {
                _tmpLineName = _cursor.getString(_cursorIndexOfLineName);
              }
              final String _tmpEmail;
              if (_cursor.isNull(_cursorIndexOfEmail)) {
                _tmpEmail = null;
              } else {
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
              }
              final int _tmpIsActive;
              _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
              final int _tmpIsLineRegistered;
              _tmpIsLineRegistered = _cursor.getInt(_cursorIndexOfIsLineRegistered);
              final int _tmpSelected;
              _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
              final Integer _tmpIconId;
              if (_cursor.isNull(_cursorIndexOfIconId)) {
                _tmpIconId = null;
              } else {
                _tmpIconId = _cursor.getInt(_cursorIndexOfIconId);
              }
              final Integer _tmpLineColor;
              if (_cursor.isNull(_cursorIndexOfLineColor)) {
                _tmpLineColor = null;
              } else {
                _tmpLineColor = _cursor.getInt(_cursorIndexOfLineColor);
              }
              final String _tmpServiceName;
              if (_cursor.isNull(_cursorIndexOfServiceName)) {
                _tmpServiceName = null;
              } else {
                _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
              }
              final String _tmpServiceInstanceExpirationTime;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceExpirationTime)) {
                _tmpServiceInstanceExpirationTime = null;
              } else {
                _tmpServiceInstanceExpirationTime = _cursor.getString(_cursorIndexOfServiceInstanceExpirationTime);
              }
              final int _tmpIsOwner;
              _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
              final int _tmpIsDefaultAccount;
              _tmpIsDefaultAccount = _cursor.getInt(_cursorIndexOfIsDefaultAccount);
              final Integer _tmpExpirationTime;
              if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
                _tmpExpirationTime = null;
              } else {
                _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
              }
              final String _tmpRealm;
              if (_cursor.isNull(_cursorIndexOfRealm)) {
                _tmpRealm = null;
              } else {
                _tmpRealm = _cursor.getString(_cursorIndexOfRealm);
              }
              final String _tmpSipUriRealm;
              if (_cursor.isNull(_cursorIndexOfSipUriRealm)) {
                _tmpSipUriRealm = null;
              } else {
                _tmpSipUriRealm = _cursor.getString(_cursorIndexOfSipUriRealm);
              }
              final String _tmpImpu;
              if (_cursor.isNull(_cursorIndexOfImpu)) {
                _tmpImpu = null;
              } else {
                _tmpImpu = _cursor.getString(_cursorIndexOfImpu);
              }
              final int _tmpLocationStatus;
              _tmpLocationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
              final int _tmpTermsConditionsStatus;
              _tmpTermsConditionsStatus = _cursor.getInt(_cursorIndexOfTermsConditionsStatus);
              final String _tmpServerUrl;
              if (_cursor.isNull(_cursorIndexOfServerUrl)) {
                _tmpServerUrl = null;
              } else {
                _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
              }
              final String _tmpServerData;
              if (_cursor.isNull(_cursorIndexOfServerData)) {
                _tmpServerData = null;
              } else {
                _tmpServerData = _cursor.getString(_cursorIndexOfServerData);
              }
              final String _tmpLineStatus;
              if (_cursor.isNull(_cursorIndexOfLineStatus)) {
                _tmpLineStatus = null;
              } else {
                _tmpLineStatus = _cursor.getString(_cursorIndexOfLineStatus);
              }
              final int _tmpIsPushTokenUpdate;
              _tmpIsPushTokenUpdate = _cursor.getInt(_cursorIndexOfIsPushTokenUpdate);
              final String _tmpOwnerId;
              if (_cursor.isNull(_cursorIndexOfOwnerId)) {
                _tmpOwnerId = null;
              } else {
                _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
              }
              final int _tmpPermissionChangeTrigger;
              _tmpPermissionChangeTrigger = _cursor.getInt(_cursorIndexOfPermissionChangeTrigger);
              final int _tmpIsDNDEnabled;
              _tmpIsDNDEnabled = _cursor.getInt(_cursorIndexOfIsDNDEnabled);
              final int _tmpIsDNDProgress;
              _tmpIsDNDProgress = _cursor.getInt(_cursorIndexOfIsDNDProgress);
              final String _tmpSourceOwnerId;
              if (_cursor.isNull(_cursorIndexOfSourceOwnerId)) {
                _tmpSourceOwnerId = null;
              } else {
                _tmpSourceOwnerId = _cursor.getString(_cursorIndexOfSourceOwnerId);
              }
              final int _tmpIsLineTobeDeactivated;
              _tmpIsLineTobeDeactivated = _cursor.getInt(_cursorIndexOfIsLineTobeDeactivated);
              final int _tmpIsLineToBeCorrected;
              _tmpIsLineToBeCorrected = _cursor.getInt(_cursorIndexOfIsLineToBeCorrected);
              final Long _tmpLastStatusUpdateTime;
              if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTime)) {
                _tmpLastStatusUpdateTime = null;
              } else {
                _tmpLastStatusUpdateTime = _cursor.getLong(_cursorIndexOfLastStatusUpdateTime);
              }
              final int _tmpIsDeviceLine;
              _tmpIsDeviceLine = _cursor.getInt(_cursorIndexOfIsDeviceLine);
              final int _tmpIsUnassignedLine;
              _tmpIsUnassignedLine = _cursor.getInt(_cursorIndexOfIsUnassignedLine);
              final int _tmpShouldActivateUnassignedLine;
              _tmpShouldActivateUnassignedLine = _cursor.getInt(_cursorIndexOfShouldActivateUnassignedLine);
              final String _tmpRingtoneName;
              if (_cursor.isNull(_cursorIndexOfRingtoneName)) {
                _tmpRingtoneName = null;
              } else {
                _tmpRingtoneName = _cursor.getString(_cursorIndexOfRingtoneName);
              }
              final String _tmpRingtoneUri;
              if (_cursor.isNull(_cursorIndexOfRingtoneUri)) {
                _tmpRingtoneUri = null;
              } else {
                _tmpRingtoneUri = _cursor.getString(_cursorIndexOfRingtoneUri);
              }
              final String _tmpServiceInstanceId;
              if (_cursor.isNull(_cursorIndexOfServiceInstanceId)) {
                _tmpServiceInstanceId = null;
              } else {
                _tmpServiceInstanceId = _cursor.getString(_cursorIndexOfServiceInstanceId);
              }
              // Every element has isDeviceLine 0 and isLineRegistered 1, because the WHERE clause
              // fixes both values.
              _item = new LinesEntity(_tmpMsisdn,_tmpLineType,_tmpLineName,_tmpEmail,_tmpIsActive,_tmpIsLineRegistered,_tmpSelected,_tmpIconId,_tmpLineColor,_tmpServiceName,_tmpServiceInstanceExpirationTime,_tmpIsOwner,_tmpIsDefaultAccount,_tmpExpirationTime,_tmpRealm,_tmpSipUriRealm,_tmpImpu,_tmpLocationStatus,_tmpTermsConditionsStatus,_tmpServerUrl,_tmpServerData,_tmpLineStatus,_tmpIsPushTokenUpdate,_tmpOwnerId,_tmpPermissionChangeTrigger,_tmpIsDNDEnabled,_tmpIsDNDProgress,_tmpSourceOwnerId,_tmpIsLineTobeDeactivated,_tmpIsLineToBeCorrected,_tmpLastStatusUpdateTime,_tmpIsDeviceLine,_tmpIsUnassignedLine,_tmpShouldActivateUnassignedLine,_tmpRingtoneName,_tmpRingtoneUri,_tmpServiceInstanceId);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // Cursor and query object are both released after the single run, before the
            // transaction ends in the outer finally.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list because every column here maps directly to String, int, Integer or Long,
   * so no type converter is needed to read or write a LinesEntity.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
