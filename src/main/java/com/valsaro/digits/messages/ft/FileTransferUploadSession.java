/*
 * Runs one HTTP upload and then hands the uploaded file on for delivery. initiateFileUpload or
 * resumeUploadContentFile start the upload through HTTPFTManager, with this object as the
 * HTTPFTUploadListener. Each upload callback handles only its own transaction id: it updates the
 * stored message status through ConversationsManager and forwards the event to the session
 * listener. On completion it keeps the FileDetail and, depending on onlyUpload, calls sendIcon to
 * broadcast a group icon update or sendFile to broadcast a file send request. Both hand-off
 * methods act only in FT_STATE_COMPLETE, which fileTransferCompleted sets just before calling
 * them.
 */
package com.valsaro.digits.messages.ft;

import android.text.TextUtils;

import com.valsaro.digits.R;
import com.valsaro.digits.domain.dataaccess.httpft.FileDetail;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTManager;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.FileType;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.im.ChatSession;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;

public class FileTransferUploadSession extends FileTransferSession implements HTTPFTUploadListener {

    private static final String TAG = "FileTransferUploadSession";

    /**
     * Null until fileTransferCompleted receives a non-null FileDetail; sendIcon reads it without a
     * null check, so it must run only after this is set.
     */
    private FileDetail mFileDetail = null;
    /**
     * Picks the path after upload: true sends the result as a group icon and reports failures
     * through fileTransferIconUploadFail; false sends it as a file and reports failures through
     * fileTransferFail.
     */
    private boolean onlyUpload = false;
    /**
     * Passed unchanged into the file send request; it is null unless setResourceUrl was called
     * first.
     */
    private String resourceUrl;

    public FileTransferUploadSession(String remoteUri, String sessionId,
                                     long threadId, String lineId, FileTransferType fileTransferType,
                                     String transactionId, boolean isOnlyUpload, boolean isGroup) {
        super(remoteUri, sessionId, threadId, lineId, fileTransferType, transactionId, isGroup);
        onlyUpload = isOnlyUpload;
    }

    /**
     * Acts only in FT_STATE_COMPLETE. It stores the uploaded file URI as the icon for this
     * transaction, then broadcasts the icon update request with the session and line ids.
     */
    public void sendIcon() {
        FileLogUtils.d(TAG, "sendIcon() File Transfer State is : " + getFileTransferStatus());
        if (getFileTransferStatus() == FileTransferStatus.FT_STATE_COMPLETE) {
            // Moving out of COMPLETE before the broadcast makes any second call do nothing, so the
            // icon request goes out once.
            setFileTransferStatus(FileTransferStatus.FT_STATE_SENDING_WRG);
            final ConversationsManager conversationsManager = new ConversationsManager(UCCMainApp.getInstance(), getLineId());
            conversationsManager.setOGCIconFileInfo(getTransactionId(), mFileDetail.getActualFileInfo().getFileURI());
            UCCMainApp.getInstance().sendBroadcast(UCCIMServiceIntent.IMIntent.
                    getMsgUpdateOpenGroupIconReqIntent(getTransactionId(), getSessionId(), mFileDetail.getActualFileInfo().getFileURI(), getLineId()));
        }
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Removes every ",selfLineId" from the list. For example, "a,b,c" with self "b" becomes "a,c".
     * An entry with no comma before it stays, so "b,a" with self "b" is unchanged. A null or empty
     * URI is returned as it is.
     */
    private String getRemoteUriWithRemoveSelfLineId(String remoteUri, String selfLineId) {
        if (!TextUtils.isEmpty(remoteUri)) {
            remoteUri = remoteUri.replace("," + selfLineId, "");
        }
        return remoteUri;
    }

    /**
     * Hands the finished upload to the chat session. This needs FT_STATE_COMPLETE, a registered
     * chat session, a non-empty session id and a FileDetail.
     */
    public void sendFile() {
        FileLogUtils.d(TAG, "sendFile() File Transfer State is : " + getFileTransferStatus());
        if (getFileTransferStatus() == FileTransferStatus.FT_STATE_COMPLETE) {
            FileLogUtils.i(TAG, "sendFile() Chat Session state is : " + getSessionState() + " session Id :" + getSessionId());
            final ConversationsManager conversationsManager = new ConversationsManager(UCCMainApp.getInstance(), getLineId());
            if (getSessionState() == ChatSession.ChatSessionState.SETUPCHAT_STATE_REGISTERED && !TextUtils.isEmpty(getSessionId()) && mFileDetail != null) {
                // With the service down, the message gets code 8, the same code the upload error
                // paths write. The listener and tablet refresh fire only when the message's thread
                // is on screen. The error badge and notification always fire. If the message row
                // is not found, there is no return here and the method goes on to the send below.
                if (!UCCSDKManagerImpl.isServiceActive()) {
                    FileLogUtils.d(TAG, " Upload is complete but service is not running to send file to WRG. Mark file as failed");
                    conversationsManager.updateMessageStatus(getTransactionId(), 8, 1, getLineId());
                    MessagesData messageData = conversationsManager.getMessagesDataByMessageId(getTransactionId(), 1, getLineId());
                    if (messageData != null) {
                        if (messageData.mThreadId == MessageRealTimeEventHandler.getCurrentShowingThreadId()) {
                            if (getFileTransferSessionListener() != null)
                                getFileTransferSessionListener().fileTransferFail(getTransactionId());
                            if (UCCMainApp.getInstance().getResources().getBoolean(R.bool.is_tablet)) {
                                UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(messageData.mThreadId));
                            }
                        }
                        conversationsManager.updateErrMsgsUnread(getThreadId(), messageData.mMessageTime);
                        NotificationMngr.getInstance().notifyErrMsg(getRemoteUri(), messageData.mThreadId, isGroup(), getLineId(), messageData.mMessageTime);
                        UCCMainApp.getInstance().sendBroadcast(UCCIMServiceIntent.IMIntent.getUpdateErrMsgBadgeReqIntent(messageData.mThreadId));
                        return;
                    }
                }

                // For a group the local line is removed from the recipient list, so the request
                // does not address the sender.
                String remoteUri = isGroup() ? getRemoteUriWithRemoveSelfLineId(getRemoteUri(), getLineId()) : getRemoteUri();
                // Status leaves COMPLETE before the broadcast, so a repeated sendFile call sends
                // nothing more.
                setFileTransferStatus(FileTransferStatus.FT_STATE_SENDING_WRG);
                conversationsManager.updateMessageStatus(getTransactionId(), 1, 1, getLineId());
                // Each thumbnail field is null when FileDetail has no thumbnail info, so files
                // without a preview still produce a request.
                UCCMainApp.getInstance().sendBroadcast(UCCIMServiceIntent.FTIntent.getFTSendReqIntent(remoteUri, getSessionId(), getTransactionId(), mFileDetail.getActualFileInfo().getFileName(), mFileDetail.getActualFileInfo().getFileURI(), mFileDetail.getActualFileInfo().getFileSize(),
                        mFileDetail.getActualFileInfo().getFileContentType(), mFileDetail.getActualFileInfo().getFileValidity(),
                        mFileDetail.getThumbFileInfo() != null ? mFileDetail.getThumbFileInfo().getFileName() : null, mFileDetail.getThumbFileInfo() != null ? mFileDetail.getThumbFileInfo().getFileURI() : null,
                        mFileDetail.getThumbFileInfo() != null ? mFileDetail.getThumbFileInfo().getFileSize() : null, mFileDetail.getThumbFileInfo() != null ? mFileDetail.getThumbFileInfo().getFileContentType() : null,
                        mFileDetail.getThumbFileInfo() != null ? mFileDetail.getThumbFileInfo().getFileValidity() : null,
                        getLineId(), isGroup(), resourceUrl));
            } else {
                // Status stays COMPLETE and nothing is broadcast, so a later sendFile call, once
                // the session is registered with an id, can still send the file.
                FileLogUtils.i(TAG, "sendFile() Chat Session is not establish or session id is empty ");
                conversationsManager.updateMessageStatus(getTransactionId(), 1, 1, getLineId());
            }
        } else {
            // A call before the upload has finished does nothing.
            FileLogUtils.i(TAG, "sendFile() File Transfer State is not FT_STATE_COMPLETE ");
        }
    }

    /**
     * Sets the transaction id first, because every upload callback compares incoming ids against
     * it and would throw NullPointerException if it were unset.
     */
    public void initiateFileUpload(String strTransactionId, String strFileName, String strFilePath, FileType fileType, int status) {
        setTransactionId(strTransactionId);
        FileLogUtils.d(TAG, "changing state to uploading: ==MessageData==: " + strTransactionId);
        // For an incoming status of 19 or 8 the listener gets status 34 here and again just below,
        // so it sees that update twice.
        if (getFileTransferSessionListener() != null && (status == 19 || status == 8)) {
            getFileTransferSessionListener().fileTransferStatusUpdate(strTransactionId, 34);
        }
        setFileTransferStatus(FileTransferSession.FileTransferStatus.FT_STATE_INITIATED);
        if (getFileTransferSessionListener() != null)
            getFileTransferSessionListener().fileTransferStatusUpdate(strTransactionId, 34);
        // The line id is passed in two argument positions, and this session is registered as the
        // upload listener, so the callbacks below come back here.
        HTTPFTManager.getInstance(UCCMainApp.getInstance()).sendFile(getRemoteUri(), getLineId()
                , getLineId(), strTransactionId, strFileName, strFilePath, fileType, this);
    }

    /**
     * Resumes under the current transaction id and leaves the transfer status unchanged; the
     * upload callbacks then move it on as for a new upload.
     */
    public void resumeUploadContentFile(String strFileNameWithPath, String contentType, FileType fileType) {
        HTTPFTManager.getInstance(UCCMainApp.getInstance()).resumeUploadContentFile(getRemoteUri(), getLineId(), getLineId(), getTransactionId(), strFileNameWithPath, contentType, fileType, this);
    }

    @Override
    public void showNotification() {
    }

    //Notifications from HTTP FT

    @Override
    public void fileTranferStartFail(String strTransactionId, String errorStatus) {
        // Ignores reports for other transaction ids. For this one it marks the session and the
        // stored message failed before telling the listener.
        FileLogUtils.e(TAG, "fileTranferStartFail strTransactionId:" + strTransactionId + " errorStatus:" + errorStatus);
        if (getTransactionId().equals(strTransactionId)) {
            setFileTransferStatus(FileTransferStatus.FT_STATE_FAILED);
            new ConversationsManager(UCCMainApp.getInstance(), getLineId()).updateMessageStatus(strTransactionId, 8, 1, getLineId());
            // With no listener the failure is only recorded. The else belongs to the inner
            // onlyUpload test, so exactly one failure callback fires.
            if (getFileTransferSessionListener() != null)
                if (onlyUpload)
                    getFileTransferSessionListener().fileTransferIconUploadFail(strTransactionId);
                else
                    getFileTransferSessionListener().fileTransferFail(strTransactionId);
        }
    }

    @Override
    public void fileTransferStart(String strTransactionId) {
        FileLogUtils.i(TAG, "fileTransferStart strTransactionId:" + strTransactionId);
        // This store update runs before the id check, so it applies to whatever transaction id the
        // upload layer reports, not only to this session's.
        new ConversationsManager(UCCMainApp.getInstance(), getLineId()).updateMessageStatus(strTransactionId, 34, 1, getLineId());
        if (getTransactionId().equals(strTransactionId)) {
            setFileTransferStatus(FileTransferStatus.FT_STATE_INPROGRESS);
            if (getFileTransferSessionListener() != null)
                getFileTransferSessionListener().fileTransferStart(strTransactionId);
        }
    }

    @Override
    public void fileTransferInProgress(String strTransactionId, String lineId, int progress, String actualSize, String uploadedSize) {
        FileLogUtils.d(TAG, "fileTransferInProgress strTransactionId:" + strTransactionId + " actualSize:" + actualSize + " uploadedSize:" + uploadedSize);
        // Progress is only forwarded; it changes neither the session status nor the stored
        // message.
        if (getTransactionId().equals(strTransactionId))
            if (getFileTransferSessionListener() != null)
                getFileTransferSessionListener().fileTransferInProgress(strTransactionId, lineId, progress, actualSize, uploadedSize);
    }

    @Override
    public void fileTransferCompleted(String remoteUri, String lineId, String strTransactionId, FileDetail fileDetail, String imdnTobeSent) {

        FileLogUtils.i(TAG, "fileTransferCompleted remoteUri:" + remoteUri + " lineId:" + lineId + " strTransactionId:" + strTransactionId + " fileDetail :" + (fileDetail != null ? fileDetail.toString() : null));
        if (getTransactionId().equals(strTransactionId)) {
            FileLogUtils.d(TAG, "fileTransferCompleted: session:q " + getSessionId() + " state : " + getFileTransferStatus().name() + "\n transactionId: " + strTransactionId);
            // A session already in CANCEL reports the cancel and stops, with no status change and
            // no hand-off, even though the upload finished.
            if (getFileTransferStatus() == FileTransferStatus.FT_STATE_CANCEL) {
                if (getFileTransferSessionListener() != null)
                    getFileTransferSessionListener().fileTransferCancelByUser(strTransactionId);
            } else {
                setFileTransferStatus(FileTransferStatus.FT_STATE_COMPLETE);
                FileLogUtils.d(TAG, "fileTransferCompleted: session:q " + getSessionId() + " state : " + getFileTransferStatus().name());
                // The stored status is written as 35 and the listener is told the upload is done
                // before the hand-off, which may then overwrite the stored status with 1 or 8.
                new ConversationsManager(UCCMainApp.getInstance(), getLineId()).updateMessageStatus(strTransactionId, 35, 1, getLineId());
                if (getFileTransferSessionListener() != null)
                    getFileTransferSessionListener().fileUploadComplete(strTransactionId);
                // With no FileDetail there is nothing to send, so a failure callback fires. The
                // session status stays COMPLETE and the stored status stays 35.
                if (fileDetail != null) {

                    if (onlyUpload) {
                        mFileDetail = fileDetail;
                        sendIcon();
                    } else {
                        mFileDetail = fileDetail;
                        sendFile();
                    }
                } else {
                    if (getFileTransferSessionListener() != null)
                        if (onlyUpload)
                            getFileTransferSessionListener().fileTransferIconUploadFail(strTransactionId);
                        else
                            getFileTransferSessionListener().fileTransferFail(strTransactionId);
                }
            }
        }
    }


    @Override
    public void fileTransferError(String strTransactionId, String errorCodeHttp) {
        FileLogUtils.e(TAG, "fileTransferError strTransactionId:" + strTransactionId + " errorCodeHttp:" + errorCodeHttp);
        // Works like fileTranferStartFail, except that a session in CANCEL reports the cancel and
        // marks nothing failed.
        if (getTransactionId().equals(strTransactionId)) {
            if (getFileTransferStatus() == FileTransferStatus.FT_STATE_CANCEL) {
                if (getFileTransferSessionListener() != null) {
                    getFileTransferSessionListener().fileTransferCancelByUser(strTransactionId);
                }
            } else {
                setFileTransferStatus(FileTransferStatus.FT_STATE_FAILED);
                new ConversationsManager(UCCMainApp.getInstance(), getLineId()).updateMessageStatus(strTransactionId, 8, 1, getLineId());
                if (getFileTransferSessionListener() != null) {
                    if (onlyUpload) {
                        getFileTransferSessionListener().fileTransferIconUploadFail(strTransactionId);
                    } else {
                        getFileTransferSessionListener().fileTransferFail(strTransactionId);
                    }
                }
            }
        }
    }
}
