package com.valsaro.digits.messages.data.source;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.exifinterface.media.ExifInterface;

import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.im.ChatSession;
import com.valsaro.digits.messages.im.GroupChatSession;
import com.valsaro.digits.messages.messages.GroupChatParticipant;
import com.valsaro.digits.messages.data.source.MessagesRepository.ConversationParticipantRelation;
import com.valsaro.digits.messages.data.source.MessagesRepository.ConversationsView;
import com.valsaro.digits.messages.data.source.MessagesRepository.MessagesCommon;
import com.valsaro.digits.messages.data.source.MessagesRepository.MessagesThreads;
import com.valsaro.digits.messages.data.source.MessagesRepository.Presence;
import com.valsaro.digits.messages.data.source.MessagesRepository.RecipientReceipts;
import com.valsaro.digits.util.FileLogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads and writes the messages, threads, participants and presence rows of
 * MessagesRepositoryProvider through the content resolver, for the messaging screens, chat
 * sessions, notifications and sync. Row ids are the provider's _id values; message ids are the
 * store/IMDN ids kept in message_id. All selections take their values as parameters.
 */
public class MessagesRepositoryInterface {

    private static final String TAG = "MessagesRepositoryInterface";

    /** Message types and statuses of pending (unsent) rows. */
    private static final int STATUS_PENDING = MessagesData.MESSAGE_STATUS_PENDING;
    /** Status of a saved draft (ConversationsManager.saveDraft*MessageData). */
    private static final int STATUS_DRAFT = MessagesData.MESSAGE_STATUS_SAVED_TO_DRAFTS;
    /** Group events the user asked for (subject, icon, add, remove); the SDK request may still have to be sent. */
    private static final String SELF_EVENT_STATUSES = MessagesData.MESSAGE_STATUS_UPDATE_SUBJECT_SELF + ","
            + MessagesData.MESSAGE_STATUS_UPDATE_ICON_SELF + "," + MessagesData.MESSAGE_STATUS_ADD_PARTICIPANT_SELF + ","
            + MessagesData.MESSAGE_STATUS_REMOVE_PARTICIPANT_SELF;

    /**
     * Held as the application context where there is one, so the repository outlives any screen
     * that created it; used for contact lookups.
     */
    private final Context mContext;
    /**
     * Resolver for every query, insert, update and delete here except applyBatch, which uses the
     * resolver of the context passed to it.
     */
    private final ContentResolver mContentResolver;

    public MessagesRepositoryInterface(Context context) {
        // Falls back to the given context when it has no application context, so mContext is never
        // null for a non-null argument.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mContentResolver = mContext.getContentResolver();
    }

    /** One row of the threads table. */
    public static class ThreadData {
        /**
         * The thread's _id read as a long and turned to text; getThreadIdFor* methods parse it
         * back with Long.parseLong.
         */
        public String threadId;
        public String threadIcon;
        public int threadType;
        public String sessionId;
        /**
         * Filled from the threads' participants column, not a separate uri column.
         */
        public String remoteUri;
        public String threadSubject;
        public String resUrl;
        /**
         * True for any non-zero value of the closed flag; closeConversation writes 1 and
         * openClosedConversation writes 0.
         */
        public boolean isClosed;
        public String conversationId;
        public String lineId;

        @Override
        public String toString() {
            return "ThreadData{threadId=" + threadId + ", threadType=" + threadType + ", sessionId=" + sessionId
                    + ", remoteUri=" + remoteUri + ", threadSubject=" + threadSubject + ", resUrl=" + resUrl
                    + ", isClosed=" + isClosed + ", conversationId=" + conversationId + "}";
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Uri messagesUri(boolean includeDeleted) {
        // With includeDeleted the include-deleted query parameter is appended as "true"; otherwise
        // the plain uri goes out and the provider's own handling of deleted rows applies.
        return includeDeleted ? MessagesCommon.CONTENT_URI.buildUpon()
                .appendQueryParameter(MessagesCommon.INCLUDE_DELETED_MESSAGES_QUERY_PARAMETER, "true").build()
                : MessagesCommon.CONTENT_URI;
    }

    /**
     * Turns each value into selection text with String.valueOf; a null becomes the four letters
     * "null", which matches only rows holding that text and never SQL NULL.
     */
    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = String.valueOf(values[i]);
        }
        return out;
    }

    /**
     * Builds the `?` list for an IN clause, for example n = 3 gives "?,?,?" and n = 0 gives "",
     * which is why callers check for an empty list before building "IN (...)".
     */
    private static String placeholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * Values come out in the collection's iteration order, which must match the order of the `?`
     * marks placeholders produced for it.
     */
    private static String[] listArgs(Collection<?> values) {
        String[] out = new String[values.size()];
        int i = 0;
        for (Object v : values) {
            out[i++] = String.valueOf(v);
        }
        return out;
    }

    /**
     * The items of a come first, then those of b; callers pass the fixed arguments first because
     * their `?` marks come first in the selection.
     */
    private static String[] concat(String[] a, String[] b) {
        String[] out = new String[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * Any provider exception becomes a logged null; callers test for null, and try-with-resources
     * skips close on a null cursor, so a failed query reads as no rows.
     */
    private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String order) {
        try {
            return mContentResolver.query(uri, projection, selection, selectionArgs, order);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "query " + uri + " failed: " + e);
            return null;
        }
    }

    /**
     * Returns 0 on failure, so callers cannot tell a failed update from one that matched no row.
     */
    private int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            return mContentResolver.update(uri, values, selection, selectionArgs);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "update " + uri + " failed: " + e);
            return 0;
        }
    }

    /**
     * Same contract as update: a failed delete is logged and counted as 0 rows.
     */
    private int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return mContentResolver.delete(uri, selection, selectionArgs);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "delete " + uri + " failed: " + e);
            return 0;
        }
    }

    /**
     * Maps every row of the cursor in the given order; a failed query yields an empty list, never
     * null.
     */
    private ArrayList<MessagesData> queryMessages(boolean includeDeleted, String selection, String[] selectionArgs,
                                                  String order) {
        ArrayList<MessagesData> list = new ArrayList<>();
        try (Cursor c = query(messagesUri(includeDeleted), null, selection, selectionArgs, order)) {
            while (c != null && c.moveToNext()) {
                list.add(getMessagesDataFromCursor(c));
            }
        }
        return list;
    }

    private MessagesData firstMessage(boolean includeDeleted, String selection, String[] selectionArgs) {
        // Sorting by _id descending makes the highest row id win when several rows match, for
        // example a message id stored twice; null when nothing matches.
        ArrayList<MessagesData> list = queryMessages(includeDeleted, selection, selectionArgs,
                MessagesCommon._ID + " DESC");
        return list.isEmpty() ? null : list.get(0);
    }

    private int count(Uri uri, String selection, String[] selectionArgs) {
        // Reads a single count(*) column from the first row; 0 when the query fails or returns no
        // row.
        try (Cursor c = query(uri, new String[]{"count(*)"}, selection, selectionArgs, null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private int countMessages(String selection, String[] selectionArgs) {
        // Counts by fetching only the _id column and taking the cursor's row count, through the
        // plain uri, so rows marked deleted are handled however the provider handles that uri by
        // default.
        try (Cursor c = query(MessagesCommon.CONTENT_URI, new String[]{MessagesCommon._ID}, selection,
                selectionArgs, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    private int updateMessages(ContentValues values, String selection, String[] selectionArgs) {
        return update(MessagesCommon.CONTENT_URI, values, selection, selectionArgs);
    }

    private int updateThreads(ContentValues values, String selection, String[] selectionArgs) {
        return update(MessagesThreads.CONTENT_URI, values, selection, selectionArgs);
    }

    private static String str(Cursor c, String column) {
        // getColumnIndex returns -1 for a column the cursor lacks; these three readers then give
        // null or 0 instead of throwing, so partial projections and older tables can still be
        // mapped.
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static int integer(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getInt(i);
    }

    private static long lng(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getLong(i);
    }

    /**
     * The row id, deleted flag and notification and display-report flags are not written here; the
     * provider assigns _id on insert.
     */
    private static ContentValues toValues(MessagesData d) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_REFERENCE_STR, d.mMessageReferenceStr);
        v.put(MessagesCommon.CONVERSATION_ID, d.mConversationId);
        v.put(MessagesCommon.LINE_ID, d.mLineId);
        v.put(MessagesCommon.MESSAGE_ID, d.mMessageId);
        v.put(MessagesCommon.MESSAGE_TYPE, d.mMessageType);
        v.put(MessagesCommon.MESSAGE_STATUS, d.mMessageStatus);
        v.put(MessagesCommon.MESSAGE_ERROR, d.mMessageError);
        v.put(MessagesCommon.MESSAGE_BODY, d.mMessageBody);
        v.put(MessagesCommon.MESSAGE_TIME, d.mMessageTime);
        v.put(MessagesCommon.MESSAGE_SUBJECT, d.mMessageSubject);
        v.put(MessagesCommon.CORRESPONDENT_PHONE_NUMBER, d.mCorrespondentPhoneNumber);
        v.put(MessagesCommon.CORRESPONDENT_NAME, d.mCorrespondentName);
        v.put(MessagesCommon.CORRESPONDENT_STATUS, d.mCorrespondentStatus);
        v.put(MessagesCommon.FILE_NAME, d.mFileName);
        v.put(MessagesCommon.FILE_SIZE, d.mFileSize);
        v.put(MessagesCommon.FILE_TYPE, d.mFileType);
        v.put(MessagesCommon.FILE_THUMB_URI, d.mFileThumbUrl);
        v.put(MessagesCommon.FILE_URI, d.mFileUrl);
        v.put(MessagesCommon.DELIVERY_STATUS, d.mDeliveryStatus);
        v.put(MessagesCommon.READ_STATUS, d.mReadStatus);
        v.put(MessagesCommon.RESOURCE_URL, d.mResourceUrl);
        v.put(MessagesCommon.RETRY_COUNT, d.mRetryCount);
        v.put(MessagesCommon.CONTENT_TYPE, d.mContentType);
        v.put(MessagesCommon.IMAGE_ORIENTATION, d.mOrientation);
        v.put(MessagesCommon.PREVIEW_URL, d.mPreviewUrl);
        v.put(MessagesCommon.META_URL, d.mMetaUrl);
        v.put(MessagesCommon.WEBSITE_URL, d.mWebsiteUrl);
        v.put(MessagesCommon.SITE_NAME, d.mSiteName);
        v.put(MessagesCommon.DESCRIPTION, d.mDescription);
        // A thread id of 0 or -1 leaves thread_id out of the insert entirely, rather than storing
        // a value no thread has.
        if (d.mThreadId > 0) {
            v.put(MessagesCommon.THREAD_ID, d.mThreadId);
        }
        return v;
    }

    private ThreadData threadData(String selection, String[] selectionArgs) {
        // Only the first row is read; with _id descending that is the newest thread when the
        // selection matches several.
        try (Cursor c = query(MessagesThreads.SIMPLE_CONTENT_URI, null, selection, selectionArgs,
                MessagesThreads._ID + " DESC")) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            ThreadData t = new ThreadData();
            // _id is read as a long and stored as text; an absent column would give "0".
            t.threadId = String.valueOf(lng(c, MessagesThreads._ID));
            t.threadIcon = str(c, MessagesThreads.ICON);
            t.threadType = integer(c, MessagesThreads.THREAD_TYPE);
            t.sessionId = str(c, MessagesThreads.THREAD_SESSION_ID);
            t.remoteUri = str(c, MessagesThreads.THREAD_PARTICIPANTS);
            t.threadSubject = str(c, MessagesThreads.SUBJECT);
            t.resUrl = str(c, MessagesThreads.THREAD_RESOURCE_URL);
            t.isClosed = integer(c, MessagesThreads.CONVERSATION_CLOSED) != 0;
            t.conversationId = str(c, MessagesThreads.CONVERSATION_ID);
            t.lineId = str(c, MessagesThreads.LINE_ID);
            return t;
        }
    }

    private long threadIdOfMessage(String selection, String[] selectionArgs) {
        // Searches deleted rows too and returns the thread of the newest matching row; -1 when
        // none matches or the query fails.
        try (Cursor c = query(messagesUri(true), new String[]{MessagesCommon.THREAD_ID}, selection, selectionArgs,
                MessagesCommon._ID + " DESC")) {
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /**
     * Stores one group-chat event row (type OGC notification) in the session's thread and returns
     * its new message id.
     */
    private String createEventMessage(ChatSession session, long threadId, String conversationId, String lineId,
                                      int status, String body, String sender, String resourceUrl) {
        // Each event gets a fresh random UUID as its message id, which is what callers later pass
        // to updateSubjectStatus or updateIconStatus.
        String messageId = UUID.randomUUID().toString();
        // Nulls are turned into empty strings; a null line id falls back to the session's line
        // info, or to "" without a session, the row is stored as already read, and the time is the
        // current clock.
        MessagesData d = new MessagesData("", conversationId == null ? "" : conversationId,
                lineId == null ? (session != null ? session.getLineInfo() : "") : lineId, messageId,
                MessagesData.MESSAGE_TYPE_OGC_NOTIFICATION, status, 0, body == null ? "" : body,
                System.currentTimeMillis(), "", "", sender == null ? "" : sender, "", "", 0, 0, "", "", 0, "",
                session != null ? session.getRemoteUri() : "", MessagesData.READ_STATUS_AS_READ,
                threadId, resourceUrl == null ? "" : resourceUrl, "", "", "", "", "", -1);
        // Set explicitly so toValues sees it; when threadId is -1 (no session) thread_id is left
        // out of the insert.
        d.mThreadId = threadId;
        Uri uri = saveMessageData(d);
        // Returns the new message id only when the insert gave back a row uri; a failed insert
        // yields null.
        return uri == null ? null : messageId;
    }

    private long sessionThreadId(ChatSession session) {
        // -1 when there is no session, which toValues then treats as no thread.
        return session == null ? -1 : session.getThreadId();
    }

    // ---------------------------------------------------------------- messages: read

    /** The message of the cursor's current row. */
    public MessagesData getMessagesDataFromCursor(Cursor c) {
        // Every column is read through the null-safe readers, so a cursor without some column
        // still maps; two constructor arguments are always passed as empty strings.
        MessagesData d = new MessagesData(str(c, MessagesCommon.MESSAGE_REFERENCE_STR),
                str(c, MessagesCommon.CONVERSATION_ID), str(c, MessagesCommon.LINE_ID),
                str(c, MessagesCommon.MESSAGE_ID), integer(c, MessagesCommon.MESSAGE_TYPE),
                integer(c, MessagesCommon.MESSAGE_STATUS), integer(c, MessagesCommon.MESSAGE_ERROR),
                str(c, MessagesCommon.MESSAGE_BODY), lng(c, MessagesCommon.MESSAGE_TIME),
                str(c, MessagesCommon.MESSAGE_SUBJECT), str(c, MessagesCommon.CORRESPONDENT_PHONE_NUMBER),
                str(c, MessagesCommon.CORRESPONDENT_NAME), str(c, MessagesCommon.CORRESPONDENT_STATUS),
                str(c, MessagesCommon.FILE_NAME), lng(c, MessagesCommon.FILE_SIZE),
                integer(c, MessagesCommon.FILE_TYPE), str(c, MessagesCommon.FILE_THUMB_URI),
                str(c, MessagesCommon.FILE_URI), integer(c, MessagesCommon.DELIVERY_STATUS), "", "",
                integer(c, MessagesCommon.READ_STATUS), lng(c, MessagesCommon.THREAD_ID),
                str(c, MessagesCommon.RESOURCE_URL), str(c, MessagesCommon.PREVIEW_URL),
                str(c, MessagesCommon.META_URL), str(c, MessagesCommon.WEBSITE_URL),
                str(c, MessagesCommon.SITE_NAME), str(c, MessagesCommon.DESCRIPTION),
                integer(c, MessagesCommon.IMAGE_ORIENTATION));
        // The row id is read with getInt, so it is held as an int.
        d.id = integer(c, MessagesCommon._ID);
        d.mIsDeleted = integer(c, MessagesCommon.IS_DELETED);
        d.mRetryCount = integer(c, MessagesCommon.RETRY_COUNT);
        // The column index is checked before isNull because isNull needs a valid index; a NULL
        // content_type keeps whatever the constructor set.
        if (c.getColumnIndex(MessagesCommon.CONTENT_TYPE) >= 0 && !c.isNull(c.getColumnIndex(MessagesCommon.CONTENT_TYPE))) {
            d.mContentType = integer(c, MessagesCommon.CONTENT_TYPE);
        }
        return d;
    }

    /** The message of a row read from an older database during migration (same columns). */
    public MessagesData migrateMessagesDataFromCursor(Cursor c) {
        // Reuses the normal mapping, so the old table must use the same column names; any it lacks
        // come back as null or 0.
        return getMessagesDataFromCursor(c);
    }

    public MessagesData getDBMessage(int rowId) {
        // Includes rows marked deleted.
        return firstMessage(true, MessagesCommon._ID + "=?", args(rowId));
    }

    public MessagesData getDBMessage(String messageId, int messageType, String lineId) {
        return getDBMessage(messageId, messageType, lineId, false);
    }

    public MessagesData getDBMessage(String messageId, int messageType, String lineId, boolean includeDeleted) {
        // An empty or null line id drops the line filter, so a message on any line matches; the
        // newest row wins.
        if (TextUtils.isEmpty(lineId)) {
            return firstMessage(includeDeleted, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE
                    + "=?", args(messageId, messageType));
        }
        return firstMessage(includeDeleted, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE
                + "=? AND " + MessagesCommon.LINE_ID + "=?", args(messageId, messageType, lineId));
    }

    /** Row id of the message, or -1. */
    public int getDBMessageId(String messageId) {
        // Includes deleted rows and ignores type and line, so the newest row with that message id
        // gives the answer.
        MessagesData d = firstMessage(true, MessagesCommon.MESSAGE_ID + "=?", args(messageId));
        return d == null ? -1 : d.id;
    }

    /** Row id of the message of this type whose line or reference matches, or -1. */
    public int getDBMessageId(String messageId, int messageType, String lineOrReference) {
        // A non-null value is matched against both line_id and the reference string, so the same
        // text is bound twice; for example "L1" finds a row whose line is L1 or whose reference is
        // L1.
        MessagesData d = lineOrReference == null
                ? firstMessage(true, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE + "=?",
                args(messageId, messageType))
                : firstMessage(true, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE + "=? AND ("
                + MessagesCommon.LINE_ID + "=? OR " + MessagesCommon.MESSAGE_REFERENCE_STR + "=?)",
                args(messageId, messageType, lineOrReference, lineOrReference));
        return d == null ? -1 : d.id;
    }

    /** "_id" and "thread_id" of the newest row stored under this object (resource) url; empty when none. */
    public HashMap<String, Long> getDBMessageIdByObjectId(String objectId) {
        // Keys are the column names _id and thread_id; an empty map means no row, deleted ones
        // included, carries this resource url.
        HashMap<String, Long> map = new HashMap<>();
        MessagesData d = firstMessage(true, MessagesCommon.RESOURCE_URL + "=?", args(objectId));
        if (d != null) {
            map.put(MessagesCommon._ID, (long) d.id);
            map.put(MessagesCommon.THREAD_ID, d.mThreadId);
        }
        return map;
    }

    public MessagesData getDBMessageIdByObjectId(String objectId, boolean includeDeleted) {
        // Unlike the map variant, deleted rows are searched only when asked.
        return firstMessage(includeDeleted, MessagesCommon.RESOURCE_URL + "=?", args(objectId));
    }

    public MessagesData getMessageDataByMessageId(String messageId) {
        // These lookups by message id, row id or reference leave out rows marked deleted and
        // return the newest match or null.
        return firstMessage(false, MessagesCommon.MESSAGE_ID + "=?", args(messageId));
    }

    public MessagesData getMessageDataByMessageId(String messageId, int messageType) {
        return firstMessage(false, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE + "=?",
                args(messageId, messageType));
    }

    public MessagesData getMessageDataByDatabaseId(int rowId) {
        return firstMessage(false, MessagesCommon._ID + "=?", args(rowId));
    }

    public MessagesData getMessageDataByReferenceStr(String reference) {
        return firstMessage(false, MessagesCommon.MESSAGE_REFERENCE_STR + "=?", args(reference));
    }

    /** All parts (rows) stored for one multipart message. */
    public List<MessagesData> imGetMultiPartMessagesDataByMessageId(String messageId, int messageType, String lineId) {
        // Ascending row id returns the parts in the order they were inserted.
        return queryMessages(false, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE + "=? AND "
                + MessagesCommon.LINE_ID + "=?", args(messageId, messageType, lineId), MessagesCommon._ID + " ASC");
    }

    /** Rows of the thread newer than the given row id, as conversation rows. */
    public List<ConversationModel> getMessagesInThread(long threadId, long afterRowId, String lineId) {
        List<ConversationModel> list = new ArrayList<>();
        // The thread's type comes from its conversation row and is 0 when none exists; each row is
        // converted with it.
        ConversationData data = getConversationData(threadId);
        int threadType = data == null ? 0 : data.threadType;
        // Only rows with a row id above afterRowId are read, so a caller can pass the last id it
        // showed to fetch what arrived since, oldest message time first.
        for (MessagesData d : queryMessages(false, MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon._ID + ">?",
                args(threadId, afterRowId), MessagesCommon.MESSAGE_TIME + " ASC")) {
            // A row is skipped only when both line ids are set and differ; for example with lineId
            // "L1", a row on "L2" is dropped while a row with no line is kept.
            if (!TextUtils.isEmpty(lineId) && !TextUtils.isEmpty(d.mLineId) && !lineId.equals(d.mLineId)) {
                continue;
            }
            ConversationModel m = new ConversationModel();
            m.fromMessagesData(d, threadType);
            list.add(m);
        }
        return list;
    }

    public ArrayList<MessagesData> getLastConversationDraft(Long threadId) {
        // Every saved draft of the thread, newest row first; callers wanting only the last take
        // the first item.
        return queryMessages(false, MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.MESSAGE_STATUS + "=?",
                args(threadId, STATUS_DRAFT), MessagesCommon._ID + " DESC");
    }

    public ArrayList<MessagesData> getPendingMessagesInThread(String threadId) {
        // Group event rows are left out even when pending, so only real messages are resent,
        // oldest first.
        return queryMessages(false, MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.MESSAGE_STATUS + "=? AND "
                + MessagesCommon.MESSAGE_TYPE + "<>?", args(threadId, STATUS_PENDING,
                MessagesData.MESSAGE_TYPE_OGC_NOTIFICATION), MessagesCommon.MESSAGE_TIME + " ASC");
    }

    /** The user's group events of the thread whose request failed (to be sent again once the session is up). */
    public ArrayList<MessagesData> getPendingOGCEventsInThread(String threadId) {
        // The self-event statuses are integer constants written into the SQL, so only the thread
        // id is a parameter; message_error is non-zero for requests that failed.
        return queryMessages(false, MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.MESSAGE_STATUS + " IN ("
                + SELF_EVENT_STATUSES + ") AND " + MessagesCommon.MESSAGE_ERROR + "<>0", args(threadId),
                MessagesCommon.MESSAGE_TIME + " ASC");
    }

    /** The selection (no arguments) of outgoing messages still waiting to be sent. */
    public String getPendingMessagesSelectQuery(boolean onRegistrationSuccess) {
        // Values are written into the text because the result is returned as a bare selection with
        // no argument array.
        String pending = MessagesCommon.MESSAGE_STATUS + " = " + STATUS_PENDING;
        if (onRegistrationSuccess) {
            // The parentheses keep the OR inside, so the type test applies to both statuses; with
            // the flag set the result reads "(status = pending OR status = sending-initiated) AND
            // type = outgoing".
            pending = "(" + pending + " OR " + MessagesCommon.MESSAGE_STATUS + " = "
                    + MessagesData.MESSAGE_STATUS_SENDING_INITIATED + ")";
        }
        return pending + " AND " + MessagesCommon.MESSAGE_TYPE + " = " + MessagesData.MESSAGE_TYPE_OUTGOING;
    }

    /** Number of received messages of the thread whose display report is not sent yet. */
    public int getPendingDisplayReportInThread(long threadId) {
        // Counts rows of the thread whose display_report equals DISPLAY_REPORT_SENT and whose read
        // status is read.
        return countMessages(MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.DISPLAY_REPORT + "=? AND "
                + MessagesCommon.READ_STATUS + "=?", args(threadId, MessagesData.DISPLAY_REPORT_SENT,
                MessagesData.READ_STATUS_AS_READ));
    }

    public List<MessagesData> getUnreadMessageInThread(int threadId) {
        // Oldest first, rows marked deleted left out.
        return queryMessages(false, MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.READ_STATUS + "=?",
                args(threadId, MessagesData.READ_STATUS_AS_UNREAD), MessagesCommon.MESSAGE_TIME + " ASC");
    }

    public int getNumberOfUnreadMessagesForThread(long threadId) {
        // Counts through countMessages, so it fetches one _id per unread row of the thread.
        return countMessages(MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.READ_STATUS + "=?",
                args(threadId, MessagesData.READ_STATUS_AS_UNREAD));
    }

    /** Resource (object) urls of the thread's unread messages. */
    public ArrayList<String> getUnreadObjectMessageIds(long threadId) {
        // Rows with no resource url are skipped; the order is whatever the provider returns, as no
        // sort is given.
        ArrayList<String> urls = new ArrayList<>();
        for (MessagesData d : queryMessages(false, MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.READ_STATUS
                + "=?", args(threadId, MessagesData.READ_STATUS_AS_UNREAD), null)) {
            if (!TextUtils.isEmpty(d.mResourceUrl)) {
                urls.add(d.mResourceUrl);
            }
        }
        return urls;
    }

    /** Unread messages on the given lines (all lines when empty). */
    public int getUnreadMessageCountForLines(List<String> lineIds) {
        // Null and empty lists both mean every line, and also avoid building an empty IN clause.
        if (lineIds == null || lineIds.isEmpty()) {
            return countMessages(MessagesCommon.READ_STATUS + "=?", args(MessagesData.READ_STATUS_AS_UNREAD));
        }
        // With lines L1 and L2 this sends "read_status=? AND line_id IN (?,?)" with the unread
        // value first, then L1 and L2.
        return countMessages(MessagesCommon.READ_STATUS + "=? AND " + MessagesCommon.LINE_ID + " IN ("
                + placeholders(lineIds.size()) + ")", concat(args(MessagesData.READ_STATUS_AS_UNREAD), listArgs(lineIds)));
    }

    /** Unseen error messages on the given lines (all lines when empty). */
    public int getErrMsgsCount(List<String> lineIds) {
        // Both error statuses count, and only rows whose err_msg_seen still holds the unread
        // value.
        String sel = MessagesCommon.MESSAGE_STATUS + " IN (?,?) AND " + MessagesCommon.ERR_MSG_SEEN + "=?";
        String[] a = args(MessagesData.MESSAGE_STATUS_SENDING_ERROR, MessagesData.MESSAGE_STATUS_SENDING_FAILURE_ERROR,
                MessagesData.ERR_MSG_UNREAD);
        if (lineIds == null || lineIds.isEmpty()) {
            return countMessages(sel, a);
        }
        return countMessages(sel + " AND " + MessagesCommon.LINE_ID + " IN (" + placeholders(lineIds.size()) + ")",
                concat(a, listArgs(lineIds)));
    }

    public boolean getNotificationShown(String messageId, String lineId) {
        // The first query finds the newest non-deleted row for this message id and line; the
        // second reads its notification flag by row id.
        MessagesData d = firstMessage(false, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.LINE_ID + "=?",
                args(messageId, lineId));
        if (d == null) {
            return false;
        }
        try (Cursor c = query(MessagesCommon.CONTENT_URI, new String[]{MessagesCommon.NOTIFICATION_SHOWN},
                MessagesCommon._ID + "=?", args(d.id), null)) {
            // Only a stored value of exactly 1 counts as shown; a missing row or failed query
            // gives false.
            return c != null && c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    public int getTotalNumberOfMessages() {
        // No selection, so every row the provider's plain message uri returns is counted.
        return countMessages(null, null);
    }

    public int getTotalMediaFilesCount() {
        // Counts the distinct local paths, so several rows sharing one file count once.
        return getMediaFiles().size();
    }

    /** Local paths of the stored media files. */
    public List<String> getMediaFiles() {
        List<String> files = new ArrayList<>();
        // Deleted rows are searched too, so files still kept for them are listed.
        try (Cursor c = query(messagesUri(true), new String[]{MessagesCommon.FILE_URI},
                MessagesCommon.FILE_URI + " IS NOT NULL AND " + MessagesCommon.FILE_URI + "<>''", null, null)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                // Paths starting with "http" in any letter case are remote and skipped, and a
                // repeated path is added once, keeping the first-seen order.
                if (path != null && !path.toLowerCase().startsWith("http") && !files.contains(path)) {
                    files.add(path);
                }
            }
        }
        return files;
    }

    /** The update that points the rows of a moved media file at its new path. */
    public ContentProviderOperation getFileUriUpdateOperation(String oldPath, String newPath) {
        // Null means nothing to do; callers must not add a null operation to the batch.
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return null;
        }
        // Built against the include-deleted uri, so deleted rows that still point at the old path
        // move with the others once the batch is applied.
        return ContentProviderOperation.newUpdate(messagesUri(true))
                .withSelection(MessagesCommon.FILE_URI + "=?", new String[]{oldPath})
                .withValue(MessagesCommon.FILE_URI, newPath).build();
    }

    /** Image messages whose orientation is not known yet (img_orientation -1). */
    public List<ConversationData> getMessageDataByOrientation() {
        List<ConversationData> list = new ArrayList<>();
        // -1 is the marker for an orientation not yet worked out; rows without a local file are
        // left out.
        for (MessagesData d : queryMessages(false, MessagesCommon.IMAGE_ORIENTATION + "=? AND "
                + MessagesCommon.FILE_URI + " IS NOT NULL AND " + MessagesCommon.FILE_URI + "<>''", args(-1), null)) {
            list.add(new ConversationData(d));
        }
        return list;
    }

    /** Content type of a file by its name's extension (MessagesData.CONTENT_TYPE_*). */
    public int getContentType(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return MessagesData.CONTENT_TYPE_UNKNOWN;
        }
        // Spaces become %20 first because getFileExtensionFromUrl gives an empty extension for
        // names with spaces; for example "My Photo.JPG" yields "jpg" after lowercasing, which maps
        // to CONTENT_TYPE_IMAGE_JPG.
        String ext = MimeTypeMap.getFileExtensionFromUrl(fileUrl.replace(" ", "%20")).toLowerCase();
        // "jpeg" and "jpg" map to different constants, and any extension not listed, including an
        // empty one, gives CONTENT_TYPE_UNKNOWN.
        switch (ext) {
            case "png": return MessagesData.CONTENT_TYPE_IMAGE_PNG;
            case "jpeg": return MessagesData.CONTENT_TYPE_IMAGE_JPEG;
            case "jpg": return MessagesData.CONTENT_TYPE_IMAGE_JPG;
            case "gif": return MessagesData.CONTENT_TYPE_IMAGE_GIF;
            case "bmp": return MessagesData.CONTENT_TYPE_IMAGE_BMP;
            case "webp": return MessagesData.CONTENT_TYPE_IMAGE_WEBP;
            case "heic": return MessagesData.CONTENT_TYPE_IMAGE_HEIC;
            case "heif": return MessagesData.CONTENT_TYPE_IMAGE_HEIF;
            case "wbmp": return MessagesData.CONTENT_TYPE_IMAGE_WBMP;
            case "mp4": return MessagesData.CONTENT_TYPE_VIDEO_MP4;
            case "mov": return MessagesData.CONTENT_TYPE_VIDEO_MOV;
            case "3gp": return MessagesData.CONTENT_TYPE_VIDEO_3GP;
            case "3gpp": return MessagesData.CONTENT_TYPE_VIDEO_3GPP;
            case "mkv": return MessagesData.CONTENT_TYPE_VIDEO_MKV;
            case "wmv": return MessagesData.CONTENT_TYPE_VIDEO_WMV;
            case "webm": return MessagesData.CONTENT_TYPE_VIDEO_WEBM;
            case "avi": return MessagesData.CONTENT_TYPE_VIDEO_AVI;
            case "flv": return MessagesData.CONTENT_TYPE_VIDEO_FLV;
            case "mp3": return MessagesData.CONTENT_TYPE_AUDIO_MP3;
            case "m4a": return MessagesData.CONTENT_TYPE_AUDIO_M4A;
            case "amr": return MessagesData.CONTENT_TYPE_AUDIO_AMR;
            case "awb": return MessagesData.CONTENT_TYPE_AUDIO_AWB;
            case "wav": return MessagesData.CONTENT_TYPE_AUDIO_WAV;
            case "wma": return MessagesData.CONTENT_TYPE_AUDIO_WMA;
            case "mpeg": return MessagesData.CONTENT_TYPE_AUDIO_MPEG;
            case "aiff": return MessagesData.CONTENT_TYPE_AUDIO_AIFF;
            case "opus": return MessagesData.CONTENT_TYPE_AUDIO_OPUS;
            case "aac": return MessagesData.CONTENT_TYPE_AUDIO_AAC;
            case "vcs": return MessagesData.CONTENT_TYPE_VCS;
            case "vcf": return MessagesData.CONTENT_TYPE_VCF;
            case "ppt": return MessagesData.CONTENT_TYPE_DOCUMENT_PPT;
            case "pptx": return MessagesData.CONTENT_TYPE_DOCUMENT_PPTX;
            case "xls": return MessagesData.CONTENT_TYPE_DOCUMENT_XLS;
            case "xlsx": return MessagesData.CONTENT_TYPE_DOCUMENT_XLSX;
            case "csv": return MessagesData.CONTENT_TYPE_DOCUMENT_CSV;
            case "doc": return MessagesData.CONTENT_TYPE_DOCUMENT_DOC;
            case "docx": return MessagesData.CONTENT_TYPE_DOCUMENT_DOCX;
            case "pdf": return MessagesData.CONTENT_TYPE_DOCUMENT_PDF;
            case "zip": return MessagesData.CONTENT_TYPE_DOCUMENT_ZIP;
            case "7z": return MessagesData.CONTENT_TYPE_DOCUMENT_7Z;
            case "txt": return MessagesData.CONTENT_TYPE_DOCUMENT_TXT;
            default: return MessagesData.CONTENT_TYPE_UNKNOWN;
        }
    }

    // ---------------------------------------------------------------- messages: write

    public Uri saveMessageData(MessagesData data) {
        // Inserts through the plain message uri with no extra parameters.
        return forceSaveMessageData(data, MessagesCommon.CONTENT_URI);
    }

    /** Inserts through the given uri (which may carry the provider's force parameters). */
    public Uri forceSaveMessageData(MessagesData data, Uri uri) {
        // Returns the new row's uri, or null when the insert throws; callers such as
        // createEventMessage test for null.
        try {
            return mContentResolver.insert(uri, toValues(data));
        } catch (Exception e) {
            FileLogUtils.e(TAG, "saveMessageData failed: " + e);
            return null;
        }
    }

    public ContentProviderResult[] applyBatch(Context context, ArrayList<ContentProviderOperation> operations) {
        try {
            // Runs the whole list against the repository authority through the given context's
            // resolver; any exception is logged and an empty result array is returned.
            return context.getContentResolver().applyBatch(MessagesRepository.AUTHORITY, operations);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "applyBatch failed: " + e);
            return new ContentProviderResult[0];
        }
    }

    public ContentProviderResult[] applyMediaBatch(Context context, ArrayList<ContentProviderOperation> operations) {
        // Same path and error handling as applyBatch.
        return applyBatch(context, operations);
    }

    /** Marks the row deleted, or removes it from the database when deleteFromDb. */
    public int removeMessagesData(int rowId, boolean deleteFromDb) {
        // Whether the row is flagged or removed outright depends only on the uri deleteUri builds.
        return delete(deleteUri(deleteFromDb), MessagesCommon._ID + "=?", args(rowId));
    }

    /** Removes the rows stored under these resource urls. */
    public int removeMessagesData(ArrayList<String> resourceUrls, boolean deleteFromDb) {
        // Returns 0 without a query for a null or empty list, since an empty placeholder list
        // would make "IN ()".
        if (resourceUrls == null || resourceUrls.isEmpty()) {
            return 0;
        }
        return delete(deleteUri(deleteFromDb), MessagesCommon.RESOURCE_URL + " IN (" + placeholders(resourceUrls.size())
                + ")", listArgs(resourceUrls));
    }

    private static Uri deleteUri(boolean deleteFromDb) {
        // The delete-from-db parameter set to "true" tells the provider to remove rows; the plain
        // uri is used otherwise.
        return deleteFromDb ? MessagesCommon.CONTENT_URI.buildUpon()
                .appendQueryParameter(MessagesCommon.DELETE_FROM_DB_QUERY_PARAMETER, "true").build()
                : MessagesCommon.CONTENT_URI;
    }

    public int deleteMessage(long rowId) {
        // Goes through the plain uri, so the provider's default delete applies; the row id is
        // narrowed to an int.
        return removeMessagesData((int) rowId, false);
    }

    public int deletFileByObjectId(String objectId) {
        // Every row carrying this resource url, through the plain delete uri.
        return delete(deleteUri(false), MessagesCommon.RESOURCE_URL + "=?", args(objectId));
    }

    public int deleteDrafts(long threadId) {
        // Drafts are removed from the database outright rather than flagged.
        return delete(deleteUri(true), MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.MESSAGE_STATUS + "=?",
                args(threadId, STATUS_DRAFT));
    }

    public int deleteCreatedGroupMsgsForCGC(long threadId) {
        // Removes both created-group event rows, the user's own and an incoming one, outright.
        return delete(deleteUri(true), MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.MESSAGE_STATUS + " IN (?,?)",
                args(threadId, MessagesData.MESSAGE_STATUS_CREATED_OGC, MessagesData.MESSAGE_STATUS_CREATED_OGC_SELF));
    }

    public int updateMessageIdWithImdnId(int rowId, String imdnId) {
        // Replaces the message id of one row found by row id, after which the message is looked up
        // by its new id.
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_ID, imdnId);
        return updateMessages(v, MessagesCommon._ID + "=?", args(rowId));
    }

    public int updateNewMessageStatus(String messageId, int messageType, String lineId, int status) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_STATUS, status);
        // An empty line id updates every row with this id and type on any line, multipart parts
        // included.
        if (TextUtils.isEmpty(lineId)) {
            return updateMessages(v, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE + "=?",
                    args(messageId, messageType));
        }
        return updateMessages(v, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE + "=? AND "
                + MessagesCommon.LINE_ID + "=?", args(messageId, messageType, lineId));
    }

    public int updateMessagestatus(int rowId, int status) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_STATUS, status);
        // Changes exactly the row with this id, whatever its type or line.
        return updateMessages(v, MessagesCommon._ID + "=?", args(rowId));
    }

    public int updateMessageStatusByThreadId(long threadId, int status) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_STATUS, status);
        // Every row of the thread gets the status, whatever it held before.
        return updateMessages(v, MessagesCommon.THREAD_ID + "=?", args(threadId));
    }

    public int updateMessageStatusByOldStatus(long threadId, int oldStatus, int newStatus) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_STATUS, newStatus);
        // Only rows still at oldStatus change, so rows that moved on meanwhile are left alone;
        // returns how many changed.
        return updateMessages(v, MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.MESSAGE_STATUS + "=?",
                args(threadId, oldStatus));
    }

    public int updateMessageSendingStatusByThreadId(long threadId, int fromStatus, int toStatus) {
        // Same as updateMessageStatusByOldStatus.
        return updateMessageStatusByOldStatus(threadId, fromStatus, toStatus);
    }

    /** Outgoing messages still marked as being sent become sending errors (e.g. after a restart). */
    public int updateMessageSendingError() {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_STATUS, MessagesData.MESSAGE_STATUS_SENDING_ERROR);
        // Both outgoing text and outgoing file rows count; rows of any thread are changed.
        return updateMessages(v, MessagesCommon.MESSAGE_STATUS + "=? AND " + MessagesCommon.MESSAGE_TYPE + " IN (?,?)",
                args(MessagesData.MESSAGE_STATUS_SENDING_INITIATED, MessagesData.MESSAGE_TYPE_OUTGOING,
                        MessagesData.MESSAGE_TYPE_FILE_OUTGOING));
    }

    /** Pending messages of the thread older than a day become sending errors; the observer gets their count. */
    public void markOldMessagesAsFailed(final String threadId, Observer<Integer> observer) {
        // Runs on the io scheduler when subscribed, and the cutoff is taken at that moment; the
        // observer gets one count, then completion, on that io thread.
        Observable.fromCallable(() -> {
            ContentValues v = new ContentValues();
            v.put(MessagesCommon.MESSAGE_STATUS, MessagesData.MESSAGE_STATUS_SENDING_ERROR);
            // The cutoff is now minus 86,400,000 ms; for example now = 1,000,000,000,000 gives
            // 999,913,600,000, so pending rows strictly older fail and later ones stay pending.
            return updateMessages(v, MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.MESSAGE_STATUS + "=? AND "
                    + MessagesCommon.MESSAGE_TIME + "<?", args(threadId, STATUS_PENDING,
                    System.currentTimeMillis() - 24L * 60 * 60 * 1000));
        }).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public int updateMessageErrorCode(long rowId, int errorCode) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_ERROR, errorCode);
        // Row-id updates like this one, updateRetryCount and updateReadStatus change at most the
        // one row.
        return updateMessages(v, MessagesCommon._ID + "=?", args(rowId));
    }

    public int updateRetryCount(int rowId, int retryCount) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.RETRY_COUNT, retryCount);
        return updateMessages(v, MessagesCommon._ID + "=?", args(rowId));
    }

    public int updateReadStatus(int rowId, int readStatus, String lineId) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.READ_STATUS, readStatus);
        return updateMessages(v, MessagesCommon._ID + "=?", args(rowId));
    }

    public int updateMessageBodyByMessageId(String messageId, String body) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_BODY, body);
        // Matches every row with this message id, whatever its type or line.
        return updateMessages(v, MessagesCommon.MESSAGE_ID + "=?", args(messageId));
    }

    public int updateMessageSubjectByMessageId(String messageId, String subject) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_SUBJECT, subject);
        // As with the body update, every row with the message id gets the subject.
        return updateMessages(v, MessagesCommon.MESSAGE_ID + "=?", args(messageId));
    }

    public int updateStickerContentType(String messageId, String lineId) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.CONTENT_TYPE, MessagesData.CONTENT_TYPE_IMAGE_STICKER);
        // Both message id and line must match exactly; a null line id binds as the text "null".
        return updateMessages(v, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.LINE_ID + "=?",
                args(messageId, lineId));
    }

    /** Sets the resource (object) url of the message with this id and type. */
    public int updateResourceUrl(String messageId, String resourceUrl, int messageType) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.RESOURCE_URL, resourceUrl);
        // Every row with this id and type on any line gets the url.
        return updateMessages(v, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE + "=?",
                args(messageId, messageType));
    }

    /** Sets up to four columns (name, value pairs; a null name is skipped) of the message; type -1 matches any. */
    public int updateDownloadedFileInfo(String messageId, int messageType, String key1, String value1, String key2,
                                        String value2, String key3, String value3, String sizeKey, long size) {
        ContentValues v = new ContentValues();
        // Each key is a column name chosen by the caller; a null key leaves that column untouched.
        if (key1 != null) v.put(key1, value1);
        if (key2 != null) v.put(key2, value2);
        if (key3 != null) v.put(key3, value3);
        if (sizeKey != null) v.put(sizeKey, size);
        // Only the second pair sets the content type, and only when it names the file uri; for
        // example key2 = file uri with "/x/clip.mp4" also stores CONTENT_TYPE_VIDEO_MP4.
        if (key2 != null && MessagesCommon.FILE_URI.equals(key2) && value2 != null) {
            v.put(MessagesCommon.CONTENT_TYPE, getContentType(value2));
        }
        // -1 drops the type filter, so every row with this message id is updated.
        if (messageType == -1) {
            return updateMessages(v, MessagesCommon.MESSAGE_ID + "=?", args(messageId));
        }
        return updateMessages(v, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE + "=?",
                args(messageId, messageType));
    }

    public int updateImageOrientation(String messageId, int orientation, String lineId) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.IMAGE_ORIENTATION, orientation);
        // Only a null line id drops the line filter; an empty string matches just rows whose line
        // is empty.
        if (lineId == null) {
            return updateMessages(v, MessagesCommon.MESSAGE_ID + "=?", args(messageId));
        }
        return updateMessages(v, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.LINE_ID + "=?",
                args(messageId, lineId));
    }

    /** Reads the image's EXIF orientation and stores portrait/landscape for the message; emits the rows updated. */
    public Observable<Integer> saveImageOrientation(final String fileUrl, final String messageId) {
        // Cold: nothing runs until subscribed, and no scheduler is set here, so the work runs on
        // the subscriber's thread unless it adds one.
        return Observable.fromCallable(() -> {
            // Portrait is the default and is still written when the EXIF read fails or gives no
            // dimensions.
            int orientation = MessagesData.IMAGE_PORTRAIT;
            try {
                ExifInterface exif = new ExifInterface(fileUrl);
                int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int w = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int h = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                // A 90° or 270° rotation swaps the axes, so height is compared with width instead;
                // for example 4000×3000 is landscape when normal but portrait with ROTATE_90.
                boolean rotated = o == ExifInterface.ORIENTATION_ROTATE_90 || o == ExifInterface.ORIENTATION_ROTATE_270;
                if ((rotated ? h > w : w > h)) {
                    orientation = MessagesData.IMAGE_LANDSCAPE;
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "saveImageOrientation " + fileUrl + ": " + e);
            }
            // The null line id updates every row with this message id.
            return updateImageOrientation(messageId, orientation, null);
        });
    }

    public int updateNotificationShown(List<MessagesData> messages) {
        int n = 0;
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.NOTIFICATION_SHOWN, 1);
        // One update per message by row id; the total is the number of rows changed.
        for (MessagesData d : messages) {
            n += updateMessages(v, MessagesCommon._ID + "=?", args(d.id));
        }
        return n;
    }

    /** The notification of a thread (its id is the thread id) was dismissed: its messages count as notified. */
    public int updateNotificationDismissed(int threadId) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.NOTIFICATION_SHOWN, 1);
        // Marks every row of the thread, read or not.
        return updateMessages(v, MessagesCommon.THREAD_ID + "=?", args(threadId));
    }

    /** Sets whether the display (read) report of the message is sent. */
    public int updateDisplayNotificationReport(String messageId, String lineId, boolean sent) {
        ContentValues v = new ContentValues();
        // Writes the success or failed value; rows are matched by message id and line.
        v.put(MessagesCommon.DISPLAY_REPORT, sent ? MessagesData.DISPLAY_REPORT_SENT_SUCCESS
                : MessagesData.DISPLAY_REPORT_SENT_FAILED);
        return updateMessages(v, MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.LINE_ID + "=?",
                args(messageId, lineId));
    }

    /** As updateDisplayNotificationReport, for a message found by its store (resource) url. */
    public int updateDisplayNotificationReportMStore(String resourceUrl, String lineId, boolean sent) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.DISPLAY_REPORT, sent ? MessagesData.DISPLAY_REPORT_SENT_SUCCESS
                : MessagesData.DISPLAY_REPORT_SENT_FAILED);
        // Found by resource url and line instead of message id.
        return updateMessages(v, MessagesCommon.RESOURCE_URL + "=? AND " + MessagesCommon.LINE_ID + "=?",
                args(resourceUrl, lineId));
    }

    public int updateThreadIdInDb(long oldThreadId, long newThreadId) {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.THREAD_ID, newThreadId);
        // Moves every row of the old thread to the new one; the thread rows themselves are not
        // touched.
        return updateMessages(v, MessagesCommon.THREAD_ID + "=?", args(oldThreadId));
    }

    /** Fills content_type of the rows stored before the column existed. */
    public void populateContentTypeField() {
        // Deleted rows are included in both the query and the update, so every row with a NULL
        // content_type gets a value.
        for (MessagesData d : queryMessages(true, MessagesCommon.CONTENT_TYPE + " IS NULL", null, null)) {
            ContentValues v = new ContentValues();
            // Rows without a file count as plain text; the others get the type of their file
            // name's extension.
            v.put(MessagesCommon.CONTENT_TYPE, TextUtils.isEmpty(d.mFileUrl)
                    ? MessagesData.CONTENT_TYPE_TEXT_PLAIN : getContentType(d.mFileUrl));
            update(messagesUri(true), v, MessagesCommon._ID + "=?", args(d.id));
        }
    }

    /** Recipients that got (delivered) and read (displayed) the message. */
    public void storeDeliveryAndDisplayReportedRecipients(ArrayList<String> delivered, ArrayList<String> read,
                                                          int messageId, Long threadId) {
        // One timestamp is taken for the whole call, so every receipt stored by it has the same
        // time.
        long now = System.currentTimeMillis();
        if (delivered != null) {
            for (String recipient : delivered) {
                storeReceipt(recipient, messageId, threadId, RecipientReceipts.DELIVERED, RecipientReceipts.DELIVERED_TIME, now);
            }
        }
        if (read != null) {
            for (String recipient : read) {
                storeReceipt(recipient, messageId, threadId, RecipientReceipts.READ, RecipientReceipts.READ_TIME, now);
            }
        }
    }

    /**
     * Update-then-insert: the flag and its time are set on an existing receipt for this message
     * and recipient, and only when none changed is a new row inserted.
     */
    private void storeReceipt(String recipient, int messageId, Long threadId, String flag, String timeColumn, long now) {
        ContentValues v = new ContentValues();
        v.put(flag, 1);
        v.put(timeColumn, now);
        if (update(RecipientReceipts.CONTENT_URI, v, RecipientReceipts.MESSAGE_ID + "=? AND "
                + RecipientReceipts.RECIPIENT_NUMBER + "=?", args(messageId, recipient)) == 0) {
            // The new row also needs its keys; a null thread id is stored as -1, and the other
            // flag is left to the provider's default.
            v.put(RecipientReceipts.MESSAGE_ID, messageId);
            v.put(RecipientReceipts.RECIPIENT_NUMBER, recipient);
            v.put(RecipientReceipts.THREAD_ID, threadId == null ? -1 : threadId);
            try {
                mContentResolver.insert(RecipientReceipts.CONTENT_URI, v);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "storeReceipt failed: " + e);
            }
        }
    }

    /**
     * Recipients that have read (displayed) the message, from its read receipts. The provider joins
     * threads and messages to the receipts (the backup variant, without presence, gives one row per
     * receipt), so the receipt columns are named with their table.
     */
    public ArrayList<String> getDisplayReportedRecipients(int messageId, long threadId) {
        // Only rows whose read flag is 1 count; the message id and thread id must both match.
        ArrayList<String> recipients = new ArrayList<>();
        String t = RecipientReceipts.RECIPIENT_RECEIPT_TABLE + ".";
        try (Cursor c = query(RecipientReceipts.CONTENT_URI.buildUpon()
                        .appendQueryParameter("backUp_messages_query_parameter", "true").build(),
                new String[]{RecipientReceipts.RECIPIENT_NUMBER},
                t + RecipientReceipts.MESSAGE_ID + "=? AND " + t + RecipientReceipts.THREAD_ID + "=? AND "
                        + t + RecipientReceipts.READ + "=?", args(messageId, threadId, 1), null)) {
            while (c != null && c.moveToNext()) {
                recipients.add(c.getString(0));
            }
        }
        return recipients;
    }

    /** Stores a link preview (title, description, image, site) on the message row; returns the rows updated. */
    public int updatePreviewData(int rowId, com.valsaro.digits.messages.util.urlpreview.HtmlContent content) {
        // The image goes to the preview column and the page url to the website column; the row is
        // found by row id.
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.PREVIEW_URL, content.getImage());
        v.put(MessagesCommon.META_URL, content.getMetaUrl());
        v.put(MessagesCommon.WEBSITE_URL, content.getUrl());
        v.put(MessagesCommon.SITE_NAME, content.getSiteName());
        v.put(MessagesCommon.DESCRIPTION, content.getDescription());
        return updateMessages(v, MessagesCommon._ID + "=?", args(rowId));
    }

    // ---------------------------------------------------------------- read / error flags

    public int markMessagesAsReadForConversation(long threadId) {
        // Only rows still unread change, so the count returned is how many turned read.
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.READ_STATUS, MessagesData.READ_STATUS_AS_READ);
        return updateMessages(v, MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.READ_STATUS + "=?",
                args(threadId, MessagesData.READ_STATUS_AS_UNREAD));
    }

    public int markMessagesAsReadForThread(ArrayList<String> threadIds) {
        int n = 0;
        // Each id is parsed with Long.parseLong; a non-numeric id throws and stops the loop,
        // leaving earlier threads already marked.
        for (String id : threadIds) {
            n += markMessagesAsReadForConversation(Long.parseLong(id));
        }
        return n;
    }

    /** Error messages of the thread from the given time on count as unseen again. */
    public int updateErrMsgsUnread(long threadId, long errorTimestamp) {
        // The time bound is inclusive, and only rows with either error status are flagged unseen
        // again.
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.ERR_MSG_SEEN, MessagesData.ERR_MSG_UNREAD);
        return updateMessages(v, MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.MESSAGE_TIME + ">=? AND "
                + MessagesCommon.MESSAGE_STATUS + " IN (?,?)", args(threadId, errorTimestamp,
                MessagesData.MESSAGE_STATUS_SENDING_ERROR, MessagesData.MESSAGE_STATUS_SENDING_FAILURE_ERROR));
    }

    public int updateErrMsgsRead(long threadId) {
        ContentValues v = new ContentValues();
        // Every row of the thread is marked seen, not only error rows.
        v.put(MessagesCommon.ERR_MSG_SEEN, MessagesData.ERR_MSG_SEEN);
        return updateMessages(v, MessagesCommon.THREAD_ID + "=?", args(threadId));
    }

    public int updateAllErrMsgsSeen() {
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.ERR_MSG_SEEN, MessagesData.ERR_MSG_SEEN);
        // Flips every unseen row on every thread.
        return updateMessages(v, MessagesCommon.ERR_MSG_SEEN + "=?", args(MessagesData.ERR_MSG_UNREAD));
    }

    /** Recounts threads.unread_messages_count from the messages (used by the provider's upgrade). */
    public void updateUnreadMessagesCountForThread(SQLiteDatabase db) {
        // Runs straight on the database handle, bypassing the resolver; the correlated subquery
        // gives each thread the count of its non-deleted unread rows, 0 when there are none.
        db.execSQL("UPDATE " + MessagesThreads.THREADS_TABLE + " SET " + MessagesThreads.UNREAD_MESSAGES_COUNT
                + " = (SELECT count(*) FROM common WHERE common.thread_id = " + MessagesThreads.THREADS_TABLE
                + "._id AND common.read_status = ? AND common.is_deleted = 0)",
                new Object[]{MessagesData.READ_STATUS_AS_UNREAD});
    }

    // ---------------------------------------------------------------- threads / conversations

    public ThreadData getThreadDataForThreadId(String threadId) {
        // This and the lookups by session id or conversation id return the newest thread row that
        // matches, or null.
        return threadData(MessagesThreads._ID + "=?", args(threadId));
    }

    public ThreadData getThreadDataForSessionId(String sessionId) {
        return threadData(MessagesThreads.THREAD_SESSION_ID + "=?", args(sessionId));
    }

    public ThreadData getThreadDataForConversationId(String conversationId, String lineId) {
        return threadData(MessagesThreads.CONVERSATION_ID + "=? AND " + MessagesThreads.LINE_ID + "=?",
                args(conversationId, lineId));
    }

    /**
     * Null when the thread does not exist.
     */
    public String getSessionIdForThread(long threadId) {
        ThreadData t = getThreadDataForThreadId(String.valueOf(threadId));
        return t == null ? null : t.sessionId;
    }

    public String getConversationId(long threadId) {
        ThreadData t = getThreadDataForThreadId(String.valueOf(threadId));
        return t == null ? null : t.conversationId;
    }

    public long getThreadIdForConversation(String conversationId, String lineId) {
        ThreadData t = getThreadDataForConversationId(conversationId, lineId);
        // -1 when the thread is missing; otherwise the text id is parsed back to a long.
        return t == null ? -1 : Long.parseLong(t.threadId);
    }

    /** The one-to-one thread of the participant(s) on the line, or -1. */
    public long getThreadIdForParticipants(String participants, String lineId) {
        // The participants column must equal the given text exactly.
        ThreadData t = threadData(MessagesThreads.THREAD_PARTICIPANTS + "=? AND " + MessagesThreads.LINE_ID + "=?",
                args(participants, lineId));
        return t == null ? -1 : Long.parseLong(t.threadId);
    }

    public long getThreadIdForMessageId(int rowId) {
        // Searches deleted rows too; -1 when the row is missing.
        return threadIdOfMessage(MessagesCommon._ID + "=?", args(rowId));
    }

    public long getThreadIdForStoreMessageId(String messageId, String lineId) {
        // A null line id drops the line filter; an empty string does not.
        if (lineId == null) {
            return threadIdOfMessage(MessagesCommon.MESSAGE_ID + "=?", args(messageId));
        }
        return threadIdOfMessage(MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.LINE_ID + "=?",
                args(messageId, lineId));
    }

    public long getThreadIdForStoreMessageId(String messageId, int messageType, String lineId) {
        if (lineId == null) {
            return threadIdOfMessage(MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE + "=?",
                    args(messageId, messageType));
        }
        return threadIdOfMessage(MessagesCommon.MESSAGE_ID + "=? AND " + MessagesCommon.MESSAGE_TYPE + "=? AND "
                + MessagesCommon.LINE_ID + "=?", args(messageId, messageType, lineId));
    }

    /** The thread's conversation row (with its newest message), or null. */
    public ConversationData getConversationData(long threadId) {
        // The conversation view row is tried first, as it carries the newest message.
        try (Cursor c = query(ConversationsView.CONTENT_URI, null, ConversationsView.THREAD_ID + "=?", args(threadId),
                null)) {
            if (c != null && c.moveToFirst()) {
                ConversationData data = new ConversationData();
                data.bind(c);
                return data;
            }
        }
        // When the view gives no row, the plain thread row is used and only thread fields are
        // filled; message fields keep their defaults.
        ThreadData t = getThreadDataForThreadId(String.valueOf(threadId));
        if (t == null) {
            return null;
        }
        ConversationData data = new ConversationData();
        data.threadId = Long.parseLong(t.threadId);
        data.conversationId = t.conversationId;
        data.lineId = t.lineId;
        data.subject = t.threadSubject;
        data.correspondentNumber = t.remoteUri;
        data.threadType = t.threadType;
        data.sessionId = t.sessionId;
        data.mThreadResourceUrl = t.resUrl;
        data.isClosed = t.isClosed;
        return data;
    }

    /**
     * One page of conversations, newest first: those on the lines (all when null) whose newest
     * message is older than the timestamp (0: no bound), less the threads already listed, matching
     * the selection (searched through the filter uri when search).
     */
    public List<ConversationData> getListOfConversations(List<String> lineIds, long timestamp, List<?> excludeThreadIds,
                                                         int limit, String selection, boolean search) {
        // The caller's selection is put in as raw SQL inside parentheses, so an OR in it cannot
        // escape the ANDs added after it; no selection becomes 1=1.
        StringBuilder sel = new StringBuilder(TextUtils.isEmpty(selection) ? "1=1" : "(" + selection + ")");
        List<String> a = new ArrayList<>();
        if (lineIds != null && !lineIds.isEmpty()) {
            // Each clause appends its arguments right after adding its `?` marks, so their order
            // matches.
            sel.append(" AND threads.").append(MessagesThreads.LINE_ID).append(" IN (")
                    .append(placeholders(lineIds.size())).append(")");
            a.addAll(lineIds);
        }
        // A timestamp of 0 or less adds no bound; for paging, callers pass the time of the last
        // conversation shown.
        if (timestamp > 0) {
            sel.append(" AND message_time < ?");
            a.add(String.valueOf(timestamp));
        }
        // Excluded thread ids also go in as parameters; with lines [L1], time 500 and excluded [7,
        // 9], the arguments are L1, "500", "7", "9".
        if (excludeThreadIds != null && !excludeThreadIds.isEmpty()) {
            sel.append(" AND threads._id NOT IN (").append(placeholders(excludeThreadIds.size())).append(")");
            a.addAll(java.util.Arrays.asList(listArgs(excludeThreadIds)));
        }
        List<ConversationData> list = new ArrayList<>();
        // A search uses the view's filter uri, which applies its own matching; otherwise the plain
        // view.
        Uri uri = search ? ConversationsView.CONTENT_FILTER_URI : ConversationsView.CONTENT_URI;
        // The LIMIT rides on the sort order string, which only works if the provider places that
        // string in its SQL as given; Math.max turns a limit of 0 or less into 1.
        try (Cursor c = query(uri, null, sel.toString(), a.toArray(new String[0]),
                "message_time DESC LIMIT " + Math.max(limit, 1))) {
            while (c != null && c.moveToNext()) {
                ConversationData data = new ConversationData();
                data.bind(c);
                list.add(data);
            }
        }
        return list;
    }

    /** Conversations with unread messages on the lines (all when null), newest first. */
    public List<ConversationData> getListOfUnreadThreads(List<String> lineIds, String selection) {
        // Uses the thread's stored unread count, not a count of messages, so it relies on that
        // column being current.
        String sel = (TextUtils.isEmpty(selection) ? "1=1" : "(" + selection + ")") + " AND threads."
                + MessagesThreads.UNREAD_MESSAGES_COUNT + " > 0";
        String[] a = new String[0];
        if (lineIds != null && !lineIds.isEmpty()) {
            sel += " AND threads." + MessagesThreads.LINE_ID + " IN (" + placeholders(lineIds.size()) + ")";
            a = listArgs(lineIds);
        }
        List<ConversationData> list = new ArrayList<>();
        // No limit: every matching conversation is returned, newest first.
        try (Cursor c = query(ConversationsView.CONTENT_URI, null, sel, a, "message_time DESC")) {
            while (c != null && c.moveToNext()) {
                ConversationData data = new ConversationData();
                data.bind(c);
                list.add(data);
            }
        }
        return list;
    }

    public int deleteConversation(String threadId) {
        // The thread's messages are removed from the database first, then the thread row; only the
        // thread count is returned.
        delete(deleteUri(true), MessagesCommon.THREAD_ID + "=?", args(threadId));
        return delete(MessagesThreads.CONTENT_URI, MessagesThreads._ID + "=?", args(threadId));
    }

    public int bulkDeleteThread(Context context, List<String> threadIds) {
        int n = 0;
        // The count is of thread rows removed.
        for (String id : threadIds) {
            n += deleteConversation(id);
        }
        return n;
    }

    public int deleteAllConversations() {
        // Every message is removed outright before every thread row; the result counts thread
        // rows.
        delete(deleteUri(true), null, null);
        return delete(MessagesThreads.CONTENT_URI, null, null);
    }

    /** Empties the whole messages database. */
    public void deleteDbContents() {
        // Goes through the provider's delete-db uri with no selection.
        delete(MessagesCommon.DELETEDB_CONTENT_URI, null, null);
    }

    public int closeConversation(long threadId) {
        ContentValues v = new ContentValues();
        // Only the flag changes; the thread's messages are not touched.
        v.put(MessagesThreads.CONVERSATION_CLOSED, 1);
        return updateThreads(v, MessagesThreads._ID + "=?", args(threadId));
    }

    public int openClosedConversation(long threadId) {
        ContentValues v = new ContentValues();
        v.put(MessagesThreads.CONVERSATION_CLOSED, 0);
        return updateThreads(v, MessagesThreads._ID + "=?", args(threadId));
    }

    public int updateThreadType(long threadId, int threadType) {
        ContentValues v = new ContentValues();
        // Changes the type for this thread only.
        v.put(MessagesThreads.THREAD_TYPE, threadType);
        return updateThreads(v, MessagesThreads._ID + "=?", args(threadId));
    }

    public int updateSubjectForThread(long threadId, String subject) {
        ContentValues v = new ContentValues();
        v.put(MessagesThreads.SUBJECT, subject);
        return updateThreads(v, MessagesThreads._ID + "=?", args(threadId));
    }

    /** Sets the session id of the thread with this conversation id on the line. */
    public int updateSessionIdForThread(String conversationId, String lineId, String sessionId) {
        ContentValues v = new ContentValues();
        // Only threads with both this conversation id and this line get the session id.
        v.put(MessagesThreads.THREAD_SESSION_ID, sessionId);
        return updateThreads(v, MessagesThreads.CONVERSATION_ID + "=? AND " + MessagesThreads.LINE_ID + "=?",
                args(conversationId, lineId));
    }

    /** Replaces a session id of the threads by a new one. */
    public int updateSessionId(String oldSessionId, String newSessionId) {
        ContentValues v = new ContentValues();
        // Every thread holding the old session id gets the new one.
        v.put(MessagesThreads.THREAD_SESSION_ID, newSessionId);
        return updateThreads(v, MessagesThreads.THREAD_SESSION_ID + "=?", args(oldSessionId));
    }

    /** Session id, resource url and participants of the conversation's thread (participants when given). */
    public int updateSessionInfoForThread(String conversationId, String lineId, String sessionId, String resourceUrl,
                                          ArrayList<GroupChatParticipant> participants, boolean isGroup) {
        ContentValues v = new ContentValues();
        // A null session id or resource url is stored as NULL.
        v.put(MessagesThreads.THREAD_SESSION_ID, sessionId);
        v.put(MessagesThreads.THREAD_RESOURCE_URL, resourceUrl);
        // The returned count is only that of this thread update.
        int n = updateThreads(v, MessagesThreads.CONVERSATION_ID + "=? AND " + MessagesThreads.LINE_ID + "=?",
                args(conversationId, lineId));
        // Participants are written only for groups with a list whose thread is found; participant
        // writes are not counted.
        if (participants != null && isGroup) {
            long threadId = getThreadIdForConversation(conversationId, lineId);
            if (threadId > 0) {
                updateThreadParticipants(threadId, lineId, resourceUrl, participants);
            }
        }
        return n;
    }

    /** Stores the participant list of a group thread (one relation row per participant, by number). */
    public void updateThreadParticipants(long threadId, String lineId, String resourceUrl,
                                         ArrayList<GroupChatParticipant> participants) {
        StringBuilder numbers = new StringBuilder();
        // Participants without a number are skipped and get no relation row.
        for (GroupChatParticipant p : participants) {
            if (TextUtils.isEmpty(p.getNumber())) {
                continue;
            }
            // Numbers are joined by commas in list order, so numbers A and B give "A,B".
            if (numbers.length() > 0) numbers.append(',');
            numbers.append(p.getNumber());
            ContentValues v = new ContentValues();
            v.put(ConversationParticipantRelation.THREAD_ID, threadId);
            v.put(ConversationParticipantRelation.PARTICIPANT, p.getNumber());
            v.put(ConversationParticipantRelation.STATUS, p.getStatus());
            v.put(ConversationParticipantRelation.RESOURCE_URL, p.getResourceUrl());
            // The role is written only when known, leaving any provider default otherwise.
            if (p.getRole() != null) v.put(ConversationParticipantRelation.ROLE, p.getRole());
            try {
                // A failed insert is logged and the loop goes on; that number still appears in the
                // joined text.
                mContentResolver.insert(ConversationParticipantRelation.CONTENT_URI, v);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "updateThreadParticipants failed: " + e);
            }
        }
        ContentValues t = new ContentValues();
        t.put(MessagesThreads.THREAD_PARTICIPANTS, numbers.toString());
        // The resource url is changed only when one is given; the participants column is written
        // each time.
        if (resourceUrl != null) t.put(MessagesThreads.THREAD_RESOURCE_URL, resourceUrl);
        updateThreads(t, MessagesThreads._ID + "=?", args(threadId));
    }

    private String participantRole(long threadId, String number) {
        try (Cursor c = query(ConversationParticipantRelation.CONTENT_URI, new String[]{ConversationParticipantRelation.ROLE},
                ConversationParticipantRelation.THREAD_ID + "=? AND " + ConversationParticipantRelation.PARTICIPANT + "=?",
                args(threadId, number), null)) {
            // Role of the first matching relation row, or null when the participant has none.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public boolean getIsAdmin(long threadId, String number) {
        // A null role counts as not admin, since the constant is compared to it.
        return ConversationParticipantRelation.ROLE_ADMIN.equals(participantRole(threadId, number));
    }

    public int setAdmin(String number, long threadId) {
        ContentValues v = new ContentValues();
        v.put(ConversationParticipantRelation.ROLE, ConversationParticipantRelation.ROLE_ADMIN);
        // Only updates an existing relation row; a participant without one is not added, and 0 is
        // returned.
        return update(ConversationParticipantRelation.CONTENT_URI, v, ConversationParticipantRelation.THREAD_ID
                + "=? AND " + ConversationParticipantRelation.PARTICIPANT + "=?", args(threadId, number));
    }

    // ---------------------------------------------------------------- group chat events

    public String createGroupChat(ChatSession session, String lineId, String conversationId, String resourceUrl) {
        // The user's own group creation: no body, the line id as sender, and -1 thread when there
        // is no session.
        return createEventMessage(session, sessionThreadId(session), conversationId, lineId,
                MessagesData.MESSAGE_STATUS_CREATED_OGC_SELF, "", lineId, resourceUrl);
    }

    public String createIncomingGroupChat(ChatSession session, String originator, String conversationId,
                                          String resourceUrl) {
        // The originator is both body and sender; the line id is taken from the session.
        return createEventMessage(session, sessionThreadId(session), conversationId, null,
                MessagesData.MESSAGE_STATUS_CREATED_OGC, originator, originator, resourceUrl);
    }

    public String createGSOObject(ChatSession session, String lineId, String conversationId, String resourceUrl) {
        // Same as createGroupChat but stored with the GSO object status.
        return createEventMessage(session, sessionThreadId(session), conversationId, lineId,
                MessagesData.MESSAGE_STATUS_GSO_OBJECT, "", lineId, resourceUrl);
    }

    public String createAddedParticipant(GroupChatSession session, String participant, String sender, String sessionId) {
        // The session must not be null, as its thread id is read directly to find the conversation
        // id.
        return createEventMessage(session, sessionThreadId(session), getConversationId(session.getThreadId()), null,
                MessagesData.MESSAGE_STATUS_ADDED_PARTICIPANT, participant, sender, "");
    }

    public String createRemovedParticipant(GroupChatSession session, String participant, String sender, String sessionId) {
        // As createAddedParticipant, with the removed status; the removed participant is the body.
        return createEventMessage(session, sessionThreadId(session), getConversationId(session.getThreadId()), null,
                MessagesData.MESSAGE_STATUS_REMOVED_PARTICIPANT, participant, sender, "");
    }

    public String createLeaveChat(GroupChatSession session, String conversationId, String sessionId, String sender) {
        // Records a leave event with no body and the given sender.
        return createEventMessage(session, sessionThreadId(session), conversationId, null,
                MessagesData.MESSAGE_STATUS_LEAVE_CHAT, "", sender, "");
    }

    public String changeSubjectForConversation(GroupChatSession session, long threadId, String subject, String sender,
                                               String resourceUrl, long time) {
        // The thread subject changes first, so it stays changed even when the event insert fails;
        // the event time is the current clock.
        updateSubjectForThread(threadId, subject);
        return createEventMessage(session, threadId, getConversationId(session.getThreadId()), null,
                MessagesData.MESSAGE_STATUS_UPDATE_SUBJECT, subject, sender, resourceUrl);
    }

    public String updateSubjectForConversation(GroupChatSession session, long threadId, String subject) {
        // A self-made subject change: its status is among the self-event statuses, so if
        // updateSubjectStatus later sets message_error 1, getPendingOGCEventsInThread returns it.
        updateSubjectForThread(threadId, subject);
        return createEventMessage(session, threadId, getConversationId(session.getThreadId()), null,
                MessagesData.MESSAGE_STATUS_UPDATE_SUBJECT_SELF, subject, session.getLineInfo(), "");
    }

    public String changeIconForConversation(ChatSession session, String conversationId, long threadId, String icon,
                                            String sender, String resourceUrl) {
        // The icon is stored on the thread before the event, which carries the icon value as its
        // body.
        setThreadIcon(threadId, icon);
        return createEventMessage(session, threadId, conversationId, null,
                MessagesData.MESSAGE_STATUS_UPDATE_ICON, icon, sender, resourceUrl);
    }

    public String changeHTTPIconForConversation(GroupChatSession session, long threadId, String icon, String sender,
                                                String resourceUrl) {
        // Same as changeIconForConversation, except the conversation id comes from the session's
        // thread.
        setThreadIcon(threadId, icon);
        return createEventMessage(session, threadId, getConversationId(session.getThreadId()), null,
                MessagesData.MESSAGE_STATUS_UPDATE_ICON, icon, sender, resourceUrl);
    }

    public String updateIconForConversation(GroupChatSession session, long threadId, String icon) {
        // The self icon event is among the self-event statuses, so a failure recorded by
        // updateIconStatus makes it pending.
        setThreadIcon(threadId, icon);
        return createEventMessage(session, threadId, getConversationId(session.getThreadId()), null,
                MessagesData.MESSAGE_STATUS_UPDATE_ICON_SELF, icon, session.getLineInfo(), "");
    }

    public String removeIconForConversation(GroupChatSession session, long threadId) {
        // Setting the icon to null clears it on the thread; the event has an empty body.
        setThreadIcon(threadId, null);
        return createEventMessage(session, threadId, getConversationId(session.getThreadId()), null,
                MessagesData.MESSAGE_STATUS_REMOVE_ICON_SELF, "", session.getLineInfo(), "");
    }

    public String createRemovedIconForConversation(GroupChatSession session, long threadId, String sender,
                                                   String sessionId) {
        // Clears the icon for a removal made by another sender.
        setThreadIcon(threadId, null);
        return createEventMessage(session, threadId, getConversationId(session.getThreadId()), null,
                MessagesData.MESSAGE_STATUS_REMOVE_ICON, "", sender, "");
    }

    public String updateSetChatAdminForConversation(GroupChatSession session, long threadId, String admin) {
        // The role is set first; setAdmin only changes an existing relation row, and the event is
        // stored either way.
        setAdmin(admin, threadId);
        return createEventMessage(session, threadId, getConversationId(session.getThreadId()), null,
                MessagesData.MESSAGE_STATUS_MAKE_ADMIN, admin, session.getLineInfo(), "");
    }

    private int setThreadIcon(long threadId, String icon) {
        ContentValues v = new ContentValues();
        // A null icon stores NULL in the thread's icon column.
        v.put(MessagesThreads.ICON, icon);
        return updateThreads(v, MessagesThreads._ID + "=?", args(threadId));
    }

    /** Records the result of a subject change request: a failed one stays pending (message_error 1). */
    public int updateSubjectStatus(String messageId, boolean success, String reason) {
        return updateEventStatus(messageId, success, reason);
    }

    /** Records the result of an icon change request: a failed one stays pending (message_error 1). */
    public int updateIconStatus(String messageId, boolean success, String reason) {
        return updateEventStatus(messageId, success, reason);
    }

    /**
     * The reason is only logged; message_error becomes 0 on success or 1 on failure for every row
     * with this message id.
     */
    private int updateEventStatus(String messageId, boolean success, String reason) {
        FileLogUtils.d(TAG, "updateEventStatus " + messageId + " success " + success + " reason " + reason);
        ContentValues v = new ContentValues();
        v.put(MessagesCommon.MESSAGE_ERROR, success ? 0 : 1);
        return updateMessages(v, MessagesCommon.MESSAGE_ID + "=?", args(messageId));
    }

    /** Drops the thread's pending add-participant requests. */
    public int removeAddParticipantReq(long threadId) {
        // Only notification-type rows with the add-participant-self status go, removed from the
        // database outright.
        return delete(deleteUri(true), MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.MESSAGE_STATUS + "=? AND "
                + MessagesCommon.MESSAGE_TYPE + "=?", args(threadId, MessagesData.MESSAGE_STATUS_ADD_PARTICIPANT_SELF,
                MessagesData.MESSAGE_TYPE_OGC_NOTIFICATION));
    }

    /** Drops the thread's pending remove-participant requests. */
    public int removeRemoveParticipantReq(long threadId) {
        // As removeAddParticipantReq, for remove-participant requests.
        return delete(deleteUri(true), MessagesCommon.THREAD_ID + "=? AND " + MessagesCommon.MESSAGE_STATUS + "=? AND "
                + MessagesCommon.MESSAGE_TYPE + "=?", args(threadId, MessagesData.MESSAGE_STATUS_REMOVE_PARTICIPANT_SELF,
                MessagesData.MESSAGE_TYPE_OGC_NOTIFICATION));
    }

    // ---------------------------------------------------------------- presence

    public int getContactType(String uri) {
        // Contact type of the first presence row for this uri; 0 when none is stored.
        try (Cursor c = query(Presence.CONTENT_URI, new String[]{Presence.CONTACT_TYPE}, Presence.URI + "=?",
                args(uri), null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public int updateCapabilityInDb(CapabilityModel capability) {
        // Only an existing presence row keyed by the number changes; nothing is inserted when none
        // exists.
        ContentValues v = new ContentValues();
        v.put(Presence.CAPABILITY_CHECK_TIMESTAMP, capability.getTimestamp());
        v.put(Presence.CHAT_CAPABILITY_STATUS, capability.getCapabilityStatus());
        return update(Presence.CONTENT_URI, v, Presence.URI + "=?", args(capability.getNumber()));
    }

    /** Refreshes the names and photos of the stored recipients from the device contacts. */
    public void updateContactsInDb() {
        try (Cursor c = query(Presence.CONTENT_URI, new String[]{Presence._ID, Presence.URI}, null, null, null)) {
            // Each stored uri is looked up in the device contacts on the calling thread, one
            // update per row.
            while (c != null && c.moveToNext()) {
                com.valsaro.digits.contacts.contact_search.Contact contact =
                        com.valsaro.digits.contacts.contact_search.ContactSearch.getContactFromNumber(mContext, c.getString(1));
                ContentValues v = new ContentValues();
                // When no contact matches, the name and photo are cleared to NULL.
                v.put(Presence.NAME, contact == null ? null : contact.getName());
                v.put(Presence.PHOTO, contact == null ? null : contact.getPhotoThumbnail());
                update(Presence.CONTENT_URI, v, Presence._ID + "=?", args(c.getLong(0)));
            }
        }
    }

    /** Recipients with a device contact get contact type 1, the others 0 (chatbots keep theirs). */
    public void updateContactTypeForExistingContacts() {
        try (Cursor c = query(Presence.CONTENT_URI, new String[]{Presence._ID, Presence.URI, Presence.CONTACT_TYPE},
                null, null, null)) {
            while (c != null && c.moveToNext()) {
                // Chatbot rows are skipped and keep their stored type.
                if (c.getInt(2) == Presence.CONTACT_TYPE_CHATBOT) {
                    continue;
                }
                boolean known = com.valsaro.digits.contacts.contact_search.ContactSearch
                        .getContactFromNumber(mContext, c.getString(1)) != null;
                ContentValues v = new ContentValues();
                // 1 when a device contact exists for the number, 0 otherwise, written row by row.
                v.put(Presence.CONTACT_TYPE, known ? 1 : 0);
                update(Presence.CONTENT_URI, v, Presence._ID + "=?", args(c.getLong(0)));
            }
        }
    }
}
