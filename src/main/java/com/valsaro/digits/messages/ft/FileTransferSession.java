/*
 * Holds the shared state of one file transfer: remote URI, chat session id, line id, transaction
 * id, thread id, direction, group flag, current transfer status, chat session state and the
 * listener that gets progress callbacks. Subclasses read and change this state through the
 * accessors and must implement showNotification. Status starts at FT_STATE_INITIAL and is changed
 * only through setFileTransferStatus, which logs each change with the session id. Thread id and
 * group flag are fixed at construction, since they have no setters.
 */
package com.valsaro.digits.messages.ft;

import android.util.Log;

import com.valsaro.digits.messages.im.ChatSession;
import com.valsaro.digits.util.FileLogUtils;

public abstract class FileTransferSession {

    private static final String TAG = "FileTransferSession";

    /**
     * In the upload subclass a transfer moves INITIATED, then INPROGRESS, then COMPLETE, then
     * SENDING_WRG, or to FAILED on error; CANCEL is only read there, to tell a user cancel apart
     * from a failure.
     */
    public enum FileTransferStatus {
        FT_STATE_INITIAL,
        FT_STATE_INITIATED,
        FT_STATE_INPROGRESS,
        FT_STATE_PAUSED,
        FT_STATE_COMPLETE,
        FT_STATE_SENDING_WRG,
        FT_STATE_SENDING_COMPLETE,
        FT_STATE_CANCEL,
        FT_STATE_FAILED,
        FT_STATE_PENDING,
        FT_STATE_SENDING_WRG_FAILED
    }

    public enum FileTransferType {
        MO,
        MT
    }

    private FileTransferSessionListener mFTSessionListener;
    private String mRemoteUri;
    private String mSessionId;
    /**
     * The constructor always overwrites this default with its fileTransferType argument.
     */
    private FileTransferType mFileTransferType = FileTransferType.MO;
    private String mLineId;
    private String mTransactionId;
    private FileTransferStatus mFileTransferStatus = FileTransferStatus.FT_STATE_INITIAL;
    /**
     * Stays null until setSessionState or setChatSessionInfo is called; the upload subclass sends
     * a finished file only when this is SETUPCHAT_STATE_REGISTERED.
     */
    private ChatSession.ChatSessionState mSessionState;
    /**
     * Final, so a session stays bound to the one conversation thread it was created for.
     */
    private final long mThreadId;
    private boolean mIsGroup = false;

    public FileTransferSession(String remoteUri,
                               String sessionId,
                               long threadId,
                               String lineId,
                               FileTransferType fileTransferType,
                               String transactionId,
                               boolean isGroup) {
        mRemoteUri = remoteUri;
        mSessionId = sessionId;
        mLineId = lineId;
        mThreadId = threadId;
        mFileTransferType = fileTransferType;
        mTransactionId = transactionId;
        mIsGroup = isGroup;
    }

    public abstract void showNotification();

    public FileTransferSessionListener getFileTransferSessionListener() {
        return mFTSessionListener;
    }

    public void setFileTransferSessionListener(FileTransferSessionListener mFTSessionListener) {
        this.mFTSessionListener = mFTSessionListener;
    }

    public String getRemoteUri() {
        return mRemoteUri;
    }

    public void setRemoteUri(String mRemoteUri) {
        this.mRemoteUri = mRemoteUri;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String mTransactionId) {
        this.mTransactionId = mTransactionId;
    }

    public String getLineId() {
        return mLineId;
    }

    public void setLineId(String mLineId) {
        this.mLineId = mLineId;
    }

    public FileTransferSession.FileTransferStatus getFileTransferStatus() {
        return mFileTransferStatus;
    }

    public void setFileTransferStatus(FileTransferSession.FileTransferStatus fileTransferStatus) {
        // Calling name() on the argument means a null status throws NullPointerException before
        // the field is changed.
        Log.d(TAG, "session : " + getSessionId() + " setFileTransferStatus: " + fileTransferStatus.name());
        mFileTransferStatus = fileTransferStatus;
    }

    public FileTransferType getFileTransferType() {
        return mFileTransferType;
    }

    public void setFileTransferType(FileTransferType mFileTransferType) {
        this.mFileTransferType = mFileTransferType;
    }

    public ChatSession.ChatSessionState getSessionState() {
        return mSessionState;
    }

    public void setSessionState(ChatSession.ChatSessionState mSessionState) {
        this.mSessionState = mSessionState;
    }

    /**
     * Updates state and session id together, so a reader never sees a registered state paired with
     * the old session id through this path.
     */
    public void setChatSessionInfo(ChatSession.ChatSessionState sessionState, String sessionId) {
        FileLogUtils.d(TAG, " sessionstate : " + sessionState + " sessionId " + sessionId);
        mSessionState = sessionState;
        mSessionId = sessionId;
    }

    public boolean isGroup() {
        return mIsGroup;
    }

    public long getThreadId() {
        return mThreadId;
    }

}
