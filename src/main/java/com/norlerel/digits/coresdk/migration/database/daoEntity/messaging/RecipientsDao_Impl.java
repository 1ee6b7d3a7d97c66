/*
 * Reads rows of the presence table through a Room database and returns them as RecipientsEntity
 * objects, a single uri string, or an integer id; nothing here writes to the table. Each of the
 * four query methods runs the same sequence: acquire a RoomSQLiteQuery, bind the argument if there
 * is one, check the transaction state, begin a transaction, run the query, map the cursor, mark
 * the transaction successful, then close the cursor, release the statement and end the transaction
 * in nested finally blocks. The only state they share is the RoomDatabase given to the
 * constructor.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity.messaging;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements RecipientsDao with hand-written cursor mapping. Every method blocks the calling
 * thread until its query finishes.
 */
public final class RecipientsDao_Impl implements RecipientsDao {
  /**
   * The database every query runs against. Its transaction methods are called in strict begin,
   * set-successful, end order by each method below.
   */
  private final RoomDatabase __db;

  /**
   * Keeps the database reference and does no other work, so no query runs until a DAO method is
   * called.
   */
  public RecipientsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<RecipientsEntity> getAllRecipients() {
    // Selects every column, but each column is then found by name rather than by position, so the
    // column order in the table does not matter here.
    final String _sql = "SELECT * FROM presence";
    // The second argument is the number of bind placeholders. It is zero because this query has no
    // parameters; release in the inner finally hands the statement back to Room.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if the call is made inside a coroutine-based transaction, where blocking
    // DAO calls like this one are not allowed.
    __db.assertNotSuspendingTransaction();
    // Wraps the read in a transaction. If anything below throws before setTransactionSuccessful,
    // for example a missing column, endTransaction in the outer finally ends it without marking
    // success.
    __db.beginTransaction();
    try {
      // The false argument asks Room not to copy the result into a memory-backed cursor. The null
      // means the query takes no cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column indexes are looked up once before the loop rather than once per row. Each lookup
        // throws if the table lacks that column name, which aborts the whole read instead of
        // returning partial entities.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_contact_name");
        final int _cursorIndexOfRecipientContactPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_contact_photo");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_type");
        final int _cursorIndexOfCapabilityCheckTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "capability_check_timestamp");
        final int _cursorIndexOfChatCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_capability");
        final int _cursorIndexOfFiletransferCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "filetransfer_capability");
        final int _cursorIndexOfFiletransferHttpCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "filetransfer_http_capability");
        final int _cursorIndexOfOgcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ogc_capability_status");
        final int _cursorIndexOfVcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "vc_capability_status");
        final int _cursorIndexOfVoiceCallCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_call_capability");
        final int _cursorIndexOfStandaloneMsgCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "standalone_msg_capability");
        final int _cursorIndexOfGeolocPushCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "geolocpush_capability");
        final int _cursorIndexOfCapabilityError = CursorUtil.getColumnIndexOrThrow(_cursor, "capability_error");
        final int _cursorIndexOfMinMatch = CursorUtil.getColumnIndexOrThrow(_cursor, "min_match");
        // The list is sized from the row count up front. With zero rows the loop never runs and an
        // empty list is returned, never null.
        final List<RecipientsEntity> _result = new ArrayList<RecipientsEntity>(_cursor.getCount());
        // The cursor starts before the first row, so moveToNext visits every row, beginning with
        // the first, and returns false after the last.
        while(_cursor.moveToNext()) {
          final RecipientsEntity _item;
          final Integer _tmpId;
          // Each column is tested with isNull first because Cursor.getInt returns 0 for a SQL
          // NULL. Without the test, a missing _id would come back as Integer 0 instead of null.
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getInt(_cursorIndexOfId);
          }
          final String _tmpContactName;
          if (_cursor.isNull(_cursorIndexOfContactName)) {
            _tmpContactName = null;
          } else {
            _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
          }
          final String _tmpRecipientContactPhoto;
          if (_cursor.isNull(_cursorIndexOfRecipientContactPhoto)) {
            _tmpRecipientContactPhoto = null;
          } else {
            _tmpRecipientContactPhoto = _cursor.getString(_cursorIndexOfRecipientContactPhoto);
          }
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
          }
          final Integer _tmpContactType;
          if (_cursor.isNull(_cursorIndexOfContactType)) {
            _tmpContactType = null;
          } else {
            _tmpContactType = _cursor.getInt(_cursorIndexOfContactType);
          }
          // The capability check timestamp is read as text, not as a number, so it reaches the
          // entity exactly as it is stored in the database.
          final String _tmpCapabilityCheckTimestamp;
          if (_cursor.isNull(_cursorIndexOfCapabilityCheckTimestamp)) {
            _tmpCapabilityCheckTimestamp = null;
          } else {
            _tmpCapabilityCheckTimestamp = _cursor.getString(_cursorIndexOfCapabilityCheckTimestamp);
          }
          final Integer _tmpChatCapability;
          if (_cursor.isNull(_cursorIndexOfChatCapability)) {
            _tmpChatCapability = null;
          } else {
            _tmpChatCapability = _cursor.getInt(_cursorIndexOfChatCapability);
          }
          final Integer _tmpFiletransferCapability;
          if (_cursor.isNull(_cursorIndexOfFiletransferCapability)) {
            _tmpFiletransferCapability = null;
          } else {
            _tmpFiletransferCapability = _cursor.getInt(_cursorIndexOfFiletransferCapability);
          }
          final Integer _tmpFiletransferHttpCapability;
          if (_cursor.isNull(_cursorIndexOfFiletransferHttpCapability)) {
            _tmpFiletransferHttpCapability = null;
          } else {
            _tmpFiletransferHttpCapability = _cursor.getInt(_cursorIndexOfFiletransferHttpCapability);
          }
          final Integer _tmpOgcCapabilityStatus;
          if (_cursor.isNull(_cursorIndexOfOgcCapabilityStatus)) {
            _tmpOgcCapabilityStatus = null;
          } else {
            _tmpOgcCapabilityStatus = _cursor.getInt(_cursorIndexOfOgcCapabilityStatus);
          }
          final Integer _tmpVcCapabilityStatus;
          if (_cursor.isNull(_cursorIndexOfVcCapabilityStatus)) {
            _tmpVcCapabilityStatus = null;
          } else {
            _tmpVcCapabilityStatus = _cursor.getInt(_cursorIndexOfVcCapabilityStatus);
          }
          final Integer _tmpVoiceCallCapability;
          if (_cursor.isNull(_cursorIndexOfVoiceCallCapability)) {
            _tmpVoiceCallCapability = null;
          } else {
            _tmpVoiceCallCapability = _cursor.getInt(_cursorIndexOfVoiceCallCapability);
          }
          final Integer _tmpStandaloneMsgCapability;
          if (_cursor.isNull(_cursorIndexOfStandaloneMsgCapability)) {
            _tmpStandaloneMsgCapability = null;
          } else {
            _tmpStandaloneMsgCapability = _cursor.getInt(_cursorIndexOfStandaloneMsgCapability);
          }
          final Integer _tmpGeolocPushCapability;
          if (_cursor.isNull(_cursorIndexOfGeolocPushCapability)) {
            _tmpGeolocPushCapability = null;
          } else {
            _tmpGeolocPushCapability = _cursor.getInt(_cursorIndexOfGeolocPushCapability);
          }
          final Integer _tmpCapabilityError;
          if (_cursor.isNull(_cursorIndexOfCapabilityError)) {
            _tmpCapabilityError = null;
          } else {
            _tmpCapabilityError = _cursor.getInt(_cursorIndexOfCapabilityError);
          }
          // min_match is read as a String like the other text columns; a NULL value stays null in
          // the entity.
          final String _tmpMinMatch;
          if (_cursor.isNull(_cursorIndexOfMinMatch)) {
            _tmpMinMatch = null;
          } else {
            _tmpMinMatch = _cursor.getString(_cursorIndexOfMinMatch);
          }
          // The arguments are positional. They must stay in the same order as the RecipientsEntity
          // constructor parameters, or values land in the wrong fields without any compile error
          // when neighbouring types match.
          _item = new RecipientsEntity(_tmpId,_tmpContactName,_tmpRecipientContactPhoto,_tmpUri,_tmpContactType,_tmpCapabilityCheckTimestamp,_tmpChatCapability,_tmpFiletransferCapability,_tmpFiletransferHttpCapability,_tmpOgcCapabilityStatus,_tmpVcCapabilityStatus,_tmpVoiceCallCapability,_tmpStandaloneMsgCapability,_tmpGeolocPushCapability,_tmpCapabilityError,_tmpMinMatch);
          _result.add(_item);
        }
        // Success is marked only after every row has been mapped, so a failure partway through the
        // loop leaves the transaction unmarked.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the statement is released, and both happen even when mapping
        // throws.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Runs after the inner finally, so the transaction ends only once the cursor is already
      // closed.
      __db.endTransaction();
    }
  }

  /**
   * Returns the uri of the row whose _id equals recipientId, or null. A null recipientId is bound
   * as NULL, and "_id = NULL" is never true in SQL, so that call also returns null.
   */
  @Override
  public String getRecipient(final String recipientId) {
    final String _sql = "SELECT uri FROM presence WHERE _id = ?";
    // One placeholder, filled at index 1 because SQLite bind indexes start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recipientId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipientId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final String _result;
        // No matching row gives null. If several rows match, only the first one the cursor returns
        // is used.
        if(_cursor.moveToFirst()) {
          // The query selects only uri, so it is always column 0. A stored NULL uri and a missing
          // row both produce null, so callers cannot tell them apart.
          if (_cursor.isNull(0)) {
            _result = null;
          } else {
            _result = _cursor.getString(0);
          }
        } else {
          _result = null;
        }
        // Marked successful in both branches, so an empty result is a normal outcome rather than a
        // failure.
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

  /**
   * Loads the full entity for one _id using the same column-to-field mapping as getAllRecipients.
   * It returns null when no row matches, including when recipientId is null.
   */
  @Override
  public RecipientsEntity getRecipientData(final String recipientId) {
    final String _sql = "SELECT * FROM presence WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL rather than skipped, so the placeholder is always filled.
    if (recipientId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipientId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The lookups happen before moveToFirst, so a missing column throws even when the query
        // matches no row.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_contact_name");
        final int _cursorIndexOfRecipientContactPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_contact_photo");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_type");
        final int _cursorIndexOfCapabilityCheckTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "capability_check_timestamp");
        final int _cursorIndexOfChatCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_capability");
        final int _cursorIndexOfFiletransferCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "filetransfer_capability");
        final int _cursorIndexOfFiletransferHttpCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "filetransfer_http_capability");
        final int _cursorIndexOfOgcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ogc_capability_status");
        final int _cursorIndexOfVcCapabilityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "vc_capability_status");
        final int _cursorIndexOfVoiceCallCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_call_capability");
        final int _cursorIndexOfStandaloneMsgCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "standalone_msg_capability");
        final int _cursorIndexOfGeolocPushCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "geolocpush_capability");
        final int _cursorIndexOfCapabilityError = CursorUtil.getColumnIndexOrThrow(_cursor, "capability_error");
        final int _cursorIndexOfMinMatch = CursorUtil.getColumnIndexOrThrow(_cursor, "min_match");
        final RecipientsEntity _result;
        // Reads only the first row. Any further rows with the same _id are ignored.
        if (_cursor.moveToFirst()) {
          final Integer _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getInt(_cursorIndexOfId);
          }
          final String _tmpContactName;
          if (_cursor.isNull(_cursorIndexOfContactName)) {
            _tmpContactName = null;
          } else {
            _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
          }
          final String _tmpRecipientContactPhoto;
          if (_cursor.isNull(_cursorIndexOfRecipientContactPhoto)) {
            _tmpRecipientContactPhoto = null;
          } else {
            _tmpRecipientContactPhoto = _cursor.getString(_cursorIndexOfRecipientContactPhoto);
          }
          final String _tmpUri;
          if (_cursor.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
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
          final Integer _tmpChatCapability;
          if (_cursor.isNull(_cursorIndexOfChatCapability)) {
            _tmpChatCapability = null;
          } else {
            _tmpChatCapability = _cursor.getInt(_cursorIndexOfChatCapability);
          }
          final Integer _tmpFiletransferCapability;
          if (_cursor.isNull(_cursorIndexOfFiletransferCapability)) {
            _tmpFiletransferCapability = null;
          } else {
            _tmpFiletransferCapability = _cursor.getInt(_cursorIndexOfFiletransferCapability);
          }
          final Integer _tmpFiletransferHttpCapability;
          if (_cursor.isNull(_cursorIndexOfFiletransferHttpCapability)) {
            _tmpFiletransferHttpCapability = null;
          } else {
            _tmpFiletransferHttpCapability = _cursor.getInt(_cursorIndexOfFiletransferHttpCapability);
          }
          final Integer _tmpOgcCapabilityStatus;
          if (_cursor.isNull(_cursorIndexOfOgcCapabilityStatus)) {
            _tmpOgcCapabilityStatus = null;
          } else {
            _tmpOgcCapabilityStatus = _cursor.getInt(_cursorIndexOfOgcCapabilityStatus);
          }
          final Integer _tmpVcCapabilityStatus;
          if (_cursor.isNull(_cursorIndexOfVcCapabilityStatus)) {
            _tmpVcCapabilityStatus = null;
          } else {
            _tmpVcCapabilityStatus = _cursor.getInt(_cursorIndexOfVcCapabilityStatus);
          }
          final Integer _tmpVoiceCallCapability;
          if (_cursor.isNull(_cursorIndexOfVoiceCallCapability)) {
            _tmpVoiceCallCapability = null;
          } else {
            _tmpVoiceCallCapability = _cursor.getInt(_cursorIndexOfVoiceCallCapability);
          }
          final Integer _tmpStandaloneMsgCapability;
          if (_cursor.isNull(_cursorIndexOfStandaloneMsgCapability)) {
            _tmpStandaloneMsgCapability = null;
          } else {
            _tmpStandaloneMsgCapability = _cursor.getInt(_cursorIndexOfStandaloneMsgCapability);
          }
          final Integer _tmpGeolocPushCapability;
          if (_cursor.isNull(_cursorIndexOfGeolocPushCapability)) {
            _tmpGeolocPushCapability = null;
          } else {
            _tmpGeolocPushCapability = _cursor.getInt(_cursorIndexOfGeolocPushCapability);
          }
          final Integer _tmpCapabilityError;
          if (_cursor.isNull(_cursorIndexOfCapabilityError)) {
            _tmpCapabilityError = null;
          } else {
            _tmpCapabilityError = _cursor.getInt(_cursorIndexOfCapabilityError);
          }
          final String _tmpMinMatch;
          if (_cursor.isNull(_cursorIndexOfMinMatch)) {
            _tmpMinMatch = null;
          } else {
            _tmpMinMatch = _cursor.getString(_cursorIndexOfMinMatch);
          }
          // Same positional argument order as the list version; a change to the entity constructor
          // must be made in both places.
          _result = new RecipientsEntity(_tmpId,_tmpContactName,_tmpRecipientContactPhoto,_tmpUri,_tmpContactType,_tmpCapabilityCheckTimestamp,_tmpChatCapability,_tmpFiletransferCapability,_tmpFiletransferHttpCapability,_tmpOgcCapabilityStatus,_tmpVcCapabilityStatus,_tmpVoiceCallCapability,_tmpStandaloneMsgCapability,_tmpGeolocPushCapability,_tmpCapabilityError,_tmpMinMatch);
        } else {
          // Null, not an empty entity, tells the caller that no row has this id.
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

  /**
   * Returns the _id of a row whose uri equals recipientNumber. It returns 0 when no row matches,
   * and also when recipientNumber is null, because "uri = NULL" matches nothing.
   */
  @Override
  public int getRecipientId(final String recipientNumber) {
    // There is no ORDER BY, so if two rows share a uri, which _id comes back first is up to
    // SQLite.
    final String _sql = "SELECT _id FROM presence WHERE uri = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recipientNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipientNumber);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The return type is a primitive int, so there is no null to signal "not found"; 0 is used
        // instead.
        final int _result;
        if(_cursor.moveToFirst()) {
          // There is no isNull check here. A row whose _id is NULL also yields 0, because getInt
          // returns 0 for NULL, so a caller sees the same value as "not found".
          _result = _cursor.getInt(0);
        } else {
          // With no match the method returns 0. For a lookup of an unknown uri, the transaction
          // still ends as successful and the result is 0.
          _result = 0;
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

  /**
   * Returns an empty list because no type converters are involved: every column maps straight to
   * an Integer or a String field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
