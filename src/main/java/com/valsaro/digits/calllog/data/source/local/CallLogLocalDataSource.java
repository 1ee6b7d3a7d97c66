/*
 * Reads and writes call log rows through a ContentResolver at CallLog.Calls.CONTENT_URI, turning
 * cursor rows into CallLogEntry objects and CallLogEntry objects into ContentValues. One lazily
 * created instance holds the shared state: an optional injected resolver that replaces the
 * Context's resolver in every method but getCallLogId(Context, String), the list of
 * DataObserverCallback listeners, and one ContentObserver that fans change notifications out to
 * that list. Queries build SQL selections with "?" arguments, often narrowed to a time range, to
 * line ids from the caller or from Lines, and to rows whose is_deleted flag is 0. Removal comes as
 * soft deletes that set is_deleted to 1 or hard deletes, some through URIs carrying extra query
 * parameters, with deleteOldCallLogs purging flagged rows past a configured age. Exceptions from
 * resolver queries, updates and deletes are caught and logged everywhere except
 * getTotalNumberOfCallLogs and getLocallyDeletedCallLogs.
 */
package com.valsaro.digits.calllog.data.source.local;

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

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.CallParticipantInfo;
import com.valsaro.digits.calllog.data.source.CallLogDataSource;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.calllog.presenter.CallLogPresenter;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements CallLogDataSource as a single shared instance reached through getInstance, and every
 * method below works on the shared listener list and the optional injected resolver.
 */
public class CallLogLocalDataSource implements CallLogDataSource{

    /**
     * Built by the first getInstance call and kept from then on; nothing resets it, so an injected
     * resolver and registered callbacks stay in place for every later caller.
     */
    private static CallLogLocalDataSource INSTANCE;
    private static final String TAG = "CallLogLocalDataSource";


    /**
     * Columns requested by the queries that read whole entries by id, by time range, by line or
     * for unread and paged lists, including the ones that only count rows. A column left out here
     * is absent from the cursors those CallLogEntry objects are built from.
     */
    private final String[] FULL_PROJECTION = {
            "_id", "type", "name",
            "number", "numbertype", "numberlabel",
            "date", "duration", "pns_object_Url",
            "is_group_call", "server_disp_name", "is_deleted",
            "is_group_call", "new", "is_video_call",
            "custom_lineid", "message_uri"
    };

    /**
     * Listeners told of every call log change by CallLogContentObserver. It starts empty and
     * becomes null only through testUnregisterDataObserver(false); the register, unregister and
     * notify paths check for null before using it.
     */
    private List<DataObserverCallback> mDataObserverCallback = new ArrayList<>();

    /**
     * When set through injectContentResolver, getContentResolver returns this in place of the
     * resolver of the Context passed to each call.
     */
    private ContentResolver mResolver = null;
    /**
     * The one ContentObserver created in the constructor and reused for every register and
     * unregister call, so unregistering it removes the registration made for the first listener.
     */
    private CallLogContentObserver mDataObserver;

    /**
     * Returns the same observer instance that registerDataObserver attaches to the resolver.
     */
    public CallLogContentObserver getDataObserver() {
        return mDataObserver;
    }

    /**
     * The first call builds the instance; later calls return it unchanged.
     */
    public static CallLogLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CallLogLocalDataSource();
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private CallLogLocalDataSource() {
        // The observer's Handler is bound to the main Looper, so onChange, and with it every
        // notifyDataSetChanged, is delivered on the main thread whichever thread registered it.
        mDataObserver = new CallLogContentObserver(new Handler(Looper.getMainLooper()));
    }

    /**
     * Replaces the resolver for all later calls that go through getContentResolver; passing null
     * makes them use each call's Context again.
     */
    public void injectContentResolver(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes who is
     * notified; it is null after testUnregisterDataObserver(false).
     */
    public List<DataObserverCallback> getDataObserverCallback() {
        return mDataObserverCallback;
    }

    /**
     * Adds a callback directly, recreating the list if it was nulled. It never registers the
     * ContentObserver, and because it makes the list non-empty, a later registerDataObserver takes
     * the non-empty branch and does not register it either.
     */
    public void testRegisterDataObserver(DataObserverCallback callback) {
        if (mDataObserverCallback == null) {
            mDataObserverCallback = new ArrayList<>();
        }
        mDataObserverCallback.add(callback);
    }

    /**
     * With false the list becomes null, which turns registerDataObserver, unregisterDataObserver
     * and the observer's onChange into no-ops; with true the list is emptied, or created if null.
     * The ContentObserver registration with the resolver is left as it was in both cases.
     */
    public void testUnregisterDataObserver(boolean isListNeeded) {
        if (!isListNeeded) {
            mDataObserverCallback = null;
        } else {
            if (mDataObserverCallback != null) {
                mDataObserverCallback.clear();
            } else {
                mDataObserverCallback = new ArrayList<>();
            }
        }
    }

    /**
     * The injected resolver wins; without one, context must be non-null or this throws a
     * NullPointerException.
     */
    private ContentResolver getContentResolver(Context context) {
        if (mResolver != null) {
            return mResolver;
        }
        return context.getContentResolver();
    }

    @Override
    public void registerDataObserver(Context context, DataObserverCallback dataObserverCallback) {
        // A nulled list makes registration a no-op, and the ContentObserver is not attached.
        if(mDataObserverCallback == null){
            return;
        }
        if (!mDataObserverCallback.isEmpty()) {
            // Only one CallLogPresenter is kept: registering a presenter first drops every
            // presenter already listed, including this same instance, which the contains check
            // below then adds back.
            if (dataObserverCallback instanceof CallLogPresenter) {
                clearOldObserverInstance();
            }
            // Guards against duplicate entries, which would otherwise get notifyDataSetChanged
            // twice for each change.
            if (!mDataObserverCallback.contains(dataObserverCallback)) {
                mDataObserverCallback.add(dataObserverCallback);
            }
        } else {
            // On the first listener the ContentObserver is registered with notifyForDescendants
            // true, so changes to URIs beneath the content URI, such as a single row addressed by
            // an appended id, also trigger it.
            mDataObserverCallback.add(dataObserverCallback);
            getContentResolver(context).registerContentObserver(CallLog.Calls.CONTENT_URI, true, mDataObserver);
        }
    }

    @Override
    public void unregisterDataObserver(Context context, DataObserverCallback dataObserverCallback) {
        if(mDataObserverCallback == null){
            return;
        }
        // Removing a callback that is not listed leaves the list unchanged, yet when the list is
        // already empty the check below still runs and unregisters the observer again.
        mDataObserverCallback.remove(dataObserverCallback);
        if (mDataObserverCallback.size() == 0) {
            getContentResolver(context).unregisterContentObserver(mDataObserver);
        }
    }

    /**
     * Removes each CallLogPresenter through the Iterator so the list can change during the
     * traversal without a ConcurrentModificationException.
     */
    private void clearOldObserverInstance(){
        if(mDataObserverCallback != null && mDataObserverCallback.size() > 0)
        {
            Iterator<DataObserverCallback> iterator= mDataObserverCallback.iterator();
            if(iterator != null){
                while(iterator.hasNext())
                {
                    DataObserverCallback observerCallback= iterator.next();
                    if(observerCallback instanceof CallLogPresenter)
                    {
                        iterator.remove();
                    }
                }
            }

        }
    }

    /**
     * Loads entries dated within the two bounds, newest first, and reports them through the
     * callback on the calling thread. isGroupCall only decides whether type 5 rows are included:
     * both branches exclude type 6 and require is_group_call to be 0. An empty result ends in
     * onDataNotAvailable, and so does a query that throws before any row is read.
     */
    @Override
    public void getCallLogs(final Context context, Long startTimeFrom, Long startTimeTo,
                            boolean isGroupCall,
                            LoadCallLogsCallback callback) {
        List<CallLogEntry> callLogEntries = new ArrayList<>();
        Cursor cursor = null;
        String whereClause;
        String[] selectionArgs;
        ContentResolver contentResolver = getContentResolver(context);
        if(isGroupCall) {
            // With isGroupCall true, from 1000 and to 2000, the arguments "6", "0", "1000", "2000"
            // bind in order to type, is_group_call and the two BETWEEN bounds, and SQL BETWEEN
            // includes both bounds.
            whereClause = "type!=? AND is_group_call=? AND date BETWEEN ? AND ?";
            selectionArgs = new String[] {String.valueOf(6), "0", String.valueOf(startTimeFrom), String.valueOf(startTimeTo)};

        } else {
            whereClause = "type!=? AND type!=? AND is_group_call=? AND date BETWEEN ? AND ?";
            selectionArgs = new String[] {String.valueOf(5), String.valueOf(6), "0", String.valueOf(startTimeFrom), String.valueOf(startTimeTo)};

        }
        try {
            // Sorted by date descending, so the list handed to onLogsLoaded starts with the most
            // recent call.
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION,
                    whereClause, selectionArgs, "date DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallLogEntry callLogEntry = new CallLogEntry(cursor);
                    callLogEntries.add(callLogEntry);
                }
            }
        } catch (Exception e) {
            // An exception part way through the loop leaves the rows read so far in
            // callLogEntries, and those are still delivered through onLogsLoaded below.
            FileLogUtils.e(TAG, "getCallLogs(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (callLogEntries.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            // This source passes false as the second argument.
            callback.onLogsLoaded(callLogEntries, false);
        }
    }


    /**
     * Reads one row by appending callLogId to the content URI. A null callLogId fails while being
     * unboxed inside the try, so it is logged and reported as onDataNotAvailable rather than
     * thrown.
     */
    @Override
    public void getCallLog(final Context context, Long callLogId,
                           GetCallLogCallback callback) {

        CallLogEntry callLogEntry = null;
        Cursor cursor = null;
        ContentResolver contentResolver = getContentResolver(context);
        try {
            Uri callLogUri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, callLogId);
            cursor = contentResolver.query(callLogUri, FULL_PROJECTION, null,
                    null, "date DESC");
            // moveToFirst is false for an empty cursor, which leaves callLogEntry null; only the
            // first row is used even if more come back.
            if (cursor != null && cursor.moveToFirst()) {
                callLogEntry = new CallLogEntry(cursor);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getCallLog(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (callLogEntry == null) {
            callback.onDataNotAvailable();
        } else {
            callback.onLogLoaded(callLogEntry);
        }
    }


    /**
     * Upserts row keyed on message_uri: if a row that is not soft-deleted has the same message_uri
     * it is updated in place, otherwise a new row is inserted and its id written back into row.
     * row must be non-null, since it is dereferenced for logging before the try block.
     */
    @Override
    public void insertCallLog(final Context context, CallLogEntry row,
                              InsertCallback callback) {
        FileLogUtils.d(TAG, "insertCallLog(): " + row.toString());
        Uri result = null;
        ContentResolver contentResolver = getContentResolver(context);
        try {
            // Building the values also sets row's number to "" when it was empty, so the caller's
            // object can change even when the write then fails.
            ContentValues contentValues = buildCallLogContentValues(context, row);
            // Any failure in the lookup comes back as null, which sends this call down the insert
            // path.
            Long id = getCallLogId(context, contentValues);
            if (id != null) {
                // Update
                FileLogUtils.i(TAG, "insertCallLog(): log already exists, update it");
                String selection = "_id=?";
                String[] selectionArgs = new String[]{String.valueOf(id)};
                // Only the columns present in contentValues change; fields that were null in row
                // keep their stored values because addContentValue left them out.
                contentResolver.update(CallLog.Calls.CONTENT_URI, contentValues,
                        selection, selectionArgs);
                // The returned URI comes from the looked-up id, not from the update's row count,
                // so an update that changed zero rows still leads to onInsertSuccess.
                result = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
                FileLogUtils.i(TAG, "insertCallLog(): Updated ID: " + id);
            } else {
                // Insert
                result = contentResolver.insert(CallLog.Calls.CONTENT_URI, contentValues);
                if (result != null) {
                    // The new id is parsed from the last path segment of the returned URI, so a
                    // URI ending in /42 sets the id to 42.
                    row.setCallLogId(ContentUris.parseId(result));
                }
                FileLogUtils.i(TAG, "insertCallLog(): Inserted ID: " + row.getCallLogId() + ", sending unread update broadcast");
            }
        } catch (Exception e) {
            // The exception is swallowed and result keeps whatever was assigned before it; if
            // nothing was, the null result becomes onInsertFailed below.
            FileLogUtils.e(TAG, "insertCallLog(): " + e + " calllog : " + row );
        }

        // A null callback is allowed: the write still happens and nothing is reported.
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onInsertFailed(DataType.CALL_LOG);
        } else {
            callback.onInsertSuccess(DataType.CALL_LOG);
        }
    }

    /**
     * Overwrites the row with id callLogId using values built from callLogEntry, which must be
     * non-null because it is logged before the try. Success only means update did not throw: a
     * count of 0, when no row has that id, still goes to onUpdateSuccess.
     */
    @Override
    public void updateCallLog(Context context, long callLogId, CallLogEntry callLogEntry,
                              UpdateCallback callback) {
        FileLogUtils.d(TAG, "updateCallLog(): " + callLogEntry.toString());
        boolean isSuccess = false;
        int count = 0;
        ContentResolver contentResolver = getContentResolver(context);
        try {
            String selection = "_id=?";
            String[] selectionArgs = new String[]{String.valueOf(callLogId)};
            ContentValues callLogContentValues = buildCallLogContentValues(context, callLogEntry);
            count = contentResolver.update(CallLog.Calls.CONTENT_URI, callLogContentValues,
                    selection, selectionArgs);

            FileLogUtils.d(TAG, "updateCallLog(): updated rows count: " + count);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "updateCallLog(): " + e);
        }

        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onUpdateSuccess(DataType.CALL_LOG, count);
        } else {
            callback.onUpdateFailed(DataType.CALL_LOG);
        }
    }

    /**
     * Hard-deletes rows whose _id is in logIds and reports the provider's deleted count. logIds
     * must be non-null, since its size is read before the try.
     */
    @Override
    public void bulkDeleteCallLogs(Context context, List<String> logIds,
                                   DeleteCallback callback) {
        ContentResolver contentResolver = getContentResolver(context);
        Uri callLogUri = CallLog.Calls.CONTENT_URI;
        StringBuilder placeholders = new StringBuilder();
        // Builds one "?" per id joined by commas; three ids give the selection "_id  IN (?,?,?)",
        // so each id binds as its own argument.
        for (int i = 0; i < logIds.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String selection = "_id  IN (" + placeholders.toString() + ")";
        // The argument array must hold one entry per placeholder, in the same order as logIds.
        String[] selectionArgs = Utils.Array.toStringArray(logIds);

        int count = 0;
        boolean isSuccess = false;
        try {
            count = contentResolver.delete(callLogUri, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDeleteCallLogs(): deleted rows count: " + count);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkDeleteCallLogs(): " + e);
        }
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onDeleteSuccess(DataType.CALL_LOG_LIST, count);
        } else {
            callback.onDeleteFailed(DataType.CALL_LOG_LIST);
        }
    }

    /**
     * Hard-deletes with the same selection getCallLogs uses when isGroupCall is false: types other
     * than 5 and 6, is_group_call 0, date between the bounds inclusive. The rows are removed,
     * whereas bulkMarkCallLogsAsDeleted with the same range only flags them.
     */
    @Override
    public void bulkDeleteCallLogs(Context context, Long startTimeFrom, Long startTimeTo,
                                   DeleteCallback callback) {
        ContentResolver contentResolver = getContentResolver(context);
        Uri callLogUri = CallLog.Calls.CONTENT_URI;
        String whereClause = "type!=? AND type!=? AND is_group_call=? AND date BETWEEN ? AND ?";
        String[] selectionArgs = new String[] {String.valueOf(5), String.valueOf(6), "0", String.valueOf(startTimeFrom), String.valueOf(startTimeTo)};

        int count = 0;
        boolean isSuccess = false;
        try {
            count = contentResolver.delete(callLogUri, whereClause, selectionArgs);
            FileLogUtils.d(TAG, "bulkDeleteCallLogs(): deleted rows count: " + count);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkDeleteCallLogs(): " + e);
        }
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onDeleteSuccess(DataType.CALL_LOG_LIST, count);
        } else {
            callback.onDeleteFailed(DataType.CALL_LOG_LIST);
        }
    }



    @Override
    public void bulkDeleteWSGCallLogs(Context context, String lineId, List<String> callIds) {
    }

    /**
     * Hard-deletes the one row whose id is objectUrl parsed as a long. The parse runs before the
     * try, so a non-numeric objectUrl throws NumberFormatException to the caller and no callback
     * fires. The outcome is reported under the caller's dataType.
     */
    @Override
    public void deleteCallLog(Context context, String objectUrl, DataType dataType,
                              boolean isGroupCall, String msgUri, DeleteCallback callback) {
        ContentResolver contentResolver = getContentResolver(context);

        Uri deleteUri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, Long.parseLong(objectUrl));
        FileLogUtils.d(TAG, "deleteCallLog(): Log to be deleted ==> uri : "
                + deleteUri);
        int count = 0;
        boolean isSuccess = false;
        try {
            // The id is already part of the URI, so no selection is passed.
            count = contentResolver.delete(deleteUri, null, null);
            FileLogUtils.d(TAG, "deleteCallLog(): deleted rows count: " + count);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "deleteCallLog(): " + e);
        }
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onDeleteSuccess(dataType, count);
        } else {
            callback.onDeleteFailed(dataType);
        }
    }

    /**
     * Soft-deletes by setting is_deleted to 1 on each listed _id; the rows stay in the table, and
     * onDeleteSuccess receives the number of rows updated.
     */
    @Override
    public void bulkMarkCallLogsAsDeleted(Context context, List<String> logIds, DeleteCallback callback) {
        ContentResolver contentResolver = getContentResolver(context);
        Uri callLogUri = CallLog.Calls.CONTENT_URI;
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < logIds.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String whereClause = "_id  IN (" + placeholders.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(logIds);

        int count = 0;
        boolean isSuccess = false;
        try {
            ContentValues contentValues = new ContentValues();
            // Flagging instead of deleting keeps each row's pns_object_Url, line and date readable
            // by getLocallyDeletedCallLogs until deleteOldCallLogs purges it after the configured
            // age.
            contentValues.put("is_deleted", 1);
            count = contentResolver.update(callLogUri, contentValues, whereClause, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkCallLogsAsDeleted(): deleted rows count: " + count);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkMarkCallLogsAsDeleted(): " + e);
        }
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onDeleteSuccess(DataType.CALL_LOG_LIST, count);
        } else {
            callback.onDeleteFailed(DataType.CALL_LOG_LIST);
        }

    }

    /**
     * Soft-delete counterpart of the time-range bulkDeleteCallLogs, with the identical selection
     * and arguments.
     */
    @Override
    public void bulkMarkCallLogsAsDeleted(Context context, Long startTimeFrom, Long startTimeTo, DeleteCallback callback) {
        ContentResolver contentResolver = getContentResolver(context);
        Uri callLogUri = CallLog.Calls.CONTENT_URI;
        String whereClause = "type!=? AND type!=? AND is_group_call=? AND date BETWEEN ? AND ?";
        String[] selectionArgs = new String[] {String.valueOf(5), String.valueOf(6), "0", String.valueOf(startTimeFrom), String.valueOf(startTimeTo)};

        int count = 0;
        boolean isSuccess = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_deleted", 1);
            count = contentResolver.update(callLogUri, contentValues, whereClause, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkCallLogsAsDeleted(): deleted rows count: " + count);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkMarkCallLogsAsDeleted(): " + e);
        }
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onDeleteSuccess(DataType.CALL_LOG_LIST, count);
        } else {
            callback.onDeleteFailed(DataType.CALL_LOG_LIST);
        }
    }

    /**
     * Soft-deletes one row addressed by its id in the URI. Unlike deleteCallLog, the parse of
     * objectUrl happens inside the try, so a non-numeric value is logged and reported through
     * onDeleteFailed.
     */
    @Override
    public void markCallLogAsDeleted(Context context, String objectUrl, DataType dataType,
                                     DeleteCallback callback) {
        ContentResolver contentResolver = getContentResolver(context);

        int count = 0;
        boolean isSuccess = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_deleted", 1);
            Uri deleteUri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, Long.parseLong(objectUrl));
            count = contentResolver.update(deleteUri, contentValues, null, null);
            FileLogUtils.d(TAG, "markCallLogAsDeleted(): updated rows count: " + count);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markCallLogAsDeleted(): " + e);
        }
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onDeleteSuccess(dataType, count);
        } else {
            callback.onDeleteFailed(dataType);
        }
    }

    /**
     * Clears the new flag on flagged rows of every type but 5 and 6. With a null context it
     * returns at once and the callback is not called.
     */
    @Override
    public void markAllCallLogsAsRead(Context context, String line, UpdateCallback callback) {
        if(context == null){
            return;
        }
        ContentResolver contentResolver = getContentResolver(context);
        // Types and flags are written into the selection as literals, so only line ids travel as
        // arguments.
        String selection = "type!= 5 AND type!= 6 AND new = 1";
        String args[] = null;
        List<Line> linesList = null;
        // A non-empty line restricts the update to that line. Otherwise the registerable phone
        // lines from Lines are used, and if there are none, args stays null and every flagged row
        // is cleared whatever its line.
        if(!TextUtils.isEmpty(line)){
            FileLogUtils.d(TAG, "markAllCallsAsRead linesList " + line);
            selection = selection + " AND custom_lineid =?";
            args = new String[]{line};
        }else {
            linesList = Lines.getInstance(context).getRegisterablePhoneLines();
            FileLogUtils.d(TAG, "markAllCallsAsRead linesList " + linesList);

            if (linesList != null && linesList.size() > 0) {

                // args gets one slot per line, filled in list order, to bind to the placeholders
                // Utils.makePlaceholders adds for linesList.size(); lines with ids "L1" and "L2"
                // give {"L1", "L2"}.
                args = new String[linesList.size()];
                selection = selection + " AND custom_lineid IN (" + Utils.makePlaceholders(linesList.size()) + ")";

                for (int i = 0; i < linesList.size(); i++) {
                    args[i] = linesList.get(i).lineId;
                }
            }
        }

        int count = 0;
        boolean isSuccess = false;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("new", 0);

            count = contentResolver.update(CallLog.Calls.CONTENT_URI, contentValues,
                    selection, args);
            FileLogUtils.d(TAG, "markAllCallsAsRead(): updated rows count: " + count);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "markAllCallsAsRead(): " + e);
        }
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onUpdateSuccess(DataType.CALL_LOG_LIST, count);
        } else {
            callback.onUpdateFailed(DataType.CALL_LOG_LIST);
        }
    }

    /**
     * Clears the new flag on each listed _id, with none of the type or line filters
     * markAllCallLogsAsRead applies.
     */
    @Override
    public void bulkMarkCallLogsAsRead(Context context, List<String> logIds, UpdateCallback callback) {
        ContentResolver contentResolver = getContentResolver(context);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < logIds.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String selection = "_id  IN (" + placeholders.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(logIds);

        int count = 0;
        boolean isSuccess = false;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("new", 0);

            count = contentResolver.update(CallLog.Calls.CONTENT_URI, contentValues,
                    selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkCallLogsAsRead(): updated rows count: " + count);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "bulkMarkCallLogsAsRead(): " + e);
        }
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onUpdateSuccess(DataType.CALL_LOG_LIST, count);
        } else {
            callback.onUpdateFailed(DataType.CALL_LOG_LIST);
        }
    }


    /**
     * Returns rows of type 3 that are not soft-deleted and still flagged new, newest first,
     * limited to the registerable lines when there are any. A null context gives null while a
     * failed query gives an empty list, so callers must handle both.
     */
    public List<CallLogEntry> getUnreadCallLogsList(Context context) {
        Cursor cursor = null;
        if(context == null){
            FileLogUtils.i(TAG, "getUnreadCallLogsList context is null return");
            return null;
        }
        ContentResolver contentResolver = getContentResolver(context);
        List<CallLogEntry> callLogEntries = new ArrayList<>();


        List<Line> linesList = null;
        String selection = "type=" + String.valueOf(3) + " AND is_deleted= 0 AND new= 1";

        // Starts as an empty array so the query carries no arguments when there are no lines to
        // filter by.
        String args[] = {};

        linesList = Lines.getInstance(context).getRegisterablePhoneLines();

        if (linesList != null && linesList.size() > 0) {

            args = new String[linesList.size()];
            selection = selection + " AND custom_lineid IN (" + Utils.makePlaceholders(linesList.size()) + ")";

            for (int i = 0; i < linesList.size(); i++) {
                args[i] = linesList.get(i).lineId;
            }
        }


        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION,
                    selection, args, "date DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {

                    CallLogEntry callLogEntry = new CallLogEntry(cursor);
                    callLogEntries.add(callLogEntry);

                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getUnreadCallLogsList(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return callLogEntries;
    }

    /**
     * Counts the same rows getUnreadCallLogsList returns, except that a non-empty lineId narrows
     * the count to that one line instead of all registerable lines. Returns 0 for a null context
     * or a failed query.
     */
    @Override
    public int getUnreadCallLogsCount(Context context, String lineId) {
        if(context == null){
            return 0;
        }
        int count = 0;
        ContentResolver contentResolver = getContentResolver(context);

        List<Line> linesList = null;
        String selection = "type=" + String.valueOf(3) + " AND is_deleted= 0 AND new= 1";
        String args[] = {};

        if (!TextUtils.isEmpty(lineId)) {
            selection = selection + " AND custom_lineid = ?";
            args = new String[]{lineId};

        } else {

            linesList = Lines.getInstance(context).getRegisterablePhoneLines();
            if (linesList != null && linesList.size() > 0) {

                args = new String[linesList.size()];
                selection = selection + " AND custom_lineid IN (" + Utils.makePlaceholders(linesList.size()) + ")";

                for (int i = 0; i < linesList.size(); i++) {
                    args[i] = linesList.get(i).lineId;
                }
            }
        }


        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION,
                    selection, args, "date DESC");

            if (cursor != null) {
                // The count is the cursor's row count, so every matching row is queried with
                // FULL_PROJECTION only to be counted.
                count = cursor.getCount();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getUnreadVoicemailsCount(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;
    }


    /**
     * Deletes every row the provider exposes at the plain content URI, with no selection; the
     * count reported is what the provider says it removed.
     */
    @Override
    public void resetDatabase(final Context context, DeleteCallback callback) {
        int count = 0;
        boolean isSuccess = false;
        ContentResolver contentResolver = getContentResolver(context);
        Uri callLogUri = CallLog.Calls.CONTENT_URI;
        try {
            count = contentResolver.delete(callLogUri, null, null);
            FileLogUtils.d(TAG, "deleteAllCallLogs(): deleted rows count: " + count);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteAllCallLogs(): " + e);
        }

        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onDeleteSuccess(DataType.CALL_LOG_LIST, count);
        } else {
            callback.onDeleteFailed(DataType.CALL_LOG_LIST);
        }
    }

    /**
     * Finds the first row that is not soft-deleted and has the given message_uri, also matching
     * custom_lineid when lineId is non-empty. An empty or null msgUri returns null without a
     * query, as does any lookup failure.
     */
    @Override
    public CallLogEntry getCallLog(Context context, String msgUri, String lineId) {
        Cursor cursor = null;
        CallLogEntry callLogEntry = null;
        if (!TextUtils.isEmpty(msgUri)) {
            ContentResolver contentResolver = getContentResolver(context);
            String whereClause;
            String[] selectionArgs;
            if (!TextUtils.isEmpty(lineId)) {
                whereClause = "message_uri=? AND is_deleted=? AND custom_lineid=?";
                selectionArgs = new String[]{msgUri, "0", lineId};
            } else {
                whereClause = "message_uri=? AND is_deleted=?";
                selectionArgs = new String[]{msgUri, "0"};
            }

            try {
                // A null projection asks for every column, so this entry is built from all columns
                // rather than FULL_PROJECTION.
                cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, null, whereClause,
                        selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    FileLogUtils.d(TAG, "isCallLogExists(): True");
                    callLogEntry = new CallLogEntry(cursor);
                }
            } catch (Exception e) {
                FileLogUtils.d(TAG, "isCallLogExists(): " + e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return callLogEntry;
    }

    /**
     * Returns the pns_object_Url of the row with id callId, or null when the row is missing or the
     * query fails. callId is unboxed for withAppendedId before the try, so a null callId throws to
     * the caller.
     */
    @Override
    public String getCallLogResourceUrl(Context context, Long callId) {
        String resourceUrl = null;
        Cursor cursor = null;

        ContentResolver contentResolver = getContentResolver(context);
        Uri callLogUri = CallLog.Calls.CONTENT_URI;

        Uri uri = ContentUris.withAppendedId(callLogUri, callId);

        // Only this column is read, so the CallLogEntry built below serves only to pull out the
        // resource URL.
        String[] projection = new String[]{"pns_object_Url"};
        try {
            cursor = contentResolver.query(uri, projection, null, null, "date DESC");

            if (cursor != null && cursor.moveToFirst()) {
                CallLogEntry callLogEntry = new CallLogEntry(cursor);
                resourceUrl = callLogEntry.getResourceUrl();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getCallLogObjectId(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resourceUrl;
    }

    /**
     * Maps a CallLogEntry to column values for insert and update; a null entry gives empty
     * ContentValues. A later put under the same key replaces an earlier one, which the email case
     * below relies on.
     */
    private ContentValues buildCallLogContentValues(Context context, CallLogEntry callLogEntry) {
        ContentValues values = new ContentValues();
        if (callLogEntry != null ) {
            // Caller info is looked up by the raw number; without it, numbertype 0 and the
            // localized unknown label are stored and no name is set.
            CallParticipantInfo info = CallParticipantInfo.getCallerInfo(callLogEntry.getNumber());
            if (info != null) {
                addContentValue(values, "name", info.getName());
                addContentValue(values, "numbertype", info.getNumberType());
                addContentValue(values, "numberlabel", info.getNumberLabel());
            } else {
                addContentValue(values, "numbertype", 0);
                addContentValue(values, "numberlabel", context.getString(R.string.unknown));
            }

            if (!TextUtils.isEmpty(callLogEntry.getServerDispName()))
                addContentValue(values, "server_disp_name",
                        callLogEntry.getServerDispName());
            // A number containing "@" replaces numbertype and numberlabel set just above, so even
            // a caller-info label gives way to the localized email string.
            if (callLogEntry.getNumber() != null && callLogEntry.getNumber().contains("@")) {
                addContentValue(values, "numbertype", 0);
                addContentValue(values, "numberlabel",
                        context.getString(R.string.email));
            }

            String number = callLogEntry.getNumber();
            // For an empty number the entry itself is set to "" while the local number keeps its
            // value: a null number leaves the number column out, while "" is stored as an empty
            // string.
            if(TextUtils.isEmpty(number)){
                callLogEntry.setNumber("");
                // an empty number is stored with presentation value 3
                addContentValue(values, "presentation", 3);
            } else {
                // decode escaped asterisks
                number = number.replaceAll("%2A", "*");
            }
            // After the asterisk decoding above, "%2A67" is stored as "*67"; replaceAll reads
            // "%2A" as a pattern, which matches only that literal text because it holds no special
            // characters.
            addContentValue(values, "number", number);
            // The remaining fields map one to one onto columns through addContentValue, so a
            // getter that returns null leaves its column out instead of writing NULL.
            addContentValue(values, "type", callLogEntry.getCallType());

            addContentValue(values, "duration", callLogEntry.getCallDuration());
            addContentValue(values, "date", callLogEntry.getCallTime());
            // Booleans are stored as 1 or 0, matching the new = 1 and is_deleted = 0 tests in the
            // queries.
            addContentValue(values, "new", callLogEntry.isNew() ? 1 : 0);
            addContentValue(values, "is_group_call", callLogEntry.isGroupCall() ? 1 : 0);
            addContentValue(values, "is_video_call", callLogEntry.isVideoCall() ? 1 : 0);
            addContentValue(values, "message_uri", callLogEntry.getMessageUri());
            addContentValue(values, "custom_lineid", callLogEntry.getLineId());
            addContentValue(values, "pns_object_Url", callLogEntry.getResourceUrl());
            // The recording path goes into voicemail_uri, which FULL_PROJECTION does not list, so
            // the full-entry queries never read it back.
            addContentValue(values, "voicemail_uri", callLogEntry.getAudioRecordingPath());
            addContentValue(values, "is_deleted", callLogEntry.isDeleted() ? 1 : 0);

            FileLogUtils.d(TAG, " insertCallLog(): " + values);
        }
        return values;
    }


    /**
     * Shared rule of the three overloads: a null value is never put, so a null field cannot erase
     * stored data when these values are used for an update.
     */
    private void addContentValue(ContentValues values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    private void addContentValue(ContentValues values, String key, Long value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    private void addContentValue(ContentValues values, String key, Integer value) {
        if (value != null) {
            values.put(key, value);
        }
    }


    /**
     * Returns the _id of the first row that is not soft-deleted and whose message_uri equals the
     * one in values; number and date play no part in the match. Returns null when no row matches
     * or the query fails.
     */
    private Long getCallLogId(Context context, ContentValues values) {
        Cursor cursor = null;
        ContentResolver contentResolver = getContentResolver(context);
        FileLogUtils.d(TAG, "getCallLogId(): using number and date for search");
        String selection = "message_uri=? AND is_deleted=?";
        // getAsString gives null when message_uri was never put, which happens when the entry's
        // message URI was null.
        String[] selectionArgs = new String[]{values.getAsString("message_uri"),
                "0"};

        try {
            // Only _id is projected, and CallLogEntry is used just to read it back.
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[]{"_id"},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                CallLogEntry entry = new CallLogEntry(cursor);
                FileLogUtils.d(TAG, "getCallLogId(): Got CallID : " + entry.getCallLogId());
                return entry.getCallLogId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getCallLogId(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Collects the line id, resource url, id and date of the given call logs, including deleted ones.
     * All call logs are read when logIds is null.
     */
    @Override
    public List<DeleteObjectData> getResourceUrlList(Context context, DataType dataType, List<String> logIds) {
        ContentResolver contentResolver = getContentResolver(context);
        // The include-deleted query parameter travels on the URI; the selection below never tests
        // is_deleted.
        Uri callLogUri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_include_deleted_calls", "true").build();
        String[] projection = new String[]{"_id", "pns_object_Url", "custom_lineid", "date"};
        StringBuilder placeholders = new StringBuilder();
        String selection = null;
        String[] selectionArgs = null;
        // A null logIds leaves selection and arguments null, which selects every row the URI
        // exposes.
        if (logIds != null) {
             for (int i = 0; i < logIds.size(); i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
            }
            // The id column is written as calls._id here, while the other id selections in this
            // class use a bare _id.
            selection = "calls._id  IN (" + placeholders.toString() + ")";
            selectionArgs = Utils.Array.toStringArray(logIds);
        }

        Cursor cursor = null;
        List<DeleteObjectData> resourceUrlList = new ArrayList<>();
        try {
            cursor = contentResolver.query(callLogUri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String url = cursor.getString(cursor.getColumnIndex("pns_object_Url"));
                    String lineId = cursor.getString(cursor.getColumnIndex("custom_lineid"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    // Empty and null URLs are both stored as null, so consumers need one null
                    // check; the row is kept either way.
                    if (!TextUtils.isEmpty(url)) {
                        resourceUrlList.add(new DeleteObjectData(lineId, url, id, date));
                    }else {
                        resourceUrlList.add(new DeleteObjectData(lineId, null, id, date));
                    }
                }
            }
            FileLogUtils.d(TAG, "getResourceUrlList(): List count: " + resourceUrlList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getResourceUrlList(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resourceUrlList;
    }

    /**
     * Collects delete data for the range selection shared with the range-based deletes, newest
     * first. It does not add the include-deleted parameter, so the provider's default visibility
     * applies, unlike the id-based overload.
     */
    @Override
    public List<DeleteObjectData> getResourceUrlList(Context context, Long startTimeFrom, Long startTimeTo) {
        ContentResolver contentResolver = getContentResolver(context);
        String selection = "type!=? AND type!=? AND is_group_call=? AND date BETWEEN ? AND ?";
        String[] selectionArgs = new String[] {String.valueOf(5), String.valueOf(6), "0", String.valueOf(startTimeFrom), String.valueOf(startTimeTo)};
        String[] projection = new String[]{"_id", "pns_object_Url", "custom_lineid", "date"};



        Cursor cursor = null;
        List<DeleteObjectData> resourceUrlList = new ArrayList<>();
        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, projection, selection, selectionArgs, "date DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String url = cursor.getString(cursor.getColumnIndex("pns_object_Url"));
                    String lineId = cursor.getString(cursor.getColumnIndex("custom_lineid"));
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));

                    if (!TextUtils.isEmpty(url)) {
                        resourceUrlList.add(new DeleteObjectData(lineId, url, id, date));
                    } else {
                        resourceUrlList.add(new DeleteObjectData(lineId, null, id, date));
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrlList(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resourceUrlList;
    }

    /**
     * Hard-deletes rows whose pns_object_Url ends with any of the given ids, and reports nothing
     * back. An empty list returns at once, so no delete runs with an empty selection; a null list
     * throws.
     */
    @Override
    public void bulkDeleteCallLogs(Context context, String lineId, List<String> callLogIds) {
        FileLogUtils.d(TAG, "bulkDeleteCallLogs(): objectIds " + callLogIds);
        if (callLogIds.isEmpty()) {
            return;
        }
        ContentResolver contentResolver = getContentResolver(context);
        // The same delete query parameter is used by deleteOldCallLogs and the deleteLocally
        // methods, and it reaches the provider along with this delete.
        Uri callLogUri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_delete_calls", "true").build();

        String selection = "";
        String[] selectionArgs = new String[callLogIds.size()];
        // Builds one LIKE term per id joined by OR, each argument prefixed with "%" for a suffix
        // match: ids "a1" and "b2" give "pns_object_Url LIKE ? OR pns_object_Url LIKE ?" with
        // arguments "%a1" and "%b2".
        for (int i = 0; i < callLogIds.size(); i++) {
            String objectUrlSelection = "pns_object_Url LIKE ?";
            selectionArgs[i] = "%" + callLogIds.get(i);
            if (i != callLogIds.size() - 1) {
                objectUrlSelection = objectUrlSelection + " OR ";
            }

            selection = selection + objectUrlSelection;
        }
        FileLogUtils.d(TAG, "bulkDeleteCallLogs(): selection : " + selection);
        int count = 0;
        try {
            count = contentResolver.delete(callLogUri, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDeleteCallLogs(): deleted rows count: " + count);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkDeleteCallLogs(): " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void deleteCallLogs(Context context, List<DeleteObjectData> list, DeleteCallback callback) {
    }

    /**
     * Returns one page of entries that are not soft-deleted, of types other than 5 and 6, strictly
     * older than timeinMillis, newest first and at most limit rows. Passing the last entry's date
     * as the next timeinMillis gives the following page; rows sharing exactly that date are left
     * out too.
     */
    @Override
    public List<CallLogEntry> getListOfCallLogs(Context context, ArrayList<String> lines, long timeinMillis, int limit) {
        FileLogUtils.d(TAG, " getListOfCallLogs "+lines + " timestamp "+timeinMillis +" limit "+limit);
        List<CallLogEntry> list = new ArrayList<>();
        if(context == null){
            FileLogUtils.e(TAG, "getListOfCallLogs context is null ");
            return list;
        }
        ContentResolver contentResolver = getContentResolver(context);

        String selection = "type!=? AND type!=? AND is_deleted=? AND date<?";
        String args[] = {String.valueOf(5), String.valueOf(6), "0", timeinMillis + ""};
        // The limit is appended to the sort order, so limit 20 gives "date DESC LIMIT 20".
        String sortOrder = "date DESC LIMIT " + limit;

        // Lines from the caller take precedence over the registerable lines; with neither, no line
        // filter is added and the four base arguments stand.
        if (lines != null && lines.size() > 0) {
            FileLogUtils.d(TAG, " lines "+lines );

            selection = selection + " AND custom_lineid IN (" + com.valsaro.digits.util.Utils.makePlaceholders(lines.size()) + ")";
            // The four fixed arguments are rewritten at indexes 0 to 3 and line ids follow from
            // index 4: lines "A" and "B" with timeinMillis 5000 give {"5", "6", "0", "5000", "A",
            // "B"}, in the order of the placeholders in the selection.
            args = new String[lines.size() + 4];
            args[0] = String.valueOf(5);
            args[1] = String.valueOf(6);
            args[2] = "0";
            args[3] = timeinMillis +"";
            for (int i = 4; i < lines.size()+4; i++) {
                args[i] = lines.get(i-4);
            }
        } else {
            List<Line> linesList = Lines.getInstance(context).getRegisterablePhoneLines();
            FileLogUtils.d(TAG, " linesList "+linesList );
            if (linesList != null && linesList.size() > 0) {
                selection = selection + " AND custom_lineid IN (" + com.valsaro.digits.util.Utils.makePlaceholders(linesList.size()) + ")";
                args = new String[linesList.size() + 4];
                args[0] = String.valueOf(5);
                args[1] = String.valueOf(6);
                args[2] = "0";
                args[3] = timeinMillis +"";
                for (int i = 4; i < linesList.size()+4; i++) {
                    args[i] = linesList.get(i-4).lineId;
                }
            }
        }

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION,
                    selection, args, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallLogEntry callLogEntry = new CallLogEntry(cursor);
                    list.add(callLogEntry);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getListOfCallLogs(): " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same paging as getListOfCallLogs, restricted to type 3 rows; the type 5 and type 6
     * exclusions are kept beside type=3, so there are five fixed arguments.
     */
    @Override
    public List<CallLogEntry> getListOfMissedLogs(Context context, ArrayList<String> lines, long timeinMillis, int limit) {
        FileLogUtils.d(TAG, " getListOfCallLogs "+lines + " timestamp "+timeinMillis +" limit "+limit);
        List<CallLogEntry> list = new ArrayList<>();
        if(context == null){
            FileLogUtils.e(TAG, "getListOfCallLogs context is null ");
            return list;
        }
        ContentResolver contentResolver = getContentResolver(context);

        String selection = "type!=? AND type!=? AND type=? AND is_deleted=? AND date<?";
        String[] args = {String.valueOf(5), String.valueOf(6), String.valueOf(3), "0", timeinMillis + ""};
        String sortOrder = "date DESC LIMIT " + limit;

        if (lines != null && lines.size() > 0) {
            FileLogUtils.d(TAG, " lines "+lines );

            selection = selection + " AND custom_lineid IN (" + com.valsaro.digits.util.Utils.makePlaceholders(lines.size()) + ")";

            // One line "A" with timeinMillis 5000 gives {"5", "6", "3", "0", "5000", "A"}; line
            // ids start at index 5.
            args = new String[lines.size() + 5];
            args[0] = String.valueOf(5);
            args[1] = String.valueOf(6);
            args[2] = String.valueOf(3);
            args[3] = "0";
            args[4] = timeinMillis + "";
            for (int i = 5; i < lines.size() + 5; i++) {
                args[i] = lines.get(i - 5);
            }

        } else {
            List<Line> linesList = Lines.getInstance(context).getRegisterablePhoneLines();
            FileLogUtils.d(TAG, " linesList " + linesList);

            if (linesList != null && linesList.size() > 0) {
                selection = selection + " AND custom_lineid IN (" + com.valsaro.digits.util.Utils.makePlaceholders(linesList.size()) + ")";
                args = new String[linesList.size() + 5];
                args[0] = String.valueOf(5);
                args[1] = String.valueOf(6);
                args[2] = String.valueOf(3);
                args[3] = "0";
                args[4] = timeinMillis + "";
                for (int i = 5; i < linesList.size()+5; i++) {
                    args[i] = linesList.get(i-5).lineId;
                }
            }
        }

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION,
                    selection, args, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallLogEntry callLogEntry = new CallLogEntry(cursor);
                    list.add(callLogEntry);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getListOfCallLogs(): " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void deltaFetch(Context context, DeltaFetchCallback callback, ArrayList<String> lines) {
    }

    /**
     * Counts rows that are not soft-deleted, of types other than 5 and 6, across all lines. With
     * no catch, a query exception reaches the caller, though the finally block still closes the
     * cursor.
     */
    public int getTotalNumberOfCallLogs(Context context) {
        Cursor cursor = null;
        int total = 0;
        ContentResolver contentResolver = getContentResolver(context);
        String selection = "type!=? AND type!=? AND is_deleted=?";
        String args[] = {String.valueOf(5), String.valueOf(6), "0"};
        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION,
                    selection, args, null);
            if (cursor != null) {
                total = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return total;
    }

    /**
     * Hard-deletes soft-deleted rows of types other than 5 and 6 older than the configured purge
     * time, returning how many went, or 0 on failure.
     */
    public int deleteOldCallLogs(Context context) {
        ContentResolver contentResolver = getContentResolver(context);
        Uri callLogUri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_delete_calls", "true").build();
        int count = 0;

        // The purge time is subtracted from System.currentTimeMillis, so it is read as
        // milliseconds; with 604800000, rows dated more than seven days before now match. The
        // cutoff goes into the selection as a literal, while the types go in as arguments.
        String selection = "date < " + (System.currentTimeMillis() - DeviceConfigData.getInstance().getmStorePurgeTimeforCallLog());
        selection = selection + " AND type!=? AND type!=? AND is_deleted = 1";

        String args[] = {String.valueOf(5), String.valueOf(6)};
        try{
            count = contentResolver.delete(callLogUri, selection, args);
            FileLogUtils.d(TAG, "deleteOldCallLogs(): deleted rows count: " + count);
        } catch (Exception e){
            FileLogUtils.e(TAG, "deleteOldCallLogs(): " + e);
        }

        return count;
    }

    /**
     * Lists rows returned through the only-deleted query parameter on the given lines, excluding
     * types 5 and 6 and keeping dates after the purge cutoff, the opposite side of the cutoff from
     * what deleteOldCallLogs removes. items must be non-null, and with no try a query exception
     * reaches the caller.
     */
    public List<DeleteObjectData> getLocallyDeletedCallLogs(Context context, List<String> items) {

        FileLogUtils.d(TAG, " getLocallyDeletedCallLogs");
        List<DeleteObjectData> list = new ArrayList<>();
        Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_get_only_deleted_calls", "true").build();
        String selection = "custom_lineid IN ("+Utils.makePlaceholders(items.size()) + ")" +" AND type!=" + String.valueOf(5) + " AND type!=" + String.valueOf(6);
        selection = selection + " AND date > " + (System.currentTimeMillis() - DeviceConfigData.getInstance().getmStorePurgeTimeforCallLog());

        String args[] = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            args[i] = items.get(i);
        }

        ContentResolver contentResolver = getContentResolver(context);
        Cursor c = contentResolver.query(uri, new String[]{"_id", "custom_lineid", "pns_object_Url", "date"},selection, args, null);
        if (c != null) {
            while (c.moveToNext()) {
                // Columns are read by position, so these indexes must follow the projection order
                // _id, custom_lineid, pns_object_Url, date.
                String callLogId = c.getString(0);
                String lineId = c.getString(1);
                String messageId = c.getString(2);
                long date = c.getLong(3);
                list.add(new DeleteObjectData(lineId, messageId, callLogId, date));
            }
            c.close();
        }

        FileLogUtils.d(TAG, " getLocallyDeletedCallLogs "+list);
        return list;
    }


    /**
     * Finds the row id through the same message_uri lookup insertCallLog uses, then hard-deletes
     * by that id. Returns 0 for a null entry or when no row matches, and building the values may
     * still set the entry's number to "".
     */
    @Override
    public int deleteLocally(Context context, CallLogEntry callLogEntry) {
        FileLogUtils.d(TAG, "deleteLocally() ==>> callLogEntry: " + callLogEntry);
        int count = 0;
        if (callLogEntry == null)
            return count;

        ContentValues contentValues = buildCallLogContentValues(context, callLogEntry);
        Long id = getCallLogId(context, contentValues);

        if (id == null)
            return count;

        count = deleteLocally(context, String.valueOf(id));

        return count;
    }

    /**
     * Hard-deletes the row with this id through the URI carrying the delete query parameter,
     * returning the provider's count or 0 on failure.
     */
    @Override
    public int deleteLocally(Context context, String id) {
        FileLogUtils.d(TAG, "deleteLocally() ==>> id: " + id);

        int count = 0;
        ContentResolver contentResolver = getContentResolver(context);
        Uri callLogUri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_delete_calls", "true").build();

        String selection = "_id = ?";
        try {
            count = contentResolver.delete(callLogUri, selection, new String[]{id});
            FileLogUtils.d(TAG, "deleteLocally(): deleted rows count: " + count);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteLocally(): " + e);
        }

        return count;
    }

    /**
     * A null or empty list returns 0 before the resolver is touched, so no delete runs with an
     * empty IN list.
     */
    @Override
    public int deleteLocally(Context context, List<String> items) {
        int count = 0;

        if (items == null || items.isEmpty()) {
            FileLogUtils.e(TAG, "deleteLocally(): No ids to delete");
            return count;
        }

        ContentResolver contentResolver = getContentResolver(context);
        Uri callLogUri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_delete_calls", "true").build();

        String selection = "_id IN (" + Utils.makePlaceholders(items.size()) + ")";
        String[] selectionArgs = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            selectionArgs[i] = items.get(i);
        }

        try {
            count = contentResolver.delete(callLogUri, selection, selectionArgs);
            FileLogUtils.d(TAG, "deleteLocally(): deleted rows count: " + count);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteLocally(): " + e);
        }

        return count;
    }

    /**
     * Finds a row id by exact pns_object_Url match through the include-deleted URI, whereas the
     * lineId bulk delete matches by suffix. It uses context.getContentResolver directly, so an
     * injected resolver is bypassed and context must be non-null.
     */
    @Override
    public Long getCallLogId(Context context, String resourceUrl) {
        FileLogUtils.d(TAG, "getCallLogId() resourceUrl : " + resourceUrl);
        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgs = new String[]{resourceUrl};
        Uri callLogUri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_include_deleted_calls", "true").build();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(callLogUri, new String[]{"_id"},
                    "pns_object_Url=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                CallLogEntry entry = new CallLogEntry(cursor);
                FileLogUtils.d(TAG, "getCallLogId(): Using msg uri Got CallID : " + entry.getCallLogId());
                return entry.getCallLogId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getCallLogId(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The same id lookup as getCallLog, returned as a Maybe that is empty when the row is missing
     * or the query fails, since RxJava's Maybe.just does not accept null. calllogId is unboxed
     * inside the try, so a null id also ends as an empty Maybe.
     */
    public Maybe<CallLogEntry> fetchCallLogDetails(Long calllogId, Context context) {
        Cursor cursor = null;
        CallLogEntry callLogEntry = null;
        ContentResolver contentResolver = getContentResolver(context);
        try {
            Uri callLogUri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, calllogId);
            cursor = contentResolver.query(callLogUri, FULL_PROJECTION, null,
                    null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                callLogEntry = new CallLogEntry(cursor);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getCallLog(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return callLogEntry == null ? Maybe.<CallLogEntry>empty() : Maybe.just(callLogEntry);
    }

    /**
     * Loads one line's entries for one number within the time range, newest first. It always
     * returns Maybe.just, so no match gives an empty list rather than an empty Maybe, and a
     * failure gives the rows read before it.
     */
    public Maybe<List<CallLogEntry>> fetchTotalList(Context context, Long startTimeFrom, long startTimeTo, boolean isGroupCall, Long lineid, String number) {
        List<CallLogEntry> callLogEntries = new ArrayList<>();
        Cursor cursor = null;
        String  whereClause;
        String[] selectionArgs;
        ContentResolver contentResolver = getContentResolver(context);
        if(isGroupCall) {
            // PHONE_NUMBERS_EQUAL compares the stored number with the argument as phone numbers
            // rather than exact text, so differently formatted forms of a number can match; its
            // third argument 0 picks the non-strict comparison.
            whereClause = "type!=? AND is_group_call=? AND custom_lineid=? AND PHONE_NUMBERS_EQUAL(number, ?, 0) AND "
                    + "date BETWEEN ? AND ?";
            // lineid becomes text through String.valueOf, so a null lineid is bound as the text
            // "null".
            selectionArgs = new String[]{String.valueOf(6), "0", String.valueOf(lineid), number, String.valueOf(startTimeFrom), String.valueOf(startTimeTo)};
        } else {
            whereClause = "type!=? AND type!=? AND is_group_call=? AND custom_lineid=? AND PHONE_NUMBERS_EQUAL(number, ?, 0) AND "
                    + "date BETWEEN ? AND ?";
            selectionArgs = new String[]{String.valueOf(5), String.valueOf(6), "0", String.valueOf(lineid),number, String.valueOf(startTimeFrom), String.valueOf(startTimeTo)};
        }

        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION,
                    whereClause, selectionArgs, "date DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallLogEntry callLogEntry = new CallLogEntry(cursor);
                    callLogEntries.add(callLogEntry);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getCallLogs(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return Maybe.just(callLogEntries);
    }


    /**
     * Maybe-returning form of getCallLogs with the same two selections; an empty result is
     * Maybe.just of an empty list rather than an onDataNotAvailable call.
     */
    public Maybe<List<CallLogEntry>> fetchAllCallLogs(Context context, Long startTimeFrom, Long startTimeTo, boolean isGroupCall) {
        List<CallLogEntry> callLogEntries = new ArrayList<>();
        Cursor cursor = null;
        String  whereClause;
        String[] selectionArgs;
        ContentResolver contentResolver = getContentResolver(context);
        if(isGroupCall) {
            whereClause = "type!=? AND is_group_call=? AND "
                    + "date BETWEEN ? AND ?";
            selectionArgs = new String[]{String.valueOf(6), "0", String.valueOf(startTimeFrom), String.valueOf(startTimeTo)};
        } else {
            whereClause = "type!=? AND type!=? AND is_group_call=? AND "
                    + "date BETWEEN ? AND ?";
            selectionArgs = new String[]{String.valueOf(5), String.valueOf(6), "0", String.valueOf(startTimeFrom), String.valueOf(startTimeTo)};
        }

        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION,
                    whereClause, selectionArgs, "date DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallLogEntry callLogEntry = new CallLogEntry(cursor);
                    callLogEntries.add(callLogEntry);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getCallLogs(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return Maybe.just(callLogEntries);
    }

    /**
     * Reads full rows, through a null projection, for the listed ids in the order the provider
     * returns them. filteredIds must be non-null; failures are logged and return the entries built
     * so far.
     */
    public List<CallLogEntry> getCallLogFromIds(Context context, List<String> filteredIds){
        List<CallLogEntry> callLogEntries = new ArrayList<>();
        ContentResolver contentResolver = getContentResolver(context);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < filteredIds.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String selection = "_id  IN (" + placeholders.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(filteredIds);

        try {
            Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, null, selection, selectionArgs, null);

            if (cursor != null) {
                // The inner try closes the cursor even when building an entry throws, and the
                // outer catch then logs that exception.
                try {
                    while (cursor.moveToNext()) {
                        callLogEntries.add(new CallLogEntry(cursor));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }catch (Exception e) {
            FileLogUtils.e(TAG, "getCallLogFromIds(): " + e);
        }
        return callLogEntries;
    }


    /**
     * Returns the ids, newest first, of rows passing getListOfCallLogs's filter with no page
     * limit, leaving out selectedIds, optionally only type 3 rows and optionally only rows whose
     * resolved name or number matches searchKey.
     */
    public Maybe<List<String>> getTotalCallLogs(Context context, ArrayList<String> lines, long timeinMillis, List<String> selectedIds, boolean missedCall, String searchKey) {
        FileLogUtils.d(TAG, " getTotalCallLogs "+lines + " timestamp "+timeinMillis+ " missedCall ? "+missedCall + "selectedIds : "+selectedIds);
        List<String> ids = new ArrayList<>();
        if(context == null){
            FileLogUtils.e(TAG, "getListOfCallLogs context is null ");
            return Maybe.just(ids);
        }

        ContentResolver contentResolver = getContentResolver(context);

        String selection = "type!=? AND type!=? AND is_deleted=? AND date<?";
        if(missedCall){
            // The type 3 test is written as a literal, so the argument layout below stays four
            // fixed values followed by line ids in both modes.
            selection =     selection + " AND type = 3";
        }

        String args[] = {String.valueOf(5), String.valueOf(6), "0", timeinMillis + ""};

        if (lines != null && lines.size() > 0) {
            FileLogUtils.d(TAG, " lines "+lines );
            selection = selection + " AND custom_lineid IN (" + com.valsaro.digits.util.Utils.makePlaceholders(lines.size()) + ")";
            args = new String[lines.size() + 4];
            args[0] = String.valueOf(5);
            args[1] = String.valueOf(6);
            args[2] = "0";
            args[3] = timeinMillis +"";
            for (int i = 4; i < lines.size()+4; i++) {
                args[i] = lines.get(i-4);
            }
        } else {
            List<Line> linesList = Lines.getInstance(context).getRegisterablePhoneLines();
            FileLogUtils.d(TAG, " linesList "+linesList );
            if (linesList != null && linesList.size() > 0) {
                selection = selection + " AND custom_lineid IN (" + com.valsaro.digits.util.Utils.makePlaceholders(linesList.size()) + ")";
                args = new String[linesList.size() + 4];
                args[0] = String.valueOf(5);
                args[1] = String.valueOf(6);
                args[2] = "0";
                args[3] = timeinMillis +"";
                for (int i = 4; i < linesList.size()+4; i++) {
                    args[i] = linesList.get(i-4).lineId;
                }
            }
        }

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION,
                    selection, args, "date DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int idColumn = cursor.getColumnIndex("_id");
                    // getColumnIndex gives -1 for a missing column, and such a row is skipped
                    // instead of read.
                    if (idColumn != -1) {
                        String calllogId = cursor.getString(idColumn);
                        if (TextUtils.isEmpty(searchKey)) {
                            // selectedIds must be non-null; a NullPointerException here is caught
                            // below, ending the loop and returning the ids gathered so far.
                            if (!selectedIds.contains(calllogId)) {
                                ids.add(calllogId);
                            }
                        } else {
                            // match the search key against contact name, cached CNAM name, stored name or number
                            String number = cursor.getString(cursor.getColumnIndex("number"));
                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            // The number is cut to its last ten digits before every lookup, and
                            // that shortened value is also what the search sees as the number.
                            String calllogNumber = Utils.getLast10Digits(number);
                            CNAMEntry entry = CNAMCachedData.getInstance(context).getCachedEntry(calllogNumber);
                            CallLogEntry dummy = new CallLogEntry();
                            Contact contact = ContactSearch.getContactFromNumber(calllogNumber);
                            // Name precedence: a matching contact, then the cached CNAM display
                            // name, then the stored name column, and last the shortened number
                            // itself.
                            if (contact != null) {
                                dummy.setName(contact.getName());
                            } else if (entry != null) {
                                dummy.setName(entry.getDisplayName());
                            } else if (!TextUtils.isEmpty(name)) {
                                dummy.setName(name);
                            } else {
                                dummy.setName(calllogNumber);
                            }
                            dummy.setNumber(calllogNumber);
                            // Utils.isSearchKeyExists decides the match on the throwaway entry
                            // built above, which is dropped afterwards.
                            boolean valid = Utils.isSearchKeyExists(dummy, searchKey);
                            if (!selectedIds.contains(calllogId) && valid) {
                                ids.add(calllogId);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getListOfCallLogs(): " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return Maybe.just(ids);
    }

    /**
     * Notifies all registered callbacks when the call log content changes.
     */
    protected class CallLogContentObserver extends ContentObserver {

        /**
         * The Handler passed here sets the thread on which onChange is delivered.
         */
        CallLogContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The one-argument callback is routed into the two-argument form with a null Uri, so
            // both delivery paths notify listeners the same way.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            FileLogUtils.d(TAG, "CallLogContentObserver: onChange(): Uri: " + uri);

            // The outer list is read at change time, so listeners added or removed after
            // registration are seen and a nulled list makes the change a no-op. The Uri is only
            // logged: each non-null listener gets notifyDataSetChanged with no detail of what
            // changed.
            if (mDataObserverCallback != null) {
                for (int i = 0; i < mDataObserverCallback.size(); i++) {
                    if (mDataObserverCallback.get(i) != null) {
                        mDataObserverCallback.get(i).notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
