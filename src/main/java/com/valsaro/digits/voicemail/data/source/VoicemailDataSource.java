/*
 * Declares the contract a voicemail store implements: callback interfaces that deliver results
 * asynchronously, operations to read, insert, update, delete, mark and sync voicemails, and a
 * holder for per-item deletion data. Most operations report through a callback. deleteLocally,
 * getUnreadVoicemailsCount, getVoicemailResouceUrl, getVoicemailObjectId, getListOfVMs,
 * getResourceUrlList and isVoiceMailExist return their result directly, and markVoicemailAsRead
 * returns nothing.
 */
package com.valsaro.digits.voicemail.data.source;

import android.content.Context;

import com.valsaro.digits.voicemail.model.Voicemail;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface definition for voicemail data sources.
 *
 */
public interface VoicemailDataSource {

    /**
     * Passed to the insert, update and delete callbacks so a receiver can tell whether the result
     * concerns one voicemail or a list.
     */
    enum DataType {
        VOICE_MAIL,
        VOICE_MAIL_LIST
    }

    /**
     * Shared by the load, get and delta-fetch callbacks, so each of them must also handle the
     * no-data case.
     */
    interface CommonCallback {

        void onDataNotAvailable();
    }

    interface LoadVoicemailCallback extends CommonCallback {

        void onLogsLoaded(List<Voicemail> voicemails);
    }

    interface GetVoicemailCallback extends CommonCallback {

        void onLogLoaded(Voicemail task);
    }

    /**
     * Unlike the greeting insert callback, this one carries only the DataType, with no URI or
     * failure flag.
     */
    interface InsertCallback {

        void onInsertSuccess(DataType type);

        void onInsertFailed(DataType type);
    }

    interface UpdateCallback {

        void onUpdateSuccess(DataType type, int updatedCount);

        void onUpdateFailed(DataType type);
    }

    /**
     * Any implementation must supply all four methods, including the remote variants that also
     * carry the resource URL.
     */
    interface DeleteCallback {

        void onDeleteSuccess(DataType type, int deletedCount);
        void onRemoteDeleteSuccess(String resourceURL, DataType type, int deletedCount);

        void onDeleteFailed(DataType type);
        void onRemoteDeleteFailed(String resourceURL, DataType type);
    }

    interface DataObserverCallback {

        void notifyDataSetChanged();
    }

    /**
     * Extends CommonCallback, so an implementer handles completion, failure and
     * onDataNotAvailable.
     */
    interface DeltaFetchCallback extends CommonCallback{

        void onDeltaFetchCompleted();

        void onDeltaFetchFailed();
    }

    void registerDataObserver(Context context, DataObserverCallback callback);

    void unregisterDataObserver(Context context);

    void getVoicemailsForLineId(Context context, String lineId, LoadVoicemailCallback callback);

    void getAllVoicemails(Context context, LoadVoicemailCallback callback);

    void getDeletedVoicemails(Context context, LoadVoicemailCallback callback);

    void getVoicemail(Context context, Long voicemailId, GetVoicemailCallback callback);

    void insertVoicemail(Context context, Voicemail voicemail, InsertCallback callback);

    void updateVoicemail(Context context, long id, Voicemail voicemail, UpdateCallback callback);

    void deleteAllVoicemails(Context context, DeleteCallback callback);

    /**
     * Takes both the database id and the object id, along with a DataType, a remote flag and a
     * line id.
     */
    void deleteVoicemail(Context context, String VoicemailId, String objectId, DataType dataType, boolean isRemote, String lineId, DeleteCallback callback);

    void deleteVoicemailByObjectId(Context context, String objectId,  DeleteCallback callback);

    void deleteVoicemailByMessageId(Context context, String messageId,  DeleteCallback callback);

    int deleteLocally(Context context, Voicemail voicemail);

    void bulkDeleteVoicemails(Context context, List<String> idList, DeleteCallback callback);

    void bulkMarkVoicemailsAsDeleted(Context context, List<String> idList, DeleteCallback callback);

    void bulkMarkVoicemailsAsRead(Context context, List<String> idList, UpdateCallback callback);

    void bulkMarkVoicemailsAsUnRead(Context context, List<String> idList, UpdateCallback callback);

    void markVoicemailAsDeleted(Context context, String voicemailId, DataType dataType, DeleteCallback callback);

    void markAllVoicemailsAsRead(Context context, UpdateCallback callback);

    void markAllVoicemailsAsUnRead(Context context, UpdateCallback callback);

    String getVoicemailResouceUrl(Context context, Long voicemailId);

    String getVoicemailObjectId(Context context, Long voicemailId);


    int getUnreadVoicemailsCount(Context context, String mLineId);

    /**
     * The line ids arrive as an ArrayList, as they also do for getListOfVMs.
     */
    void deltaFetch(Context context, DeltaFetchCallback callback, ArrayList<String> lineIds);

    List<Voicemail> getListOfVMs(Context context,ArrayList<String> lineIds ,long createdDate, int sortOrder);

    /**
     * Returns DeleteObjectData entries for the given database ids and DataType.
     */
    List<DeleteObjectData> getResourceUrlList(Context context, DataType dataType,
                                              List<String> dbIdList);

    Voicemail isVoiceMailExist(Context context,Voicemail voiceMail);

    /**
     * Takes no callback, so a caller gets no result from it.
     */
    void markVoicemailAsRead(Context context,long createTime, String lineId, String id);

    void resetDatabase(Context context, DeleteCallback deleteCallback);

    /**
     * Plain holder with public mutable fields. The constructor stores objectId in id and
     * timeToMarkMessageDeleted in timestamp, so the field names differ from the parameter names.
     */
    public static class DeleteObjectData {
        public DeleteObjectData(String lineId, String resourceUrl, String objectId, long timeToMarkMessageDeleted){
            this.lineId = lineId;
            this.resourceUrl = resourceUrl;
            this.id = objectId;
            this.timestamp = timeToMarkMessageDeleted;
        }
        public String resourceUrl;
        public String lineId;
        public long timestamp;
        public String id;
    }
}
