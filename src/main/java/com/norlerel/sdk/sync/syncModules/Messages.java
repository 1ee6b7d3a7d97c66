/*
 * Messages runs message sync requests for one folder and relays their HTTP results to a
 * ManagerListener. Each request method builds a SyncObject and stores it in the SyncUtils hash
 * under a key. It then hands the object to the account's SyncUtils to send, passing this instance
 * as the HttpConnListener. The result callbacks look up that SyncObject by the syncID they receive
 * and forward its fields to the listener. All requests share one listener field, which the most
 * recent call with a non-null listener sets, so later calls change where replies to earlier
 * in-flight requests go.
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
 * Acts as a SyncChain that SyncHandler knows about, and as the HTTP callback target for every
 * request it sends.
 */
public class Messages implements SyncChain, HttpConnListener {
    /**
     * Resolves to "Messages", so the literal "Messages" in the sync responses and TAG in the
     * delete, clear and update responses carry the same module name.
     */
    private static final String TAG = Messages.class.getSimpleName();

    /**
     * Stays null until some request method receives a non-null listener. A call with a null
     * listener keeps the previous one.
     */
    private ManagerListener mSyncListener = null;

    /**
     * folderID is assigned before registration, so the module SyncHandler receives already has its
     * folder set.
     */
    public Messages(String folderID) {
	this.folderID = folderID;
	SyncHandler.addSyncModule(this);
    }

    /**
     * Combined with lineInfo and the account in sync() to build the resource URL.
     */
    public String folderID;

    /**
     * {@inheritDoc}
     */
    @Override
    public void sync(Account user, ManagerListener syncListener, String date, String lineInfo,
            String cursor, String sortOrder, int entries) {
        // A null listener skips both the log line and the listener replacement; the request is
        // still built and sent.
        if (null != syncListener) {
            Log.i(TAG, " ==>> sync :: date == " + date + " :: lineInfo ==>> " + lineInfo
                    + " :: cursor == " + cursor + " :: sortOrder == " + sortOrder + " :: entries == " + entries);
            this.mSyncListener = syncListener;
        }

        // sync() makes its own random key, while delete() and update() take the key from the
        // caller so the caller can match the reply.
        String reqRespKeyMatch = UUID.randomUUID().toString();
        SyncObject obj = new SyncObject();
        obj.reqRespKeyMatch = reqRespKeyMatch;
        obj.minDate = date;
        obj.lineInfo = lineInfo;
        obj.fromCursor = cursor;
        obj.sortOrder = sortOrder;
        obj.maxEntries = entries;
        // The URL is built from the raw lineInfo before any defaults are applied, because the
        // defaults below affect only the cursor and the sort order.
        obj.resourceURL = user.getSyncUtils().formResourceURL(user, folderID, lineInfo);

        // Defaults are filled in before the object is stored, so the callbacks see them. For
        // example, cursor null and sortOrder null are stored as "" and "Ascending", and
        // onSyncSuccess reports "" as the cursor.
        if (null == obj.fromCursor) {
            obj.fromCursor = "";
        }
        if (null == obj.sortOrder) {
            obj.sortOrder = "Ascending";
        }

        // If the object cannot be stored, nothing is sent and the listener gets no callback for
        // this request.
        if (SyncUtils.putSyncObjIntoHash(obj, obj.reqRespKeyMatch) == false) {
            return;
        }

        // A false result from sendSync is not reported. The method just returns, and the listener
        // hears nothing.
        if (user.getSyncUtils().sendSync(user, obj, this)) {
            Log.d(TAG, "Messages Sync : SENT");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(Account user, ManagerListener syncListener, String lineInfo,
            ArrayList<String> logIDs, boolean bulk, String reqRespKeyMatch) {
        // When a listener is given, logIDs.toString() runs, so logIDs must not be null in that
        // case.
        if (null != syncListener) {
            Log.i(TAG, " ==>> delete :: logIDs ==>> " + logIDs.toString() + " :: lineInfo == "
                    + lineInfo + " :: isBulk == " + bulk);

            this.mSyncListener = syncListener;
        }

        SyncObject obj = new SyncObject();
        obj.lineInfo = lineInfo;
        // The caller's key is stored unchanged and comes back as reqRespKeyMatch in
        // onDeleteResponse.
        obj.reqRespKeyMatch = reqRespKeyMatch;

        // With bulk the whole list is sent and obj.logID stays null. Without bulk only the first
        // ID is used: ["a","b"] deletes only "a", and an empty list throws
        // IndexOutOfBoundsException before anything is stored.
        if (bulk == true) {
            obj.logIDList = logIDs;

            if (SyncUtils.putSyncObjIntoHash(obj, obj.reqRespKeyMatch) == false) {
                return;
            }

            if (user.getSyncUtils().sendBulkDeleteLogs(user, obj, this)) {
                Log.d(TAG, "BulkDelete : SENT");
            }
        } else {
            // pick just one logID and send delete log request
            obj.logID = logIDs.get(0);

            if (SyncUtils.putSyncObjIntoHash(obj, obj.reqRespKeyMatch) == false) {
                return;
            }

            if (user.getSyncUtils().sendDeleteLog(user, obj, this)) {
                Log.d(TAG, "Delete Log : SENT");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteConversation(Account user, ManagerListener syncListener, String lineInfo,
            ArrayList<String> logIDs, boolean bulk) {
        if (null != syncListener) {
            Log.i(TAG, " ==>> delete conversation :: logIDs ==>> " + logIDs.toString()
                    + " :: lineInfo == " + lineInfo + " :: isBulk == " + bulk);
            this.mSyncListener = syncListener;
        }

        // The bulk flag only appears in the log. The full list is always sent through
        // sendBulkDeleteConversation, and obj.logID is never set.
        String reqRespKeyMatch = UUID.randomUUID().toString();
        SyncObject obj = new SyncObject();
        obj.reqRespKeyMatch = reqRespKeyMatch;
        obj.lineInfo = lineInfo;

        obj.logIDList = logIDs;

        if (SyncUtils.putSyncObjIntoHash(obj, obj.reqRespKeyMatch) == false) {
            return;
        }

        if (user.getSyncUtils().sendBulkDeleteConversation(user, obj, this)) {
            Log.d(TAG, "BulkDeleteConversation : SENT");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearChat(Account user, ManagerListener syncListener, String lineInfo,
            ArrayList<String> logIDs, boolean bulk) {
        if (null != syncListener) {
            Log.i(TAG, " ==>> Clear Chat :: logIDs ==>> " + logIDs.toString() + " :: lineInfo == "
                    + lineInfo + " :: isBulk == " + bulk);
            this.mSyncListener = syncListener;
        }

        String reqRespKeyMatch = UUID.randomUUID().toString();
        SyncObject obj = new SyncObject();
        obj.reqRespKeyMatch = reqRespKeyMatch;
        obj.lineInfo = lineInfo;
        // clearChat differs from deleteConversation in that it passes bulk on to
        // sendBulkClearChat.
        obj.logIDList = logIDs;

        if (SyncUtils.putSyncObjIntoHash(obj, obj.reqRespKeyMatch) == false) {
            return;
        }

        // As in sync(), a false send result just returns; only the success case is logged here.
        if (user.getSyncUtils().sendBulkClearChat(user, obj, this, bulk)) {
            Log.d(TAG, "BulkClearChat : SENT");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Account user, ManagerListener syncListener, String lineInfo,
            ArrayList<String> logIDs, ISync.Status updateStatus, boolean bulk, String reqRespKeyMatch) {
        if (null != syncListener) {
            Log.i(TAG, " ==>> bulkMarkSeen :: logIDs ==>> " + logIDs.toString() + " :: lineInfo == "
                    + lineInfo + " :: isBulk == " + bulk);
            this.mSyncListener = syncListener;
        }

        SyncObject obj = new SyncObject();
        obj.lineInfo = lineInfo;
        obj.reqRespKeyMatch = reqRespKeyMatch;
        obj.logIDList = logIDs;
        // bulk is only logged here. The requested status goes in the SyncObject, but
        // onUpdateSuccess and onUpdateError report the status their caller passes in, not this
        // stored value.
        obj.updateStatus = updateStatus;

        if (SyncUtils.putSyncObjIntoHash(obj, obj.reqRespKeyMatch) == false) {
            return;
        }

        // This is the only request method that also logs a failed send.
        if (user.getSyncUtils().sendBulkUpdateLogs(user, obj, this)) {
            Log.d(TAG, "BulkUpdate : SENT");
        } else {
            Log.d(TAG, "BulkUpdate : failed");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String respMsg, Account user,
            String syncID) {
        // The argument order changes on the way out: respMsg now comes before responseCode, and
        // this module is added so the listener knows which chain replied.
        Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == "
                + responseCode + " :: message ==" + respMsg);

        // Without a listener the response is only logged and then dropped.
        if (null != this.mSyncListener) {
            this.mSyncListener.onHttpQuerySuccess(request, respMsg, responseCode, this, user,
                    syncID);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String respMsg, Account user,
            String syncID) {

        // A 2xx response whose body failed to parse is reported as a success with an empty body
        if ((responseCode >= 200) && (responseCode < 300) && respMsg.contains("ParseError")) {
            // respMsg.contains runs only for codes 200 to 299, so a null message with, say, 500
            // goes straight to the error branch. A 204 whose message contains "ParseError" is sent
            // to onHttpQuerySuccess with "" as the body, while a 404 goes to onHttpQueryError
            // unchanged.
            if (null != this.mSyncListener) {
                Log.v(TAG, "onHttpQuerySuccess ==>> " + request.toString() + " :: responseCode == "
                        + responseCode + " :: message ==" + respMsg);

                this.mSyncListener.onHttpQuerySuccess(request, "", responseCode, this, user, syncID);
            }
        } else {
            if (null != this.mSyncListener) {
                Log.v(TAG, "onHttpQueryError ==>> " + request.toString() + " :: responseCode == "
                        + responseCode + " :: message ==" + respMsg);
                this.mSyncListener.onHttpQueryError(request, respMsg, responseCode, this, user,
                        syncID);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRetrieveSuccess(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRetrieveError(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDepositSuccess(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDepositError(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSyncSuccess(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {
        // The status argument is "ok" with true even when the body is null or empty, since only
        // parsing is skipped in that case.
        Log.i(TAG, "onSyncSuccess ==>> " + request.toString() + " :: responseCode == "
                + responseCode + " :: syncID == " + syncID);

        // The SyncObject is fetched by the syncID it receives, and obj.lineInfo and obj.fromCursor
        // are read from it, so a syncID with no stored object leads to a NullPointerException.
        SyncObject obj = SyncUtils.removeSyncObjFromHash(syncID);
        try {
            // A null or "" body is not parsed, which leaves the stored object as the sending
            // method built it.
            if (respMsg != null && !respMsg.equals("")) {
                user.getSyncUtils().parseSyncResponse(respMsg, user, obj);
            }
            if (null != this.mSyncListener) {
                this.mSyncListener.onSyncResponse(user, respMsg, "Messages", obj.lineInfo, "ok", obj.fromCursor,
                        true);
            }
        } catch (JSONException e) {
            // On a JSON failure the listener is told the sync failed for this request.
            Log.e(TAG, "parseSyncResponse FAILED !!! ", e);
            // The failure report keeps the same lineInfo and cursor as a success report, so the
            // listener can retry from the same cursor.
            if (null != this.mSyncListener) {
                this.mSyncListener.onSyncResponse(user, respMsg, "Messages", obj.lineInfo, "Not ok",
                        obj.fromCursor, false);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSyncError(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {
        Log.i(TAG, "onSyncError ==>> " + request.toString() + " :: responseCode == " + responseCode
                + " :: responseMessage ==" + respMsg + " :: syncID == " + syncID);

        // Reports the same "Not ok" and false values as a parse failure in onSyncSuccess, with the
        // server message passed through as respMsg.
        SyncObject obj = SyncUtils.removeSyncObjFromHash(syncID);
        if (null != this.mSyncListener) {
            this.mSyncListener.onSyncResponse(user, respMsg, "Messages", obj.lineInfo, "Not ok",
                    obj.fromCursor, false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeleteSuccess(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {
        Log.i(TAG, "onDeleteSuccess ==>> " + request.toString() + " :: responseCode == "
                + responseCode + " :: syncID == " + syncID);

        SyncObject obj = SyncUtils.removeSyncObjFromHash(syncID);
        // logID is set only for a single delete, so a bulk delete reports null here. resourceURL
        // is never set by delete(), so it is always null. The caller's key and the HTTP code are
        // both passed back.
        this.mSyncListener.onDeleteResponse(user, respMsg, TAG, obj.logID, obj.lineInfo,
                obj.resourceURL, true, obj.reqRespKeyMatch, responseCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeleteError(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

        Log.i(TAG, "onDeleteError ==>> " + request.toString() + " :: responseCode == " + responseCode
                + " :: responseMessage ==" + respMsg + " :: syncID == " + syncID);

        SyncObject obj = SyncUtils.removeSyncObjFromHash(syncID);
        // Mirrors onDeleteSuccess with false, so the listener tells success from failure only by
        // that flag and responseCode.
        this.mSyncListener.onDeleteResponse(user, respMsg, TAG, obj.logID, obj.lineInfo,
                obj.resourceURL, false, obj.reqRespKeyMatch, responseCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeleteConversationSuccess(Account user, HttpJsonObjectRequest.Request request, String respMsg,
            int responseCode, String syncID) {

        Log.i(TAG, "onDeleteConversationSuccess ==>> " + request.toString() + " :: responseCode == "
                + responseCode + " :: syncID == " + syncID);

        SyncObject obj = SyncUtils.removeSyncObjFromHash(syncID);
        // deleteConversation sets neither logID nor resourceURL, so both arrive as null. Unlike
        // the delete reply, no key or response code is passed, so the listener tells replies apart
        // by lineInfo.
        this.mSyncListener.onDeleteConversationResponse(user, respMsg, TAG, obj.logID, obj.lineInfo,
                obj.resourceURL, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeleteConversationError(Account user, HttpJsonObjectRequest.Request request, String respMsg,
            int responseCode, String syncID) {
        Log.i(TAG, "onDeleteConversationError ==>> " + request.toString() + " :: responseCode == "
                + responseCode + " :: responseMessage ==" + respMsg + " :: syncID == " + syncID);

        SyncObject obj = SyncUtils.removeSyncObjFromHash(syncID);
        // Same fields as the success case with false; the server message is passed as respMsg.
        this.mSyncListener.onDeleteConversationResponse(user, respMsg, TAG, obj.logID, obj.lineInfo,
                obj.resourceURL, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClearChatSuccess(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

        Log.i(TAG, "onClearChatSuccess ==>> " + request.toString() + " :: responseCode == "
                + responseCode + " :: syncID == " + syncID);

        SyncObject obj = SyncUtils.removeSyncObjFromHash(syncID);
        // clearChat also leaves logID and resourceURL unset, so both arrive as null.
        this.mSyncListener.onClearChatResponse(user, respMsg, TAG, obj.logID, obj.lineInfo,
                obj.resourceURL, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClearChatError(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

        Log.i(TAG, "onClearChatError ==>> " + request.toString() + " :: responseCode == "
                + responseCode + " :: responseMessage ==" + respMsg + " :: syncID == " + syncID);

        SyncObject obj = SyncUtils.removeSyncObjFromHash(syncID);
        // The failure counterpart of onClearChatSuccess; only the final flag differs.
        this.mSyncListener.onClearChatResponse(user, respMsg, TAG, obj.logID, obj.lineInfo,
                obj.resourceURL, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpdateSuccess(Account user, HttpJsonObjectRequest.Request request, String respMsg, ISync.Status status,
            int responseCode, String syncID) {
        // Unlike the other callbacks, this log line prints respMsg rather than the request and
        // response code.
        Log.i(TAG, "onUpdateSuccess ==>> " + "respMsg: " + respMsg + " :: syncID == " + syncID);

        SyncObject obj = SyncUtils.removeSyncObjFromHash(syncID);
        // update() fills only logIDList, so logID here is null. The caller's key lets the listener
        // match this reply to its update call.
        this.mSyncListener.onUpdateResponse(user, respMsg, TAG, obj.logID, status, true,
                obj.reqRespKeyMatch);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpdateError(Account user, HttpJsonObjectRequest.Request request, String respMsg, ISync.Status status,
            int responseCode, String syncID) {
        Log.i(TAG, "onUpdateError ==>> " + request.toString() + " :: responseCode == " + responseCode
                + " :: status == " + status + " :: syncID == " + syncID);

        SyncObject obj = SyncUtils.removeSyncObjFromHash(syncID);
        // The status comes from this callback, so the listener sees the status the HTTP layer
        // reported, paired with false.
        this.mSyncListener.onUpdateResponse(user, respMsg, TAG, obj.logID, status, false,
                obj.reqRespKeyMatch);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activate(Account user, ManagerListener syncListener, String lineInfo,
            String reqRespKeyMatch) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivateSuccess(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivateError(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate(Account user, ManagerListener syncListener, String lineInfo,
            String reqRespKeyMatch) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeactivateSuccess(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeactivateError(Account user, HttpJsonObjectRequest.Request request, String respMsg, int responseCode,
            String syncID) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deposit(Account user, ManagerListener syncListener, String resourceURL,
            String data, String media, int ttl, String syncID, boolean bulk) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void retrieve(Account user, ManagerListener syncListener, String syncID) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // No special parcel contents are declared. writeToParcel writes nothing, so a parceled
        // Messages carries neither folderID nor the listener.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }
}
