/*
 * Sends call-history sync, log delete and status-update requests to the server and reports the
 * outcomes to a manager listener. Each request method fills a new SyncObject and stores it in the
 * shared SyncUtils hash under a key. It then hands the object to the account's SyncUtils sender,
 * with this instance as the HttpConnListener for the outcome. The result callbacks remove the
 * object from the hash by the syncID they receive and report through the listener kept in
 * mSyncListener. Storing has to succeed before sending, because a request that cannot be stored
 * returns early and is never sent.
 */
package com.norlerel.sdk.sync.syncModules;

import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISync;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sync.SyncChain;
import com.norlerel.sdk.sync.SyncHandler;
import com.norlerel.sdk.sync.SyncUtils;
import com.norlerel.sdk.sync.listener.HttpConnListener;
import com.norlerel.sdk.sync.listener.ManagerListener;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sync.syncObject.SyncObject;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;

/**
 * Holds only the folder ID and the latest listener as fields; per-request state lives in separate
 * SyncObjects keyed in the hash rather than on this instance.
 */
public class CallHistory implements SyncChain, HttpConnListener  {

    /**
     * Folder passed to formResourceURL, with the account and line, when a sync request is built;
     * set by the constructor.
     */
    public String folderID = null;

    private static final String TAG = CallHistory.class.getSimpleName();
    /**
     * Replaced only when a call passes a non-null listener, so every callback reports to whichever
     * listener was given last.
     */
    private ManagerListener mSyncListener = null;

    public CallHistory(String folder) {
        folderID = folder;
        // Registers the instance with SyncHandler as part of construction, after folderID is set.
        SyncHandler.addSyncModule(this);
    }

    @Override
    public void sync(Account account, ManagerListener listener, String minDate, String lineInfo, String pageCursor, String sortOrder, int maxEntries) {
        if (listener != null) {
            Log.i(TAG, " ==>> sync :: date == " + minDate + " :: lineInfo ==>> " + lineInfo +
                    " :: cursor == " + pageCursor + " :: sortOrder == " + sortOrder + " :: entries == " + maxEntries);
            // A null listener leaves the earlier one in place, so the result of this call goes to
            // the listener from a previous call.
            mSyncListener = listener;
        }

        // A fresh random UUID is the hash key here, while delete and update use the caller's
        // transId; the callbacks look the object up by the syncID they receive.
        String syncID = UUID.randomUUID().toString();
        SyncObject syncObj = new SyncObject();
        syncObj.reqRespKeyMatch = syncID;
        syncObj.minDate = minDate;
        syncObj.lineInfo = lineInfo;
        syncObj.fromCursor = pageCursor;
        syncObj.sortOrder = sortOrder;
        syncObj.maxEntries = maxEntries;

        String resourceURL = account.getSyncUtils().formResourceURL(account, folderID, lineInfo);
        syncObj.resourceURL = resourceURL;

        // An absent cursor is sent as an empty string, e.g. a first page requested with pageCursor
        // null goes out with fromCursor "".
        if(syncObj.fromCursor == null){
            syncObj.fromCursor = "";
        }

        // A null sortOrder defaults to "Ascending"; any other value is passed through unchecked.
        if(syncObj.sortOrder == null){
            syncObj.sortOrder = "Ascending";
        }

        // Stored before sending so the callbacks can find it; when storing fails the method
        // returns and no request goes out.
        if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch))
            return;

        // Passes this instance as the HttpConnListener that receives the outcome; a false return
        // is not logged and leaves the stored object in the hash.
        boolean ret = account.getSyncUtils().sendSync(account, syncObj, this);
        if (ret) {
            Log.d(TAG, "CallHistory Sync : SENT");
        }
    }

    @Override
    public void delete(Account account, ManagerListener listener, String lineInfo, ArrayList<String> logIds, boolean isBulk, String transId) {

        if(listener != null) {
            Log.i(TAG, " ==>> delete :: logIDs ==>> " + logIds.toString() +  " :: lineInfo == " + lineInfo + " :: isBulk == " + isBulk);
            mSyncListener = listener;
        }

        SyncObject syncObj = new SyncObject();
        syncObj.lineInfo = lineInfo;
        // The caller's transId is both the hash key and the reqRespKeyMatch later echoed to the
        // listener.
        syncObj.reqRespKeyMatch = transId;
        boolean ret;

        // Bulk sends the whole ID list; otherwise only the first ID is used, e.g. logIds [a, b]
        // with isBulk false sends a delete for a alone.
        if(isBulk){
            syncObj.logIDList = logIds;
            if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch))
                return;
            ret = account.getSyncUtils().sendBulkDeleteLogs(account, syncObj, this);
            if (ret) {
                Log.d(TAG, "BulkDelete : SENT");
            }
        }else{
            syncObj.logID = logIds.get(0);
            if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch))
                return;
            ret = account.getSyncUtils().sendDeleteLog(account, syncObj, this);

            if (ret) {
                Log.d(TAG, "Delete Log : SENT");
            }
        }
    }

    @Override
    public void update(Account account, ManagerListener listener, String lineInfo, ArrayList<String> logIds, ISync.Status status, boolean isBulk, String transId) {
        if(listener != null) {
            Log.i(TAG, " ==>> bulkMarkSeen :: logIDs ==>> " + logIds.toString() + " :: lineInfo == " + lineInfo + " :: isBulk == " + isBulk);
            mSyncListener = listener;
        }
        SyncObject syncObj = new SyncObject();
        syncObj.lineInfo = lineInfo;
        syncObj.reqRespKeyMatch = transId;
        // Update always goes through the bulk sender with the full list, whatever isBulk says;
        // isBulk only appears in the log.
        syncObj.logIDList = logIds;
        syncObj.updateStatus = status;

        if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch))
            return;
        boolean ret = account.getSyncUtils().sendBulkUpdateLogs(account, syncObj, this);
        if (ret) {
            Log.d(TAG, "BulkUpdate : SENT");
        }else {
            Log.d(TAG, "BulkUpdate : failed");
        }
    }

    @Override
    public void onSyncSuccess(Account account, HttpJsonObjectRequest.Request request, String response, int responseCode, String syncID) {
        Log.i(TAG, "onSyncSuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: syncID == " + syncID);
        // The stored object is removed rather than read, so its entry does not outlive the
        // request; its lineInfo and fromCursor are passed on to the listener.
        SyncObject localSyncObj = SyncUtils.removeSyncObjFromHash(syncID);
        try {
            // Parsing is skipped for a null or empty body, and the sync is still reported as "ok"
            // with true.
            if ((response != null) && (!response.equals("")))
                account.getSyncUtils().parseSyncResponse(response, account, localSyncObj);
            mSyncListener.onSyncResponse(account, response, CallHistory.class.getSimpleName(), localSyncObj.lineInfo,
                    "ok", localSyncObj.fromCursor, true);
        } catch (JSONException e) {
            // On a parse failure the listener is told the sync did not succeed.
            Log.e(TAG, "parseSyncResponse FAILED !!! ", e);
            mSyncListener.onSyncResponse(account, response, CallHistory.class.getSimpleName(), localSyncObj.lineInfo,
                    "Not ok", localSyncObj.fromCursor, false);
        }
    }

    @Override
    public void onSyncError(Account account, HttpJsonObjectRequest.Request request, String response, int responseCode, String syncID) {
        Log.i(TAG, "onSyncError ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: responseMessage ==" + response + " :: syncID == " + syncID);
        // Same removal as on success; the listener gets "Not ok" with false and the raw error body
        // as the response.
        SyncObject localSyncObj = SyncUtils.removeSyncObjFromHash(syncID);
        mSyncListener.onSyncResponse(account, response, CallHistory.class.getSimpleName(), localSyncObj.lineInfo,
                "Not ok", localSyncObj.fromCursor, false);
    }

    @Override
    public void onDeleteSuccess(Account account, HttpJsonObjectRequest.Request request, String message, int responseCode, String syncID) {
        Log.i(TAG, "onDeleteSuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: syncID == " + syncID);
        SyncObject localSyncObj = SyncUtils.removeSyncObjFromHash(syncID);
        // logID and resourceURL come only from what delete set on the object: resourceURL is never
        // assigned there, and logID only for a non-bulk delete.
        mSyncListener.onDeleteResponse(account, message, TAG, localSyncObj.logID, localSyncObj.lineInfo,
                localSyncObj.resourceURL, true, localSyncObj.reqRespKeyMatch, responseCode);
    }

    @Override
    public void onDeleteError(Account account, HttpJsonObjectRequest.Request request, String message, int responseCode, String syncID) {
        Log.i(TAG, "onDeleteError ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: responseMessage ==" + message + " :: syncID == " + syncID);
        SyncObject localSyncObj = SyncUtils.removeSyncObjFromHash(syncID);
        mSyncListener.onDeleteResponse(account, message, TAG, localSyncObj.logID, localSyncObj.lineInfo,
                localSyncObj.resourceURL, false, localSyncObj.reqRespKeyMatch, responseCode);
    }

    @Override
    public void onUpdateSuccess(Account account, HttpJsonObjectRequest.Request request, String message, ISync.Status status, int responseCode, String syncID) {
        Log.i(TAG, "onUpdateSuccess ==>> respMsg: " + message + " :: syncID == " + syncID);
        SyncObject localSyncObj = SyncUtils.removeSyncObjFromHash(syncID);
        // update sets logIDList, not logID, so the logID passed here is not one the update
        // assigned; status comes from the callback, not from the stored updateStatus.
        mSyncListener.onUpdateResponse(account, message, TAG, localSyncObj.logID, status, true, localSyncObj.reqRespKeyMatch);
    }

    @Override
    public void onUpdateError(Account account, HttpJsonObjectRequest.Request request, String message, ISync.Status status, int responseCode, String syncID) {
        Log.i(TAG, "onUpdateError ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: status == " + status + " :: syncID == " + syncID);
        SyncObject localSyncObj = SyncUtils.removeSyncObjFromHash(syncID);
        mSyncListener.onUpdateResponse(account, message, TAG, localSyncObj.logID, status, false, localSyncObj.reqRespKeyMatch);
    }

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String message, Account acc, String syncID) {
        Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
        // Forwards the raw HTTP outcome with this module as its source; nothing is forwarded if no
        // listener was ever given.
        if (mSyncListener != null)
            mSyncListener.onHttpQuerySuccess(request, message, responseCode, this, acc, syncID);
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String message, Account acc, String syncID) {
        // The range is 200 inclusive to 300 exclusive: code 204 with a message containing
        // "ParseError" becomes a success with body "", while 300 or 404 with the same message
        // stays an error.
        if((responseCode >= 200 && responseCode < 300) && (message.contains("ParseError"))) {
            // A 2xx response whose body failed to parse is reported as success with an empty body.
            if (mSyncListener != null){
                Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
                mSyncListener.onHttpQuerySuccess(request, "", responseCode, this, acc, syncID);
            }
        } else {
            if (mSyncListener != null) {
                Log.v(TAG, "onHttpQueryError ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
                mSyncListener.onHttpQueryError(request, message, responseCode, this, acc, syncID);
            }
        }
    }

    //  -----   Methods of Sync Interface not required for callHistory. -----

    @Override
    public void activate(Account account, ManagerListener listener, String line, String protocol) { }

    /**
     * The activate callbacks here and the deactivate, retrieve and deposit members below have
     * empty bodies, so calls to them send nothing and report nothing.
     */
    @Override
    public void onActivateSuccess(Account account, HttpJsonObjectRequest.Request request, String ResponseMessage, int responseCode, String syncID) { }

    @Override
    public void onActivateError(Account account, HttpJsonObjectRequest.Request request, String ErrorMessage, int responseCode, String syncID) { }

    @Override
    public void deactivate(Account account, ManagerListener listener, String line, String protocol) { }

    @Override
    public void onDeactivateSuccess(Account account, HttpJsonObjectRequest.Request request, String ResponseMessage, int responseCode, String syncID) { }

    @Override
    public void onDeactivateError(Account account, HttpJsonObjectRequest.Request request, String ErrorMessage, int responseCode, String syncID) { }

    @Override
    public void retrieve(Account account, ManagerListener listener, String messageId) { }

    @Override
    public void onRetrieveSuccess(Account account, HttpJsonObjectRequest.Request request, String ResponseMessage, int responseCode, String syncID) { }

    @Override
    public void onRetrieveError(Account account, HttpJsonObjectRequest.Request request, String ErrorMessage, int responseCode, String syncID) { }

    @Override
    public void deposit(Account account, ManagerListener listener, String filePath, String text, String retrieveURL, int ttl, String folder, boolean group) { }

    @Override
    public void onDepositSuccess(Account account, HttpJsonObjectRequest.Request request, String depositResponse, int responseCode, String syncID) { }

    @Override
    public void onDepositError(Account account, HttpJsonObjectRequest.Request request, String ErrorMessage, int responseCode, String syncID) { }

    //  -----   Parcelable methods are not required for CallHistory. But they are necessary because syncModule implements Parcelable.  -----

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Returns 0, the Parcelable value for no special objects such as file descriptors;
     * writeToParcel writes nothing, so a parcelled instance carries no state.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
