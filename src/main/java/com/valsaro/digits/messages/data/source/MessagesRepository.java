/*
 * Declares the contract constants for a content provider that stores messages, threads,
 * conversation participants, presence and read receipts: the authority, content URIs, MIME types,
 * column names and two CREATE TABLE statements. The nested classes are constant holders, and the
 * few methods build a metadata query URI or SQL WHERE fragments for text search. Both search
 * builders pass the term through the shared escapeQuotes helper and then splice it into
 * double-quoted LIKE literals, so the fragments carry no selection arguments. The Presence and
 * ConversationParticipantRelation maps turn bare column names into table-qualified ones, and the
 * participant table's foreign keys tie its rows to threads and presence rows.
 */
package com.valsaro.digits.messages.data.source;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.util.FileLogUtils;

import java.util.HashMap;

/*
 * This class holds all contracts for DataBase interactions
 */
public class MessagesRepository {

    public static final String AUTHORITY = "com.valsaro.digits.provider.MessagesRepository";

    /**
     * Protected rather than private, so the class can be subclassed but is not meant to be
     * created; it only carries static members.
     */
    protected MessagesRepository() {
    }

    public static Uri buildConversationMetadataUri(String recipient, String lineId) {
        return ConversationsView.META_DATA_CONTENT_URI.buildUpon()
                .appendQueryParameter(MessagesCommon.RECIPIENT_QUERY_PARAMETER, recipient)
                .appendQueryParameter(MessagesCommon.LINEID_QUERY_PARAMETER, lineId).build();
    }

    // Doubles embedded double quotes so the value stays inside a double-quoted SQL literal
    private static String escapeQuotes(String value) {
        // A null value comes back as null, so callers that go on to call String methods need a
        // non-null term. Example: say "hi" becomes say ""hi"", which inside "%...%" still reads as
        // the literal say "hi". Single quotes and the LIKE wildcards % and _ pass through
        // unchanged and keep their meaning.
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * BaseColumns supplies _ID and _COUNT; the private constructor keeps this constant holder from
     * being instantiated.
     */
    public static class MessagesCommon implements BaseColumns {
        private MessagesCommon() {
            // Private constructor to prevent instantiation
        }

        /**
         * MIME types in the vnd.android.cursor.dir and vnd.android.cursor.item forms that Android
         * uses for multi-row and single-row results.
         */
        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.messages.common";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.norlerel.ucc.provider.messages.common";

        public static final Uri DELETEDB_CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/delete");

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/common");

        public static final String THREAD_ID = "thread_id";
        public static final String MESSAGE_ID = "message_id";
        public static final String CONVERSATION_ID = "conversation_id";
        public static final String MESSAGE_BODY = "message_body";
        public static final String MESSAGE_TYPE = "message_type";
        public static final String CONTENT_TYPE = "content_type";
        public static final String MESSAGE_TIME = "message_time";
        public static final String MESSAGE_REFERENCE = "message_reference";
        public static final String MESSAGE_REFERENCE_STR = "message_reference_str";
        public static final String RETRY_COUNT = "retry_count";
        public static final String MESSAGE_STATUS = "message_status";
        public static final String MESSAGE_ERROR = "message_error";
        public static final String MESSAGE_SUBJECT = "message_subject";
        public static final String FILE_TYPE = "file_type";
        public static final String FILE_NAME = "file_name";
        public static final String FILE_URI = "file_uri";
        public static final String FILE_THUMB_URI = "file_thumb_uri";
        public static final String CORRESPONDENT_NAME = "correspondent_name";
        public static final String CORRESPONDENT_PHONE_NUMBER = "correspondent_phone_number";
        public static final String CORRESPONDENT_STATUS = "correspondent_status";
        public static final String LINE_ID = "line_id";
        public static final String CONVERSATION_CLOSED = "conversation_closed";
        public static final String CONVERSATION_SESSION_URI = "conversation_session_uri";
        public static final String MSTORE_DIRECTION = "mstore_direction";
        public static final String DISPLAY_TIME = "display_time";
        public static final String DISPLAY_REPORT = "display_report";
        public static final String DELIVERY_REPORT = "delivery_report";
        public static final String READ_STATUS = "read_status";
        public static final String DELIVERY_STATUS = "delivery_status";
        public static final String NOTIFICATION_SHOWN = "notif_shown";
        public static final String DESCRIPTION = "description";
        public static final String ERR_MSG_SEEN = "err_msg_seen";
        public static final String META_URL = "meta_url";
        public static final String SITE_NAME = "site_name";
        public static final String PREVIEW_URL = "preview_url";
        public static final String WEBSITE_URL = "website_url";
        public static final String PNS_OBJECT_URL = "pns_object_Url";
        public static final String BACKUP_MESSAGES_QUERY_PARAMETER = "backUp_messages_query_parameter";
        public static final String INSERT_PARAMETER_FORCE_NEW_THREAD = "INSERT_PARAMETER_FORCE_NEW_THREAD";
        public static final String INSERT_PARAMETER_FORCE_DUPLICATE = "INSERT_PARAMETER_FORCE_DUPLICATE";
        public static final String IS_DELETED = "is_deleted";
        public static final String INCLUDE_DELETED_MESSAGES_QUERY_PARAMETER = "include_deleted_messages_query_parameter";
        /**
         * These two keys are the ones buildConversationMetadataUri appends to
         * META_DATA_CONTENT_URI.
         */
        public static final String RECIPIENT_QUERY_PARAMETER = "recipient_query_parameter";
        public static final String LINEID_QUERY_PARAMETER = "lineId_query_parameter";
        public static final String DELETE_FROM_DB_QUERY_PARAMETER = "delete_from_db_query_parameter";
        public static final String GET_DELETED_MESSAGES_QUERY_PARAMETER = "get_deleted_messages_query_parameter";
        public static final String RESOURCE_URL = "resource_url";
        public static final String FILE_SIZE = "file_size";
        public static final String IMAGE_ORIENTATION = "img_orientation";
        public static final String SEARCH_KEY = "search_key";
        /**
         * Matches a body that contains the whole term as one run, with SQLite LIKE rules (ASCII
         * letters compared without case by default). Example: ab gives (message_body LIKE "%ab%").
         * Unlike the ConversationsView version it does not split on spaces, so a b must appear
         * exactly like that. A null term prints as the four letters null inside the pattern,
         * because string concatenation renders null that way.
         */
        public static String getSearchSelection(String sSearchOperator) {
            String selectMatchingMessages =  "(message_body LIKE \"%" + escapeQuotes(sSearchOperator) + "%\")";
            return  selectMatchingMessages;
        }

        /**
         * Sorts in descending order by a column named modified.
         */
        public static final String DEFAULT_SORT_ORDER = "modified DESC";

    }

    public static class MessagesThreads implements BaseColumns {
        private MessagesThreads() {
            // Private constructor to prevent instantiation
        }

        /**
         * Also the target table of the thread_id foreign key in
         * ConversationParticipantRelation.SQL_CREATE_TABLE.
         */
        public static final String THREADS_TABLE = "threads";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/threads");

        public static final Uri SIMPLE_CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/threads/simple");

        public static final String CONVERSATION_ID = "conversation_id";
        public static final String CONVERSATION_CLOSED = "conversation_closed";
        public static final String ICON = "icon";
        public static final String SUBJECT = "subject";
        public static final String TOTAL_MESSAGES_COUNT = "total_messages_count";
        public static final String UNREAD_MESSAGES_COUNT = "unread_messages_count";
        public static final String ERROR_MESSAGE_TIMESTAMP = "error_message_timestamp";
        public static final String LINE_ID = "line_id";

        public static final String THREAD_TYPE = "thread_type";
        public static final String THREAD_SESSION_ID = "thread_session_id";
        public static final String THREAD_RESOURCE_URL = "thread_resource_url";
        public static final String THREAD_PARTICIPANTS = "thread_participants";
        public static final String THREAD_PARTICIPANTS_NAMES = "thread_participants_names";
        public static final String THREAD_PARTICIPANTS_PHOTOS = "thread_participants_photos";

        /**
         * Integer codes stored in THREAD_TYPE; renumbering them would misread rows that are
         * already stored.
         */
        public static final int THREAD_TYPE_ONE_TO_ONE = 0;
        public static final int THREAD_TYPE_CLOSED_GC = 1;
        public static final int THREAD_TYPE_OPEN_GC = 2;
    }

    public static class ConversationsView implements BaseColumns {
        private ConversationsView() {
            // Private constructor to prevent instantiation
        }

        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.messages.conversationsview";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.norlerel.ucc.provider.messages.conversationsview";

        public static final String CONTENT_TABLE = "conversationsview";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/conversationsview");

        public static final Uri CONTENT_FILTER_URI = Uri.parse("content://"
                + AUTHORITY + "/conversationsview/filter");

        /**
         * The /conversation base that buildConversationMetadataUri extends with query parameters.
         */
        public static final Uri META_DATA_CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/conversation");

        /**
         * Log tag used only by getSearchSelection below; it carries the outer class name.
         */
        private static final String TAG = "MessagesRepository";

        public static final String _ID = "_id";
        public static final String THREAD_ID = "thread_id";
        /**
         * These values are qualified with message., so they resolve only in a query that exposes a
         * table or alias named message; the unprefixed names here are bare columns.
         */
        public static final String MESSAGE_TIME = "message." + MessagesCommon.MESSAGE_TIME;
        public static final String MESSAGE_TYPE = "message." + MessagesCommon.MESSAGE_TYPE;
        public static final String MESSAGE_STATUS = "message." + MessagesCommon.MESSAGE_STATUS;
        public static final String MESSAGE_MAX_ID = "message_max_id";
        public static final String MESSAGE_COUNT = "message_count";
        public static final String LINE_ID = "line_id";
        public static final String CONVERSATION_ID = "conversation_id";
        public static final String CONVERSATION_ICON = "conversation_icon";
        public static final String CONVERSATION_SUBJECT = "conversation_subject";
        public static final String CONVERSATION_CORRESPONDENT_NUMBER = "conversation_correspondent_number";
        public static final String CONVERSATION_CORRESPONDENT_PHOTO = "conversation_correspondent_photo";
        public static final String CONVERSATION_CORRESPONDENT_NAME = "conversation_correspondent_name";
        public static final String IS_DELETED = "message." + MessagesCommon.IS_DELETED;



        /**
         * Builds a WHERE fragment that matches on message body, participant name or participant
         * uri, through the recipients qualifier. The contact permission is read again on each
         * call, so the result can change between calls.
         */
        public static String getSearchSelection(String sSearchOperator) {
            boolean hasPermission ;
            // With the permission any participant name may match; without it a name match counts
            // only for rows whose contact_type equals CONTACT_TYPE_CHATBOT (4). The uri match is
            // not restricted in either case.
            if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
                FileLogUtils.i(TAG, "Has read/write contact permission");
                hasPermission = true;
            } else {
                hasPermission = false;
                FileLogUtils.i(TAG, "Does not have read/write contact permission");

            }
            // Escaping comes before the split, so every word and the whole term carry doubled
            // quotes. A null term makes escapeQuotes return null, and the contains call then
            // throws NullPointerException.
            sSearchOperator = escapeQuotes(sSearchOperator);
            String selectMatchingMessages;
            if (sSearchOperator.contains(" ")) {

                // Splits on single spaces: hi  there with two spaces gives hi, an empty word and
                // there, and the empty word becomes LIKE "%%", which any non-null body matches.
                // Trailing empty strings are dropped by split.
                String[] words = sSearchOperator.split(" ");
                selectMatchingMessages = "(";
                for (int i = 0; i < words.length; i++) {
                    selectMatchingMessages += "(message_body LIKE \"%" + words[i] + "%\")";
                    if (i != words.length - 1) {
                        selectMatchingMessages += " AND ";

                    }
                }
                // For hi there with the permission the result is ((message_body LIKE "%hi%") AND
                // (message_body LIKE "%there%") OR ((recipients.recipient_contact_name LIKE "%hi
                // there%" OR REPLACE(...) LIKE "%hi there%")) OR  recipients.uri LIKE "%hi
                // there%"). Because AND binds tighter than OR, the word tests form one
                // alternative, and name and uri are matched against the whole spaced term. Without
                // the permission, AND recipients.contact_type = 4 is added inside the name group.
                selectMatchingMessages += " OR ((" + MessagesRepository.Presence.ALIAS_TABLE_NAME + "."
                        + MessagesRepository.Presence.NAME + " LIKE \"%" + sSearchOperator + "%\""
                        + " OR REPLACE( " + MessagesRepository.Presence.ALIAS_TABLE_NAME + "."
                        + MessagesRepository.Presence.NAME + ", ' ','') LIKE \"%"
                        + sSearchOperator + "%\"" + (hasPermission == true ? ")" : ") AND "
                        + Presence.ALIAS_TABLE_NAME + "." + Presence.CONTACT_TYPE + " = " + Presence.CONTACT_TYPE_CHATBOT)
                        + ") OR  "
                        + MessagesRepository.Presence.ALIAS_TABLE_NAME + "."
                        + MessagesRepository.Presence.URI + " LIKE \"%"
                        + sSearchOperator + "%\"" + ")";
            } else {
                // For ab the result is (message_body LIKE "%ab%" OR
                // ((recipients.recipient_contact_name LIKE "%ab%" OR REPLACE(...) LIKE "%ab%")) OR
                // recipients.uri LIKE "%ab%"). REPLACE strips spaces from the stored name, so abcd
                // also finds a name stored as ab cd. An empty term lands here and every pattern
                // becomes "%%".
                selectMatchingMessages = "(message_body LIKE \"%" + sSearchOperator + "%\""
                        + " OR ((" + MessagesRepository.Presence.ALIAS_TABLE_NAME
                        + "." + Presence.NAME + " LIKE \"%"
                        + sSearchOperator + "%\" OR REPLACE( "
                        + MessagesRepository.Presence.ALIAS_TABLE_NAME
                        + "." + Presence.NAME + ", ' ','') LIKE \"%"
                        + sSearchOperator + "%\"" + (hasPermission == true
                        ? ")" : ") AND "+ Presence.ALIAS_TABLE_NAME + "." + Presence.CONTACT_TYPE + " = " + Presence.CONTACT_TYPE_CHATBOT ) + ") OR  "
                        + MessagesRepository.Presence.ALIAS_TABLE_NAME + "."
                        + MessagesRepository.Presence.URI + " LIKE \"%"
                        + sSearchOperator + "%\")";
            }

            // The full selection, search term included, goes to the file log at debug level.
            FileLogUtils.d(TAG, " selection " + selectMatchingMessages);
            return selectMatchingMessages;
        }

    }

    public static class RecipientReceipts implements BaseColumns {
        /**
         * Table name and matching /recipients_read_receipts URI path for the per-recipient read
         * and delivery columns below.
         */
        public static final String RECIPIENT_RECEIPT_TABLE = "recipients_read_receipts";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/recipients_read_receipts");

        public static final String MESSAGE_ID = "message_id";
        public static final String RECIPIENT_ID = "recipient_id";
        public static final String READ = "read";
        public static final String DELIVERED = "delivered";
        public static final String THREAD_ID = "thread_id";
        public static final String RECIPIENT_NUMBER = "recipient_number";
        public static final String READ_TIME = "read_time";
        public static final String DELIVERED_TIME = "delivered_time";
    }

    public static class Presence implements BaseColumns {
        private Presence(){
        }

        public static final boolean mUseStrictPhoneNumberComparation = false;

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/presence");

        public static final Uri CONTENT_UPDATE_URI = Uri.parse("content://" + AUTHORITY
                + "/presence/update");

        public static final String TABLE_NAME = "presence";

        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel.presence";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel.presence";

        /**
         * The qualifier that ConversationsView.getSearchSelection puts before the name,
         * contact_type and uri columns, so a query that uses that selection must expose those
         * columns under the name recipients.
         */
        public static final String ALIAS_TABLE_NAME = "recipients";

        public static final String PARTICIPANT_ID = "participant_id";
        public static final String URI = "uri";
        public static final String MIN_MATCH = "min_match";
        public static final String NAME = "recipient_contact_name";
        public static final String PHOTO = "recipient_contact_photo";
        public static final String CHAT_CAPABILITY_STATUS = "chat_capability";
        public static final String FILE_TRANSFER_CAPABILITY_STATUS = "filetransfer_capability";
        public static final String FILE_TRANSFER_HTTP_CAPABILITY_STATUS = "filetransfer_http_capability";
        public static final String GEOLOC_PUSH_CAPABILITY_STATUS = "geolocpush_capability";
        public static final String OGC_CAPABILITY_STATUS = "ogc_capability_status";
        public static final String VIDEO_CALL_CAPABILITY_STATUS = "vc_capability_status";
        public static final String VOICE_CALL_CAPABILITY_STATUS = "voice_call_capability";
        public static final String STANDALONE_MSG_CAPABILITY_STATUS = "standalone_msg_capability";
        public static final String CAPABILITY_CHECK_TIMESTAMP = "capability_check_timestamp";
        public static final String CAPABILITY_ERROR = "capability_error";

        /**
         * Integer codes stored in contact_type; 0 is the column default in SQL_CREATE_TABLE, and 4
         * is the value the search compares against when the contact permission is missing.
         */
        public static final String CONTACT_TYPE = "contact_type";
        public static final int CONTACT_TYPE_PHONE = 0;
        public static final int CONTACT_TYPE_EMAIL = 1;
        public static final int CONTACT_TYPE_EMERGENCY_NUMBER = 2;
        public static final int CONTACT_TYPE_SHORT_CODE = 3;
        public static final int CONTACT_TYPE_CHATBOT = 4;



        /**
         * Expands to CREATE TABLE presence (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,
         * recipient_contact_name TEXT, ..., capability_error INTEGER DEFAULT 0 );. Every
         * capability column defaults to 0, the photo defaults to empty text and contact_type to 0.
         * Name and uri have no NOT NULL, so they can hold null, and a null value matches no LIKE
         * pattern.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                URI + " TEXT, " +
                NAME + " TEXT, " +
                PHOTO + " TEXT DEFAULT '', " +
                CONTACT_TYPE + " INTEGER DEFAULT " + CONTACT_TYPE_PHONE  + ", " +
                CAPABILITY_CHECK_TIMESTAMP + " TEXT, " +
                MIN_MATCH + " TEXT, " +
                CHAT_CAPABILITY_STATUS + " INTEGER DEFAULT 0, " +
                FILE_TRANSFER_CAPABILITY_STATUS + " INTEGER DEFAULT 0, " +
                FILE_TRANSFER_HTTP_CAPABILITY_STATUS + " INTEGER DEFAULT 0, " +
                OGC_CAPABILITY_STATUS + " INTEGER DEFAULT 0, " +
                VIDEO_CALL_CAPABILITY_STATUS + " INTEGER DEFAULT 0, " +
                VOICE_CALL_CAPABILITY_STATUS + " INTEGER DEFAULT 0, " +
                STANDALONE_MSG_CAPABILITY_STATUS + " INTEGER DEFAULT 0, " +
                GEOLOC_PUSH_CAPABILITY_STATUS + " INTEGER DEFAULT 0, " +
                CAPABILITY_ERROR + " INTEGER DEFAULT 0" +
                " );";

        /**
         * Maps each bare column name to its presence-qualified form. Once presence is joined with
         * another table, an ambiguous name such as _id then resolves to presence._id rather than
         * to the other table's column.
         */
        private static final HashMap<String, String> sMap = new HashMap<String, String>();
        static {
            sMap.put(_ID, "presence._id");
            sMap.put(URI, TABLE_NAME + ".uri");
            sMap.put(MIN_MATCH, TABLE_NAME + ".min_match");
            sMap.put(NAME, TABLE_NAME + ".recipient_contact_name");
            sMap.put(PHOTO, TABLE_NAME + ".recipient_contact_photo");
            sMap.put(CONTACT_TYPE, TABLE_NAME
                    + "."+ CONTACT_TYPE);
            sMap.put(CAPABILITY_CHECK_TIMESTAMP, TABLE_NAME + "." + CAPABILITY_CHECK_TIMESTAMP);
            sMap.put(CHAT_CAPABILITY_STATUS, TABLE_NAME + "." + CHAT_CAPABILITY_STATUS);
            sMap.put(FILE_TRANSFER_CAPABILITY_STATUS, TABLE_NAME + "." + FILE_TRANSFER_CAPABILITY_STATUS);
            sMap.put(FILE_TRANSFER_HTTP_CAPABILITY_STATUS, TABLE_NAME + "." + FILE_TRANSFER_HTTP_CAPABILITY_STATUS);
            sMap.put(OGC_CAPABILITY_STATUS, TABLE_NAME + "." + OGC_CAPABILITY_STATUS);
            sMap.put(VIDEO_CALL_CAPABILITY_STATUS, TABLE_NAME + "." + VIDEO_CALL_CAPABILITY_STATUS);
            sMap.put(VOICE_CALL_CAPABILITY_STATUS, TABLE_NAME + "." + VOICE_CALL_CAPABILITY_STATUS);
            sMap.put(STANDALONE_MSG_CAPABILITY_STATUS, TABLE_NAME + "." + STANDALONE_MSG_CAPABILITY_STATUS);
            sMap.put(GEOLOC_PUSH_CAPABILITY_STATUS, TABLE_NAME + "." + GEOLOC_PUSH_CAPABILITY_STATUS);
            sMap.put(CAPABILITY_ERROR, TABLE_NAME + "." + CAPABILITY_ERROR);
        }

        /**
         * Returns the one static map itself, not a copy, so any change made through it is seen by
         * every later caller.
         */
        public static HashMap<String, String> getMap() {
            return sMap;
        }
    }

    public static class ConversationParticipantRelation implements BaseColumns {
        private ConversationParticipantRelation(){
        }

        // conversation Relation Constants
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/conversation_participant");

        public static final Uri CONTENT_UPDATE_PARTICIPANT_URI = Uri.parse("content://"
                + AUTHORITY + "/conversation_participant/updateParticipants");

        public static final Uri CONTENT_JOIN_URI = Uri.parse("content://"
                + AUTHORITY + "/conversation_participant_join");

        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir.norlerel"
                + ".conversation_participant";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item.norlerel"
                + ".conversation_participant";

        // conversationParticipants table
        public static final String ALIAS_TABLE_NAME = "conversation_participant_relation";

        public static final String TABLE_NAME = "conversation_participant";
        public static final String TABLE_JOIN_NAME = "conversation_participant_join";
        /**
         * Expands to conversation_participant LEFT JOIN presence ON (participant_id =
         * presence._id). The LEFT JOIN keeps participant rows whose participant_id is null or has
         * no presence row, with presence columns null. The unqualified participant_id resolves
         * because the presence table as created has no column of that name.
         */
        public static final String JOIN_TABLE_NAME = TABLE_NAME + " LEFT JOIN "
                + Presence.TABLE_NAME + " ON (" + ConversationParticipantRelation.PARTICIPANT_ID + " = "
                + Presence.TABLE_NAME + "." + Presence._ID + ")";

        public static final String THREAD_ID = "thread_id";
        public static final String PARTICIPANT_ID = "participant_id";

        public static final String PARTICIPANT = "participant"; //extra field
        public static final String RESOURCE_URL = "participant_resource_url";

        /**
         * Stored as plain text; ROLE_MEMBER is the column default set in SQL_CREATE_TABLE.
         */
        public static final String ROLE = "role";
        public static final String ROLE_ADMIN = "admin";
        public static final String ROLE_MEMBER = "member";



        /**
         * Status values are compared as exact text, so Invited and invited are different values.
         */
        public static final String STATUS = "status";
        public static final String STATUS_INVITED = "Invited";
        public static final String STATUS_CONNECTED = "Connected";
        public static final String STATUS_DISCONNECTED = "Disconnected";

        public static final String IS_SELF = "is_self";

        /**
         * Each thread and participant pair may appear only once, so a second insert of the same
         * pair violates the UNIQUE constraint. SQLite treats nulls as distinct in UNIQUE, so a
         * thread may hold several rows with a null participant_id. Deleting a thread deletes its
         * rows, and deleting a presence row sets participant_id to null, but SQLite enforces these
         * foreign keys only while foreign key support is switched on for the connection.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + THREAD_ID + " TEXT NOT NULL, "
                + PARTICIPANT_ID + " INTEGER, "
                + ROLE + " TEXT NOT NULL DEFAULT '" + ROLE_MEMBER + "', "
                + STATUS + " TEXT, "
                + IS_SELF + " INTEGER NOT NULL DEFAULT 0, "
                + RESOURCE_URL + " TEXT, "

                + "UNIQUE (" + THREAD_ID + ", " + PARTICIPANT_ID + "), "

                // FK Conversation:
                + "FOREIGN KEY (" + THREAD_ID + ") REFERENCES "
                + MessagesThreads.THREADS_TABLE + "(" + MessagesThreads._ID + ") "
                + "ON DELETE CASCADE, "

                // FK contact/presence:
                + "FOREIGN KEY (" + PARTICIPANT_ID + ") REFERENCES "
                + Presence.TABLE_NAME + "(" + Presence._ID + ") "
                + "ON DELETE SET NULL"

                + ");";

        /**
         * IF EXISTS lets this run whether or not the table was ever created.
         */
        public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        /**
         * Qualifies names with conversation_participant, so in JOIN_TABLE_NAME _id resolves to
         * this table's key rather than presence._id. IS_SELF and PARTICIPANT have no entry.
         */
        private static final HashMap<String, String> sMap = new HashMap<String, String>();
        static {
            sMap.put(_ID, ConversationParticipantRelation.TABLE_NAME + "." +
                    ConversationParticipantRelation._ID);
            sMap.put(THREAD_ID, ConversationParticipantRelation.TABLE_NAME + "." +
                    ConversationParticipantRelation.THREAD_ID);
            sMap.put(PARTICIPANT_ID, ConversationParticipantRelation.TABLE_NAME + "." +
                    ConversationParticipantRelation.PARTICIPANT_ID);
            sMap.put(ROLE, ConversationParticipantRelation.TABLE_NAME + "." +
                    ConversationParticipantRelation.ROLE);
            sMap.put(STATUS, ConversationParticipantRelation.TABLE_NAME + "." +
                    ConversationParticipantRelation.STATUS);
            sMap.put(RESOURCE_URL, ConversationParticipantRelation.TABLE_NAME + "." +
                    ConversationParticipantRelation.RESOURCE_URL);
        }

        /**
         * Returns the shared static map itself, so any change made through it is seen by every
         * later caller.
         */
        public static HashMap<String, String> getMap() {
            return sMap;
        }

        public static String getMappedAttribute(String sAttribute){
            // Returns the qualified name, or null for a key that has no entry; for example,
            // IS_SELF gives null.
            return sMap.get(sAttribute);
        }
    }

    public static class MediaListener {
        /**
         * The /media_listener URI; its path segment is the same text as MEDIA_LISTENER.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/media_listener");

        public static final String MEDIA_LISTENER = "media_listener";
    }



}
