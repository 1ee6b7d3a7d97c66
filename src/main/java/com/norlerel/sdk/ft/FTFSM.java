/*
 * Routes each file-transfer request to the state context of its FTObject. The context answers with
 * true when the current state starts the request. requestDone turns a false answer into an
 * immediate "fail" callback with code 0. HTTP outcomes come back through onHttpQuerySuccess and
 * onHttpQueryError. These first move the object's state on, then tell the HandlerListener. The
 * object's state therefore moves only through this class's calls, and ftObject must be non-null,
 * since each method calls getContext on it.
 */
package com.norlerel.sdk.ft;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HandlerListener;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest.Request;
import com.norlerel.sdk.logger.Log;

import java.util.ArrayList;

/**
 * Drives the file-transfer state machine of each FTObject for FTHandler: each request goes to the
 * object's state context, and each outcome is reported through onFTStateChanged (a request its
 * state does not allow fails at once with "fail" and code 0).
 */
public class FTFSM {

    private static final String TAG = "FTFSM";
    /**
     * The handler that receives every state-change report. The constructor stores it without a
     * null check.
     */
    private final HandlerListener m_FTListener;

    public FTFSM(HandlerListener listener) {
        m_FTListener = listener;
    }

    /**
     * A refusal is reported only when a request category is known. When request is null, a false
     * start produces no callback. When started is true, nothing is sent here, and the result
     * arrives later through the HTTP callbacks.
     */
    private void requestDone(boolean started, Account account, FTObject ftObject, Request request) {
        if (!started && request != null) {
            Log.w(TAG, request + " not allowed in the current ft state");
            m_FTListener.onFTStateChanged(ftObject, request, "fail", 0, account, null);
        }
    }

    public void sendFile(Account account, HttpConnListener listener, FTObject ftObject, FTObject thumbnail) {
        Log.d(TAG, "sendFile");
        // The state context both checks and starts the send. Its boolean tells whether the current
        // state allowed it.
        requestDone(ftObject.getContext().sendFile(account, listener, ftObject, thumbnail), account, ftObject, Request.HTTP_SEND_FILE);
    }

    public void sendFileUrl(Account account, HttpConnListener listener, FTObject ftObject, FTObject thumbnail) {
        Log.d(TAG, "sendFileUrl");
        requestDone(ftObject.getContext().sendFileUrl(account, listener, ftObject, thumbnail), account, ftObject, Request.HTTP_SEND_FILE_URL);
    }

    public void sendFTInReplyTo(Account account, HttpConnListener listener, FTObject ftObject, FTObject thumbnail) {
        Log.d(TAG, "sendFTInReplyTo");
        requestDone(ftObject.getContext().sendFTInReplyTo(account, listener, ftObject, thumbnail), account, ftObject, Request.HTTP_SEND_FILE_URL_IN_REPLY_TO);
    }

    public void sendFileToEmail(Account account, HttpConnListener listener, FTObject ftObject) {
        Log.d(TAG, "sendFileToEmail");
        requestDone(ftObject.getContext().sendFileToEmail(account, listener, ftObject), account, ftObject, Request.HTTP_SEND_FILE_TO_EMAIL);
    }

    public void sendLargeModeFile(Account account, HttpConnListener listener, FTObject ftObject) {
        Log.d(TAG, "sendLargeModeFile");
        requestDone(ftObject.getContext().sendLargeModeFile(account, listener, ftObject), account, ftObject, Request.HTTP_SEND_LARGE_MODE_FILE);
    }

    public void downloadFile(Account account, HttpConnListener listener, FTObject ftObject, String fileUrl) {
        Log.d(TAG, "downloadFile");
        requestDone(ftObject.getContext().downloadFile(account, listener, ftObject, fileUrl), account, ftObject, Request.HTTP_FILE_DOWNLOAD);
    }

    public void uploadFileToMStore(Account account, HttpConnListener listener, FTObject ftObject, String fileName, String fileType, String fileUrl) {
        Log.d(TAG, "uploadFileToMStore");
        requestDone(ftObject.getContext().uploadFileToMStore(account, listener, ftObject, fileName, fileType, fileUrl), account, ftObject, Request.HTTP_FILE_UPLOAD);
    }

    public void fileTransferSessionInvitationNotification(Account account, HttpConnListener listener, FTObject ftObject) {
        Log.d(TAG, "fileTransferSessionInvitationNotification");
        // The request category is null, so if the state refuses this notification, requestDone
        // sends nothing to the listener.
        requestDone(ftObject.getContext().fileTransferSessionInvitationNotification(account, listener, ftObject), account, ftObject, null);
    }

    public void LMMNotification(Account account, HttpConnListener listener, FTObject ftObject, String fileUrl, String fileName) {
        Log.d(TAG, "LMMNotification");
        // This call is reported under the download-URL category, HTTP_FILE_URL_DOWNLOAD, and not
        // under a notification category of its own.
        requestDone(ftObject.getContext().LMMNotification(account, listener, ftObject, fileUrl, fileName), account, ftObject, Request.HTTP_FILE_URL_DOWNLOAD);
    }

    public void onHttpQuerySuccess(Account account, Request request, HttpConnListener listener, FTObject ftObject,
                                   String message, int responseCode, ArrayList<FTObject> ftObjectsList) {
        Log.d(TAG, "onHttpQuerySuccess :: " + request + " :: " + responseCode);
        // The state transition runs before the listener is told, so the listener already sees the
        // new state. The context's boolean result is not checked here, so the report goes out
        // either way.
        ftObject.getContext().onHttpQuerySuccess(account, request, listener, ftObject);
        m_FTListener.onFTStateChanged(ftObject, request, message, responseCode, account, ftObjectsList);
    }

    public void onHttpQueryError(Account account, Request request, HttpConnListener listener, FTObject ftObject,
                                 int responseCode, String requestResponseData) {
        Log.d(TAG, "onHttpQueryError :: " + request + " :: " + responseCode);
        ftObject.getContext().onHttpQueryError(account, request, listener, ftObject);
        // Raw response data goes out through its own callback, and only when non-null. It is sent
        // before the failure report.
        if (requestResponseData != null) m_FTListener.onRequestResponseData(requestResponseData);
        // An HTTP error always reaches the listener as "fail", with the server's code and no
        // object list.
        m_FTListener.onFTStateChanged(ftObject, request, "fail", responseCode, account, null);
    }
}
