/*
 * Stores, changes and reads voicemail rows in the voice_mail_data table through Room, turning each
 * Voicemail into eighteen bound columns and back again. Every write runs inside a database
 * transaction and is wrapped for coroutines by CoroutinesRoom.execute. Reads that return a Flow
 * are re-run whenever Room reports a change to that table. Statement objects built once in the
 * constructor are reused by later calls, and each acquire of a shared statement is paired with a
 * release in a finally block. The download state enum is stored as its constant name and parsed
 * back by two private converters, both of which throw on an unknown value.
 */
package com.valsaro.android.sdk.vvm.data;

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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements VoicemailDao on top of one RoomDatabase. The warnings suppressed here cover the
 * unchecked generic adapters and the deprecated Room helpers used below. All shared state is the
 * final fields set in the constructor, so one instance can serve many calls. Per-call queries are
 * acquired and released inside each method.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VoicemailDao_Impl implements VoicemailDao {
  // The database every statement here is compiled against. It also owns the transactions begun and
  // ended around each write.
  private final RoomDatabase __db;

  // Inserts rows with INSERT OR REPLACE. A row that conflicts on a unique constraint is deleted
  // and the new row takes its place. insertVoiceMail uses it.
  private final EntityInsertionAdapter<Voicemail> __insertionAdapterOfVoicemail;

  // Same column binding as the replace adapter but with INSERT OR IGNORE. Rows that would conflict
  // are skipped instead of overwriting stored data. insertNewVoiceMailOnly uses it.
  private final EntityInsertionAdapter<Voicemail> __insertionAdapterOfVoicemail_1;

  // Deletes one row by its id. Only getId() of the passed Voicemail is read; every other field is
  // ignored.
  private final EntityDeletionOrUpdateAdapter<Voicemail> __deletionAdapterOfVoicemail;

  // Rewrites all eighteen columns of the row whose id matches the Voicemail's id. It binds
  // nineteen values, because the id appears once in SET and once more in WHERE.
  private final EntityDeletionOrUpdateAdapter<Voicemail> __updateAdapterOfVoicemail;

  // Reusable compiled statement that sets only file_name for rows matching an object id and an
  // msisdn. It must be acquired before binding and released afterwards so the next caller can
  // reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateVoicemailFile;

  // Reusable compiled statement that sets both file_name and audio_payload_state in one UPDATE. It
  // uses the same object id and msisdn filter as the file-only statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateVoicemailFile_1;

  // Builds the four entity adapters and the two shared update statements once. Later calls reuse
  // them instead of recompiling SQL text. Each adapter's createQuery fixes the column order, and
  // its bind method must fill placeholders in exactly that order.
  public VoicemailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVoicemail = new EntityInsertionAdapter<Voicemail>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. An unsaved Voicemail with id 0 therefore lets
        // the database choose the key when id is an integer primary key. A nonzero id such as 42
        // is inserted as 42 and, with REPLACE, overwrites any existing row 42.
        return "INSERT OR REPLACE INTO `voice_mail_data` (`id`,`msisdn`,`date`,`object_id`,`duration`,`expiry_date`,`flag`,`return_number`,`transcription_result`,`transcription_state`,`transcription_text`,`audio_payload`,`file_name`,`content_disposition`,`content_transfer_encoding`,`contentType`,`read`,`audio_payload_state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Voicemail value) {
        // The id is a primitive long, so it is always bound and never NULL. The nullif in the SQL
        // handles the 0 case.
        stmt.bindLong(1, value.getId());
        // Each nullable text field binds SQL NULL when absent, because bindString does not accept
        // a null value. The same pattern repeats for every String column below.
        if (value.getMsisdn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsisdn());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getObjectId());
        }
        // Duration is bound as a number with no null check, so it is always present in the row.
        stmt.bindLong(5, value.getDuration());
        if (value.getExpiryDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpiryDate());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFlag());
        }
        if (value.getReturnNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReturnNumber());
        }
        if (value.getTranscriptionResult() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTranscriptionResult());
        }
        if (value.getTranscriptionState() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTranscriptionState());
        }
        if (value.getTranscriptionText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTranscriptionText());
        }
        if (value.getAudioPayload() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioPayload());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFileName());
        }
        if (value.getContentDisposition() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContentDisposition());
        }
        if (value.getContentTransferEncoding() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getContentTransferEncoding());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getContentType());
        }
        final int _tmp;
        // SQLite has no boolean type, so read is stored as 1 for true and 0 for false. The readers
        // below treat any nonzero value as true.
        _tmp = value.getRead() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        if (value.getAudioPayloadState() == null) {
          stmt.bindNull(18);
        } else {
          // The enum is written as its constant name, for example DOWNLOADED becomes the text
          // "DOWNLOADED". The download queries further down compare against these exact strings.
          stmt.bindString(18, __AudioPayloadState_enumToString(value.getAudioPayloadState()));
        }
      }
    };
    this.__insertionAdapterOfVoicemail_1 = new EntityInsertionAdapter<Voicemail>(__db) {
      @Override
      public String createQuery() {
        // Same columns and nullif(?, 0) id handling as the replace insert. The difference is that
        // a conflicting row is left untouched and the new one is dropped.
        return "INSERT OR IGNORE INTO `voice_mail_data` (`id`,`msisdn`,`date`,`object_id`,`duration`,`expiry_date`,`flag`,`return_number`,`transcription_result`,`transcription_state`,`transcription_text`,`audio_payload`,`file_name`,`content_disposition`,`content_transfer_encoding`,`contentType`,`read`,`audio_payload_state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Voicemail value) {
        stmt.bindLong(1, value.getId());
        if (value.getMsisdn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsisdn());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getObjectId());
        }
        stmt.bindLong(5, value.getDuration());
        if (value.getExpiryDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpiryDate());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFlag());
        }
        if (value.getReturnNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReturnNumber());
        }
        if (value.getTranscriptionResult() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTranscriptionResult());
        }
        if (value.getTranscriptionState() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTranscriptionState());
        }
        if (value.getTranscriptionText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTranscriptionText());
        }
        if (value.getAudioPayload() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioPayload());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFileName());
        }
        if (value.getContentDisposition() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContentDisposition());
        }
        if (value.getContentTransferEncoding() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getContentTransferEncoding());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getContentType());
        }
        final int _tmp;
        _tmp = value.getRead() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        if (value.getAudioPayloadState() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, __AudioPayloadState_enumToString(value.getAudioPayloadState()));
        }
      }
    };
    this.__deletionAdapterOfVoicemail = new EntityDeletionOrUpdateAdapter<Voicemail>(__db) {
      @Override
      public String createQuery() {
        // A delete keyed only on id. A Voicemail whose id matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `voice_mail_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Voicemail value) {
        // Only the key is bound. A Voicemail built with just its id set is enough for this delete.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfVoicemail = new EntityDeletionOrUpdateAdapter<Voicemail>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE removes any other row that would clash on a unique constraint with the
        // new values. The WHERE clause limits the change to the row with this id.
        return "UPDATE OR REPLACE `voice_mail_data` SET `id` = ?,`msisdn` = ?,`date` = ?,`object_id` = ?,`duration` = ?,`expiry_date` = ?,`flag` = ?,`return_number` = ?,`transcription_result` = ?,`transcription_state` = ?,`transcription_text` = ?,`audio_payload` = ?,`file_name` = ?,`content_disposition` = ?,`content_transfer_encoding` = ?,`contentType` = ?,`read` = ?,`audio_payload_state` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Voicemail value) {
        // Placeholders 1 to 18 follow the SET list in order, the same layout the insert adapters
        // use.
        stmt.bindLong(1, value.getId());
        if (value.getMsisdn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsisdn());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getObjectId());
        }
        stmt.bindLong(5, value.getDuration());
        if (value.getExpiryDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpiryDate());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFlag());
        }
        if (value.getReturnNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReturnNumber());
        }
        if (value.getTranscriptionResult() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTranscriptionResult());
        }
        if (value.getTranscriptionState() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTranscriptionState());
        }
        if (value.getTranscriptionText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTranscriptionText());
        }
        if (value.getAudioPayload() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioPayload());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFileName());
        }
        if (value.getContentDisposition() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContentDisposition());
        }
        if (value.getContentTransferEncoding() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getContentTransferEncoding());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getContentType());
        }
        final int _tmp;
        _tmp = value.getRead() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        if (value.getAudioPayloadState() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, __AudioPayloadState_enumToString(value.getAudioPayloadState()));
        }
        // The nineteenth placeholder feeds WHERE `id` = ?. Since the SET clause writes the same
        // id, the row keeps its key. If no row has this id, nothing is updated.
        stmt.bindLong(19, value.getId());
      }
    };
    this.__preparedStmtOfUpdateVoicemailFile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IN (?) has a single placeholder, so the object id is compared as one value. A string
        // such as "a,b" matches only an object_id equal to that whole string, not two ids.
        final String _query = "UPDATE voice_mail_data SET file_name = ? WHERE object_id IN (?) AND msisdn =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVoicemailFile_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is file name, state, object id, msisdn. Both update methods below bind
        // in this order.
        final String _query = "UPDATE voice_mail_data SET file_name = ?, audio_payload_state = ? WHERE object_id IN (?) AND msisdn =?";
        return _query;
      }
    };
  }

  // Inserts or replaces the whole list in one transaction and resumes the coroutine with the row
  // ids. An exception on any row ends the transaction without success, so none of the list is
  // kept.
  @Override
  public Object insertVoiceMail(final List<Voicemail> voicemails,
      final Continuation<? super List<Long>> param) {
    // The true argument marks this work as a transaction for Room's coroutine dispatch. The
    // callable still opens its own transaction below.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns one row id per input element, in input order. For example, two new voicemails
          // might yield [7, 8].
          final List<Long> _result = __insertionAdapterOfVoicemail.insertAndReturnIdsList(voicemails);
          // Marking the transaction successful only after every insert means endTransaction
          // commits. If it is never reached because of a throw, endTransaction rolls the inserts
          // back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction runs even when the insert throws, so the database is never left inside
          // an open transaction.
          __db.endTransaction();
        }
      }
    }, param);
  }

  // Inserts only voicemails that do not clash with stored rows and keeps the existing data for the
  // rest. The returned list has one entry per input.
  @Override
  public Object insertNewVoiceMailOnly(final List<Voicemail> voicemails,
      final Continuation<? super List<Long>> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Under INSERT OR IGNORE, a skipped row reports -1 in the id list. For example, [12, -1]
          // means the first was inserted and the second already existed.
          final List<Long> _result = __insertionAdapterOfVoicemail_1.insertAndReturnIdsList(voicemails);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  // Deletes the single row whose id equals voicemail.getId() inside a transaction, then resumes
  // with Unit.
  @Override
  public Object deleteVoiceMail(final Voicemail voicemail, final Continuation<? super Unit> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of deleted rows returned by handle is discarded, so callers cannot tell
          // whether a row existed.
          __deletionAdapterOfVoicemail.handle(voicemail);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  // Overwrites every column of the row with this voicemail's id. Fields left null on the object
  // are written as NULL, so a partly filled Voicemail clears the columns it leaves out.
  @Override
  public Object updateVoiceMail(final Voicemail voicemail, final Continuation<? super Unit> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The number of updated rows is discarded. An unknown id completes normally with no
          // change.
          __updateAdapterOfVoicemail.handle(voicemail);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  // Sets file_name for rows whose object_id equals id and whose msisdn equals msisdn, and returns
  // Unit without the affected-row count. A null id or msisdn binds NULL, which never equals
  // anything in SQL, so nothing is updated.
  @Override
  public Object updateVoicemailFile(final String id, final String fileName, final String msisdn,
      final Continuation<? super Unit> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the shared compiled statement. Its bindings are overwritten below before
        // execution, so values left from an earlier call do not leak in.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVoicemailFile.acquire();
        // SQL placeholder order differs from the parameter order: fileName is first, then id, then
        // msisdn.
        int _argIndex = 1;
        if (fileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, fileName);
        }
        _argIndex = 2;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        _argIndex = 3;
        if (msisdn == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, msisdn);
        }
        // Bindings happen before the transaction opens, and only executeUpdateDelete runs inside
        // it.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Releasing in finally returns the shared statement even when the update throws.
          // Otherwise later calls would keep compiling new statements.
          __preparedStmtOfUpdateVoicemailFile.release(_stmt);
        }
      }
    }, param);
  }

  // Sets file_name and audio_payload_state together for rows matching the object id and msisdn,
  // and resumes with the number of rows changed. A result of 0 means no row matched.
  @Override
  public Object updateVoicemailFile(final String id, final String fileName,
      final AudioPayloadState state, final String msisdn, final Continuation<? super Integer> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVoicemailFile_1.acquire();
        int _argIndex = 1;
        if (fileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, fileName);
        }
        _argIndex = 2;
        // A null state stores SQL NULL. A non-null state stores its name, which the download
        // queries test for 'NEW' or 'FAILED'.
        if (state == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, __AudioPayloadState_enumToString(state));
        }
        _argIndex = 3;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        _argIndex = 4;
        if (msisdn == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, msisdn);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the changed-row count, which is boxed into the Integer the
          // coroutine receives.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, in the same finally block, so both cleanups run
          // on every path.
          __preparedStmtOfUpdateVoicemailFile_1.release(_stmt);
        }
      }
    }, param);
  }

  // Returns a Flow of all voicemails for one msisdn, newest first, which emits a fresh list after
  // each change to voice_mail_data. A null msisdn binds NULL, and msisdn = NULL is never true, so
  // the flow emits empty lists.
  @Override
  public Flow<List<Voicemail>> getVoiceMails(final String msisdn) {
    // Ordering uses datetime(date), so dates SQLite can parse sort by time, for example
    // "2021-03-02 10:00" before "2021-03-01 09:00". Unparseable dates give NULL, which sorts after
    // every real date in descending order.
    final String _sql = "SELECT * FROM voice_mail_data WHERE msisdn = ? ORDER BY datetime(date) desc";
    // The query object is acquired once and reused for every re-run of the flow. It is released
    // only in finalize below, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    // Room re-runs the callable whenever the listed table is invalidated. The false argument means
    // the read is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"voice_mail_data"}, new Callable<List<Voicemail>>() {
      @Override
      public List<Voicemail> call() throws Exception {
        // Runs the already-bound query each time the flow needs a value. The parameters stay those
        // given when the flow was created.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name once per run. A missing column throws before any row is
          // read, because SELECT * must return every mapped column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry_date");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfReturnNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "return_number");
          final int _cursorIndexOfTranscriptionResult = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_result");
          final int _cursorIndexOfTranscriptionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_state");
          final int _cursorIndexOfTranscriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_text");
          final int _cursorIndexOfAudioPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfContentDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "content_disposition");
          final int _cursorIndexOfContentTransferEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "content_transfer_encoding");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfAudioPayloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload_state");
          // The list is presized to the row count. An empty result gives an empty list, not null.
          final List<Voicemail> _result = new ArrayList<Voicemail>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Voicemail _item;
            _item = new Voicemail();
            final long _tmpId;
            // Primitive columns such as id are read without a null check. A NULL there reads as 0.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpMsisdn;
            if (_cursor.isNull(_cursorIndexOfMsisdn)) {
              _tmpMsisdn = null;
            } else {
              _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
            }
            _item.setMsisdn(_tmpMsisdn);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            _item.setDate(_tmpDate);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _item.setObjectId(_tmpObjectId);
            final int _tmpDuration;
            // Duration is read as an int, matching the number bound on insert.
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final String _tmpExpiryDate;
            if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
              _tmpExpiryDate = null;
            } else {
              _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
            }
            _item.setExpiryDate(_tmpExpiryDate);
            final String _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
            }
            _item.setFlag(_tmpFlag);
            final String _tmpReturnNumber;
            if (_cursor.isNull(_cursorIndexOfReturnNumber)) {
              _tmpReturnNumber = null;
            } else {
              _tmpReturnNumber = _cursor.getString(_cursorIndexOfReturnNumber);
            }
            _item.setReturnNumber(_tmpReturnNumber);
            final String _tmpTranscriptionResult;
            if (_cursor.isNull(_cursorIndexOfTranscriptionResult)) {
              _tmpTranscriptionResult = null;
            } else {
              _tmpTranscriptionResult = _cursor.getString(_cursorIndexOfTranscriptionResult);
            }
            _item.setTranscriptionResult(_tmpTranscriptionResult);
            final String _tmpTranscriptionState;
            if (_cursor.isNull(_cursorIndexOfTranscriptionState)) {
              _tmpTranscriptionState = null;
            } else {
              _tmpTranscriptionState = _cursor.getString(_cursorIndexOfTranscriptionState);
            }
            _item.setTranscriptionState(_tmpTranscriptionState);
            final String _tmpTranscriptionText;
            if (_cursor.isNull(_cursorIndexOfTranscriptionText)) {
              _tmpTranscriptionText = null;
            } else {
              _tmpTranscriptionText = _cursor.getString(_cursorIndexOfTranscriptionText);
            }
            _item.setTranscriptionText(_tmpTranscriptionText);
            final String _tmpAudioPayload;
            if (_cursor.isNull(_cursorIndexOfAudioPayload)) {
              _tmpAudioPayload = null;
            } else {
              _tmpAudioPayload = _cursor.getString(_cursorIndexOfAudioPayload);
            }
            _item.setAudioPayload(_tmpAudioPayload);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item.setFileName(_tmpFileName);
            final String _tmpContentDisposition;
            if (_cursor.isNull(_cursorIndexOfContentDisposition)) {
              _tmpContentDisposition = null;
            } else {
              _tmpContentDisposition = _cursor.getString(_cursorIndexOfContentDisposition);
            }
            _item.setContentDisposition(_tmpContentDisposition);
            final String _tmpContentTransferEncoding;
            if (_cursor.isNull(_cursorIndexOfContentTransferEncoding)) {
              _tmpContentTransferEncoding = null;
            } else {
              _tmpContentTransferEncoding = _cursor.getString(_cursorIndexOfContentTransferEncoding);
            }
            _item.setContentTransferEncoding(_tmpContentTransferEncoding);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            // Any nonzero stored value counts as read. Both 1 and 5 give true, and only 0 gives
            // false.
            _tmpRead = _tmp != 0;
            _item.setRead(_tmpRead);
            final AudioPayloadState _tmpAudioPayloadState;
            // getString returns null for a NULL column, which the converter maps to a null state.
            // Any unknown text throws and fails the whole emission.
            _tmpAudioPayloadState = __AudioPayloadState_stringToEnum(_cursor.getString(_cursorIndexOfAudioPayloadState));
            _item.setAudioPayloadState(_tmpAudioPayloadState);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the query object stays alive for the next
          // run.
          _cursor.close();
        }
      }

      // The flow's query may run many times, so its release is tied to the callable being
      // collected instead of to a single run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one voicemail by object id alone, across all msisdns, as a one-shot suspend call. It
  // resumes with null when no row matches.
  @Override
  public Object getVoiceMailByObjectId(final String objectId,
      final Continuation<? super Voicemail> param) {
    final String _sql = "SELECT * FROM voice_mail_data WHERE object_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (objectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, objectId);
    }
    // The cancellation signal is passed to execute, so Room can link the query to coroutine
    // cancellation.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means this read is not run as a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Voicemail>() {
      @Override
      public Voicemail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry_date");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfReturnNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "return_number");
          final int _cursorIndexOfTranscriptionResult = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_result");
          final int _cursorIndexOfTranscriptionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_state");
          final int _cursorIndexOfTranscriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_text");
          final int _cursorIndexOfAudioPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfContentDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "content_disposition");
          final int _cursorIndexOfContentTransferEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "content_transfer_encoding");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfAudioPayloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload_state");
          final Voicemail _result;
          // Only the first row is mapped. If several msisdns share the object id, which one is
          // returned depends on the order SQLite yields, since the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            _result = new Voicemail();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpMsisdn;
            if (_cursor.isNull(_cursorIndexOfMsisdn)) {
              _tmpMsisdn = null;
            } else {
              _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
            }
            _result.setMsisdn(_tmpMsisdn);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            _result.setDate(_tmpDate);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _result.setObjectId(_tmpObjectId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _result.setDuration(_tmpDuration);
            final String _tmpExpiryDate;
            if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
              _tmpExpiryDate = null;
            } else {
              _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
            }
            _result.setExpiryDate(_tmpExpiryDate);
            final String _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
            }
            _result.setFlag(_tmpFlag);
            final String _tmpReturnNumber;
            if (_cursor.isNull(_cursorIndexOfReturnNumber)) {
              _tmpReturnNumber = null;
            } else {
              _tmpReturnNumber = _cursor.getString(_cursorIndexOfReturnNumber);
            }
            _result.setReturnNumber(_tmpReturnNumber);
            final String _tmpTranscriptionResult;
            if (_cursor.isNull(_cursorIndexOfTranscriptionResult)) {
              _tmpTranscriptionResult = null;
            } else {
              _tmpTranscriptionResult = _cursor.getString(_cursorIndexOfTranscriptionResult);
            }
            _result.setTranscriptionResult(_tmpTranscriptionResult);
            final String _tmpTranscriptionState;
            if (_cursor.isNull(_cursorIndexOfTranscriptionState)) {
              _tmpTranscriptionState = null;
            } else {
              _tmpTranscriptionState = _cursor.getString(_cursorIndexOfTranscriptionState);
            }
            _result.setTranscriptionState(_tmpTranscriptionState);
            final String _tmpTranscriptionText;
            if (_cursor.isNull(_cursorIndexOfTranscriptionText)) {
              _tmpTranscriptionText = null;
            } else {
              _tmpTranscriptionText = _cursor.getString(_cursorIndexOfTranscriptionText);
            }
            _result.setTranscriptionText(_tmpTranscriptionText);
            final String _tmpAudioPayload;
            if (_cursor.isNull(_cursorIndexOfAudioPayload)) {
              _tmpAudioPayload = null;
            } else {
              _tmpAudioPayload = _cursor.getString(_cursorIndexOfAudioPayload);
            }
            _result.setAudioPayload(_tmpAudioPayload);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _result.setFileName(_tmpFileName);
            final String _tmpContentDisposition;
            if (_cursor.isNull(_cursorIndexOfContentDisposition)) {
              _tmpContentDisposition = null;
            } else {
              _tmpContentDisposition = _cursor.getString(_cursorIndexOfContentDisposition);
            }
            _result.setContentDisposition(_tmpContentDisposition);
            final String _tmpContentTransferEncoding;
            if (_cursor.isNull(_cursorIndexOfContentTransferEncoding)) {
              _tmpContentTransferEncoding = null;
            } else {
              _tmpContentTransferEncoding = _cursor.getString(_cursorIndexOfContentTransferEncoding);
            }
            _result.setContentTransferEncoding(_tmpContentTransferEncoding);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _result.setContentType(_tmpContentType);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _result.setRead(_tmpRead);
            final AudioPayloadState _tmpAudioPayloadState;
            _tmpAudioPayloadState = __AudioPayloadState_stringToEnum(_cursor.getString(_cursorIndexOfAudioPayloadState));
            _result.setAudioPayloadState(_tmpAudioPayloadState);
          } else {
            // An empty result gives null rather than an exception, so callers must handle a
            // missing voicemail.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // A one-shot query is released as soon as its single run finishes, unlike the flow
          // queries that wait for finalize.
          _statement.release();
        }
      }
    }, param);
  }

  // Returns a Flow that emits the voicemail with this object id and msisdn, or null when none
  // exists, re-emitting after each table change.
  @Override
  public Flow<Voicemail> getVoiceMail(final String msisdn, final String objectId) {
    final String _sql = "SELECT * FROM voice_mail_data WHERE object_id = ? AND msisdn =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The object id fills placeholder 1 and the msisdn fills placeholder 2, the reverse of the
    // parameter order.
    int _argIndex = 1;
    if (objectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, objectId);
    }
    _argIndex = 2;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    // The flow keeps observing after a delete, so a removed voicemail shows up as a null emission.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"voice_mail_data"}, new Callable<Voicemail>() {
      @Override
      public Voicemail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry_date");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfReturnNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "return_number");
          final int _cursorIndexOfTranscriptionResult = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_result");
          final int _cursorIndexOfTranscriptionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_state");
          final int _cursorIndexOfTranscriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_text");
          final int _cursorIndexOfAudioPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfContentDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "content_disposition");
          final int _cursorIndexOfContentTransferEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "content_transfer_encoding");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfAudioPayloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload_state");
          final Voicemail _result;
          // Only the first matching row is mapped. Rows beyond it are ignored.
          if(_cursor.moveToFirst()) {
            _result = new Voicemail();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpMsisdn;
            if (_cursor.isNull(_cursorIndexOfMsisdn)) {
              _tmpMsisdn = null;
            } else {
              _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
            }
            _result.setMsisdn(_tmpMsisdn);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            _result.setDate(_tmpDate);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _result.setObjectId(_tmpObjectId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _result.setDuration(_tmpDuration);
            final String _tmpExpiryDate;
            if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
              _tmpExpiryDate = null;
            } else {
              _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
            }
            _result.setExpiryDate(_tmpExpiryDate);
            final String _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
            }
            _result.setFlag(_tmpFlag);
            final String _tmpReturnNumber;
            if (_cursor.isNull(_cursorIndexOfReturnNumber)) {
              _tmpReturnNumber = null;
            } else {
              _tmpReturnNumber = _cursor.getString(_cursorIndexOfReturnNumber);
            }
            _result.setReturnNumber(_tmpReturnNumber);
            final String _tmpTranscriptionResult;
            if (_cursor.isNull(_cursorIndexOfTranscriptionResult)) {
              _tmpTranscriptionResult = null;
            } else {
              _tmpTranscriptionResult = _cursor.getString(_cursorIndexOfTranscriptionResult);
            }
            _result.setTranscriptionResult(_tmpTranscriptionResult);
            final String _tmpTranscriptionState;
            if (_cursor.isNull(_cursorIndexOfTranscriptionState)) {
              _tmpTranscriptionState = null;
            } else {
              _tmpTranscriptionState = _cursor.getString(_cursorIndexOfTranscriptionState);
            }
            _result.setTranscriptionState(_tmpTranscriptionState);
            final String _tmpTranscriptionText;
            if (_cursor.isNull(_cursorIndexOfTranscriptionText)) {
              _tmpTranscriptionText = null;
            } else {
              _tmpTranscriptionText = _cursor.getString(_cursorIndexOfTranscriptionText);
            }
            _result.setTranscriptionText(_tmpTranscriptionText);
            final String _tmpAudioPayload;
            if (_cursor.isNull(_cursorIndexOfAudioPayload)) {
              _tmpAudioPayload = null;
            } else {
              _tmpAudioPayload = _cursor.getString(_cursorIndexOfAudioPayload);
            }
            _result.setAudioPayload(_tmpAudioPayload);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _result.setFileName(_tmpFileName);
            final String _tmpContentDisposition;
            if (_cursor.isNull(_cursorIndexOfContentDisposition)) {
              _tmpContentDisposition = null;
            } else {
              _tmpContentDisposition = _cursor.getString(_cursorIndexOfContentDisposition);
            }
            _result.setContentDisposition(_tmpContentDisposition);
            final String _tmpContentTransferEncoding;
            if (_cursor.isNull(_cursorIndexOfContentTransferEncoding)) {
              _tmpContentTransferEncoding = null;
            } else {
              _tmpContentTransferEncoding = _cursor.getString(_cursorIndexOfContentTransferEncoding);
            }
            _result.setContentTransferEncoding(_tmpContentTransferEncoding);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _result.setContentType(_tmpContentType);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _result.setRead(_tmpRead);
            final AudioPayloadState _tmpAudioPayloadState;
            _tmpAudioPayloadState = __AudioPayloadState_stringToEnum(_cursor.getString(_cursorIndexOfAudioPayloadState));
            _result.setAudioPayloadState(_tmpAudioPayloadState);
          } else {
            // No match yields null instead of an exception, and the flow emits that null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released when the callable is collected, so the bound object id and msisdn stay valid for
      // every re-run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams every voicemail whose flag column equals the given text, across all msisdns. A null
  // flag matches nothing because flag = NULL is never true.
  @Override
  public Flow<List<Voicemail>> getReadOrUnreadVoicemails(final String flag) {
    // This query has no ORDER BY, so list order is whatever SQLite returns, unlike the msisdn
    // queries that sort by date.
    final String _sql = "SELECT * FROM voice_mail_data WHERE flag = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (flag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, flag);
    }
    // Any write to voice_mail_data, including a flag change, triggers a new list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"voice_mail_data"}, new Callable<List<Voicemail>>() {
      @Override
      public List<Voicemail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry_date");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfReturnNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "return_number");
          final int _cursorIndexOfTranscriptionResult = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_result");
          final int _cursorIndexOfTranscriptionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_state");
          final int _cursorIndexOfTranscriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_text");
          final int _cursorIndexOfAudioPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfContentDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "content_disposition");
          final int _cursorIndexOfContentTransferEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "content_transfer_encoding");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfAudioPayloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload_state");
          final List<Voicemail> _result = new ArrayList<Voicemail>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Voicemail _item;
            _item = new Voicemail();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpMsisdn;
            if (_cursor.isNull(_cursorIndexOfMsisdn)) {
              _tmpMsisdn = null;
            } else {
              _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
            }
            _item.setMsisdn(_tmpMsisdn);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            _item.setDate(_tmpDate);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _item.setObjectId(_tmpObjectId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final String _tmpExpiryDate;
            if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
              _tmpExpiryDate = null;
            } else {
              _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
            }
            _item.setExpiryDate(_tmpExpiryDate);
            final String _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
            }
            _item.setFlag(_tmpFlag);
            final String _tmpReturnNumber;
            if (_cursor.isNull(_cursorIndexOfReturnNumber)) {
              _tmpReturnNumber = null;
            } else {
              _tmpReturnNumber = _cursor.getString(_cursorIndexOfReturnNumber);
            }
            _item.setReturnNumber(_tmpReturnNumber);
            final String _tmpTranscriptionResult;
            if (_cursor.isNull(_cursorIndexOfTranscriptionResult)) {
              _tmpTranscriptionResult = null;
            } else {
              _tmpTranscriptionResult = _cursor.getString(_cursorIndexOfTranscriptionResult);
            }
            _item.setTranscriptionResult(_tmpTranscriptionResult);
            final String _tmpTranscriptionState;
            if (_cursor.isNull(_cursorIndexOfTranscriptionState)) {
              _tmpTranscriptionState = null;
            } else {
              _tmpTranscriptionState = _cursor.getString(_cursorIndexOfTranscriptionState);
            }
            _item.setTranscriptionState(_tmpTranscriptionState);
            final String _tmpTranscriptionText;
            if (_cursor.isNull(_cursorIndexOfTranscriptionText)) {
              _tmpTranscriptionText = null;
            } else {
              _tmpTranscriptionText = _cursor.getString(_cursorIndexOfTranscriptionText);
            }
            _item.setTranscriptionText(_tmpTranscriptionText);
            final String _tmpAudioPayload;
            if (_cursor.isNull(_cursorIndexOfAudioPayload)) {
              _tmpAudioPayload = null;
            } else {
              _tmpAudioPayload = _cursor.getString(_cursorIndexOfAudioPayload);
            }
            _item.setAudioPayload(_tmpAudioPayload);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item.setFileName(_tmpFileName);
            final String _tmpContentDisposition;
            if (_cursor.isNull(_cursorIndexOfContentDisposition)) {
              _tmpContentDisposition = null;
            } else {
              _tmpContentDisposition = _cursor.getString(_cursorIndexOfContentDisposition);
            }
            _item.setContentDisposition(_tmpContentDisposition);
            final String _tmpContentTransferEncoding;
            if (_cursor.isNull(_cursorIndexOfContentTransferEncoding)) {
              _tmpContentTransferEncoding = null;
            } else {
              _tmpContentTransferEncoding = _cursor.getString(_cursorIndexOfContentTransferEncoding);
            }
            _item.setContentTransferEncoding(_tmpContentTransferEncoding);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _item.setRead(_tmpRead);
            final AudioPayloadState _tmpAudioPayloadState;
            _tmpAudioPayloadState = __AudioPayloadState_stringToEnum(_cursor.getString(_cursorIndexOfAudioPayloadState));
            _item.setAudioPayloadState(_tmpAudioPayloadState);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound flag must survive every re-run, so it is freed here rather than after one query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams voicemails for several msisdns at once, newest first. The SQL text is built to hold
  // one placeholder per msisdn, so it differs for each list size.
  @Override
  public Flow<List<Voicemail>> getVoicemailsForMsisdns(final List<String> msisdns) {
    // The IN list is assembled at call time. Two msisdns, for example, give "WHERE msisdn IN
    // (?,?)".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM  voice_mail_data  WHERE msisdn IN (");
    // The list must not be null, because its size is read before anything else. Duplicate entries
    // just repeat a placeholder and do not duplicate rows.
    final int _inputSize = msisdns.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY datetime(date) desc");
    final String _sql = _stringBuilder.toString();
    // The placeholders of the IN list are the only arguments, so the argument count equals the
    // list size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds each msisdn to its own placeholder starting at 1. Null entries bind NULL, which
    // matches no row.
    for (String _item : msisdns) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The SQL text and bindings are fixed for the flow's lifetime. A different msisdn list needs a
    // new flow.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"voice_mail_data"}, new Callable<List<Voicemail>>() {
      @Override
      public List<Voicemail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry_date");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfReturnNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "return_number");
          final int _cursorIndexOfTranscriptionResult = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_result");
          final int _cursorIndexOfTranscriptionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_state");
          final int _cursorIndexOfTranscriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_text");
          final int _cursorIndexOfAudioPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfContentDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "content_disposition");
          final int _cursorIndexOfContentTransferEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "content_transfer_encoding");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfAudioPayloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload_state");
          final List<Voicemail> _result = new ArrayList<Voicemail>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // Named _item_1 because _item already names the loop variable of the binding loop
            // above in this method.
            final Voicemail _item_1;
            _item_1 = new Voicemail();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final String _tmpMsisdn;
            if (_cursor.isNull(_cursorIndexOfMsisdn)) {
              _tmpMsisdn = null;
            } else {
              _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
            }
            _item_1.setMsisdn(_tmpMsisdn);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            _item_1.setDate(_tmpDate);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _item_1.setObjectId(_tmpObjectId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item_1.setDuration(_tmpDuration);
            final String _tmpExpiryDate;
            if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
              _tmpExpiryDate = null;
            } else {
              _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
            }
            _item_1.setExpiryDate(_tmpExpiryDate);
            final String _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
            }
            _item_1.setFlag(_tmpFlag);
            final String _tmpReturnNumber;
            if (_cursor.isNull(_cursorIndexOfReturnNumber)) {
              _tmpReturnNumber = null;
            } else {
              _tmpReturnNumber = _cursor.getString(_cursorIndexOfReturnNumber);
            }
            _item_1.setReturnNumber(_tmpReturnNumber);
            final String _tmpTranscriptionResult;
            if (_cursor.isNull(_cursorIndexOfTranscriptionResult)) {
              _tmpTranscriptionResult = null;
            } else {
              _tmpTranscriptionResult = _cursor.getString(_cursorIndexOfTranscriptionResult);
            }
            _item_1.setTranscriptionResult(_tmpTranscriptionResult);
            final String _tmpTranscriptionState;
            if (_cursor.isNull(_cursorIndexOfTranscriptionState)) {
              _tmpTranscriptionState = null;
            } else {
              _tmpTranscriptionState = _cursor.getString(_cursorIndexOfTranscriptionState);
            }
            _item_1.setTranscriptionState(_tmpTranscriptionState);
            final String _tmpTranscriptionText;
            if (_cursor.isNull(_cursorIndexOfTranscriptionText)) {
              _tmpTranscriptionText = null;
            } else {
              _tmpTranscriptionText = _cursor.getString(_cursorIndexOfTranscriptionText);
            }
            _item_1.setTranscriptionText(_tmpTranscriptionText);
            final String _tmpAudioPayload;
            if (_cursor.isNull(_cursorIndexOfAudioPayload)) {
              _tmpAudioPayload = null;
            } else {
              _tmpAudioPayload = _cursor.getString(_cursorIndexOfAudioPayload);
            }
            _item_1.setAudioPayload(_tmpAudioPayload);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item_1.setFileName(_tmpFileName);
            final String _tmpContentDisposition;
            if (_cursor.isNull(_cursorIndexOfContentDisposition)) {
              _tmpContentDisposition = null;
            } else {
              _tmpContentDisposition = _cursor.getString(_cursorIndexOfContentDisposition);
            }
            _item_1.setContentDisposition(_tmpContentDisposition);
            final String _tmpContentTransferEncoding;
            if (_cursor.isNull(_cursorIndexOfContentTransferEncoding)) {
              _tmpContentTransferEncoding = null;
            } else {
              _tmpContentTransferEncoding = _cursor.getString(_cursorIndexOfContentTransferEncoding);
            }
            _item_1.setContentTransferEncoding(_tmpContentTransferEncoding);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item_1.setContentType(_tmpContentType);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _item_1.setRead(_tmpRead);
            final AudioPayloadState _tmpAudioPayloadState;
            _tmpAudioPayloadState = __AudioPayloadState_stringToEnum(_cursor.getString(_cursorIndexOfAudioPayloadState));
            _item_1.setAudioPayloadState(_tmpAudioPayloadState);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Frees the statement whose placeholder count was sized to this call's list.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Like the date-sorted overload, but the caller picks the sort column and direction, and only
  // the msisdns are bound as parameters.
  @Override
  public Flow<List<Voicemail>> getVoicemailsForMsisdns(final List<String> msisdns,
      final String sortCriteria, final String order) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM  voice_mail_data  WHERE msisdn IN (");
    final int _inputSize = msisdns.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The ORDER BY target is appended as text, because SQLite placeholders cannot stand for a
    // column name.
    _stringBuilder.append(") ORDER BY ");
    // The sort criterion is written into the SQL as a quoted column name, and the order as ASC or
    // DESC. Only the msisdns are bound as parameters.
    _stringBuilder.append(sortCriteria == null ? "NULL" : "`" + sortCriteria.replace("`", "``") + "`");
    // Any order other than "desc" in any case and with outer spaces, including null, sorts
    // ascending. For example, " DESC " gives descending, and "down" gives ascending.
    _stringBuilder.append(order != null && "desc".equalsIgnoreCase(order.trim()) ? " DESC" : " ASC");
    final String _sql = _stringBuilder.toString();
    // Only the msisdns occupy placeholders, so the argument count is the list size.
    final int _argCount = _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : msisdns) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // As with the other flows, any change to the table re-runs this fixed, already-built query.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"voice_mail_data"}, new Callable<List<Voicemail>>() {
      @Override
      public List<Voicemail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry_date");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfReturnNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "return_number");
          final int _cursorIndexOfTranscriptionResult = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_result");
          final int _cursorIndexOfTranscriptionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_state");
          final int _cursorIndexOfTranscriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_text");
          final int _cursorIndexOfAudioPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfContentDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "content_disposition");
          final int _cursorIndexOfContentTransferEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "content_transfer_encoding");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfAudioPayloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload_state");
          final List<Voicemail> _result = new ArrayList<Voicemail>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Voicemail _item_1;
            _item_1 = new Voicemail();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final String _tmpMsisdn;
            if (_cursor.isNull(_cursorIndexOfMsisdn)) {
              _tmpMsisdn = null;
            } else {
              _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
            }
            _item_1.setMsisdn(_tmpMsisdn);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            _item_1.setDate(_tmpDate);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _item_1.setObjectId(_tmpObjectId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item_1.setDuration(_tmpDuration);
            final String _tmpExpiryDate;
            if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
              _tmpExpiryDate = null;
            } else {
              _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
            }
            _item_1.setExpiryDate(_tmpExpiryDate);
            final String _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
            }
            _item_1.setFlag(_tmpFlag);
            final String _tmpReturnNumber;
            if (_cursor.isNull(_cursorIndexOfReturnNumber)) {
              _tmpReturnNumber = null;
            } else {
              _tmpReturnNumber = _cursor.getString(_cursorIndexOfReturnNumber);
            }
            _item_1.setReturnNumber(_tmpReturnNumber);
            final String _tmpTranscriptionResult;
            if (_cursor.isNull(_cursorIndexOfTranscriptionResult)) {
              _tmpTranscriptionResult = null;
            } else {
              _tmpTranscriptionResult = _cursor.getString(_cursorIndexOfTranscriptionResult);
            }
            _item_1.setTranscriptionResult(_tmpTranscriptionResult);
            final String _tmpTranscriptionState;
            if (_cursor.isNull(_cursorIndexOfTranscriptionState)) {
              _tmpTranscriptionState = null;
            } else {
              _tmpTranscriptionState = _cursor.getString(_cursorIndexOfTranscriptionState);
            }
            _item_1.setTranscriptionState(_tmpTranscriptionState);
            final String _tmpTranscriptionText;
            if (_cursor.isNull(_cursorIndexOfTranscriptionText)) {
              _tmpTranscriptionText = null;
            } else {
              _tmpTranscriptionText = _cursor.getString(_cursorIndexOfTranscriptionText);
            }
            _item_1.setTranscriptionText(_tmpTranscriptionText);
            final String _tmpAudioPayload;
            if (_cursor.isNull(_cursorIndexOfAudioPayload)) {
              _tmpAudioPayload = null;
            } else {
              _tmpAudioPayload = _cursor.getString(_cursorIndexOfAudioPayload);
            }
            _item_1.setAudioPayload(_tmpAudioPayload);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item_1.setFileName(_tmpFileName);
            final String _tmpContentDisposition;
            if (_cursor.isNull(_cursorIndexOfContentDisposition)) {
              _tmpContentDisposition = null;
            } else {
              _tmpContentDisposition = _cursor.getString(_cursorIndexOfContentDisposition);
            }
            _item_1.setContentDisposition(_tmpContentDisposition);
            final String _tmpContentTransferEncoding;
            if (_cursor.isNull(_cursorIndexOfContentTransferEncoding)) {
              _tmpContentTransferEncoding = null;
            } else {
              _tmpContentTransferEncoding = _cursor.getString(_cursorIndexOfContentTransferEncoding);
            }
            _item_1.setContentTransferEncoding(_tmpContentTransferEncoding);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item_1.setContentType(_tmpContentType);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _item_1.setRead(_tmpRead);
            final AudioPayloadState _tmpAudioPayloadState;
            _tmpAudioPayloadState = __AudioPayloadState_stringToEnum(_cursor.getString(_cursorIndexOfAudioPayloadState));
            _item_1.setAudioPayloadState(_tmpAudioPayloadState);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Resumes with the smallest date string stored for an msisdn. min compares the text as stored,
  // so the result is the earliest date only when dates share a sortable format.
  @Override
  public Object getOldestDate(final String msisdn, final Continuation<? super String> param) {
    // An aggregate always returns exactly one row. With no matching rows that row holds NULL.
    final String _sql = "SELECT min(date) from voice_mail_data  WHERE msisdn =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // The else branch covers a cursor with no rows. The aggregate normally yields one row,
          // so the NULL check below handles the empty case.
          if(_cursor.moveToFirst()) {
            // No voicemail for this msisdn makes min return NULL, so the call resumes with null.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Freed after its single run, because this is a one-shot query.
          _statement.release();
        }
      }
    }, param);
  }

  // Resumes with object ids for one msisdn whose audio is still to be fetched, newest first. It
  // returns only ids, not whole voicemails.
  @Override
  public Object getObjectIdsToBeDownloaded(final String msisdn,
      final Continuation<? super List<String>> param) {
    // Only rows in state NEW or FAILED qualify. IN_PROGRESS, DOWNLOADED and NULL states are left
    // out, so a failed download is picked up again.
    final String _sql = "SELECT object_id from voice_mail_data  WHERE msisdn =? AND audio_payload_state IN ('NEW', 'FAILED') ORDER BY datetime(date) desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An msisdn with nothing pending gives an empty list.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // A row whose object_id is NULL adds a null entry, so the list may contain nulls.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, param);
  }

  // Same filter and order as the id-only download query, but maps every column into full Voicemail
  // objects.
  @Override
  public Object getVoicemailsToBeDownloaded(final String msisdn,
      final Continuation<? super List<Voicemail>> param) {
    // Shares the NEW or FAILED filter with the id-only query, so both see the same pending set at
    // the same moment.
    final String _sql = "SELECT * from voice_mail_data  WHERE msisdn =? AND audio_payload_state IN ('NEW', 'FAILED') ORDER BY datetime(date) desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Voicemail>>() {
      @Override
      public List<Voicemail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry_date");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfReturnNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "return_number");
          final int _cursorIndexOfTranscriptionResult = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_result");
          final int _cursorIndexOfTranscriptionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_state");
          final int _cursorIndexOfTranscriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "transcription_text");
          final int _cursorIndexOfAudioPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfContentDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "content_disposition");
          final int _cursorIndexOfContentTransferEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "content_transfer_encoding");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfAudioPayloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_payload_state");
          final List<Voicemail> _result = new ArrayList<Voicemail>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Voicemail _item;
            _item = new Voicemail();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpMsisdn;
            if (_cursor.isNull(_cursorIndexOfMsisdn)) {
              _tmpMsisdn = null;
            } else {
              _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
            }
            _item.setMsisdn(_tmpMsisdn);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            _item.setDate(_tmpDate);
            final String _tmpObjectId;
            if (_cursor.isNull(_cursorIndexOfObjectId)) {
              _tmpObjectId = null;
            } else {
              _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
            }
            _item.setObjectId(_tmpObjectId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final String _tmpExpiryDate;
            if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
              _tmpExpiryDate = null;
            } else {
              _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
            }
            _item.setExpiryDate(_tmpExpiryDate);
            final String _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
            }
            _item.setFlag(_tmpFlag);
            final String _tmpReturnNumber;
            if (_cursor.isNull(_cursorIndexOfReturnNumber)) {
              _tmpReturnNumber = null;
            } else {
              _tmpReturnNumber = _cursor.getString(_cursorIndexOfReturnNumber);
            }
            _item.setReturnNumber(_tmpReturnNumber);
            final String _tmpTranscriptionResult;
            if (_cursor.isNull(_cursorIndexOfTranscriptionResult)) {
              _tmpTranscriptionResult = null;
            } else {
              _tmpTranscriptionResult = _cursor.getString(_cursorIndexOfTranscriptionResult);
            }
            _item.setTranscriptionResult(_tmpTranscriptionResult);
            final String _tmpTranscriptionState;
            if (_cursor.isNull(_cursorIndexOfTranscriptionState)) {
              _tmpTranscriptionState = null;
            } else {
              _tmpTranscriptionState = _cursor.getString(_cursorIndexOfTranscriptionState);
            }
            _item.setTranscriptionState(_tmpTranscriptionState);
            final String _tmpTranscriptionText;
            if (_cursor.isNull(_cursorIndexOfTranscriptionText)) {
              _tmpTranscriptionText = null;
            } else {
              _tmpTranscriptionText = _cursor.getString(_cursorIndexOfTranscriptionText);
            }
            _item.setTranscriptionText(_tmpTranscriptionText);
            final String _tmpAudioPayload;
            if (_cursor.isNull(_cursorIndexOfAudioPayload)) {
              _tmpAudioPayload = null;
            } else {
              _tmpAudioPayload = _cursor.getString(_cursorIndexOfAudioPayload);
            }
            _item.setAudioPayload(_tmpAudioPayload);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item.setFileName(_tmpFileName);
            final String _tmpContentDisposition;
            if (_cursor.isNull(_cursorIndexOfContentDisposition)) {
              _tmpContentDisposition = null;
            } else {
              _tmpContentDisposition = _cursor.getString(_cursorIndexOfContentDisposition);
            }
            _item.setContentDisposition(_tmpContentDisposition);
            final String _tmpContentTransferEncoding;
            if (_cursor.isNull(_cursorIndexOfContentTransferEncoding)) {
              _tmpContentTransferEncoding = null;
            } else {
              _tmpContentTransferEncoding = _cursor.getString(_cursorIndexOfContentTransferEncoding);
            }
            _item.setContentTransferEncoding(_tmpContentTransferEncoding);
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            _item.setContentType(_tmpContentType);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _item.setRead(_tmpRead);
            final AudioPayloadState _tmpAudioPayloadState;
            _tmpAudioPayloadState = __AudioPayloadState_stringToEnum(_cursor.getString(_cursorIndexOfAudioPayloadState));
            _item.setAudioPayloadState(_tmpAudioPayloadState);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // One-shot query, released after its single run together with the cursor.
          _statement.release();
        }
      }
    }, param);
  }

  // Sets the flag column on every row whose object_id is in ids, for any msisdn, then resumes with
  // Unit. An empty list leaves the IN list without placeholders, so only the flag is bound.
  @Override
  public Object updateVoiceMailflags(final List<String> ids, final String new_flag,
      final Continuation<? super Unit> param) {
    // The whole build-bind-execute sequence runs inside the callable, so the SQL is compiled on
    // Room's dispatcher rather than on the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE voice_mail_data SET flag = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE object_id IN (");
        // The placeholder count follows ids.size(). Three ids give "WHERE object_id IN (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // A new statement is compiled per call because the placeholder count changes with the list
        // size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (new_flag == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, new_flag);
        }
        // The flag takes placeholder 1, so ids start at 2. For ids ["a","b"], "a" binds to 2 and
        // "b" binds to 3.
        _argIndex = 2;
        for (String _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // Only the execution is inside the transaction. Compiling and binding happen before it
        // opens.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  // Deletes every row whose object_id is in ids, across all msisdns, and discards the deleted-row
  // count.
  @Override
  public Object deleteVoiceMails(final List<String> ids, final Continuation<? super Unit> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Filters on object_id, not the numeric id key or msisdn. Passing msisdns here would match
        // nothing unless an object id happens to equal them.
        _stringBuilder.append("DELETE  FROM voice_mail_data  WHERE object_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled per call because the number of placeholders follows the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  // Blocking variant that sets the flag for the given object ids within one msisdn and returns how
  // many rows changed. It runs on the calling thread instead of through a coroutine wrapper.
  @Override
  public int updateVoiceMailflagsWithMsisdn(final List<String> ids, final String new_flag,
      final String msisdn) {
    // Throws if called from inside a suspending Room transaction, where a blocking call would not
    // share that transaction.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE voice_mail_data SET flag = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE object_id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND msisdn =");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (new_flag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, new_flag);
    }
    _argIndex = 2;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The msisdn follows the flag and all ids, so it sits at 2 plus the list size. With three ids
    // it binds to placeholder 5.
    _argIndex = 2 + _inputSize;
    if (msisdn == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, msisdn);
    }
    __db.beginTransaction();
    try {
      // The changed-row count is the result. It can be less than ids.size() when some ids are
      // missing or belong to another msisdn.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes all voicemails belonging to any of the given msisdns. It differs from
  // deleteVoiceMails, which matches object ids.
  @Override
  public Object deleteVoicemails(final List<String> msisdns,
      final Continuation<? super Unit> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The lowercase in is the same SQL operator as IN. Null entries in the list bind NULL and
        // remove nothing.
        _stringBuilder.append("DELETE FROM voice_mail_data WHERE msisdn in (");
        StringUtil.appendPlaceholders(_stringBuilder, msisdns.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : msisdns) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  // Sets the download state on the listed object ids within one msisdn, for example marking a
  // batch IN_PROGRESS before fetching it. It resumes with Unit and drops the row count.
  @Override
  public Object updateVoicemailState(final List<String> ids, final AudioPayloadState state,
      final String msisdn, final Continuation<? super Unit> param) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE voice_mail_data SET audio_payload_state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE object_id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND msisdn =");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (state == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // The state is stored by name, so the download queries that test for 'NEW' and 'FAILED'
          // see the change at once.
          _stmt.bindString(_argIndex, __AudioPayloadState_enumToString(state));
        }
        _argIndex = 2;
        for (String _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // The msisdn binds after the state and all ids. Two ids put it at placeholder 4.
        _argIndex = 2 + _inputSize;
        if (msisdn == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, msisdn);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param);
  }

  // No type converter classes are needed, because the only non-primitive column, the state enum,
  // is converted by the private methods below.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps each state constant to the exact text stored in audio_payload_state. A null state returns
  // null, so callers bind SQL NULL.
  private String __AudioPayloadState_enumToString(final AudioPayloadState _value) {
    if (_value == null) {
      return null;
    } else {switch (_value) {
      case NEW: return "NEW";
      case IN_PROGRESS: return "IN_PROGRESS";
      case DOWNLOADED: return "DOWNLOADED";
      case FAILED: return "FAILED";
      // Reached only by an enum constant with no case above. Adding a constant without a case here
      // makes every write of it throw.
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  // Parses stored text back into a state, accepting exactly the four names written by the method
  // above. The match is case-sensitive, so "new" is not accepted.
  private AudioPayloadState __AudioPayloadState_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    } else {switch (_value) {
      case "NEW": return AudioPayloadState.NEW;
      case "IN_PROGRESS": return AudioPayloadState.IN_PROGRESS;
      case "DOWNLOADED": return AudioPayloadState.DOWNLOADED;
      case "FAILED": return AudioPayloadState.FAILED;
      // Any other stored text throws, which fails the entire read, not just the one row.
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }
}
