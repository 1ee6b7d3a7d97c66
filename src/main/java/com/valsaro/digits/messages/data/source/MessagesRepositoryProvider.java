/*
 * Serves the messaging SQLite database through an Android ContentProvider. A static block maps
 * each URI path to a match code, and query, insert, update and delete pick tables, joins and
 * projection maps by that code. Messages live in common and belong to threads. A thread is found
 * by its conversation id, or by a sorted list of presence row ids together with a line id, and
 * conversation_participant links each thread to its presence rows, marking the line's own row as
 * is_self. Inserting a message resolves or creates the presence rows and the thread before writing
 * the message row; SQL triggers on common then recompute the thread's total, unread and
 * error-timestamp columns. The nested helper creates the schema, steps through upgrades one
 * version at a time and starts several backfills on an RxJava io thread. Most writes then call
 * notifyChange on the touched URI, and some also on the conversations-view or media URIs.
 */
package com.valsaro.digits.messages.data.source;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Every request opens the database through mOpenHelper, and the write methods call
 * ContentResolver.notifyChange so that cursors registered in query() learn that their data
 * changed.
 */
public class MessagesRepositoryProvider extends ContentProvider {
    private static final String TAG = "MessagesRepositoryProv";
    private static final String THREADS_TABLE_NAME = "threads";
    protected static final String RECIPIENT_READ_RECEIPT_TABLE_NAME = "recipients_read_receipts";
    private static final String COMMON_TABLE_NAME = "common";
    /**
     * The alias under which query() joins common in the conversations view, so map entries written
     * as message.<column> resolve against the single joined message row.
     */
    private static final String COMMON_TABLE_NAME_ALIAS = "message";

    /**
     * Match codes that messagesRepositoryUriMatcher returns for the paths registered in the static
     * block; each of query, insert, update, delete and getType switches on them and throws
     * IllegalArgumentException for a code it does not handle.
     */
    private static final int COMMON_MESSAGES_DATA = 1;
    private static final int CONVERSATIONS_VIEW = 2;
    private static final int THREADS = 3;
    private static final int COMMON_DELETED_MESSAGES = 4;
    private static final int RECIPIENT_READ_RECEIPT = 6;
    private static final int DELETE_DB = 7;
    private static final int CONVERSATION_PARTICIPANT = 8;
    private static final int UPDATE_CONVERSATION_PARTICIPANT = 9;
    private static final int PRESENCE = 10;
    private static final int SIMPLE_THREADS = 11;
    private static final int CONVERSATION_META_DATA = 12;
    private static final int PRESENCE_UPDATE = 13;
    private static final int CONVERSATIONS_VIEW_FILTER = 14;

    public static final String DATABASE_NAME = "messages_repository.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, whose loop runs the step for every
     * version from the stored one up to one below this value.
     */
    private static final int DATABASE_VERSION = 48;

    private static final String AUTHORITY = "com.valsaro.digits.provider.MessagesRepository";

    /**
     * With NO_MATCH as the root code, match() returns -1 for any path not registered below, and
     * that value reaches the default branch of each switch.
     */
    private static final UriMatcher messagesRepositoryUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Created in onCreate and shared by all provider calls, which get a readable or writable
     * database from it on each request.
     */
    private MessagesRepositoryDatabaseHelper mOpenHelper;
    /**
     * In each projection map the keys are the column names a caller may request and the values are
     * the SQL expressions put in their place. The backup variants are chosen when the URI carries
     * backUp_messages_query_parameter.
     */
    private static HashMap<String, String> sCommonProjectionMap;
    private static HashMap<String, String> sCommonBackUpProjectionMap;
    private static HashMap<String, String> sConversationsViewProjectionMap;
    private static HashMap<String, String> sThreadsProjectionMap;
    private static HashMap<String, String> sThreadsBackUpProjectionMap;
    private static HashMap<String, String> sThreadsSimpleProjectionMap;
    private static HashMap<String, String> sRecipientReceiptsProjectionMap;
    private static HashMap<String, String> sRecipientBackUpReceiptsProjectionMap;
    /**
     * Installs three triggers on common that set threads.unread_messages_count to the number of
     * distinct message_id values with is_deleted 0, message_status 5 and message_type neither 1
     * nor 3. Each trigger is dropped first, so a call during an upgrade replaces any earlier body.
     * The insert trigger recounts new.thread_id, while the update and delete triggers recount
     * old.thread_id. Example: two rows sharing one message_id, both with status 5, count as 1.
     */
    public static void updateUnreadMessagesTrigger(SQLiteDatabase db){
        FileLogUtils.d(TAG, "UpdateUnreadMessagesTrigger");
        db.execSQL("DROP TRIGGER if exists update_unread_message_counts_after_insert");
        db.execSQL("CREATE TRIGGER if not exists update_unread_message_counts_after_insert " +
                " AFTER INSERT " +
                " ON[common] " +
                " for each row " +
                " BEGIN " +
                "  update threads set unread_messages_count= (SELECT count(DISTINCT message_id) from common WHERE (thread_id= new.thread_id AND is_deleted = 0 AND message_status = 5 AND message_type NOT IN (1,3))) where _id = new.thread_id;" +
                " END; ");

        db.execSQL("DROP TRIGGER if exists update_unread_message_counts_after_update");
        db.execSQL("CREATE TRIGGER if not exists update_unread_message_counts_after_update " +
                " AFTER UPDATE " +
                " ON[common] " +
                " for each row " +
                " BEGIN " +
                "  update threads set unread_messages_count= (SELECT count(DISTINCT message_id) from common WHERE (thread_id= old.thread_id AND is_deleted = 0 AND message_status = 5 AND message_type NOT IN (1,3))) where _id = old.thread_id;" +
                " END; ");

        db.execSQL("DROP TRIGGER if exists update_unread_message_counts_after_delete");
        db.execSQL("CREATE TRIGGER if not exists update_unread_message_counts_after_delete " +
                " AFTER DELETE " +
                " ON[common] " +
                " for each row " +
                " BEGIN " +
                "  update threads set unread_messages_count= (SELECT count(DISTINCT message_id) from common WHERE (thread_id= old.thread_id AND is_deleted = 0 AND message_status = 5 AND message_type NOT IN (1,3))) where _id = old.thread_id;" +
                " END; ");
    }

    /**
     * Installs the triggers that keep threads.total_messages_count equal to the count of the
     * thread's rows with is_deleted 0 and message_type other than 3. These triggers are not
     * dropped first, so with 'if not exists' an existing trigger of the same name keeps its body.
     * A soft delete sets is_deleted to 1, which fires the update trigger and lowers the count;
     * query() leaves threads with a count of 0 out of both conversation lists.
     */
    public static void UpdateTotalMessagesTrigger(SQLiteDatabase db){

        db.execSQL("CREATE TRIGGER if not exists update_message_counts_after_insert " +
                " AFTER INSERT " +
                " ON[common] " +
                " for each row " +
                " BEGIN " +
                "  update threads set total_messages_count=(SELECT count(*) from common WHERE (thread_id= new.thread_id " +
                " AND message_type != 3 AND is_deleted = 0)) where _id = new.thread_id;" +
                " END; ");

        db.execSQL("CREATE TRIGGER if not exists update_message_counts_after_update " +
                " AFTER UPDATE " +
                " ON[common] " +
                " for each row " +
                " BEGIN " +
                "  update threads set total_messages_count=(SELECT count(*) from common WHERE (thread_id= old.thread_id AND message_type != 3 AND is_deleted = 0)) where _id = old.thread_id;" +
                " END; ");

        db.execSQL("CREATE TRIGGER if not exists update_message_counts_after_delete " +
                " AFTER DELETE " +
                " ON[common] " +
                " for each row " +
                " BEGIN " +
                "  update threads set total_messages_count=(SELECT count(*) from common WHERE (thread_id= old.thread_id AND message_type != 3 AND is_deleted = 0)) where _id = old.thread_id;" +
                " END; ");
    }


    /**
     * Keeps threads.error_message_timestamp at the earliest message_time among the thread's
     * non-deleted rows with message_status 8. The update trigger fires only when the new row has
     * type 1 and status 8, 1 or 2, so a change from status 8 to 1 or 2 also causes a recount. When
     * no status-8 row remains, the scalar subquery yields NULL and the column is set to NULL
     * rather than 0.
     */
    public static void updateErrorMessagesTrigger(SQLiteDatabase db){

        // Only the update trigger is dropped before it is created; the delete trigger below keeps
        // any definition that already exists.
        db.execSQL("DROP TRIGGER if exists update_error_message_after_update");
        db.execSQL("CREATE TRIGGER if not exists update_error_message_after_update " +
                " AFTER UPDATE " +
                " ON[common] " +
                " for each row " +
                " WHEN (new.message_status = 8 OR new.message_status = 1 OR new.message_status = 2) AND new.message_type = 1" +
                " BEGIN " +
                "  update threads set error_message_timestamp= (SELECT message_time from common WHERE (thread_id= old.thread_id " +
                " AND message_status = 8 AND is_deleted = 0) "
                + "order by message_time ASC limit 1) where _id = old.thread_id;" +
                " END; ");

        // Fires only when the removed row was a type-1 message with status 8, the only case in
        // which the earliest error time can change on a delete.
        db.execSQL("CREATE TRIGGER if not exists update_error_message_after_delete " +
                " AFTER DELETE " +
                " ON[common] " +
                " for each row " +
                " WHEN old.message_status = 8 AND old.message_type = 1" +
                " BEGIN " +
                "  update threads set error_message_timestamp= (SELECT message_time from common WHERE (thread_id= old.thread_id " +
                " AND message_status = 8 AND is_deleted = 0) "
                + "order by message_time ASC limit 1) where _id = old.thread_id;" +
                " END; ");
    }

    static {
        // Registers each path under AUTHORITY with its match code; more paths are added further
        // down, next to their projection maps. UriMatcher matches whole paths, so 'common/deleted'
        // and 'conversation_participant/updateParticipants' get codes of their own, separate from
        // their parent paths.
        messagesRepositoryUriMatcher.addURI(AUTHORITY, COMMON_TABLE_NAME,
                COMMON_MESSAGES_DATA);
        messagesRepositoryUriMatcher.addURI(AUTHORITY, COMMON_TABLE_NAME + "/deleted",
                COMMON_DELETED_MESSAGES);
        messagesRepositoryUriMatcher.addURI(AUTHORITY, "delete",
                DELETE_DB);
        messagesRepositoryUriMatcher.addURI(AUTHORITY,
                "conversation_participant", CONVERSATION_PARTICIPANT);
        messagesRepositoryUriMatcher.addURI(AUTHORITY,
                "conversation_participant/updateParticipants", UPDATE_CONVERSATION_PARTICIPANT);
        messagesRepositoryUriMatcher.addURI(AUTHORITY,
                "presence", PRESENCE);
        messagesRepositoryUriMatcher.addURI(AUTHORITY,
                "presence/update", PRESENCE_UPDATE);
        messagesRepositoryUriMatcher.addURI(AUTHORITY,
                "conversation", CONVERSATION_META_DATA);

        //common
        sCommonProjectionMap = new HashMap<String, String>();
        // An identity map for plain reads of common. When a caller requests a column missing from
        // the map, SQLiteQueryBuilder rejects the projection, and query() then returns null.
        sCommonProjectionMap.put("_id", "_id");
        sCommonProjectionMap.put("message_reference", "message_reference");
        sCommonProjectionMap.put("message_reference_str", "message_reference_str");
        sCommonProjectionMap.put("conversation_id", "conversation_id");
        sCommonProjectionMap.put("line_id", "line_id");
        sCommonProjectionMap.put("message_id", "message_id");
        sCommonProjectionMap.put("message_type", "message_type");
        sCommonProjectionMap.put("message_status", "message_status");
        sCommonProjectionMap.put("message_error", "message_error");
        sCommonProjectionMap.put("message_body", "message_body");
        sCommonProjectionMap.put("err_msg_seen", "err_msg_seen");
        sCommonProjectionMap.put("notif_shown", "notif_shown");
        sCommonProjectionMap.put("message_time", "message_time");
        sCommonProjectionMap.put("message_subject", "message_subject");
        sCommonProjectionMap.put("correspondent_phone_number", "correspondent_phone_number");
        sCommonProjectionMap.put("correspondent_name", "correspondent_name");
        sCommonProjectionMap.put("conversation_closed", "conversation_closed");
        sCommonProjectionMap.put("conversation_session_uri", "conversation_session_uri");
        sCommonProjectionMap.put("correspondent_status", "correspondent_status");
        sCommonProjectionMap.put("file_name", "file_name");
        sCommonProjectionMap.put("file_size", "file_size");
        sCommonProjectionMap.put("file_type", "file_type");
        sCommonProjectionMap.put("file_thumb_uri", "file_thumb_uri");
        sCommonProjectionMap.put("file_uri", "file_uri");
        sCommonProjectionMap.put("display_time", "display_time");
        sCommonProjectionMap.put("read_status", "read_status");
        sCommonProjectionMap.put("delivery_status", "delivery_status");
        sCommonProjectionMap.put("thread_id", "thread_id");
        sCommonProjectionMap.put("display_report", "display_report");
        sCommonProjectionMap.put("is_deleted", "is_deleted");
        sCommonProjectionMap.put("resource_url", "resource_url");
        sCommonProjectionMap.put("preview_url", "preview_url");
        sCommonProjectionMap.put("meta_url", "meta_url");
        sCommonProjectionMap.put("site_name", "site_name");
        sCommonProjectionMap.put("website_url", "website_url");
        sCommonProjectionMap.put("description", "description");
        sCommonProjectionMap.put("retry_count", "retry_count");
        sCommonProjectionMap.put("img_orientation", "img_orientation");
        sCommonProjectionMap.put("content_type", "content_type");

        // Starts from a copy of the plain map, adds three backup keys and drops the link-preview,
        // retry and orientation keys, so a backup read cannot ask for those fields.
        sCommonBackUpProjectionMap = new HashMap<String, String>();
        sCommonBackUpProjectionMap.putAll(sCommonProjectionMap);
        sCommonBackUpProjectionMap.put("mstore_direction", "mstore_direction");
        sCommonBackUpProjectionMap.put("pns_object_Url", "pns_object_Url");
        sCommonBackUpProjectionMap.put("delivery_report", "delivery_report");
        sCommonBackUpProjectionMap.put("content_type", "content_type");
        sCommonBackUpProjectionMap.remove("preview_url");
        sCommonBackUpProjectionMap.remove("meta_url");
        sCommonBackUpProjectionMap.remove("site_name");
        sCommonBackUpProjectionMap.remove("website_url");
        sCommonBackUpProjectionMap.remove("description");
        sCommonBackUpProjectionMap.remove("retry_count");
        sCommonBackUpProjectionMap.remove("img_orientation");


        //conversationsview
        sConversationsViewProjectionMap = new HashMap<String, String>();
        // Used by both conversation-list paths. _id is qualified with threads because threads,
        // presence and common each have an _id column. The count(*) and GROUP_CONCAT entries
        // depend on query() grouping by threads._id.
        sConversationsViewProjectionMap.put("_id", "threads._id");
        sConversationsViewProjectionMap.put("conversation_id", "message.conversation_id as conversation_id");
        sConversationsViewProjectionMap.put("line_id", "message.line_id as line_id");
        sConversationsViewProjectionMap.put("message_count", "count(*) as message_count");
        sConversationsViewProjectionMap.put("message_max_id", "(message._id) as message_max_id");
        sConversationsViewProjectionMap.put("conversation_subject", "threads.subject as conversation_subject");
        sConversationsViewProjectionMap.put("conversation_icon", "threads.icon as conversation_icon");
        sConversationsViewProjectionMap.put("conversation_closed", "threads.conversation_closed");
        sConversationsViewProjectionMap.put("message.message_status", "message.message_status");
        sConversationsViewProjectionMap.put("message.message_type", "message.message_type");
        // A later put with the same key replaces this entry in the HashMap, so message_body and
        // thread_id end up mapped to their unqualified column names below.
        sConversationsViewProjectionMap.put("message_body", "message.message_body");
        sConversationsViewProjectionMap.put("thread_id", "message.thread_id");
        // Keyed by the qualified name. A caller that asks for message.message_time gets max() over
        // the group, while plain message_time maps to the unaggregated column further down.
        sConversationsViewProjectionMap.put("message.message_time", "max(message.message_time) as message_time");
        sConversationsViewProjectionMap.put("message_reference", "message_reference");
        sConversationsViewProjectionMap.put("message_reference_str", "message_reference_str");
        sConversationsViewProjectionMap.put("message_type", "message_type");
        sConversationsViewProjectionMap.put("message_status", "message_status");
        sConversationsViewProjectionMap.put("message_error", "message_error");
        sConversationsViewProjectionMap.put("message_body", "message_body");
        sConversationsViewProjectionMap.put("err_msg_seen", "err_msg_seen");
        sConversationsViewProjectionMap.put("message_time", "message_time");
        sConversationsViewProjectionMap.put("message_subject", "message_subject");
        sConversationsViewProjectionMap.put("correspondent_phone_number", "correspondent_phone_number");
        sConversationsViewProjectionMap.put("correspondent_name", "correspondent_name");
        sConversationsViewProjectionMap.put("display_report", "display_report");
        sConversationsViewProjectionMap.put("conversation_session_uri", "conversation_session_uri");
        sConversationsViewProjectionMap.put("correspondent_status", "correspondent_status");
        sConversationsViewProjectionMap.put("file_name", "file_name");
        sConversationsViewProjectionMap.put("file_size", "file_size");
        sConversationsViewProjectionMap.put("file_type", "file_type");
        sConversationsViewProjectionMap.put("file_thumb_uri", "file_thumb_uri");
        sConversationsViewProjectionMap.put("file_uri", "file_uri");
        sConversationsViewProjectionMap.put("display_time", "display_time");
        sConversationsViewProjectionMap.put("delivery_status", "delivery_status");
        sConversationsViewProjectionMap.put("read_status", "read_status");
        sConversationsViewProjectionMap.put("is_deleted", "is_deleted");
        sConversationsViewProjectionMap.put("thread_id", "thread_id");
        sConversationsViewProjectionMap.put("message_id", "message_id");
        sConversationsViewProjectionMap.put("resource_url", "resource_url");

        // These thread columns are left unqualified; they resolve against threads because none of
        // the other joined tables defines them.
        sConversationsViewProjectionMap.put("total_messages_count", "total_messages_count");
        sConversationsViewProjectionMap.put("unread_messages_count", "unread_messages_count");
        sConversationsViewProjectionMap.put("thread_resource_url", "thread_resource_url");
        sConversationsViewProjectionMap.put("thread_session_id", "thread_session_id");
        sConversationsViewProjectionMap.put("thread_type", "thread_type");
        sConversationsViewProjectionMap.put("error_message_timestamp", "error_message_timestamp");
        sConversationsViewProjectionMap.put("preview_url", "preview_url");
        sConversationsViewProjectionMap.put("site_name", "site_name");
        sConversationsViewProjectionMap.put("website_url", "website_url");
        sConversationsViewProjectionMap.put("meta_url", "meta_url");
        sConversationsViewProjectionMap.put("description", "description");
        sConversationsViewProjectionMap.put("retry_count", "retry_count");
        sConversationsViewProjectionMap.put("img_orientation", "img_orientation");
        sConversationsViewProjectionMap.put("content_type", "content_type");
        // Built from the presence join: GROUP_CONCAT joins a thread's distinct values with commas,
        // and the result is NULL when the left join finds no participant.
        sConversationsViewProjectionMap.put("conversation_correspondent_number",
                "GROUP_CONCAT(DISTINCT presence.uri) AS conversation_correspondent_number");
        sConversationsViewProjectionMap.put("conversation_correspondent_name",
                "GROUP_CONCAT(DISTINCT presence.recipient_contact_name) AS conversation_correspondent_name");
        sConversationsViewProjectionMap.put("conversation_correspondent_photo",
                "GROUP_CONCAT(DISTINCT presence.recipient_contact_photo) AS conversation_correspondent_photo");

        // Both conversation-list paths share sConversationsViewProjectionMap, but query() gives
        // them different joins and filters.
        messagesRepositoryUriMatcher.addURI(AUTHORITY,
                "conversationsview", CONVERSATIONS_VIEW);
        messagesRepositoryUriMatcher.addURI(AUTHORITY,
                "conversationsview/filter", CONVERSATIONS_VIEW_FILTER);

        // For the joined thread reads: the participant columns come from the presence join through
        // GROUP_CONCAT rather than from the stored thread_participants column, so every path using
        // this map groups by threads._id.
        sThreadsProjectionMap = new HashMap<String, String>();
        sThreadsProjectionMap.put("_id", "threads._id");
        sThreadsProjectionMap.put("line_id", "line_id");
        sThreadsProjectionMap.put("conversation_id", "conversation_id");
        sThreadsProjectionMap.put("thread_type", "thread_type");
        sThreadsProjectionMap.put("subject", "subject");
        sThreadsProjectionMap.put("icon", "threads.icon");
        sThreadsProjectionMap.put("conversation_closed", "threads.conversation_closed");
        sThreadsProjectionMap.put("thread_participants", "GROUP_CONCAT(DISTINCT presence.uri) AS thread_participants");
        sThreadsProjectionMap.put("thread_participants_names", "GROUP_CONCAT(DISTINCT presence.recipient_contact_name) AS thread_participants_names");
        sThreadsProjectionMap.put("thread_participants_photos", "GROUP_CONCAT(DISTINCT presence.recipient_contact_photo) AS thread_participants_photos");
        sThreadsProjectionMap.put("thread_session_id", "thread_session_id");
        sThreadsProjectionMap.put("thread_resource_url", "thread_resource_url");
        sThreadsProjectionMap.put("total_messages_count", "total_messages_count");
        sThreadsProjectionMap.put("unread_messages_count", "unread_messages_count");
        sThreadsProjectionMap.put("error_message_timestamp", "error_message_timestamp");

        messagesRepositoryUriMatcher.addURI(AUTHORITY, THREADS_TABLE_NAME,
                THREADS);

        // The backup variant reads the stored thread_participants id list instead of the
        // aggregate. It also drops the presence-derived names and photos and three thread columns,
        // so it can be used on plain threads with no join.
        sThreadsBackUpProjectionMap = new HashMap<String, String>();
        sThreadsBackUpProjectionMap.putAll(sThreadsProjectionMap);
        sThreadsBackUpProjectionMap.put("thread_participants", "thread_participants");
        sThreadsBackUpProjectionMap.remove("thread_participants_names");
        sThreadsBackUpProjectionMap.remove("thread_participants_photos");
        sThreadsBackUpProjectionMap.remove("icon");
        sThreadsBackUpProjectionMap.remove("thread_type");
        sThreadsBackUpProjectionMap.remove("conversation_closed");

        // Plain threads columns for SIMPLE_THREADS, which query() runs with no join and no
        // grouping; here thread_participants is the stored, sorted id list.
        sThreadsSimpleProjectionMap = new HashMap<String, String>();
        sThreadsSimpleProjectionMap.put("_id", "_id");
        sThreadsSimpleProjectionMap.put("line_id", "line_id");
        sThreadsSimpleProjectionMap.put("conversation_id", "conversation_id");
        sThreadsSimpleProjectionMap.put("thread_type", "thread_type");
        sThreadsSimpleProjectionMap.put("subject", "subject");
        sThreadsSimpleProjectionMap.put("icon", "threads.icon");
        sThreadsSimpleProjectionMap.put("conversation_closed", "threads.conversation_closed");
        sThreadsSimpleProjectionMap.put("thread_participants", "thread_participants");
        sThreadsSimpleProjectionMap.put("thread_session_id", "thread_session_id");
        sThreadsSimpleProjectionMap.put("thread_resource_url", "thread_resource_url");
        sThreadsSimpleProjectionMap.put("total_messages_count", "total_messages_count");
        sThreadsSimpleProjectionMap.put("unread_messages_count", "unread_messages_count");
        sThreadsSimpleProjectionMap.put("error_message_timestamp", "error_message_timestamp");

        messagesRepositoryUriMatcher.addURI(AUTHORITY,THREADS_TABLE_NAME +"/simple", SIMPLE_THREADS);

        sRecipientReceiptsProjectionMap = new HashMap<String, String>();
        // For the threads-common-receipts join: _id and the message fields are taken from common,
        // the ids from the receipts table, and the participants from the presence join.
        sRecipientReceiptsProjectionMap.put("_id", COMMON_TABLE_NAME + "._id");
        sRecipientReceiptsProjectionMap.put("thread_id", RECIPIENT_READ_RECEIPT_TABLE_NAME + ".thread_id");
        sRecipientReceiptsProjectionMap.put("message_id", RECIPIENT_READ_RECEIPT_TABLE_NAME + ".message_id");
        sRecipientReceiptsProjectionMap.put("recipient_number", "recipient_number");
        sRecipientReceiptsProjectionMap.put("recipient_id", "recipient_id");
        sRecipientReceiptsProjectionMap.put("delivered", "delivered");
        sRecipientReceiptsProjectionMap.put("delivered_time", "delivered_time");
        sRecipientReceiptsProjectionMap.put("read", "read");
        sRecipientReceiptsProjectionMap.put("read_time", "read_time");
        sRecipientReceiptsProjectionMap.put("message_type", COMMON_TABLE_NAME + ".message_type");
        sRecipientReceiptsProjectionMap.put("message_subject", COMMON_TABLE_NAME + ".message_subject");
        sRecipientReceiptsProjectionMap.put("message_time", COMMON_TABLE_NAME + ".message_time");
        sRecipientReceiptsProjectionMap.put("message_body", COMMON_TABLE_NAME + ".message_body");
        sRecipientReceiptsProjectionMap.put("file_name", COMMON_TABLE_NAME + ".file_name");
        sRecipientReceiptsProjectionMap.put("file_type", COMMON_TABLE_NAME + ".file_type");
        sRecipientReceiptsProjectionMap.put("file_uri", COMMON_TABLE_NAME + ".file_uri");
        sRecipientReceiptsProjectionMap.put("line_id", COMMON_TABLE_NAME + ".line_id");
        sRecipientReceiptsProjectionMap.put("thread_participants", "GROUP_CONCAT(DISTINCT presence.uri) AS thread_participants");
        sRecipientReceiptsProjectionMap.put("thread_participants_names", "GROUP_CONCAT(DISTINCT presence.recipient_contact_name) AS thread_participants_names");
        sRecipientReceiptsProjectionMap.put("thread_participants_photos", "GROUP_CONCAT(DISTINCT presence.recipient_contact_photo) AS thread_participants_photos");
        messagesRepositoryUriMatcher.addURI(AUTHORITY,
                RECIPIENT_READ_RECEIPT_TABLE_NAME,
                RECIPIENT_READ_RECEIPT);

        // Swaps the presence aggregate for the stored threads.thread_participants column, to match
        // the backup join in query(), which has no presence table.
        sRecipientBackUpReceiptsProjectionMap = new HashMap<String,String>();
        sRecipientBackUpReceiptsProjectionMap.putAll(sRecipientReceiptsProjectionMap);
        sRecipientBackUpReceiptsProjectionMap.put("thread_participants", "threads.thread_participants AS thread_participants");

    }

    /**
     * Only builds the helper. SQLiteOpenHelper opens or creates the database file on the first
     * getReadableDatabase or getWritableDatabase call, which may also run onCreate or onUpgrade.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new MessagesRepositoryDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Each branch sets the tables, the projection map and any extra filter. The caller's
        // selection is put in parentheses before an AND is added, so an OR inside it cannot escape
        // the added condition. Example: 'a = 1 OR b = 2' becomes '(a = 1 OR b = 2) AND is_deleted
        // = 0'.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String groupBy = null;
        String whereClause = selection;


        switch (messagesRepositoryUriMatcher.match(uri)) {
            case COMMON_MESSAGES_DATA:
                qb.setTables(COMMON_TABLE_NAME);
                // include_deleted_messages_query_parameter=true skips the is_deleted filter
                // entirely. Otherwise get_deleted_messages_query_parameter selects deleted rows
                // (1) or live rows (0), with live rows the default. An absent value, 'false' or
                // '0' all read as false.
                if(!uri.getBooleanQueryParameter("include_deleted_messages_query_parameter",false)){
                    if(uri.getBooleanQueryParameter("get_deleted_messages_query_parameter",false)) {
                        if (TextUtils.isEmpty(selection)) {
                            whereClause = "is_deleted = 1";
                        } else {
                            whereClause = "(" + selection + ")" + " AND is_deleted = 1";
                        }
                    }else{
                        if (TextUtils.isEmpty(selection)) {
                            whereClause = "is_deleted = 0";
                        } else {
                            whereClause = "(" + selection + ")" + " AND is_deleted = 0";
                        }
                    }
                }
                // Only the presence of the backup parameter is checked; any value, even empty,
                // chooses the backup map.
                if(uri.getQueryParameter("backUp_messages_query_parameter") != null){
                    qb.setProjectionMap(sCommonBackUpProjectionMap);
                } else{
                    qb.setProjectionMap(sCommonProjectionMap);
                }
                break;
            case COMMON_DELETED_MESSAGES:
                // Returns the same rows as common with get_deleted_messages_query_parameter=true,
                // through a path of its own.
                qb.setTables(COMMON_TABLE_NAME);
                qb.setProjectionMap(sCommonProjectionMap);
                if (!TextUtils.isEmpty(selection)) {
                    whereClause = "(" + selection + ")" + " AND is_deleted = 1";
                }else{
                    whereClause = "is_deleted = 1";
                }
                break;
            case CONVERSATIONS_VIEW:
                // Joins each thread to its participants through conversation_participant and to
                // exactly one message: the newest row by message_time, with ties going to the
                // higher _id, that is not deleted, not status 18 and not type 3. The join is
                // inner, so a thread with no such message produces no row.
                qb.setTables(THREADS_TABLE_NAME + " left outer join presence on presence._id" +
                        " IN (SELECT conversation_participant.participant_id" +
                        " from conversation_participant where" +
                        " conversation_participant.thread_id" +
                        " = threads._id)" +
                        " inner Join " + COMMON_TABLE_NAME + " " + COMMON_TABLE_NAME_ALIAS + " on " + COMMON_TABLE_NAME_ALIAS + "._id in " +
                        " (SELECT _id from common where thread_id = " +
                        "threads._id AND is_deleted = 0" +
                        " AND message_status != 18" +
                        " AND message_type != 3 order by common.message_time DESC, common._id DESC LIMIT 1)");
                qb.setProjectionMap(sConversationsViewProjectionMap);

                // The presence join yields one row per participant; grouping folds them back into
                // one row per thread, and the GROUP_CONCAT columns then aggregate those rows.
                groupBy = "threads._id";
                if (TextUtils.isEmpty(selection)) {
                    // Threads whose trigger-maintained total is 0 are left out of the list.
                    whereClause = "threads.total_messages_count != 0 ";
                } else {
                    whereClause = "(" + selection + ") AND threads.total_messages_count != 0";
                }
                break;

            case CONVERSATIONS_VIEW_FILTER:
                // Unlike the plain view, this joins every message of the thread, so a caller's
                // selection can match any message's fields. The 'recipients' alias holds only the
                // participants with is_self 0, and a selection may refer to recipients.<column> to
                // test them apart from the aggregated presence columns.
                qb.setTables(THREADS_TABLE_NAME + " Inner Join common message on"
                        + " threads._id = message.thread_id"
                        + " left outer join presence on presence._id" +
                        " IN (SELECT conversation_participant.participant_id" +
                        " from conversation_participant where conversation_participant.thread_id = "
                        + "threads._id)" +
                        " left outer join presence recipients on recipients._id" +
                        " IN (SELECT conversation_participant_relation.participant_id" +
                        " from conversation_participant conversation_participant_relation where conversation_participant_relation.thread_id = "
                        + "threads._id AND conversation_participant_relation.is_self = 0)");
               qb.setProjectionMap(sConversationsViewProjectionMap);
                // Grouping returns one row per thread that has at least one joined row passing the
                // filter below.
                groupBy = "threads._id";
                if (TextUtils.isEmpty(selection)) {
                    // These conditions are checked on each joined message row before grouping, so
                    // a thread appears when any of its live messages, meaning not deleted, not
                    // status 18 and not type 3, matches the caller's selection.
                    whereClause = "is_deleted = 0 AND threads.total_messages_count != 0 AND message_status != 18 AND message_type != 3";
                } else {
                    whereClause = "(" + selection + ")"
                            + " AND is_deleted = 0 AND threads.total_messages_count != 0 AND message_status != 18 AND message_type != 3";
                }
                break;

            case THREADS:
                // A backup reads plain threads with no join and no grouping. In the backup map,
                // thread_participants reads the stored key.
                if(uri.getQueryParameter("backUp_messages_query_parameter") != null){
                    qb.setTables(THREADS_TABLE_NAME);
                    qb.setProjectionMap(sThreadsBackUpProjectionMap);
                } else {
                    qb.setTables(THREADS_TABLE_NAME + " left outer join presence on presence._id" +
                            " IN (SELECT conversation_participant.participant_id" +
                            " from conversation_participant where" +
                            " conversation_participant.thread_id" +
                            " = threads._id)");
                    qb.setProjectionMap(sThreadsProjectionMap);
                    // Grouping is needed here because the presence join produces one row per
                    // participant of the thread.
                    groupBy = "threads._id";
                }
                break;

            case PRESENCE:
                qb.setTables("presence");
                // The allowed columns for presence and participant reads come from
                // MessagesRepository's getMap methods rather than from maps in this class.
                qb.setProjectionMap(MessagesRepository.Presence.getMap());
                break;

            case CONVERSATION_PARTICIPANT:
                qb.setTables("conversation_participant");
                qb.setProjectionMap(MessagesRepository.ConversationParticipantRelation.getMap());
                break;

            case CONVERSATION_META_DATA:
                qb.setTables(THREADS_TABLE_NAME +
                        " left outer join presence on presence._id" +
                        " IN (SELECT conversation_participant.participant_id" +
                        " from conversation_participant where" +
                        " conversation_participant.thread_id" +
                        " = threads._id)");
                qb.setProjectionMap(sThreadsProjectionMap);
                // Looks up the thread for a participant list and a line. The recipients parameter
                // is turned into the same sorted presence-id string that
                // threads.thread_participants stores, and unknown addresses get new presence rows,
                // so this read can write to the presence table.
                String recipients_param = uri.getQueryParameter("recipient_query_parameter");
                String lineId_param = uri.getQueryParameter("lineId_query_parameter");
                groupBy = "threads._id";
                String recipients = null;
                // With no recipients parameter, String.valueOf(null) binds the text 'null', and a
                // missing line id binds 'null' the same way.
                if (recipients_param != null) {
                    recipients = getOrCreateRecipientId(recipients_param);
                }
                if (TextUtils.isEmpty(selection)) {
                    whereClause = "";
                } else {
                    whereClause = "(" + selection + ") AND ";
                }
                whereClause += "thread_participants = ? AND threads.line_id = ?";
                // participant ids and line id are bound after the caller's own arguments
                String[] metaDataArgs = new String[]{String.valueOf(recipients), String.valueOf(lineId_param)};
                if (selectionArgs == null) {
                    selectionArgs = metaDataArgs;
                } else {
                    // Example: caller args ['5'] and metadata args ['3,7', 'L'] merge into ['5',
                    // '3,7', 'L'], which follows the order of the placeholders in the finished
                    // where clause.
                    String[] mergedArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + metaDataArgs.length);
                    System.arraycopy(metaDataArgs, 0, mergedArgs, selectionArgs.length, metaDataArgs.length);
                    selectionArgs = mergedArgs;
                }
                break;

            case SIMPLE_THREADS:
                qb.setTables(THREADS_TABLE_NAME);
                qb.setProjectionMap(sThreadsSimpleProjectionMap);
                break;
            case RECIPIENT_READ_RECEIPT:
                if(uri.getQueryParameter("backUp_messages_query_parameter") != null){
                    // The backup receipts read joins only threads, messages and receipts. The left
                    // joins keep threads that have no messages and messages that have no receipts;
                    // their receipt columns come back NULL.
                    qb.setTables(THREADS_TABLE_NAME + " Left Join common" +
                            " on threads._id = common.thread_id " +
                            "Left Outer Join " + RECIPIENT_READ_RECEIPT_TABLE_NAME +
                            " on " + RECIPIENT_READ_RECEIPT_TABLE_NAME + ".message_id = common._id");
                    qb.setProjectionMap(sRecipientBackUpReceiptsProjectionMap);
                } else {
                    // The same joins as the backup read, plus the presence join that feeds the
                    // participant aggregates of sRecipientReceiptsProjectionMap.
                    qb.setTables(THREADS_TABLE_NAME + " Left Join common" +
                            " on threads._id = common.thread_id left outer join" +
                            " presence on presence._id" +
                            " IN (SELECT conversation_participant.participant_id" +
                            " from conversation_participant where" +
                            " conversation_participant.thread_id" +
                            " = threads._id) " +
                            "Left Outer Join " + RECIPIENT_READ_RECEIPT_TABLE_NAME +
                            " on " + RECIPIENT_READ_RECEIPT_TABLE_NAME + ".message_id = common._id");
                    qb.setProjectionMap(sRecipientReceiptsProjectionMap);
                }
                break;

            default:
                // Reached by unregistered paths and also by registered ones with no query branch,
                // such as delete, presence/update and conversation_participant/updateParticipants.
                // This throws, unlike the failures inside the try below.
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        Cursor c = null;
        // Any failure in here is logged and turned into a null return instead of being thrown.
        // That includes SQLiteQueryBuilder rejecting a column missing from the chosen map.
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            // No HAVING clause is passed. groupBy is set only by the conversation-list paths, the
            // joined THREADS read and CONVERSATION_META_DATA.
            c = qb.query(
                    db,
                    projection,
                    whereClause,
                    selectionArgs,
                    groupBy,
                    null,
                    sortOrder
            );

            // Registers the cursor under the requested URI, so a later notifyChange on that URI or
            // one of its descendants tells the cursor's observers that the data changed.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }catch (Exception e) {
            FileLogUtils.i(TAG, "query exception :" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the message list path has a MIME type; every other code throws, registered ones
     * included.
     */
    @Override
    public String getType(Uri uri) {
        switch (messagesRepositoryUriMatcher.match(uri)) {
            case COMMON_MESSAGES_DATA:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.messages.common";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Opens the writable database before matching, so even an unsupported URI opens or creates the
     * file before the exception below.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        if (messagesRepositoryUriMatcher.match(uri) == COMMON_MESSAGES_DATA) {

            ContentValues values;
            if (initialValues != null) {
                // Works on a copy, so the defaults added and the thread_participants key removed
                // below leave the caller's object unchanged.
                values = new ContentValues(initialValues);
            } else {
                values = new ContentValues();
            }
            // Both force flags depend only on whether the query parameter is present; any value,
            // even 'false', turns them on.
            String forceDupQueryParam = uri.getQueryParameter("INSERT_PARAMETER_FORCE_DUPLICATE");
            boolean forceDup = forceDupQueryParam != null;
            String forceNewThreadQueryParam = uri.getQueryParameter("INSERT_PARAMETER_FORCE_NEW_THREAD");
            boolean forceCreateNewThread = forceNewThreadQueryParam != null;
            FileLogUtils.d(TAG, " forceDup : " + forceDup + " forceCreateNewThread " + forceCreateNewThread);

            // Make sure that the fields are all set
            if (!values.containsKey("message_reference")) {
                // These defaults match the column defaults of common, except that message_body,
                // message_subject, the correspondent fields and file_thumb_uri are nullable in the
                // table but are filled with '' here.
                values.put("message_reference", 0);
            }
            if (!values.containsKey("message_reference_str")) {
                values.put("message_reference_str", "");
            }
            if (!values.containsKey("conversation_id")) {
                values.put("conversation_id", "");
            }
            if (!values.containsKey("line_id")) {
                values.put("line_id", "");
            }
            if (!values.containsKey("message_id")) {
                values.put("message_id", "");
            }
            if (!values.containsKey("message_type")) {
                values.put("message_type", 0);
            }
            if (!values.containsKey("message_status")) {
                values.put("message_status", 0);
            }
            if (!values.containsKey("message_error")) {
                values.put("message_error", 0);
            }
            if (!values.containsKey("message_body")) {
                values.put("message_body", "");
            }
            if (!values.containsKey("message_time")) {
                values.put("message_time", 0);
            }

            if (!values.containsKey("message_subject")) {
                values.put("message_subject", "");
            }
            if (!values.containsKey("correspondent_phone_number")) {
                values.put("correspondent_phone_number", "");
            }
            if (!values.containsKey("correspondent_name")) {
                values.put("correspondent_name", "");
            }

            if (!values.containsKey("file_name")) {
                values.put("file_name", "");
            }
            if (!values.containsKey("file_size")) {
                values.put("file_size", 0);
            }
            if (!values.containsKey("file_type")) {
                values.put("file_type", 0);
            }
            if (!values.containsKey("file_thumb_uri")) {
                values.put("file_thumb_uri", "");
            }
            if (!values.containsKey("file_uri")) {
                values.put("file_uri", "");
            }
            if (!values.containsKey("display_report")) {
                values.put("display_report", 0);
            }
            if (!values.containsKey("display_time")) {
                values.put("display_time", 0);
            }
            if (!values.containsKey("conversation_closed")) {
                values.put("conversation_closed", 0);
            }
            if (!values.containsKey("conversation_session_uri")) {
                values.put("conversation_session_uri", "");
            }
            if (!values.containsKey("correspondent_status")) {
                values.put("correspondent_status", "");
            }
            if (!values.containsKey("read_status")) {
                values.put("read_status", 0);
            }
            if (!values.containsKey("delivery_status")) {
                values.put("delivery_status", 0);
            }
            if (!values.containsKey("resource_url")) {
                values.put("resource_url", "");
            }
            if (!values.containsKey("preview_url")) {
                values.put("preview_url", "");
            }
            if (!values.containsKey("website_url")) {
                values.put("website_url", "");
            }
            if (!values.containsKey("meta_url")) {
                values.put("meta_url", "");
            }
            if (!values.containsKey("site_name")) {
                values.put("site_name", "");
            }
            if (!values.containsKey("description")) {
                values.put("description", "");
            }
            if (!values.containsKey("img_orientation")) {
                // -1 is also the table default for img_orientation. content_type, retry_count,
                // is_deleted, err_msg_seen and notif_shown are not filled here and take their
                // table defaults.
                values.put("img_orientation", -1);
            }

            // Read after the defaults, so message_type, line_id, message_id and conversation_id
            // are present; thread_participants has no default and can be null.
            int messageType = values.getAsInteger("message_type");
            String participantsList = values.getAsString("thread_participants");
            String lineId = values.getAsString("line_id");
            String messageId = values.getAsString("message_id");
            String conversationId = values.getAsString("conversation_id");


            // A message needs either a participant list or a conversation id to find its thread.
            // With neither, nothing is written and insert returns null.
            if (TextUtils.isEmpty(participantsList) && TextUtils.isEmpty(conversationId)) {
                return null;
            }
            //remove list from common table
            values.remove("thread_participants");

            FileLogUtils.d(TAG, " forceDuplicate : " + forceDup + " messagetype : " + messageType + " participants:" + participantsList + " lineid " + lineId + " messageId " + messageId);
            // The duplicate check on line_id, conversation_id, message_id and message_type runs
            // before any thread lookup, so a duplicate leaves threads, presence and participant
            // rows untouched. INSERT_PARAMETER_FORCE_DUPLICATE skips the check.
            if (!forceDup && messageExists(lineId, conversationId, messageId, messageType, db)) {
                return null;
            }
            String fileName = values.getAsString("file_name");
            String fileUri = values.getAsString("file_uri");
            boolean isrecvdMediaMsg = false;
            // A row with both a file name and a file URI also causes a notification on the media
            // listener URI, but only after the insert succeeds.
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileUri)) {
                isrecvdMediaMsg = true;

            }
            long rowId;

            // Looks the thread up by conversation id first, then by participant ids, and creates
            // one if neither matches. This can insert presence, threads and
            // conversation_participant rows even when the message insert below then fails.
            long threadId = getOrCreateThreadId(db, participantsList, messageType, lineId, conversationId, forceCreateNewThread);

            if (threadId == -1) {
                FileLogUtils.d(TAG, "Failed to insert row into " + uri + " Couldn't create thread id.");
                return null;
            }
            values.put("thread_id", threadId);

            // 'conversation_id' is the null-column hack, which SQLiteDatabase uses only for empty
            // values, and values is never empty here. The insert fires the unread and total insert
            // triggers, which rewrite the thread's counts.
            rowId = db.insert(COMMON_TABLE_NAME, "conversation_id", values);
            // SQLiteDatabase.insert returns -1 on failure, so only a real row id leads to
            // notifications and a returned URI.
            if (rowId > 0) {
                Uri newUri = ContentUris.withAppendedId(MessagesRepository.MessagesCommon.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(newUri, null);
                // The conversations view changes with each new message, because its latest
                // message, its counts and whether a thread shows at all all come from common.
                getContext().getContentResolver().notifyChange(MessagesRepository.ConversationsView.CONTENT_URI, null);
                if (isrecvdMediaMsg) {
                    getContext().getContentResolver().notifyChange(MessagesRepository.MediaListener.CONTENT_URI,null);
                }
                return newUri;
            }

        } else if(messagesRepositoryUriMatcher.match(uri) == RECIPIENT_READ_RECEIPT){

            // Receipt rows store the presence id of recipient_number, which the helper resolves or
            // creates. Unlike the message branch, this changes the caller's ContentValues in
            // place, so it must not be null.
            String recipientNumber = initialValues.getAsString("recipient_number");
            // getRecipientId returns the id as text, so it is parsed back to an int before being
            // stored.
            int recipientId = Integer.valueOf(mOpenHelper.getRecipientId(recipientNumber));

            initialValues.put("recipient_id",recipientId);

            ContentValues values = initialValues;
            long rowId = db.insert(RECIPIENT_READ_RECEIPT_TABLE_NAME
                    , "recipient_number", values);
            if (rowId > 0) {
                Uri receiptUri = ContentUris.withAppendedId(MessagesRepository.RecipientReceipts.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(receiptUri, null);
                return receiptUri;
            }
        }
        else if (messagesRepositoryUriMatcher.match(uri) == PRESENCE) {
            ContentValues values = initialValues;
            // Presence rows are inserted as given, with 'uri' only the null-column hack for empty
            // values. No lookup for an existing address is made here, unlike in getRecipientId.
            long rowId = db.insert("presence", "uri", values);

            if (rowId > 0) {
                Uri uri_recipient = ContentUris.withAppendedId(MessagesRepository.Presence.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(uri_recipient, null);
                return uri_recipient;
            }
        } else {
            throw new IllegalArgumentException("Unknown or unsupported INSERT URI " + uri);
        }

        // Reached when the message, receipt or presence insert returns -1; the earlier null
        // returns for messages log their own reasons.
        FileLogUtils.i(TAG, "Failed to insert row into " + uri);
        return null;
    }

    /**
     * Looks for a common row with the same line id, conversation id, message id and type. Deleted
     * rows are included, so a message that was soft-deleted still counts as a duplicate. Errors
     * are logged and reported as not found, which lets the insert go ahead.
     */
    private boolean messageExists(String lineId, String conversationId, String messageId, int messageType, SQLiteDatabase db) {
        boolean exists = false;
        if (lineId.equals("0")) {
            // line id "0" is never treated as a duplicate
            return false;
        }
        String conversationsCursor_where = "(" + "line_id" + "=?" + " AND " + "conversation_id" + "=?"
                + " AND " + "message_id" + "=?" + " AND " + "message_type" + " = " + messageType + ")";
        String[] conversationsCursor_args = new String[]{lineId, String.valueOf(conversationId), String.valueOf(messageId)};

        Cursor messagesCursor = null;
        try {
            messagesCursor = db.query(COMMON_TABLE_NAME,
                    new String[]{"_id"},
                    conversationsCursor_where,
                    conversationsCursor_args, null, null, null);

            if (messagesCursor != null && messagesCursor.moveToNext()) {
                exists = true;
                FileLogUtils.v(TAG," Duplicate message ");
            }
            if(messagesCursor != null) {
                messagesCursor.close();
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, " exception " + e);
            e.printStackTrace();
        }
        return exists;
    }


    /**
     * Returns an existing or new thread id, or -1 when the conversation id matched nothing and no
     * participant list was given. The order is: conversation id match, then a participant-id match
     * among threads not of type 2, then creation. With forceCreateNewThread both lookups are
     * skipped and a new thread row is always attempted.
     */
    private long getOrCreateThreadId(SQLiteDatabase db, String participantIds, int messageType, String lineId, String conversationId, boolean forceCreateNewThread) {
        FileLogUtils.d(TAG, " getOrCreateThreadId - participants: " + participantIds + " messageType :"+messageType + " lineId :" + lineId + " conversationId :" + conversationId);
        long threadId;
        Cursor threadsCursor = null;
        // Resolved before any lookup, so presence rows for new addresses are created even when the
        // conversation id match below returns early.
        String recipientIds = participantIds != null ? getOrCreateRecipientId(participantIds) : null;
        if (!forceCreateNewThread) {
            //check  if there any existing conversation against the conversation ID
            Cursor cursor = null;
            if (!TextUtils.isEmpty(conversationId)) {
                // Whitespace is stripped before matching, and the stripped value is also what a
                // newly created thread stores.
                conversationId = conversationId.replaceAll("\\s", "");
                //check if conversation exists for given conversation id.

                cursor = db.query(THREADS_TABLE_NAME,
                        new String[]{"_id"},
                        "conversation_id = ? AND (line_id = ?  OR PHONE_NUMBERS_EQUAL(line_id, ?, 0))",
                        new String[]{conversationId, lineId, lineId},
                        null, null, null);

                // The first matching thread wins. line_id matches either exactly or through
                // Android's PHONE_NUMBERS_EQUAL SQL function, so differently formatted forms of
                // the same number still match.
                if (cursor != null && cursor.moveToNext()) {
                    threadId = cursor.getLong(0);
                    FileLogUtils.v(TAG, " got threadId : " + threadId + " from conversationId : " + conversationId + " lineId " + lineId );
                    cursor.close();
                    return threadId;
                }

            }
            // Without participants nothing else can identify the thread, so -1 tells insert() to
            // drop the message.
            if(TextUtils.isEmpty(participantIds)){
                FileLogUtils.d(TAG,"Did not get threadId from conversationId. Participants list empty. So, cannot save message");
                if (cursor != null) {
                    cursor.close();
                }
                threadId = -1;
                return threadId;
            }
            else {
                if (cursor != null) {
                    cursor.close();
                }
                // look up an existing thread by its participant ids and line id

                participantIds = participantIds.toLowerCase();
                // This normalised string is used only for logging and the group test below; the
                // lookup uses recipientIds, which was computed earlier from the caller's string.
                participantIds = participantIds.replaceAll("\\s", "");

                FileLogUtils.d(TAG," recipientIds " + recipientIds);
                // thread_participants holds the sorted id list from getOrCreateRecipientId, so the
                // same set of addresses given in any order finds the same thread. Threads of type
                // 2 are never reused this way.
                threadsCursor = db.query(THREADS_TABLE_NAME,
                        new String[]{"_id"},
                        "thread_participants = ? AND (line_id = ?  OR PHONE_NUMBERS_EQUAL(line_id, ?, 0)) AND thread_type != 2",
                        new String[]{recipientIds, lineId, lineId},
                        null, null, null);

            }
        }else {
            threadsCursor = null;
        }

        if (threadsCursor != null && threadsCursor.moveToNext()) {
            //thread exists
            threadId = threadsCursor.getLong(0);
            FileLogUtils.v(TAG, " got threadId : " + threadId + " from participants list : " + participantIds + " lineId " + lineId);
        } else {
            // Create a new thread
            ContentValues values = new ContentValues();
            // A new thread stores the id list, the line and the conversation id. thread_type
            // becomes 1 when Utils.isGroup reports a group and otherwise takes the column default
            // 0.
            values.put("line_id", lineId);
            values.put("thread_participants", recipientIds);
            values.put("conversation_id",conversationId);
            if(Utils.isGroup(participantIds)){
                values.put("thread_type",1);
            }
            threadId = db.insert(THREADS_TABLE_NAME, "thread_participants", values);
            // Links the new thread to each participant id, marking the one that equals the line's
            // own presence id as is_self.
            mOpenHelper.populateParticipantRelationTable(db, threadId, recipientIds, lineId);
            FileLogUtils.v(TAG, " created new threadId : " + threadId);
        }
        if (threadsCursor != null) {
            threadsCursor.close();
        }
        return threadId;
    }

    /**
     * Maps an address list to a comma-separated list of presence row ids and creates presence rows
     * for unknown addresses. The ids are sorted as strings, so the result does not depend on input
     * order; for example, addresses that resolve to 9 and 12 give '12,9'. Both branches add at
     * least one id, so the trailing-comma trim always has a character to drop.
     */
    private String getOrCreateRecipientId(String participantIds) {
        FileLogUtils.d(TAG," getOrCreateRecipientId : " + participantIds);
        String ids = "";
        List<String> allIds = new ArrayList<>();
        if (Utils.isGroup(participantIds)) {
            // Entries are passed to getRecipientId exactly as split, without trimming spaces
            // around the commas.
            String[] recipients = participantIds.split(",");
            for (int i = 0; i < recipients.length; i++) {
                String recipientId = mOpenHelper.getRecipientId(recipients[i]);
                allIds.add(recipientId);
            }
        } else {
            String id = mOpenHelper.getRecipientId(participantIds);
            allIds.add(id);
        }

        Collections.sort(allIds);
        for (String each : allIds) {
            ids += each + ",";
        }
        ids = ids.substring(0, ids.length() - 1);
        FileLogUtils.d(TAG, " ids : " + ids);
        return ids;
    }

    /**
     * Applies the delete for the matched code and then notifies the given URI. DELETE_DB is the
     * exception: it returns -1 before any notification.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int affectedRows = 0;
        switch (messagesRepositoryUriMatcher.match(uri)) {
            case COMMON_MESSAGES_DATA:
                // By default a message is only flagged with is_deleted = 1. That update fires the
                // count triggers, so the totals drop while the row stays visible to
                // deleted-message queries. delete_from_db_query_parameter=true removes the rows
                // instead, which fires the delete triggers.
                if(!uri.getBooleanQueryParameter("delete_from_db_query_parameter", false)) {
                    ContentValues values = new ContentValues();
                    values.put("is_deleted", 1);
                    FileLogUtils.d(TAG, "Update IsDeleted flag in db where : " + selection + " whereargs " + Arrays.toString(selectionArgs));
                    affectedRows = db.update(COMMON_TABLE_NAME, values, selection, selectionArgs);
                }else{
                    FileLogUtils.d(TAG, "delete from db in db where : " + selection + " whereargs " + Arrays.toString(selectionArgs));
                    affectedRows = db.delete(COMMON_TABLE_NAME, selection, selectionArgs);
                }
                if(affectedRows > 0) {
                    getContext().getContentResolver().notifyChange(MessagesRepository.MediaListener.CONTENT_URI,null);
                }
                break;
            case THREADS:
                if(!uri.getBooleanQueryParameter("delete_from_db_query_parameter", false)) {
                    // Deleting a thread row fires delete_threads, which removes its common rows.
                    // Those deletes fire the common delete triggers, whose updates then match no
                    // thread row.
                    affectedRows = db.delete(THREADS_TABLE_NAME, selection, selectionArgs);
                }
                if(affectedRows > 0) {
                    getContext().getContentResolver().notifyChange(MessagesRepository.MediaListener.CONTENT_URI,null);
                }
                break;
            case PRESENCE:
                affectedRows = db.delete("presence", selection, selectionArgs);
                break;
            case DELETE_DB:
                // Closes the helper before the file is removed. The next access through
                // mOpenHelper opens a new file, and SQLiteOpenHelper runs onCreate on it.
                mOpenHelper.close();
                boolean success = UCCMainApp.getInstance().deleteDatabase(DATABASE_NAME);
                FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient db deleted ? " + success);
                return -1;
            case CONVERSATION_PARTICIPANT:
                // Only the participant links go; the presence rows they pointed to stay.
                affectedRows = db.delete("conversation_participant",
                        selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown or unsupported delete URI " + uri);
        }

        // Notifies only the requested URI, apart from the media notifications sent in the branches
        // above.
        getContext().getContentResolver().notifyChange(uri, null);
        return affectedRows;
    }

    /**
     * Applies the update for the matched code and then notifies the given URI. Only
     * COMMON_MESSAGES_DATA also notifies the media URI, and only when it writes a non-empty file
     * name and file URI.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int affectedRows = 0;
        switch (messagesRepositoryUriMatcher.match(uri)) {
            case COMMON_MESSAGES_DATA:
                boolean isrecvdMediaMsg = false;
                // Both keys must be in values; an update that carries only one of them is not
                // treated as a media message.
                if(values.containsKey("file_name") &&
                        values.containsKey("file_uri")) {
                    String fileName = values.getAsString("file_name");
                    String fileUri = values.getAsString("file_uri");
                    if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileUri)) {
                        isrecvdMediaMsg = true;

                    }
                }
                // Updates on common fire the unread and total triggers, and for qualifying status
                // changes the error trigger, each for the thread in old.thread_id.
                affectedRows = db.update(COMMON_TABLE_NAME, values,
                        selection, selectionArgs);
                if (affectedRows > 0 && isrecvdMediaMsg) {
                    getContext().getContentResolver().notifyChange(MessagesRepository.MediaListener.CONTENT_URI,null);
                }
                break;
            case RECIPIENT_READ_RECEIPT:
                affectedRows = db.update(RECIPIENT_READ_RECEIPT_TABLE_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;
            case PRESENCE_UPDATE:
                // Starts the name and photo refresh on an io thread and returns at once, reporting
                // 0 rows; the notification below is sent before the refresh ends.
                mOpenHelper.populateContactNameForRecipients(mOpenHelper.getWritableDatabase());
                break;
            case THREADS:
                affectedRows = db.update(THREADS_TABLE_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;
            case CONVERSATION_PARTICIPANT:
                affectedRows = db.update("conversation_participant",
                        values,
                        selection,
                        selectionArgs);
                break;
            case UPDATE_CONVERSATION_PARTICIPANT:
                // Rewrites a thread's participants. The address list becomes a sorted presence-id
                // list and replaces the stored list, then the thread's relation rows are deleted
                // and rebuilt, with is_self recomputed from line_id. values must contain
                // thread_id.
                String participants = values.getAsString("thread_participants");
                String lineId = values.getAsString("line_id");

                String recipientIds;
                if (participants != null) {
                    recipientIds = getOrCreateRecipientId(participants);
                } else {
                    recipientIds = participants;
                }
                if (values.containsKey("thread_id")) {
                    long threadId = values.getAsLong("thread_id");
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("thread_participants", recipientIds);
                    db.update(THREADS_TABLE_NAME, updateValues,
                            "_id = " + threadId, null);
                    db.delete("conversation_participant",
                            "thread_id = " + threadId, null);
                    mOpenHelper.populateParticipantRelationTable(db, threadId, recipientIds, lineId);
                    // Reports one affected row whenever thread_id is present, whatever the
                    // statements above changed.
                    affectedRows = 1;
                } else {
                    throw new IllegalArgumentException("Must contain threadId to update participants");
                }
                break;
            case PRESENCE:
                affectedRows = db.update("presence",
                        values,
                        selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return affectedRows;
    }

    /**
     * Returns the SQL for a trigger that removes a thread's messages after the thread row is
     * deleted. onCreate runs it, and 'if not exists' lets it run on a database that already has
     * the trigger.
     */
    public static String deleteThreadsTrigger() {
        return "CREATE TRIGGER if not exists delete_threads  AFTER DELETE  ON[threads]  for each row  BEGIN   delete from common where thread_id = old._id;  END; ";
    }

    /**
     * Owns the schema: it creates the tables on first open, upgrades them one version at a time,
     * resolves addresses to presence ids and rebuilds participant links. Several backfills run on
     * an RxJava io thread and finish after the SQLiteOpenHelper callback has returned.
     */
    private static class MessagesRepositoryDatabaseHelper extends SQLiteOpenHelper {
        /**
         * Used to read shared preferences in onUpgrade and to build the
         * MessagesRepositoryInterface instances that do some backfills.
         */
        Context mContext;
        MessagesRepositoryDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        /**
         * Builds the current schema in one pass, so a fresh install runs none of the onUpgrade
         * steps and gets only what these statements create.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            FileLogUtils.d(TAG, "onCreate()");

            db.execSQL("CREATE TABLE common ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "message_reference INTEGER NOT NULL DEFAULT 0,"
                    + "message_reference_str TEXT NOT NULL DEFAULT '',"
                    + "conversation_id TEXT NOT NULL DEFAULT '',"
                    + "thread_id  INTEGER NOT NULL DEFAULT 0,"
                    + "line_id TEXT NOT NULL DEFAULT '',"
                    + "message_id TEXT NOT NULL DEFAULT '',"
                    + "message_type INTEGER NOT NULL DEFAULT 0,"
                    + "message_status INTEGER NOT NULL DEFAULT 0,"
                    + "message_error INTEGER NOT NULL DEFAULT 0,"
                    + "message_body TEXT,"
                    + "message_time  INTEGER NOT NULL DEFAULT 0,"
                    + "message_subject TEXT,"
                    + "correspondent_phone_number TEXT,"
                    + "correspondent_name TEXT,"
                    + "display_report INTEGER NOT NULL DEFAULT 0,"
                    + "display_time INTEGER NOT NULL DEFAULT 0,"
                    + "conversation_closed INTEGER NOT NULL DEFAULT 0,"
                    + "conversation_session_uri TEXT NOT NULL DEFAULT '',"
                    + "correspondent_status TEXT NOT NULL DEFAULT '',"
                    + "content_type INTEGER NOT NULL DEFAULT 0,"
                    + "file_name TEXT NOT NULL DEFAULT '',"
                    + "file_size INTEGER NOT NULL DEFAULT 0,"
                    + "file_type INTEGER NOT NULL DEFAULT 0,"
                    + "file_thumb_uri TEXT,"
                    + "file_uri TEXT NOT NULL DEFAULT '',"
                    + "delivery_status INTEGER NOT NULL DEFAULT 0,"
                    + "read_status INTEGER NOT NULL DEFAULT 0,"
                    + "err_msg_seen INTEGER NOT NULL DEFAULT 1,"
                    + "notif_shown INTEGER NOT NULL DEFAULT 0,"
                    + "retry_count INTEGER NOT NULL DEFAULT 0,"
                    + "is_deleted INTEGER NOT NULL DEFAULT 0,"
                    + "resource_url TEXT NOT NULL DEFAULT '',"
                    + "preview_url TEXT NOT NULL DEFAULT '',"
                    + "website_url TEXT NOT NULL DEFAULT '',"
                    + "site_name TEXT NOT NULL DEFAULT '',"
                    + "description TEXT NOT NULL DEFAULT '',"
                    + "meta_url TEXT NOT NULL DEFAULT '',"
                    + "img_orientation INTEGER NOT NULL DEFAULT -1"
                    + ");");

            // unread_messages_count defaults to 1, but the unread insert trigger recomputes it as
            // soon as the thread's first message is added.
            db.execSQL("CREATE TABLE threads ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "line_id TEXT NOT NULL DEFAULT '',"
                    + "thread_participants TEXT NOT NULL DEFAULT '',"
                    + "thread_session_id TEXT NOT NULL DEFAULT '',"
                    + "thread_resource_url TEXT NOT NULL DEFAULT '',"
                    + "conversation_id TEXT NOT NULL DEFAULT '',"
                    + "conversation_closed INTEGER NOT NULL DEFAULT 0,"
                    + "subject TEXT DEFAULT '',"
                    + "icon TEXT DEFAULT NULL,"
                    + "thread_type INTEGER NOT NULL DEFAULT 0,"
                    + "unread_messages_count INTEGER NOT NULL DEFAULT 1,"
                    + "error_message_timestamp INTEGER DEFAULT 0,"
                    + "total_messages_count INTEGER NOT NULL DEFAULT 0"
                    + ");");

            // recipient_id holds the presence row id that insert() resolves from recipient_number.
            db.execSQL("CREATE TABLE recipients_read_receipts ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "message_id INTEGER NOT NULL DEFAULT 0,"
                    + "thread_id INTEGER NOT NULL DEFAULT 0,"
                    + "recipient_number TEXT NOT NULL DEFAULT '',"
                    + "recipient_id INTEGER NOT NULL DEFAULT 0,"
                    + "delivered INTEGER NOT NULL DEFAULT 0,"
                    + "delivered_time INTEGER NOT NULL DEFAULT 0,"
                    + "read INTEGER NOT NULL DEFAULT 0,"
                    + "read_time INTEGER NOT NULL DEFAULT 0"
                    + ");");

            // Holds the address of each participant in uri, lower-cased for email addresses. Its
            // _id values are what threads.thread_participants and conversation_participant refer
            // to.
            db.execSQL("CREATE TABLE presence ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "uri TEXT, "
                    + "recipient_contact_name TEXT, "
                    + "recipient_contact_photo TEXT DEFAULT \'\', "
                    + "contact_type INTEGER DEFAULT 0, "
                    + "capability_check_timestamp TEXT, "
                    + "min_match TEXT, "
                    + "chat_capability INTEGER DEFAULT 0, "
                    + "filetransfer_capability INTEGER DEFAULT 0, "
                    + "filetransfer_http_capability INTEGER DEFAULT 0, "
                    + "ogc_capability_status INTEGER DEFAULT 0, "
                    + "vc_capability_status INTEGER DEFAULT 0, "
                    + "voice_call_capability INTEGER DEFAULT 0, "
                    + "standalone_msg_capability INTEGER DEFAULT 0, "
                    + "geolocpush_capability INTEGER DEFAULT 0, "
                    + "capability_error INTEGER DEFAULT 0 "
                    + ");");

            // With UNIQUE(thread_id, participant_id), inserting the same link twice fails. The ON
            // DELETE actions take effect only when SQLite foreign-key enforcement is on for the
            // connection.
            db.execSQL("CREATE TABLE conversation_participant ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "thread_id TEXT NOT NULL, "
                    + "participant_id INTEGER, "
                    + "role TEXT NOT NULL DEFAULT 'member', "
                    + "status TEXT, "
                    + "is_self INTEGER NOT NULL DEFAULT 0, "
                    + "participant_resource_url TEXT, "
                    + "UNIQUE (thread_id, participant_id), "
                    + "FOREIGN KEY (thread_id) "
                    + "REFERENCES threads(_id) ON DELETE CASCADE, "
                    + "FOREIGN KEY (participant_id) REFERENCES presence(_id) ON DELETE SET NULL"
                    + ");");
            //trigger for deleting threads.
            db.execSQL(deleteThreadsTrigger());

            // The triggers refer to common and threads, so they are created only after both tables
            // exist.
            updateUnreadMessagesTrigger(db);

            UpdateTotalMessagesTrigger(db);

            updateErrorMessagesTrigger(db);

            // Indexes on the columns used by thread lookups, duplicate checks, address lookups and
            // status filters.
            db.execSQL("CREATE INDEX if not exists common_conversation_id ON common(conversation_id);");

            db.execSQL("CREATE INDEX if not exists common_thread_id ON common(thread_id);");

            db.execSQL("CREATE INDEX if not exists common_message_body ON common(message_body);");

            db.execSQL("CREATE INDEX if not exists common_uri ON presence(uri);");

            db.execSQL("CREATE INDEX if not exists common_recipient_contact_name ON presence(recipient_contact_name);");

            db.execSQL("CREATE INDEX if not exists common_line_id ON common(line_id);");

            db.execSQL("CREATE INDEX if not exists common_message_status ON common(message_status);");
        }

        /**
         * Returns the presence _id for an address as a string. When no row matches, it inserts one
         * and fills in its contact details. Email addresses are lower-cased and matched exactly;
         * any other address matches exactly or through PHONE_NUMBERS_EQUAL, so formatting variants
         * of a stored number find its row. With several matches the first row returned is used.
         */
        private String getRecipientId(String recipient)  {
            Cursor cursor = null;
            long id = -1;

            String uri = recipient;
            if (Utils.Number.isEmailAddress(recipient)) {
                uri = recipient.toLowerCase();
            }

            try {
                String selection = "uri=?";
                String[] selectionArgs;
                if (Utils.Number.isEmailAddress(recipient)) {
                    selectionArgs = new String[]{uri};
                } else {
                    selection += " OR PHONE_NUMBERS_EQUAL(uri, ?, 0)";
                    selectionArgs = new String[]{uri, uri};
                }

                cursor = getReadableDatabase().query(
                        "presence",
                        new String[]{"_id"},
                        selection, selectionArgs, null, null, null);

                // A new row gets its name, photo and contact type right away through
                // updateContactDetailsinDb, before its id is returned.
                if (cursor.getCount() == 0) {
                    ContentValues values = new ContentValues(1);
                    values.put("uri", uri);
                    SQLiteDatabase db = getWritableDatabase();
                    id = db.insert("presence",
                            "uri", values);
                    updateContactDetailsinDb(db, id, uri);
                    FileLogUtils.d(TAG, "getRecipientId: insert new uri for " + uri + ", _id=" + id);

                    return "" + id;
                } else if (cursor.moveToFirst()) {
                    id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            FileLogUtils.d(TAG, "getRecipientId: got recipient id " + uri + ", _id=" + id);
            return "" + id;
        }

        /**
         * Rebuilds conversation_participant for every thread from the stored thread_participants
         * and line_id, recomputing is_self. This runs on an io thread, so the upgrade step that
         * calls it returns before it finishes; observeOn only decides where completion is
         * delivered.
         */
        private void populateIsSelfColumn(SQLiteDatabase db) {
            FileLogUtils.d(TAG, " populateIsSelfColumn");
            Completable.fromCallable(() -> {
                Cursor c = db.query(THREADS_TABLE_NAME,
                        new String[]{"_id", "thread_participants", "line_id"}
                        , null, null, null, null, null);
                while (c != null && c.moveToNext()) {
                    long threadId = c.getLong(0);
                    String participants = c.getString(1);
                    String lineId = c.getString(2);
                    populateIsSelf(db, threadId, participants, lineId);
                }
                if (c != null) {
                    c.close();
                }
                return 0;
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }

        /**
         * For each thread, writes the time of its earliest non-deleted type-1 message with status
         * 8 into error_message_timestamp. A thread with no such message, or whose time is 0 or
         * less, keeps its current value. This runs on an io thread after the upgrade step has
         * returned.
         */
        private void populateErrorMessageTimestamp(SQLiteDatabase db) {
            Completable.fromCallable(() -> {
                Cursor c = db.query(THREADS_TABLE_NAME,
                        new String[]{"_id"}
                        , null, null, null, null, null);
                while (c != null && c.moveToNext()) {
                    long threadId = c.getLong(0);
                    // The order-by argument also carries 'limit 1', so at most one row comes back
                    // per thread.
                    Cursor messageCursor = db.query(COMMON_TABLE_NAME,
                            new String[]{"message_time"},
                            "message_status = 8 AND "
                                    + "message_type = 1 AND "
                                    + "is_deleted = 0" + " AND "
                                    + "thread_id = " + threadId,
                            null, null, null,
                            "message_time ASC limit 1");
                    if (messageCursor != null && messageCursor.moveToNext()) {
                        long errorTimestamp = messageCursor.getLong(0);
                        if (errorTimestamp > 0) {
                            ContentValues values = new ContentValues();
                            values.put("error_message_timestamp", errorTimestamp);
                            db.update(THREADS_TABLE_NAME, values, "_id = " + threadId, null);
                        }
                    }
                    if (messageCursor != null) {
                        messageCursor.close();
                    }
                    FileLogUtils.v(TAG," Duplicate message ");
                }
                if (c != null) {
                    c.close();
                }
                return 0;
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }

        /**
         * Refreshes the name, photo and contact type of each presence row whose contact_type is
         * not 4, on an io thread. Rows with a NULL contact_type are skipped too, because in SQL a
         * comparison with NULL is not true.
         */
        private void populateContactNameForRecipients(SQLiteDatabase db) {
            FileLogUtils.d(TAG, " populateContactNameForRecipients");
            Completable.fromCallable(() -> {
                Cursor c = db.query("presence",
                        new String[]{"_id", "uri"},
                        "contact_type!= 4",
                        null, null, null, null);
                while (c != null && c.moveToNext()) {
                    long id = c.getLong(0);
                    String uri = c.getString(1);
                    updateContactDetailsinDb(db, id, uri);
                }
                if (c != null) {
                    c.close();
                }
                return 0;
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
        /**
         * Skips addresses that Utils.Number.isChatbotContact accepts. Otherwise it looks the
         * address up through ContactSearch. With no usable match (a null contact, a null or '-1'
         * id, or an empty name) the name becomes Utils.getFormattedUSNumber of the address;
         * otherwise it is the contact's name. A photo is written only when the contact has one, so
         * an existing photo is otherwise kept. contact_type is written on every path that reaches
         * the update.
         */
        private void updateContactDetailsinDb(SQLiteDatabase db, long recipientId, String uri) {
            if (Utils.Number.isChatbotContact(uri)) {
                FileLogUtils.d(TAG," Do not update contact details for chatbot " + uri);
                return;
            }

            Contact c = ContactSearch.getContactFromNumber(UCCMainApp.getInstance(), uri);
            ContentValues values = new ContentValues();
            FileLogUtils.d(TAG," updateContactDetailsinDb " + recipientId);
            if ((c == null || c.getId() == null || c.getId().equals("-1")
                    || TextUtils.isEmpty(c.getName()))) {
                String displayNumber = Utils.getFormattedUSNumber(uri);
                values.put("recipient_contact_name", displayNumber);
                FileLogUtils.d(TAG," updateContactDetailsinDb name :" + uri);
            } else {
                String contactName = c.getName();
                FileLogUtils.d(TAG," updateContactDetailsinDb name :" + contactName);
                values.put("recipient_contact_name", contactName);
            }
            if (c != null && !TextUtils.isEmpty(c.getPhoto())) {
                String photo = c.getPhoto();
                FileLogUtils.d(TAG," updateContactDetailsinDb photo :" + photo);
                values.put("recipient_contact_photo", photo);
            }
            values.put("contact_type",new MessagesRepositoryInterface(mContext).getContactType(uri));
            db.update("presence",
                    values, "_id = " +
                            recipientId, null);
        }

        /**
         * Hands the contact-type backfill to MessagesRepositoryInterface on an io thread, with no
         * switch back to the main thread.
         */
        private void updateContactTypeForExistingContacts() {
            FileLogUtils.d(TAG," updateContactTypeForExistingContacts");
            Completable.fromCallable(() -> {
                new MessagesRepositoryInterface(mContext).updateContactTypeForExistingContacts();
                return null;
            })
            .subscribeOn(Schedulers.io())
            .subscribe();
        }

        /**
         * Recomputes unread counts for existing threads through MessagesRepositoryInterface in the
         * background, after the same upgrade step has installed the new unread triggers.
         */
        private void populateUnreadMessagesCount(SQLiteDatabase db) {
            Completable.fromCallable(() -> {
                new MessagesRepositoryInterface(mContext).updateUnreadMessagesCountForThread(db);
                return null;
            })
        .subscribeOn(Schedulers.io())
        .subscribe();
        }
        /**
         * Fills in the content_type column, which the same upgrade step adds, in the background.
         */
        private void populateContentTypeField() {
            Completable.fromCallable(() -> {
                new MessagesRepositoryInterface(mContext).populateContentTypeField();
                return null;
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }



        /**
         * Deletes the thread's participant rows before rebuilding them, since UNIQUE(thread_id,
         * participant_id) would make re-inserting an existing pair fail.
         */
        private void populateIsSelf(SQLiteDatabase db, long threadId, String participants, String lineId) {
            db.delete("conversation_participant",
                    "thread_id = " + threadId, null);
            populateParticipantRelationTable(db, threadId, participants, lineId);
        }

        /**
         * Inserts one conversation_participant row per comma-separated id, with is_self set when
         * the id equals the presence id of selfId, which is resolved and created if needed.
         * Example: ids '3,7', with the line resolving to 7, give (3, is_self 0) and (7, is_self
         * 1). An empty or null id list inserts nothing, and a pair already present makes only that
         * row's insert return -1.
         */
        private void populateParticipantRelationTable(SQLiteDatabase db, long threadId, String participantIds, String selfId) {
            String[] participantIdsArray = null;
            // One ContentValues is reused: thread_id stays fixed while each pass overwrites
            // participant_id and is_self.
            ContentValues contentValues = new ContentValues();
            contentValues.put("thread_id", threadId);
            String selfNameId = getRecipientId(selfId);
            if (!TextUtils.isEmpty(participantIds)) {
                participantIdsArray = participantIds.split(",");
            }
            if (participantIdsArray != null) {
                for (int i = 0; i < participantIdsArray.length; i++) {
                    contentValues.put("participant_id", participantIdsArray[i]);
                    if (participantIdsArray[i].equals(selfNameId)) {
                        contentValues.put("is_self", true);
                    } else {
                        contentValues.put("is_self", false);
                    }
                    db.insert("conversation_participant", "participant_id", contentValues);
                }
            }
        }

        /**
         * Walks from oldVersion to newVersion one version at a time, applying the block for the
         * version being left. Example: going from 45 to 48 runs the blocks for 45, 46 and 47, and
         * versions with no block, such as 4 to 26, pass unchanged. SQLiteOpenHelper records the
         * new version even when the early return below skips every step, so those steps never run
         * later.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            FileLogUtils.d(TAG, "onUpgrade(): oldVer: " + oldVersion + ", newVer: " + newVersion);
            // Ignore upgrading DB when the client was upgraded from the PNS client.
            if (mContext.getSharedPreferences("PrefsAppbadge", Context.MODE_PRIVATE).getBoolean("alreadylaunched", false)) {
                FileLogUtils.d(TAG," Ignore upgrading db for client upgraded from PNS");
                return;
            }
            int version = oldVersion;
            while (version < newVersion) {
                if (version == 1) {
                    alterTableAddColumn(db, COMMON_TABLE_NAME, "resource_url", "TEXT", "");
                }
                if (version == 2) {
                    // CREATE TABLE without 'if not exists' throws when the table is already there;
                    // the error is logged and the loop goes on.
                    try {
                        db.execSQL("CREATE TABLE recipients_read_receipts ("
                                + "_id INTEGER PRIMARY KEY,"
                                + "message_id INTEGER NOT NULL DEFAULT 0,"
                                + "thread_id INTEGER NOT NULL DEFAULT 0,"
                                + "recipient_number TEXT NOT NULL DEFAULT '',"
                                + "delivered INTEGER NOT NULL DEFAULT 0,"
                                + "delivered_time INTEGER NOT NULL DEFAULT 0,"
                                + "read INTEGER NOT NULL DEFAULT 0,"
                                + "read_time INTEGER NOT NULL DEFAULT 0"
                                + ");");
                    } catch (SQLException e) {
                        FileLogUtils.e(TAG, "onUpgrade()" + e);
                    }
                }
                if (version == 3) {
                    alterTableAddColumn(db, THREADS_TABLE_NAME, "thread_resource_url", "TEXT", "");
                }

                // Column steps go through alterTableAddColumn, which checks the table first, so a
                // column that already exists is left alone.
                if (version == 27) {
                    alterTableAddColumn(db, THREADS_TABLE_NAME, "conversation_closed", "INTEGER", "0");
                }

                if(version == 28){
                    alterTableAddColumn(db,COMMON_TABLE_NAME,"preview_url","TEXT","");
                    alterTableAddColumn(db,COMMON_TABLE_NAME,"website_url","TEXT","");
                    alterTableAddColumn(db,COMMON_TABLE_NAME,"site_name","TEXT","");
                    alterTableAddColumn(db,COMMON_TABLE_NAME,"description","TEXT","");
                    alterTableAddColumn(db,COMMON_TABLE_NAME,"meta_url","TEXT","");
                }

                if (version == 29){
                    alterTableAddColumn(db,COMMON_TABLE_NAME,"retry_count","INTEGER","0");
                }
                if (version == 30){
                    try {
                        FileLogUtils.d(TAG, "On upgrade");
                        db.execSQL("CREATE TABLE presence ("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + "uri TEXT, "
                                + "recipient_contact_name TEXT, "
                                + "recipient_contact_photo TEXT DEFAULT \'\', "
                                + "contact_type INTEGER DEFAULT 0, "
                                + "capability_check_timestamp TEXT, "
                                + "min_match TEXT, "
                                + "chat_capability INTEGER DEFAULT 0, "
                                + "filetransfer_capability INTEGER DEFAULT 0, "
                                + "filetransfer_http_capability INTEGER DEFAULT 0, "
                                + "ogc_capability_status INTEGER DEFAULT 0, "
                                + "vc_capability_status INTEGER DEFAULT 0, "
                                + "voice_call_capability INTEGER DEFAULT 0, "
                                + "standalone_msg_capability INTEGER DEFAULT 0, "
                                + "geolocpush_capability INTEGER DEFAULT 0, "
                                + "capability_error INTEGER DEFAULT 0 "
                                + ");");
                    }catch (Exception e){
                        FileLogUtils.e(TAG, "Exception. Table already exists " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                if (version == 31){
                    try {
                        FileLogUtils.d(TAG, "On upgrade");
                        db.execSQL("CREATE TABLE conversation_participant ("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "thread_id TEXT NOT NULL, "
                                + "participant_id INTEGER, "
                                + "role TEXT NOT NULL DEFAULT 'member', "
                                + "status TEXT, "
                                + "is_self INTEGER NOT NULL DEFAULT 0, "
                                + "participant_resource_url TEXT, "
                                + "UNIQUE (thread_id, participant_id), "
                                + "FOREIGN KEY (thread_id) "
                                + "REFERENCES threads(_id) ON DELETE CASCADE, "
                                + "FOREIGN KEY (participant_id) REFERENCES presence(_id) ON DELETE SET NULL"
                                + ");");
                    }catch (Exception e){
                        FileLogUtils.e(TAG, "Exception. Table already exists " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (version == 32) {
                    alterTableAddColumn(db, COMMON_TABLE_NAME, "file_thumb_uri", "TEXT", "");
                    alterTableAddColumn(db, THREADS_TABLE_NAME, "thread_type", "INTEGER","0");
                }
                if(version == 33){
                    alterTableAddColumn(db,COMMON_TABLE_NAME, "file_uri", "TEXT", "");
                    alterTableAddColumn(db,THREADS_TABLE_NAME, "thread_session_id", "TEXT", "");
                    alterTableAddColumn(db,COMMON_TABLE_NAME,"delivery_status", "INTEGER", "0");
                }
                if (version == 34){
                    try {
                        FileLogUtils.d(TAG, "On upgrade");
                        // Both this step and step 30 try to create presence; when both run in one
                        // upgrade, the second fails on the existing table and only logs.
                        db.execSQL("CREATE TABLE presence ("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + "uri TEXT, "
                                + "recipient_contact_name TEXT, "
                                + "recipient_contact_photo TEXT DEFAULT \'\', "
                                + "contact_type INTEGER DEFAULT 0, "
                                + "capability_check_timestamp TEXT, "
                                + "min_match TEXT, "
                                + "chat_capability INTEGER DEFAULT 0, "
                                + "filetransfer_capability INTEGER DEFAULT 0, "
                                + "filetransfer_http_capability INTEGER DEFAULT 0, "
                                + "ogc_capability_status INTEGER DEFAULT 0, "
                                + "vc_capability_status INTEGER DEFAULT 0, "
                                + "voice_call_capability INTEGER DEFAULT 0, "
                                + "standalone_msg_capability INTEGER DEFAULT 0, "
                                + "geolocpush_capability INTEGER DEFAULT 0, "
                                + "capability_error INTEGER DEFAULT 0 "
                                + ");");
                    }catch (Exception e){
                        FileLogUtils.e(TAG, "Exception. Table already exists " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (version == 35) {
                    alterTableAddColumn(db, THREADS_TABLE_NAME, "icon", "TEXT", "");
                }
                if (version == 36) {
                    // Adds the column and its index, reinstalls the error triggers and then fills
                    // in existing threads; the backfill runs on an io thread.
                    db.execSQL("ALTER TABLE " + THREADS_TABLE_NAME + " ADD COLUMN error_message_timestamp INTEGER DEFAULT 0");
                    db.execSQL("CREATE INDEX if not exists common_message_status ON common(message_status);");
                    updateErrorMessagesTrigger(db);
                    populateErrorMessageTimestamp(db);
                }

                if (version == 37) {
                    // A presence table created at step 30 or 34 already has these columns, and the
                    // existence check skips them there.
                    alterTableAddColumn(db, "presence",
                            "recipient_contact_name", "TEXT", "");
                    alterTableAddColumn(db, "presence",
                            "recipient_contact_photo", "TEXT", "");
                    // Both backfills start on an io thread and may still be running when onUpgrade
                    // returns.
                    populateContactNameForRecipients(db);
                    populateIsSelfColumn(db);
                }
                if (version == 38) {
                    alterTableAddColumn(db, COMMON_TABLE_NAME,
                            "img_orientation", "INTEGER", "-1");
                }
                if(version == 39){
                    alterTableAddColumn(db, COMMON_TABLE_NAME,
                            "content_type", "INTEGER", "0");
                    populateContentTypeField();
                }
                if(version == 40){
                    // The unread triggers are replaced first, so new writes keep counts current
                    // while existing threads are recomputed in the background.
                    updateUnreadMessagesTrigger(db);
                    populateUnreadMessagesCount(db);
                }
                if(version == 41){
                    updateErrorMessagesTrigger(db);
                }
                if(version == 42){
                    alterTableAddColumn(db,"presence","chat_capability","INTEGER","0");
                    alterTableAddColumn(db,"presence","filetransfer_capability","INTEGER","0");
                    alterTableAddColumn(db,"presence","filetransfer_http_capability","INTEGER","0");
                    alterTableAddColumn(db,"presence","voice_call_capability","INTEGER","0");
                    alterTableAddColumn(db,"presence","standalone_msg_capability","INTEGER","0");
                    alterTableAddColumn(db,"presence","capability_error","INTEGER","0");
                }
                if(version == 43){
                    alterTableAddColumn(db,"presence","contact_type","INTEGER","0");
                    updateContactTypeForExistingContacts();
                }
                if(version == 44){
                    alterTableAddColumn(db,COMMON_TABLE_NAME, "err_msg_seen", "INTEGER", "1");
                }
                if(version == 45){
                    alterTableAddColumn(db,COMMON_TABLE_NAME, "notif_shown", "INTEGER", "0");
                }
                if(version == 46){
                    alterTableAddColumn(db,"presence","geolocpush_capability","INTEGER","0");
                }
                if(version == 47){
                    // The same indexes onCreate builds; 'if not exists' leaves any index that is
                    // already there in place.
                    db.execSQL("CREATE INDEX if not exists common_thread_id ON common(thread_id);");
                    db.execSQL("CREATE INDEX if not exists common_message_body ON common(message_body);");
                    db.execSQL("CREATE INDEX if not exists common_uri ON presence(uri);");
                    db.execSQL("CREATE INDEX if not exists common_recipient_contact_name ON presence(recipient_contact_name);");
                }
                ++version;
            }
        }

        public void alterTableAddColumn(SQLiteDatabase db, String table, String columnName, String columnType, String defaultValue) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        if (name.equals(columnName)) {
                            FileLogUtils.d(TAG, "alterTableAddColumn(): column exist: " + columnName);
                            // Returning inside the try still runs the finally block, so the cursor
                            // is closed.
                            return;
                        }
                    }
                }
                FileLogUtils.d(TAG, "alterTableAddColumn(): adding column: " + columnName);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "alterTableAddColumn(): " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // SQLite accepts a NOT NULL column in ADD COLUMN only with a non-NULL default, and
            // each caller here passes one.
            String query = "ALTER TABLE " + table + " ADD COLUMN " + columnName + " " + columnType +
                    " NOT NULL DEFAULT " + (columnType.toLowerCase().equals("text") ? "'" + defaultValue + "'" : defaultValue) + ";";
            db.execSQL(query);
        }
    }
}
