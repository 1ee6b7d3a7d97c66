/*
 * Serves a single SQLite table of greeting records through the Android content provider interface.
 * onCreate opens one writable database through GreetingDatabaseHelper and keeps it in
 * mSQLiteDatabase, which query, insert, update and delete all share. Queries must match the
 * authority plus the "greeting" path, while insert, update and delete always act on the greeting
 * table whatever URI they get. Each change that touches at least one row notifies the content
 * resolver so that observers can reload. GreetingInfo holds the column names that the helper's
 * CREATE TABLE statement uses.
 */
package com.valsaro.digits.calllog.data.source.local.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.valsaro.digits.util.FileLogUtils;

public class GreetingProvider extends ContentProvider {
    public static final String AUTHORITY = "com.norlerel.provider.mingle.greetings";
    /**
     * Base URI for the authority; GREETING_CONTENT_URI appends the table path to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    static final String PROVIDER_NAME = "com.norlerel.android.calllog.provider.GreetingProvider";
    static final String URL = "content://" + PROVIDER_NAME + "/greeting";
    static final String GREETING_TABLE_NAME = "greeting";
    private static final String TAG = "GreetingProvider";

    private static final int DATABASE_VERSION = 7;
    private SQLiteDatabase mSQLiteDatabase;

    private static final String DATABASE_NAME = "greeting.db";

    private static final int GREETING = 1;

    private static UriMatcher sURIMatcher = null;

    /**
     * Row URIs returned by insert are built on this base, so observers of it see inserts.
     */
    public static Uri GREETING_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "greeting");
    static {
        // Only the authority followed by exactly "greeting" maps to GREETING; any other path,
        // including one with a row id appended, gives NO_MATCH.
        sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sURIMatcher.addURI(AUTHORITY, GREETING_TABLE_NAME, GREETING);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        FileLogUtils.d(TAG, " Greetings onCreate ");
        GreetingDatabaseHelper dbHelper = new GreetingDatabaseHelper(context);
        // The database is opened once here and held for the provider's lifetime; onCreate reports
        // failure only when no database comes back.
        mSQLiteDatabase = dbHelper.getWritableDatabase();
        return mSQLiteDatabase != null;
    }



    /**
     * Plain holder for one greeting plus the column-name constants of the greeting table; its
     * fields are public and set only by the constructor.
     */
    public static class GreetingInfo {
        private static final String TAG = "GreetingInfo";
        public int mUid;
        public String mObjectUrl;
        public String mLineId;
        public String mFilePath;
        public String mGreetingType;
        public boolean mIsActiveGreeting;
        public String mGreetingName;
        public long mTime;

        public GreetingInfo(String lineId, int uid, String objectUrl, String filePath, String greetingType, long time, boolean isActive, String greetingName){
            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient greetingInfo : " + lineId + " " + greetingName + " " + isActive + " " + greetingType);
            mLineId = lineId;
            mObjectUrl = objectUrl;
            mFilePath = filePath;
            mUid = uid;
            mGreetingType = greetingType;
            mIsActiveGreeting = isActive;
            mGreetingName = greetingName;
            mTime = time;
        }

        /**
         * The index is zero-based for the caller and printed one-based, so i = 0 logs "greeting #
         * 1".
         */
        public void printGreetingInfo(int i) {
            Log.d(TAG, "[restim sync] greeting # " + (i + 1) + " info uid: " + mUid + " object url: " + mObjectUrl
                    + " lineId: " + mLineId + " filepath: " + mFilePath + " type: "
                    + mGreetingType + " isActive: " + mIsActiveGreeting + " time in ms " + mTime);
        }

        public void printGreetingInfo() {
            Log.d(TAG, "[restim sync] greeting info uid: " + mUid + " object url: " + mObjectUrl
                    + " lineId: " + mLineId + " filepath: " + mFilePath + " type: "
                    + mGreetingType + " isActive: " + mIsActiveGreeting + " time in ms " + mTime);
        }

        /**
         * These names are the column names in the CREATE TABLE statement, so renaming one changes
         * the schema for new databases only.
         */
        public static final String GREETING_ID = "greeting_id";
        public static final String MSTORE_FOLDER = "mstore_folder";
        public static final String LINEID = "lineId";
        public static final String MESSAGE_STATUS = "message_status";
        public static final String FILE_PATH = "file_path";
        public static final String FILE_SIZE = "file_size";
        public static final String MEDIA_TYPE = "media_type";
        public static final String CONTENT_DURATION = "content_duration";
        public static final String MSTORE_UID = "mstore_uid";
        public static final String MESSAGE_TIME = "message_time";

        public static final String GREETING_NAME = "greeting_name";
        public static final String GREETING_TYPE = "greeting_type";
        public static final String MSTORE_OBJECT_URL = "object_url";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor resultCursor = null;
        FileLogUtils.d(TAG, " handleUpgradeFromPNSCLient Greetings query ");
        // Unmatched URIs fall through the switch and the method returns a null cursor instead of
        // throwing.
        switch (sURIMatcher.match(uri)) {
            case GREETING:
                FileLogUtils.d(TAG, " handleUpgradeFromPNSCLient Greetings query from greetings table ");
                resultCursor = mSQLiteDatabase.query(GREETING_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        return resultCursor;
    }

    @Override
    public String getType(Uri uri) {
        // Unlike query, an unmatched URI here throws IllegalArgumentException.
        switch (sURIMatcher.match(uri)) {
            case GREETING:
                return "greetings";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        FileLogUtils.d(TAG , "insert called");
        // The URI argument is not checked; SQLiteDatabase.insert returns the new row id or -1 on
        // error. With an autoincrement key starting at 1, a result of 5 yields
        // GREETING_CONTENT_URI/5, and a failure returns null without notifying.
        long result = mSQLiteDatabase.insert(GREETING_TABLE_NAME, "", values);
        if (result > 0) {
            Uri _uri = ContentUris.withAppendedId(GREETING_CONTENT_URI, result);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        return null;
    }

    @Override
    public int update(  Uri uri, ContentValues values, String selection,
                        String[] selectionArgs) {
        FileLogUtils.d(TAG , "update called");
        int count = 0;
        // The selection is applied to the whole greeting table regardless of the URI, and
        // observers of the passed URI are told only when count is above zero.
        count = mSQLiteDatabase.update(GREETING_TABLE_NAME, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        FileLogUtils.d(TAG , "delete called");
        int count = 0;
        // As with SQLiteDatabase.delete, a null selection removes every row, and the returned
        // count is the number of rows removed.
        count = mSQLiteDatabase.delete(
                GREETING_TABLE_NAME,
                selection,
                selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    protected static class GreetingDatabaseHelper extends SQLiteOpenHelper {

        GreetingDatabaseHelper(Context context) {
            // The framework calls onCreate when the file does not exist yet and onUpgrade when the
            // stored version is lower than DATABASE_VERSION.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            FileLogUtils.d(TAG, "creating greeting table");
            // greeting_id autoincrements, so ids are not reused after deletes; mstore_uid and
            // message_time default to 0 when an insert omits them.
            db.execSQL("CREATE TABLE " + GREETING_TABLE_NAME + " (" +
                    GreetingInfo.GREETING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    GreetingInfo.MSTORE_FOLDER + " TEXT," +
                    GreetingInfo.LINEID + " TEXT," +
                    GreetingInfo.MSTORE_UID + " INTEGER DEFAULT 0," +
                    GreetingInfo.MSTORE_OBJECT_URL + " TEXT," +
                    GreetingInfo.GREETING_TYPE + " TEXT," +
                    GreetingInfo.GREETING_NAME + " TEXT ," +
                    GreetingInfo.MESSAGE_STATUS + " INTEGER," +
                    GreetingInfo.MESSAGE_TIME + " LONG DEFAULT 0," +
                    GreetingInfo.FILE_PATH + " TEXT," +
                    GreetingInfo.FILE_SIZE + " TEXT," +
                    GreetingInfo.MEDIA_TYPE + " TEXT," +
                    GreetingInfo.CONTENT_DURATION + " INTEGER" +
                    ");");
        }

        /**
         * The body is empty, so when DATABASE_VERSION rises an existing greeting table keeps its
         * current columns and rows.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
