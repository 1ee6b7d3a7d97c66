/*
 * Persists and reads rows of the participants table through Room on top of SQLite, converting each
 * row to and from a ParticipantsEntity that carries 22 columns. The constructor prepares five
 * reusable statement helpers bound to a single RoomDatabase. Suspending write methods run those
 * helpers inside a transaction scheduled by CoroutinesRoom and hand their result back through the
 * Continuation. Read methods bind a RoomSQLiteQuery, open a cursor inside a transaction and copy
 * every column into a new entity. getAll and getParticipantByIdList instead return Flows that
 * re-run their query whenever the table changes. The two raw-query methods map rows through
 * toParticipantsEntity, which tolerates missing columns, while the fixed queries require all of
 * them.
 */
package com.norlerel.digits.coresdk.database.daoEntity;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements ParticipantsDao against one RoomDatabase. All state lives in final fields set by the
 * constructor, so one instance can be shared across coroutines; each call acquires its own
 * statement or cursor and releases it before returning.
 */
public final class ParticipantsDao_Impl implements ParticipantsDao {
  /**
   * Database every statement, query and transaction in this class runs against. The
   * begin/setTransactionSuccessful/end calls throughout the class all target this instance, so
   * they nest with any transaction a caller already holds on the same thread.
   */
  private final RoomDatabase __db;

  /**
   * Binds and executes the INSERT OR IGNORE statement that insert and insertAll share. Being a
   * shared statement, it reuses one compiled statement where possible instead of recompiling the
   * SQL on every insert.
   */
  private final EntityInsertionAdapter<ParticipantsEntity> __insertionAdapterOfParticipantsEntity;

  /**
   * Deletes a single row matched by the entity's id. delete uses it and adds up the changed-row
   * counts it returns.
   */
  private final EntityDeletionOrUpdateAdapter<ParticipantsEntity> __deletionAdapterOfParticipantsEntity;

  /**
   * Overwrites every column of the row whose _id equals the entity's id. update uses it, and the
   * count it returns is 0 when no row matched.
   */
  private final EntityDeletionOrUpdateAdapter<ParticipantsEntity> __updateAdapterOfParticipantsEntity;

  /**
   * Shared statement that empties the whole table. deleteAll acquires it and must release it
   * again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement for the partial contact-details update. It has nine placeholders, and
   * updateParticipantContactDetails fills them in order before executing.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateParticipantContactDetails;

  /**
   * Only creates the helper objects here. Each createQuery is consulted when its statement is
   * first acquired, so SQL errors in a query string surface on first use rather than at
   * construction.
   */
  public ParticipantsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Maps a ParticipantsEntity onto the 22 positional parameters of the insert. bind must follow
    // exactly the column order listed in createQuery.
    this.__insertionAdapterOfParticipantsEntity = new EntityInsertionAdapter<ParticipantsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE turns a constraint conflict into a no-op, so the row is skipped instead of an
        // exception being thrown. nullif(?, 0) stores an id of 0 as NULL; for an integer primary
        // key this lets SQLite choose the next rowid, while any non-zero id is stored as given.
        return "INSERT OR IGNORE INTO `participants` (`_id`,`recipientContactName`,`recipientContactPhoto`,`recipientNumberType`,`recipientNumber`,`contactType`,`capabilityCheckTimestamp`,`chatCapability`,`fileTransferCapability`,`fileTransferHttpCapability`,`ogcCapabilityStatus`,`videoCallCapabilityStatus`,`voiceCallCapability`,`standaloneMsgCapability`,`geoLocationCapability`,`capabilityError`,`cname`,`contactID`,`contact_modified_time`,`recipient_number_label`,`text_avatar`,`photo_modified_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParticipantsEntity value) {
        // Parameter 1 is the id, which the SQL wraps in nullif. An entity built with id 0
        // therefore asks the database for a new key rather than claiming key 0.
        stmt.bindLong(1, value.getId());
        // Each nullable string is bound as SQL NULL when absent, because bindString does not
        // accept a null value. This pattern repeats for parameters 2 through 7 and 17 through 22.
        if (value.getRecipientContactName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecipientContactName());
        }
        if (value.getRecipientContactPhoto() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRecipientContactPhoto());
        }
        if (value.getRecipientNumberType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRecipientNumberType());
        }
        if (value.getRecipientNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRecipientNumber());
        }
        // contactType is a nullable Integer on the entity. It is written as NULL or as a long, and
        // the readers below read it back as a nullable Integer to match.
        if (value.getContactType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getContactType());
        }
        // Parameter 7 is the capability check timestamp, which is stored as text rather than as a
        // number.
        if (value.getCapabilityCheckTimestamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCapabilityCheckTimestamp());
        }
        // Parameters 8 through 15 are primitive ints on the entity and are therefore always bound
        // as numbers; none of these capability columns is ever written as NULL by this adapter.
        stmt.bindLong(8, value.getChatCapability());
        stmt.bindLong(9, value.getFileTransferCapability());
        stmt.bindLong(10, value.getFileTransferHttpCapability());
        stmt.bindLong(11, value.getOgcCapabilityStatus());
        stmt.bindLong(12, value.getVcCapabilityStatus());
        stmt.bindLong(13, value.getVoiceCallCapability());
        stmt.bindLong(14, value.getStandaloneMsgCapability());
        stmt.bindLong(15, value.getGeoLocationCapability());
        // capabilityError is the only nullable numeric column besides contactType. It is bound as
        // NULL or as a long.
        if (value.getCapabilityError() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCapabilityError());
        }
        // Parameters 17 through 22 are the trailing nullable text columns: cname, contactID, the
        // two label and avatar columns, and the two modified-time strings. They are bound in the
        // same order as the column list.
        if (value.getCname() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCname());
        }
        if (value.getContactId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getContactId());
        }
        if (value.getContactModifiedTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getContactModifiedTime());
        }
        if (value.getRecipientNumberLabel() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getRecipientNumberLabel());
        }
        if (value.getTextAvatar() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTextAvatar());
        }
        if (value.getPhotoModifiedTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPhotoModifiedTime());
        }
      }
    };
    // Delete adapter. It binds only the id, so every other field of the entity passed in is
    // ignored when choosing the row to delete.
    this.__deletionAdapterOfParticipantsEntity = new EntityDeletionOrUpdateAdapter<ParticipantsEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id alone. An entity whose id matches no row deletes nothing and contributes
        // 0 to the count that handle returns.
        return "DELETE FROM `participants` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParticipantsEntity value) {
        // The id is the only parameter. Passing an entity with id 0 targets the row whose _id is
        // 0, if any exists.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter that writes a whole entity back over the row with the same id.
    this.__updateAdapterOfParticipantsEntity = new EntityDeletionOrUpdateAdapter<ParticipantsEntity>(__db) {
      @Override
      public String createQuery() {
        // SETs all 22 columns, including _id, and matches with WHERE _id = ?. OR ABORT makes a
        // constraint violation fail this statement with an exception while leaving earlier changes
        // in the transaction intact.
        return "UPDATE OR ABORT `participants` SET `_id` = ?,`recipientContactName` = ?,`recipientContactPhoto` = ?,`recipientNumberType` = ?,`recipientNumber` = ?,`contactType` = ?,`capabilityCheckTimestamp` = ?,`chatCapability` = ?,`fileTransferCapability` = ?,`fileTransferHttpCapability` = ?,`ogcCapabilityStatus` = ?,`videoCallCapabilityStatus` = ?,`voiceCallCapability` = ?,`standaloneMsgCapability` = ?,`geoLocationCapability` = ?,`capabilityError` = ?,`cname` = ?,`contactID` = ?,`contact_modified_time` = ?,`recipient_number_label` = ?,`text_avatar` = ?,`photo_modified_time` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParticipantsEntity value) {
        // Parameters 1 through 22 repeat the insert binding exactly, so any column added to the
        // table must be added to both adapters in the same position.
        stmt.bindLong(1, value.getId());
        if (value.getRecipientContactName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecipientContactName());
        }
        if (value.getRecipientContactPhoto() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRecipientContactPhoto());
        }
        if (value.getRecipientNumberType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRecipientNumberType());
        }
        if (value.getRecipientNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRecipientNumber());
        }
        if (value.getContactType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getContactType());
        }
        if (value.getCapabilityCheckTimestamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCapabilityCheckTimestamp());
        }
        stmt.bindLong(8, value.getChatCapability());
        stmt.bindLong(9, value.getFileTransferCapability());
        stmt.bindLong(10, value.getFileTransferHttpCapability());
        stmt.bindLong(11, value.getOgcCapabilityStatus());
        stmt.bindLong(12, value.getVcCapabilityStatus());
        stmt.bindLong(13, value.getVoiceCallCapability());
        stmt.bindLong(14, value.getStandaloneMsgCapability());
        stmt.bindLong(15, value.getGeoLocationCapability());
        if (value.getCapabilityError() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCapabilityError());
        }
        if (value.getCname() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCname());
        }
        if (value.getContactId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getContactId());
        }
        if (value.getContactModifiedTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getContactModifiedTime());
        }
        if (value.getRecipientNumberLabel() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getRecipientNumberLabel());
        }
        if (value.getTextAvatar() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTextAvatar());
        }
        if (value.getPhotoModifiedTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPhotoModifiedTime());
        }
        // Parameter 23 feeds the WHERE clause with the same id bound to parameter 1. The row keeps
        // its key, and for example an entity with id 5 rewrites only the row whose _id is 5.
        stmt.bindLong(23, value.getId());
      }
    };
    // Statement with no parameters for deleteAll. It is acquired and released around each use, so
    // it can be reused by later calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every participant row is removed.
        final String _query = "DELETE FROM participants";
        return _query;
      }
    };
    // Partial update of a participant's contact details. It leaves recipientNumber, contactType,
    // the capability columns, capabilityError and cname untouched.
    this.__preparedStmtOfUpdateParticipantContactDetails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The eight SET placeholders come first and _id is the ninth, so the binding code must
        // fill 1 through 8 with the column values and 9 with the id.
        final String _query = "UPDATE participants SET recipientContactName= ?, recipientContactPhoto= ?, recipientNumberType = ? ,contactID = ? ,contact_modified_time =? ,recipient_number_label =? ,text_avatar =? ,photo_modified_time =? WHERE _id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one entity and resolves the continuation with the new rowid. The result is -1 when OR
   * IGNORE skipped the row, because the underlying executeInsert reports -1 when no row was added.
   */
  @Override
  public Object insert(final ParticipantsEntity participantsEntity,
      final Continuation<? super Long> continuation) {
    // The true flag makes CoroutinesRoom run the callable on the database's transaction executor,
    // or directly when the calling thread already holds a transaction. The transaction itself is
    // opened inside the callable.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Begin, setTransactionSuccessful and endTransaction form the commit pattern used by every
        // method here. If insertAndReturnId throws, the success mark is never set and
        // endTransaction rolls the work back.
        __db.beginTransaction();
        try {
          // Binds the entity through the adapter and executes the insert. The returned rowid is
          // held until the transaction has been marked successful.
          long _result = __insertionAdapterOfParticipantsEntity.insertAndReturnId(participantsEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Always runs, closing the transaction on both the success path and the exception path.
          // Without it the database would stay inside the transaction.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Inserts a batch and resolves with one id per input element, in input order.
   */
  @Override
  public Object insertAll(final List<ParticipantsEntity> participants,
      final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entry is the rowid of the matching input, or -1 when that element was ignored on
          // conflict. Example: for three entities where the second collides, the result is [r1,
          // -1, r3]. An exception in any element rolls back the whole batch.
          List<Long> _result = __insertionAdapterOfParticipantsEntity.insertAndReturnIdsList(participants);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes the row with the entity's id and resolves with the number of rows removed, which is 0
   * or 1 for a single id.
   */
  @Override
  public Object delete(final ParticipantsEntity participantsEntity,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Starts the count at 0 and adds whatever handle reports, so a missing row yields 0
          // rather than an error.
          int _total = 0;
          _total +=__deletionAdapterOfParticipantsEntity.handle(participantsEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Rewrites the stored row with every field of the entity and resolves with the number of rows
   * changed; 0 means no row had that id.
   */
  @Override
  public Object update(final ParticipantsEntity participantsEntity,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle binds all 23 parameters and executes the statement. A constraint failure under
          // OR ABORT throws here, and endTransaction then rolls the work back.
          _total +=__updateAdapterOfParticipantsEntity.handle(participantsEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Clears the table and resolves with Unit once the delete has committed.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released only after it ends.
        // This keeps the shared statement reserved for this call throughout its execution.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The changed-row count is discarded because the method returns Unit.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Returns the statement to the shared helper. If this step were skipped, every later
          // deleteAll would have to compile a fresh statement.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Updates only the contact-related columns of one participant, selected by participantId, and
   * resolves with the number of rows changed.
   */
  @Override
  public Object updateParticipantContactDetails(final int participantId,
      final String recipientContactName, final String recipientContactPhoto, final String recipientNumberType,
      final String contactId, final String contactModifiedTime,
      final String recipientNumberLabel, final String textAvatar,
      final String photoModifiedTime, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Acquires the shared statement inside the callable, so binding and execution happen on
        // the same executor thread.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateParticipantContactDetails.acquire();
        // Each argument is bound at a fixed index that matches its placeholder in the SET list. A
        // null argument is bound as NULL, which clears that column instead of leaving its old
        // value in place.
        int _argIndex = 1;
        if (recipientContactName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, recipientContactName);
        }
        // Index 2 is recipientContactPhoto, the second SET column.
        _argIndex = 2;
        if (recipientContactPhoto == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, recipientContactPhoto);
        }
        // Index 3 is recipientNumberType.
        _argIndex = 3;
        if (recipientNumberType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, recipientNumberType);
        }
        // Index 4 is contactId, which is written to the contactID column.
        _argIndex = 4;
        if (contactId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, contactId);
        }
        // Indexes 5 through 8 cover contact_modified_time, recipient_number_label, text_avatar and
        // photo_modified_time, in that order.
        _argIndex = 5;
        if (contactModifiedTime == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, contactModifiedTime);
        }
        _argIndex = 6;
        if (recipientNumberLabel == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, recipientNumberLabel);
        }
        _argIndex = 7;
        if (textAvatar == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, textAvatar);
        }
        _argIndex = 8;
        if (photoModifiedTime == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, photoModifiedTime);
        }
        // The id goes last, at index 9, to match WHERE _id = ?. Example: participantId 7 with
        // textAvatar null updates only row 7 and sets its text_avatar to NULL.
        _argIndex = 9;
        _stmt.bindLong(_argIndex, participantId);
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows the statement changed; 0 means no
          // participant had that id.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, on success and on failure alike, so the statement can
          // be reused by the next call.
          __preparedStmtOfUpdateParticipantContactDetails.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Looks up one participant by primary key. The continuation resolves with the entity, or with
   * null when no row has that id.
   */
  @Override
  public Object getParticipantById(final int participantId,
      final Continuation<? super ParticipantsEntity> continuation) {
    // Selects every column; the column lookups below fail if the table lacks any of the 22
    // expected names.
    final String _sql = "SELECT * FROM participants WHERE _id= ?";
    // Obtains a pooled query object sized for one argument. It must be released once the cursor is
    // no longer needed, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound before scheduling, so the callable only reads values that are already fixed.
    _statement.bindLong(_argIndex, participantId);
    // The signal is handed to CoroutinesRoom, which cancels it if the awaiting coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ParticipantsEntity>() {
      @Override
      public ParticipantsEntity call() throws Exception {
        // Reads inside a transaction, so the cursor sees one consistent snapshot even if writers
        // run on other threads.
        __db.beginTransaction();
        try {
          // Runs the bound query. The false flag asks DBUtil not to copy the cursor into memory
          // first, and no cancellation signal is passed to the query itself.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
            // schema without any of these names fails here rather than producing partial entities.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfRecipientContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactName");
            final int _cursorIndexOfRecipientContactPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactPhoto");
            final int _cursorIndexOfRecipientNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumberType");
            final int _cursorIndexOfRecipientNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumber");
            final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactType");
            final int _cursorIndexOfCapabilityCheckTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityCheckTimestamp");
            final int _cursorIndexOfChatCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "chatCapability");
            final int _cursorIndexOfFileTransferCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferCapability");
            final int _cursorIndexOfFileTransferHttpCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferHttpCapability");
            final int _cursorIndexOfOgcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ogcCapabilityStatus");
            final int _cursorIndexOfVcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallCapabilityStatus");
            final int _cursorIndexOfVoiceCallCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceCallCapability");
            final int _cursorIndexOfStandaloneMsgCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "standaloneMsgCapability");
            final int _cursorIndexOfGeoLocationCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocationCapability");
            final int _cursorIndexOfCapabilityError = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityError");
            final int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactID");
            final int _cursorIndexOfContactModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_modified_time");
            final int _cursorIndexOfRecipientNumberLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_number_label");
            final int _cursorIndexOfTextAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "text_avatar");
            final int _cursorIndexOfPhotoModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_modified_time");
            final ParticipantsEntity _result;
            // Reads at most the first row; an empty cursor leaves _result null.
            if(_cursor.moveToFirst()) {
              final int _tmpId;
              // The id is read as a primitive int, so the entity's id is an int even though the
              // adapters bind it as a long.
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpRecipientContactName;
              // Text columns are checked with isNull first, so a stored NULL becomes a Java null
              // rather than whatever getString would return for it.
              if (_cursor.isNull(_cursorIndexOfRecipientContactName)) {
                _tmpRecipientContactName = null;
              } else {
                _tmpRecipientContactName = _cursor.getString(_cursorIndexOfRecipientContactName);
              }
              final String _tmpRecipientContactPhoto;
              if (_cursor.isNull(_cursorIndexOfRecipientContactPhoto)) {
                _tmpRecipientContactPhoto = null;
              } else {
                _tmpRecipientContactPhoto = _cursor.getString(_cursorIndexOfRecipientContactPhoto);
              }
              final String _tmpRecipientNumberType;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberType)) {
                _tmpRecipientNumberType = null;
              } else {
                _tmpRecipientNumberType = _cursor.getString(_cursorIndexOfRecipientNumberType);
              }
              final String _tmpRecipientNumber;
              if (_cursor.isNull(_cursorIndexOfRecipientNumber)) {
                _tmpRecipientNumber = null;
              } else {
                _tmpRecipientNumber = _cursor.getString(_cursorIndexOfRecipientNumber);
              }
              // contactType is read into a nullable Integer, which keeps a missing value distinct
              // from 0.
              final Integer _tmpContactType;
              if (_cursor.isNull(_cursorIndexOfContactType)) {
                _tmpContactType = null;
              } else {
                _tmpContactType = _cursor.getInt(_cursorIndexOfContactType);
              }
              final String _tmpCapabilityCheckTimestamp;
              if (_cursor.isNull(_cursorIndexOfCapabilityCheckTimestamp)) {
                _tmpCapabilityCheckTimestamp = null;
              } else {
                _tmpCapabilityCheckTimestamp = _cursor.getString(_cursorIndexOfCapabilityCheckTimestamp);
              }
              // The eight capability columns are read straight into primitives with no null check.
              // A NULL stored in one of them would come back from Android's SQLite cursor as 0.
              final int _tmpChatCapability;
              _tmpChatCapability = _cursor.getInt(_cursorIndexOfChatCapability);
              final int _tmpFileTransferCapability;
              _tmpFileTransferCapability = _cursor.getInt(_cursorIndexOfFileTransferCapability);
              final int _tmpFileTransferHttpCapability;
              _tmpFileTransferHttpCapability = _cursor.getInt(_cursorIndexOfFileTransferHttpCapability);
              final int _tmpOgcCapabilityStatus;
              _tmpOgcCapabilityStatus = _cursor.getInt(_cursorIndexOfOgcCapabilityStatus);
              final int _tmpVcCapabilityStatus;
              _tmpVcCapabilityStatus = _cursor.getInt(_cursorIndexOfVcCapabilityStatus);
              final int _tmpVoiceCallCapability;
              _tmpVoiceCallCapability = _cursor.getInt(_cursorIndexOfVoiceCallCapability);
              final int _tmpStandaloneMsgCapability;
              _tmpStandaloneMsgCapability = _cursor.getInt(_cursorIndexOfStandaloneMsgCapability);
              final int _tmpGeoLocationCapability;
              _tmpGeoLocationCapability = _cursor.getInt(_cursorIndexOfGeoLocationCapability);
              // capabilityError is null-checked like contactType, since it too is a nullable
              // Integer on the entity.
              final Integer _tmpCapabilityError;
              if (_cursor.isNull(_cursorIndexOfCapabilityError)) {
                _tmpCapabilityError = null;
              } else {
                _tmpCapabilityError = _cursor.getInt(_cursorIndexOfCapabilityError);
              }
              final String _tmpCname;
              if (_cursor.isNull(_cursorIndexOfCname)) {
                _tmpCname = null;
              } else {
                _tmpCname = _cursor.getString(_cursorIndexOfCname);
              }
              final String _tmpContactId;
              if (_cursor.isNull(_cursorIndexOfContactId)) {
                _tmpContactId = null;
              } else {
                _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
              }
              final String _tmpContactModifiedTime;
              if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
                _tmpContactModifiedTime = null;
              } else {
                _tmpContactModifiedTime = _cursor.getString(_cursorIndexOfContactModifiedTime);
              }
              final String _tmpRecipientNumberLabel;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberLabel)) {
                _tmpRecipientNumberLabel = null;
              } else {
                _tmpRecipientNumberLabel = _cursor.getString(_cursorIndexOfRecipientNumberLabel);
              }
              final String _tmpTextAvatar;
              if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
                _tmpTextAvatar = null;
              } else {
                _tmpTextAvatar = _cursor.getString(_cursorIndexOfTextAvatar);
              }
              final String _tmpPhotoModifiedTime;
              if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
                _tmpPhotoModifiedTime = null;
              } else {
                _tmpPhotoModifiedTime = _cursor.getString(_cursorIndexOfPhotoModifiedTime);
              }
              // The constructor arguments are positional and must follow the entity's declared
              // parameter order, which matches the column list in the insert SQL.
              _result = new ParticipantsEntity(_tmpId,_tmpRecipientContactName,_tmpRecipientContactPhoto,_tmpRecipientNumberType,_tmpRecipientNumber,_tmpContactType,_tmpCapabilityCheckTimestamp,_tmpChatCapability,_tmpFileTransferCapability,_tmpFileTransferHttpCapability,_tmpOgcCapabilityStatus,_tmpVcCapabilityStatus,_tmpVoiceCallCapability,_tmpStandaloneMsgCapability,_tmpGeoLocationCapability,_tmpCapabilityError,_tmpCname,_tmpContactId,_tmpContactModifiedTime,_tmpRecipientNumberLabel,_tmpTextAvatar,_tmpPhotoModifiedTime);
            } else {
              // No row matched the id, so null is returned.
              _result = null;
            }
            // Marked successful even for a read; otherwise endTransaction would roll back and
            // reset the snapshot for no reason.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closing the cursor and releasing the pooled query happen inside the callable once
            // the result has been built; _statement must not be touched after release.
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
   * Returns a Flow that emits the whole table as a list and emits again each time Room reports a
   * change to participants.
   */
  @Override
  public Flow<List<ParticipantsEntity>> getAll() {
    // No ORDER BY, so the list order is whatever SQLite returns and can change between emissions.
    final String _sql = "SELECT * FROM participants";
    // Acquired once when getAll is called and reused for every emission of the Flow, because the
    // callable runs again on each invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which invalidations trigger a new query; writes through any
    // DAO method above that touch participants cause a new list to be emitted.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"participants"}, new Callable<List<ParticipantsEntity>>() {
      @Override
      public List<ParticipantsEntity> call() throws Exception {
        // Each emission reads inside its own transaction, so one emitted list never mixes rows
        // from before and after a concurrent write.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfRecipientContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactName");
            final int _cursorIndexOfRecipientContactPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactPhoto");
            final int _cursorIndexOfRecipientNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumberType");
            final int _cursorIndexOfRecipientNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumber");
            final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactType");
            final int _cursorIndexOfCapabilityCheckTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityCheckTimestamp");
            final int _cursorIndexOfChatCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "chatCapability");
            final int _cursorIndexOfFileTransferCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferCapability");
            final int _cursorIndexOfFileTransferHttpCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferHttpCapability");
            final int _cursorIndexOfOgcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ogcCapabilityStatus");
            final int _cursorIndexOfVcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallCapabilityStatus");
            final int _cursorIndexOfVoiceCallCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceCallCapability");
            final int _cursorIndexOfStandaloneMsgCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "standaloneMsgCapability");
            final int _cursorIndexOfGeoLocationCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocationCapability");
            final int _cursorIndexOfCapabilityError = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityError");
            final int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactID");
            final int _cursorIndexOfContactModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_modified_time");
            final int _cursorIndexOfRecipientNumberLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_number_label");
            final int _cursorIndexOfTextAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "text_avatar");
            final int _cursorIndexOfPhotoModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_modified_time");
            // Presized to the cursor's row count, so adding every row never forces the list to
            // grow. An empty table emits an empty list, not null.
            final List<ParticipantsEntity> _result = new ArrayList<ParticipantsEntity>(_cursor.getCount());
            // moveToNext visits each row once, starting from before the first, and stops after the
            // last.
            while(_cursor.moveToNext()) {
              final ParticipantsEntity _item;
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpRecipientContactName;
              if (_cursor.isNull(_cursorIndexOfRecipientContactName)) {
                _tmpRecipientContactName = null;
              } else {
                _tmpRecipientContactName = _cursor.getString(_cursorIndexOfRecipientContactName);
              }
              final String _tmpRecipientContactPhoto;
              if (_cursor.isNull(_cursorIndexOfRecipientContactPhoto)) {
                _tmpRecipientContactPhoto = null;
              } else {
                _tmpRecipientContactPhoto = _cursor.getString(_cursorIndexOfRecipientContactPhoto);
              }
              final String _tmpRecipientNumberType;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberType)) {
                _tmpRecipientNumberType = null;
              } else {
                _tmpRecipientNumberType = _cursor.getString(_cursorIndexOfRecipientNumberType);
              }
              final String _tmpRecipientNumber;
              if (_cursor.isNull(_cursorIndexOfRecipientNumber)) {
                _tmpRecipientNumber = null;
              } else {
                _tmpRecipientNumber = _cursor.getString(_cursorIndexOfRecipientNumber);
              }
              final Integer _tmpContactType;
              if (_cursor.isNull(_cursorIndexOfContactType)) {
                _tmpContactType = null;
              } else {
                _tmpContactType = _cursor.getInt(_cursorIndexOfContactType);
              }
              final String _tmpCapabilityCheckTimestamp;
              if (_cursor.isNull(_cursorIndexOfCapabilityCheckTimestamp)) {
                _tmpCapabilityCheckTimestamp = null;
              } else {
                _tmpCapabilityCheckTimestamp = _cursor.getString(_cursorIndexOfCapabilityCheckTimestamp);
              }
              final int _tmpChatCapability;
              _tmpChatCapability = _cursor.getInt(_cursorIndexOfChatCapability);
              final int _tmpFileTransferCapability;
              _tmpFileTransferCapability = _cursor.getInt(_cursorIndexOfFileTransferCapability);
              final int _tmpFileTransferHttpCapability;
              _tmpFileTransferHttpCapability = _cursor.getInt(_cursorIndexOfFileTransferHttpCapability);
              final int _tmpOgcCapabilityStatus;
              _tmpOgcCapabilityStatus = _cursor.getInt(_cursorIndexOfOgcCapabilityStatus);
              final int _tmpVcCapabilityStatus;
              _tmpVcCapabilityStatus = _cursor.getInt(_cursorIndexOfVcCapabilityStatus);
              final int _tmpVoiceCallCapability;
              _tmpVoiceCallCapability = _cursor.getInt(_cursorIndexOfVoiceCallCapability);
              final int _tmpStandaloneMsgCapability;
              _tmpStandaloneMsgCapability = _cursor.getInt(_cursorIndexOfStandaloneMsgCapability);
              final int _tmpGeoLocationCapability;
              _tmpGeoLocationCapability = _cursor.getInt(_cursorIndexOfGeoLocationCapability);
              final Integer _tmpCapabilityError;
              if (_cursor.isNull(_cursorIndexOfCapabilityError)) {
                _tmpCapabilityError = null;
              } else {
                _tmpCapabilityError = _cursor.getInt(_cursorIndexOfCapabilityError);
              }
              final String _tmpCname;
              if (_cursor.isNull(_cursorIndexOfCname)) {
                _tmpCname = null;
              } else {
                _tmpCname = _cursor.getString(_cursorIndexOfCname);
              }
              final String _tmpContactId;
              if (_cursor.isNull(_cursorIndexOfContactId)) {
                _tmpContactId = null;
              } else {
                _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
              }
              final String _tmpContactModifiedTime;
              if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
                _tmpContactModifiedTime = null;
              } else {
                _tmpContactModifiedTime = _cursor.getString(_cursorIndexOfContactModifiedTime);
              }
              final String _tmpRecipientNumberLabel;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberLabel)) {
                _tmpRecipientNumberLabel = null;
              } else {
                _tmpRecipientNumberLabel = _cursor.getString(_cursorIndexOfRecipientNumberLabel);
              }
              final String _tmpTextAvatar;
              if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
                _tmpTextAvatar = null;
              } else {
                _tmpTextAvatar = _cursor.getString(_cursorIndexOfTextAvatar);
              }
              final String _tmpPhotoModifiedTime;
              if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
                _tmpPhotoModifiedTime = null;
              } else {
                _tmpPhotoModifiedTime = _cursor.getString(_cursorIndexOfPhotoModifiedTime);
              }
              // Each row becomes a new entity. Emitted lists never share objects with earlier
              // emissions.
              _item = new ParticipantsEntity(_tmpId,_tmpRecipientContactName,_tmpRecipientContactPhoto,_tmpRecipientNumberType,_tmpRecipientNumber,_tmpContactType,_tmpCapabilityCheckTimestamp,_tmpChatCapability,_tmpFileTransferCapability,_tmpFileTransferHttpCapability,_tmpOgcCapabilityStatus,_tmpVcCapabilityStatus,_tmpVoiceCallCapability,_tmpStandaloneMsgCapability,_tmpGeoLocationCapability,_tmpCapabilityError,_tmpCname,_tmpContactId,_tmpContactModifiedTime,_tmpRecipientNumberLabel,_tmpTextAvatar,_tmpPhotoModifiedTime);
              _result.add(_item);
            }
            // Committed before returning, as with the single-row reads.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed here. The query object stays alive because the next
            // emission reuses it.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the reused query when the callable object is garbage-collected, which is the only
      // point at which this Flow's query is returned to the pool.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Finds a participant by recipientNumber and resolves with the first matching row, or with null.
   */
  @Override
  public Object getParticipantByNumber(final String participantNumber,
      final Continuation<? super ParticipantsEntity> continuation) {
    // Matches with =, so the comparison is exact; "+1 555" and "1555" are different numbers here.
    final String _sql = "SELECT * FROM participants WHERE recipientNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null number is bound as NULL. Since NULL = NULL is never true in SQL, a null argument
    // always resolves to null.
    if (participantNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, participantNumber);
    }
    // As in getParticipantById, the signal is handed to CoroutinesRoom so that it can be cancelled
    // together with the coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ParticipantsEntity>() {
      @Override
      public ParticipantsEntity call() throws Exception {
        __db.beginTransaction();
        try {
          // The column checks that follow throw if any expected column is missing, in the same way
          // as the lookup by id.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfRecipientContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactName");
            final int _cursorIndexOfRecipientContactPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactPhoto");
            final int _cursorIndexOfRecipientNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumberType");
            final int _cursorIndexOfRecipientNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumber");
            final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactType");
            final int _cursorIndexOfCapabilityCheckTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityCheckTimestamp");
            final int _cursorIndexOfChatCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "chatCapability");
            final int _cursorIndexOfFileTransferCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferCapability");
            final int _cursorIndexOfFileTransferHttpCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferHttpCapability");
            final int _cursorIndexOfOgcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ogcCapabilityStatus");
            final int _cursorIndexOfVcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallCapabilityStatus");
            final int _cursorIndexOfVoiceCallCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceCallCapability");
            final int _cursorIndexOfStandaloneMsgCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "standaloneMsgCapability");
            final int _cursorIndexOfGeoLocationCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocationCapability");
            final int _cursorIndexOfCapabilityError = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityError");
            final int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactID");
            final int _cursorIndexOfContactModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_modified_time");
            final int _cursorIndexOfRecipientNumberLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_number_label");
            final int _cursorIndexOfTextAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "text_avatar");
            final int _cursorIndexOfPhotoModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_modified_time");
            final ParticipantsEntity _result;
            // Only the first row is used. If several rows share the same number, which one comes
            // first is not fixed, since the query has no ORDER BY.
            if(_cursor.moveToFirst()) {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpRecipientContactName;
              if (_cursor.isNull(_cursorIndexOfRecipientContactName)) {
                _tmpRecipientContactName = null;
              } else {
                _tmpRecipientContactName = _cursor.getString(_cursorIndexOfRecipientContactName);
              }
              final String _tmpRecipientContactPhoto;
              if (_cursor.isNull(_cursorIndexOfRecipientContactPhoto)) {
                _tmpRecipientContactPhoto = null;
              } else {
                _tmpRecipientContactPhoto = _cursor.getString(_cursorIndexOfRecipientContactPhoto);
              }
              final String _tmpRecipientNumberType;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberType)) {
                _tmpRecipientNumberType = null;
              } else {
                _tmpRecipientNumberType = _cursor.getString(_cursorIndexOfRecipientNumberType);
              }
              // recipientNumber is itself nullable in the entity, even though this query only
              // returns rows where it equalled a non-null argument.
              final String _tmpRecipientNumber;
              if (_cursor.isNull(_cursorIndexOfRecipientNumber)) {
                _tmpRecipientNumber = null;
              } else {
                _tmpRecipientNumber = _cursor.getString(_cursorIndexOfRecipientNumber);
              }
              final Integer _tmpContactType;
              if (_cursor.isNull(_cursorIndexOfContactType)) {
                _tmpContactType = null;
              } else {
                _tmpContactType = _cursor.getInt(_cursorIndexOfContactType);
              }
              final String _tmpCapabilityCheckTimestamp;
              if (_cursor.isNull(_cursorIndexOfCapabilityCheckTimestamp)) {
                _tmpCapabilityCheckTimestamp = null;
              } else {
                _tmpCapabilityCheckTimestamp = _cursor.getString(_cursorIndexOfCapabilityCheckTimestamp);
              }
              final int _tmpChatCapability;
              _tmpChatCapability = _cursor.getInt(_cursorIndexOfChatCapability);
              final int _tmpFileTransferCapability;
              _tmpFileTransferCapability = _cursor.getInt(_cursorIndexOfFileTransferCapability);
              final int _tmpFileTransferHttpCapability;
              _tmpFileTransferHttpCapability = _cursor.getInt(_cursorIndexOfFileTransferHttpCapability);
              final int _tmpOgcCapabilityStatus;
              _tmpOgcCapabilityStatus = _cursor.getInt(_cursorIndexOfOgcCapabilityStatus);
              final int _tmpVcCapabilityStatus;
              _tmpVcCapabilityStatus = _cursor.getInt(_cursorIndexOfVcCapabilityStatus);
              final int _tmpVoiceCallCapability;
              _tmpVoiceCallCapability = _cursor.getInt(_cursorIndexOfVoiceCallCapability);
              final int _tmpStandaloneMsgCapability;
              _tmpStandaloneMsgCapability = _cursor.getInt(_cursorIndexOfStandaloneMsgCapability);
              final int _tmpGeoLocationCapability;
              _tmpGeoLocationCapability = _cursor.getInt(_cursorIndexOfGeoLocationCapability);
              final Integer _tmpCapabilityError;
              if (_cursor.isNull(_cursorIndexOfCapabilityError)) {
                _tmpCapabilityError = null;
              } else {
                _tmpCapabilityError = _cursor.getInt(_cursorIndexOfCapabilityError);
              }
              final String _tmpCname;
              if (_cursor.isNull(_cursorIndexOfCname)) {
                _tmpCname = null;
              } else {
                _tmpCname = _cursor.getString(_cursorIndexOfCname);
              }
              final String _tmpContactId;
              if (_cursor.isNull(_cursorIndexOfContactId)) {
                _tmpContactId = null;
              } else {
                _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
              }
              final String _tmpContactModifiedTime;
              if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
                _tmpContactModifiedTime = null;
              } else {
                _tmpContactModifiedTime = _cursor.getString(_cursorIndexOfContactModifiedTime);
              }
              final String _tmpRecipientNumberLabel;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberLabel)) {
                _tmpRecipientNumberLabel = null;
              } else {
                _tmpRecipientNumberLabel = _cursor.getString(_cursorIndexOfRecipientNumberLabel);
              }
              final String _tmpTextAvatar;
              if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
                _tmpTextAvatar = null;
              } else {
                _tmpTextAvatar = _cursor.getString(_cursorIndexOfTextAvatar);
              }
              final String _tmpPhotoModifiedTime;
              if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
                _tmpPhotoModifiedTime = null;
              } else {
                _tmpPhotoModifiedTime = _cursor.getString(_cursorIndexOfPhotoModifiedTime);
              }
              // Builds the entity with the same positional argument order as the other readers.
              _result = new ParticipantsEntity(_tmpId,_tmpRecipientContactName,_tmpRecipientContactPhoto,_tmpRecipientNumberType,_tmpRecipientNumber,_tmpContactType,_tmpCapabilityCheckTimestamp,_tmpChatCapability,_tmpFileTransferCapability,_tmpFileTransferHttpCapability,_tmpOgcCapabilityStatus,_tmpVcCapabilityStatus,_tmpVoiceCallCapability,_tmpStandaloneMsgCapability,_tmpGeoLocationCapability,_tmpCapabilityError,_tmpCname,_tmpContactId,_tmpContactModifiedTime,_tmpRecipientNumberLabel,_tmpTextAvatar,_tmpPhotoModifiedTime);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // The pooled query is released here as soon as the single lookup finishes, since it
            // will not be run again.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns all participants whose recipientNumber is in the given list, with one placeholder per
   * element.
   */
  @Override
  public Object getParticipantListByNumbers(final ArrayList<String> participantNumbers,
      final Continuation<? super List<ParticipantsEntity>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN clause is assembled at call time. Example: ["a", "b", null] gives "SELECT * FROM
    // participants WHERE recipientNumber IN (?,?,?)".
    _stringBuilder.append("SELECT * FROM participants WHERE recipientNumber IN (");
    // An empty list gives "IN ()", which SQLite accepts and which matches no row, so the result is
    // an empty list.
    final int _inputSize = participantNumbers.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, because this query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds elements left to right from index 1. A null element is bound as NULL, which matches
    // nothing, so in the example above only rows for "a" and "b" are returned.
    for (String _item : participantNumbers) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs through CoroutinesRoom with the same transaction-executor routing as the other
    // suspending reads.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ParticipantsEntity>>() {
      @Override
      public List<ParticipantsEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          // Duplicate numbers in the argument list do not duplicate rows, because IN tests
          // membership and each row appears at most once.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfRecipientContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactName");
            final int _cursorIndexOfRecipientContactPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactPhoto");
            final int _cursorIndexOfRecipientNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumberType");
            final int _cursorIndexOfRecipientNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumber");
            final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactType");
            final int _cursorIndexOfCapabilityCheckTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityCheckTimestamp");
            final int _cursorIndexOfChatCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "chatCapability");
            final int _cursorIndexOfFileTransferCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferCapability");
            final int _cursorIndexOfFileTransferHttpCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferHttpCapability");
            final int _cursorIndexOfOgcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ogcCapabilityStatus");
            final int _cursorIndexOfVcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallCapabilityStatus");
            final int _cursorIndexOfVoiceCallCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceCallCapability");
            final int _cursorIndexOfStandaloneMsgCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "standaloneMsgCapability");
            final int _cursorIndexOfGeoLocationCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocationCapability");
            final int _cursorIndexOfCapabilityError = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityError");
            final int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactID");
            final int _cursorIndexOfContactModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_modified_time");
            final int _cursorIndexOfRecipientNumberLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_number_label");
            final int _cursorIndexOfTextAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "text_avatar");
            final int _cursorIndexOfPhotoModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_modified_time");
            // The result holds every matching row in cursor order, which need not follow the order
            // of participantNumbers.
            final List<ParticipantsEntity> _result = new ArrayList<ParticipantsEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ParticipantsEntity _item_1;
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpRecipientContactName;
              if (_cursor.isNull(_cursorIndexOfRecipientContactName)) {
                _tmpRecipientContactName = null;
              } else {
                _tmpRecipientContactName = _cursor.getString(_cursorIndexOfRecipientContactName);
              }
              final String _tmpRecipientContactPhoto;
              if (_cursor.isNull(_cursorIndexOfRecipientContactPhoto)) {
                _tmpRecipientContactPhoto = null;
              } else {
                _tmpRecipientContactPhoto = _cursor.getString(_cursorIndexOfRecipientContactPhoto);
              }
              final String _tmpRecipientNumberType;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberType)) {
                _tmpRecipientNumberType = null;
              } else {
                _tmpRecipientNumberType = _cursor.getString(_cursorIndexOfRecipientNumberType);
              }
              final String _tmpRecipientNumber;
              if (_cursor.isNull(_cursorIndexOfRecipientNumber)) {
                _tmpRecipientNumber = null;
              } else {
                _tmpRecipientNumber = _cursor.getString(_cursorIndexOfRecipientNumber);
              }
              final Integer _tmpContactType;
              if (_cursor.isNull(_cursorIndexOfContactType)) {
                _tmpContactType = null;
              } else {
                _tmpContactType = _cursor.getInt(_cursorIndexOfContactType);
              }
              final String _tmpCapabilityCheckTimestamp;
              if (_cursor.isNull(_cursorIndexOfCapabilityCheckTimestamp)) {
                _tmpCapabilityCheckTimestamp = null;
              } else {
                _tmpCapabilityCheckTimestamp = _cursor.getString(_cursorIndexOfCapabilityCheckTimestamp);
              }
              final int _tmpChatCapability;
              _tmpChatCapability = _cursor.getInt(_cursorIndexOfChatCapability);
              final int _tmpFileTransferCapability;
              _tmpFileTransferCapability = _cursor.getInt(_cursorIndexOfFileTransferCapability);
              final int _tmpFileTransferHttpCapability;
              _tmpFileTransferHttpCapability = _cursor.getInt(_cursorIndexOfFileTransferHttpCapability);
              final int _tmpOgcCapabilityStatus;
              _tmpOgcCapabilityStatus = _cursor.getInt(_cursorIndexOfOgcCapabilityStatus);
              final int _tmpVcCapabilityStatus;
              _tmpVcCapabilityStatus = _cursor.getInt(_cursorIndexOfVcCapabilityStatus);
              final int _tmpVoiceCallCapability;
              _tmpVoiceCallCapability = _cursor.getInt(_cursorIndexOfVoiceCallCapability);
              final int _tmpStandaloneMsgCapability;
              _tmpStandaloneMsgCapability = _cursor.getInt(_cursorIndexOfStandaloneMsgCapability);
              final int _tmpGeoLocationCapability;
              _tmpGeoLocationCapability = _cursor.getInt(_cursorIndexOfGeoLocationCapability);
              final Integer _tmpCapabilityError;
              if (_cursor.isNull(_cursorIndexOfCapabilityError)) {
                _tmpCapabilityError = null;
              } else {
                _tmpCapabilityError = _cursor.getInt(_cursorIndexOfCapabilityError);
              }
              final String _tmpCname;
              if (_cursor.isNull(_cursorIndexOfCname)) {
                _tmpCname = null;
              } else {
                _tmpCname = _cursor.getString(_cursorIndexOfCname);
              }
              final String _tmpContactId;
              if (_cursor.isNull(_cursorIndexOfContactId)) {
                _tmpContactId = null;
              } else {
                _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
              }
              final String _tmpContactModifiedTime;
              if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
                _tmpContactModifiedTime = null;
              } else {
                _tmpContactModifiedTime = _cursor.getString(_cursorIndexOfContactModifiedTime);
              }
              final String _tmpRecipientNumberLabel;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberLabel)) {
                _tmpRecipientNumberLabel = null;
              } else {
                _tmpRecipientNumberLabel = _cursor.getString(_cursorIndexOfRecipientNumberLabel);
              }
              final String _tmpTextAvatar;
              if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
                _tmpTextAvatar = null;
              } else {
                _tmpTextAvatar = _cursor.getString(_cursorIndexOfTextAvatar);
              }
              final String _tmpPhotoModifiedTime;
              if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
                _tmpPhotoModifiedTime = null;
              } else {
                _tmpPhotoModifiedTime = _cursor.getString(_cursorIndexOfPhotoModifiedTime);
              }
              // _item_1 is named to avoid clashing with the loop variable _item used for binding
              // above.
              _item_1 = new ParticipantsEntity(_tmpId,_tmpRecipientContactName,_tmpRecipientContactPhoto,_tmpRecipientNumberType,_tmpRecipientNumber,_tmpContactType,_tmpCapabilityCheckTimestamp,_tmpChatCapability,_tmpFileTransferCapability,_tmpFileTransferHttpCapability,_tmpOgcCapabilityStatus,_tmpVcCapabilityStatus,_tmpVoiceCallCapability,_tmpStandaloneMsgCapability,_tmpGeoLocationCapability,_tmpCapabilityError,_tmpCname,_tmpContactId,_tmpContactModifiedTime,_tmpRecipientNumberLabel,_tmpTextAvatar,_tmpPhotoModifiedTime);
              _result.add(_item_1);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // Released once the single run completes; this one-shot read has no Flow that would
            // reuse it.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns all participants whose id is in the given list, with one placeholder per element.
   */
  @Override
  public Object getParticipantListByIds(final ArrayList<Long> participantIds,
      final Continuation<? super List<ParticipantsEntity>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The column is spelled _ID here. SQLite matches column names case-insensitively, so this is
    // the same _id column the other queries use.
    _stringBuilder.append("SELECT * FROM participants WHERE _ID IN (");
    // Example: ids [3, 9] produce "IN (?,?)", bound as 3 and 9; an empty list produces "IN ()" and
    // an empty result.
    final int _inputSize = participantIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The ids arrive as Long and are bound as longs; a null element is bound as NULL and matches
    // no row.
    for (Long _item : participantIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ParticipantsEntity>>() {
      @Override
      public List<ParticipantsEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfRecipientContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactName");
            final int _cursorIndexOfRecipientContactPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactPhoto");
            final int _cursorIndexOfRecipientNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumberType");
            final int _cursorIndexOfRecipientNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumber");
            final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactType");
            final int _cursorIndexOfCapabilityCheckTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityCheckTimestamp");
            final int _cursorIndexOfChatCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "chatCapability");
            final int _cursorIndexOfFileTransferCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferCapability");
            final int _cursorIndexOfFileTransferHttpCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferHttpCapability");
            final int _cursorIndexOfOgcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ogcCapabilityStatus");
            final int _cursorIndexOfVcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallCapabilityStatus");
            final int _cursorIndexOfVoiceCallCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceCallCapability");
            final int _cursorIndexOfStandaloneMsgCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "standaloneMsgCapability");
            final int _cursorIndexOfGeoLocationCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocationCapability");
            final int _cursorIndexOfCapabilityError = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityError");
            final int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactID");
            final int _cursorIndexOfContactModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_modified_time");
            final int _cursorIndexOfRecipientNumberLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_number_label");
            final int _cursorIndexOfTextAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "text_avatar");
            final int _cursorIndexOfPhotoModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_modified_time");
            // The returned list has as many entries as matching rows. Ids with no row are simply
            // absent, and the list is not ordered like the input.
            final List<ParticipantsEntity> _result = new ArrayList<ParticipantsEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ParticipantsEntity _item_1;
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpRecipientContactName;
              if (_cursor.isNull(_cursorIndexOfRecipientContactName)) {
                _tmpRecipientContactName = null;
              } else {
                _tmpRecipientContactName = _cursor.getString(_cursorIndexOfRecipientContactName);
              }
              final String _tmpRecipientContactPhoto;
              if (_cursor.isNull(_cursorIndexOfRecipientContactPhoto)) {
                _tmpRecipientContactPhoto = null;
              } else {
                _tmpRecipientContactPhoto = _cursor.getString(_cursorIndexOfRecipientContactPhoto);
              }
              final String _tmpRecipientNumberType;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberType)) {
                _tmpRecipientNumberType = null;
              } else {
                _tmpRecipientNumberType = _cursor.getString(_cursorIndexOfRecipientNumberType);
              }
              final String _tmpRecipientNumber;
              if (_cursor.isNull(_cursorIndexOfRecipientNumber)) {
                _tmpRecipientNumber = null;
              } else {
                _tmpRecipientNumber = _cursor.getString(_cursorIndexOfRecipientNumber);
              }
              final Integer _tmpContactType;
              if (_cursor.isNull(_cursorIndexOfContactType)) {
                _tmpContactType = null;
              } else {
                _tmpContactType = _cursor.getInt(_cursorIndexOfContactType);
              }
              final String _tmpCapabilityCheckTimestamp;
              if (_cursor.isNull(_cursorIndexOfCapabilityCheckTimestamp)) {
                _tmpCapabilityCheckTimestamp = null;
              } else {
                _tmpCapabilityCheckTimestamp = _cursor.getString(_cursorIndexOfCapabilityCheckTimestamp);
              }
              final int _tmpChatCapability;
              _tmpChatCapability = _cursor.getInt(_cursorIndexOfChatCapability);
              final int _tmpFileTransferCapability;
              _tmpFileTransferCapability = _cursor.getInt(_cursorIndexOfFileTransferCapability);
              final int _tmpFileTransferHttpCapability;
              _tmpFileTransferHttpCapability = _cursor.getInt(_cursorIndexOfFileTransferHttpCapability);
              final int _tmpOgcCapabilityStatus;
              _tmpOgcCapabilityStatus = _cursor.getInt(_cursorIndexOfOgcCapabilityStatus);
              final int _tmpVcCapabilityStatus;
              _tmpVcCapabilityStatus = _cursor.getInt(_cursorIndexOfVcCapabilityStatus);
              final int _tmpVoiceCallCapability;
              _tmpVoiceCallCapability = _cursor.getInt(_cursorIndexOfVoiceCallCapability);
              final int _tmpStandaloneMsgCapability;
              _tmpStandaloneMsgCapability = _cursor.getInt(_cursorIndexOfStandaloneMsgCapability);
              final int _tmpGeoLocationCapability;
              _tmpGeoLocationCapability = _cursor.getInt(_cursorIndexOfGeoLocationCapability);
              final Integer _tmpCapabilityError;
              if (_cursor.isNull(_cursorIndexOfCapabilityError)) {
                _tmpCapabilityError = null;
              } else {
                _tmpCapabilityError = _cursor.getInt(_cursorIndexOfCapabilityError);
              }
              final String _tmpCname;
              if (_cursor.isNull(_cursorIndexOfCname)) {
                _tmpCname = null;
              } else {
                _tmpCname = _cursor.getString(_cursorIndexOfCname);
              }
              final String _tmpContactId;
              if (_cursor.isNull(_cursorIndexOfContactId)) {
                _tmpContactId = null;
              } else {
                _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
              }
              final String _tmpContactModifiedTime;
              if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
                _tmpContactModifiedTime = null;
              } else {
                _tmpContactModifiedTime = _cursor.getString(_cursorIndexOfContactModifiedTime);
              }
              final String _tmpRecipientNumberLabel;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberLabel)) {
                _tmpRecipientNumberLabel = null;
              } else {
                _tmpRecipientNumberLabel = _cursor.getString(_cursorIndexOfRecipientNumberLabel);
              }
              final String _tmpTextAvatar;
              if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
                _tmpTextAvatar = null;
              } else {
                _tmpTextAvatar = _cursor.getString(_cursorIndexOfTextAvatar);
              }
              final String _tmpPhotoModifiedTime;
              if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
                _tmpPhotoModifiedTime = null;
              } else {
                _tmpPhotoModifiedTime = _cursor.getString(_cursorIndexOfPhotoModifiedTime);
              }
              // Each matching row becomes its own entity, built with the same argument order as
              // everywhere else.
              _item_1 = new ParticipantsEntity(_tmpId,_tmpRecipientContactName,_tmpRecipientContactPhoto,_tmpRecipientNumberType,_tmpRecipientNumber,_tmpContactType,_tmpCapabilityCheckTimestamp,_tmpChatCapability,_tmpFileTransferCapability,_tmpFileTransferHttpCapability,_tmpOgcCapabilityStatus,_tmpVcCapabilityStatus,_tmpVoiceCallCapability,_tmpStandaloneMsgCapability,_tmpGeoLocationCapability,_tmpCapabilityError,_tmpCname,_tmpContactId,_tmpContactModifiedTime,_tmpRecipientNumberLabel,_tmpTextAvatar,_tmpPhotoModifiedTime);
              _result.add(_item_1);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // The pooled query is released as soon as this single read finishes.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Flow version of the lookup by id list. It emits the matching rows now and again after every
   * change to participants.
   */
  @Override
  public Flow<List<ParticipantsEntity>> getParticipantByIdList(
      final List<Integer> participantIdList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The placeholder count is fixed when this method is called, so the Flow keeps querying the
    // ids as they were at that moment.
    _stringBuilder.append("SELECT * FROM participants where _id IN (");
    final int _inputSize = participantIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The closing parenthesis has a trailing space; the space has no effect on the SQL.
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Integer ids are widened to long for binding; a null id is bound as NULL and matches nothing.
    for (Integer _item : participantIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The query is bound once, before the Flow exists, and then reused by every emission. Changing
    // participantIdList afterwards does not change what this Flow queries.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"participants"}, new Callable<List<ParticipantsEntity>>() {
      @Override
      public List<ParticipantsEntity> call() throws Exception {
        // Each emission opens its own transaction, as getAll does.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfRecipientContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactName");
            final int _cursorIndexOfRecipientContactPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientContactPhoto");
            final int _cursorIndexOfRecipientNumberType = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumberType");
            final int _cursorIndexOfRecipientNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientNumber");
            final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactType");
            final int _cursorIndexOfCapabilityCheckTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityCheckTimestamp");
            final int _cursorIndexOfChatCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "chatCapability");
            final int _cursorIndexOfFileTransferCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferCapability");
            final int _cursorIndexOfFileTransferHttpCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTransferHttpCapability");
            final int _cursorIndexOfOgcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ogcCapabilityStatus");
            final int _cursorIndexOfVcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallCapabilityStatus");
            final int _cursorIndexOfVoiceCallCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceCallCapability");
            final int _cursorIndexOfStandaloneMsgCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "standaloneMsgCapability");
            final int _cursorIndexOfGeoLocationCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocationCapability");
            final int _cursorIndexOfCapabilityError = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilityError");
            final int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactID");
            final int _cursorIndexOfContactModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_modified_time");
            final int _cursorIndexOfRecipientNumberLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_number_label");
            final int _cursorIndexOfTextAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "text_avatar");
            final int _cursorIndexOfPhotoModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_modified_time");
            // An emission can be an empty list, for example when every listed id has since been
            // deleted.
            final List<ParticipantsEntity> _result = new ArrayList<ParticipantsEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ParticipantsEntity _item_1;
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpRecipientContactName;
              if (_cursor.isNull(_cursorIndexOfRecipientContactName)) {
                _tmpRecipientContactName = null;
              } else {
                _tmpRecipientContactName = _cursor.getString(_cursorIndexOfRecipientContactName);
              }
              final String _tmpRecipientContactPhoto;
              if (_cursor.isNull(_cursorIndexOfRecipientContactPhoto)) {
                _tmpRecipientContactPhoto = null;
              } else {
                _tmpRecipientContactPhoto = _cursor.getString(_cursorIndexOfRecipientContactPhoto);
              }
              final String _tmpRecipientNumberType;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberType)) {
                _tmpRecipientNumberType = null;
              } else {
                _tmpRecipientNumberType = _cursor.getString(_cursorIndexOfRecipientNumberType);
              }
              final String _tmpRecipientNumber;
              if (_cursor.isNull(_cursorIndexOfRecipientNumber)) {
                _tmpRecipientNumber = null;
              } else {
                _tmpRecipientNumber = _cursor.getString(_cursorIndexOfRecipientNumber);
              }
              final Integer _tmpContactType;
              if (_cursor.isNull(_cursorIndexOfContactType)) {
                _tmpContactType = null;
              } else {
                _tmpContactType = _cursor.getInt(_cursorIndexOfContactType);
              }
              final String _tmpCapabilityCheckTimestamp;
              if (_cursor.isNull(_cursorIndexOfCapabilityCheckTimestamp)) {
                _tmpCapabilityCheckTimestamp = null;
              } else {
                _tmpCapabilityCheckTimestamp = _cursor.getString(_cursorIndexOfCapabilityCheckTimestamp);
              }
              final int _tmpChatCapability;
              _tmpChatCapability = _cursor.getInt(_cursorIndexOfChatCapability);
              final int _tmpFileTransferCapability;
              _tmpFileTransferCapability = _cursor.getInt(_cursorIndexOfFileTransferCapability);
              final int _tmpFileTransferHttpCapability;
              _tmpFileTransferHttpCapability = _cursor.getInt(_cursorIndexOfFileTransferHttpCapability);
              final int _tmpOgcCapabilityStatus;
              _tmpOgcCapabilityStatus = _cursor.getInt(_cursorIndexOfOgcCapabilityStatus);
              final int _tmpVcCapabilityStatus;
              _tmpVcCapabilityStatus = _cursor.getInt(_cursorIndexOfVcCapabilityStatus);
              final int _tmpVoiceCallCapability;
              _tmpVoiceCallCapability = _cursor.getInt(_cursorIndexOfVoiceCallCapability);
              final int _tmpStandaloneMsgCapability;
              _tmpStandaloneMsgCapability = _cursor.getInt(_cursorIndexOfStandaloneMsgCapability);
              final int _tmpGeoLocationCapability;
              _tmpGeoLocationCapability = _cursor.getInt(_cursorIndexOfGeoLocationCapability);
              final Integer _tmpCapabilityError;
              if (_cursor.isNull(_cursorIndexOfCapabilityError)) {
                _tmpCapabilityError = null;
              } else {
                _tmpCapabilityError = _cursor.getInt(_cursorIndexOfCapabilityError);
              }
              final String _tmpCname;
              if (_cursor.isNull(_cursorIndexOfCname)) {
                _tmpCname = null;
              } else {
                _tmpCname = _cursor.getString(_cursorIndexOfCname);
              }
              final String _tmpContactId;
              if (_cursor.isNull(_cursorIndexOfContactId)) {
                _tmpContactId = null;
              } else {
                _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
              }
              final String _tmpContactModifiedTime;
              if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
                _tmpContactModifiedTime = null;
              } else {
                _tmpContactModifiedTime = _cursor.getString(_cursorIndexOfContactModifiedTime);
              }
              final String _tmpRecipientNumberLabel;
              if (_cursor.isNull(_cursorIndexOfRecipientNumberLabel)) {
                _tmpRecipientNumberLabel = null;
              } else {
                _tmpRecipientNumberLabel = _cursor.getString(_cursorIndexOfRecipientNumberLabel);
              }
              final String _tmpTextAvatar;
              if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
                _tmpTextAvatar = null;
              } else {
                _tmpTextAvatar = _cursor.getString(_cursorIndexOfTextAvatar);
              }
              final String _tmpPhotoModifiedTime;
              if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
                _tmpPhotoModifiedTime = null;
              } else {
                _tmpPhotoModifiedTime = _cursor.getString(_cursorIndexOfPhotoModifiedTime);
              }
              _item_1 = new ParticipantsEntity(_tmpId,_tmpRecipientContactName,_tmpRecipientContactPhoto,_tmpRecipientNumberType,_tmpRecipientNumber,_tmpContactType,_tmpCapabilityCheckTimestamp,_tmpChatCapability,_tmpFileTransferCapability,_tmpFileTransferHttpCapability,_tmpOgcCapabilityStatus,_tmpVcCapabilityStatus,_tmpVoiceCallCapability,_tmpStandaloneMsgCapability,_tmpGeoLocationCapability,_tmpCapabilityError,_tmpCname,_tmpContactId,_tmpContactModifiedTime,_tmpRecipientNumberLabel,_tmpTextAvatar,_tmpPhotoModifiedTime);
              _result.add(_item_1);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed per emission; the bound query lives on for the next one.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the query to the pool only when this callable is garbage-collected, since earlier
      // release would break later emissions.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs a caller-built query and maps every row it returns. Columns missing from the result are
   * filled with defaults instead of causing an error.
   */
  @Override
  public Object getParticipantListByNumbers(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<ParticipantsEntity>> continuation) {
    // The signal is handed to CoroutinesRoom for cancellation, like the other suspending reads.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ParticipantsEntity>>() {
      @Override
      public List<ParticipantsEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          // The query is executed exactly as supplied. It should select from participants, but
          // nothing here checks that, and no Flow observes the tables it reads.
          final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
          try {
            // The list is presized to the row count; a query matching nothing yields an empty
            // list.
            final List<ParticipantsEntity> _result = new ArrayList<ParticipantsEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ParticipantsEntity _item;
              // Delegates row conversion to toParticipantsEntity, which looks up columns leniently
              // because an arbitrary query may select only some of them.
              _item = ParticipantsDao_Impl.this.toParticipantsEntity(_cursor);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed. The SupportSQLiteQuery belongs to the caller and is not
            // released here.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Blocking lookup driven by a caller-built query. It returns the first row mapped leniently, or
   * null, on the calling thread.
   */
  @Override
  public ParticipantsEntity getParticipantsByNumber(final SupportSQLiteQuery query) throws SQLiteException {
    // Throws if the calling thread is inside a transaction opened through Room's suspending
    // transaction API, because a blocking call there could deadlock on the transaction executor.
    __db.assertNotSuspendingTransaction();
    // Opens the transaction directly on the caller's thread. Room's beginTransaction refuses the
    // main thread unless the database was configured to allow main-thread queries.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, query, false, null);
      try {
        final ParticipantsEntity _result;
        // Only the first row of the caller's query is converted; any further rows are ignored.
        if(_cursor.moveToFirst()) {
          _result = toParticipantsEntity(_cursor);
        } else {
          _result = null;
        }
        // Committed before returning the entity, as in the suspending reads.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed while the caller keeps ownership of the query object.
        _cursor.close();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reports that this DAO needs no type converters. Every column maps to a String, int or Integer
   * directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Converts the cursor's current row into an entity without requiring any particular column to be
   * present. Missing numeric columns become 0 and missing text or nullable columns become null.
   */
  private ParticipantsEntity toParticipantsEntity(final Cursor _cursor) {
    // getColumnIndex returns -1 instead of throwing when the column is absent. Every branch below
    // tests for -1 before reading.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
    final int _cursorIndexOfRecipientContactName = CursorUtil.getColumnIndex(_cursor, "recipientContactName");
    final int _cursorIndexOfRecipientContactPhoto = CursorUtil.getColumnIndex(_cursor, "recipientContactPhoto");
    final int _cursorIndexOfRecipientNumberType = CursorUtil.getColumnIndex(_cursor, "recipientNumberType");
    final int _cursorIndexOfRecipientNumber = CursorUtil.getColumnIndex(_cursor, "recipientNumber");
    final int _cursorIndexOfContactType = CursorUtil.getColumnIndex(_cursor, "contactType");
    final int _cursorIndexOfCapabilityCheckTimestamp = CursorUtil.getColumnIndex(_cursor, "capabilityCheckTimestamp");
    final int _cursorIndexOfChatCapability = CursorUtil.getColumnIndex(_cursor, "chatCapability");
    final int _cursorIndexOfFileTransferCapability = CursorUtil.getColumnIndex(_cursor, "fileTransferCapability");
    final int _cursorIndexOfFileTransferHttpCapability = CursorUtil.getColumnIndex(_cursor, "fileTransferHttpCapability");
    final int _cursorIndexOfOgcCapabilityStatus = CursorUtil.getColumnIndex(_cursor, "ogcCapabilityStatus");
    final int _cursorIndexOfVcCapabilityStatus = CursorUtil.getColumnIndex(_cursor, "videoCallCapabilityStatus");
    final int _cursorIndexOfVoiceCallCapability = CursorUtil.getColumnIndex(_cursor, "voiceCallCapability");
    final int _cursorIndexOfStandaloneMsgCapability = CursorUtil.getColumnIndex(_cursor, "standaloneMsgCapability");
    final int _cursorIndexOfGeoLocationCapability = CursorUtil.getColumnIndex(_cursor, "geoLocationCapability");
    final int _cursorIndexOfCapabilityError = CursorUtil.getColumnIndex(_cursor, "capabilityError");
    final int _cursorIndexOfCname = CursorUtil.getColumnIndex(_cursor, "cname");
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndex(_cursor, "contactID");
    final int _cursorIndexOfContactModifiedTime = CursorUtil.getColumnIndex(_cursor, "contact_modified_time");
    final int _cursorIndexOfRecipientNumberLabel = CursorUtil.getColumnIndex(_cursor, "recipient_number_label");
    final int _cursorIndexOfTextAvatar = CursorUtil.getColumnIndex(_cursor, "text_avatar");
    final int _cursorIndexOfPhotoModifiedTime = CursorUtil.getColumnIndex(_cursor, "photo_modified_time");
    final ParticipantsEntity _result;
    final int _tmpId;
    // A missing _id gives id 0. An entity built this way and then passed to insert would be
    // treated as new, since nullif turns 0 into NULL.
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = _cursor.getInt(_cursorIndexOfId);
    }
    final String _tmpRecipientContactName;
    // For nullable text there are two routes to null: the column is missing from the result, or it
    // is present but holds NULL.
    if (_cursorIndexOfRecipientContactName == -1) {
      _tmpRecipientContactName = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfRecipientContactName)) {
        _tmpRecipientContactName = null;
      } else {
        _tmpRecipientContactName = _cursor.getString(_cursorIndexOfRecipientContactName);
      }
    }
    final String _tmpRecipientContactPhoto;
    if (_cursorIndexOfRecipientContactPhoto == -1) {
      _tmpRecipientContactPhoto = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfRecipientContactPhoto)) {
        _tmpRecipientContactPhoto = null;
      } else {
        _tmpRecipientContactPhoto = _cursor.getString(_cursorIndexOfRecipientContactPhoto);
      }
    }
    final String _tmpRecipientNumberType;
    if (_cursorIndexOfRecipientNumberType == -1) {
      _tmpRecipientNumberType = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfRecipientNumberType)) {
        _tmpRecipientNumberType = null;
      } else {
        _tmpRecipientNumberType = _cursor.getString(_cursorIndexOfRecipientNumberType);
      }
    }
    final String _tmpRecipientNumber;
    if (_cursorIndexOfRecipientNumber == -1) {
      _tmpRecipientNumber = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfRecipientNumber)) {
        _tmpRecipientNumber = null;
      } else {
        _tmpRecipientNumber = _cursor.getString(_cursorIndexOfRecipientNumber);
      }
    }
    // contactType follows the same two-step check and keeps null distinct from 0.
    final Integer _tmpContactType;
    if (_cursorIndexOfContactType == -1) {
      _tmpContactType = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfContactType)) {
        _tmpContactType = null;
      } else {
        _tmpContactType = _cursor.getInt(_cursorIndexOfContactType);
      }
    }
    final String _tmpCapabilityCheckTimestamp;
    if (_cursorIndexOfCapabilityCheckTimestamp == -1) {
      _tmpCapabilityCheckTimestamp = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfCapabilityCheckTimestamp)) {
        _tmpCapabilityCheckTimestamp = null;
      } else {
        _tmpCapabilityCheckTimestamp = _cursor.getString(_cursorIndexOfCapabilityCheckTimestamp);
      }
    }
    final int _tmpChatCapability;
    // Missing capability columns default to 0. A column that is present but NULL also reads as 0
    // through getInt, so the two cases cannot be told apart afterwards.
    if (_cursorIndexOfChatCapability == -1) {
      _tmpChatCapability = 0;
    } else {
      _tmpChatCapability = _cursor.getInt(_cursorIndexOfChatCapability);
    }
    final int _tmpFileTransferCapability;
    if (_cursorIndexOfFileTransferCapability == -1) {
      _tmpFileTransferCapability = 0;
    } else {
      _tmpFileTransferCapability = _cursor.getInt(_cursorIndexOfFileTransferCapability);
    }
    final int _tmpFileTransferHttpCapability;
    if (_cursorIndexOfFileTransferHttpCapability == -1) {
      _tmpFileTransferHttpCapability = 0;
    } else {
      _tmpFileTransferHttpCapability = _cursor.getInt(_cursorIndexOfFileTransferHttpCapability);
    }
    final int _tmpOgcCapabilityStatus;
    if (_cursorIndexOfOgcCapabilityStatus == -1) {
      _tmpOgcCapabilityStatus = 0;
    } else {
      _tmpOgcCapabilityStatus = _cursor.getInt(_cursorIndexOfOgcCapabilityStatus);
    }
    final int _tmpVcCapabilityStatus;
    if (_cursorIndexOfVcCapabilityStatus == -1) {
      _tmpVcCapabilityStatus = 0;
    } else {
      _tmpVcCapabilityStatus = _cursor.getInt(_cursorIndexOfVcCapabilityStatus);
    }
    final int _tmpVoiceCallCapability;
    if (_cursorIndexOfVoiceCallCapability == -1) {
      _tmpVoiceCallCapability = 0;
    } else {
      _tmpVoiceCallCapability = _cursor.getInt(_cursorIndexOfVoiceCallCapability);
    }
    final int _tmpStandaloneMsgCapability;
    if (_cursorIndexOfStandaloneMsgCapability == -1) {
      _tmpStandaloneMsgCapability = 0;
    } else {
      _tmpStandaloneMsgCapability = _cursor.getInt(_cursorIndexOfStandaloneMsgCapability);
    }
    final int _tmpGeoLocationCapability;
    if (_cursorIndexOfGeoLocationCapability == -1) {
      _tmpGeoLocationCapability = 0;
    } else {
      _tmpGeoLocationCapability = _cursor.getInt(_cursorIndexOfGeoLocationCapability);
    }
    // capabilityError stays null both when the column is absent and when it holds NULL.
    final Integer _tmpCapabilityError;
    if (_cursorIndexOfCapabilityError == -1) {
      _tmpCapabilityError = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfCapabilityError)) {
        _tmpCapabilityError = null;
      } else {
        _tmpCapabilityError = _cursor.getInt(_cursorIndexOfCapabilityError);
      }
    }
    // cname and the five columns after it use the same missing-or-NULL check; each one ends up as
    // either a string or null.
    final String _tmpCname;
    if (_cursorIndexOfCname == -1) {
      _tmpCname = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfCname)) {
        _tmpCname = null;
      } else {
        _tmpCname = _cursor.getString(_cursorIndexOfCname);
      }
    }
    final String _tmpContactId;
    if (_cursorIndexOfContactId == -1) {
      _tmpContactId = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfContactId)) {
        _tmpContactId = null;
      } else {
        _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
      }
    }
    final String _tmpContactModifiedTime;
    if (_cursorIndexOfContactModifiedTime == -1) {
      _tmpContactModifiedTime = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfContactModifiedTime)) {
        _tmpContactModifiedTime = null;
      } else {
        _tmpContactModifiedTime = _cursor.getString(_cursorIndexOfContactModifiedTime);
      }
    }
    final String _tmpRecipientNumberLabel;
    if (_cursorIndexOfRecipientNumberLabel == -1) {
      _tmpRecipientNumberLabel = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfRecipientNumberLabel)) {
        _tmpRecipientNumberLabel = null;
      } else {
        _tmpRecipientNumberLabel = _cursor.getString(_cursorIndexOfRecipientNumberLabel);
      }
    }
    final String _tmpTextAvatar;
    if (_cursorIndexOfTextAvatar == -1) {
      _tmpTextAvatar = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfTextAvatar)) {
        _tmpTextAvatar = null;
      } else {
        _tmpTextAvatar = _cursor.getString(_cursorIndexOfTextAvatar);
      }
    }
    final String _tmpPhotoModifiedTime;
    if (_cursorIndexOfPhotoModifiedTime == -1) {
      _tmpPhotoModifiedTime = null;
    } else {
      if (_cursor.isNull(_cursorIndexOfPhotoModifiedTime)) {
        _tmpPhotoModifiedTime = null;
      } else {
        _tmpPhotoModifiedTime = _cursor.getString(_cursorIndexOfPhotoModifiedTime);
      }
    }
    // Builds the entity with the same positional order the strict readers use, so a row read here
    // and one read by getParticipantById compare field for field.
    _result = new ParticipantsEntity(_tmpId,_tmpRecipientContactName,_tmpRecipientContactPhoto,_tmpRecipientNumberType,_tmpRecipientNumber,_tmpContactType,_tmpCapabilityCheckTimestamp,_tmpChatCapability,_tmpFileTransferCapability,_tmpFileTransferHttpCapability,_tmpOgcCapabilityStatus,_tmpVcCapabilityStatus,_tmpVoiceCallCapability,_tmpStandaloneMsgCapability,_tmpGeoLocationCapability,_tmpCapabilityError,_tmpCname,_tmpContactId,_tmpContactModifiedTime,_tmpRecipientNumberLabel,_tmpTextAvatar,_tmpPhotoModifiedTime);
    // The caller owns the cursor. This helper neither moves it nor closes it.
    return _result;
  }
}
