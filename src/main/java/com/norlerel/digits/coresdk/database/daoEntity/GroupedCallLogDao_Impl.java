/*
 * Reads and writes the grouped_calllogs table through a RoomDatabase, joining participants and
 * lines so that rows come back as GroupedCallLog objects with contact details attached. Writes go
 * through entity adapters or shared prepared statements, and each write runs inside its own
 * transaction. Reads come in four shapes: one-shot suspend lookups, blocking id lists, Flows that
 * re-query when observed tables change, and LimitOffsetPagingSource instances that load pages on
 * demand. The read paths map cursor columns by fixed position, so each SELECT list and its index
 * table must change together. The only state shared between calls is the database handle and the
 * reusable compiled statements built in the constructor.
 */
package com.norlerel.digits.coresdk.database.daoEntity;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlerel.digits.coresdk.database.model.GroupedCallLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements GroupedCallLogDao over one RoomDatabase handle. Suspend methods return Object because
 * they take a Continuation and hand the work to CoroutinesRoom.execute, which resumes the caller
 * with the Callable's result. Methods that return a plain List run on the calling thread and block
 * it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupedCallLogDao_Impl implements GroupedCallLogDao {
  // Database handle used for every query, transaction and statement compilation in this class; the
  // adapters and shared statements below are all bound to this same instance.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement used by insert; it is created once and reused
  // for every insert call.
  private final EntityInsertionAdapter<GroupedCallLogEntity> __insertionAdapterOfGroupedCallLogEntity;

  // Deletes one row by its _id; only the primary key of the passed entity is read, so the other
  // fields of that entity do not affect which row goes.
  private final EntityDeletionOrUpdateAdapter<GroupedCallLogEntity> __deletionAdapterOfGroupedCallLogEntity;

  // Rewrites every column of the row whose _id equals the entity's id; used by update.
  private final EntityDeletionOrUpdateAdapter<GroupedCallLogEntity> __updateAdapterOfGroupedCallLogEntity;

  // Reusable compiled DELETE keyed on lineId; callers acquire it, bind the line id and must
  // release it afterwards so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupedCallLog;

  // Reusable compiled DELETE with no WHERE clause; it empties grouped_calllogs in one statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable compiled DELETE that purges only rows already flagged isDeleted = 1 up to a cut-off
  // date.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupedCallLogsOlderThanDate;

  // Builds every adapter and shared statement once against the given database, so later calls only
  // bind values and run them. Nothing touches the database here; the SQL text is compiled lazily
  // when an adapter or statement is first used.
  public GroupedCallLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupedCallLogEntity = new EntityInsertionAdapter<GroupedCallLogEntity>(__db) {
      @Override
      public String createQuery() {
        // The nullif(?, 0) turns an id of 0 into NULL, which makes SQLite assign a fresh rowid.
        // For example, an entity with id 0 is stored as a new row, while an entity with id 42
        // replaces any existing row 42 because of OR REPLACE. The fifteen placeholders follow the
        // column list, so bind positions 1 to 15 must stay in this order.
        return "INSERT OR REPLACE INTO `grouped_calllogs` (`_id`,`callLogId`,`direction`,`callType`,`callMediaType`,`callDuration`,`date`,`number`,`name`,`lineId`,`resourceUrl`,`isNew`,`isDeleted`,`objectId`,`groupedCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupedCallLogEntity value) {
        // The id is bound unconditionally as a long; together with nullif in the SQL this is what
        // decides between a new row and a replacement.
        stmt.bindLong(1, value.getId());
        // Each nullable field follows the same pattern: a null value binds SQL NULL, otherwise the
        // unboxed value is bound at the column's fixed position.
        if (value.getCallLogId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCallLogId());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDirection());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getType());
        }
        if (value.getCallMediaType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCallMediaType());
        }
        if (value.getCallDuration() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCallDuration());
        }
        if (value.getDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDate());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        if (value.getLineId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLineId());
        }
        if (value.getResourceUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getResourceUrl());
        }
        // isNew is a nullable integer here, so a null flag is stored as NULL rather than 0; the
        // read paths later load it with getInt straight into the field.
        if (value.isNew() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.isNew());
        }
        // isDeleted is bound without a null check, so the entity must supply a value for it;
        // queries filter on isDeleted = 0 and the purge on isDeleted = 1.
        stmt.bindLong(13, value.isDeleted());
        if (value.getObjectId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getObjectId());
        }
        // groupedCount is stored under that name but every SELECT aliases it as groupCount, which
        // the readers then map to setGroupCount.
        if (value.getGroupedCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getGroupedCount());
        }
      }
    };
    this.__deletionAdapterOfGroupedCallLogEntity = new EntityDeletionOrUpdateAdapter<GroupedCallLogEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key only; a row that no longer exists simply yields zero affected
        // rows.
        return "DELETE FROM `grouped_calllogs` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupedCallLogEntity value) {
        // Only the id of the entity is read, so any other field values on the passed object are
        // irrelevant to the delete.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfGroupedCallLogEntity = new EntityDeletionOrUpdateAdapter<GroupedCallLogEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and surface as an exception,
        // leaving the row unchanged. Sixteen placeholders: fifteen new column values followed by
        // the _id used in the WHERE clause.
        return "UPDATE OR ABORT `grouped_calllogs` SET `_id` = ?,`callLogId` = ?,`direction` = ?,`callType` = ?,`callMediaType` = ?,`callDuration` = ?,`date` = ?,`number` = ?,`name` = ?,`lineId` = ?,`resourceUrl` = ?,`isNew` = ?,`isDeleted` = ?,`objectId` = ?,`groupedCount` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupedCallLogEntity value) {
        // Position 1 sets _id to the entity's own id, so with position 16 also using that id the
        // key stays the same and only the other columns change.
        stmt.bindLong(1, value.getId());
        if (value.getCallLogId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCallLogId());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDirection());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getType());
        }
        if (value.getCallMediaType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCallMediaType());
        }
        if (value.getCallDuration() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCallDuration());
        }
        if (value.getDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDate());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        if (value.getLineId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLineId());
        }
        if (value.getResourceUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getResourceUrl());
        }
        if (value.isNew() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.isNew());
        }
        // Same unconditional binding as in the insert adapter; the isDeleted value always
        // overwrites the stored one.
        stmt.bindLong(13, value.isDeleted());
        if (value.getObjectId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getObjectId());
        }
        if (value.getGroupedCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getGroupedCount());
        }
        // WHERE binding: the row is located by the same id written at position 1, so an entity
        // whose id matches no row updates nothing.
        stmt.bindLong(16, value.getId());
      }
    };
    this.__preparedStmtOfDeleteGroupedCallLog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQL equality with NULL never matches, so calling this with a null lineId binds NULL and
        // deletes no rows.
        final String _query = "DELETE FROM grouped_calllogs WHERE lineId= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM grouped_calllogs";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGroupedCallLogsOlderThanDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows that are already flagged deleted and whose date is at or before the
        // bound value. For example, with a cut-off of 1000, a deleted row dated 1000 is removed,
        // one dated 1001 stays, and any row with isDeleted = 0 stays regardless of date.
        final String _query = "DELETE FROM grouped_calllogs WHERE isDeleted = 1 AND date <= ?";
        return _query;
      }
    };
  }

  // Suspends until the insert finishes and resumes with the rowid from insertAndReturnId, so
  // callers learn the id SQLite assigned when the entity's id was 0.
  @Override
  public Object insert(final GroupedCallLogEntity groupedCallLogEntity,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The explicit transaction makes the insert all-or-nothing; endTransaction in the finally
        // block rolls back unless setTransactionSuccessful was reached.
        __db.beginTransaction();
        try {
          // Runs the INSERT OR REPLACE and returns the rowid of the written row, which is the new
          // key for an id of 0 or the given id otherwise.
          long _result = __insertionAdapterOfGroupedCallLogEntity.insertAndReturnId(groupedCallLogEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspends until the delete finishes and resumes with the number of rows removed, 0 or 1 since
  // the match is on the primary key.
  @Override
  public Object delete(final GroupedCallLogEntity groupedCallLogEntity,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle executes the bound DELETE and returns the affected-row count, which is
          // accumulated into _total and returned as the result.
          _total +=__deletionAdapterOfGroupedCallLogEntity.handle(groupedCallLogEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspends until the update finishes and resumes with the affected-row count; 0 means no row had
  // the entity's id.
  @Override
  public Object update(final GroupedCallLogEntity groupedCallLogEntity,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle binds the entity, executes the UPDATE OR ABORT and reports how many rows
          // changed.
          _total +=__updateAdapterOfGroupedCallLogEntity.handle(groupedCallLogEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspends and resumes with how many rows belonging to lineId were deleted; see the statement's
  // SQL for why a null id removes nothing.
  @Override
  public Object deleteGroupedCallLog(final String lineId,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire hands out the shared compiled statement, so it must be paired with release below
        // or later calls cannot reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupedCallLog.acquire();
        int _argIndex = 1;
        // The lineId is bound before the transaction begins; binding does not touch the database,
        // only the statement.
        if (lineId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lineId);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows the DELETE removed, which becomes the
          // suspend result.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // The transaction ends first and the statement is released afterwards, both in finally
          // so an exception still frees the statement for reuse.
          __db.endTransaction();
          __preparedStmtOfDeleteGroupedCallLog.release(_stmt);
        }
      }
    }, continuation);
  }

  // Suspends until every row in grouped_calllogs is removed and resumes with Unit; the deleted
  // count is not reported.
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same acquire and release pairing as the other shared statements; the statement has
        // nothing to bind.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  // Suspends until soft-deleted rows dated at or before timestamp are purged, then resumes with
  // Unit and no count.
  @Override
  public Object deleteGroupedCallLogsOlderThanDate(final long timestamp,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupedCallLogsOlderThanDate.acquire();
        int _argIndex = 1;
        // The cut-off is bound as a long into the single placeholder before the transaction
        // starts.
        _stmt.bindLong(_argIndex, timestamp);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteGroupedCallLogsOlderThanDate.release(_stmt);
        }
      }
    }, continuation);
  }

  // Suspends and resumes with one GroupedCallLog assembled from the joined query, or null when the
  // cursor holds no row. The name here comes from grouped_calllogs itself, not from participants,
  // and no isDeleted or registered-line filter applies.
  @Override
  public Object getCallLogById(final int id, final Continuation<? super GroupedCallLog> continuation) {
    // Because the participants match sits in the WHERE clause, the row is built only from call
    // logs whose number has at least one participants row. GROUP_CONCAT(DISTINCT) folds the cname
    // values of all such participants into one string.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, grouped_calllogs.name AS name, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs._id= ?";
    // The query is acquired from a shared pool with room for one argument and returned to the pool
    // by release in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long for binding into the single placeholder.
    _statement.bindLong(_argIndex, id);
    // The cancellation signal lets the coroutine's cancellation stop the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<GroupedCallLog>() {
      @Override
      public GroupedCallLog call() throws Exception {
        // Reading inside a transaction makes the join over grouped_calllogs and participants one
        // consistent read.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column indices are fixed positions in the SELECT list, starting at 1 because
            // position 0 is the bare grouped_calllogs._id that is never mapped. Adding or
            // reordering a SELECT column without updating these numbers would load values into the
            // wrong fields.
            final int _cursorIndexOfCname = 1;
            final int _cursorIndexOfId = 2;
            final int _cursorIndexOfCallLogId = 3;
            final int _cursorIndexOfDirection = 4;
            final int _cursorIndexOfType = 5;
            final int _cursorIndexOfCallMediaType = 6;
            final int _cursorIndexOfCallDuration = 7;
            final int _cursorIndexOfDate = 8;
            final int _cursorIndexOfNumber = 9;
            final int _cursorIndexOfName = 10;
            final int _cursorIndexOfLineId = 11;
            final int _cursorIndexOfResourceUrl = 12;
            final int _cursorIndexOfIsNew = 13;
            final int _cursorIndexOfIsDeleted = 14;
            final int _cursorIndexOfObjectId = 15;
            final int _cursorIndexOfGroupCount = 16;
            final GroupedCallLog _result;
            // Only the first row is read; any further rows in the cursor are ignored.
            if(_cursor.moveToFirst()) {
              _result = new GroupedCallLog();
              if (_cursor.isNull(_cursorIndexOfCname)) {
                _result.setCname(null);
              } else {
                _result.setCname(_cursor.getString(_cursorIndexOfCname));
              }
              // id and callLogId are read with getInt without a null check, so their setters
              // receive primitive values.
              _result.setId(_cursor.getInt(_cursorIndexOfId));
              _result.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
              if (_cursor.isNull(_cursorIndexOfDirection)) {
                _result.setDirection(null);
              } else {
                _result.setDirection(_cursor.getString(_cursorIndexOfDirection));
              }
              // Numeric nullable columns go through a boxed temporary so that SQL NULL reaches the
              // setter as null instead of 0.
              final Integer _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getInt(_cursorIndexOfType);
              }
              _result.setType(_tmpType);
              final Integer _tmpCallMediaType;
              if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
                _tmpCallMediaType = null;
              } else {
                _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
              }
              _result.setCallMediaType(_tmpCallMediaType);
              final Integer _tmpCallDuration;
              if (_cursor.isNull(_cursorIndexOfCallDuration)) {
                _tmpCallDuration = null;
              } else {
                _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
              }
              _result.setCallDuration(_tmpCallDuration);
              // date is read as a long because the table stores it with more range than an int;
              // the date-based queries treat it as milliseconds.
              final Long _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
              _result.setDate(_tmpDate);
              if (_cursor.isNull(_cursorIndexOfNumber)) {
                _result.setNumber(null);
              } else {
                _result.setNumber(_cursor.getString(_cursorIndexOfNumber));
              }
              if (_cursor.isNull(_cursorIndexOfName)) {
                _result.setName(null);
              } else {
                _result.setName(_cursor.getString(_cursorIndexOfName));
              }
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _result.setLineId(null);
              } else {
                _result.setLineId(_cursor.getString(_cursorIndexOfLineId));
              }
              if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                _result.setResourceUrl(null);
              } else {
                _result.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
              }
              // isNew and isDeleted are assigned directly to fields with getInt and no null check.
              _result.isNew = _cursor.getInt(_cursorIndexOfIsNew);
              _result.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
              if (_cursor.isNull(_cursorIndexOfObjectId)) {
                _result.setObjectId(null);
              } else {
                _result.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
              }
              // The groupCount alias carries the stored groupedCount value into setGroupCount.
              _result.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
            } else {
              _result = null;
            }
            // Marking success here commits the read-only transaction; it is reached only if
            // mapping finished without throwing.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // The pooled query is released after one execution because this lookup runs once per
            // call.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns a paging source over every non-deleted grouped call log on any registered line, newest
  // first. Contact name, photo, avatar and label come from participants rather than from
  // grouped_calllogs.
  @Override
  public PagingSource<Integer, GroupedCallLog> getAllGroupedCallLogs() {
    // One row per call log: GROUP BY _id collapses the join, GROUP_CONCAT(DISTINCT) merges cname
    // values, and the other participants columns come from one of the matching participants rows.
    // The IN subquery keeps only lines whose isLineRegistered is 1.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, participants.recipientcontactName AS name, participants.recipientContactPhoto AS contactPhoto, participants.photo_modified_time AS photoModifiedTime, participants.contact_modified_time AS contactModifiedTime, participants.text_avatar AS textAvatar, participants.recipient_number_label AS contactType, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) AND grouped_calllogs.isDeleted = 0 GROUP by grouped_calllogs._id ORDER BY grouped_calllogs.date DESC";
    // Zero arguments are reserved since the query has no placeholders; the paging source reuses
    // this statement for each page it loads.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The listed tables are the ones the query reads, so a change to any of them invalidates this
    // source and the pager reloads.
    return new LimitOffsetPagingSource<GroupedCallLog>(_statement, __db, "grouped_calllogs","participants","lines") {
      @Override
      protected List<GroupedCallLog> convertRows(final Cursor _cursor) {
        // Positions follow the SELECT list of the query above; this query has 21 mapped columns,
        // so the layout differs from the 16-column queries further down.
        final int _cursorIndexOfCname = 1;
        final int _cursorIndexOfId = 2;
        final int _cursorIndexOfCallLogId = 3;
        final int _cursorIndexOfDirection = 4;
        final int _cursorIndexOfType = 5;
        final int _cursorIndexOfCallMediaType = 6;
        final int _cursorIndexOfCallDuration = 7;
        final int _cursorIndexOfDate = 8;
        final int _cursorIndexOfNumber = 9;
        final int _cursorIndexOfName = 10;
        final int _cursorIndexOfContactPhoto = 11;
        final int _cursorIndexOfPhotoModifiedTime = 12;
        final int _cursorIndexOfContactModifiedTime = 13;
        final int _cursorIndexOfTextAvatar = 14;
        final int _cursorIndexOfContactType = 15;
        final int _cursorIndexOfLineId = 16;
        final int _cursorIndexOfResourceUrl = 17;
        final int _cursorIndexOfIsNew = 18;
        final int _cursorIndexOfIsDeleted = 19;
        final int _cursorIndexOfObjectId = 20;
        final int _cursorIndexOfGroupCount = 21;
        // The list is pre-sized to the page's row count so filling it never reallocates.
        final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
        // moveToNext starts before the first row, so every row of the page is visited exactly
        // once; an empty page yields an empty list.
        while(_cursor.moveToNext()) {
          final GroupedCallLog _item;
          _item = new GroupedCallLog();
          if (_cursor.isNull(_cursorIndexOfCname)) {
            _item.setCname(null);
          } else {
            _item.setCname(_cursor.getString(_cursorIndexOfCname));
          }
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
          if (_cursor.isNull(_cursorIndexOfDirection)) {
            _item.setDirection(null);
          } else {
            _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final Integer _tmpCallMediaType;
          if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
            _tmpCallMediaType = null;
          } else {
            _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
          }
          _item.setCallMediaType(_tmpCallMediaType);
          final Integer _tmpCallDuration;
          if (_cursor.isNull(_cursorIndexOfCallDuration)) {
            _tmpCallDuration = null;
          } else {
            _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
          }
          _item.setCallDuration(_tmpCallDuration);
          final Long _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _item.setNumber(null);
          } else {
            _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
          }
          // Here name is participants.recipientcontactName, so it is null when the matched
          // participants row has no contact name.
          if (_cursor.isNull(_cursorIndexOfName)) {
            _item.setName(null);
          } else {
            _item.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfContactPhoto)) {
            _item.setContactPhoto(null);
          } else {
            _item.setContactPhoto(_cursor.getString(_cursorIndexOfContactPhoto));
          }
          // The modified-time columns are read as strings, whatever their stored type.
          if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
            _item.setPhotoModifiedTime(null);
          } else {
            _item.setPhotoModifiedTime(_cursor.getString(_cursorIndexOfPhotoModifiedTime));
          }
          if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
            _item.setContactModifiedTime(null);
          } else {
            _item.setContactModifiedTime(_cursor.getString(_cursorIndexOfContactModifiedTime));
          }
          if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
            _item.setTextAvatar(null);
          } else {
            _item.setTextAvatar(_cursor.getString(_cursorIndexOfTextAvatar));
          }
          if (_cursor.isNull(_cursorIndexOfContactType)) {
            _item.setContactType(null);
          } else {
            _item.setContactType(_cursor.getString(_cursorIndexOfContactType));
          }
          if (_cursor.isNull(_cursorIndexOfLineId)) {
            _item.setLineId(null);
          } else {
            _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
          }
          if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
            _item.setResourceUrl(null);
          } else {
            _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
          }
          _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
          _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
          if (_cursor.isNull(_cursorIndexOfObjectId)) {
            _item.setObjectId(null);
          } else {
            _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
          }
          _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
          // Items are appended in cursor order, which keeps the newest-first ordering from ORDER
          // BY date DESC.
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Paging source for one line's non-deleted call logs, newest first, with contact details from
  // participants. Unlike the no-argument overload it does not check that the line is registered.
  @Override
  public PagingSource<Integer, GroupedCallLog> getAllGroupedCallLogs(final String lineId) {
    // The single placeholder is the line id; a null lineId compares equal to nothing, so the
    // source then yields no rows.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, participants.recipientcontactName AS name, participants.text_avatar AS textAvatar, participants.recipientContactPhoto AS contactPhoto, participants.photo_modified_time AS photoModifiedTime, participants.contact_modified_time AS contactModifiedTime, participants.recipient_number_label AS contactType,grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.lineId= ? AND grouped_calllogs.isDeleted = 0 GROUP by grouped_calllogs._id ORDER BY grouped_calllogs.date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    // Only grouped_calllogs and participants are observed because this query never reads the lines
    // table.
    return new LimitOffsetPagingSource<GroupedCallLog>(_statement, __db, "grouped_calllogs","participants") {
      @Override
      protected List<GroupedCallLog> convertRows(final Cursor _cursor) {
        final int _cursorIndexOfCname = 1;
        final int _cursorIndexOfId = 2;
        final int _cursorIndexOfCallLogId = 3;
        final int _cursorIndexOfDirection = 4;
        final int _cursorIndexOfType = 5;
        final int _cursorIndexOfCallMediaType = 6;
        final int _cursorIndexOfCallDuration = 7;
        final int _cursorIndexOfDate = 8;
        final int _cursorIndexOfNumber = 9;
        final int _cursorIndexOfName = 10;
        // This SELECT lists textAvatar before contactPhoto, so these two positions are swapped
        // relative to the no-argument overload; each index table must match its own query.
        final int _cursorIndexOfTextAvatar = 11;
        final int _cursorIndexOfContactPhoto = 12;
        final int _cursorIndexOfPhotoModifiedTime = 13;
        final int _cursorIndexOfContactModifiedTime = 14;
        final int _cursorIndexOfContactType = 15;
        final int _cursorIndexOfLineId = 16;
        final int _cursorIndexOfResourceUrl = 17;
        final int _cursorIndexOfIsNew = 18;
        final int _cursorIndexOfIsDeleted = 19;
        final int _cursorIndexOfObjectId = 20;
        final int _cursorIndexOfGroupCount = 21;
        final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupedCallLog _item;
          _item = new GroupedCallLog();
          if (_cursor.isNull(_cursorIndexOfCname)) {
            _item.setCname(null);
          } else {
            _item.setCname(_cursor.getString(_cursorIndexOfCname));
          }
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
          if (_cursor.isNull(_cursorIndexOfDirection)) {
            _item.setDirection(null);
          } else {
            _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final Integer _tmpCallMediaType;
          if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
            _tmpCallMediaType = null;
          } else {
            _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
          }
          _item.setCallMediaType(_tmpCallMediaType);
          final Integer _tmpCallDuration;
          if (_cursor.isNull(_cursorIndexOfCallDuration)) {
            _tmpCallDuration = null;
          } else {
            _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
          }
          _item.setCallDuration(_tmpCallDuration);
          final Long _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _item.setNumber(null);
          } else {
            _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
          }
          if (_cursor.isNull(_cursorIndexOfName)) {
            _item.setName(null);
          } else {
            _item.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
            _item.setTextAvatar(null);
          } else {
            _item.setTextAvatar(_cursor.getString(_cursorIndexOfTextAvatar));
          }
          if (_cursor.isNull(_cursorIndexOfContactPhoto)) {
            _item.setContactPhoto(null);
          } else {
            _item.setContactPhoto(_cursor.getString(_cursorIndexOfContactPhoto));
          }
          if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
            _item.setPhotoModifiedTime(null);
          } else {
            _item.setPhotoModifiedTime(_cursor.getString(_cursorIndexOfPhotoModifiedTime));
          }
          if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
            _item.setContactModifiedTime(null);
          } else {
            _item.setContactModifiedTime(_cursor.getString(_cursorIndexOfContactModifiedTime));
          }
          if (_cursor.isNull(_cursorIndexOfContactType)) {
            _item.setContactType(null);
          } else {
            _item.setContactType(_cursor.getString(_cursorIndexOfContactType));
          }
          if (_cursor.isNull(_cursorIndexOfLineId)) {
            _item.setLineId(null);
          } else {
            _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
          }
          if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
            _item.setResourceUrl(null);
          } else {
            _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
          }
          _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
          _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
          if (_cursor.isNull(_cursorIndexOfObjectId)) {
            _item.setObjectId(null);
          } else {
            _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
          }
          _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Paging source for one registered line holding only rows dated strictly before callDate, newest
  // first, capped at limit rows. The name comes from grouped_calllogs and no participants contact
  // columns are loaded.
  @Override
  public PagingSource<Integer, GroupedCallLog> getAllGroupedCallLogs(final String lineId,
      final long callDate, final int limit) {
    // Three placeholders in order: line id, date cut-off and limit. Both the line equality and the
    // registered-line subquery must hold. For example, with callDate 5000 and limit 20 the source
    // covers at most the 20 newest rows dated below 5000.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, grouped_calllogs.name AS name, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.lineId= ? AND grouped_calllogs.date< ? AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) AND grouped_calllogs.isDeleted = 0 GROUP by grouped_calllogs._id ORDER BY grouped_calllogs.date DESC LIMIT ?";
    // Three arguments reserved, one per placeholder; the bind indices below must follow the
    // placeholder order in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    // The argument index is set explicitly for each parameter instead of being incremented, so
    // each bind lands on its own placeholder.
    _argIndex = 2;
    _statement.bindLong(_argIndex, callDate);
    _argIndex = 3;
    // The int limit is bound as a long into the final LIMIT placeholder; it caps the whole result,
    // so paging stops once that many rows have been loaded.
    _statement.bindLong(_argIndex, limit);
    // The lines table is observed as well, since registering or unregistering a line changes which
    // rows pass the subquery.
    return new LimitOffsetPagingSource<GroupedCallLog>(_statement, __db, "grouped_calllogs","participants","lines") {
      @Override
      protected List<GroupedCallLog> convertRows(final Cursor _cursor) {
        // This query maps 16 columns; lineId sits at 11 here because no participants contact
        // columns are selected.
        final int _cursorIndexOfCname = 1;
        final int _cursorIndexOfId = 2;
        final int _cursorIndexOfCallLogId = 3;
        final int _cursorIndexOfDirection = 4;
        final int _cursorIndexOfType = 5;
        final int _cursorIndexOfCallMediaType = 6;
        final int _cursorIndexOfCallDuration = 7;
        final int _cursorIndexOfDate = 8;
        final int _cursorIndexOfNumber = 9;
        final int _cursorIndexOfName = 10;
        final int _cursorIndexOfLineId = 11;
        final int _cursorIndexOfResourceUrl = 12;
        final int _cursorIndexOfIsNew = 13;
        final int _cursorIndexOfIsDeleted = 14;
        final int _cursorIndexOfObjectId = 15;
        final int _cursorIndexOfGroupCount = 16;
        final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupedCallLog _item;
          _item = new GroupedCallLog();
          if (_cursor.isNull(_cursorIndexOfCname)) {
            _item.setCname(null);
          } else {
            _item.setCname(_cursor.getString(_cursorIndexOfCname));
          }
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
          if (_cursor.isNull(_cursorIndexOfDirection)) {
            _item.setDirection(null);
          } else {
            _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final Integer _tmpCallMediaType;
          if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
            _tmpCallMediaType = null;
          } else {
            _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
          }
          _item.setCallMediaType(_tmpCallMediaType);
          final Integer _tmpCallDuration;
          if (_cursor.isNull(_cursorIndexOfCallDuration)) {
            _tmpCallDuration = null;
          } else {
            _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
          }
          _item.setCallDuration(_tmpCallDuration);
          final Long _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _item.setNumber(null);
          } else {
            _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
          }
          // name is read from grouped_calllogs.name in this query, unlike the overloads that take
          // it from participants.
          if (_cursor.isNull(_cursorIndexOfName)) {
            _item.setName(null);
          } else {
            _item.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfLineId)) {
            _item.setLineId(null);
          } else {
            _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
          }
          if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
            _item.setResourceUrl(null);
          } else {
            _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
          }
          _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
          _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
          if (_cursor.isNull(_cursorIndexOfObjectId)) {
            _item.setObjectId(null);
          } else {
            _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
          }
          _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Same as the line-specific date overload but across every registered line: rows dated strictly
  // before callDate, newest first, at most limit rows.
  @Override
  public PagingSource<Integer, GroupedCallLog> getAllGroupedCallLogs(final long callDate,
      final int limit) {
    // Two placeholders: the exclusive date cut-off and the limit. Line selection rests only on the
    // registered-line subquery.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, grouped_calllogs.name AS name, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.date< ? AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) AND grouped_calllogs.isDeleted = 0 GROUP by grouped_calllogs._id ORDER BY grouped_calllogs.date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // callDate binds first and limit second, matching their order in the SQL.
    _statement.bindLong(_argIndex, callDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return new LimitOffsetPagingSource<GroupedCallLog>(_statement, __db, "grouped_calllogs","participants","lines") {
      @Override
      protected List<GroupedCallLog> convertRows(final Cursor _cursor) {
        final int _cursorIndexOfCname = 1;
        final int _cursorIndexOfId = 2;
        final int _cursorIndexOfCallLogId = 3;
        final int _cursorIndexOfDirection = 4;
        final int _cursorIndexOfType = 5;
        final int _cursorIndexOfCallMediaType = 6;
        final int _cursorIndexOfCallDuration = 7;
        final int _cursorIndexOfDate = 8;
        final int _cursorIndexOfNumber = 9;
        final int _cursorIndexOfName = 10;
        final int _cursorIndexOfLineId = 11;
        final int _cursorIndexOfResourceUrl = 12;
        final int _cursorIndexOfIsNew = 13;
        final int _cursorIndexOfIsDeleted = 14;
        final int _cursorIndexOfObjectId = 15;
        final int _cursorIndexOfGroupCount = 16;
        final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupedCallLog _item;
          _item = new GroupedCallLog();
          if (_cursor.isNull(_cursorIndexOfCname)) {
            _item.setCname(null);
          } else {
            _item.setCname(_cursor.getString(_cursorIndexOfCname));
          }
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
          if (_cursor.isNull(_cursorIndexOfDirection)) {
            _item.setDirection(null);
          } else {
            _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final Integer _tmpCallMediaType;
          if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
            _tmpCallMediaType = null;
          } else {
            _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
          }
          _item.setCallMediaType(_tmpCallMediaType);
          final Integer _tmpCallDuration;
          if (_cursor.isNull(_cursorIndexOfCallDuration)) {
            _tmpCallDuration = null;
          } else {
            _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
          }
          _item.setCallDuration(_tmpCallDuration);
          final Long _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _item.setNumber(null);
          } else {
            _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
          }
          if (_cursor.isNull(_cursorIndexOfName)) {
            _item.setName(null);
          } else {
            _item.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfLineId)) {
            _item.setLineId(null);
          } else {
            _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
          }
          if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
            _item.setResourceUrl(null);
          } else {
            _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
          }
          _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
          _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
          if (_cursor.isNull(_cursorIndexOfObjectId)) {
            _item.setObjectId(null);
          } else {
            _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
          }
          _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Adds a callType match to the line-specific date-bounded paging source; the result keeps the
  // newest-first order and the limit cap.
  @Override
  public PagingSource<Integer, GroupedCallLog> getAllGroupedCallLogs(final String lineId,
      final long callDate, final int callType, final int limit) {
    // Four placeholders in order: line id, date cut-off, call type and limit. All conditions must
    // hold for a row to appear.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, grouped_calllogs.name AS name, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.lineId= ? AND grouped_calllogs.date< ? AND grouped_calllogs.callType= ? AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) AND grouped_calllogs.isDeleted = 0 GROUP by grouped_calllogs._id ORDER BY grouped_calllogs.date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, callDate);
    _argIndex = 3;
    // callType is bound at position 3, between the date and the limit, because that is where its
    // placeholder sits in the SQL.
    _statement.bindLong(_argIndex, callType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    return new LimitOffsetPagingSource<GroupedCallLog>(_statement, __db, "grouped_calllogs","participants","lines") {
      @Override
      protected List<GroupedCallLog> convertRows(final Cursor _cursor) {
        final int _cursorIndexOfCname = 1;
        final int _cursorIndexOfId = 2;
        final int _cursorIndexOfCallLogId = 3;
        final int _cursorIndexOfDirection = 4;
        final int _cursorIndexOfType = 5;
        final int _cursorIndexOfCallMediaType = 6;
        final int _cursorIndexOfCallDuration = 7;
        final int _cursorIndexOfDate = 8;
        final int _cursorIndexOfNumber = 9;
        final int _cursorIndexOfName = 10;
        final int _cursorIndexOfLineId = 11;
        final int _cursorIndexOfResourceUrl = 12;
        final int _cursorIndexOfIsNew = 13;
        final int _cursorIndexOfIsDeleted = 14;
        final int _cursorIndexOfObjectId = 15;
        final int _cursorIndexOfGroupCount = 16;
        final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupedCallLog _item;
          _item = new GroupedCallLog();
          if (_cursor.isNull(_cursorIndexOfCname)) {
            _item.setCname(null);
          } else {
            _item.setCname(_cursor.getString(_cursorIndexOfCname));
          }
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
          if (_cursor.isNull(_cursorIndexOfDirection)) {
            _item.setDirection(null);
          } else {
            _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final Integer _tmpCallMediaType;
          if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
            _tmpCallMediaType = null;
          } else {
            _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
          }
          _item.setCallMediaType(_tmpCallMediaType);
          final Integer _tmpCallDuration;
          if (_cursor.isNull(_cursorIndexOfCallDuration)) {
            _tmpCallDuration = null;
          } else {
            _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
          }
          _item.setCallDuration(_tmpCallDuration);
          final Long _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _item.setNumber(null);
          } else {
            _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
          }
          if (_cursor.isNull(_cursorIndexOfName)) {
            _item.setName(null);
          } else {
            _item.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfLineId)) {
            _item.setLineId(null);
          } else {
            _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
          }
          if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
            _item.setResourceUrl(null);
          } else {
            _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
          }
          _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
          _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
          if (_cursor.isNull(_cursorIndexOfObjectId)) {
            _item.setObjectId(null);
          } else {
            _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
          }
          _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Type-filtered version spanning all registered lines: rows with the given callType, dated
  // before callDate, newest first, capped at limit.
  @Override
  public PagingSource<Integer, GroupedCallLog> getAllGroupedCallLogs(final long callDate,
      final int callType, final int limit) {
    // Three placeholders: date cut-off, call type, then limit.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, grouped_calllogs.name AS name, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.date< ? AND grouped_calllogs.callType= ? AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) AND grouped_calllogs.isDeleted = 0 GROUP by grouped_calllogs._id ORDER BY grouped_calllogs.date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, callDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, callType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return new LimitOffsetPagingSource<GroupedCallLog>(_statement, __db, "grouped_calllogs","participants","lines") {
      @Override
      protected List<GroupedCallLog> convertRows(final Cursor _cursor) {
        final int _cursorIndexOfCname = 1;
        final int _cursorIndexOfId = 2;
        final int _cursorIndexOfCallLogId = 3;
        final int _cursorIndexOfDirection = 4;
        final int _cursorIndexOfType = 5;
        final int _cursorIndexOfCallMediaType = 6;
        final int _cursorIndexOfCallDuration = 7;
        final int _cursorIndexOfDate = 8;
        final int _cursorIndexOfNumber = 9;
        final int _cursorIndexOfName = 10;
        final int _cursorIndexOfLineId = 11;
        final int _cursorIndexOfResourceUrl = 12;
        final int _cursorIndexOfIsNew = 13;
        final int _cursorIndexOfIsDeleted = 14;
        final int _cursorIndexOfObjectId = 15;
        final int _cursorIndexOfGroupCount = 16;
        final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupedCallLog _item;
          _item = new GroupedCallLog();
          if (_cursor.isNull(_cursorIndexOfCname)) {
            _item.setCname(null);
          } else {
            _item.setCname(_cursor.getString(_cursorIndexOfCname));
          }
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
          if (_cursor.isNull(_cursorIndexOfDirection)) {
            _item.setDirection(null);
          } else {
            _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final Integer _tmpCallMediaType;
          if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
            _tmpCallMediaType = null;
          } else {
            _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
          }
          _item.setCallMediaType(_tmpCallMediaType);
          final Integer _tmpCallDuration;
          if (_cursor.isNull(_cursorIndexOfCallDuration)) {
            _tmpCallDuration = null;
          } else {
            _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
          }
          _item.setCallDuration(_tmpCallDuration);
          final Long _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _item.setNumber(null);
          } else {
            _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
          }
          if (_cursor.isNull(_cursorIndexOfName)) {
            _item.setName(null);
          } else {
            _item.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfLineId)) {
            _item.setLineId(null);
          } else {
            _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
          }
          if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
            _item.setResourceUrl(null);
          } else {
            _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
          }
          _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
          _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
          if (_cursor.isNull(_cursorIndexOfObjectId)) {
            _item.setObjectId(null);
          } else {
            _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
          }
          _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Blocks the calling thread and returns the _id of every non-deleted call log on a registered
  // line that has at least one matching participants row. The list has no defined order because
  // the query has no ORDER BY.
  @Override
  public List<Integer> getAllGroupedCallLogIds() {
    // GROUP BY _id makes each id appear once even when several participants rows share the call
    // log's number.
    final String _sql = "SELECT grouped_calllogs._id FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) AND grouped_calllogs.isDeleted = 0 GROUP by grouped_calllogs._id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if called from inside a suspending transaction, because this blocking read would
    // otherwise run outside that transaction's dispatcher.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A null in column 0 is kept as a null list element rather than skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      // The pooled statement and cursor are released in finally whether or not mapping succeeds.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking variant limited to one line; it does not check that the line is registered, and a
  // null lineId binds NULL and matches nothing.
  @Override
  public List<Integer> getAllGroupedCallLogIds(final String lineId) {
    final String _sql = "SELECT grouped_calllogs._id FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.lineId= ? AND grouped_calllogs.isDeleted = 0 GROUP by grouped_calllogs._id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a Flow that emits the full list of non-deleted call logs on registered lines, newest
  // first, and emits again whenever an observed table changes. The name comes from
  // grouped_calllogs, not from participants.
  @Override
  public Flow<List<GroupedCallLog>> getAllGroupedCallLogsForTesting() {
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, grouped_calllogs.name AS name, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) AND grouped_calllogs.isDeleted = 0 GROUP by grouped_calllogs._id ORDER BY grouped_calllogs.date DESC";
    // The statement is acquired once and reused for every emission, so it is only released when
    // the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlow reruns the callable after each change to grouped_calllogs, participants or lines,
    // so each emission is a fresh full query result.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"grouped_calllogs","participants","lines"}, new Callable<List<GroupedCallLog>>() {
      @Override
      public List<GroupedCallLog> call() throws Exception {
        // Each emission reads inside its own transaction, so one emitted list is consistent across
        // the joined tables.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfCname = 1;
            final int _cursorIndexOfId = 2;
            final int _cursorIndexOfCallLogId = 3;
            final int _cursorIndexOfDirection = 4;
            final int _cursorIndexOfType = 5;
            final int _cursorIndexOfCallMediaType = 6;
            final int _cursorIndexOfCallDuration = 7;
            final int _cursorIndexOfDate = 8;
            final int _cursorIndexOfNumber = 9;
            final int _cursorIndexOfName = 10;
            final int _cursorIndexOfLineId = 11;
            final int _cursorIndexOfResourceUrl = 12;
            final int _cursorIndexOfIsNew = 13;
            final int _cursorIndexOfIsDeleted = 14;
            final int _cursorIndexOfObjectId = 15;
            final int _cursorIndexOfGroupCount = 16;
            final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final GroupedCallLog _item;
              _item = new GroupedCallLog();
              if (_cursor.isNull(_cursorIndexOfCname)) {
                _item.setCname(null);
              } else {
                _item.setCname(_cursor.getString(_cursorIndexOfCname));
              }
              _item.setId(_cursor.getInt(_cursorIndexOfId));
              _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
              if (_cursor.isNull(_cursorIndexOfDirection)) {
                _item.setDirection(null);
              } else {
                _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
              }
              final Integer _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getInt(_cursorIndexOfType);
              }
              _item.setType(_tmpType);
              final Integer _tmpCallMediaType;
              if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
                _tmpCallMediaType = null;
              } else {
                _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
              }
              _item.setCallMediaType(_tmpCallMediaType);
              final Integer _tmpCallDuration;
              if (_cursor.isNull(_cursorIndexOfCallDuration)) {
                _tmpCallDuration = null;
              } else {
                _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
              }
              _item.setCallDuration(_tmpCallDuration);
              final Long _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
              _item.setDate(_tmpDate);
              if (_cursor.isNull(_cursorIndexOfNumber)) {
                _item.setNumber(null);
              } else {
                _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
              }
              if (_cursor.isNull(_cursorIndexOfName)) {
                _item.setName(null);
              } else {
                _item.setName(_cursor.getString(_cursorIndexOfName));
              }
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _item.setLineId(null);
              } else {
                _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
              }
              if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                _item.setResourceUrl(null);
              } else {
                _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
              }
              _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
              _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
              if (_cursor.isNull(_cursorIndexOfObjectId)) {
                _item.setObjectId(null);
              } else {
                _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
              }
              _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
              _result.add(_item);
            }
            // Success is marked after the whole list is built; a mapping failure leaves the read
            // transaction to end without it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Release happens here rather than after each query because the same statement is executed
      // again for every emission of the Flow.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking list of ids for non-deleted call logs on registered lines whose callType equals the
  // argument, one entry per call log.
  @Override
  public List<Integer> getAllGroupedCallLogTypeIds(final int callType) {
    // The single placeholder is the call type; the registered-line subquery and the isDeleted
    // check also apply.
    final String _sql = "SELECT grouped_calllogs._id FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) AND grouped_calllogs.isDeleted = 0 AND grouped_calllogs.callType = ? GROUP by grouped_calllogs._id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, callType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking id list for one line and one call type; the line must match exactly, but no
  // registered-line check is made.
  @Override
  public List<Integer> getAllGroupedCallLogTypeIds(final String lineId, final int callType) {
    final String _sql = "SELECT grouped_calllogs._id FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.lineId= ? AND grouped_calllogs.isDeleted = 0 AND grouped_calllogs.callType = ? GROUP by grouped_calllogs._id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // lineId binds first and callType second, following the placeholder order in the SQL.
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, callType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Flow of non-deleted call logs whose local calendar day equals the date string, newest first,
  // re-emitted when grouped_calllogs or participants change.
  @Override
  public Flow<List<GroupedCallLog>> getGroupedCallLogsByDate(final String date) {
    // date is divided by 1000 to get seconds, then DATE with unixepoch and localtime yields a day
    // string in SQLite's YYYY-MM-DD form to compare with the bound value. For example, a stored
    // 90,061,000 becomes 90,061 seconds, one day plus 3,661 seconds after the epoch; the
    // local-time offset then decides which day string results.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, grouped_calllogs.name AS name, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND DATE(grouped_calllogs.date/1000,'unixepoch','localtime')= ? AND grouped_calllogs.isDeleted= 0 GROUP by grouped_calllogs._id ORDER BY grouped_calllogs.date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL, which equals nothing, so the Flow then emits empty lists.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // The lines table is not observed because this query does not read it; registration changes do
    // not trigger a new emission.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"grouped_calllogs","participants"}, new Callable<List<GroupedCallLog>>() {
      @Override
      public List<GroupedCallLog> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfCname = 1;
            final int _cursorIndexOfId = 2;
            final int _cursorIndexOfCallLogId = 3;
            final int _cursorIndexOfDirection = 4;
            final int _cursorIndexOfType = 5;
            final int _cursorIndexOfCallMediaType = 6;
            final int _cursorIndexOfCallDuration = 7;
            final int _cursorIndexOfDate = 8;
            final int _cursorIndexOfNumber = 9;
            final int _cursorIndexOfName = 10;
            final int _cursorIndexOfLineId = 11;
            final int _cursorIndexOfResourceUrl = 12;
            final int _cursorIndexOfIsNew = 13;
            final int _cursorIndexOfIsDeleted = 14;
            final int _cursorIndexOfObjectId = 15;
            final int _cursorIndexOfGroupCount = 16;
            final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final GroupedCallLog _item;
              _item = new GroupedCallLog();
              if (_cursor.isNull(_cursorIndexOfCname)) {
                _item.setCname(null);
              } else {
                _item.setCname(_cursor.getString(_cursorIndexOfCname));
              }
              _item.setId(_cursor.getInt(_cursorIndexOfId));
              _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
              if (_cursor.isNull(_cursorIndexOfDirection)) {
                _item.setDirection(null);
              } else {
                _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
              }
              final Integer _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getInt(_cursorIndexOfType);
              }
              _item.setType(_tmpType);
              final Integer _tmpCallMediaType;
              if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
                _tmpCallMediaType = null;
              } else {
                _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
              }
              _item.setCallMediaType(_tmpCallMediaType);
              final Integer _tmpCallDuration;
              if (_cursor.isNull(_cursorIndexOfCallDuration)) {
                _tmpCallDuration = null;
              } else {
                _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
              }
              _item.setCallDuration(_tmpCallDuration);
              final Long _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
              _item.setDate(_tmpDate);
              if (_cursor.isNull(_cursorIndexOfNumber)) {
                _item.setNumber(null);
              } else {
                _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
              }
              if (_cursor.isNull(_cursorIndexOfName)) {
                _item.setName(null);
              } else {
                _item.setName(_cursor.getString(_cursorIndexOfName));
              }
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _item.setLineId(null);
              } else {
                _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
              }
              if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                _item.setResourceUrl(null);
              } else {
                _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
              }
              _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
              _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
              if (_cursor.isNull(_cursorIndexOfObjectId)) {
                _item.setObjectId(null);
              } else {
                _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
              }
              _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Suspends and resumes with COUNT(*) of rows matching both the call type and the isNew value,
  // across all lines and including rows flagged deleted.
  @Override
  public Object getNewMissedCallLogCount(final int callType, final int isNew,
      final Continuation<? super Integer> continuation) {
    // COUNT(*) with no GROUP BY always produces one row, so the first row holds the count.
    final String _sql = "SELECT COUNT(*) FROM grouped_calllogs WHERE callType= ? AND isNew= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, callType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, isNew);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Integer _result;
            // The count is read from column 0 of the first row; a NULL there or an empty cursor
            // both produce a null result.
            if(_cursor.moveToFirst()) {
              if (_cursor.isNull(0)) {
                _result = null;
              } else {
                _result = _cursor.getInt(0);
              }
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

  // Suspends and resumes with the number of rows matching callType and isNew whose lineId is one
  // of the given ids.
  @Override
  public Object getMissedCallLogCountForLines(final List<String> lineIdList, final int callType,
      final int isNew, final Continuation<? super Integer> continuation) {
    // The SQL is assembled per call because the IN list needs one placeholder per line id.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(_id) FROM grouped_calllogs WHERE callType= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND isNew= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND lineId IN (");
    // For example, three line ids produce IN (?,?,?). An empty list produces IN (), which SQLite
    // accepts and which matches no row, giving a count of 0.
    final int _inputSize = lineIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments plus one per line id; for three ids the pooled query reserves five
    // argument slots.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, callType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, isNew);
    _argIndex = 3;
    // Line ids bind from position 3 onward in list order, after callType at 1 and isNew at 2; a
    // null entry binds NULL and matches no row.
    for (String _item : lineIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The statement is fully bound before the coroutine starts, so the Callable only has to run
    // it.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Integer _result;
            if(_cursor.moveToFirst()) {
              if (_cursor.isNull(0)) {
                _result = null;
              } else {
                _result = _cursor.getInt(0);
              }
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

  // Flow of call logs for one line and one number (remoteUri), dated strictly before callDate,
  // newest first, at most limit rows, re-emitted on changes to any of the three observed tables.
  @Override
  public Flow<List<GroupedCallLog>> getContactCallLogs(final String lineId, final String remoteUri,
      final long callDate, final int limit) {
    // Four placeholders: line id, number, date cut-off and limit. This query has no isDeleted
    // condition, so rows flagged deleted are included in the emitted lists.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, grouped_calllogs.name AS name, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.lineId= ? AND grouped_calllogs.number= ? AND grouped_calllogs.date< ? AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) GROUP by grouped_calllogs._id ORDER BY grouped_calllogs.date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    _argIndex = 2;
    // remoteUri is compared against grouped_calllogs.number; a null binds NULL and matches
    // nothing.
    if (remoteUri == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, remoteUri);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, callDate);
    _argIndex = 4;
    // limit is bound last into LIMIT, so each emission holds at most that many rows.
    _statement.bindLong(_argIndex, limit);
    // Every emission rereads the whole window, so a new call log dated before callDate can push
    // the oldest one out of the limited list.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"grouped_calllogs","participants","lines"}, new Callable<List<GroupedCallLog>>() {
      @Override
      public List<GroupedCallLog> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfCname = 1;
            final int _cursorIndexOfId = 2;
            final int _cursorIndexOfCallLogId = 3;
            final int _cursorIndexOfDirection = 4;
            final int _cursorIndexOfType = 5;
            final int _cursorIndexOfCallMediaType = 6;
            final int _cursorIndexOfCallDuration = 7;
            final int _cursorIndexOfDate = 8;
            final int _cursorIndexOfNumber = 9;
            final int _cursorIndexOfName = 10;
            final int _cursorIndexOfLineId = 11;
            final int _cursorIndexOfResourceUrl = 12;
            final int _cursorIndexOfIsNew = 13;
            final int _cursorIndexOfIsDeleted = 14;
            final int _cursorIndexOfObjectId = 15;
            final int _cursorIndexOfGroupCount = 16;
            final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final GroupedCallLog _item;
              _item = new GroupedCallLog();
              if (_cursor.isNull(_cursorIndexOfCname)) {
                _item.setCname(null);
              } else {
                _item.setCname(_cursor.getString(_cursorIndexOfCname));
              }
              _item.setId(_cursor.getInt(_cursorIndexOfId));
              _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
              if (_cursor.isNull(_cursorIndexOfDirection)) {
                _item.setDirection(null);
              } else {
                _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
              }
              final Integer _tmpType;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getInt(_cursorIndexOfType);
              }
              _item.setType(_tmpType);
              final Integer _tmpCallMediaType;
              if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
                _tmpCallMediaType = null;
              } else {
                _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
              }
              _item.setCallMediaType(_tmpCallMediaType);
              final Integer _tmpCallDuration;
              if (_cursor.isNull(_cursorIndexOfCallDuration)) {
                _tmpCallDuration = null;
              } else {
                _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
              }
              _item.setCallDuration(_tmpCallDuration);
              final Long _tmpDate;
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
              _item.setDate(_tmpDate);
              if (_cursor.isNull(_cursorIndexOfNumber)) {
                _item.setNumber(null);
              } else {
                _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
              }
              if (_cursor.isNull(_cursorIndexOfName)) {
                _item.setName(null);
              } else {
                _item.setName(_cursor.getString(_cursorIndexOfName));
              }
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _item.setLineId(null);
              } else {
                _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
              }
              if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                _item.setResourceUrl(null);
              } else {
                _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
              }
              _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
              _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
              if (_cursor.isNull(_cursorIndexOfObjectId)) {
                _item.setObjectId(null);
              } else {
                _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
              }
              _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The four bound arguments stay on the statement for every emission and are discarded only
      // when the statement is released here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Paging source of non-deleted call logs with the given callType on registered lines, newest
  // first, with contact name, photo, avatar and label from participants.
  @Override
  public PagingSource<Integer, GroupedCallLog> getAllGroupedCallLogTypePaging(final int callType) {
    // Same 21-column layout as the unfiltered paging query, with one extra placeholder for the
    // call type.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, participants.recipientcontactName AS name, participants.recipientContactPhoto AS contactPhoto, participants.photo_modified_time AS photoModifiedTime, participants.contact_modified_time AS contactModifiedTime, participants.text_avatar AS textAvatar, participants.recipient_number_label AS contactType, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.callType= ? AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) AND grouped_calllogs.isDeleted = 0 GROUP BY grouped_calllogs._id ORDER BY grouped_calllogs.date DESC";
    // One argument reserved for the call type; the source reruns this statement with its own
    // paging bounds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, callType);
    return new LimitOffsetPagingSource<GroupedCallLog>(_statement, __db, "grouped_calllogs","participants","lines") {
      @Override
      protected List<GroupedCallLog> convertRows(final Cursor _cursor) {
        final int _cursorIndexOfCname = 1;
        final int _cursorIndexOfId = 2;
        final int _cursorIndexOfCallLogId = 3;
        final int _cursorIndexOfDirection = 4;
        final int _cursorIndexOfType = 5;
        final int _cursorIndexOfCallMediaType = 6;
        final int _cursorIndexOfCallDuration = 7;
        final int _cursorIndexOfDate = 8;
        final int _cursorIndexOfNumber = 9;
        final int _cursorIndexOfName = 10;
        final int _cursorIndexOfContactPhoto = 11;
        final int _cursorIndexOfPhotoModifiedTime = 12;
        final int _cursorIndexOfContactModifiedTime = 13;
        final int _cursorIndexOfTextAvatar = 14;
        final int _cursorIndexOfContactType = 15;
        final int _cursorIndexOfLineId = 16;
        final int _cursorIndexOfResourceUrl = 17;
        final int _cursorIndexOfIsNew = 18;
        final int _cursorIndexOfIsDeleted = 19;
        final int _cursorIndexOfObjectId = 20;
        final int _cursorIndexOfGroupCount = 21;
        final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupedCallLog _item;
          _item = new GroupedCallLog();
          if (_cursor.isNull(_cursorIndexOfCname)) {
            _item.setCname(null);
          } else {
            _item.setCname(_cursor.getString(_cursorIndexOfCname));
          }
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
          if (_cursor.isNull(_cursorIndexOfDirection)) {
            _item.setDirection(null);
          } else {
            _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final Integer _tmpCallMediaType;
          if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
            _tmpCallMediaType = null;
          } else {
            _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
          }
          _item.setCallMediaType(_tmpCallMediaType);
          final Integer _tmpCallDuration;
          if (_cursor.isNull(_cursorIndexOfCallDuration)) {
            _tmpCallDuration = null;
          } else {
            _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
          }
          _item.setCallDuration(_tmpCallDuration);
          final Long _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _item.setNumber(null);
          } else {
            _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
          }
          // name is participants.recipientcontactName in this query, so it reflects the contact
          // record rather than the value stored with the call log.
          if (_cursor.isNull(_cursorIndexOfName)) {
            _item.setName(null);
          } else {
            _item.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfContactPhoto)) {
            _item.setContactPhoto(null);
          } else {
            _item.setContactPhoto(_cursor.getString(_cursorIndexOfContactPhoto));
          }
          if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
            _item.setPhotoModifiedTime(null);
          } else {
            _item.setPhotoModifiedTime(_cursor.getString(_cursorIndexOfPhotoModifiedTime));
          }
          if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
            _item.setContactModifiedTime(null);
          } else {
            _item.setContactModifiedTime(_cursor.getString(_cursorIndexOfContactModifiedTime));
          }
          if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
            _item.setTextAvatar(null);
          } else {
            _item.setTextAvatar(_cursor.getString(_cursorIndexOfTextAvatar));
          }
          if (_cursor.isNull(_cursorIndexOfContactType)) {
            _item.setContactType(null);
          } else {
            _item.setContactType(_cursor.getString(_cursorIndexOfContactType));
          }
          if (_cursor.isNull(_cursorIndexOfLineId)) {
            _item.setLineId(null);
          } else {
            _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
          }
          if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
            _item.setResourceUrl(null);
          } else {
            _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
          }
          _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
          _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
          if (_cursor.isNull(_cursorIndexOfObjectId)) {
            _item.setObjectId(null);
          } else {
            _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
          }
          _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Paging source for one line and one call type, further restricted to registered lines and
  // non-deleted rows, newest first.
  @Override
  public PagingSource<Integer, GroupedCallLog> getAllGroupedCallLogTypePaging(final String lineId,
      final int callType) {
    // Placeholder order is call type first, then line id, which is the reverse of the method's
    // parameter order.
    final String _sql = "SELECT grouped_calllogs._id, GROUP_CONCAT (DISTINCT participants.cname) AS cname, grouped_calllogs._id AS id, grouped_calllogs.callLogId AS callLogId, grouped_calllogs.direction AS direction, grouped_calllogs.callType AS type, grouped_calllogs.callMediaType AS callMediaType, grouped_calllogs.callDuration AS callDuration, grouped_calllogs.date AS date, grouped_calllogs.number AS number, participants.recipientcontactName AS name, participants.recipientContactPhoto AS contactPhoto, participants.photo_modified_time AS photoModifiedTime, participants.contact_modified_time AS contactModifiedTime, participants.text_avatar AS textAvatar, participants.recipient_number_label AS contactType, grouped_calllogs.lineId AS lineId, grouped_calllogs.resourceUrl AS resourceUrl, grouped_calllogs.isNew AS isNew, grouped_calllogs.isDeleted AS isDeleted, grouped_calllogs.objectId AS objectId, grouped_calllogs.groupedCount AS groupCount FROM grouped_calllogs left outer JOIN participants WHERE participants.recipientNumber = grouped_calllogs.number AND grouped_calllogs.callType= ? AND grouped_calllogs.lineId= ? AND grouped_calllogs.lineId IN (SELECT lines.msisdn FROM lines WHERE lines.isLineRegistered = 1) AND grouped_calllogs.isDeleted = 0 GROUP BY grouped_calllogs._id ORDER BY grouped_calllogs.date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // callType binds at position 1 and lineId at position 2 to match the SQL, not the parameter
    // list.
    _statement.bindLong(_argIndex, callType);
    _argIndex = 2;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    return new LimitOffsetPagingSource<GroupedCallLog>(_statement, __db, "grouped_calllogs","participants","lines") {
      @Override
      protected List<GroupedCallLog> convertRows(final Cursor _cursor) {
        final int _cursorIndexOfCname = 1;
        final int _cursorIndexOfId = 2;
        final int _cursorIndexOfCallLogId = 3;
        final int _cursorIndexOfDirection = 4;
        final int _cursorIndexOfType = 5;
        final int _cursorIndexOfCallMediaType = 6;
        final int _cursorIndexOfCallDuration = 7;
        final int _cursorIndexOfDate = 8;
        final int _cursorIndexOfNumber = 9;
        final int _cursorIndexOfName = 10;
        final int _cursorIndexOfContactPhoto = 11;
        final int _cursorIndexOfPhotoModifiedTime = 12;
        final int _cursorIndexOfContactModifiedTime = 13;
        final int _cursorIndexOfTextAvatar = 14;
        final int _cursorIndexOfContactType = 15;
        final int _cursorIndexOfLineId = 16;
        final int _cursorIndexOfResourceUrl = 17;
        final int _cursorIndexOfIsNew = 18;
        final int _cursorIndexOfIsDeleted = 19;
        final int _cursorIndexOfObjectId = 20;
        final int _cursorIndexOfGroupCount = 21;
        final List<GroupedCallLog> _result = new ArrayList<GroupedCallLog>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupedCallLog _item;
          _item = new GroupedCallLog();
          if (_cursor.isNull(_cursorIndexOfCname)) {
            _item.setCname(null);
          } else {
            _item.setCname(_cursor.getString(_cursorIndexOfCname));
          }
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _item.setCallLogId(_cursor.getInt(_cursorIndexOfCallLogId));
          if (_cursor.isNull(_cursorIndexOfDirection)) {
            _item.setDirection(null);
          } else {
            _item.setDirection(_cursor.getString(_cursorIndexOfDirection));
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final Integer _tmpCallMediaType;
          if (_cursor.isNull(_cursorIndexOfCallMediaType)) {
            _tmpCallMediaType = null;
          } else {
            _tmpCallMediaType = _cursor.getInt(_cursorIndexOfCallMediaType);
          }
          _item.setCallMediaType(_tmpCallMediaType);
          final Integer _tmpCallDuration;
          if (_cursor.isNull(_cursorIndexOfCallDuration)) {
            _tmpCallDuration = null;
          } else {
            _tmpCallDuration = _cursor.getInt(_cursorIndexOfCallDuration);
          }
          _item.setCallDuration(_tmpCallDuration);
          final Long _tmpDate;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
          }
          _item.setDate(_tmpDate);
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _item.setNumber(null);
          } else {
            _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
          }
          if (_cursor.isNull(_cursorIndexOfName)) {
            _item.setName(null);
          } else {
            _item.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfContactPhoto)) {
            _item.setContactPhoto(null);
          } else {
            _item.setContactPhoto(_cursor.getString(_cursorIndexOfContactPhoto));
          }
          if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
            _item.setPhotoModifiedTime(null);
          } else {
            _item.setPhotoModifiedTime(_cursor.getString(_cursorIndexOfPhotoModifiedTime));
          }
          if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
            _item.setContactModifiedTime(null);
          } else {
            _item.setContactModifiedTime(_cursor.getString(_cursorIndexOfContactModifiedTime));
          }
          if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
            _item.setTextAvatar(null);
          } else {
            _item.setTextAvatar(_cursor.getString(_cursorIndexOfTextAvatar));
          }
          if (_cursor.isNull(_cursorIndexOfContactType)) {
            _item.setContactType(null);
          } else {
            _item.setContactType(_cursor.getString(_cursorIndexOfContactType));
          }
          if (_cursor.isNull(_cursorIndexOfLineId)) {
            _item.setLineId(null);
          } else {
            _item.setLineId(_cursor.getString(_cursorIndexOfLineId));
          }
          if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
            _item.setResourceUrl(null);
          } else {
            _item.setResourceUrl(_cursor.getString(_cursorIndexOfResourceUrl));
          }
          _item.isNew = _cursor.getInt(_cursorIndexOfIsNew);
          _item.isDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
          if (_cursor.isNull(_cursorIndexOfObjectId)) {
            _item.setObjectId(null);
          } else {
            _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
          }
          _item.setGroupCount(_cursor.getInt(_cursorIndexOfGroupCount));
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Suspends and resumes with how many call logs on the given lines had isNew set to 0; rows
  // already at 0 are still counted because the UPDATE has no isNew condition.
  @Override
  public Object markCallLogsAsLocalRead(final List<String> lineIds,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The SQL is built inside the Callable because the number of placeholders depends on the
        // size of lineIds.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE grouped_calllogs SET isNew = 0 WHERE lineId IN (");
        // One placeholder per id, for example two ids give IN (?,?); an empty list gives IN (),
        // which matches nothing and updates no row.
        StringUtil.appendPlaceholders(_stringBuilder, lineIds.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // A fresh statement is compiled on every call, since its text changes with the list size
        // and cannot be shared like the constructor's statements.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Ids bind from position 1 in list order; a null entry binds NULL and matches no row.
        for (String _item : lineIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex ++;
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns how many rows the UPDATE changed, and that count is the
          // suspend result once the transaction commits.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns an empty list, meaning this DAO needs no type converters for the values it binds and
  // reads.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
