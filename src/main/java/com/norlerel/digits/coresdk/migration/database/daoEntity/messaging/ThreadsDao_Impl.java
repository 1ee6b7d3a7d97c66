/*
 * Looks up rows of the threads table for a given line and turns each one into a ThreadsEntity,
 * offering three lookups whose results come back through a Kotlin Continuation. Each lookup binds
 * its arguments into a pooled RoomSQLiteQuery and hands a Callable to CoroutinesRoom.execute,
 * which suspends the caller until the Callable finishes. The Callable opens a transaction, finds
 * each column's index by name, copies every row's values into a ThreadsEntity, and closes the
 * cursor and releases the statement before ending the transaction. The only state the lookups
 * share is the RoomDatabase given to the constructor, and no call needs to come before another.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity.messaging;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * All three queries use SELECT *, so every column the row mapping reads must exist in the threads
 * table, or the index lookup throws before any row is read.
 */
public final class ThreadsDao_Impl implements ThreadsDao {
  /**
   * The one database that every query and transaction in this class runs against; it is set once
   * in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Keeps the database as given; nothing is opened or queried until a lookup method is called.
   */
  public ThreadsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Returns Object because a Kotlin suspend function seen from Java returns either the finished
   * value or a suspension marker, with the real result delivered through $completion; the value is
   * every matching row, or an empty list when none match.
   */
  @Override
  public Object getAllThreads(final String lineID, Continuation<? super List<ThreadsEntity>> $completion) {
    final String _sql = "SELECT * FROM threads WHERE line_id = ?";
    // The 1 is the number of ? placeholders in the SQL; the statement comes from a shared pool and
    // must go back through release, which happens in the inner finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null lineID is bound as SQL NULL, and "line_id = NULL" is never true in SQL, so a null
    // argument returns an empty list rather than the rows whose line_id is null.
    if (lineID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineID);
    }
    // The signal is handed to execute together with the Callable, which links it to the calling
    // coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The true argument asks execute to run the Callable as a transaction, which is why the
    // Callable itself calls beginTransaction and endTransaction.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ThreadsEntity>>() {
      @Override
      public List<ThreadsEntity> call() throws Exception {
        // The whole read, and the conversion of every row, happens inside one transaction, so the
        // list is built from a single consistent view of the table.
        __db.beginTransaction();
        try {
          // The cursor must be closed on every path, which the inner finally guarantees even when
          // a column lookup or constructor call throws.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column positions are looked up once by name, not once per row, because SELECT *
            // follows the table's column order; a column missing from the table throws here before
            // any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "line_id");
            final int _cursorIndexOfThreadParticipants = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_participants");
            final int _cursorIndexOfThreadSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_session_id");
            final int _cursorIndexOfThreadResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_resource_url");
            final int _cursorIndexOfConversationID = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
            final int _cursorIndexOfConversationClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_closed");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfThreadType = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_type");
            final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_messages_count");
            final int _cursorIndexOfErrorMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message_timestamp");
            final int _cursorIndexOfTotalMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_messages_count");
            // Sizing the list with getCount avoids regrowing it; for three rows the list starts
            // with room for exactly three entries.
            final List<ThreadsEntity> _result = new ArrayList<ThreadsEntity>(_cursor.getCount());
            // A new cursor sits before its first row, so the first moveToNext lands on row one,
            // and the loop ends once moveToNext returns false after the last row.
            while(_cursor.moveToNext()) {
              final ThreadsEntity _item;
              // Nullable columns are checked with isNull first, because getInt and getString on a
              // NULL column would not give Java null; a stored NULL _id therefore reaches the
              // entity as null.
              final Integer _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getInt(_cursorIndexOfId);
              }
              final String _tmpLineID;
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _tmpLineID = null;
              } else {
                _tmpLineID = _cursor.getString(_cursorIndexOfLineId);
              }
              final String _tmpThreadParticipants;
              if (_cursor.isNull(_cursorIndexOfThreadParticipants)) {
                _tmpThreadParticipants = null;
              } else {
                _tmpThreadParticipants = _cursor.getString(_cursorIndexOfThreadParticipants);
              }
              final String _tmpThreadSessionId;
              if (_cursor.isNull(_cursorIndexOfThreadSessionId)) {
                _tmpThreadSessionId = null;
              } else {
                _tmpThreadSessionId = _cursor.getString(_cursorIndexOfThreadSessionId);
              }
              final String _tmpThreadResourceUrl;
              if (_cursor.isNull(_cursorIndexOfThreadResourceUrl)) {
                _tmpThreadResourceUrl = null;
              } else {
                _tmpThreadResourceUrl = _cursor.getString(_cursorIndexOfThreadResourceUrl);
              }
              final String _tmpConversationID;
              if (_cursor.isNull(_cursorIndexOfConversationID)) {
                _tmpConversationID = null;
              } else {
                _tmpConversationID = _cursor.getString(_cursorIndexOfConversationID);
              }
              // conversation_closed goes into a plain int with no null check, so the stored number
              // is passed straight on; a stored 1 reaches the entity as 1.
              final int _tmpConversationClosed;
              _tmpConversationClosed = _cursor.getInt(_cursorIndexOfConversationClosed);
              final String _tmpSubject;
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              // thread_type and unread_messages_count, like total_messages_count below, are read
              // as plain ints without a null check, unlike the nullable columns around them.
              final int _tmpThreadType;
              _tmpThreadType = _cursor.getInt(_cursorIndexOfThreadType);
              final int _tmpUnreadMessagesCount;
              _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
              // The error timestamp is nullable, so a row with no stored value gives a null
              // Integer instead of 0.
              final Integer _tmpErrorMessageTimestamp;
              if (_cursor.isNull(_cursorIndexOfErrorMessageTimestamp)) {
                _tmpErrorMessageTimestamp = null;
              } else {
                _tmpErrorMessageTimestamp = _cursor.getInt(_cursorIndexOfErrorMessageTimestamp);
              }
              final int _tmpTotalMessagesCount;
              _tmpTotalMessagesCount = _cursor.getInt(_cursorIndexOfTotalMessagesCount);
              // Arguments are passed by position, so their order must match ThreadsEntity's
              // constructor parameter for parameter; swapping two String arguments would still
              // compile but would put values in the wrong fields.
              _item = new ThreadsEntity(_tmpId,_tmpLineID,_tmpThreadParticipants,_tmpThreadSessionId,_tmpThreadResourceUrl,_tmpConversationID,_tmpConversationClosed,_tmpSubject,_tmpIcon,_tmpThreadType,_tmpUnreadMessagesCount,_tmpErrorMessageTimestamp,_tmpTotalMessagesCount);
              _result.add(_item);
            }
            // Marking the transaction successful only after every row has been converted means an
            // exception partway through skips this call, and endTransaction then ends the
            // transaction without committing it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closing the cursor before releasing the statement frees both on every path; once
            // released, the statement cannot be reused, so each call acquires its own.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // endTransaction runs last, after the cursor is closed and the statement released, and
          // whether it commits depends only on whether setTransactionSuccessful was reached.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns the thread for one conversation on one line, or null when no row matches; a null
   * argument never matches anything, for the same SQL NULL reason as in getAllThreads.
   */
  @Override
  public Object getThread(final String convID, final String lineID,
      Continuation<? super ThreadsEntity> $completion) {
    final String _sql = "SELECT * FROM threads WHERE conversation_id = ? AND line_id = ?";
    // Two placeholders, filled in SQL order: conversation_id first, then line_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (convID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, convID);
    }
    // The index is reset to 2 so the second argument fills the second placeholder; binding lineID
    // at index 1 would overwrite convID.
    _argIndex = 2;
    if (lineID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineID);
    }
    // As in getAllThreads, the signal is passed to execute along with the Callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ThreadsEntity>() {
      @Override
      public ThreadsEntity call() throws Exception {
        // This Callable has the same transaction shape as getAllThreads, but it builds at most one
        // entity instead of a list.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // The column lookups match those in getAllThreads, so a schema change has to keep all
            // three lookup methods in step.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "line_id");
            final int _cursorIndexOfThreadParticipants = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_participants");
            final int _cursorIndexOfThreadSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_session_id");
            final int _cursorIndexOfThreadResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_resource_url");
            final int _cursorIndexOfConversationID = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
            final int _cursorIndexOfConversationClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_closed");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfThreadType = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_type");
            final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_messages_count");
            final int _cursorIndexOfErrorMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message_timestamp");
            final int _cursorIndexOfTotalMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_messages_count");
            final ThreadsEntity _result;
            // moveToFirst returns false on an empty result, which yields null; if several rows
            // match, only the first row the cursor gives back is converted, and with no ORDER BY
            // which row comes first is not fixed.
            if (_cursor.moveToFirst()) {
              final Integer _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getInt(_cursorIndexOfId);
              }
              final String _tmpLineID;
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _tmpLineID = null;
              } else {
                _tmpLineID = _cursor.getString(_cursorIndexOfLineId);
              }
              final String _tmpThreadParticipants;
              if (_cursor.isNull(_cursorIndexOfThreadParticipants)) {
                _tmpThreadParticipants = null;
              } else {
                _tmpThreadParticipants = _cursor.getString(_cursorIndexOfThreadParticipants);
              }
              final String _tmpThreadSessionId;
              if (_cursor.isNull(_cursorIndexOfThreadSessionId)) {
                _tmpThreadSessionId = null;
              } else {
                _tmpThreadSessionId = _cursor.getString(_cursorIndexOfThreadSessionId);
              }
              final String _tmpThreadResourceUrl;
              if (_cursor.isNull(_cursorIndexOfThreadResourceUrl)) {
                _tmpThreadResourceUrl = null;
              } else {
                _tmpThreadResourceUrl = _cursor.getString(_cursorIndexOfThreadResourceUrl);
              }
              final String _tmpConversationID;
              if (_cursor.isNull(_cursorIndexOfConversationID)) {
                _tmpConversationID = null;
              } else {
                _tmpConversationID = _cursor.getString(_cursorIndexOfConversationID);
              }
              final int _tmpConversationClosed;
              _tmpConversationClosed = _cursor.getInt(_cursorIndexOfConversationClosed);
              final String _tmpSubject;
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final int _tmpThreadType;
              _tmpThreadType = _cursor.getInt(_cursorIndexOfThreadType);
              final int _tmpUnreadMessagesCount;
              _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
              final Integer _tmpErrorMessageTimestamp;
              if (_cursor.isNull(_cursorIndexOfErrorMessageTimestamp)) {
                _tmpErrorMessageTimestamp = null;
              } else {
                _tmpErrorMessageTimestamp = _cursor.getInt(_cursorIndexOfErrorMessageTimestamp);
              }
              final int _tmpTotalMessagesCount;
              _tmpTotalMessagesCount = _cursor.getInt(_cursorIndexOfTotalMessagesCount);
              // Arguments follow the same constructor order as in getAllThreads.
              _result = new ThreadsEntity(_tmpId,_tmpLineID,_tmpThreadParticipants,_tmpThreadSessionId,_tmpThreadResourceUrl,_tmpConversationID,_tmpConversationClosed,_tmpSubject,_tmpIcon,_tmpThreadType,_tmpUnreadMessagesCount,_tmpErrorMessageTimestamp,_tmpTotalMessagesCount);
            } else {
              // No row for this conversation and line gives a null result, which still counts as
              // success, so the transaction is committed and the caller receives null.
              _result = null;
            }
            // Success is marked whether or not a row was found, so only an exception stops the
            // commit.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cleanup is the same as in the other lookups: close the cursor, then release the
            // statement to the pool.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Finds a thread by its full participants string and line, returning the first match or null;
   * the match is a whole-string comparison with =, so "a,b" will not find a row stored as "b,a".
   */
  @Override
  public Object getThreadFromRecipients(final String recipients, final String lineID,
      Continuation<? super ThreadsEntity> $completion) {
    final String _sql = "SELECT * FROM threads WHERE thread_participants = ? AND line_id = ?";
    // Two placeholders again: thread_participants first, then line_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (recipients == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipients);
    }
    // The index is reset to 2 so lineID fills the line_id placeholder and does not replace
    // recipients.
    _argIndex = 2;
    if (lineID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineID);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs as a transaction through execute, exactly like getThread; only the WHERE clause
    // differs.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ThreadsEntity>() {
      @Override
      public ThreadsEntity call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "line_id");
            final int _cursorIndexOfThreadParticipants = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_participants");
            final int _cursorIndexOfThreadSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_session_id");
            final int _cursorIndexOfThreadResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_resource_url");
            final int _cursorIndexOfConversationID = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
            final int _cursorIndexOfConversationClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_closed");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfThreadType = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_type");
            final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_messages_count");
            final int _cursorIndexOfErrorMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message_timestamp");
            final int _cursorIndexOfTotalMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_messages_count");
            final ThreadsEntity _result;
            // The same single-row rule applies as in getThread: the first row returned wins, and
            // an empty result gives null.
            if (_cursor.moveToFirst()) {
              final Integer _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getInt(_cursorIndexOfId);
              }
              final String _tmpLineID;
              if (_cursor.isNull(_cursorIndexOfLineId)) {
                _tmpLineID = null;
              } else {
                _tmpLineID = _cursor.getString(_cursorIndexOfLineId);
              }
              final String _tmpThreadParticipants;
              if (_cursor.isNull(_cursorIndexOfThreadParticipants)) {
                _tmpThreadParticipants = null;
              } else {
                _tmpThreadParticipants = _cursor.getString(_cursorIndexOfThreadParticipants);
              }
              final String _tmpThreadSessionId;
              if (_cursor.isNull(_cursorIndexOfThreadSessionId)) {
                _tmpThreadSessionId = null;
              } else {
                _tmpThreadSessionId = _cursor.getString(_cursorIndexOfThreadSessionId);
              }
              final String _tmpThreadResourceUrl;
              if (_cursor.isNull(_cursorIndexOfThreadResourceUrl)) {
                _tmpThreadResourceUrl = null;
              } else {
                _tmpThreadResourceUrl = _cursor.getString(_cursorIndexOfThreadResourceUrl);
              }
              final String _tmpConversationID;
              if (_cursor.isNull(_cursorIndexOfConversationID)) {
                _tmpConversationID = null;
              } else {
                _tmpConversationID = _cursor.getString(_cursorIndexOfConversationID);
              }
              final int _tmpConversationClosed;
              _tmpConversationClosed = _cursor.getInt(_cursorIndexOfConversationClosed);
              final String _tmpSubject;
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
              final String _tmpIcon;
              if (_cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
              } else {
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              }
              final int _tmpThreadType;
              _tmpThreadType = _cursor.getInt(_cursorIndexOfThreadType);
              final int _tmpUnreadMessagesCount;
              _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
              final Integer _tmpErrorMessageTimestamp;
              if (_cursor.isNull(_cursorIndexOfErrorMessageTimestamp)) {
                _tmpErrorMessageTimestamp = null;
              } else {
                _tmpErrorMessageTimestamp = _cursor.getInt(_cursorIndexOfErrorMessageTimestamp);
              }
              final int _tmpTotalMessagesCount;
              _tmpTotalMessagesCount = _cursor.getInt(_cursorIndexOfTotalMessagesCount);
              // Built with the same positional argument order as the other two lookups.
              _result = new ThreadsEntity(_tmpId,_tmpLineID,_tmpThreadParticipants,_tmpThreadSessionId,_tmpThreadResourceUrl,_tmpConversationID,_tmpConversationClosed,_tmpSubject,_tmpIcon,_tmpThreadType,_tmpUnreadMessagesCount,_tmpErrorMessageTimestamp,_tmpTotalMessagesCount);
            } else {
              _result = null;
            }
            // A null result is committed just like a found row, so a missing thread is not treated
            // as a failure.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the statement released on every path, including when
            // building the entity throws.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Ends the transaction for this lookup, committing only if setTransactionSuccessful ran.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * The empty list states that this class needs no type converters, which fits its columns being
   * read only as ints and strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
