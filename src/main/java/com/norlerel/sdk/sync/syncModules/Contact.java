/*
 * Sends contact sync, log delete and status-update requests to the server and reports the outcomes
 * to a manager listener. Unlike the call-history module, it is itself the SyncObject. Each request
 * method writes its parameters into this instance's inherited fields and passes the instance both
 * as the request and as the HttpConnListener. No hash or key lookup is used, so the callbacks read
 * whatever the latest request left in those fields. A second request started before the first is
 * answered overwrites the values that the first one's callbacks will report.
 */
package com.norlerel.sdk.sync.syncModules;

import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISync;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sync.SyncChain;
import com.norlerel.sdk.sync.SyncHandler;
import com.norlerel.sdk.sync.listener.HttpConnListener;
import com.norlerel.sdk.sync.listener.ManagerListener;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sync.syncObject.SyncObject;

import java.util.ArrayList;

/**
 * Extending SyncObject lets one instance serve as the single request record; folderID, lineInfo,
 * logID and the other request fields used below are inherited.
 */
public class Contact extends SyncObject implements SyncChain, HttpConnListener  {

    private static final String TAG = Contact.class.getSimpleName();
    /**
     * Replaced only when a call passes a non-null listener; all callbacks report to whichever
     * listener was set last.
     */
    private ManagerListener mSyncListener = null;

    public Contact(String folder){
        folderID = folder;
        // Registers itself with SyncHandler during construction, after folderID is set.
        SyncHandler.addSyncModule(this);
    }

    @Override
    public void sync(Account account, ManagerListener listener, String minDate, String lineInfo, String filter, String sortOrder, int maxEntries) {
        if (listener != null) {
            Log.i(TAG, " ==>> sync :: date == " + minDate + " :: lineInfo ==>> " + lineInfo +
                    " :: cursor == " + filter + " :: sortOrder == " + sortOrder + " :: entries == " + maxEntries);
            mSyncListener = listener;
        }

        // Fields are set on this instance, so they persist after the call and are what the sync
        // callbacks report; no resource URL, key or defaults are filled in, so a null filter or
        // sortOrder stays null on the object.
        this.minDate = minDate;
        this.lineInfo = lineInfo;
        // The filter argument is stored in fromCursor, which the sync callbacks echo back to the
        // listener as the cursor.
        this.fromCursor = filter;
        this.sortOrder = sortOrder;
        this.maxEntries = maxEntries;

        // The instance is both the request data and the HttpConnListener for its outcome.
        boolean ret = account.getSyncUtils().sendContactSync(account, this, this);
        if (ret) {
            Log.d(TAG, "Contact Sync : SENT");
        }
    }

    @Override
    public void delete(Account account, ManagerListener listener, String lineInfo, ArrayList<String> logIds, boolean isBulk, String transId){
        if (listener != null) {
            Log.i(TAG, " ==>> delete :: logIDs ==>> " + logIds.toString() +  " :: lineInfo == " + lineInfo + " :: isBulk == " + isBulk);
            mSyncListener = listener;
        }

        boolean ret;
        this.lineInfo = lineInfo;
        // transId is kept only as reqRespKeyMatch, echoed to the listener by the delete and update
        // callbacks; nothing is stored or looked up under it.
        this.reqRespKeyMatch = transId;

        if(isBulk){
            this.logIDList = logIds;
            // Cleared so a bulk delete does not report the logID of an earlier single delete, e.g.
            // deleting x and then a bulk list reports logID null.
            this.logID = null;
            ret = account.getSyncUtils().sendBulkDeleteLogs(account, this, this);
            if (ret) {
                Log.d(TAG, "BulkDelete : SENT");
            }
        }else {
            // Non-bulk uses only the first ID, e.g. logIds [x, y] sends a delete for x; logIDList
            // keeps its value from any earlier bulk call.
            this.logID = logIds.get(0);
            ret = account.getSyncUtils().sendDeleteLog(account, this, this);
            if (ret) {
                Log.d(TAG, "Delete Log : SENT");
            }
        }
    }

    @Override
    public void update(Account account, ManagerListener listener, String lineInfo, ArrayList<String> logIds, ISync.Status status, boolean isBulk, String transId){
        if (listener != null) {
            Log.i(TAG, " ==>> bulkMarkSeen :: logIDs ==>> " + logIds.toString() +  " :: lineInfo == " + lineInfo + " :: isBulk == " + isBulk);
            mSyncListener = listener;
        }

        this.lineInfo = lineInfo;
        this.reqRespKeyMatch = transId;
        // Always sent through the bulk sender with the whole list; isBulk is only logged. logID is
        // left as is, so the update callbacks report whatever an earlier delete left there.
        this.logIDList = logIds;
        this.updateStatus = status;

        boolean ret = account.getSyncUtils().sendBulkUpdateLogs(account, this, this);
        if (ret) {
            Log.d(TAG, "BulkUpdate : SENT");
        }else {
            Log.d(TAG, "BulkUpdate : failed");
        }
    }

    @Override
    public void onSyncSuccess(Account account, HttpJsonObjectRequest.Request request, String message, int responseCode, String syncID) {
        Log.i(TAG, "onSyncSuccess ==>> " + request.toString() + " :: responseCode == " + responseCode);
        // The sync callbacks skip the listener when none was ever set; the message is passed on as
        // received, with no parsing in this class.
        if (mSyncListener != null)
            mSyncListener.onSyncResponse(account, message, Contact.class.getSimpleName(), this.lineInfo, "ok", this.fromCursor, true);
    }

    @Override
    public void onSyncError(Account account, HttpJsonObjectRequest.Request request, String message, int responseCode, String syncID) {
        Log.i(TAG, "onSyncError ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: responseMessage ==" + message);
        if (mSyncListener != null)
            mSyncListener.onSyncResponse(account, message, Contact.class.getSimpleName(), this.lineInfo, "Not ok", this.fromCursor, false);
    }

    @Override
    public void onDeleteSuccess(Account account, HttpJsonObjectRequest.Request request, String message, int responseCode, String syncID) {
        Log.i(TAG, "onDeleteSuccess ==>> " + request.toString() + " :: responseCode == " + responseCode);
        // logID, lineInfo and resourceURL are read from this instance as the latest request left
        // them; resourceURL is never assigned anywhere in this class.
        mSyncListener.onDeleteResponse(account, message, TAG, this.logID, this.lineInfo,
                this.resourceURL, true, this.reqRespKeyMatch, responseCode);
    }

    @Override
    public void onDeleteError(Account account, HttpJsonObjectRequest.Request request, String message, int responseCode, String syncID) {
        Log.i(TAG, "onDeleteError ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: responseMessage ==" + message);
        mSyncListener.onDeleteResponse(account, message, TAG, this.logID, this.lineInfo,
                this.resourceURL, false, this.reqRespKeyMatch, responseCode);
    }

    @Override
    public void onUpdateSuccess(Account account, HttpJsonObjectRequest.Request request, String message, ISync.Status status, int responseCode, String syncID) {
        Log.i(TAG, "onUpdateSuccess ==>> respMsg: " + message);
        mSyncListener.onUpdateResponse(account, message, TAG, this.logID, status, true, this.reqRespKeyMatch);
    }

    @Override
    public void onUpdateError(Account account, HttpJsonObjectRequest.Request request, String message, ISync.Status status, int responseCode, String syncID) {
        Log.i(TAG, "onUpdateError ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: status == " + status);
        mSyncListener.onUpdateResponse(account, message, TAG, this.logID, status, false, this.reqRespKeyMatch);
    }
    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String message, Account acc, String syncID) {
        Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + responseCode + " :: message ==" + message);
        if (mSyncListener != null)
            mSyncListener.onHttpQuerySuccess(request, message, responseCode, this, acc, syncID);
    }
    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String message, Account acc, String syncID) {
        // A 201 whose message contains "ParseError" is turned into a success with body ""; 199,
        // 300 or 500 with the same message go to onHttpQueryError.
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

    //  -----   Methods of Sync Interface not required for Contact. -----

    @Override
    public void activate(Account account, ManagerListener listener, String line, String protocol) { }

    /**
     * The activate callbacks here and the deactivate, retrieve and deposit members below have
     * empty bodies, so calls to them send and report nothing.
     */
    @Override
    public void onActivateSuccess(Account account, HttpJsonObjectRequest.Request request, String Message, int responseCode, String syncID) { }

    @Override
    public void onActivateError(Account account, HttpJsonObjectRequest.Request request, String Message, int responseCode, String syncID) { }

    @Override
    public void deactivate(Account account, ManagerListener listener, String line, String protocol) { }

    @Override
    public void onDeactivateSuccess(Account account, HttpJsonObjectRequest.Request request, String Message, int responseCode, String syncID) { }

    @Override
    public void onDeactivateError(Account account, HttpJsonObjectRequest.Request request, String Message, int responseCode, String syncID) { }

    @Override
    public void retrieve(Account account, ManagerListener listener, String messageId) { }

    @Override
    public void onRetrieveSuccess(Account account, HttpJsonObjectRequest.Request request, String Message, int responseCode, String syncID) { }

    @Override
    public void onRetrieveError(Account account, HttpJsonObjectRequest.Request request, String Message, int responseCode, String syncID) { }

    @Override
    public void deposit(Account account, ManagerListener listener, String filePath, String lineInfo, String retrieveURL, int ttl, String line, boolean sendNotification) { }

    @Override
    public void onDepositSuccess(Account account, HttpJsonObjectRequest.Request request, String Message, int responseCode, String syncID) { }

    @Override
    public void onDepositError(Account account, HttpJsonObjectRequest.Request request, String Message, int responseCode, String syncID) { }

    //  -----   Parcelable methods are not required for Contact. But they are necessary because syncModule implements Parcelable.  -----

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Returns 0, the Parcelable value for no special objects such as file descriptors; with
     * writeToParcel empty, none of the inherited request fields are written to a parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
