/*
 * Handles the send-result callbacks for outgoing file transfers of one chat session, using the
 * mChatSession, mContext and mMessagesRepoInterface state inherited from MessageHandler.
 * handleSendFtNotification first drops the pending FileTransferSession from the session's map. It
 * then stops early if checkPNSAlreadyReceived reports the message as handled, and on a failure
 * status it defers to handleFTFailed, which either recovers or returns false. Only the final path
 * returns false, right after the status is written through updateMessageSentStatus.
 */
package com.valsaro.digits.messages.ft;

import android.content.Context;

import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.im.ChatSession;
import com.valsaro.digits.messages.im.MessageHandler;
import com.valsaro.digits.messages.util.ConversationMsgStatus;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;

public class FileHandler extends MessageHandler
{

    public static final String TAG = "FileHandler";

    public FileHandler(Context context, ChatSession chatSession)
    {
        super(context, chatSession);
    }

    /**
     * Callback to receive send file notification
     */
    public boolean handleSendFtNotification(String sessionId, String sendStatus, String FTIdentity, String imdnMessageID, int responceCode)
    {
        FileLogUtils.i(TAG, "handleSendFtNotification: " + "sessionId:" + sessionId + ", " + "sendStatus:" + sendStatus + ", " + "ftid: " + FTIdentity + ", " + "imdnMessageId: " + imdnMessageID + " \n" + mChatSession.mFileTransferSessionInfo);
        // The map is keyed by getFileTransferMapKey(FTIdentity), not by the raw id; an unknown or
        // already removed transfer simply skips to the checks below.
        FileTransferSession ftSession = mChatSession.mFileTransferSessionInfo.get(mChatSession.getFileTransferMapKey(FTIdentity));
        if (ftSession != null)
        {
            // A failed send is marked on the session here, as handleFTFailed runs after removal.
            if (UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL.equals(sendStatus) && !(mChatSession.isGroup() && responceCode == 404))
            {
                ftSession.setFileTransferStatus(FileTransferSession.FileTransferStatus.FT_STATE_SENDING_WRG_FAILED);
            }
            FileLogUtils.d(TAG, "Remove from file map once WRG sending is success/failure");
            // Removal happens on success and failure alike, so each transfer entry is consumed by
            // its first send notification.
            mChatSession.mFileTransferSessionInfo.remove(mChatSession.getFileTransferMapKey(FTIdentity));
        }

        // When this transfer was already handled, the list is refreshed and nothing else is
        // written, so a failure is not retried either.
        if (checkPNSAlreadyReceived(FTIdentity, imdnMessageID, sendStatus))
        {
            mChatSession.notifyMessageRemoved();
            return true;
        }

        // A failure that handleFTFailed cannot recover from falls through, so the failure status
        // itself reaches updateMessageSentStatus.
        if ((UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL.equals(sendStatus) && handleFTFailed(sendStatus, FTIdentity, responceCode)))
        {
            return true;
        }

        // Without capability checks a 201 response counts as sent
        String imdnMsgId = sendStatus;
        if (!mChatSession.needCapability() && sendStatus.equals(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_201))
        {
            imdnMsgId = UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENT;
        }
        String messageId = FTIdentity;
        if (imdnMessageID != null)
        {
            // The IMDN id, when supplied, replaces the transfer id as the message id; the transfer
            // id is still passed first.
            messageId = imdnMessageID;
        }
        updateMessageSentStatus(FTIdentity, imdnMsgId, messageId, mChatSession.getLineInfo());
        return false;
    }

    public boolean handleFTFailed(String sendStatus, String FTIdentity, int responceCode)
    {
        FileLogUtils.i(TAG, "handleFTFailed " + sendStatus + " ftid: " + FTIdentity + " " + "resCode:" + responceCode);
        // In a group chat a 404 is not retried: an open chat gets the failure written and its
        // setup state reset to initial, while a closed chat is set up again.
        if (mChatSession.isGroup() && responceCode == 404)
        {
            if (!mChatSession.isClosed())
            {
                ConversationsManager conversationsManager = new ConversationsManager(mContext, mChatSession.getLineInfo());
                conversationsManager.updateMessageStatus(FTIdentity, ConversationMsgStatus.toInteger(ConversationMsgStatus.get(sendStatus)), 1, mChatSession.getLineInfo());
                mChatSession.setSetUpStatus(ChatSession.ChatSessionState.SETUPCHAT_STATE_INITIAL);
            }
            else
            {
                mChatSession.setupChatSession();
            }
            return true;
        }

        FileTransferSession session = mChatSession.mFileTransferSessionInfo.get(mChatSession.getFileTransferMapKey(FTIdentity));
        if (session != null)
        {
            FileLogUtils.d(TAG, "handleFTFailed: " + session.getFileTransferStatus());
            session.setFileTransferStatus(FileTransferSession.FileTransferStatus.FT_STATE_SENDING_WRG_FAILED);
        }
        // A resend is tried only while outgoing services are registered and the network is up, or
        // for an emergency thread regardless of either.
        if ((RegManager.isMOServicesAvailable() && ConnectivityUtils.isInternetConnectivityAvailable()) || mChatSession.isEmergencyMsgThread())
        {
            MessagesData data = mMessagesRepoInterface.getMessageDataByMessageId(FTIdentity, 1);
            if (data != null)
            {
                int retryCount = data.mRetryCount;
                // Stored counts 0 and 1 both allow a resend (saved as 1 and 2), so from 0 a
                // message is resent at most twice; a 201 response is never resent.
                if (retryCount <= 1 && responceCode != 201)
                {
                    retryCount++;
                    mMessagesRepoInterface.updateRetryCount(data.id, retryCount);
                    FileLogUtils.d(TAG, "handleFTFailed Send file failed. Retry send file. " + retryCount);
                    mChatSession.sendFile(data.mMessageId, data.mFileName, data.mFileSize, data.mFileThumbUrl, data.mFileUrl, true, data.mMessageStatus, true);
                    return true;
                }
            }
        }
        else
        {
            FileLogUtils.i(TAG, "handleFTFailed SDK is not registered.Internet available ? " + ConnectivityUtils.isInternetConnectivityAvailable());
        }
        return false;
    }


}
