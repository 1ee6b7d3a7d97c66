/*
 * Declares the storage contract for call and meeting logs: loading by time range or id, inserting,
 * updating, marking read or deleted, and deleting locally or remotely. It also covers counting
 * unread entries and delta fetches across line ids. Asynchronous operations answer through the
 * callback interfaces below, each tagged with a DataType so one callback can serve several kinds
 * of data, while some overloads return counts or lists directly. DeleteObjectData carries what
 * identifies one entry for deletion.
 */
package com.valsaro.digits.calllog.data.source;

import android.content.Context;

import com.valsaro.digits.calllog.model.CallLogEntry;

import java.util.ArrayList;
import java.util.List;

public interface CallLogDataSource {

    /**
     * Tags each callback result with the kind of data it concerns: a single log or a list, of
     * calls or of meetings.
     */
    enum DataType {
        CALL_LOG, CALL_LOG_LIST, MEETING_LOG, MEETING_LOG_LIST
    }

    void getCallLogs(Context context, Long startTimeMillis, Long endTimeMillis, boolean showRingingCallLogs, LoadCallLogsCallback loadCallLogsCallback);

    void getCallLog(Context context, Long id, GetCallLogCallback getCallLogCallback);

    /**
     * Synchronous overload that finds an entry by line id and resource URL instead of by row id.
     */
    CallLogEntry getCallLog(Context context, String lineId, String resUrl);

    void insertCallLog(Context context, CallLogEntry entry, InsertCallback callback);

    /**
     * Three overloads delete in bulk: by entry ids with a callback, by line id and resource URLs
     * with no callback, and by time range with a callback.
     */
    void bulkDeleteCallLogs(Context context, List<String> entriesIdList, DeleteCallback deleteCallback);

    void bulkDeleteCallLogs(Context context, String lineId, List<String> resourceUrlList);

    void bulkMarkCallLogsAsRead(Context context, List<String> entryId, UpdateCallback updateCallback);

    void registerDataObserver(Context context, DataObserverCallback dataObserver);

    void unregisterDataObserver(Context context, DataObserverCallback dataObserver);

    void deleteCallLog(Context context, String entryId, DataType dataType, boolean isRemoteDelete, String lineId, DeleteCallback deleteCallback);

    void updateCallLog(Context context, long id, CallLogEntry callLogEntry, UpdateCallback updateCallback);

    void deltaFetch(Context context, DeltaFetchCallback deltaFetchCallback, ArrayList<String> mLineIdList);

    /**
     * The deleteLocally overloads return an int directly instead of reporting through a callback.
     */
    int deleteLocally(Context context, List<String> deletingResUrlList);

    int deleteLocally(Context context, String resUrl);

    int deleteLocally(Context context, CallLogEntry callLogEntry);

    void markAllCallLogsAsRead(Context context, String lineId, UpdateCallback updateCallback);

    Long getCallLogId(Context context, String resourceUrl);

    void markCallLogAsDeleted(Context context, String entryId, DataType dataType, DeleteCallback deleteCallback);

    void deleteCallLogs(Context context, List<DeleteObjectData> deleteObjectDataList, DeleteCallback deleteCallback);

    void resetDatabase(Context context, DeleteCallback deleteCallback);

    int getUnreadCallLogsCount(Context context, String lineId);

    String getCallLogResourceUrl(Context context, Long callLogId);

    List<DeleteObjectData> getResourceUrlList(Context context, Long startTimeMillis, Long endTimeMillis);

    List<DeleteObjectData> getResourceUrlList(Context context, DataType type, List<String> entryId);

    void bulkMarkCallLogsAsDeleted(Context context, List<String> deletingResUrlList, DeleteCallback deleteCallback);

    void bulkDeleteCallLogs(Context context, Long startTimeMillis, Long endTimeMillis, DeleteCallback deleteCallback);

    void bulkMarkCallLogsAsDeleted(Context context, Long startTimeMillis, Long endTimeMillis, DeleteCallback deleteCallback);

    void bulkDeleteWSGCallLogs(Context context, String lineId, List<String> resourceUrlList);

    /**
     * Synchronous: returns the list for the given line ids, start time in milliseconds and fetch
     * count.
     */
    List<CallLogEntry> getListOfCallLogs(Context context, ArrayList<String> mLineIdList, long localStartTimeMilli, int SYNC_FETCH_COUNT);

    List<CallLogEntry> getListOfMissedLogs(Context context, ArrayList<String> mLineIdList, long localStartTimeMilli, int SYNC_FETCH_COUNT);

    /**
     * The load, get and delta-fetch callbacks inherit onDataNotAvailable from CommonCallback, so
     * each implementer must also handle the no-data case.
     */
    interface LoadCallLogsCallback extends CommonCallback {
        /**
         * The second argument passes along whether meeting logs should be shown with the call
         * logs.
         */
        void onLogsLoaded(List<CallLogEntry> callLogEntries, boolean shouldShowMeetingLogs);
    }

    interface GetCallLogCallback extends CommonCallback {
        void onLogLoaded(CallLogEntry callLogEntry);
    }

    interface DeltaFetchCallback extends CommonCallback {
        void onDeltaFetchCompleted();
        void onDeltaFetchFailed();
    }

    /**
     * Insert and update callbacks have no onDataNotAvailable; they report only success or failure
     * for a DataType.
     */
    interface InsertCallback {
        void onInsertSuccess(DataType dataType);
        void onInsertFailed(DataType dataType);
    }

    /**
     * Separates local outcomes from remote ones; the remote methods also carry the entry id, so a
     * caller can match each result to its request.
     */
    interface DeleteCallback {
        void onDeleteSuccess(DataType dataType, int deletedRows);
        void onDeleteFailed(DataType dataType);
        void onRemoteDeleteSuccess(String id, DataType dataType, int deletedRows);
        void onRemoteDeleteFailed(String id, DataType dataType);
    }

    interface UpdateCallback {
        void onUpdateSuccess(DataType dataType, int updatedRows);
        void onUpdateFailed(DataType dataType);
    }

    interface CommonCallback {
        void onDataNotAvailable();
    }

    interface DataObserverCallback {

        void notifyDataSetChanged();
    }

    /**
     * Plain holder with public fields, one per entry, returned by getResourceUrlList and accepted
     * by deleteCallLogs.
     */
    class DeleteObjectData {
        public String lineId;
        public String resourceUrl;
        public String id;
        public long timestamp;

        /**
         * The resUrl parameter fills the resourceUrl field.
         */
        public DeleteObjectData(String lineId, String resUrl, String id, long timestamp) {
            this.lineId = lineId;
            this.resourceUrl = resUrl;
            this.id = id;
            this.timestamp = timestamp;
        }

        /**
         * Prints only the id and resource URL, ending in a newline so a printed list shows one
         * entry per line; lineId and timestamp are left out.
         */
        public String toString() {
            return "id " + id + " resUrl : " + resourceUrl + "\n";
        }
    }
}
