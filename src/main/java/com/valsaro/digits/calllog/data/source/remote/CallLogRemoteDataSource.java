/*
 * Sends call-history work to a separate service by broadcast or direct HTTP requests and turns the
 * service's answer broadcasts into callbacks. One shared instance holds the latest delete and
 * delta-fetch callbacks plus a list of data observers; registering the first observer registers
 * the inner receiver, and removing the last one unregisters it. deleteCallLog, bulkDeleteCallLogs
 * by line and deltaFetch only send requests, and their results come back later through
 * UccBroadcastReceiver, which uses whichever callback was stored last. The read-flag methods read
 * candidates from the local data source and send read updates only for new, recent entries. Many
 * interface methods return null, 0 or do nothing here.
 */
package com.valsaro.digits.calllog.data.source.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.calllog.data.source.CallLogDataSource;
import com.valsaro.digits.calllog.data.source.local.CallLogLocalDataSource;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.domain.dataaccess.httpbulkdelete.HTTPBulkDeleteRequest;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTSession;
import com.valsaro.digits.domain.dataaccess.httpvvmtranscript.HTTPVMTranscriptRequest;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CallLogRemoteDataSource implements CallLogDataSource {

    private static final String TAG = "CallLogRemoteDataSource";

    /**
     * True while the receiver counts as registered; unregisterDataObserver reads it so the
     * receiver is unregistered only once.
     */
    private boolean isReceiverRegistered = false;

    private static CallLogRemoteDataSource INSTANCE;

    /**
     * Single slots: each delete or delta-fetch call overwrites the previous callback, so with two
     * requests in flight both answers go to the later caller.
     */
    private DeleteCallback mDeleteCallback;
    private DeltaFetchCallback mDeltaFetchCallback;
    private ArrayList<DataObserverCallback> mRemoteDataObserverCallback = new ArrayList<>();

    private UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();

    private CallLogRemoteDataSource() {

    }

    public CallLogRemoteDataSource.UccBroadcastReceiver getReceiver() {
        return mReceiver;
    }

    public List<DataObserverCallback> getDataObserverCallback() {
        return mRemoteDataObserverCallback;
    }

    /**
     * These hooks change the flag and list without registering or unregistering the receiver with
     * any context.
     */
    public void testRegisterDataObserver(DataObserverCallback callback) {
        isReceiverRegistered = true;
        mRemoteDataObserverCallback.add(callback);
    }

    public void testUnregisterDataObserver() {
        isReceiverRegistered = false;
        mRemoteDataObserverCallback.clear();
    }

    /**
     * The instance is created on first call and then shared, so the callbacks and observer list
     * live for the whole process.
     */
    public static CallLogRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CallLogRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void registerDataObserver(Context context, DataObserverCallback callback) {
        // The receiver reacts to exactly these three actions: delete confirmation, server delete
        // indication and delta sync completion.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.ActionLogsLogDeleteCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallogDeletedInd");
        filter.addAction("com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd");
        if (mReceiver != null) {
            mRemoteDataObserverCallback.add(callback);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The application context is used so the registration is not tied to the caller's
                // lifetime; each call adds the callback and registers the same receiver again with
                // the filter.
                context.getApplicationContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(context.getApplicationContext(), mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            isReceiverRegistered = true;
        }
    }

    @Override
    public void unregisterDataObserver(Context context, DataObserverCallback callback) {
        // The receiver is unregistered only after the last observer is removed; a receiver not
        // registered with this context makes unregisterReceiver throw IllegalArgumentException,
        // which is logged and the flag still cleared.
        if (mRemoteDataObserverCallback != null && mRemoteDataObserverCallback.size() > 0) {
            mRemoteDataObserverCallback.remove(callback);
            if (mReceiver != null && isReceiverRegistered && mRemoteDataObserverCallback.isEmpty()) {
                try {
                    context.getApplicationContext().unregisterReceiver(mReceiver);
                } catch (IllegalArgumentException e) {
                    FileLogUtils.e(TAG, "IllegalArgumentException: " + e.getMessage());
                }
                isReceiverRegistered = false;
            }
        }
    }

    @Override
    public void deltaFetch(Context context, DeltaFetchCallback callback, ArrayList<String> lineIds) {
        FileLogUtils.d(TAG, "deltaFetch()");
        mDeltaFetchCallback = callback;
        // lineIds must hold at least one entry, since get(0) throws on an empty list; the stored
        // sync cursor of the first line is used for all lines in the request.
        String cursor = PersistenceManager.getInstance().getUccCallLogCursor(lineIds.get(0));
        // The broadcast only starts the fetch; completion or failure arrives as the delta sync
        // complete action handled by the receiver.
        Intent intent = UCCServiceIntent.Logs.getDeltaFetchMessagesReqIntent("CallHistory", cursor, lineIds, null);
        context.sendBroadcast(intent);
    }

    @Override
    public void bulkDeleteCallLogs(Context context, List<String> resourceUrl, DeleteCallback mDeleteCallback) {
        // Both range and list bulk deletes report failure at once without sending any request.
        this.mDeleteCallback = mDeleteCallback;
        mDeleteCallback.onDeleteFailed(DataType.CALL_LOG_LIST);
    }

    @Override
    public void bulkDeleteCallLogs(Context context, Long fromIndex, Long toIndex, DeleteCallback mDeleteCallback) {
        this.mDeleteCallback = mDeleteCallback;
        mDeleteCallback.onDeleteFailed(DataType.CALL_LOG_LIST);
    }

    /**
     * Deletes call log on server
     * @param resourceUrl
     */
    @Override
    public void deleteCallLog(Context context, String resourceUrl, DataType dataType, boolean isVMlog, String lineIdParam, DeleteCallback mDeleteCallback) {
        this.mDeleteCallback = mDeleteCallback;
        // Voicemail logs are deleted with a direct HTTP request; other logs go through a broadcast
        // whose outcome comes back to the receiver.
        if (isVMlog) {
            new HTTPVMTranscriptRequest(context).deleteFromWSG(lineIdParam, "CallHistory", resourceUrl);
        } else {
            Intent intent = UCCServiceIntent.Logs.getLogsDeleteLogReqIntent("CallHistory", null, resourceUrl, lineIdParam);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public CallLogEntry getCallLog(Context context, String resourceUrl, String mLogType) {
        return null;
    }

    @Override
    public void getCallLog(Context context, Long callId, GetCallLogCallback mGetCallLogCallback) {

    }

    @Override
    public Long getCallLogId(Context context, String resourceUrl) {
        return null;
    }

    @Override
    public void getCallLogs(Context context, Long fromIndex, Long toIndex, boolean isRefresh, LoadCallLogsCallback mLoadCallLogsCallback) {

    }

    @Override
    public void insertCallLog(Context context, CallLogEntry callLog, InsertCallback mInsertCallback) {

    }

    @Override
    public void updateCallLog(Context context, long receivedTime, CallLogEntry callLog, UpdateCallback mUpdateCallback) {

    }

    @Override
    public void markAllCallLogsAsRead(Context context, String folder, UpdateCallback callback) {
        // Entries lacking a resource URL or line id are skipped, and only new entries within the
        // purge window get a read-flag update.
        List<CallLogEntry> callLogList = CallLogLocalDataSource.getInstance().getUnreadCallLogsList(context);
        if (callLogList != null) {
            for (CallLogEntry callLog : callLogList) {
                if (callLog == null || TextUtils.isEmpty(callLog.getResourceUrl()) || TextUtils.isEmpty(callLog.getLineId()))
                    continue;
                if (callLog.isNew()) {
                    // Example: with a purge time of 1000 ms, a call made 1500 ms ago gives 1500 >
                    // 1000, so no request is sent and only a log line is written.
                    if (System.currentTimeMillis() - callLog.getCallTime() <= DeviceConfigData.getInstance().getmStorePurgeTimeforCallLog()) {
                        new HTTPFTSession().initiateVMReadFlagUpdate(callLog.getResourceUrl(), callLog.getLineId());
                        FileLogUtils.d(TAG, " markAllCallLogsAsRead " + callLog.getResourceUrl());
                    } else {
                        FileLogUtils.d(TAG, "markAllCallLogsAsRead. Old call log, do not send PUT request to server");
                    }
                }
            }
        }
        if (callback != null) {
            // The reported count is the size of the unread list, including entries that were
            // skipped or too old.
            callback.onUpdateSuccess(DataType.CALL_LOG, callLogList != null ? callLogList.size() : 0);
        }
    }

    @Override
    public void bulkMarkCallLogsAsRead(Context context, List<String> resourceUrl, UpdateCallback callback) {
        // Same filtering and age rule as markAllCallLogsAsRead, applied to the local entries found
        // for the given resource URLs.
        List<CallLogEntry> callLogList = CallLogLocalDataSource.getInstance().getCallLogFromIds(context, resourceUrl);
        for (CallLogEntry callLog : callLogList) {
            if (TextUtils.isEmpty(callLog.getResourceUrl()) || TextUtils.isEmpty(callLog.getLineId()))
                continue;
            if (callLog.isNew()) {
                if ((System.currentTimeMillis() - callLog.getCallTime()) <= DeviceConfigData.getInstance().getmStorePurgeTimeforCallLog()) {
                    new HTTPFTSession().initiateVMReadFlagUpdate(callLog.getResourceUrl(), callLog.getLineId());
                }
            }
        }
        if (callback != null) {
            callback.onUpdateSuccess(DataType.CALL_LOG, callLogList != null ? callLogList.size() : 0);
        }
    }

    @Override
    public void bulkDeleteWSGCallLogs(Context context, String lineId, List<String> resourceUrlList) {
        // Small lists are deleted one by one, larger ones with a single bulk request
        if (resourceUrlList != null && resourceUrlList.size() <= DeviceConfigData.getInstance().getSingleDeleteLimit()) {
            for (String resourceUrl : resourceUrlList) {
                if (!TextUtils.isEmpty(resourceUrl)) {
                    // The id is the text after the last slash, so "a/b/123" becomes "123"; a URL
                    // ending in a slash leaves no trailing part and fails the emptiness check on
                    // nothing, since split drops it and the previous segment is used.
                    String[] parts = resourceUrl.split("/");
                    String resourceId = parts[parts.length - 1];
                    if (resourceId != null) {
                        new HTTPVMTranscriptRequest(context).deleteFromWSG(lineId, "CallHistory", resourceId);
                    }
                }
            }
        } else {
            // Lists larger than the single-delete limit go out as one bulk request with the full,
            // unsplit URLs.
            new HTTPBulkDeleteRequest(context).bulkDeleteFromWSG(lineId, "CallHistory", resourceUrlList);
        }
    }

    @Override
    public void bulkDeleteCallLogs(Context context, String lineId, List<String> resourceUrlList) {
        FileLogUtils.d(TAG, " bulkDeleteCallLogs resourceUrlList : " + resourceUrlList);
        ArrayList<String> logIds = new ArrayList<>();
        for (String resourceUrl : resourceUrlList) {
            String updatedResourceUrl = Utils.getUpdatedResourceUrl(resourceUrl);
            // Only results containing a slash give an id, for example "folder/42" gives "42"; null
            // results or results without a slash are dropped.
            if (updatedResourceUrl != null && updatedResourceUrl.contains("/")) {
                logIds.add(updatedResourceUrl.substring(updatedResourceUrl.lastIndexOf("/") + 1));
            }
        }
        FileLogUtils.d(TAG, " bulkDeleteCallLogs lineId : " + lineId + " logIds: " + logIds.toString());
        // The id list may be empty when no URL qualified; the broadcast is sent either way.
        Intent intent = UCCServiceIntent.Logs.getBulkDeleteLogsReqIntent("CallHistory", logIds, lineId);
        context.sendBroadcast(intent);
    }

    @Override
    public int getUnreadCallLogsCount(Context context, String lineId) {
        return 0;
    }

    @Override
    public List<CallLogEntry> getListOfCallLogs(Context context, ArrayList<String> lineId, long lastSyncTime, int mLogsCapacity) {
        return null;
    }

    @Override
    public List<CallLogEntry> getListOfMissedLogs(Context context, ArrayList<String> linesList, long lastSyncTime, int mMissedLogsCapacity) {
        return null;
    }

    @Override
    public void markCallLogAsDeleted(Context context, String uniqueLogId, DataType dataType, DeleteCallback mDeleteCallback) {

    }

    @Override
    public int deleteLocally(Context context, String uniqueLogId) {
        return 0;
    }

    @Override
    public int deleteLocally(Context context, List<String> uniqueLogIdList) {
        return 0;
    }

    @Override
    public void bulkMarkCallLogsAsDeleted(Context context, List<String> resourceUrlList, DeleteCallback callback) {

    }

    @Override
    public void bulkMarkCallLogsAsDeleted(Context context, Long fromIndex, Long toIndex, DeleteCallback callback) {

    }

    @Override
    public List<DeleteObjectData> getResourceUrlList(Context context, DataType dataType, List<String> uniqueLogIdList) {
        return null;
    }

    @Override
    public void resetDatabase(Context context, DeleteCallback deleteCallback) {
    }

    @Override
    public void deleteCallLogs(Context context, List<DeleteObjectData> deleteObjectDataList, DeleteCallback deleteCallback) {
        // Remote delete is done in deleteCallLog method
    }

    @Override
    public int deleteLocally(Context context, CallLogEntry callLog) {
        return 0;
    }

    @Override
    public List<DeleteObjectData> getResourceUrlList(Context context, Long fromIndex, Long toIndex) {
        return null;
    }

    @Override
    public String getCallLogResourceUrl(Context context, Long id) {
        return null;
    }

    public class UccBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing intent or action is ignored before any extras are read.
            if (intent == null || intent.getAction() == null)
                return;

            String folderName = intent.getStringExtra("extra_logs_folder");
            // The success flag defaults to false, so an intent without it is treated as a failure.
            boolean isSuccess = intent.getBooleanExtra("extra_was_request_successful", false);
            if (intent.getAction().equals("com.valsaro.digits.android.ActionLogsLogDeleteCnf")) {
                String logId = intent.getStringExtra("extra_logs_log_id");
                if (isSuccess) {
                    FileLogUtils.d(TAG, "onReceive(): Delete request sent to server");
                } else {
                    FileLogUtils.d(TAG, "onReceive(): Failed to send delete request to server");
                    if (mDeleteCallback != null) {
                        // A folder of "MeetingLogs" maps to MEETING_LOG; any other or missing
                        // folder maps to CALL_LOG.
                        mDeleteCallback.onRemoteDeleteFailed(logId, (folderName != null && folderName.equals("MeetingLogs")) ? DataType.MEETING_LOG : DataType.CALL_LOG);
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallogDeletedInd")) {
                String logId = intent.getStringExtra("extra_logs_log_id");
                // A missing response code reads as 0, which falls outside the accepted set and
                // counts as a failed delete.
                int response = intent.getIntExtra("extra_res_code", 0);
                boolean isDeleted = false;
                // These codes count as deleted, including 404, 403, 410 and 504; for example 500
                // leaves isDeleted false and calls onRemoteDeleteFailed.
                if (response == 200 || response == 204 || response == 404 || response == 403 || response == 410
                        || response == 504) {
                    isDeleted = true;
                }
                FileLogUtils.d(TAG, "onReceive(): On server delete response : " + mDeleteCallback);
                if (isDeleted) {
                    if (mDeleteCallback != null) {
                        // The final argument reports one deleted log per indication.
                        mDeleteCallback.onRemoteDeleteSuccess(logId, (folderName != null && folderName.equals("MeetingLogs")) ? DataType.MEETING_LOG : DataType.CALL_LOG,1);
                    }
                    FileLogUtils.d(TAG, "onReceive(): Log deleted from server");
                } else {
                    FileLogUtils.d(TAG, "onReceive(): Failed to delete log from server");
                    if (mDeleteCallback != null) {
                        mDeleteCallback.onRemoteDeleteFailed(logId, (folderName != null && folderName.equals("MeetingLogs")) ? DataType.MEETING_LOG : DataType.CALL_LOG);
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd")) {
                // The outcome goes to the callback stored by the most recent deltaFetch call, if
                // any.
                if (isSuccess) {
                    FileLogUtils.d(TAG, "onReceive(): Delta sync complete");
                    if (mDeltaFetchCallback != null) {
                        mDeltaFetchCallback.onDeltaFetchCompleted();
                    }
                } else {
                    FileLogUtils.d(TAG, "onReceive(): Delta sync failed");
                    if (mDeltaFetchCallback != null) {
                        mDeltaFetchCallback.onDeltaFetchFailed();
                    }
                }
            }
        }
    }
}
