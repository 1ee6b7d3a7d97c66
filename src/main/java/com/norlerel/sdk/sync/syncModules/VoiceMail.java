/*
 * Voice-message folder module that turns sync, delete and update calls into SyncObject requests
 * and passes the HTTP outcomes back to a ManagerListener. Each outgoing call fills a SyncObject
 * and stores it in the SyncUtils hash under its reqRespKeyMatch key. It then asks the account's
 * SyncUtils to send the request, with this object as the callback. Each success or error callback
 * removes the stored SyncObject by that key and uses its lineInfo, cursor, logID or resourceURL to
 * build the listener response. Activate, deactivate, retrieve and deposit, and their callbacks, do
 * nothing here.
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
 *
 * Responsibility : Voice message collection management
 *
 */
public class VoiceMail implements SyncChain , HttpConnListener {
    /**
     * Equal to the simple class name, so delete and update responses, which pass TAG, name the
     * module the same way as sync responses, which pass getSimpleName() directly.
     */
    private static final String TAG = VoiceMail.class.getSimpleName();
    /**
     * Shared by every callback and replaced only when a call passes a non-null listener; a call
     * with a null listener still sends its request, and the outcome is reported to whichever
     * listener was stored last.
     */
    private ManagerListener     mSyncListener = null;

    /**
     * Read only when sync builds the resource URL, so changing this public field affects later
     * sync requests but not ones already sent.
     */
    public String folderID = null;
    /**
     * The constructor registers each new instance with SyncHandler, so the module is added as a
     * sync module as soon as it exists.
     */
    public VoiceMail(String folderID)
    {
        this.folderID = folderID;
        SyncHandler.addSyncModule(this);
    }

    /**
     * No file descriptors or other special objects are flattened, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Nothing is written to the Parcel.
     *
     * @param dest  target parcel
     * @param flags parcel flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    /**
     * The order matters: the resource URL and defaults are set before the object is stored,
     * because the callbacks read the stored copy rather than these arguments.
     */
    @Override
    public void sync(Account account, ManagerListener listener , String minDate, String lineInfo, String cursor,
                     String sortOrder , int entries) {
        if (listener != null) {
            Log.i(TAG, " ==>> sync :: date == "+minDate+" :: lineInfo ==>> " + lineInfo +" :: "
                    + "cursor == "+cursor+" :: sortOrder == "+sortOrder+" :: " +
                    "entries == "+entries);

            this.mSyncListener = listener;
        }
        // A fresh random UUID keys each sync request so its callback can find this SyncObject;
        // delete and update instead use the key the caller passes in.
        String reqRespKeyMatch = UUID.randomUUID().toString();


        SyncObject syncObject = new SyncObject();
        syncObject.reqRespKeyMatch = reqRespKeyMatch;
        syncObject.minDate = minDate;
        syncObject.lineInfo = lineInfo;
        syncObject.fromCursor = cursor;
        syncObject.sortOrder = sortOrder;
        syncObject.maxEntries = entries;
        // The URL is built from the account, this module's folderID and the line, so two instances
        // with different folders address different resources.
        syncObject.resourceURL = account.getSyncUtils()
              .formResourceURL(account,folderID, lineInfo);

        // A null cursor becomes an empty string, so the fromCursor that onSyncSuccess and
        // onSyncError report for a sync is never null.
        if (syncObject.fromCursor == null)
            syncObject.fromCursor="";

        // Without a given order, results are requested in "Ascending" order; any non-null value is
        // passed through unchanged.
        if (syncObject.sortOrder == null)
            syncObject.sortOrder="Ascending";

        /* put syncObj into syncObjHash to retain every inputs params through post sync control */
        if (!SyncUtils.putSyncObjIntoHash(syncObject, syncObject.reqRespKeyMatch))
            return;


        // The boolean from sendSync only decides whether the SENT line is logged. If
        // putSyncObjIntoHash returned false above, the method has already returned, nothing is
        // sent and the listener hears nothing.
        if (account.getSyncUtils().sendSync(account,syncObject,this)) {
            Log.d(TAG, "VoiceMail Sync : SENT");
        }
    }



    /**
     * The reqRespKeyMatch given by the caller becomes the hash key and is echoed back in
     * onDeleteResponse, so the caller can match the answer to this request.
     */
    @Override
    public void delete(Account account, ManagerListener listener, String lineInfo,ArrayList<String> logIDs,
                       boolean isBulk,String reqRespKeyMatch){
        if (listener != null) {
            Log.i(TAG, " ==>> delete :: logIDs ==>> " + logIDs.toString() +" :: "
                    + "lineInfo == "+lineInfo+" :: isBulk == "+isBulk);
            this.mSyncListener = listener;
        }

        SyncObject syncObject = new SyncObject();
        syncObject.lineInfo = lineInfo;
        syncObject.reqRespKeyMatch = reqRespKeyMatch;

        // isBulk chooses between sending the whole id list in one bulk request and deleting only a
        // single log.
        if(isBulk) /* BULK DELETE */
        {
            syncObject.logIDList=logIDs;

            /* put syncObj into syncObjHash to retain every inputs params through post sync control */
            if (!SyncUtils.putSyncObjIntoHash(syncObject, syncObject.reqRespKeyMatch))
                return;


            if (account.getSyncUtils().sendBulkDeleteLogs(account,syncObject,this))
            {
                Log.d(TAG, "BulkDelete : SENT");
            }

        }
        else /* SINGLE DELETE */
        {
            // Only the first id is used: with logIDs ["a","b"] and isBulk false, only "a" is
            // deleted. An empty list makes get(0) throw IndexOutOfBoundsException before anything
            // is stored.
            syncObject.logID=logIDs.get(0);

            /* put syncObj into syncObjHash to retain every inputs params through post sync control */
            if (!SyncUtils.putSyncObjIntoHash(syncObject, syncObject.reqRespKeyMatch))
                return;

            if (account.getSyncUtils().sendDeleteLog(account,syncObject,this))
            {
                Log.d(TAG, "Delete Log : SENT");
            }
        }
    }

    /**
     * Bulk updates carry the status in updateStatus, and single updates branch on the status. The
     * reqRespKeyMatch given by the caller is the hash key and is echoed back to the listener.
     */
    @Override
    public void update(Account account, ManagerListener listener, String lineInfo,
                       ArrayList<String> logIDs,ISync.Status status,boolean isBulk,
                       String reqRespKeyMatch) {

        if (listener != null) {
            Log.i(TAG, " ==>> update :: logIDs ==>> " + logIDs.toString() +" :: "
                    + "status == "+ status.toString() +" :: isBulk == "+isBulk);
            this.mSyncListener = listener;
        }

        SyncObject syncObject = new SyncObject();
        syncObject.reqRespKeyMatch = reqRespKeyMatch;

        if(isBulk) /* BULK Update */
        {
            syncObject.logIDList=logIDs;
            syncObject.updateStatus=status;

            /* put syncObj into syncObjHash to retain every inputs params through post sync control */
            if (!SyncUtils.putSyncObjIntoHash(syncObject, syncObject.reqRespKeyMatch))
                return;


            if (account.getSyncUtils().sendBulkUpdateLogs(account,syncObject,this))
            {
                Log.d(TAG, "BulkUpdate : SENT");
            }
        }
        else /* SINGLE Update */
        {
            // As in delete, only the first id is used for a single update.
            syncObject.logID=logIDs.get(0);

            /* put syncObj into syncObjHash to retain every inputs params through post sync control */
            if (!SyncUtils.putSyncObjIntoHash(syncObject, syncObject.reqRespKeyMatch))
                return;


            // Only Seen has a single-update request here. Any other status falls to the default
            // branch, and no request is sent.
            switch (status)
            {
                case Seen:
                    if (account.getSyncUtils().sendUpdateReadStatus(account,syncObject,this))
                    {
                        Log.d(TAG, "VoiceMail SEEN Update : SENT");
                    }
                    break;

                default:
                    break;
            }

        }
    }
    @Override
    public void activate(Account account, ManagerListener listener, String lineInfo, String folderID){
        /* NA for VoiceMail */
    }
    @Override
    public void deactivate(Account account, ManagerListener listener, String lineInfo, String folderID) {
        /* NA for VoiceMail */
    }
    @Override
    public void retrieve(Account account, ManagerListener listener, String lineInfo) {
        /* NA for VoiceMail */
    }
    @Override
    public void deposit(Account account, ManagerListener listener, String lineInfo, String folderID,
                        String logType, int duration, String filePath, boolean isGreetingWAV) {
        /* NA for VoiceMail */
    }

    /**
     * Reports "ok" with the stored lineInfo and fromCursor, so the listener can tell which line
     * and page the response belongs to.
     */
    @Override
    public void onSyncSuccess(Account account,HttpJsonObjectRequest.Request request ,String responseString, int code,
                              String reqRespKeyMatch) {
        Log.i(TAG, "onSyncSuccess ==>> " + request.toString() + " :: responseCode == " + code + " :: syncID == " + reqRespKeyMatch);
        SyncObject syncObject = null;

        try {
	
            /* take out syncObj from syncObjHash to make use of lineInfo and cursor needed for sync response */
            syncObject = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

            // A null or empty body skips parsing but is still reported as "ok".
            if (responseString != null && !responseString.equals(""))
                account.getSyncUtils().parseSyncResponse(responseString,account,syncObject);

            mSyncListener.onSyncResponse(account,responseString, VoiceMail.class.getSimpleName(),
                    syncObject.lineInfo,
                    "ok",syncObject.fromCursor,true);
        } catch (JSONException e) {
            // On a parse failure the listener is told "Not ok", and the object has already been
            // removed from the hash.
            Log.e(TAG, "parseSyncResponse FAILED !!! ", e);
            mSyncListener.onSyncResponse(account, responseString, VoiceMail.class.getSimpleName(),
                    syncObject.lineInfo,
                    "Not ok", syncObject.fromCursor, false);
        }

    }

    /**
     * The error message takes the place of the response body in the listener call, and the result
     * is always reported as "Not ok".
     */
    @Override
    public void onSyncError(Account account,HttpJsonObjectRequest.Request request, String msg, int respCode,
                            String reqRespKeyMatch) {
        Log.i(TAG, "onSyncError ==>> " + request.toString() + " :: responseCode == " + respCode + " :: responseMessage ==" + msg +
                " :: syncID == " + reqRespKeyMatch);

        /* take out syncObj from syncObjHash to make use of lineInfo and cursor needed for sync response
         */
        SyncObject syncObject = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

        mSyncListener.onSyncResponse(account, msg, VoiceMail.class.getSimpleName(), syncObject.lineInfo, "Not ok",syncObject.fromCursor,false);

    }

    /**
     * The reported logID, lineInfo and resourceURL come from the stored SyncObject, not from the
     * request; respCode is passed through unchanged.
     */
    @Override
    public void onDeleteSuccess(Account account,HttpJsonObjectRequest.Request request, String msg, int respCode,
                                String reqRespKeyMatch){
        Log.i(TAG, "onDeleteSuccess ==>> " + request.toString() + " :: responseCode == " + respCode + " :: syncID == " + reqRespKeyMatch);

        /* take out syncObj from syncObjHash to make use of its params needed for delete response
         */
        SyncObject syncObject = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

        mSyncListener.onDeleteResponse(account,msg, TAG, syncObject.logID, syncObject.lineInfo, syncObject.resourceURL, true ,syncObject.reqRespKeyMatch,respCode);

    }

    @Override
    public void onDeleteError(Account account,HttpJsonObjectRequest.Request request, String msg, int respCode,
                              String reqRespKeyMatch){
        Log.i(TAG, "onDeleteError ==>> " + request.toString() + " :: responseCode == " + respCode + " :: responseMessage ==" + msg +
                " :: syncID == " + reqRespKeyMatch);

        /* take out syncObj from syncObjHash to make use of its params needed for delete response
         */
        SyncObject syncObject = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

        mSyncListener.onDeleteResponse(account, msg, TAG, syncObject.logID, syncObject.lineInfo, syncObject.resourceURL, false,syncObject.reqRespKeyMatch,respCode);
    }

    /**
     * The status reported is the callback's own argument, not the updateStatus stored in the
     * SyncObject.
     */
    @Override
    public void onUpdateSuccess(Account account, HttpJsonObjectRequest.Request request, String msg, ISync.Status status, int respCode,
                                String reqRespKeyMatch){
        Log.i(TAG, "onUpdateSuccess ==>> " + request.toString() + " :: responseCode == " + respCode + " :: status == " + status +
                " :: syncID == " + reqRespKeyMatch);

        /* take out syncObj from syncObjHash to make use of its params needed for update response
         */
        SyncObject syncObject = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

        mSyncListener.onUpdateResponse(account,msg, TAG, syncObject.logID,status, true,syncObject.reqRespKeyMatch);

    }

    @Override
    public void onUpdateError(Account account, HttpJsonObjectRequest.Request request, String msg, ISync.Status status, int respCode,
                              String reqRespKeyMatch){

        Log.i(TAG, "onUpdateError ==>> " + request.toString() + " :: responseCode == " + respCode + " :: status == " + status +
                " :: syncID == " + reqRespKeyMatch);

        /* take out syncObj from syncObjHash to make use of its params needed for update response
         */
        SyncObject syncObject = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

        mSyncListener.onUpdateResponse(account, msg, TAG, syncObject.logID, status, false,syncObject.reqRespKeyMatch);
    }

    /**
     * Activate, deactivate, retrieve and deposit send nothing in this module, so these callbacks
     * ignore their arguments.
     */
    @Override
    public void onActivateSuccess(Account account, HttpJsonObjectRequest.Request request, String msg, int respCode, String reqRespKeyMatch) {
        /* NA for VoiceMail */
    }

    @Override
    public void onActivateError(Account account, HttpJsonObjectRequest.Request request, String msg, int respCode, String reqRespKeyMatch ) {
        /* NA for VoiceMail */
    }

    @Override
    public void onDeactivateSuccess(Account account, HttpJsonObjectRequest.Request request, String msg, int respCode, String reqRespKeyMatch ) {
        /* NA for VoiceMail */
    }

    @Override
    public void onDeactivateError(Account account, HttpJsonObjectRequest.Request request, String msg, int respCode, String reqRespKeyMatch ) {
        /* NA for VoiceMail */
    }
    @Override
    public void onRetrieveSuccess(Account account, HttpJsonObjectRequest.Request request, String msg, int respCode, String reqRespKeyMatch ) {
        /* NA for VoiceMail */
    }

    @Override
    public void onRetrieveError(Account account, HttpJsonObjectRequest.Request request, String msg, int respCode,
                                String reqRespKeyMatch) {
        /* NA for VoiceMail */
    }
    @Override
    public void onDepositSuccess(Account account, HttpJsonObjectRequest.Request request, String msg, int respCode, String reqRespKeyMatch ) {
        /* NA for VoiceMail */
    }

    @Override
    public void onDepositError(Account account, HttpJsonObjectRequest.Request request, String msg, int respCode, String reqRespKeyMatch ) {
        /* NA for VoiceMail */
    }

    /**
     * Forwards to the listener with msg and code in the listener's order, passing this module so
     * the listener knows the source; with no listener set, the result is only logged.
     */
    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int code, String msg, Account account, String syncID){
        Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + code + " :: message ==" + msg);

        if(null != mSyncListener){
            mSyncListener.onHttpQuerySuccess(request, msg, code,this, account, syncID);
        }
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int code, String msg, Account account, String syncID){
        // A 2xx code whose message contains "ParseError" counts as success with an empty message.
        // For example, code 204 with a "ParseError" message reaches onHttpQuerySuccess with "",
        // while code 500 reaches onHttpQueryError.
        if ( (code >= 200 && code < 300) && msg.contains("ParseError"))
        {
            if (null != mSyncListener){
                Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == " + code + " :: message ==" + msg);
                mSyncListener.onHttpQuerySuccess(request, "", code, this, account, syncID);
            }
        } else {
            if(null != mSyncListener){
                Log.v(TAG, "onHttpQueryError ==>> " + request.toString() + " :: responseCode == " + code + " :: message ==" + msg);
                mSyncListener.onHttpQueryError(request, msg, code, this, account, syncID);
            }
        }
    }

}
