/*
 * Reads and writes voicemail rows in the app's call-log content provider at
 * CallLog.Calls.CONTENT_URI, picking them out by type 5 and, in many queries, by line ids taken
 * from Lines and by the is_deleted flag. Callback-style methods report through the
 * LoadVoicemailCallback, InsertCallback, UpdateCallback or DeleteCallback they receive, while the
 * rest return lists, counts or ids directly. Writes and existence lookups share
 * buildVoiceMailContentValues, and insertVoicemail first asks getVoicemailId for a matching live
 * row so that it updates that row instead of adding a second one. Deletion comes in two stages:
 * soft deletes set is_deleted to 1, and hard deletes remove rows, some through URIs carrying a
 * provider query parameter, with deleteOldVMs purging flagged rows past a configured age. One
 * shared instance holds a main-thread content observer that forwards each change to the callback
 * given to registerDataObserver.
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

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.CallParticipantInfo;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.VoicemailWriter;
import com.valsaro.digits.voicemail.data.source.VoicemailDataSource;
import com.valsaro.digits.voicemail.model.Voicemail;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements VoicemailDataSource on top of ContentResolver calls; each method builds its own
 * selection and arguments, so no query state is kept between calls apart from the observer fields
 * below.
 */
public class VoicemailLocalDataSource implements VoicemailDataSource {
    private final static String TAG = "VoicemailLocalDataSource";
    /**
     * Created by getInstance on first use and kept for the life of the process, so the observer
     * and callback fields are shared by every caller.
     */
    private static VoicemailLocalDataSource INSTANCE;
    /**
     * Set by registerDataObserver and read by the observer on each change; unregisterDataObserver
     * does not clear it, but once the observer is unregistered nothing reaches it.
     */
    private DataObserverCallback mDataObserverCallback;
    /**
     * Built once in the constructor; the same instance is passed to both register and unregister,
     * which is what lets unregisterContentObserver find and remove it.
     */
    private VoicemailContentObserver mDataObserver;

    /**
     * Columns requested by every full-row query; getVMItem and getTotalVM look columns up by name
     * with getColumnIndex, so any column they read must stay in this list or its lookup fails.
     */
    private final String[] FULL_PROJECTION = new String[]{
            "_id",
            "type",
            "name",
            "number",
            "numbertype",
            "numberlabel",
            "date",
            "duration",
            "pns_object_Url",
            "is_group_call",
            "server_disp_name",
            "voicemail_uri",
            "is_deleted",
            "is_group_call",
            "custom_lineid",
            "new",
            "is_read"
    };

    /**
     * Private so that instances come only from getInstance; the observer's Handler is bound to the
     * main Looper, so its onChange runs on the main thread whichever thread caused the provider
     * change.
     */
    private VoicemailLocalDataSource() {
        mDataObserver = new VoicemailContentObserver(new Handler(Looper.getMainLooper()));
    }

    /**
     * The first call creates the instance; later calls return that same one.
     */
    public static VoicemailLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VoicemailLocalDataSource();
        }
        return INSTANCE;
    }

    /**
     * Stores the callback, then registers the shared observer on the call-log URI with descendants
     * included, so a change to a single-row URI such as CONTENT_URI/42 also triggers it. A second
     * call replaces the stored callback.
     */
    @Override
    public void registerDataObserver(Context context, DataObserverCallback dataObserverCallback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mDataObserverCallback = dataObserverCallback;
        context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mDataObserver);
    }

    /**
     * Removes the shared observer from the resolver; the stored callback remains but receives
     * nothing further until the observer is registered again.
     */
    @Override
    public void unregisterDataObserver(Context context) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    /**
     * Loads type 5 rows newest first, filtered by one set of line ids: the registerable phone
     * lines if there are any, otherwise all known lines, otherwise no line filter at all. Rows are
     * not filtered on is_deleted. An empty result, including one caused by a query exception, goes
     * to onDataNotAvailable; otherwise the list goes to onLogsLoaded. If the exception happens
     * partway through reading, the rows read so far are still delivered.
     */
    @Override
    public void getAllVoicemails(Context context, LoadVoicemailCallback callback) {
        Cursor cursor = null;
        List<Voicemail> voicemailList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        String selection = "type=5";
        String[] selectionArg = new String[]{};
        List<Line> lines = Lines.getInstance(context).getRegisterablePhoneLines();
        if (lines != null && lines.size() > 0) {
            // With two lines A and B the selection gains a custom_lineid IN clause holding one
            // placeholder per line, and selectionArg becomes A's lineId then B's lineId, in the
            // same order as the placeholders.
            selection += " AND custom_lineid IN (" + Utils.makePlaceholders(lines.size()) + ")";
            selectionArg = new String[lines.size()];
            for (int l = 0; l < lines.size(); l++) {
                selectionArg[l] = lines.get(l).lineId;
            }
        } else {
            // Fallback used when no line is registerable: the same IN filter is built from every
            // line Lines knows about.
            lines = Lines.getInstance(context).getLines();
            if (lines != null && lines.size() > 0) {
                selection += " AND custom_lineid IN (" + Utils.makePlaceholders(lines.size()) + ")";
                selectionArg = new String[lines.size()];
                for (int l = 0; l < lines.size(); l++) {
                    selectionArg[l] = lines.get(l).lineId;
                }
            }
        }
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION, selection, selectionArg, "date DESC");
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    voicemailList.add(new Voicemail(cursor));
                }
            }
            FileLogUtils.d(TAG, "getAllVoicemails(): count: " + voicemailList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getAllVoicemails(): " + e);
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the read loop finished or threw; the
            // callback is called only after that.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (voicemailList.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onLogsLoaded(voicemailList);
        }
    }

    /**
     * Loads every type 5 row whose is_deleted flag is 1, across all lines, newest first; empty
     * results and query failures both end in onDataNotAvailable.
     */
    @Override
    public void getDeletedVoicemails(Context context, LoadVoicemailCallback callback) {
        Cursor cursor = null;
        List<Voicemail> voicemailList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        String selection = "type=? AND is_deleted=?";
        String[] selectionArgs = new String[]{String.valueOf(5), "1"};

        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION, selection, selectionArgs, "date DESC");
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    voicemailList.add(new Voicemail(cursor));
                }
            }
            FileLogUtils.d(TAG, "getDeletedVoicemails(): count: " + voicemailList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getDeletedVoicemails(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (voicemailList.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onLogsLoaded(voicemailList);
        }
    }

    /**
     * Queries the single-row URI made by appending the id to CONTENT_URI, so no selection is
     * needed and only the first row is read. A missing row or a failed query, including a null id
     * failing inside the try, ends in onDataNotAvailable.
     */
    @Override
    public void getVoicemail(Context context, Long id, GetVoicemailCallback callback) {
        Voicemail voicemail = null;
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();

        try {
            cursor = cr.query(ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id), FULL_PROJECTION, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                voicemail = new Voicemail(cursor);
            }
            FileLogUtils.d(TAG, "getVoicemail(): " + voicemail);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getVoicemail(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (voicemail == null) {
            callback.onDataNotAvailable();
        } else {
            callback.onLogLoaded(voicemail);
        }
    }

    /**
     * Works as an upsert: builds the column values, asks getVoicemailId for a live row with the
     * same number, message_uri and type, then updates that row by _id if one is found and inserts
     * a new row otherwise. Success is judged only by having a URI, so a null result from insert or
     * any exception gives onInsertFailed.
     */
    @Override
    public void insertVoicemail(Context context, Voicemail voicemail, InsertCallback callback) {
        FileLogUtils.d(TAG, "insertVoicemail(): " + voicemail.toString());
        ContentResolver cr = context.getContentResolver();
        Uri uri = null;
        try {
            ContentValues values = buildVoiceMailContentValues(context, voicemail);
            Long id = getVoicemailId(context, values);
            if (id != null) {
                cr.update(CallLog.Calls.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(id)});
                // On the update branch the URI is built from the found id, so it is non-null
                // whatever row count the update returned.
                uri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
                FileLogUtils.d(TAG, "insertVoicemail(): updated URI: " + uri);
            }else {
                uri = cr.insert(CallLog.Calls.CONTENT_URI, values);
                FileLogUtils.d(TAG, "insertVoicemail(): inserted URI: " + uri);
            }
        } catch (Exception exception) {
            FileLogUtils.d(TAG, "insertVoicemail(): " + exception);
        }
        // The callback may be null; the write still happens and nothing is reported.
        if(callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.VOICE_MAIL);
            } else {
                callback.onInsertSuccess(DataType.VOICE_MAIL);
            }
        }
    }

    /**
     * Overwrites the row with the given _id using the same value builder as insert; keys whose
     * getters returned null are left out of the values, so those columns keep their stored
     * contents. Success means no exception was thrown, so a call that matched no row still reaches
     * onUpdateSuccess with numRows 0.
     */
    @Override
    public void updateVoicemail(Context context, long id, Voicemail voicemail, UpdateCallback callback) {
        FileLogUtils.d(TAG, "updateVoicemail(): " + voicemail.toString());
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        try {
            ContentValues values = buildVoiceMailContentValues(context, voicemail);
            numRows = cr.update(CallLog.Calls.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(id)});
            FileLogUtils.d(TAG, "updateVoicemail(): updated rows count: " + numRows);
        } catch (Exception exception) {
            FileLogUtils.d(TAG, "updateVoicemail(): " + exception);
            success = false;

        }
        if(callback != null) {
            if (success) {
                callback.onUpdateSuccess(DataType.VOICE_MAIL, numRows);
            } else {
                callback.onUpdateFailed(DataType.VOICE_MAIL);
            }
        }
    }


    /**
     * Hard-deletes every type 5 row through the plain URI, regardless of line or is_deleted flag,
     * and reports the count as a list-level delete.
     */
    @Override
    public void deleteAllVoicemails(Context context, DeleteCallback callback) {
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        try {
            numRows = cr.delete(CallLog.Calls.CONTENT_URI, "type=?",
                    new String[]{String.valueOf(5)});
            FileLogUtils.d(TAG, "deleteAllVoicemails(): deleted rows count: " + numRows);
        } catch (Exception exception) {
            FileLogUtils.e(TAG, "deleteAllVoicemails(): " + exception);
            success = false;

        }
        if(callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.VOICE_MAIL_LIST, numRows);
            } else {
                callback.onDeleteFailed(DataType.VOICE_MAIL_LIST);
            }
        }
    }

    /**
     * Deletes rows whose _id is in listIds. The loop writes one question mark per id, joined by
     * commas: for ids 7, 9 and 12 it yields ?,?,? and the selection _id IN (?,?,?), and the ids
     * are passed in that order as bound arguments rather than written into the SQL text.
     */
    @Override
    public void bulkDeleteVoicemails(Context context, List<String> listIds, DeleteCallback callback) {
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        Uri uri= CallLog.Calls.CONTENT_URI;

        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < listIds.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }

        String selection = "_id  IN ("+ placeholders.toString()+")";
        String[] selectionArgs= Utils.Array.toStringArray(listIds);

        try {
            numRows = cr.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDeleteVoicemails(): deleted rows count: " + numRows);
        }
        catch( Exception e)
        {
            success=false;
            FileLogUtils.e(TAG,"bulkDeleteVoicemails(): "+e);
        }

        if(callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.VOICE_MAIL_LIST, numRows);
            } else {
                callback.onDeleteFailed(DataType.VOICE_MAIL_LIST);
            }
        }
    }

    /**
     * Hard-deletes one row through its single-row URI. The id must parse as a long: Long.parseLong
     * runs before the try, so a non-numeric or null id throws to the caller and no callback is
     * made. The caller's dataType is passed back unchanged in the callback.
     */
    @Override
    public void deleteVoicemail(Context context, String id, String lineId, DataType dataType, boolean isDeletedFromServer, String voicemailResURL, DeleteCallback callback) {
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;

        Uri uri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, Long.parseLong(id));
        try {
            numRows = cr.delete(uri, null, null);
            FileLogUtils.d(TAG, "deleteVoicemail(): deleted rows count: " + numRows);

        } catch (Exception exception) {
            FileLogUtils.d(TAG, "deleteVoicemail(): " + exception);
            success = false;

        }
        if(callback != null) {
            if (success) {
                callback.onDeleteSuccess(dataType, numRows);
            } else {
                callback.onDeleteFailed(dataType);
            }
        }
    }

    /**
     * Deletes by exact match on the pns_object_Url column, so every row holding that value is
     * removed and numRows can be greater than one.
     */
    @Override
    public void deleteVoicemailByObjectId(Context context, String pns_object_Url, DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteVoicemailByObjectId(): object ID: " + pns_object_Url);
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        try {
            numRows = cr.delete(CallLog.Calls.CONTENT_URI, "pns_object_Url=?",
                    new String[]{pns_object_Url});
            FileLogUtils.d(TAG, "deleteVoicemailByObjectId(): deleted rows count: " + numRows);
        } catch (Exception exception) {
            FileLogUtils.d(TAG, "deleteVoicemailByObjectId(): " + exception);
            success = false;
        }
        if(callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.VOICE_MAIL, numRows);
            } else {
                callback.onDeleteFailed(DataType.VOICE_MAIL);
            }
        }
    }

    /**
     * Sets the new column to 0 on every type 5 row, across all lines and including rows flagged as
     * deleted; the is_read column is not touched here.
     */
    @Override
    public void markAllVoicemailsAsRead(Context context, UpdateCallback callback) {
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("new", 0);
            numRows = cr.update(CallLog.Calls.CONTENT_URI, values, "type=?",
                    new String[]{String.valueOf(5)});
            FileLogUtils.d(TAG, "markAllVoicemailsAsRead(): updated rows count: " + numRows);
        } catch (Exception exception) {
            FileLogUtils.d(TAG, "markAllVoicemailsAsRead(): " + exception);
            success = false;
        }
        if(callback != null) {
            if (success) {
                callback.onUpdateSuccess(DataType.VOICE_MAIL_LIST, numRows);
            } else {
                callback.onUpdateFailed(DataType.VOICE_MAIL_LIST);
            }
        }
    }

    /**
     * Uses the same one-placeholder-per-id selection as bulkDeleteVoicemails, but updates new to 0
     * on the listed rows instead of deleting them; numRows is the number of rows updated.
     */
    @Override
    public void bulkMarkVoicemailsAsRead(Context context, List<String> listIds, UpdateCallback callback) {
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        Uri uri= CallLog.Calls.CONTENT_URI;
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < listIds.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String selection = "_id  IN ("+ placeholders.toString()+")";
        String[] selectionArgs= Utils.Array.toStringArray(listIds);

        try {
            ContentValues values = new ContentValues();
            values.put("new", 0);
            numRows = cr.update(uri, values, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkVoicemailsAsRead(): deleted rows count: " + numRows);
        }
        catch( Exception e)
        {
            success=false;
            FileLogUtils.e(TAG,"bulkMarkVoicemailsAsRead(): "+e);
        }

        if(callback != null) {
            if (success) {
                callback.onUpdateSuccess(DataType.VOICE_MAIL_LIST, numRows);
            } else {
                callback.onUpdateFailed(DataType.VOICE_MAIL_LIST);
            }
        }
    }

    /**
     * Counterpart of markAllVoicemailsAsRead that sets new back to 1 on every type 5 row.
     */
    @Override
    public void markAllVoicemailsAsUnRead(Context context, UpdateCallback callback) {
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("new", 1);
            numRows = cr.update(CallLog.Calls.CONTENT_URI, values, "type=?",
                    new String[]{String.valueOf(5)});
            FileLogUtils.d(TAG, "markAllVoicemailsAsRead(): updated rows count: " + numRows);
        } catch (Exception exception) {
            FileLogUtils.d(TAG, "markAllVoicemailsAsRead(): " + exception);
            success = false;
        }
        if(callback != null) {
            if (success) {
                callback.onUpdateSuccess(DataType.VOICE_MAIL_LIST, numRows);
            } else {
                callback.onUpdateFailed(DataType.VOICE_MAIL_LIST);
            }
        }
    }

    /**
     * Sets new to 1 on the listed ids, with the same one-placeholder-per-id selection as the other
     * bulk methods.
     */
    @Override
    public void bulkMarkVoicemailsAsUnRead(Context context, List<String> listIds, UpdateCallback callback) {
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        Uri uri= CallLog.Calls.CONTENT_URI;
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < listIds.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String selection = "_id  IN ("+ placeholders.toString()+")";
        String[] selectionArgs= Utils.Array.toStringArray(listIds);

        try {
            ContentValues values = new ContentValues();
            values.put("new", 1);
            numRows = cr.update(uri, values, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkVoicemailsAsUnRead(): deleted rows count: " + numRows);
        }
        catch( Exception e)
        {
            success=false;
            FileLogUtils.e(TAG,"bulkMarkVoicemailsAsUnRead(): "+e);
        }

        if(callback != null) {
            if (success) {
                callback.onUpdateSuccess(DataType.VOICE_MAIL_LIST, numRows);
            } else {
                callback.onUpdateFailed(DataType.VOICE_MAIL_LIST);
            }
        }
    }

    /**
     * Soft delete: the rows stay in the table with is_deleted set to 1, which keeps them out of
     * queries that require is_deleted 0, such as getVoicemailsForLineId, getListOfVMs, getTotalVM
     * and getRecentVoicemails. The result goes through the delete callback with the number of rows
     * updated.
     */
    @Override
    public void bulkMarkVoicemailsAsDeleted(Context context, List<String> listIds, DeleteCallback callback) {
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        Uri uri= CallLog.Calls.CONTENT_URI;

        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < listIds.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }

        String selection = "_id  IN ("+ placeholders.toString()+")";
        String[] selectionArgs= Utils.Array.toStringArray(listIds);

        try {
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);
            numRows = cr.update(uri, values, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkVoicemailsAsDeleted(): deleted rows count: " + numRows);
        }
        catch( Exception e)
        {
            success=false;
            FileLogUtils.e(TAG,"bulkMarkVoicemailsAsDeleted(): "+e);
        }

        if(callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.VOICE_MAIL_LIST, numRows);
            } else {
                callback.onDeleteFailed(DataType.VOICE_MAIL_LIST);
            }
        }
    }

    /**
     * Soft-deletes one row through its single-row URI by setting is_deleted to 1 and also writing
     * type 5, so the row matches getDeletedVoicemails and deleteOldVMs, which both filter on type
     * 5. Here Long.parseLong sits inside the try, so a bad id leads to onDeleteFailed instead of
     * an exception.
     */
    @Override
    public void markVoicemailAsDeleted(Context context, String id, DataType dataType, DeleteCallback callback) {
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);
            values.put("type", 5);
            Uri uri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, Long.parseLong(id));
            numRows = cr.update(uri, values, null, null);
            FileLogUtils.d(TAG, "markVoicemailAsDeleted(): updated rows count: " + numRows);
        } catch (Exception exception) {
            FileLogUtils.d(TAG, "markVoicemailAsDeleted(): " + exception);
            success = false;
        }
        if(callback != null) {
            if (success) {
                callback.onDeleteSuccess(dataType, numRows);
            } else {
                callback.onDeleteFailed(dataType);
            }
        }
    }

    /**
     * Counts type 5 rows with new 1 and is_deleted 0. A non-empty lineId limits the count to that
     * line; otherwise it covers the registerable phone lines, and with none of those it returns 0
     * without querying. Any query failure also yields 0.
     */
    @Override
    public int getUnreadVoicemailsCount(Context context, String lineId) {
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        String selection = "type=5 AND new= 1 AND is_deleted= 0";
        String[] selectionArg = new String[]{};
        if(!TextUtils.isEmpty(lineId)){
            selection += " AND custom_lineid = ?";
            selectionArg = new String[]{lineId};
        }else {
            List<Line> lines = Lines.getInstance(context).getRegisterablePhoneLines();
            if (lines != null && lines.size() > 0) {
                selection += " AND custom_lineid IN (" + Utils.makePlaceholders(lines.size()) + ")";
                selectionArg = new String[lines.size()];
                for (int l = 0; l < lines.size(); l++) {
                    selectionArg[l] = lines.get(l).lineId;
                }
            } else {
                return 0;
            }
        }
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION, selection, selectionArg, "date DESC");
            if (null != cursor) {
                // The count is read before the finally block closes the cursor, because Java
                // evaluates the return value before running finally.
                return cursor.getCount();
            }
            return 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getUnreadVoicemailsCount(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Reads only pns_object_Url for the row with this id and builds a Voicemail from that
     * one-column cursor to return its getObjectId; returns null when the row is absent or the
     * query throws.
     */
    @Override
    public String getVoicemailObjectId(Context context, Long id) {
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        Uri requestUri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
        String[] requestColumns = new String[]{"pns_object_Url"};
        Voicemail voicemail = null;
        try {
            cursor = cr.query(requestUri, requestColumns, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                voicemail = new Voicemail(cursor);
                return voicemail.getObjectId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getVoicemailObjectId(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Deletes every row matched at CONTENT_URI with no selection at all, not only type 5 rows, and
     * reports the count as a list delete.
     */
    @Override
    public void resetDatabase(Context context, DeleteCallback callback) {
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        Uri uri = CallLog.Calls.CONTENT_URI;
        try {
            numRows = cr.delete(uri, null, null);
            FileLogUtils.d(TAG, "resetDatabase(): deleted rows count: " + numRows);
        } catch (Exception exception) {
            FileLogUtils.e(TAG, "resetDatabase(): " + exception);
            success = false;

        }
        if (callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.VOICE_MAIL_LIST, numRows);
            } else {
                callback.onDeleteFailed(DataType.VOICE_MAIL_LIST);
            }
        }
    }

    /**
     * Loads live (is_deleted 0) type 5 rows for the single line id s, newest first, with the same
     * empty and failure handling as getAllVoicemails.
     */
    @Override
    public void getVoicemailsForLineId(Context context, String s, LoadVoicemailCallback callback) {
        Cursor cursor = null;
        List<Voicemail> voicemailList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        String selection = "type=? AND is_deleted=? AND custom_lineid=?";
        String[] selectionArg = new String[]{String.valueOf(5), "0", s};
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION, selection, selectionArg, "date DESC");
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    voicemailList.add(new Voicemail(cursor));
                }
            }
            FileLogUtils.d(TAG, "getAllVoicemails(): count: " + voicemailList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getAllVoicemails(): " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (voicemailList.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onLogsLoaded(voicemailList);
        }
    }

    /**
     * Finds the _id of a live row matching the number, message_uri and type in values exactly as
     * stored, so callers pass values from buildVoiceMailContentValues, where %2A has already
     * become *. String.valueOf turns an absent message_uri or type into the text null, so such
     * values only match rows that store that text. Returns null when nothing matches or the query
     * fails.
     */
    public Long getVoicemailId(Context context, ContentValues values) {

        ContentResolver cr = context.getContentResolver();
        String selection = "number=? AND message_uri=? AND type=? AND is_deleted=?";
        String[] selectionArgs = new String[]{values.getAsString("number"),
                String.valueOf(values.getAsString("message_uri")),
                String.valueOf(values.getAsInteger("type")), "0"};
        Cursor cursor = null;
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{"_id"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only _id is projected; the Voicemail built from this cursor serves just to read
                // that id back.
                Voicemail voicemail = new Voicemail(cursor);
                return voicemail.getId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getVoicemailId(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks up a live row for the same message as the given voicemail and returns it in full, or
     * null. Unlike getVoicemailId, the number is compared with SQLite's PHONE_NUMBERS_EQUAL
     * instead of plain equality, so different formats of one number can match, and the line id
     * joins the match when the voicemail has one.
     */
    @Override
    public Voicemail isVoiceMailExist(Context context, Voicemail voicemail) {
        FileLogUtils.d(TAG, "isVoiceMailExist(): " + voicemail.toString());
        Voicemail voicemailObj = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String selection = null;
        String[] selectionArgs;
        try {
            // Building the values first gives the same normalized number and type the row was
            // written with; for an empty number this also sets the voicemail's own number to the
            // empty string.
            ContentValues values = buildVoiceMailContentValues(context, voicemail);

            if (voicemail != null && !TextUtils.isEmpty(voicemail.getLineId())) {
                selection = "PHONE_NUMBERS_EQUAL(number, ?, 0) AND message_uri=? AND type=? AND is_deleted=? AND custom_lineid=?";
                selectionArgs = new String[]{values.getAsString("number"),
                        String.valueOf(values.getAsString("message_uri")),
                        String.valueOf(values.getAsInteger("type")), "0", voicemail.getLineId()};
            }else{
                selection = "PHONE_NUMBERS_EQUAL(number, ?, 0) AND message_uri=? AND type=? AND is_deleted=?";
                selectionArgs = new String[]{values.getAsString("number"),
                        String.valueOf(values.getAsString("message_uri")),
                        String.valueOf(values.getAsInteger("type")), "0"};
            }


            cursor = cr.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                voicemailObj = new Voicemail(cursor);
                FileLogUtils.d(TAG, "isVoiceMailExist(): cursor not null Voicemail:" + voicemailObj);

            } else {
                FileLogUtils.d(TAG, "isVoiceMailExist(): cursor null ");
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "isVoiceMailExist(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return voicemailObj;
    }

    /**
     * Like getVoicemailObjectId, projects only pns_object_Url for the row and returns
     * getResourceURL from the Voicemail built on it; returns the empty string, not null, when
     * nothing is found or the query throws.
     */
    @Override
    public String getVoicemailResouceUrl(Context context, Long id) {
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        Uri requestUri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
        String[] requestColumns = new String[]{"pns_object_Url"};
        Voicemail voicemail = null;
        try {
            cursor = cr.query(requestUri, requestColumns, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                voicemail = new Voicemail(cursor);
                return voicemail.getResourceURL();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getVoicemailResouceUrl(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return "";
    }

    /**
     * Returns one page of live type 5 rows strictly older than timestamp, newest first, with the
     * LIMIT clause appended to the sort order string. For example, timestamp 1000 and limit 20
     * selects at most the 20 newest rows dated before 1000. The line filter is the given lineId
     * list, else the registerable lines, else none. Failures leave an empty or partial list, never
     * null.
     */
    @Override
    public List<Voicemail> getListOfVMs(Context context, ArrayList<String> lineId, long timestamp, int limit) {
        Cursor cursor = null;

        List<Voicemail> voicemailList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // timestamp is written into the SQL text as a number rather than bound, so selectionArg
        // holds only line ids and matches the IN placeholders one to one.
        String selection = "type=5 AND date< " + timestamp + " AND is_deleted = 0";
        String[] selectionArg = new String[]{};
        String sortOrder = "date DESC LIMIT "+limit;
        if(lineId!=null && lineId.size()>0){
            selection += " AND custom_lineid IN (" + Utils.makePlaceholders(lineId.size()) + ")";
            selectionArg = new String[lineId.size()];
            for (int l = 0; l < lineId.size(); l++) {
                selectionArg[l] = lineId.get(l);
            }
        } else {
            List<Line> lines = Lines.getInstance(context).getRegisterablePhoneLines();
            if (lines != null && lines.size() > 0) {
                selection += " AND custom_lineid IN (" + Utils.makePlaceholders(lines.size()) + ")";
                selectionArg = new String[lines.size()];
                for (int l = 0; l < lines.size(); l++) {
                    selectionArg[l] = lines.get(l).lineId;
                }
            }
        }
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION, selection, selectionArg, sortOrder);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    voicemailList.add(new Voicemail(cursor));
                }
            }
            FileLogUtils.d(TAG, "getListOfVMs(): count: " + voicemailList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getListOfVMs(): " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return voicemailList;
    }

    /**
     * Collects lightweight Voicemail items for live type 5 rows older than timestamp, leaving out
     * ids already in selectedIds; with a search key each row must also match it by name or number.
     * The result is wrapped in Maybe.just, empty when context is null or the query fails, and the
     * query runs when this method is called rather than on subscription. selectedIds is checked
     * for every row, so it must not be null.
     */
    public Maybe<List<Voicemail>> getTotalVM(Context context, ArrayList<String> lineId, long timestamp,
                                               List<String> selectedIds,String searchKey) {
        FileLogUtils.d(TAG, " getTotalVM "+lineId+" timestamp "+timestamp+"selectedIds : "+selectedIds);
        Cursor cursor = null;
        List<Voicemail> voicemailList = new ArrayList<>();
        if( context == null){
            FileLogUtils.e(TAG, "getListOfVM context is null ");
            return Maybe.just(voicemailList);
        }
        ContentResolver cr = context.getContentResolver();
        String selection = "type=5 AND date< " + timestamp + " AND is_deleted = 0";
        String[] selectionArg = new String[]{};
        if(lineId!=null && lineId.size()>0){
            selection += " AND custom_lineid IN (" + Utils.makePlaceholders(lineId.size()) + ")";
            selectionArg = new String[lineId.size()];
            for (int l = 0; l < lineId.size(); l++) {
                selectionArg[l] = lineId.get(l);
            }
        } else {
            List<Line> lines = Lines.getInstance(context).getRegisterablePhoneLines();
            if (lines != null && lines.size() > 0) {
                selection += " AND custom_lineid IN (" + Utils.makePlaceholders(lines.size()) + ")";
                selectionArg = new String[lines.size()];
                for (int l = 0; l < lines.size(); l++) {
                    selectionArg[l] = lines.get(l).lineId;
                }
            }
        }
        try {
            // Sorted by date ascending, unlike the other list queries in this class.
            cursor = cr.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION, selection, selectionArg, "date");
            if (null != cursor) {
                while (cursor.moveToNext()){
                    // Rows are skipped when no _id column is found in the cursor.
                    int mColId = cursor.getColumnIndex("_id");
                    if(mColId != -1) {
                        String id = cursor.getString(mColId);
                        if(TextUtils.isEmpty(searchKey)){
                            if(!selectedIds.contains(id)){
                                voicemailList.add(getVMItem(cursor, id));
                            }
                        }else {
                            // Search path: the name tested against the key comes from the first
                            // source that has one, in order a device contact for the number
                            // returned by Utils.getLast10Digits, then the cached CNAM entry for
                            // it, then the stored name column, and finally that number itself; the
                            // entry's number is set to the same value.
                            String number = cursor.getString(cursor.getColumnIndex("number"));
                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            String unformattedNumber = Utils.getLast10Digits(number);
                            CNAMEntry entry = CNAMCachedData.getInstance(context).getCachedEntry(unformattedNumber);
                            CallLogEntry logEntry = new CallLogEntry();
                            Contact contact = ContactSearch.getContactFromNumber(unformattedNumber);
                            if (contact != null) {
                                logEntry.setName(contact.getName());
                            } else if (entry != null) {
                                logEntry.setName(entry.getDisplayName());
                            } else if (!TextUtils.isEmpty(name)) {
                                logEntry.setName(name);
                            } else {
                                logEntry.setName(unformattedNumber);
                            }
                            logEntry.setNumber(unformattedNumber);
                            // Utils.isSearchKeyExists decides the match from the name and number
                            // set above; the row is kept only when it matches and its id is not
                            // already selected.
                            boolean isSearch = Utils.isSearchKeyExists(logEntry, searchKey);

                            if (!selectedIds.contains(id) && isSearch) {

                                voicemailList.add(getVMItem(cursor, id));
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getListOfVM: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return Maybe.just(voicemailList);
    }
    /**
     * Fills only id, line id, date and resource URL, each read by column name; other Voicemail
     * fields keep whatever the no-argument constructor gives. id must be a numeric string because
     * it goes through Long.parseLong.
     */
    private Voicemail getVMItem(Cursor cursor,String id) {
        final int columnIndexTime = cursor.getColumnIndex("date");
        final int columnIndexLineId = cursor.getColumnIndex("custom_lineid");
        int columnObjectUrl = cursor.getColumnIndex("pns_object_Url");
        String objectUrl = cursor.getString(columnObjectUrl);
        String lineId = cursor.getString(columnIndexLineId);
        long time = cursor.getLong(columnIndexTime);
        Voicemail item = new Voicemail();
        item.setId(Long.parseLong(id));
        item.setLineId(lineId);
        item.setDate(time);
        item.setResourceURL(objectUrl);

        return item;
    }

    /**
     * Hard-deletes every row whose message_uri equals messageUri, the same column getVoicemailId
     * and isVoiceMailExist match on.
     */
    @Override
    public void deleteVoicemailByMessageId(Context context, String messageUri, DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteVoicemailByMessageId(): message ID: " + messageUri);
        boolean success = true;
        ContentResolver cr = context.getContentResolver();
        int numRows = 0;
        try {
            numRows = cr.delete(CallLog.Calls.CONTENT_URI, "message_uri=?",
                    new String[]{messageUri});
            FileLogUtils.d(TAG, "deleteVoicemailByMessageId(): deleted rows count: " + numRows);
        } catch (Exception exception) {
            FileLogUtils.d(TAG, "deleteVoicemailByMessageId(): " + exception);
            success = false;

        }
        if(callback != null) {
            if (success) {
                callback.onDeleteSuccess(DataType.VOICE_MAIL, numRows);
            } else {
                callback.onDeleteFailed(DataType.VOICE_MAIL);
            }
        }
    }

    /**
     * Puts the value only when it is non-null, so a missing field is absent from the ContentValues
     * instead of stored as null; on update this leaves that column unchanged.
     */
    private void addContentValue(ContentValues values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    /**
     * Long variant, used for the date column.
     */
    private void addContentValue(ContentValues values, String key, Long value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    /**
     * Integer variant, used for numbertype, presentation, type, duration, new and is_read.
     */
    private void addContentValue(ContentValues values, String key, Integer value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    /**
     * Forwards any change under the call-log URI to the stored callback as notifyDataSetChanged,
     * without looking at which rows changed.
     */
    private class VoicemailContentObserver extends ContentObserver {

        VoicemailContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * Single-argument entry point, forwarded with a null Uri so both entry points log and
         * notify the same way.
         */
        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            FileLogUtils.d(TAG, "VoicemailContentObserver: onChange(): Uri: " + uri);
            // The field is read on each change, so a callback set after registration still
            // receives later notifications.
            if (mDataObserverCallback != null) {
                mDataObserverCallback.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps a Voicemail to call-log columns for insert, update and lookups. Caller info found for
     * the number supplies name, number type and label; otherwise numbertype 0 and the localized
     * unknown label are used. A null voicemail yields empty values.
     */
    public ContentValues buildVoiceMailContentValues(Context context, Voicemail voicemail) {
        ContentValues values = new ContentValues();
        if (voicemail != null) {
            CallParticipantInfo callerInfo = CallParticipantInfo.getCallerInfo(voicemail.getNumber());
            if (callerInfo != null) {
                addContentValue(values, "name", callerInfo.getName());
                addContentValue(values, "numbertype", Integer.valueOf(callerInfo.getNumberType()));
                addContentValue(values, "numberlabel", callerInfo.getNumberLabel());
            } else {
                addContentValue(values, "numbertype", Integer.valueOf(0));
                addContentValue(values, "numberlabel", context.getString(R.string.unknown));
            }

            if (!TextUtils.isEmpty(voicemail.getServerDispName())) {
                addContentValue(values, "server_disp_name", voicemail.getServerDispName());
            }

            // A number containing @ overrides numbertype with 0 and the label with the email
            // string; ContentValues.put on an existing key replaces the earlier value, so this
            // wins over the caller-info values above.
            if (voicemail.getNumber() != null && voicemail.getNumber().contains("@")) {
                addContentValue(values, "numbertype", Integer.valueOf(0));
                addContentValue(values, "numberlabel", context.getString(R.string.email));
            }

            // A null or empty number adds presentation 3 and sets the voicemail object's own
            // number to the empty string; the local copy is unchanged, so a null number stays out
            // of the values and an empty one is stored as empty. Otherwise the percent-encoded %2A
            // is turned back into *, so %2A86 becomes *86.
            String number = voicemail.getNumber();
            if (TextUtils.isEmpty(number)) {
                voicemail.setNumber("");
                addContentValue(values, "presentation", Integer.valueOf(3));
            } else {
                number = number.replaceAll("%2A", "*");
            }
            addContentValue(values, "number", number);
            addContentValue(values, "type", Integer.valueOf(voicemail.getType()));
            addContentValue(values, "duration", Integer.valueOf(voicemail.getDuration()));
            addContentValue(values, "date", Long.valueOf(voicemail.getDate()));
            addContentValue(values, "new", Integer.valueOf(voicemail.isNew() ? 1 : 0));
            addContentValue(values, "voicemail_uri", voicemail.getVoicemailURI());
            addContentValue(values, "voicemail_text", voicemail.getTranscript());
            addContentValue(values, "pns_object_Url", voicemail.getResourceURL());
            addContentValue(values, "custom_lineid", voicemail.getLineId());
            addContentValue(values, "message_uri", voicemail.getMessageId());
            // is_read comes from getIsSeenStatus and is written separately from new, which is
            // written as 1 or 0 from isNew.
            addContentValue(values, "is_read", Integer.valueOf(voicemail.getIsSeenStatus()));

        }

        return values;

    }

    /**
     * Returns live type 5 rows from all lines with no line filter, newest first; the limit rides
     * on the sort order string, giving date DESC limit 20.
     */
    public List<Voicemail> getRecentVoicemails(Context context) {
        Cursor cursor = null;
        List<Voicemail> voicemailList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        String selection = "type=? AND is_deleted=?";
        String[] selectionArg = new String[]{String.valueOf(5), "0"};
        try {
            // query at most 20 voice mails
            String limit = " limit 20";
            String sate_order= "date DESC";
            sate_order +=  limit;
            cursor = cr.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION, selection, selectionArg, sate_order);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    voicemailList.add(new Voicemail(cursor));
                }
            }
            FileLogUtils.d(TAG, "getAllVoicemails(): count: " + voicemailList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getAllVoicemails(): " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return voicemailList;
    }



    /**
     * Lists type 5 rows on the given lines, querying a URI that carries
     * query_param_get_only_deleted_calls=true, and keeps only rows dated after the current time
     * minus the VM purge time from DeviceConfigData. Each row becomes a DeleteObjectData of line
     * id, pns_object_Url, _id and date. There is no try block, so a failing query throws to the
     * caller, and lineIds must not be null.
     */
    public List<DeleteObjectData> getLocallyDeletedVMs(Context context, List<String> lineIds){
        FileLogUtils.d(TAG, " getLocallyDeletedVMs");
        List<DeleteObjectData> list = new ArrayList<>();
        // Fixed column positions that must follow the order of the projection passed to query
        // below: _id, custom_lineid, pns_object_Url, date.
        int columnIndexId = 0;
        final int columnIndexLineId = 1;
        int columnObjectUrl = 2;
        int columnDate = 3;
        String objectUrl;
        String lineId;
        long deleteDate;

        Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_get_only_deleted_calls", "true").build();

        String selection = "custom_lineid IN (" + Utils.makePlaceholders(lineIds.size()) +")"
                + " AND type=5";
        // Cutoff example: with a current time of 10,000,000 and a purge time of 3,000,000, only
        // rows dated after 7,000,000 are returned, so older ones drop out of the list.
        selection +=  " AND date > "
                + (System.currentTimeMillis() - DeviceConfigData.getInstance().getmStorePurgeTimeforVM());
        final String[] selectionArgs = new String[lineIds.size()];
        for (int l = 0; l < lineIds.size(); l++) {
            selectionArgs[l] = lineIds.get(l);
        }

        final Cursor cursor = context.getContentResolver().query(uri, new String[]{
                "_id",
                "custom_lineid",
                "pns_object_Url",
                "date"
        }, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(columnIndexId);
                lineId = cursor.getString(columnIndexLineId);
                objectUrl = cursor.getString(columnObjectUrl);
                deleteDate = cursor.getLong(columnDate);
                DeleteObjectData deleteObjectData = new DeleteObjectData(lineId, objectUrl, id, deleteDate);

                list.add(deleteObjectData);
            }
            cursor.close();
        }
        FileLogUtils.d(TAG, " getLocallyDeletedVMs "+list);
        return list;
    }

    /**
     * Returns _id, pns_object_Url, line id and date for the given ids, querying a URI with
     * query_param_include_deleted_calls=true. An empty URL is stored as null in the
     * DeleteObjectData. A null or empty ids list leaves the selection null, so every row returned
     * at that URI is listed.
     */
    @Override
    public List<DeleteObjectData> getResourceUrlList(Context context, DataType dataType, List<String> ids) {
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_include_deleted_calls", "true").build();
        final String[] projection = {"_id", "pns_object_Url", "custom_lineid", "date"};
        String selection = null;
        String[] selectionArgs = null;
        StringBuilder placeholders = new StringBuilder();
        if(ids != null ) {
            for (int i = 0; i < ids.size(); i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                // The selection and arguments are rebuilt on each pass; after the last pass there
                // is one placeholder per id, such as calls._id IN (?,?) for two ids, with the
                // column qualified by the calls table name.
                selection = "calls._id  IN (" + placeholders.toString() + ")";
                selectionArgs = Utils.Array.toStringArray(ids);
            }
        }

        List<DeleteObjectData> urlList = new ArrayList<>();
        try {
            cursor = cr.query(uri, projection, selection, selectionArgs, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String url = cursor.getString(cursor.getColumnIndex("pns_object_Url"));
                    String lineId = cursor.getString(cursor.getColumnIndex("custom_lineid"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    if(!TextUtils.isEmpty(url)) {
                        DeleteObjectData deleteObjectData = new DeleteObjectData(lineId, url, id, date);
                        urlList.add(deleteObjectData);
                    } else{
                        DeleteObjectData deleteObjectData = new DeleteObjectData(lineId, null, id, date);
                        urlList.add(deleteObjectData);
                    }
                }
            }
            FileLogUtils.d(TAG, "getResourceUrlList(): List count: " + urlList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrlList(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return urlList;
    }

    /**
     * Delegates to VoicemailWriter.markAsRead with the voicemail id.
     */
    @Override
    public void markVoicemailAsRead(Context context, long voicemailId, String lineId, String resUrl) {
        VoicemailWriter.markAsRead(voicemailId);
    }

    /**
     * @return number of deleted records
     */
    @Override
    public int deleteLocally(Context context, Voicemail voicemail) {
        FileLogUtils.d(TAG,"deleteLocally() ==>> voicemail: " + voicemail);
        // Resolves the row by building the same values insertVoicemail writes and matching a live
        // row through getVoicemailId; a null voicemail or no match returns 0 without touching the
        // provider.
        if(voicemail == null) return 0;
        Long id = getVoicemailId(context, buildVoiceMailContentValues(context, voicemail));
        if(id == null) return 0;
        return deleteLocally(context, String.valueOf(id));
    }

    /**
     * Hard-deletes one row by _id through the URI carrying query_param_delete_calls=true; returns
     * the row count, or 0 if the delete throws.
     */
    public int deleteLocally(Context context, String id) {
        FileLogUtils.d(TAG, "deleteLocally() ==>> id: " + id);
        ContentResolver cr = context.getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_delete_calls", "true").build();
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{id};
        int noOfDeleted = 0;
        try {
            noOfDeleted = cr.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "deleteLocally(): deleted rows count: " + noOfDeleted);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteLocally(): " + e);
        }
        return noOfDeleted;
    }

    /**
     * Same hard delete for a list of ids, with one bound placeholder per id from
     * Utils.makePlaceholders and the ids copied in order as arguments.
     */
    public int deleteLocally(Context context, ArrayList<String> ids) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_delete_calls", "true").build();
        String selection = "_id IN (" + Utils.makePlaceholders(ids.size()) +")";
        String[] selectionArgs = new String[ids.size()];
        for (int l = 0; l < ids.size(); l++) {
            selectionArgs[l] = ids.get(l);
        }
        int noOfDeleted = 0;
        try {
            noOfDeleted = cr.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "deleteLocally(): deleted rows count: " + noOfDeleted);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteLocally(): " + e);
        }
        return noOfDeleted;
    }

    /**
     * Hard-deletes rows whose pns_object_Url ends with any of the given strings. Each entry adds
     * pns_object_Url LIKE ? joined by OR, and its argument is prefixed with %, making a suffix
     * match: for entries x and y the selection is pns_object_Url LIKE ? OR pns_object_Url LIKE ?
     * with arguments %x and %y. An empty list returns before any delete.
     */
    public void bulkDeleteVoicemails(Context context, List<String> resUrl){
        FileLogUtils.d(TAG, "bulkDeleteVoicemails(): resUrl " + resUrl);
        if (resUrl.isEmpty()) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_delete_calls", "true").build();
        String selection = "";
        String[] selectionArgs = new String[resUrl.size()];
        for (int i = 0; i < resUrl.size(); i++) {
            String QUERY_STRING = "pns_object_Url LIKE ?";
            selectionArgs[i] = "%" + resUrl.get(i);
            if (i != resUrl.size() - 1) {
                QUERY_STRING = QUERY_STRING + " OR ";
            }
            selection = selection + QUERY_STRING;
        }
        FileLogUtils.d(TAG, "bulkDeleteVoicemails(): selection : " + selection);
        try {
            int numRows = cr.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDeleteVoicemails(): deleted rows count: " + numRows);
        } catch (Exception exception) {
            FileLogUtils.e(TAG, "bulkDeleteVoicemails(): " + exception);
            exception.printStackTrace();
        }
    }

    @Override
    public void deltaFetch(Context context, DeltaFetchCallback callback,ArrayList<String> lineId){

    }

    /**
     * Purges soft-deleted type 5 rows (is_deleted 1) dated before the current time minus the
     * call-log purge time from DeviceConfigData, through the delete-calls URI. For example, at
     * time 5,000,000 with a purge time of 1,000,000, flagged rows dated before 4,000,000 are
     * removed. Returns 0 when the delete throws.
     */
    public int deleteOldVMs(Context context){
        ContentResolver cr = context.getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("query_param_delete_calls", "true").build();
        String selection = "date < " + (System.currentTimeMillis() - DeviceConfigData.getInstance().getmStorePurgeTimeforCallLog());
        selection += " AND type=? AND is_deleted = 1";
        String[] selectionArgs = new String[]{String.valueOf(5)};
        int noOfDeleted = 0;
        try {
            noOfDeleted = cr.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "deleteOldVMs(): deleted rows count: " + noOfDeleted);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteOldVMs(): " + e);
        }
        return noOfDeleted;
    }

    /**
     * Counts every type 5 row, flagged deleted or not, by the cursor size. There is no catch, so a
     * query exception reaches the caller; finally still closes the cursor.
     */
    public int getAllVoicemailsCount(Context context) {
        ContentResolver cr = context.getContentResolver();
        String selection = "type=5";
        int noOfRows = 0;
        Cursor cursor = null;
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, FULL_PROJECTION, selection, null, null);
            if (cursor != null) {
                noOfRows = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return noOfRows;

    }

}
