/*
 * Remote voicemail data source, kept as a single shared instance, that sends requests out and
 * reports results back through callbacks. Reads, deletes and delta fetches go out either as
 * broadcasts built by UCCServiceIntent or as HTTP requests to the server. Results arrive later as
 * broadcasts caught by the inner receiver, which forwards them to the delete or delta-fetch
 * callback stored by the most recent request. registerDataObserver must run before those
 * broadcasts can be delivered, and a new request replaces the stored callback of an earlier one.
 * Most other interface methods do nothing or return a fixed null, 0 or empty value.
 */
package com.valsaro.digits.voicemail.data.source.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.domain.dataaccess.httpbulkdelete.HTTPBulkDeleteRequest;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTSession;
import com.valsaro.digits.domain.dataaccess.httpvvmtranscript.HTTPVMTranscriptRequest;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.voicemail.data.source.VoicemailDataSource;
import com.valsaro.digits.voicemail.model.Voicemail;

import java.util.ArrayList;
import java.util.List;

public class VoicemailRemoteDataSource implements VoicemailDataSource {

    private static final String TAG = "VoicemailRemoteDataSource";
    /**
     * Created by the first getInstance call and returned by every call after it, so all callers
     * share the stored callbacks and the one receiver.
     */
    private static VoicemailRemoteDataSource INSTANCE;
    /**
     * One receiver object exists for the life of the instance, so unregisterDataObserver removes
     * the same object that registerDataObserver added.
     */
    private UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();
    /**
     * Set by each delete call; the receiver reports server-side delete results to whichever
     * callback was stored last.
     */
    private DeleteCallback mDeleteCallback;
    /**
     * Set by deltaFetch and notified only when the delta-sync-complete broadcast arrives.
     */
    private DeltaFetchCallback mDeltaFetchCallback;

    private VoicemailRemoteDataSource() {
    }

    public static VoicemailRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VoicemailRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void markVoicemailAsRead(Context context, long id, String lineId, String objectId) {
        // A new HTTP session is made for each call and given the objectId and lineId; id and
        // context are not used, and no success or failure is reported back.
        HTTPFTSession mHttpft = new HTTPFTSession();
        mHttpft.initiateVMReadFlagUpdate(objectId, lineId);
    }

    @Override
    public void registerDataObserver(Context context, DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        // These are the three actions the receiver handles; the callback argument is not kept,
        // because results go to the callbacks stored by the delete and deltaFetch calls.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.ActionLogsLogDeleteCnf");
        filter.addAction("com.valsaro.digits.android.ActionVMDeletedInd");
        filter.addAction("com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd");
        // From API 33 the platform method takes the export flag directly; on older versions
        // ContextCompat applies it. Either way the receiver does not take broadcasts sent by other
        // apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(context, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void unregisterDataObserver(Context context) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        if (mReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so catching here lets
            // this be called twice or before any registration without crashing.
            try {
                context.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "unregisterDataObserver(): " + e);
            }
        }
    }

    @Override
    public void deltaFetch(Context context, DeltaFetchCallback callback, ArrayList<String> localDbIdSet) {
        FileLogUtils.d(TAG, "deltaFetch()");
        // Stored before the broadcast is sent so that a completion broadcast arriving afterwards
        // finds it.
        mDeltaFetchCallback = callback;
        // The cursor is looked up from the first local id, so localDbIdSet must hold at least one
        // entry or get(0) throws.
        context.sendBroadcast(UCCServiceIntent.Logs.getDeltaFetchMessagesReqIntent("VoiceMail", PersistenceManager.getInstance().getUccVoicemailLogCursor(localDbIdSet.get(0)),
                localDbIdSet, null));
    }

    @Override
    public void bulkMarkVoicemailsAsRead(Context context, List<String> messageIds, UpdateCallback callback) {
    }

    @Override
    public void bulkMarkVoicemailsAsUnRead(Context context, List<String> messageIds, UpdateCallback callback) {
    }

    @Override
    public void bulkMarkVoicemailsAsDeleted(Context context, List<String> messageIds, DeleteCallback callback) {
    }

    @Override
    public void getAllVoicemails(Context context, LoadVoicemailCallback loadVoicemailCallback) {
    }

    @Override
    public void getVoicemailsForLineId(Context context, String lineId, LoadVoicemailCallback loadVoicemailCallback) {
    }

    @Override
    public void getDeletedVoicemails(Context context, LoadVoicemailCallback loadVoicemailCallback) {
    }

    @Override
    public void getVoicemail(Context context, Long voicemailId, GetVoicemailCallback getVoicemailCallback) {
    }

    @Override
    public void updateVoicemail(Context context, long voicemailId, Voicemail voicemail, UpdateCallback updateCallback) {
    }

    @Override
    public void insertVoicemail(Context context, Voicemail voicemail, InsertCallback insertCallback) {
    }

    @Override
    public void deleteAllVoicemails(Context context, DeleteCallback deleteCallback) {
        // Success with a count of 0 is reported at once and no request is sent; the callback is
        // still stored, so later receiver events also go to it.
        mDeleteCallback = deleteCallback;
        deleteCallback.onDeleteSuccess(DataType.VOICE_MAIL_LIST, 0);
    }

    @Override
    public void bulkDeleteVoicemails(Context context, List<String> voicemailIds, DeleteCallback deleteCallback) {
        mDeleteCallback = deleteCallback;
        // As with deleteAllVoicemails, success with a count of 0 is reported at once without any
        // request.
        deleteCallback.onDeleteSuccess(DataType.VOICE_MAIL_LIST, 0);
    }

    @Override
    public void deleteVoicemail(Context context, String id, String resouceUrl, DataType dataType, boolean isScheduled, String lineId, DeleteCallback deleteCallback) {
        mDeleteCallback = deleteCallback;

        // Scheduled items are deleted by a direct HTTP request using id. Other items go out as a
        // delete-log broadcast, and the receiver reports the outcome through the callback stored
        // above. resouceUrl and dataType are not used.
        if(isScheduled) {
            new HTTPVMTranscriptRequest(context).deleteFromWSG(lineId, "VoiceMail", id);
        } else {
            context.sendBroadcast(UCCServiceIntent.Logs.getLogsDeleteLogReqIntent("VoiceMail", null, id, lineId));
        }
    }

    @Override
    public void deleteVoicemailByObjectId(Context context, String objectId, DeleteCallback deleteCallback) {
    }

    @Override
    public void deleteVoicemailByMessageId(Context context, String objectId, DeleteCallback deleteCallback) {
    }

    @Override
    public void resetDatabase(Context context, DeleteCallback deleteCallback) {
    }

    @Override
    public void markVoicemailAsDeleted(Context context, String objectId, DataType fromResource, DeleteCallback deleteCallback) {
    }

    @Override
    public List<DeleteObjectData> getResourceUrlList(Context context, DataType dataType, List<String> voicemailDataList) {
        return null;
    }

    public void bulkDeleteVoicemails(Context context, String lineId, ArrayList<String> deletedUris) {
        ArrayList<String> recordIds = new ArrayList<>();
        for (String uriPath : deletedUris) {
            if(!TextUtils.isEmpty(uriPath)) {
                Uri uri = Uri.parse(uriPath);
                if(uri != null) {
                    recordIds.add(uri.getLastPathSegment());
                }
            }
        }
        FileLogUtils.d(TAG, " bulkDeleteVoicemails lineId : " + lineId + " logIds: " + recordIds.toString());
        context.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteLogsReqIntent("VoiceMail", recordIds, lineId));
    }

    @Override
    public int deleteLocally(Context context, Voicemail voicemail) {
        return 0;
    }

    @Override
    public void markAllVoicemailsAsRead(Context context, UpdateCallback callback) {
    }

    @Override
    public void markAllVoicemailsAsUnRead(Context context, UpdateCallback callback) {
    }

    @Override
    public Voicemail isVoiceMailExist(Context context, Voicemail voicemail) {
        return null;
    }

    @Override
    public List<Voicemail> getListOfVMs(Context context, ArrayList<String> lineIds, long localId, int limit) {
        return null;
    }

    @Override
    public String getVoicemailObjectId(Context context, Long voicemailId) {
        return null;
    }

    @Override
    public String getVoicemailResouceUrl(Context context, Long voicemailId) {
        return "";
    }

    @Override
    public int getUnreadVoicemailsCount(Context context, String lineId) {
        return 0;
    }

    /**
     * Takes resource URLs. A null list is passed unchanged to the bulk request. With a
     * single-delete limit of 5, a list of 3 URLs sends three single requests, and a list of 6
     * sends one bulk request.
     */
    public void bulkDeleteWSGVoicemails(Context context, String lineId, List<String> deleteList) {
        // Small lists are deleted one by one, anything larger goes through the bulk request
        if(deleteList == null || deleteList.size() > DeviceConfigData.getInstance().getSingleDeleteLimit()) {
            // The full list is sent as given, including any empty entries.
            new HTTPBulkDeleteRequest(context).bulkDeleteFromWSG(lineId, "VoiceMail", deleteList);
        } else {
            for(String resoureUrl : deleteList) {
                if (!TextUtils.isEmpty(resoureUrl)) {
                    // The object id is the text after the last "/", so ".../objects/abc" gives
                    // "abc". Because split drops trailing empty strings, ".../abc/" also gives
                    // "abc".
                    String[] split = resoureUrl.split("/");
                    String objectId = split[split.length - 1];
                    if (objectId != null) {
                        // A separate request object is made for each id.
                        new HTTPVMTranscriptRequest(context).deleteFromWSG(lineId, "VoiceMail", objectId);
                    }
                }
            }
        }
    }

    /**
     * Maps the three registered actions to calls on the stored delete or delta-fetch callback. It
     * runs on the main thread because it is registered without a handler.
     */
    private class UccBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores empty intents, since every branch below compares the action.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            // A missing extra reads as false and is treated as a failure. Only the
            // delete-confirmation and delta-sync branches use this flag.
            boolean isRequestSuccess = intent.getBooleanExtra("extra_was_request_successful", false);

            if (intent.getAction().equals("com.valsaro.digits.android.ActionLogsLogDeleteCnf")) {
                String uccDbId = intent.getStringExtra("extra_logs_log_id");
                // A successful send is only logged here; onRemoteDeleteSuccess is called only from
                // the voicemail-deleted branch below.
                if (isRequestSuccess) {
                    FileLogUtils.d(TAG, "onReceive(): Delete request sent to server");
                } else {
                    FileLogUtils.d(TAG, "onReceive(): Failed to send delete request to server");
                    if (mDeleteCallback != null) {
                        mDeleteCallback.onRemoteDeleteFailed(uccDbId, DataType.VOICE_MAIL);
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVMDeletedInd")) {
                String uccDbId = intent.getStringExtra("extra_logs_log_id");
                // A missing code reads as 0, which falls into the failure branch.
                int resCode = intent.getIntExtra("extra_res_code", 0);
                // These response codes all count as the voicemail being gone from the server
                if (resCode == 200 || resCode == 204 || resCode == 404 || resCode == 403 || resCode == 410 || resCode == 504) {
                    if (mDeleteCallback != null) {
                        // Each broadcast reports a count of 1 for its single log id.
                        mDeleteCallback.onRemoteDeleteSuccess(uccDbId, DataType.VOICE_MAIL, 1);
                    }
                    FileLogUtils.d(TAG, "onReceive(): Log deleted from server");
                } else {
                    FileLogUtils.d(TAG, "onReceive(): Failed to delete log from server");
                    if (mDeleteCallback != null) {
                        mDeleteCallback.onRemoteDeleteFailed(uccDbId, DataType.VOICE_MAIL);
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd")) {
                // Without a prior deltaFetch call, the callback is null and the result is only
                // logged.
                if (isRequestSuccess) {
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
