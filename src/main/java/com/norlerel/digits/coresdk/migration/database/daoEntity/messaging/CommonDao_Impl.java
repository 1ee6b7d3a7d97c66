/*
 * Implements CommonDao for the `common` message table. Two blocking write methods soft-delete rows
 * by setting `is_deleted` to 1 through shared statements that are compiled once and reused. Two
 * coroutine reads use CoroutinesRoom.execute inside a transaction: one lists a thread's rows that
 * are not flagged, newest first, and one reports whether the table has no rows at all. Rows
 * flagged by the mark methods drop out of getAllMessages but still count in isTableEmpty, because
 * that query has no `is_deleted` filter.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity.messaging;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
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

import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class CommonDao_Impl implements CommonDao {
  /**
   * Shared by both shared statements and every transaction in this class.
   */
  private final RoomDatabase __db;

  /**
   * A SharedSQLiteStatement hands out its cached compiled statement on acquire when it is free.
   * Each acquire must be paired with a release, which the mark methods do in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAllOldMessagesAsCopied;

  private final SharedSQLiteStatement __preparedStmtOfMarkMsgAsCopied;

  public CommonDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Flags every row of one thread whose message_time is at or after the bound time. With time
    // 100 and thread 7, rows of thread 7 at 100 and 250 are flagged, and the row at 99 is left
    // unchanged.
    this.__preparedStmtOfMarkAllOldMessagesAsCopied = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE common SET is_deleted = 1 WHERE message_time >= ? AND thread_id = ?";
        return _query;
      }
    };
    // Flags the single row whose `_id` matches, or nothing if none matches.
    this.__preparedStmtOfMarkMsgAsCopied = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE common SET is_deleted = 1 WHERE _id = ?";
        return _query;
      }
    };
  }

  @Override
  public void markAllOldMessagesAsCopied(final Integer messageTime, final Integer threadId) {
    // Room raises an error if this blocking method is called within a suspending transaction, so
    // callers must use it outside such transactions.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllOldMessagesAsCopied.acquire();
    // A null argument binds SQL NULL. A comparison with NULL is never true, so a null messageTime
    // or threadId makes the update match no rows rather than all rows.
    if (messageTime == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, messageTime);
    }
    if (threadId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, threadId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so callers cannot tell whether any row was flagged.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends and inside finally, so it goes back
      // to the shared pool even when the update throws.
      __preparedStmtOfMarkAllOldMessagesAsCopied.release(_stmt);
    }
  }

  @Override
  public void markMsgAsCopied(final Integer id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkMsgAsCopied.acquire();
    // A null id binds NULL, and `_id = NULL` matches nothing, so the call leaves the table
    // unchanged.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, id);
    }
    __db.beginTransaction();
    try {
      // This runs inside a transaction even though it is a single UPDATE, in the same way as
      // markAllOldMessagesAsCopied.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkMsgAsCopied.release(_stmt);
    }
  }

  @Override
  public Object getAllMessages(final int threadId,
      Continuation<? super List<CommonEntity>> continuation) {
    // Rows already flagged by the mark methods are excluded here, and the newest message_time
    // comes first.
    final String _sql = "SELECT * FROM common WHERE thread_id = ? AND is_deleted = 0 ORDER BY message_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // threadId is a primitive int, so unlike the mark methods there is no null branch.
    _statement.bindLong(_argIndex, threadId);
    // Cancelling the calling coroutine cancels the query through this signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<CommonEntity>>() {
      @Override
      public List<CommonEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // All column indexes are looked up once before the loop. Any column missing from the
            // table throws here before a row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfMessageReference = CursorUtil.getColumnIndexOrThrow(_cursor, "message_reference");
            final int _cursorIndexOfMessageReferenceStr = CursorUtil.getColumnIndexOrThrow(_cursor, "message_reference_str");
            final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
            final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "line_id");
            final int _cursorIndexOfCorrespondentPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "correspondent_phone_number");
            final int _cursorIndexOfCorrespondentName = CursorUtil.getColumnIndexOrThrow(_cursor, "correspondent_name");
            final int _cursorIndexOfMessageBody = CursorUtil.getColumnIndexOrThrow(_cursor, "message_body");
            final int _cursorIndexOfMessageSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "message_subject");
            final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "message_status");
            final int _cursorIndexOfMessageError = CursorUtil.getColumnIndexOrThrow(_cursor, "message_error");
            final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
            final int _cursorIndexOfMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_time");
            final int _cursorIndexOfDisplayReport = CursorUtil.getColumnIndexOrThrow(_cursor, "display_report");
            final int _cursorIndexOfDisplayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "display_time");
            final int _cursorIndexOfConversationClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_closed");
            final int _cursorIndexOfConversationSessionUri = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_session_uri");
            final int _cursorIndexOfCorrespondentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "correspondent_status");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            final int _cursorIndexOfFileThumbUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_thumb_uri");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
            final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_status");
            final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "read_status");
            final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
            final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_url");
            final int _cursorIndexOfWebsiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "website_url");
            final int _cursorIndexOfSiteName = CursorUtil.getColumnIndexOrThrow(_cursor, "site_name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfMetaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_url");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfImgOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "img_orientation");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
            final int _cursorIndexOfErrMsgSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "err_msg_seen");
            final int _cursorIndexOfNotifShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notif_shown");
            // Sized to the cursor's row count, so adding rows does not regrow the list.
            final List<CommonEntity> _result = new ArrayList<CommonEntity>(_cursor.getCount());
            // Starting before the first row, moveToNext visits each row once in query order. Rows
            // with equal message_time come in an order SQLite chooses.
            while(_cursor.moveToNext()) {
              final CommonEntity _item;
              final Integer _tmp_id;
              // `_id` is the only integer field read as a nullable Integer. Every other integer
              // column goes straight through getInt with no null check.
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmp_id = null;
              } else {
                _tmp_id = _cursor.getInt(_cursorIndexOfId);
              }
              final int _tmpMessage_reference;
              _tmpMessage_reference = _cursor.getInt(_cursorIndexOfMessageReference);
              final String _tmpMessage_reference_str;
              if (_cursor.isNull(_cursorIndexOfMessageReferenceStr)) {
                _tmpMessage_reference_str = null;
              } else {
                // Every text column follows the same pattern: SQL NULL becomes a Java null, and
                // otherwise the string is read.
                _tmpMessage_reference_str = _cursor.getString(_cursorIndexOfMessageReferenceStr);
              }
              final String _tmpConversation_id;
              if (_cursor.isNull(_cursorIndexOfConversationId)) {
                _tmpConversation_id = null;
              } else {
                _tmpConversation_id = _cursor.getString(_cursorIndexOfConversationId);
              }
              final int _tmpThread_id;
              _tmpThread_id = _cursor.getInt(_cursorIndexOfThreadId);
              final String _tmpMessage_id;
              if (_cursor.isNull(_cursorIndexOfMessageId)) {
                _tmpMessage_id = null;
              } else {
                _tmpMessage_id = _cursor.getString(_cursorIndexOfMessageId);
              }
              final String _tmpLine_id;
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _tmpLine_id = null;
              } else {
                _tmpLine_id = _cursor.getString(_cursorIndexOfLineId);
              }
              final String _tmpCorrespondent_phone_number;
              if (_cursor.isNull(_cursorIndexOfCorrespondentPhoneNumber)) {
                _tmpCorrespondent_phone_number = null;
              } else {
                _tmpCorrespondent_phone_number = _cursor.getString(_cursorIndexOfCorrespondentPhoneNumber);
              }
              final String _tmpCorrespondent_name;
              if (_cursor.isNull(_cursorIndexOfCorrespondentName)) {
                _tmpCorrespondent_name = null;
              } else {
                _tmpCorrespondent_name = _cursor.getString(_cursorIndexOfCorrespondentName);
              }
              final String _tmpMessage_body;
              if (_cursor.isNull(_cursorIndexOfMessageBody)) {
                _tmpMessage_body = null;
              } else {
                _tmpMessage_body = _cursor.getString(_cursorIndexOfMessageBody);
              }
              final String _tmpMessage_subject;
              if (_cursor.isNull(_cursorIndexOfMessageSubject)) {
                _tmpMessage_subject = null;
              } else {
                _tmpMessage_subject = _cursor.getString(_cursorIndexOfMessageSubject);
              }
              final int _tmpMessage_status;
              _tmpMessage_status = _cursor.getInt(_cursorIndexOfMessageStatus);
              final int _tmpMessage_error;
              _tmpMessage_error = _cursor.getInt(_cursorIndexOfMessageError);
              final int _tmpMessage_type;
              _tmpMessage_type = _cursor.getInt(_cursorIndexOfMessageType);
              final int _tmpMessage_time;
              // message_time is read as an int, so a stored value above the int range would not
              // come back intact.
              _tmpMessage_time = _cursor.getInt(_cursorIndexOfMessageTime);
              final int _tmpDisplay_report;
              _tmpDisplay_report = _cursor.getInt(_cursorIndexOfDisplayReport);
              final int _tmpDisplay_time;
              _tmpDisplay_time = _cursor.getInt(_cursorIndexOfDisplayTime);
              final int _tmpConversation_closed;
              _tmpConversation_closed = _cursor.getInt(_cursorIndexOfConversationClosed);
              final String _tmpConversation_session_uri;
              if (_cursor.isNull(_cursorIndexOfConversationSessionUri)) {
                _tmpConversation_session_uri = null;
              } else {
                _tmpConversation_session_uri = _cursor.getString(_cursorIndexOfConversationSessionUri);
              }
              final String _tmpCorrespondent_status;
              if (_cursor.isNull(_cursorIndexOfCorrespondentStatus)) {
                _tmpCorrespondent_status = null;
              } else {
                _tmpCorrespondent_status = _cursor.getString(_cursorIndexOfCorrespondentStatus);
              }
              final String _tmpFile_name;
              if (_cursor.isNull(_cursorIndexOfFileName)) {
                _tmpFile_name = null;
              } else {
                _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
              }
              final String _tmpFile_uri;
              if (_cursor.isNull(_cursorIndexOfFileUri)) {
                _tmpFile_uri = null;
              } else {
                _tmpFile_uri = _cursor.getString(_cursorIndexOfFileUri);
              }
              final String _tmpFile_thumb_uri;
              if (_cursor.isNull(_cursorIndexOfFileThumbUri)) {
                _tmpFile_thumb_uri = null;
              } else {
                _tmpFile_thumb_uri = _cursor.getString(_cursorIndexOfFileThumbUri);
              }
              final int _tmpFile_size;
              _tmpFile_size = _cursor.getInt(_cursorIndexOfFileSize);
              final int _tmpFile_type;
              _tmpFile_type = _cursor.getInt(_cursorIndexOfFileType);
              final int _tmpDelivery_status;
              _tmpDelivery_status = _cursor.getInt(_cursorIndexOfDeliveryStatus);
              final int _tmpRead_status;
              _tmpRead_status = _cursor.getInt(_cursorIndexOfReadStatus);
              final String _tmpResource_url;
              if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                _tmpResource_url = null;
              } else {
                _tmpResource_url = _cursor.getString(_cursorIndexOfResourceUrl);
              }
              final String _tmpPreview_url;
              if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
                _tmpPreview_url = null;
              } else {
                _tmpPreview_url = _cursor.getString(_cursorIndexOfPreviewUrl);
              }
              final String _tmpWebsite_url;
              if (_cursor.isNull(_cursorIndexOfWebsiteUrl)) {
                _tmpWebsite_url = null;
              } else {
                _tmpWebsite_url = _cursor.getString(_cursorIndexOfWebsiteUrl);
              }
              final String _tmpSite_name;
              if (_cursor.isNull(_cursorIndexOfSiteName)) {
                _tmpSite_name = null;
              } else {
                _tmpSite_name = _cursor.getString(_cursorIndexOfSiteName);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final String _tmpMeta_url;
              if (_cursor.isNull(_cursorIndexOfMetaUrl)) {
                _tmpMeta_url = null;
              } else {
                _tmpMeta_url = _cursor.getString(_cursorIndexOfMetaUrl);
              }
              final int _tmpIs_deleted;
              _tmpIs_deleted = _cursor.getInt(_cursorIndexOfIsDeleted);
              final int _tmpImg_orientation;
              _tmpImg_orientation = _cursor.getInt(_cursorIndexOfImgOrientation);
              final int _tmpContent_type;
              _tmpContent_type = _cursor.getInt(_cursorIndexOfContentType);
              final int _tmpRetry_count;
              _tmpRetry_count = _cursor.getInt(_cursorIndexOfRetryCount);
              final int _tmpErr_msg_seen;
              _tmpErr_msg_seen = _cursor.getInt(_cursorIndexOfErrMsgSeen);
              final int _tmpNotif_shown;
              _tmpNotif_shown = _cursor.getInt(_cursorIndexOfNotifShown);
              // Arguments must follow the order of CommonEntity's constructor parameters. Swapping
              // two adjacent int or String values still compiles and silently puts data in the
              // wrong fields.
              _item = new CommonEntity(_tmp_id,_tmpMessage_reference,_tmpMessage_reference_str,_tmpConversation_id,_tmpThread_id,_tmpMessage_id,_tmpLine_id,_tmpCorrespondent_phone_number,_tmpCorrespondent_name,_tmpMessage_body,_tmpMessage_subject,_tmpMessage_status,_tmpMessage_error,_tmpMessage_type,_tmpMessage_time,_tmpDisplay_report,_tmpDisplay_time,_tmpConversation_closed,_tmpConversation_session_uri,_tmpCorrespondent_status,_tmpFile_name,_tmpFile_uri,_tmpFile_thumb_uri,_tmpFile_size,_tmpFile_type,_tmpDelivery_status,_tmpRead_status,_tmpResource_url,_tmpPreview_url,_tmpWebsite_url,_tmpSite_name,_tmpDescription,_tmpMeta_url,_tmpIs_deleted,_tmpImg_orientation,_tmpContent_type,_tmpRetry_count,_tmpErr_msg_seen,_tmpNotif_shown);
              _result.add(_item);
            }
            // The read is committed without changes. Marking success here keeps endTransaction
            // from rolling back a transaction that did no writing.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the pooled query released even when mapping a row throws.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object isTableEmpty(Continuation<? super Boolean> continuation) {
    // NOT EXISTS yields 1 when `common` has no rows and 0 otherwise. Soft-deleted rows still count
    // as present, so a table whose rows are all flagged reports false.
    final String _sql = "SELECT NOT EXISTS(SELECT 1 FROM common)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Boolean _result;
            // The query returns one row, so the null branches here and below only apply if the
            // cursor has no row or a NULL value. In that case the continuation receives null, not
            // false.
            if(_cursor.moveToFirst()) {
              final Integer _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(0);
              }
              if (_tmp == null) {
                _result = null;
              } else {
                // A value of 1 becomes true, meaning empty, and 0 becomes false.
                _result = _tmp != 0;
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

  /**
   * No type converters are needed, because every column maps to an int, an Integer or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
