/*
 * Stores, changes, removes and reads ErrorHandlingEntity rows in the `error_handling` table of a
 * Room database, mapping each entity field to one column. The constructor builds three statement
 * adapters (insert, delete by id, update by id) that bind an entity's fields to SQL placeholders.
 * Each public method is a suspend function: it hands a Callable to CoroutinesRoom.execute and
 * returns Object, with the real result delivered through the Continuation. Every Callable opens
 * its own transaction on the shared database and commits only when the work finishes without
 * throwing. The two queries bind their arguments before the Callable runs, then turn cursor rows
 * back into entities.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ErrorHandlingDao_Impl implements ErrorHandlingDao {
    // Shared database handle. All adapters are created against it, and every method opens and ends
    // its transactions on it, so all statements run on the same connection pool.
    private final RoomDatabase __db;

    // Builds and binds the single-row INSERT. It is created once in the constructor and reused by
    // every insert call.
    private final EntityInsertionAdapter<ErrorHandlingEntity> __insertionAdapterOfErrorHandlingEntity;

    // Binds only the entity's id, so a delete matches rows by `_id` alone and ignores every other
    // field of the passed entity.
    private final EntityDeletionOrUpdateAdapter<ErrorHandlingEntity> __deletionAdapterOfErrorHandlingEntity;

    // Rewrites every column of the row whose `_id` equals the entity's id. The entity's id fills
    // both the SET and the WHERE placeholders.
    private final EntityDeletionOrUpdateAdapter<ErrorHandlingEntity> __updateAdapterOfErrorHandlingEntity;

    // All three adapters are built here against the same database. The DAO holds no other state,
    // so one instance can serve every call.
    public ErrorHandlingDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfErrorHandlingEntity = new EntityInsertionAdapter<ErrorHandlingEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, letting the database assign the key. An
                // entity built with id 0 gets a fresh row, and insertAndReturnId reports the id
                // that was used. OR ABORT makes a constraint clash throw instead of replacing the
                // existing row.
                return "INSERT OR ABORT INTO `error_handling` (`_id`,`device_config_id`,`device_config_version`,`error_id`,`error_source`,`error_type`,`headertext`,`bodytext`,`cleft`,`cright`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ErrorHandlingEntity value) {
                // Placeholder positions 1 to 10 follow the column order in the INSERT text. Any
                // column added or reordered there must be matched here.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getDeviceConfigId());
                // Each nullable field is bound as SQL NULL when absent, because a null cannot be
                // passed to bindString or bindLong. The same pattern repeats for every nullable
                // column below.
                if (value.getDeviceConfigVersion() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDeviceConfigVersion());
                }
                if (value.getErrorId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getErrorId());
                }
                if (value.getErrorSource() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getErrorSource());
                }
                if (value.getErrorType() == null) {
                    stmt.bindNull(6);
                } else {
                    // error_type is the only nullable numeric column. Its Integer value is widened
                    // to long for bindLong, and it is read back with getInt in the queries.
                    stmt.bindLong(6, value.getErrorType());
                }
                if (value.getHeaderText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeaderText());
                }
                if (value.getBodyText() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBodyText());
                }
                if (value.getCLeft() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCLeft());
                }
                if (value.getCRight() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCRight());
                }
            }
        };
        // Deletion uses only the primary key. A row whose other columns differ from the passed
        // entity is still removed when its id matches.
        this.__deletionAdapterOfErrorHandlingEntity = new EntityDeletionOrUpdateAdapter<ErrorHandlingEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `error_handling` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ErrorHandlingEntity value) {
                // An entity whose id matches no row binds normally, and handle then reports 0 rows
                // affected.
                stmt.bindLong(1, value.getId());
            }
        };
        // The update adapter carries one more placeholder than the insert, for the WHERE clause.
        // Its bind method therefore fills 11 slots.
        this.__updateAdapterOfErrorHandlingEntity = new EntityDeletionOrUpdateAdapter<ErrorHandlingEntity>(__db) {
            @Override
            public String createQuery() {
                // Because `_id` is set to the same value it is matched on, an update can never
                // move a row to a new key. OR ABORT makes a constraint clash throw and roll back.
                return "UPDATE OR ABORT `error_handling` SET `_id` = ?,`device_config_id` = ?,`device_config_version` = ?,`error_id` = ?,`error_source` = ?,`error_type` = ?,`headertext` = ?,`bodytext` = ?,`cleft` = ?,`cright` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ErrorHandlingEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getDeviceConfigId());
                if (value.getDeviceConfigVersion() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDeviceConfigVersion());
                }
                if (value.getErrorId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getErrorId());
                }
                if (value.getErrorSource() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getErrorSource());
                }
                if (value.getErrorType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getErrorType());
                }
                if (value.getHeaderText() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeaderText());
                }
                if (value.getBodyText() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBodyText());
                }
                if (value.getCLeft() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCLeft());
                }
                if (value.getCRight() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCRight());
                }
                // Slot 11 is the WHERE `_id` = ? value. For an entity with id 7, slot 1 and slot
                // 11 are both 7, so row 7 is rewritten in place. If no row has id 7, nothing
                // changes and the update reports 0.
                stmt.bindLong(11, value.getId());
            }
        };
    }

    // Resumes the caller with the row id of the new row. An entity with id 0 receives a
    // database-chosen id, which this value then reveals.
    @Override
    public Object insert(final ErrorHandlingEntity errorHandlingEntity,
            final Continuation<? super Long> continuation) {
        // The `true` flag marks the work as transactional for CoroutinesRoom. The Callable still
        // begins and ends its own transaction explicitly.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // This begin is paired with the endTransaction in the finally block. Work between
                // them commits only if setTransactionSuccessful is reached.
                __db.beginTransaction();
                try {
                    // If the INSERT OR ABORT hits a constraint, this throws.
                    // setTransactionSuccessful is then skipped, so endTransaction rolls back and
                    // the exception reaches the caller.
                    final Long _result = __insertionAdapterOfErrorHandlingEntity.insertAndReturnId(errorHandlingEntity);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    // Runs on both success and failure, so the transaction is never left open on
                    // the shared database.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Resumes with the number of rows removed, which is 0 when no row has the entity's id.
    @Override
    public Object delete(final ErrorHandlingEntity errorHandlingEntity,
            final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    int _total = 0;
                    // handle returns the affected-row count for this single entity. The running
                    // total equals that one count.
                    _total += __deletionAdapterOfErrorHandlingEntity.handle(errorHandlingEntity);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Resumes with the number of rows rewritten: 1 when the id exists, 0 otherwise.
    @Override
    public Object update(final ErrorHandlingEntity errorHandlingEntity,
            final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    int _total = 0;
                    // Only the entity's id selects the row, so every other column is overwritten
                    // with the entity's current values, including nulls.
                    _total += __updateAdapterOfErrorHandlingEntity.handle(errorHandlingEntity);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Resumes with every row whose device_config_version equals the argument. The list is empty
    // rather than null when nothing matches.
    @Override
    public Object getAllErrorHandlingConfig(final String version,
            final Continuation<? super List<ErrorHandlingEntity>> continuation) {
        final String _sql = "SELECT * FROM error_handling WHERE device_config_version= ?";
        // Takes a pooled statement with one argument slot. It must be handed back with release,
        // which happens in the inner finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL makes the WHERE clause read `device_config_version = NULL`. In SQL that
        // comparison is never true, so a null version always yields an empty list, even for rows
        // whose version column is NULL.
        if (version == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, version);
        }
        // Lets the running query be interrupted when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ErrorHandlingEntity>>() {
            @Override
            public List<ErrorHandlingEntity> call() throws Exception {
                __db.beginTransaction();
                try {
                    // The query runs inside the transaction opened just above, so it reads a
                    // consistent view while writers from other methods wait.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Column positions are looked up by name once, before the loop. A missing
                        // column throws here instead of silently reading the wrong field.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                        final int _cursorIndexOfDeviceConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_config_id");
                        final int _cursorIndexOfDeviceConfigVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_config_version");
                        final int _cursorIndexOfErrorId = CursorUtil.getColumnIndexOrThrow(_cursor, "error_id");
                        final int _cursorIndexOfErrorSource = CursorUtil.getColumnIndexOrThrow(_cursor, "error_source");
                        final int _cursorIndexOfErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "error_type");
                        final int _cursorIndexOfHeaderText = CursorUtil.getColumnIndexOrThrow(_cursor, "headertext");
                        final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "bodytext");
                        final int _cursorIndexOfCLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "cleft");
                        final int _cursorIndexOfCRight = CursorUtil.getColumnIndexOrThrow(_cursor, "cright");
                        // Sized to the cursor's row count so the list does not grow while rows are
                        // added.
                        final List<ErrorHandlingEntity> _result = new ArrayList<ErrorHandlingEntity>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final ErrorHandlingEntity _item;
                            final int _tmpId;
                            // `_id` and device_config_id are read as plain ints, with no null
                            // check, unlike the other columns.
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                            final int _tmpDeviceConfigId;
                            _tmpDeviceConfigId = _cursor.getInt(_cursorIndexOfDeviceConfigId);
                            final String _tmpDeviceConfigVersion;
                            if (_cursor.isNull(_cursorIndexOfDeviceConfigVersion)) {
                                _tmpDeviceConfigVersion = null;
                            } else {
                                _tmpDeviceConfigVersion = _cursor.getString(_cursorIndexOfDeviceConfigVersion);
                            }
                            final String _tmpErrorId;
                            if (_cursor.isNull(_cursorIndexOfErrorId)) {
                                _tmpErrorId = null;
                            } else {
                                _tmpErrorId = _cursor.getString(_cursorIndexOfErrorId);
                            }
                            final String _tmpErrorSource;
                            if (_cursor.isNull(_cursorIndexOfErrorSource)) {
                                _tmpErrorSource = null;
                            } else {
                                _tmpErrorSource = _cursor.getString(_cursorIndexOfErrorSource);
                            }
                            // Kept as Integer so a NULL error_type stays null instead of becoming
                            // 0.
                            final Integer _tmpErrorType;
                            if (_cursor.isNull(_cursorIndexOfErrorType)) {
                                _tmpErrorType = null;
                            } else {
                                _tmpErrorType = _cursor.getInt(_cursorIndexOfErrorType);
                            }
                            final String _tmpHeaderText;
                            if (_cursor.isNull(_cursorIndexOfHeaderText)) {
                                _tmpHeaderText = null;
                            } else {
                                _tmpHeaderText = _cursor.getString(_cursorIndexOfHeaderText);
                            }
                            final String _tmpBodyText;
                            if (_cursor.isNull(_cursorIndexOfBodyText)) {
                                _tmpBodyText = null;
                            } else {
                                _tmpBodyText = _cursor.getString(_cursorIndexOfBodyText);
                            }
                            final String _tmpCLeft;
                            if (_cursor.isNull(_cursorIndexOfCLeft)) {
                                _tmpCLeft = null;
                            } else {
                                _tmpCLeft = _cursor.getString(_cursorIndexOfCLeft);
                            }
                            final String _tmpCRight;
                            if (_cursor.isNull(_cursorIndexOfCRight)) {
                                _tmpCRight = null;
                            } else {
                                _tmpCRight = _cursor.getString(_cursorIndexOfCRight);
                            }
                            // The constructor takes the ten values in column order, from `_id`
                            // through cright. A change to the entity's constructor must keep this
                            // order in step.
                            _item = new ErrorHandlingEntity(_tmpId,_tmpDeviceConfigId,_tmpDeviceConfigVersion,_tmpErrorId,_tmpErrorSource,_tmpErrorType,_tmpHeaderText,_tmpBodyText,_tmpCLeft,_tmpCRight);
                            _result.add(_item);
                        }
                        // Marks the read transaction as successful so endTransaction commits it.
                        // Nothing was written, so this only closes it cleanly.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        // The cursor is closed before the statement returns to the pool, and both
                        // happen even when mapping a row throws.
                        _statement.release();
                    }
                } finally {
                    // The outer finally closes the transaction after the inner finally has
                    // released the cursor and statement, keeping the order begin, query, close,
                    // release, end.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Resumes with the row matching both errorId and errorSource, or with null when none does. A
    // null argument always gives null, because `= NULL` never matches.
    @Override
    public Object getErrorHandling(final String errorId, final String errorSource,
            final Continuation<? super ErrorHandlingEntity> continuation) {
        // Both conditions must hold. The query has no ORDER BY, so which row comes first among
        // several matches is not fixed by this text.
        final String _sql = "SELECT * FROM error_handling WHERE error_id = ? AND error_source = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (errorId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, errorId);
        }
        // Slots are 1-based and follow the placeholders left to right: errorId fills 1 and
        // errorSource fills 2.
        _argIndex = 2;
        if (errorSource == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, errorSource);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ErrorHandlingEntity>() {
            @Override
            public ErrorHandlingEntity call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                        final int _cursorIndexOfDeviceConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_config_id");
                        final int _cursorIndexOfDeviceConfigVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_config_version");
                        final int _cursorIndexOfErrorId = CursorUtil.getColumnIndexOrThrow(_cursor, "error_id");
                        final int _cursorIndexOfErrorSource = CursorUtil.getColumnIndexOrThrow(_cursor, "error_source");
                        final int _cursorIndexOfErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "error_type");
                        final int _cursorIndexOfHeaderText = CursorUtil.getColumnIndexOrThrow(_cursor, "headertext");
                        final int _cursorIndexOfBodyText = CursorUtil.getColumnIndexOrThrow(_cursor, "bodytext");
                        final int _cursorIndexOfCLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "cleft");
                        final int _cursorIndexOfCRight = CursorUtil.getColumnIndexOrThrow(_cursor, "cright");
                        final ErrorHandlingEntity _result;
                        // Only the first row is read. If two rows share the same errorId and
                        // errorSource, the rest are ignored.
                        if (_cursor.moveToFirst()) {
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
                            final String _tmpErrorId;
                            if (_cursor.isNull(_cursorIndexOfErrorId)) {
                                _tmpErrorId = null;
                            } else {
                                _tmpErrorId = _cursor.getString(_cursorIndexOfErrorId);
                            }
                            final String _tmpErrorSource;
                            if (_cursor.isNull(_cursorIndexOfErrorSource)) {
                                _tmpErrorSource = null;
                            } else {
                                _tmpErrorSource = _cursor.getString(_cursorIndexOfErrorSource);
                            }
                            final Integer _tmpErrorType;
                            if (_cursor.isNull(_cursorIndexOfErrorType)) {
                                _tmpErrorType = null;
                            } else {
                                _tmpErrorType = _cursor.getInt(_cursorIndexOfErrorType);
                            }
                            final String _tmpHeaderText;
                            if (_cursor.isNull(_cursorIndexOfHeaderText)) {
                                _tmpHeaderText = null;
                            } else {
                                _tmpHeaderText = _cursor.getString(_cursorIndexOfHeaderText);
                            }
                            final String _tmpBodyText;
                            if (_cursor.isNull(_cursorIndexOfBodyText)) {
                                _tmpBodyText = null;
                            } else {
                                _tmpBodyText = _cursor.getString(_cursorIndexOfBodyText);
                            }
                            final String _tmpCLeft;
                            if (_cursor.isNull(_cursorIndexOfCLeft)) {
                                _tmpCLeft = null;
                            } else {
                                _tmpCLeft = _cursor.getString(_cursorIndexOfCLeft);
                            }
                            final String _tmpCRight;
                            if (_cursor.isNull(_cursorIndexOfCRight)) {
                                _tmpCRight = null;
                            } else {
                                _tmpCRight = _cursor.getString(_cursorIndexOfCRight);
                            }
                            _result = new ErrorHandlingEntity(_tmpId,_tmpDeviceConfigId,_tmpDeviceConfigVersion,_tmpErrorId,_tmpErrorSource,_tmpErrorType,_tmpHeaderText,_tmpBodyText,_tmpCLeft,_tmpCRight);
                        } else {
                            // No matching row leaves the result null. Callers must handle a null
                            // entity rather than an exception.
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

    // Returns an empty list because every column maps straight to a string or integer, so no type
    // converter classes are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
