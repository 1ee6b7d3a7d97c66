/*
 * Connects the app's log operations (single delete, bulk delete and greeting upload) to the SDK
 * sync manager and turns the SDK's callbacks into app broadcasts. The constructor registers this
 * object as the SDK listener, and every request obtains its account through AuthManager, which
 * builds one on first use. Delete responses with a body are parsed on an IO thread. A non-empty
 * parsed map leads to a per-folder bulk-delete broadcast, and anything else leads to a per-item
 * deletion broadcast. Several callbacks only log.
 */
package com.valsaro.digits.domain.dataaccess.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISync;
import com.norlerel.sdk.api.listener.ISyncListener;
import com.valsaro.digits.domain.dataaccess.httpbulkdelete.BulkDeleteResponseParser;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class SyncManager implements ISyncListener {

    private static final String TAG = SyncManager.class.getSimpleName();
    private Context mContext;

    /**
     * Uses the application instance as context, and registers the listener here so that SDK
     * responses to requests made through this class reach the callbacks below.
     */
    public SyncManager() {
        this.mContext = UCCMainApp.getInstance();
        FileLogUtils.d(TAG, "SyncManager::");
        com.norlerel.sdk.api.SyncManager.setListener(this);
    }

    /**
     * Passes null URL and auth code. If nothing is cached and no session id is stored, AuthManager
     * builds a first-time account with a null access token and the default gateway FQDN.
     */
    private Account getAccount() {
        return AuthManager.getInstance().getAccount(null, null, mContext);
    }

    /**
     * Each request gets a unique key such as "LogsDelete-ReqRespKeyMatch-<uuid>". The confirmation
     * broadcast is sent right after the request is issued, before any onDeleteResponse, and its
     * flag is true whenever logId is non-null.
     */
    public void uccLogsDeleteLogItem(String folder, String logId, String lineId) {
        String reqRespKeyMatch = "LogsDelete-ReqRespKeyMatch-" + UUID.randomUUID().toString();
        FileLogUtils.i(TAG, "uccLogsDeleteLogItem:: folder: " + folder
                + ", logId: " + logId + ", lineId: " + lineId + ", reqRespKeyMatch: " + reqRespKeyMatch);
        com.norlerel.sdk.api.SyncManager.getInstance().deleteSyncLog(getAccount(), folder, lineId, logId, reqRespKeyMatch);
        mContext.sendBroadcast(UCCServiceIntent.Logs.getLogsDeleteLogCnfIntent(folder, logId, lineId, logId != null));
    }

    public void uccLogsUploadVMGreeting(String fullFilePath, String fileName,
                                        int length, String mLineInfo, String greetingName) {
        FileLogUtils.i(TAG, "uccLogsUploadVMGreeting:: fullFilePath: " + fullFilePath + " LineInfo: " + mLineInfo
                + " greetingName:" + greetingName);
        // The lookup acts only as a guard: for an unknown line id the method returns without a
        // request or a broadcast.
        Line line = Lines.getInstance(mContext).getLineByLineId(mLineInfo);

        if (line == null) {
            FileLogUtils.e(TAG, " Couldnt get line info : " + mLineInfo);
            return;
        }
        // The "VMGreeting" folder name is the same one uccOnLogDeleted matches. The confirmation
        // below is sent immediately, and the actual upload outcome arrives through
        // onDepositResponse.
        com.norlerel.sdk.api.SyncManager.getInstance().depositLog(getAccount(), "VMGreeting",
                fullFilePath, mLineInfo, fileName, length, "", false);
        mContext.sendBroadcast(UCCServiceIntent.Logs.getLogsUploadVMGreetingCnfIntent(fullFilePath, false));
    }

    /**
     * No broadcast is sent here; the outcome is reported only when onDeleteResponse fires.
     */
    public void uccLogsBulkDeleteLogItem(String folder, String lineId, ArrayList<String> logIDs) {
        String reqRespKeyMatch = "LogsBulkDelete-ReqRespKeyMatch-" + UUID.randomUUID().toString();
        FileLogUtils.d(TAG, "uccLogsBulkDeleteLogItem:: folder: " + folder
                + ", lineId: " + lineId + ", logIDs: " + logIDs + ", reqRespKeyMatch: " + reqRespKeyMatch);
        com.norlerel.sdk.api.SyncManager.getInstance().bulkDeleteLogs(getAccount(), folder, lineId, logIDs, reqRespKeyMatch);
    }

    @Override
    public void onSyncResponse(Account account, String responseMessage, String folder, String lineInfo,
                               String status, String newSyncCursor, boolean isSuccess) {
        FileLogUtils.d(TAG, "onSyncResponse:: mAccount: " + account
                + ", responseMessage: " + responseMessage
                + ", folder: " + folder + ", lineinfo: " + lineInfo + ", status: " + status
                + ", cursor: " + newSyncCursor + ", isSuccess: " + isSuccess);
    }

    /**
     * Serves both single and bulk deletes; which broadcast is sent depends on the response body,
     * not on which request was made.
     */
    @Override
    public void onDeleteResponse(Account account, String responseMessage, String folder, String logId,
                                 String lineInfo, String json, boolean isSuccess, String reqRespKeyMatch, int responseCode) {
        FileLogUtils.i(TAG, "onDeleteResponse:: folder: " + folder
                + " logId: " + logId + ", lineIfo: " + lineInfo + ", responseMessage: " + responseMessage
                + ", json: " + json + ", isSuccess: " + isSuccess
                + ", reqRespKeyMatch: " + reqRespKeyMatch + ", responseCode: " + responseCode);
        if (!TextUtils.isEmpty(responseMessage)) {
            // fromCallable runs the parser on an IO thread, and observeOn delivers onNext or
            // onError on the main thread, so the broadcasts below are sent from there.
            Observable.fromCallable(() -> BulkDeleteResponseParser.parseBulkDeleteResponse(responseMessage))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HashMap<String, String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(HashMap<String, String> response) {
                            FileLogUtils.i(TAG, "onNext " + response);
                            // A null or empty parse result is treated as a single-item delete, for
                            // example a body that carries no per-item results.
                            if (response != null && response.size() > 0) {
                                onBulkDeleteResponse(folder, isSuccess, response);
                            } else {
                                uccOnLogDeleted(folder, logId, responseCode);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            FileLogUtils.e(TAG, "onError " + e);
                            // A parser failure falls back to the single-item broadcast, so the UI
                            // still receives the response code.
                            uccOnLogDeleted(folder, logId, responseCode);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // A null or empty body skips parsing and goes straight to the single-item broadcast.
            uccOnLogDeleted(folder, logId, responseCode);
        }
    }


    /**
     * The folder is matched ignoring case, so "voicemail" selects the voicemail intent; a null or
     * unrecognised folder sends nothing.
     */
    private void uccOnLogDeleted(String folder, String logId, int resCode) {
        FileLogUtils.i(TAG, "uccOnLogDeleted => folder: " + folder + " logId: " + logId + " resCode " + resCode);
        if (folder != null) {
            if (folder.equalsIgnoreCase("Messages")) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getMessageDeletedIndIntent(logId, resCode));
            } else if (folder.equalsIgnoreCase("CallHistory")) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getCallLogDeletedIndIntent(logId, resCode));
            } else if (folder.equalsIgnoreCase("VoiceMail")) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getVMDeletedIndIntent(logId, resCode));
            } else if (folder.equalsIgnoreCase("VMGreeting")) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getGreetingDeletedIndIntent(logId, resCode));
            }
        }
    }

    /**
     * Broadcasts only when the SDK reports success. A failed bulk delete, or the "VMGreeting"
     * folder, produces no broadcast here.
     */
    private void onBulkDeleteResponse(String folder, boolean status, HashMap<String, String> responselist) {
        FileLogUtils.d(TAG, "onBulkDeleteResponse => folder: " + folder + " status " + status + " responselist " + responselist);
        if (status && folder != null) {
            if (folder.equalsIgnoreCase("Messages")) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteMessagesInd(folder, status, responselist));
            } else if (folder.equalsIgnoreCase("CallHistory")) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteCallHistoryInd(folder, status, responselist));
            } else if (folder.equalsIgnoreCase("VoiceMail")) {
                mContext.sendBroadcast(UCCServiceIntent.Logs.getBulkDeleteVMInd(folder, status, responselist));
            }
        }
    }

    @Override
    public void onUpdateResponse(Account account, String responseMessage, String folder, String logID,
                                 ISync.Status status, boolean isSuccess, String reqRespKeyMatch) {
        FileLogUtils.d(TAG, "onUpdateResponse:: account: " + account
                + ", responseMessage: " + responseMessage + ", folder: " + folder + ", logID: " + logID
                + ", status: " + status + ", isSuccess: " + isSuccess + ", reqRespKeyMatch: " + reqRespKeyMatch);
    }

    /**
     * Forwards the greeting upload result and the object URL; the request and lineInfo arguments
     * are only received.
     */
    @Override
    public void onDepositResponse(Account account, String responseMessage, String folder, String lineInfo,
                                  String request, String resourceUrl, boolean isSuccess) {
        FileLogUtils.i(TAG, " uccOnUploadVMGreetingStatus:: isSuccess: " + isSuccess + " objectUrl: " + resourceUrl);
        mContext.sendBroadcast(UCCServiceIntent.Logs
                .getLogsVMGreetingUploadedIndIntent(isSuccess, resourceUrl));
    }

    @Override
    public void onRetrieveResponse(Account account, String responseMessage, String folder,
                                   String resourceURL, boolean isSuccess) {
        FileLogUtils.d(TAG, "onRetrieveResponse:: account: " + account
                + ", responseMessage: " + responseMessage + ", folder: " + folder
                + ", resourceURL: " + resourceURL + ", isSuccess: " + isSuccess);
    }

    @Override
    public void onActivateCustomGreetingResponse(Account account, String folder, String logID, boolean isSuccess) {
        FileLogUtils.d(TAG, "onActivateCustomGreetingResponse:: account: " + account
                + ", folder: " + folder + ", logID: " + logID + ", isSuccess: " + isSuccess);
    }

    @Override
    public void onDeactivateCustomGreetingResponse(Account account, String folder, String logID, boolean isSuccess) {
        FileLogUtils.d(TAG, "onDeactivateCustomGreetingResponse:: account: " + account
                + ", folder: " + folder + ", logID: " + logID + ", isSuccess: " + isSuccess);
    }

    @Override
    public void onClearChatResponse(Account account, String s, String s1, String s2, String s3, String s4, boolean b) {

    }

    /**
     * The push payload is broadcast unparsed, so receivers must interpret it themselves.
     */
    @Override
    public void onPushNotification(Account account, String pnsData) {
        FileLogUtils.d(TAG, "onPushNotification:: account: " + account + ", pnsData: " + pnsData);
        mContext.sendBroadcast(UCCServiceIntent.Logs.getMstoreLogsPnsIndIntent(pnsData));
    }

    @Override
    public void onDeleteConversationResponse(Account account, String s, String s1, String s2, String s3, String s4, boolean b) {

    }

    public void destroy() {
        FileLogUtils.d(TAG, "destroy");
    }
}
