/*
 * Stores voicemail greetings through the ContentResolver under CallLog.Greetings.CONTENT_URI and
 * reports outcomes to callbacks defined by GreetingsDataSource. Writes turn a Greeting into
 * ContentValues with buildGreetingContentValues. insertGreeting picks update or insert by first
 * trying getGreetingId and then getGreetingIdByName. Reads for lists skip rows with is_deleted=1,
 * and removal is either a hard delete or a soft delete that sets is_deleted. One shared content
 * observer on the main looper forwards every change under the greetings URI to the callback stored
 * by registerDataObserver. Most methods log exceptions and report failure through callbacks
 * instead of throwing.
 */
package com.valsaro.digits.voicemail.data.source.local;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.data.source.GreetingsDataSource;
import com.valsaro.digits.voicemail.model.Greeting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GreetingsLocalDataSource implements GreetingsDataSource {

    private static final String TAG = "GreetingsLocalDataSource";

    /**
     * Created lazily by getInstance and never cleared afterwards.
     */
    private static GreetingsLocalDataSource INSTANCE;

    /**
     * Columns read by the list, single-row and reload queries, and Greeting objects are built from
     * cursors over them; custom_objectid, which buildGreetingContentValues writes, is not among
     * them.
     */
    private final static String[] FULL_PROJECTION = new String[]{
            "_id",
            "name",
            "type",
            "date",
            "duration",
            "message_id",
            "is_active",
            "file_path",
            "resource_url",
            "payload_type",
            "payload_url",
            "custom_lineid",
            "is_deleted"
    };

    // Prevent direct instantiation
    private GreetingsLocalDataSource() {
    }

    /**
     * Every caller gets this one instance, so mDataObserverCallback and mDataObserver are shared
     * by all users of the class.
     */
    public static GreetingsLocalDataSource getInstance() {
        if (null == INSTANCE) INSTANCE = new GreetingsLocalDataSource();
        return INSTANCE;
    }

    /**
     * Set by registerDataObserver and invoked from GreetingsContentObserver.onChange; a later
     * registration replaces the earlier callback.
     */
    private DataObserverCallback mDataObserverCallback;
    /**
     * Built with a main-looper Handler, so onChange, and with it notifyDataSetChanged, runs on the
     * main thread; the same object is passed to both register and unregister.
     */
    private GreetingsContentObserver mDataObserver = new GreetingsContentObserver(new Handler(Looper.getMainLooper()));

    @Override
    public void registerDataObserver(Context context, DataObserverCallback callback) {
        mDataObserverCallback = callback;
        // The callback is stored before registering so it is already set when the first
        // notification arrives; notifyForDescendants is true, so changes to child URIs such as a
        // single greeting's id URI also fire.
        context.getContentResolver().registerContentObserver(CallLog.Greetings.CONTENT_URI, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(Context context) {
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    /**
     * Loads every row with is_deleted 0, sorted by name, and reports on the calling thread; a
     * query error is logged and any rows read before it are still reported.
     */
    @Override
    public void getAllGreetings(Context context, LoadGreetingsCallback callback) {
        List<Greeting> voicemails = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;

        try {
            // Rows soft-deleted by markGreetingAsDeleted or bulkMarkGreetingsAsDeleted carry
            // is_deleted=1 and are left out here.
            final String selection = "is_deleted=?";
            final String[] selectionArgs = new String[]{
                    String.valueOf(0)
            };
            final String sortOrder = "name ASC";

            cursor = resolver.query(CallLog.Greetings.CONTENT_URI, FULL_PROJECTION, selection, selectionArgs, sortOrder);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    Greeting voicemail = new Greeting(cursor);
                    voicemails.add(voicemail);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getAllGreetings(): " + e);
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (null != cursor && !cursor.isClosed())
                cursor.close();
        }

        // An empty table and a failed query both end in onDataNotAvailable, so the caller can't
        // tell them apart.
        if (voicemails.isEmpty())
            callback.onDataNotAvailable();
        else
            callback.onGreetingsLoaded(voicemails);
    }

    /**
     * Reads one row by _id appended to the URI, with no is_deleted filter, so soft-deleted rows
     * are returned too. A null greetingId fails while unboxing inside the try and also ends in
     * onDataNotAvailable.
     */
    @Override
    public void getGreeting(Context context, Long greetingId, GetGreetingCallback callback) {
        Cursor cursor = null;
        Greeting greeting = null;

        ContentResolver resolver = context.getContentResolver();

        final String sortOrder = "name ASC";

        try {
            final Uri messageUri = ContentUris.withAppendedId(CallLog.Greetings.CONTENT_URI, greetingId);
            cursor = resolver.query(messageUri, FULL_PROJECTION, null, null, sortOrder);
            // moveToFirst is false on an empty cursor, which leaves greeting null and leads to
            // onDataNotAvailable.
            if (null != cursor && cursor.moveToFirst()) {
                greeting = new Greeting(cursor);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getGreeting(): " + e);
        } finally {
            if (null != cursor && !cursor.isClosed())
                cursor.close();
        }

        if (null == greeting)
            callback.onDataNotAvailable();
        else
            callback.onGreetingLoaded(greeting);
    }

    /**
     * Finds the local _id with the same lookup insertGreeting tries first, then hard-deletes
     * through the string overload. It returns 0 for a null greeting, for no match, or when the
     * delete fails. A greeting with a resource URL is matched by object id within its line; one
     * without is matched by name among that line's rows with no resource URL.
     */
    @Override
    public int deleteLocally(Context context, Greeting greeting) {

        FileLogUtils.d(TAG, "deleteLocally() ==>> greeting: " + greeting);

        if (null == greeting)
            return 0;

        Long messageId = getGreetingId(context, buildGreetingContentValues(greeting));
        if (null == messageId)
            return 0;

        return deleteLocally(context, String.valueOf(messageId));
    }

    /**
     * Hard-deletes the row with this _id and returns the row count, or 0 on error. Only this path
     * adds query_param_delete_greetings=true to the URI; every other delete in the class uses the
     * bare URI or an id URI.
     */
    public int deleteLocally(Context context, String id) {
        FileLogUtils.d(TAG, "deleteLocally() ==>> id: " + id);

        ContentResolver resolver = context.getContentResolver();

        Uri deleteUri = CallLog.Greetings.CONTENT_URI
                .buildUpon()
                .appendQueryParameter(
                        "query_param_delete_greetings",
                        "true")
                .build();

        final String selection = "_id = ?";
        // The id is bound as a selection argument, not concatenated, so it is always treated as a
        // value.
        final String[] selectionArgs = new String[]{id};

        int deletedRowsCount = 0;

        try {
            deletedRowsCount = resolver.delete(deleteUri, selection, selectionArgs);
            FileLogUtils.d(TAG, "deleteLocally(): deleted rows count: " + deletedRowsCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteLocally(): " + e);
        }
        return deletedRowsCount;
    }

    /**
     * Updates an existing row or inserts a new one, then, if a callback is given, reports the
     * stored row. onInsertFailed is sent only when no URI was obtained, including when an
     * exception is thrown before one is set. isSyncRequired is only passed through to the
     * callback.
     */
    @Override
    public void insertGreeting(Context context, Greeting greeting, boolean isSyncRequired, InsertCallback callback) {
        // This runs before the try, so a null greeting throws to the caller here.
        FileLogUtils.d(TAG, "insertGreeting(): " + greeting.toString());
        ContentResolver resolver = context.getContentResolver();

        Uri insertedUri = null;
        try {
            ContentValues values = buildGreetingContentValues(greeting);

            // The lookup runs in three steps. First the object id or name match within the
            // greeting's line. Then a name match against local-only rows of that line. Only when
            // both miss is a new row inserted.
            Long id = getGreetingId(context, values);

            // The full values overwrite the matched row; columns whose getter returned null are
            // absent from values and keep their stored content.
            if (null != id) {
                // update
                resolver.update(CallLog.Greetings.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(id)});
                insertedUri = ContentUris.withAppendedId(CallLog.Greetings.CONTENT_URI, id);
                FileLogUtils.d(TAG, "insertGreeting(): updated URI: " + insertedUri);
            } else {
                // update
                id = getGreetingIdByName(context, values);
                // This match uses the name within the same line, and only rows that have no
                // resource URL yet.
                if (null != id) {
                    // When values has a resource URL, step one searched by object id, so this step
                    // lets a server-backed greeting take over a same-named local row of its line.
                    // When values has no resource URL, this repeats step one's query.
                    resolver.update(CallLog.Greetings.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(id)});
                    insertedUri = ContentUris.withAppendedId(CallLog.Greetings.CONTENT_URI, id);
                    FileLogUtils.d(TAG, "insertGreeting(): updated URI: " + insertedUri);
                } else {
                    // insert
                    insertedUri = resolver.insert(CallLog.Greetings.CONTENT_URI, values);
                    FileLogUtils.d(TAG, "insertGreeting(): inserted URI: " + insertedUri);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "insertGreeting(): " + e);
        }

        // Without a callback the write still happens, but nothing is reloaded or reported.
        if (null != callback) {
            if (null == insertedUri)
                callback.onInsertFailed(DataType.GREETING, isSyncRequired);
            else {
                // Reload the stored row; keep the given greeting if it can't be read back
                Cursor cursor = null;
                try {
                    // The stored row is read back through its id URI, so the greeting handed to
                    // the callback comes from the table, including its _id column.
                    cursor = resolver.query(insertedUri, FULL_PROJECTION, null, null, "name ASC");
                    if (null != cursor && cursor.moveToFirst()) {
                        greeting = new Greeting(cursor);
                    }
                } catch (Exception e) {
                    FileLogUtils.d(TAG, "getGreeting(): " + e);
                } finally {
                    if (null != cursor && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // The second argument is passed as null on this path.
                callback.onInsertSuccess(DataType.GREETING, null, greeting);
            }
        }
    }

    /**
     * Overwrites the row with this _id using the non-null fields of greeting. Success only means
     * no exception was thrown, so an id that matches nothing still reports onUpdateSuccess with a
     * count of 0.
     */
    @Override
    public void updateGreeting(Context context, long greetingId, Greeting greeting, UpdateCallback callback) {
        FileLogUtils.d(TAG, "updateGreeting(): " + greeting.toString());
        ContentResolver resolver = context.getContentResolver();

        int updatedRowsCount = 0;
        boolean isSuccess = false;

        try {
            ContentValues values = buildGreetingContentValues(greeting);
            Uri greetingUri = ContentUris.withAppendedId(CallLog.Greetings.CONTENT_URI, greetingId);

            // The selection is null because the id is already part of the URI.
            updatedRowsCount = resolver.update(greetingUri, values, null, null);

            FileLogUtils.d(TAG, "updateGreeting(): updated rows count: " + updatedRowsCount);

            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "updateGreeting(): " + e);
        }

        if (null != callback) {
            if (isSuccess)
                callback.onUpdateSuccess(DataType.GREETING, updatedRowsCount);
            else
                callback.onUpdateFailed(DataType.GREETING);
        }
    }

    /**
     * Hard-deletes every greeting row, soft-deleted ones included, and reports the count under
     * GREETING_LIST; local audio files are not touched here.
     */
    @Override
    public void deleteAllGreetings(Context context, DeleteCallback callback) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = CallLog.Greetings.CONTENT_URI;

        boolean isSuccess = false;
        int deletedRowsCount = 0;

        try {
            deletedRowsCount = resolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "deleteAllGreetings(): deleted rows count: " + deletedRowsCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteAllGreetings(): " + e);
        }

        if (null != callback) {
            if (isSuccess)
                callback.onDeleteSuccess(DataType.GREETING_LIST, deletedRowsCount);
            else
                callback.onDeleteFailed(DataType.GREETING_LIST);
        }
    }

    /**
     * Hard-deletes one row by _id. messageId must parse as a long: Long.parseLong runs before the
     * try, so a null or non-numeric id throws to the caller and no callback runs. isSyncRequired
     * and localKeyId are not used.
     */
    @Override
    public void deleteGreeting(Context context, String messageId, boolean isSyncRequired, String localKeyId, DeleteCallback callback) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = ContentUris.withAppendedId(CallLog.Greetings.CONTENT_URI, Long.parseLong(messageId));

        boolean isSuccess = false;
        int deletedRowsCount = 0;

        try {
            deletedRowsCount = resolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "deleteGreeting(): deleted rows count: " + deletedRowsCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "deleteGreeting(): " + e);
        }

        if (null != callback) {
            if (isSuccess)
                callback.onDeleteSuccess(DataType.GREETING, deletedRowsCount);
            else
                callback.onDeleteFailed(DataType.GREETING);
        }
    }

    /**
     * Sets is_active to 1 on the row with this _id, and other rows of the same line keep their
     * values. Here parsing is inside the try, so a bad id is reported through
     * onChangeStatusFailed, while a count of 0 still counts as success.
     */
    @Override
    public void activateGreeting(Context context, String messageId, boolean isSyncRequired, String localKeyId, ChangeActiavtionStateCallback callback) {
        ContentResolver resolver = context.getContentResolver();

        // This flag starts true and is cleared only in the catch, the reverse of the delete
        // methods, with the same outcome.
        boolean isSuccess = true;
        try {
            ContentValues values = new ContentValues();
            values.put("is_active", 1);

            Uri uri = ContentUris.withAppendedId(CallLog.Greetings.CONTENT_URI, Long.parseLong(messageId));
            int updatedRowsCount = resolver.update(uri, values, null, null);

            FileLogUtils.d(TAG, "activateGreeting(): updated rows count: " + updatedRowsCount);
        } catch (Exception e) {
            isSuccess = false;
            FileLogUtils.d(TAG, "activateGreeting(): " + e);
        }

        if (null != callback) {
            if (isSuccess)
                callback.onChangeStatusSuccess(DataType.GREETING, true, messageId);
            else
                callback.onChangeStatusFailed(DataType.GREETING, true, messageId);
        }
    }

    /**
     * Mirrors activateGreeting with is_active 0, and passes false to the callback so the two
     * operations can be told apart.
     */
    @Override
    public void deActivateGreeting(Context context, String messageId, boolean isSyncRequired, String localKeyId, ChangeActiavtionStateCallback callback) {
        ContentResolver resolver = context.getContentResolver();

        boolean isSuccess = true;
        try {
            ContentValues values = new ContentValues();
            values.put("is_active", 0);

            Uri uri = ContentUris.withAppendedId(CallLog.Greetings.CONTENT_URI, Long.parseLong(messageId));
            int updatedRowsCount = resolver.update(uri, values, null, null);

            FileLogUtils.d(TAG, "deActivateGreeting(): updated rows count: " + updatedRowsCount);
        } catch (Exception e) {
            isSuccess = false;
            FileLogUtils.d(TAG, "deActivateGreeting(): " + e);
        }

        if (null != callback) {
            if (isSuccess)
                callback.onChangeStatusSuccess(DataType.GREETING, false, messageId);
            else
                callback.onChangeStatusFailed(DataType.GREETING, false, messageId);
        }
    }

    /**
     * The callback is never invoked here, so a caller waiting on it gets no result from this
     * source.
     */
    @Override
    public void deleteGreetingAtServerOnly(Context context, String objectId, boolean isSyncRequired, String localKeyId, DeleteCallback callback) {
        // Nothing to do here
    }

    /**
     * Deletes the local audio file of the greeting found by object id and line, then hard-deletes
     * every row with that object id. The file lookup is limited to line localKeyId, but the row
     * delete matches custom_objectid in any line.
     */
    @Override
    public void deleteGreetingByObjectId(Context context, String objectId, String localKeyId, DeleteCallback callback) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = CallLog.Greetings.CONTENT_URI;

        boolean isSuccess = false;
        int deletedRowsCount = 0;

        String oid="";
        // objectId is reduced the same way as in isGreetingExist and getGreetingId, so the
        // selection uses the same form those lookups compare against.
        if(!TextUtils.isEmpty(objectId)){
            oid= Utils.getObjectId(objectId);
        }

        // Keeps only the part before the first _webgw_ marker; for example, abc_webgw_2 becomes
        // abc.
        if(oid.contains("_webgw_")){
            oid=oid.substring(0,oid.indexOf("_webgw_"));
        }

        String[] selectionArgs = new String[] { oid };

        // Delete the greeting's local file, if it exists.
        Greeting greeting = isGreetingExist(context, objectId, localKeyId);
        // isGreetingExist gets the raw objectId and repeats the reduction itself. The file step
        // runs before the row delete, and a failed or missing file does not stop that delete.
        if (greeting != null) {
            File file = greeting.getFile();
            if (file != null && file.exists()) {
                boolean isDeleted = file.delete();
                FileLogUtils.d(TAG, "deleteGreetingByObjectId(): File " + file.getName() + " " + ((isDeleted) ? " deleted" : " not deleted"));
            } else {
                String message = (file!=null)?": "+file.getAbsolutePath():"";
                FileLogUtils.d(TAG, "deleteGreetingByObjectId(): File does not exist" + message);
            }
        }

        try {
            deletedRowsCount = resolver.delete(uri, "custom_objectid=?", selectionArgs);
            FileLogUtils.d(TAG, "deleteGreetingByObjectId(): deleted rows count: " + deletedRowsCount );
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "deleteGreetingByObjectId(): " + e);
        }

        if (null != callback) {
            if (isSuccess)
                callback.onDeleteSuccess(DataType.GREETING, deletedRowsCount);
            else
                callback.onDeleteFailed(DataType.GREETING);
        }
    }

    /**
     * Hard-deletes every row whose _id is in ids with a single statement. Example: ids 4, 9 and 12
     * give the selection _id IN (?,?,?), with the three ids bound in order.
     */
    @Override
    public void bulkDeleteGreetings(Context context, List<String> ids, DeleteCallback callback) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = CallLog.Greetings.CONTENT_URI;

        //Create the placeholder string to form the where clause.
        StringBuilder whereClausePlaceHolder = new StringBuilder();
        // A comma goes before every placeholder except the first, so the number of ? marks equals
        // ids.size().
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                whereClausePlaceHolder.append(",");
            }
            whereClausePlaceHolder.append("?");
        }

        String selection = "_id  IN (" + whereClausePlaceHolder.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(ids);

        boolean isSuccess = false;
        int deletedRowsCount = 0;

        try {
            deletedRowsCount = resolver.delete(uri, selection, selectionArgs);

            FileLogUtils.d(TAG, "bulkDeleteGreetings(): deleted rows count: " + deletedRowsCount );
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkDeleteGreetings(): " + e);
        }

        if (null != callback) {
            if (isSuccess)
                callback.onDeleteSuccess(DataType.GREETING_LIST, deletedRowsCount);
            else
                callback.onDeleteFailed(DataType.GREETING_LIST);
        }
    }

    /**
     * Uses the same selection as bulkDeleteGreetings but sets is_deleted=1 instead of removing
     * rows. The rows stay in the table and drop out of getAllGreetings, getAllGreetingsByLineId
     * and getActiveGreeting, and the result still goes to onDeleteSuccess with the updated count.
     */
    @Override
    public void bulkMarkGreetingsAsDeleted(Context context, List<String> ids, DeleteCallback callback) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = CallLog.Greetings.CONTENT_URI;

        //Create the placeholder string to form the where clause.
        StringBuilder whereCalusePlaceHolder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                whereCalusePlaceHolder.append(",");
            }
            whereCalusePlaceHolder.append("?");
        }

        String selection = "_id  IN (" + whereCalusePlaceHolder.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(ids);

        boolean isSuccess = false;
        int updatedRowsCount = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);

            updatedRowsCount = resolver.update(uri, values, selection, selectionArgs);

            FileLogUtils.d(TAG, "bulkMarkGreetingsAsDeleted(): deleted rows count: " + updatedRowsCount );
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkMarkGreetingsAsDeleted(): " + e);
        }

        if (null != callback) {
            if (isSuccess)
                callback.onDeleteSuccess(DataType.GREETING_LIST, updatedRowsCount);
            else
                callback.onDeleteFailed(DataType.GREETING_LIST);
        }
    }

    /**
     * Soft-deletes one row by _id and reports under the caller's dataType instead of a fixed one.
     * A non-numeric messageId is caught and ends in onDeleteFailed.
     */
    @Override
    public void markGreetingAsDeleted(Context context, String messageId, DataType dataType, DeleteCallback callback) {
        ContentResolver resolver = context.getContentResolver();

        boolean isSuccess = false;
        int updatedRowsCount = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);

            Uri uri = ContentUris.withAppendedId(CallLog.Greetings.CONTENT_URI, Long.parseLong(messageId));
            updatedRowsCount = resolver.update(uri, values, null, null);
            isSuccess = true;

            FileLogUtils.d(TAG, "markGreetingAsDeleted(): updated rows count: " + updatedRowsCount);
        } catch (Exception e) {
            isSuccess = false;
            FileLogUtils.d(TAG, "markGreetingAsDeleted(): " + e);
        }

        if (null != callback) {
            if (isSuccess)
                callback.onDeleteSuccess(dataType, updatedRowsCount);
            else
                callback.onDeleteFailed(dataType);
        }
    }

    /**
     * Reads only the resource_url column of one row and returns the object id taken from the
     * Greeting built on it, or null when the row is missing or the query fails. The withAppendedId
     * call is outside the try, so a null greetingId throws to the caller.
     */
    @Override
    public String getGreetingObjectId(Context context, Long greetingId) {
        ContentResolver resolver = context.getContentResolver();
        final Uri greetingUri = ContentUris.withAppendedId(CallLog.Greetings.CONTENT_URI, greetingId);
        final String[] projection = new String[]{"resource_url"};
        final String sortOrder = "date DESC";

        Cursor cursor = null;
        try {
            cursor = resolver.query(greetingUri, projection, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                Greeting greeting = new Greeting(cursor);
                return greeting.getObjectId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getGreetingObjectId(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Runs the same delete as deleteAllGreetings: every row on the greetings URI, with the count
     * reported under GREETING_LIST.
     */
    @Override
    public void resetDatabase(Context context, DeleteCallback callback) {
        ContentResolver resolver = context.getContentResolver();

        boolean isSuccess = false;
        int deletedRowsCount = 0;

        Uri deleteUri = CallLog.Greetings.CONTENT_URI;

        try {
            deletedRowsCount = resolver.delete(deleteUri, null, null);

            FileLogUtils.d(TAG, "resetDatabase(): deleted rows count: " + deletedRowsCount );
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resetDatabase(): " + e);
        }

        if (null != callback) {
            if (isSuccess)
                callback.onDeleteSuccess(DataType.GREETING_LIST, deletedRowsCount);
            else
                callback.onDeleteFailed(DataType.GREETING_LIST);
        }
    }

    /**
     * Returns the first row whose custom_objectid matches the reduced object id and whose
     * custom_lineid equals lineId, or null. A null or empty id returns null without running a
     * query.
     */
    @Override
    public Greeting isGreetingExist(Context context, String getObjectId, String lineId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        if (!TextUtils.isEmpty(getObjectId)) {
            String oid = "";
            if (!TextUtils.isEmpty(getObjectId)) {
                oid = Utils.getObjectId(getObjectId);
            }

            if (oid.contains("_webgw_")) {
                oid = oid.substring(0, oid.indexOf("_webgw_"));
            }
            final String selection = "custom_objectid=? AND custom_lineid=?";
            final String[] selectionArgs = new String[]{oid, lineId};

            try {
                // A null projection asks for all columns, so this cursor is wider than
                // FULL_PROJECTION.
                cursor = resolver.query(CallLog.Greetings.CONTENT_URI, null, selection, selectionArgs, null);

                if (null != cursor && cursor.moveToFirst()) {
                    Greeting greeting = new Greeting(cursor);
                    return greeting;
                }
            } catch (Exception e) {
                FileLogUtils.d(TAG, "getGreetingId(): " + e);
            } finally {
                if (null != cursor && !cursor.isClosed())
                    cursor.close();
            }
            return null;
        } else
            return null;
    }

    /**
     * Finds the _id of a stored row matching these values within their line, returning the first
     * match, or null on no match or error.
     */
    private Long getGreetingId(Context context, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        String selection = null;
        String[] selectionArgs = null;

        String lineId = values.getAsString("custom_lineid");

        // The key exists only when getResourceURL() returned non-null, because addContentValue
        // leaves nulls out.
        if (values.containsKey("resource_url")) {
            FileLogUtils.d(TAG, "getGreetingId(): using resource URL for search");
            String objectId = "";
            String resourceURL = values.getAsString("resource_url");

            if (!TextUtils.isEmpty(resourceURL)) {
                objectId = Utils.getObjectId(resourceURL);
            }

            if (objectId.contains("_webgw_")) {
                objectId = objectId.substring(0, objectId.indexOf("_webgw_"));
            }

            selection = "custom_objectid=? AND custom_lineid=?";
            selectionArgs = new String[]{objectId, lineId};
        } else {
            FileLogUtils.d(TAG, "getGreetingId(): using name for search");
            String name = values.getAsString("name");
            // Rows that already have a resource URL are excluded, so a server-backed row is never
            // matched by name alone.
            selection = "(resource_url IS NULL OR resource_url='') AND name=? AND custom_lineid=?";
            selectionArgs = new String[]{name, lineId};
        }

        try {
            final String[] PROJECTION = new String[]{
                    "_id",
            };

            cursor = resolver.query(CallLog.Greetings.CONTENT_URI, PROJECTION, selection, selectionArgs, null);

            if (null != cursor && cursor.moveToFirst()) {
                // The Greeting is built from a cursor holding only _id, and only getId is read
                // from it.
                Greeting greeting = new Greeting(cursor);
                return greeting.getId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getGreetingId(): " + e);
        } finally {
            if (null != cursor && !cursor.isClosed())
                cursor.close();
        }
        return null;
    }

    /**
     * Runs the same name search as the fallback in getGreetingId, but whether or not values has a
     * resource URL. This lets insertGreeting link a server-backed greeting to a local row saved
     * under the same name and line.
     */
    private Long getGreetingIdByName(Context context, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        FileLogUtils.d(TAG, "getGreetingIdByName(): using name for search");
        String name = values.getAsString("name");
        String selection = "(resource_url IS NULL OR resource_url='') AND name=? AND custom_lineid=?";
        String[] selectionArgs = new String[]{name, values.getAsString("custom_lineid")};

        try {
            final String[] PROJECTION = new String[]{
                    "_id",
            };

            cursor = resolver.query(CallLog.Greetings.CONTENT_URI, PROJECTION, selection, selectionArgs, null);

            if (null != cursor && cursor.moveToFirst()) {
                Greeting greeting = new Greeting(cursor);
                return greeting.getId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getGreetingIdByName(): " + e);
        } finally {
            if (null != cursor && !cursor.isClosed())
                cursor.close();
        }
        return null;
    }

    /**
     * These overloads skip null values, so a field the Greeting lacks is left out. On update its
     * column keeps the stored value, and on insert it is not supplied.
     */
    private void addContentValue(ContentValues values, String key, String value) {
        if (null != value)
            values.put(key, value);
    }

    private void addContentValue(ContentValues values, String key, Long value) {
        if (null != value)
            values.put(key, value);
    }

    private void addContentValue(ContentValues values, String key, Integer value) {
        if (null != value)
            values.put(key, value);
    }

    /**
     * Maps a Greeting onto column values, and a null greeting yields empty values. date and
     * duration pass through Long.valueOf, which never yields null, so they are always present
     * along with is_active and is_deleted. is_active is stored as the text 1 or 0, and is_deleted
     * as an integer.
     */
    private ContentValues buildGreetingContentValues(Greeting greeting) {
        ContentValues values = new ContentValues();

        if (null != greeting) {
            addContentValue(values, "name", greeting.getTitle());
            addContentValue(values, "type", greeting.getType());
            addContentValue(values, "date", Long.valueOf(greeting.getDate()));
            addContentValue(values, "duration", Long.valueOf(greeting.getDuration()));
            addContentValue(values, "message_id", greeting.getMessageId());
            addContentValue(values, "is_active", greeting.isActive() ? "1" : "0");
            addContentValue(values, "file_path", greeting.getFilePath());
            addContentValue(values, "resource_url", greeting.getResourceURL());
            addContentValue(values, "payload_type", greeting.getPayloadType());
            addContentValue(values, "payload_url", greeting.getPayloadUrl());
            addContentValue(values, "custom_lineid", greeting.getLineId());
            addContentValue(values, "is_deleted", Integer.valueOf(greeting.isDeleted() ? 1 : 0));
            // custom_objectid is the column that getGreetingId, isGreetingExist and
            // deleteGreetingByObjectId match on.
            addContentValue(values, "custom_objectid", greeting.getOnlyObjectId());
        }

        return values;
    }

    /**
     * Returns the non-deleted greetings of one line and type, sorted by name, as a list instead of
     * through a callback. The list is empty when there are no rows or the query fails, and is
     * never null.
     */
    public List<Greeting> getAllGreetingsByLineId(Context context, String lineId, String type) {
        List<Greeting> greetings = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;

        try {
            final String selection = "is_deleted=? and custom_lineid=? and type=?";
            final String[] selectionArgs = new String[]{
                    String.valueOf(0), lineId,type
            };
            final String sortOrder = "name ASC";

            cursor = resolver.query(CallLog.Greetings.CONTENT_URI, FULL_PROJECTION, selection, selectionArgs, sortOrder);

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    Greeting greeting = new Greeting(cursor);
                    greetings.add(greeting);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getAllGreetings(): " + e);
        } finally {
            if (null != cursor && !cursor.isClosed())
                cursor.close();
        }
        return greetings;
    }

    /**
     * Returns the active, non-deleted greeting of a line, or null if there is none.
     */
    public Greeting getActiveGreeting(Context context, String lineId) {
        ContentResolver resolver = context.getContentResolver();
        Greeting greeting = null;

        Cursor cursor = null;

        try {
            final String selection = "is_deleted=? and custom_lineid=? and is_active=?";
            final String[] selectionArgs = new String[]{
                    String.valueOf(0), lineId, String.valueOf(1)
            };
            final String sortOrder = "name ASC";

            cursor = resolver.query(CallLog.Greetings.CONTENT_URI, FULL_PROJECTION, selection, selectionArgs, sortOrder);

            if (null != cursor) {
                // Each row overwrites the previous one, so when several rows are active the last
                // in name order wins; for example, active rows Alpha and Beta give Beta.
                while (cursor.moveToNext()) {
                    greeting = new Greeting(cursor);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getAllGreetings(): " + e);
        } finally {
            if (null != cursor && !cursor.isClosed())
                cursor.close();
        }
        return greeting;
    }

    /**
     * Forwards every change notification on the greetings URI to mDataObserverCallback and holds
     * no state of its own.
     */
    private class GreetingsContentObserver extends ContentObserver {

        GreetingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Forwards to the two-argument form with a null Uri, so both entry points notify the
            // callback the same way.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            FileLogUtils.d(TAG, "GreetingsContentObserver: onChange(): Uri: " + uri);
            // Notify the observers that the data set has changed
            mDataObserverCallback.notifyDataSetChanged();
        }

    }

}
