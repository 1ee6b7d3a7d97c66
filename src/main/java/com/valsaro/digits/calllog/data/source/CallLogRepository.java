/*
 * Coordinates call log reads, writes, read-marks and deletes across a required local data source
 * and a remote data source, and offers both through the same CallLogDataSource interface. Reads,
 * inserts and updates go only to the local source, delta fetches and WSG bulk deletes go only to
 * the remote source, and observer registration goes to both. Multi-entry deletes sort entries by
 * age and resource URL: old or URL-less entries are removed locally, and the rest are marked
 * deleted locally while their URLs are sent for remote deletion in per-line batches. A single
 * delete marks the row locally, sends the remote request, and removes the local row only when the
 * remote side reports success, using a shared map from object id to row id. Read-marks go to the
 * remote source first and then always to the local one, whose result reaches the caller.
 */
package com.valsaro.digits.calllog.data.source;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.valsaro.digits.calllog.data.source.local.CallLogLocalDataSource;
import com.valsaro.digits.calllog.data.source.remote.CallLogRemoteDataSource;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogRepository implements CallLogDataSource {

    private static final String TAG = "CallLogRepository";

    /**
     * Largest number of resource URLs passed to one remote bulk delete call for one line;
     * deleteRemoteEntries and deleteRemoteWsgEntries slice each line's list into chunks of this
     * size.
     */
    private static final int MAX_BULK_DELETE_SIZE = 50;
    private final CallLogDataSource mCallLogLocalDataSource;
    private final CallLogDataSource mCallLogRemoteDataSource;

    /**
     * Created lazily by getInstance; the constructor is public, so an instance built directly with
     * other sources does not share this instance's pending-delete map.
     */
    private static CallLogRepository sInstance = null;
    /**
     * Maps a remote object id to the local call log id of a single delete whose remote request is
     * pending; deleteCallLog adds the pair and onRemoteDeleteSuccess removes it to find the local
     * row.
     */
    private HashMap<String, String> remoteDeleteLogRef = new HashMap<>();

    public static final int CALLS_LOAD_LIMIT = 40;

    /**
     * The local source must be non-null, since nearly every operation uses it, and checkNotNull
     * throws NullPointerException otherwise; the remote source is stored without a check.
     */
    public CallLogRepository(CallLogDataSource callLogLocalDataSource, CallLogDataSource callLogRemoteDataSource) {
        mCallLogLocalDataSource = Preconditions.checkNotNull(callLogLocalDataSource);
        mCallLogRemoteDataSource = callLogRemoteDataSource;
    }

    /**
     * Builds the shared instance from the local and remote singletons on the first call and
     * returns that same object on every later call.
     */
    public static CallLogRepository getInstance() {
        if (sInstance == null) {
            sInstance = new CallLogRepository(CallLogLocalDataSource.getInstance(),
                    CallLogRemoteDataSource.getInstance());
        }
        return sInstance;
    }

    /**
     * Registers the same callback with both sources, so change notices from either source reach
     * it.
     */
    @Override
    public void registerDataObserver(final Context context, DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mCallLogLocalDataSource.registerDataObserver(context, callback);
        mCallLogRemoteDataSource.registerDataObserver(context, callback);
    }

    @Override
    public void unregisterDataObserver(Context context, DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mCallLogLocalDataSource.unregisterDataObserver(context, callback);
        mCallLogRemoteDataSource.unregisterDataObserver(context, callback);
    }

    /**
     * Reads are served only from the local source; the remote source is not queried here.
     */
    @Override
    public void getCallLogs(Context context, Long startDate, Long endDate, boolean fetchNumbers, LoadCallLogsCallback callback) {
        FileLogUtils.d(TAG, "getCallLogs(): startDate: " + startDate + ", endDate: " + endDate);
        mCallLogLocalDataSource.getCallLogs(context, startDate, endDate, fetchNumbers, callback);
    }

    @Override
    public void getCallLog(Context context, Long callLogId, GetCallLogCallback callback) {
        FileLogUtils.d(TAG, "getCallLog(): ID: " + callLogId);
        mCallLogLocalDataSource.getCallLog(context, callLogId, callback);
    }

    /**
     * Delegated only to the remote source, together with the caller's line id list.
     */
    @Override
    public void deltaFetch(Context context, DeltaFetchCallback callback, ArrayList<String> mLineIDList) {
        FileLogUtils.d(TAG, "deltaFetch()");
        mCallLogRemoteDataSource.deltaFetch(context, callback, mLineIDList);
    }

    @Override
    public void insertCallLog(Context context, CallLogEntry callLogEntry, InsertCallback callback) {
        FileLogUtils.d(TAG, "insertCallLog(): " + callLogEntry.toString());
        mCallLogLocalDataSource.insertCallLog(context, callLogEntry, callback);
    }

    @Override
    public void updateCallLog(Context context, long callLogId, CallLogEntry callLogEntry, UpdateCallback callback) {
        FileLogUtils.d(TAG, "updateCallLog(): ID: " + callLogId + ", new: " + callLogEntry.toString());
        mCallLogLocalDataSource.updateCallLog(context, callLogId, callLogEntry, callback);
    }

    /**
     * Uses the caller's DeleteObjectData as given, whereas the id-based bulkDeleteCallLogs first
     * looks the ids up locally to build them.
     */
    @Override
    public void deleteCallLogs(Context context, List<DeleteObjectData> callLogIdList, DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteCallLogs(): " + callLogIdList);
        extractAndDelete(context, callLogIdList, callback);
    }

    @Override
    public void bulkDeleteCallLogs(Context context, List<String> callLogIdList, DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkDeleteCallLogs(): " + Utils.Array.joinToString(callLogIdList, ","));
        List<DeleteObjectData> dataList = getResourceUrlList(context, DataType.CALL_LOG, callLogIdList);
        extractAndDelete(context, dataList, callback);
    }

    /**
     * Splits the entries into three groups and acts on each. Null entries are skipped. An entry
     * with no resource URL, or whose timestamp is older than the store purge time, goes to the
     * local delete list; for example, with a purge time of 30 days, a 31-day-old entry that has a
     * URL is still only deleted locally. Every other entry is queued to be marked deleted locally,
     * and its URL is grouped by line id into the WSG map when it contains "wsg", or into the plain
     * remote map otherwise.
     */
    private void extractAndDelete(Context context, List<DeleteObjectData> dataList, final DeleteCallback callback) {
        HashMap<String, ArrayList<String>> remoteResourceUrls = new HashMap<>();
        HashMap<String, ArrayList<String>> remoteWsgResourceUrls = new HashMap<>();
        List<String> localDeleteList = new ArrayList<>();
        List<String> remoteMarkAsDeletedIds = new ArrayList<>();

        // Read once per call so every entry in the batch is judged against the same limit,
        // compared against currentTimeMillis differences in milliseconds.
        long mStorePurgeTimeforCallLog = DeviceConfigData.getInstance().getmStorePurgeTimeforCallLog();

        for (DeleteObjectData data : dataList) {
            if (data == null) {
                continue;
            }

            if (TextUtils.isEmpty(data.resourceUrl) || (System.currentTimeMillis() - data.timestamp) > mStorePurgeTimeforCallLog) {
                // If we dont have remote-url or calllog is old, do local delete for now
                localDeleteList.add(data.id);
                continue;
            }

            if (data.resourceUrl.contains("wsg")) {
                remoteMarkAsDeletedIds.add(data.id);
                extractResourceList(remoteWsgResourceUrls, data);
            } else {
                remoteMarkAsDeletedIds.add(data.id);
                extractResourceList(remoteResourceUrls, data);
            }
        }

        // Local deletes run first so their count can be combined with the mark-as-deleted count in
        // the final callback; the remote requests are sent without a callback and do not change
        // the result the caller sees.
        int localDeleteCount = deleteLocally(context, localDeleteList);
        deleteRemoteEntries(context, remoteResourceUrls);
        deleteRemoteWsgEntries(context, remoteWsgResourceUrls);
        bulkMarkAsDeleted(context, localDeleteCount, remoteMarkAsDeletedIds, callback);
    }

    /**
     * Appends the entry's URL to the list stored under its line id, creating the list on first
     * use; for example, two entries on line A and one on line B give {A: [u1, u2], B: [u3]}. Only
     * non-null lists are ever put, so the null check never drops a URL here.
     */
    private void extractResourceList(HashMap<String, ArrayList<String>> lineIdResourceUrls, DeleteObjectData data) {
        if (lineIdResourceUrls.containsKey(data.lineId)) {
            ArrayList<String> resourceUrlList = lineIdResourceUrls.get(data.lineId);
            if (resourceUrlList != null) {
                resourceUrlList.add(data.resourceUrl);
            }
        } else {
            ArrayList<String> resourceUrlList = new ArrayList<>();
            resourceUrlList.add(data.resourceUrl);
            lineIdResourceUrls.put(data.lineId, resourceUrlList);
        }
    }

    /**
     * Marks the remote-backed ids as deleted locally, then reports one combined result with type
     * CALL_LOG. On success the count is local deletes plus marked rows, so 3 deleted plus 5 marked
     * gives onDeleteSuccess(CALL_LOG, 8), while 0 plus 0 becomes onDeleteFailed. If marking fails,
     * any local deletes still count as a success. The remote-delete callbacks are not used on this
     * path.
     */
    private void bulkMarkAsDeleted(Context context, int localDeleteCount, List<String> remoteMarkAsDeletedIds, final DeleteCallback callback) {
        mCallLogLocalDataSource.bulkMarkCallLogsAsDeleted(context, remoteMarkAsDeletedIds, new DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType dataType, int remoteDeleteCount) {
                if (callback == null) {
                    return;
                }
                int totalDeleteCount = localDeleteCount + remoteDeleteCount;
                if (totalDeleteCount > 0) {
                    callback.onDeleteSuccess(DataType.CALL_LOG, (totalDeleteCount));
                } else {
                    callback.onDeleteFailed(DataType.CALL_LOG);
                }
            }

            @Override
            public void onDeleteFailed(DataType dataType) {
                if (callback == null) {
                    return;
                }
                if (localDeleteCount > 0) {
                    callback.onDeleteSuccess(DataType.CALL_LOG, (localDeleteCount));
                } else {
                    callback.onDeleteFailed(DataType.CALL_LOG);
                }
            }

            @Override
            public void onRemoteDeleteSuccess(String lineId, DataType dataType, int totalDeleteCount) {
                // Do nothing
            }

            @Override
            public void onRemoteDeleteFailed(String lineId, DataType dataType) {
                // Do nothing
            }
        });
    }

    /**
     * Sends each line's URL list in slices of MAX_BULK_DELETE_SIZE; for 120 URLs the slices are
     * [0,50), [50,100) and [100,120). Each slice goes through bulkDeleteCallLogs with a line id,
     * which chooses between one-by-one and remote bulk deletion. The map is cleared once every
     * line has been sent.
     */
    private void deleteRemoteEntries(Context context, HashMap<String, ArrayList<String>> remoteResourceUrls) {
        if (remoteResourceUrls.isEmpty()) {
            return;
        }
        for (Map.Entry<String, ArrayList<String>> entry : remoteResourceUrls.entrySet()) {
            FileLogUtils.d(TAG, " deleteRemoteEntries(): lineId : " + entry.getKey() +
                    ", resourceUrlList : " + entry.getValue());
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            for (int count = 0; count < entry.getValue().size(); count = count + MAX_BULK_DELETE_SIZE) {
                int max = Math.min((count + MAX_BULK_DELETE_SIZE), entry.getValue().size());
                bulkDeleteCallLogs(context, entry.getKey(), entry.getValue().subList(count, max));
            }
        }
        remoteResourceUrls.clear();
    }

    /**
     * Uses the same slicing as deleteRemoteEntries, but each slice goes straight to the remote WSG
     * bulk delete without the one-by-one path.
     */
    private void deleteRemoteWsgEntries(Context context, HashMap<String, ArrayList<String>> remoteWsgResourceUrls) {
        if (remoteWsgResourceUrls.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ArrayList<String>> entry : remoteWsgResourceUrls.entrySet()) {
            FileLogUtils.d(TAG, " deleteRemoteWsgEntries(): lineId : " + entry.getKey() +
                    ", wsgResourceUrls : " + entry.getValue());
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            for (int count = 0; count < entry.getValue().size(); count = count + MAX_BULK_DELETE_SIZE) {
                int max = Math.min((count + MAX_BULK_DELETE_SIZE), entry.getValue().size());
                bulkDeleteWSGCallLogs(context, entry.getKey(), entry.getValue().subList(count, max));
            }
        }
        remoteWsgResourceUrls.clear();
    }

    /**
     * Builds the delete list from the local entries in the time range, then follows the same split
     * as the id-based variant.
     */
    @Override
    public void bulkDeleteCallLogs(Context context, Long startDate, Long endDate, DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkDeleteCallLogs(): startDate: " + startDate + ", endDate: " + endDate);
        List<DeleteObjectData> dataList = getResourceUrlList(context, startDate, endDate);
        extractAndDelete(context, dataList, callback);
    }

    /**
     * callLogId must parse as a long, or Long.parseLong throws NumberFormatException before any
     * callback runs. A missing row or a failed lookup is reported as onDeleteFailed with the
     * caller's type.
     */
    @Override
    public void deleteCallLog(Context context, String callLogId, DataType callLogType, boolean isDeleteFromWSG, String lineID, DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteCallLog(): ID: " + callLogId + " lineId : " + lineID);

        // First get the call log using the call log id from the local database
        // If the call log is older than the store purge time, delete it only locally
        // Otherwise mark the call log in local database as deleted
        // Save the objectID with call log id to map and call delete on Remote data source
        // If the call log got deleted remotely, the remote delete success callback deletes it from Local DB

        getCallLog(context, Long.parseLong(callLogId), new GetCallLogCallback() {
            @Override
            public void onLogLoaded(CallLogEntry callLogEntry) {
                if (callLogEntry != null) {
                    // Age is measured from the entry's call time here, not from a DeleteObjectData
                    // timestamp as in extractAndDelete.
                    if (System.currentTimeMillis() - callLogEntry.getCallTime() > DeviceConfigData.getInstance().getmStorePurgeTimeforCallLog()) {
                        FileLogUtils.d(TAG, " Old calllog, do not send delete request to server");
                        // Old entries take the local-only path and report the local result to
                        // the callback.
                        int localCount = mCallLogLocalDataSource.deleteLocally(context, callLogId);
                        if (callback != null) {
                            if (localCount > 0) {
                                callback.onDeleteSuccess(callLogType, localCount);
                            } else {
                                callback.onDeleteFailed(callLogType);
                            }
                        }
                        return;
                    }
                    // The caller's callback receives the result of the local mark; the remote
                    // outcome is never reported to it.
                    mCallLogLocalDataSource.markCallLogAsDeleted(context, callLogId, callLogType, callback);
                    // Stored before the remote request is made, so a success callback that arrives
                    // at any point, even during the call, can find the local id.
                    remoteDeleteLogRef.put(callLogEntry.getObjectId(), callLogId);
                    mCallLogRemoteDataSource.deleteCallLog(context, callLogEntry.getObjectId(), callLogType, isDeleteFromWSG, lineID, new DeleteCallback() {
                        @Override
                        public void onDeleteSuccess(DataType messageType, int count) {
                            FileLogUtils.d(TAG, "onDeleteSuccess(): No Use Here Yet!");
                        }

                        @Override
                        public void onDeleteFailed(DataType messageType) {
                            FileLogUtils.d(TAG, "onDeleteFailed(): No Use Here Yet!");
                        }

                        @Override
                        public void onRemoteDeleteSuccess(String objectId, DataType dataType, int count) { // this is used
                            // Removing the pair keeps the map from growing; an object id with no
                            // pending pair yields null, which deleteCallLogFromLocal skips.
                            String dbCallLogId = remoteDeleteLogRef.remove(objectId);
                            FileLogUtils.d(TAG, "onRemoteDeleteSuccess(): ObjectId: " + objectId + " CallLogId: " + dbCallLogId);
                            deleteCallLogFromLocal(context, dbCallLogId, dataType);
                        }

                        @Override
                        public void onRemoteDeleteFailed(String objectId, DataType dataType) {
                            // On failure the row stays marked deleted locally and its pair stays
                            // in remoteDeleteLogRef.
                            FileLogUtils.d(TAG, "onRemoteDeleteFailed()");
                            // do Nothing
                        }
                    });
                } else if (callback != null) {
                    callback.onDeleteFailed(callLogType);
                }
            }

            @Override
            public void onDataNotAvailable() {
                if (callback != null) {
                    callback.onDeleteFailed(callLogType);
                }
            }
        });
    }

    /**
     * Runs the local delete on the RxJava io scheduler and observes on the Android main thread,
     * passing false, an empty line id and no callback, so the outcome is only logged. The emitted
     * 0 has no meaning beyond giving fromCallable the non-null value RxJava 2 requires.
     */
    private void deleteCallLogFromLocal(final Context context, final String callLogId, final DataType dataType) {

        FileLogUtils.d(TAG, "deleteCallLogFromLocal() ==>> callLogId: " + callLogId + ", dataType: " + dataType);

        Observable.fromCallable(() -> {
            if (callLogId != null) {
                mCallLogLocalDataSource.deleteCallLog(context, callLogId, dataType, false, "", null);
            }
            return 0;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer aVoid) {
                // Disposes as soon as the only value arrives, releasing the subscription without
                // waiting for completion.
                dispose();
                FileLogUtils.d(TAG, "onNext() ==>> deleteCallLogFromLocal() :: isDisposed: " + isDisposed());
            }

            @Override
            public void onError(Throwable throwable) {
                FileLogUtils.d(TAG, "onError() ==>> deleteCallLogFromLocal() :: exception: " + throwable.toString());
            }

            @Override
            public void onComplete() {
                FileLogUtils.d(TAG, "onComplete() ==>> deleteCallLogFromLocal()!");
            }
        });
    }

    /**
     * Calls the remote source first, then the local one in either outcome, so local read state
     * changes even when the remote update fails. Only the local result reaches the caller's
     * callback, and only after the remote call has responded.
     */
    @Override
    public void markAllCallLogsAsRead(Context context, String lineId, UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAllCallLogsAsRead()");
        mCallLogRemoteDataSource.markAllCallLogsAsRead(context, lineId, new UpdateCallback() {
            @Override
            public void onUpdateSuccess(DataType dataType, int updateCount) {
                FileLogUtils.d(TAG, "onUpdateSuccess " + updateCount);
                mCallLogLocalDataSource.markAllCallLogsAsRead(context, lineId, callback);
            }

            @Override
            public void onUpdateFailed(DataType dataType) {
                FileLogUtils.e(TAG, "onUpdateFailed");
                mCallLogLocalDataSource.markAllCallLogsAsRead(context, lineId, callback);
            }
        });

    }

    /**
     * Same order as markAllCallLogsAsRead: remote first, then local in either outcome, with the
     * caller seeing only the local result.
     */
    @Override
    public void bulkMarkCallLogsAsRead(Context context, List<String> callLogIdList, UpdateCallback callback) {
        FileLogUtils.d(TAG, "bulkMarkCallLogsAsRead() " + callLogIdList);
        mCallLogRemoteDataSource.bulkMarkCallLogsAsRead(context, callLogIdList, new UpdateCallback() {
            @Override
            public void onUpdateSuccess(DataType dataType, int updateCount) {
                mCallLogLocalDataSource.bulkMarkCallLogsAsRead(context, callLogIdList, callback);
            }

            @Override
            public void onUpdateFailed(DataType dataType) {
                mCallLogLocalDataSource.bulkMarkCallLogsAsRead(context, callLogIdList, callback);
            }
        });
    }

    /**
     * Only marks rows locally; unlike bulkDeleteCallLogs, no rows are removed and nothing is sent
     * to the remote source.
     */
    @Override
    public void bulkMarkCallLogsAsDeleted(Context context, List<String> callLogIdList, DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkMarkCallLogsAsDeleted(): ID: " + Utils.Array.joinToString(callLogIdList, ","));
        mCallLogLocalDataSource.bulkMarkCallLogsAsDeleted(context, callLogIdList, callback);
    }

    @Override
    public void bulkMarkCallLogsAsDeleted(Context context, Long startTime, Long endTime, DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkMarkCallLogsAsDeleted(): startDate: " + startTime + ", endDate: " + endTime);
        mCallLogLocalDataSource.bulkMarkCallLogsAsDeleted(context, startTime, endTime, callback);
    }

    @Override
    public void markCallLogAsDeleted(Context context, String callLogId, DataType dataType, DeleteCallback callback) {
        FileLogUtils.d(TAG, "markCallLogAsDeleted(): ID: " + callLogId);
        mCallLogLocalDataSource.markCallLogAsDeleted(context, callLogId, dataType, callback);
    }

    @Override
    public int getUnreadCallLogsCount(Context context, String lineId) {
        int count = mCallLogLocalDataSource.getUnreadCallLogsCount(context, lineId);
        FileLogUtils.d(TAG, "getUnreadCallLogsCount(): count: " + count + " lineId : " + lineId);
        return count;
    }

    @Override
    public void resetDatabase(Context context, DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetDatabase()");
        mCallLogLocalDataSource.resetDatabase(context, callback);
    }

    @Override
    public CallLogEntry getCallLog(Context context, String callLogId, String resourceUrl) {
        return mCallLogLocalDataSource.getCallLog(context, callLogId, resourceUrl);
    }

    @Override
    public String getCallLogResourceUrl(Context context, Long callLogId) {
        FileLogUtils.d(TAG, "getCallLogObjectId(): ID: " + callLogId);
        return mCallLogLocalDataSource.getCallLogResourceUrl(context, callLogId);
    }

    /**
     * Lists no larger than the device's single delete limit are deleted one at a time through
     * deleteCallLog, which gives each entry the purge-time check and local removal after remote
     * success. Larger lists go straight to the remote bulk delete. For each URL the local id is
     * looked up by the URL as given, then by its updated form if that finds nothing; URLs with no
     * local row are skipped.
     */
    @Override
    public void bulkDeleteCallLogs(Context context, String lineID, List<String> resourceUrlList) {
        FileLogUtils.d(TAG, "bulkDeleteCallLogs()");
        if (resourceUrlList != null && resourceUrlList.size() <= DeviceConfigData.getInstance().getSingleDeleteLimit()) {
            for (String resourceUrl : resourceUrlList) {
                Long callLogId = getCallLogId(context, resourceUrl);
                FileLogUtils.d(TAG, " bulkDeleteCallLogs resourceUrl : " + resourceUrl + " callLogId : " + callLogId);

                // Fall back to the updated form of the resource url
                String updatedResourceUrl = Utils.getUpdatedResourceUrl(resourceUrl);
                if (callLogId == null) {
                    callLogId = getCallLogId(context, updatedResourceUrl);
                }
                FileLogUtils.d(TAG, " bulkDeleteCallLogs Updated resourceUrl : " + updatedResourceUrl + " callLogId : " + callLogId);

                if (callLogId != null) {
                    // Passes no callback, so the results of these single deletes are only logged.
                    deleteCallLog(context, String.valueOf(callLogId), DataType.CALL_LOG, false, lineID, null);
                }
            }
        } else {
            mCallLogRemoteDataSource.bulkDeleteCallLogs(context, lineID, resourceUrlList);
        }
    }

    @Override
    public void bulkDeleteWSGCallLogs(Context context, String lineID, List<String> resourceUrlList) {
        FileLogUtils.d(TAG, "bulkDeleteWSGCallLogs()");
        mCallLogRemoteDataSource.bulkDeleteWSGCallLogs(context, lineID, resourceUrlList);
    }

    /**
     * Passes DataType.CALL_LOG to the local source whatever dataType the caller gives.
     */
    @Override
    public List<DeleteObjectData> getResourceUrlList(Context context, DataType dataType, List<String> callLogIdList) {
        return mCallLogLocalDataSource.getResourceUrlList(context, DataType.CALL_LOG, callLogIdList);
    }

    @Override
    public List<DeleteObjectData> getResourceUrlList(Context context, Long startTime, Long endTime) {
        return mCallLogLocalDataSource.getResourceUrlList(context, startTime, endTime);
    }

    @Override
    public List<CallLogEntry> getListOfCallLogs(Context context, ArrayList<String> mSuppressedLineList, long timestamp, int limit) {
        return mCallLogLocalDataSource.getListOfCallLogs(context, mSuppressedLineList, timestamp, limit);
    }

    @Override
    public List<CallLogEntry> getListOfMissedLogs(Context context, ArrayList<String> mSuppressedLineList, long timestamp, int limit) {
        return mCallLogLocalDataSource.getListOfMissedLogs(context, mSuppressedLineList, timestamp, limit);
    }

    /**
     * The three deleteLocally overloads and getCallLogId delegate straight to the local source and
     * make no remote request.
     */
    @Override
    public int deleteLocally(Context context, CallLogEntry calllog) {
        return mCallLogLocalDataSource.deleteLocally(context, calllog);
    }

    @Override
    public int deleteLocally(Context context, String callLogId) {
        return mCallLogLocalDataSource.deleteLocally(context, callLogId);
    }

    @Override
    public int deleteLocally(Context context, List<String> callLogIdList) {
        return mCallLogLocalDataSource.deleteLocally(context, callLogIdList);
    }

    @Override
    public Long getCallLogId(Context context, String resourceUrl) {
        return mCallLogLocalDataSource.getCallLogId(context, resourceUrl);
    }
}
