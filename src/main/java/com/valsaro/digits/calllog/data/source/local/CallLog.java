package com.valsaro.digits.calllog.data.source.local;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valsaro.digits.util.FileLogUtils;

/**
 * Contract for the app's call log provider: authorities, URIs, table names, columns and
 * CREATE/DROP statements.
 */
public class CallLog {

    public static final String TAG = "CallLog";

    public static String AUTHORITY = "call_log";
    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Allows swapping out the default call log provider authority.
     */
    public static boolean USING_CUSTOM_CALL_LOG = false;
    public static void changeProvider(String provider) {
        // Set here and never reset in this class.
        USING_CUSTOM_CALL_LOG = true;
        AUTHORITY = provider;
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        // Must run before the next line, since the filter URI is derived from the new calls URI.
        Calls.CONTENT_URI = Uri.withAppendedPath(CallLog.CONTENT_URI, "calls");
        Calls.CONTENT_FILTER_URI = Uri.withAppendedPath(Calls.CONTENT_URI, "filter");
        FileLogUtils.d(TAG, "provider = " + provider);
    }

    /**
     * Column names and schema for the cnam table; rows are looked up by phone number.
     */
    public static class CNAM implements BaseColumns {
        public static final String TABLE_NAME = "cnam";

        /* The content:// style URL for this table which returns cnam info for the current device */
        public static Uri CONTENT_URI = Uri.withAppendedPath(CallLog.CONTENT_URI, "cnam");

        /* The content:// style URL for the device cnam lookup */
        public static Uri CNAM_LOOKUP_URI = Uri.withAppendedPath(CallLog.CONTENT_URI, "cnam/filter");

        /* The MIME type of CONTENT_URI of providing a directory of cnam entries */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/cnam";

        /** The MIME type of CONTENT_URI of providing a cnam */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/cnam";

        /** The default sort order for this table */
        public static final String DEFAULT_SORT_ORDER = "name ASC";

        /** The name of the column containing the server-provided name */
        public static final String SERVER_NAME = "server_name";

        /** The name of the column containing the phone number */
        public static final String NUMBER = "phone_number";

        /** The name of the column containing the lineId */
        public static final String LINEID = "lineid";

        /** The name of the column containing the modification date */
        public static final String DATE = "modified_date";

        /**
         * The trailing comments give each column's position (0–4). Code that reads by index relies
         * on this order, so new columns belong at the end.
         */
        public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " // 0
                + NUMBER + " TEXT, " // 1
                + SERVER_NAME + " TEXT, " // 2
                + DATE + " INTEGER, "// 3
                + LINEID + " TEXT);";// 4

        /**
         * Fails if the table does not exist.
         */
        public static final String SQL_DROP = "DROP TABLE " + TABLE_NAME + ";";
    }

    /**
     * Column names and schema for the greetings table.
     */
    public static class Greetings implements BaseColumns {
        public static final String TABLE_NAME = "greetings";

        /* The content:// style URL for this table which returns greetings info for the current device */
        public static Uri CONTENT_URI = Uri.withAppendedPath(CallLog.CONTENT_URI, "greetings");

        /* The content:// style URL for the device greetings lookup */
        public static Uri CONTENT_FILTER_URI = Uri.withAppendedPath(CallLog.CONTENT_URI, "filter");

        /* The MIME type of CONTENT_URI of providing a directory of greetings */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/greetings";

        /** The MIME type of CONTENT_URI of providing a greeting */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/greetings";

        /** The default sort order for this table: alphabetically, ascending */
        public static final String DEFAULT_SORT_ORDER = Greetings.NAME + " ASC";

        /**
         * The name of the column containing the name of the greeting.
         */
        public static final String NAME = "name";

        /**
         * The name of the column containing the greeting type
         */
        public static final String TYPE = "type";

        /**
         * The name of the column containing the date the greeting was added
         */
        public static final String DATE = "date";

        /**
         * The name of the column containing the duration of the greetings in seconds
         */
        public static final String DURATION = "duration";

        /**
         * The name of the column containing the MessageId for the greetings
         */
        public static final String MESSAGE_ID = "message_id";

        /**
         * The name of the column containing whether the greeting is selected to be used
         */
        public static final String IS_ACTIVE = "is_active";

        /**
         * The name of the column containing the file path to the greetings file
         */
        public static final String FILE_PATH = "file_path";

        /**
         * The name of the column containing Url for greeting fetch
         */
        public static final String RESOURCE_URL = "resource_url";

        /**
         * The name of the column containing payload type
         */
        public static final String PAYLOAD_TYPE = "payload_type";

        /**
         * The name of the column containing payload URL
         */
        public static final String PAYLOAD_URL = "payload_url";

        /**
         * A URI query parameter key, not a column.
         */
        public static final String QUERY_PARAM_DELETE_GREETINGS = "query_param_delete_greetings";

        /**
         * Allows us to identify a line
         */
        public static final String CUSTOM_LINEID = "custom_lineid";

        /**
         * The name of the column containing the deleted flag
         */
        public static final String IS_DELETED = "is_deleted";

        /**
         * The name of the column containing the custom object id
         */
        public static final String CUSTOM_OBJECTID = "custom_objectid";

        // Statement used to create the greetings table
        public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " // 0
                + NAME + " TEXT, " // 1
                + TYPE + " TEXT, " // 2
                + DATE + " INTEGER, "// 3
                + DURATION + " INTEGER, "  //4
                + MESSAGE_ID + " TEXT, " //5
                + IS_ACTIVE + " INTEGER, " //6
                + FILE_PATH + " TEXT, " // 7
                + RESOURCE_URL + " TEXT, "  //8
                + PAYLOAD_TYPE + " TEXT, " //9
                + PAYLOAD_URL + " TEXT, " + //10
                CUSTOM_LINEID + " TEXT, " + //11
                IS_DELETED + " INTEGER, " + //12
                CUSTOM_OBJECTID + " TEXT);"; //13

        public static final String SQL_DROP =
                "DROP TABLE " + TABLE_NAME + ";";
    }

    /**
     * Extends the platform Calls class to inherit its column constants (NUMBER, DATE, TYPE, ...).
     * Its own CONTENT_URI hides the platform one, so references through this class reach this
     * app's authority.
     */
    public static class Calls
        extends android.provider.CallLog.Calls{

        public static final String TABLE_NAME = "calls";

        /* The content:// style URL for this table which returns call info for the current device */
        public static Uri CONTENT_URI = Uri.withAppendedPath(CallLog.CONTENT_URI, "calls");

        /* The content:// style URL for the device calls lookup */
        public static Uri CONTENT_FILTER_URI = Uri.withAppendedPath(CONTENT_URI, "filter");

        /**
         * Not rebuilt by changeProvider; it keeps the authority in effect when Calls was
         * initialized.
         */
        public static Uri DELETEDB_CONTENT_URI = Uri.withAppendedPath(CallLog.CONTENT_URI, "deletedb");

        // Statement used to create the calls table
        public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," // 0
                + NUMBER + " TEXT," // 1
                + NUMBER_PRESENTATION + " INTEGER NOT NULL DEFAULT 1," // 2
                + DATE + " INTEGER," // 3
                + DURATION + " INTEGER," // 4
                + DATA_USAGE + " INTEGER," // 5
                + TYPE + " INTEGER," // 6
                + FEATURES + " INTEGER NOT NULL DEFAULT 0," // 7
                + PHONE_ACCOUNT_COMPONENT_NAME + " TEXT," // 8
                + PHONE_ACCOUNT_ID + " TEXT," // 9
                + NEW + " INTEGER," // 10
                + CACHED_NAME + " TEXT," // 11
                + CACHED_NUMBER_TYPE + " INTEGER," // 12
                + CACHED_NUMBER_LABEL + " TEXT," // 13
                + COUNTRY_ISO + " TEXT," // 14
                + VOICEMAIL_URI + " TEXT," // 15
                + IS_READ + " INTEGER," //16
                + GEOCODED_LOCATION + " TEXT," //17
                + CACHED_LOOKUP_URI + " TEXT," //18
                + CACHED_MATCHED_NUMBER + " TEXT," //19
                + CACHED_NORMALIZED_NUMBER + " TEXT," //20
                + CACHED_PHOTO_ID + " INTEGER NOT NULL DEFAULT 0,"//21
                + CACHED_FORMATTED_NUMBER + " TEXT," //22
                + "has_content INTEGER," //23
                + "mime_type TEXT," //24
                + "source_data TEXT," //25
                + "source_package TEXT," //26
                + TRANSCRIPTION + " TEXT," //27
                + Calls.CUSTOM_LINEID + " TEXT," +  //28
                Calls.MESSAGE_URI + " TEXT," + // 29;
                Calls.VOICEMAIL_TEXT + " TEXT," + // 30;
                Calls.IS_DELETED + " INTEGER NOT NULL DEFAULT 0, " +
                Calls.SERVER_DISP_NAME + " TEXT, " +
                Calls.PNS_OBJECT_URL + " TEXT, " +
                Calls.IS_GROUP_CALL + " INTEGER NOT NULL DEFAULT 0, " +
                Calls.IS_VIDEO_CALL + " INTEGER NOT NULL DEFAULT 0);";

        /**
         * URI query parameter keys understood by the provider, not columns.
         */
        public static final String QUERY_PARAM_INCLUDE_DELETED_CALLS = "query_param_include_deleted_calls";
        public static final String QUERY_PARAM_GET_ONLY_DELETED_CALLS = "query_param_get_only_deleted_calls";
        public static final String QUERY_PARAM_DELETE_CALLS = "query_param_delete_calls";

        /**
         * Compile-time constants, so SQL_CREATE above can use them even though they are declared
         * after it.
         */
        public static final String IS_VIDEO_CALL = "is_video_call";
        public static final String PNS_OBJECT_URL = "pns_object_Url";
        public static final String IS_GROUP_CALL = "is_group_call";
        public static final String SERVER_DISP_NAME = "server_disp_name";
        public static final String CUSTOM_LINEID = "custom_lineid";
        public static final String IS_DELETED = "is_deleted";

        public static final String MESSAGE_URI = "message_uri";
        public static final String VOICEMAIL_TEXT = "voicemail_text";

        /**
         * The numbers 5, 6 and 7 are also used by inherited platform TYPE constants, so a TYPE
         * value alone does not say which meaning is intended.
         */
        public static final int VOICEMAIL_TYPE_CUSTOM = 5;
        public static final int GREETING_TYPE_CUSTOM = 6;
        public static final int MEETING_TYPE_CUSTOM = 7;
    }

    public static class CallLogListener {

        public static final String CALL_LOG_LISTENER = "call_log_listener";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CALL_LOG_LISTENER);
    }

    public static class VoiceMailListener {

        public static final String VOICEMAIL_LISTENER = "voicemail_listener";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + VOICEMAIL_LISTENER);
    }
}
