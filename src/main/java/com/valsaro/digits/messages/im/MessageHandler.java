/*
 * Turns send notifications for outgoing chat messages into message-store and conversation status
 * updates for one chat session. handleSendChatNotification is the entry point. Failures branch
 * into a resend, a group session reset or emergency handling. A 201 notification whose IMDN id is
 * already stored is treated as a duplicate and its record is removed. Other statuses are mapped
 * and written through updateMessageSentStatus, which will not move a stored status backwards. The
 * repository, conversations manager and session are shared with subclasses through protected
 * fields.
 */
package com.valsaro.digits.messages.im;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.util.ConversationMsgStatus;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;

public class MessageHandler {
    private static final String TAG = "MessageHandler";
    protected Context mContext;
    protected ChatSession mChatSession;
    protected ConversationsManager mConversationsManager;
    protected MessagesRepositoryInterface mMessagesRepoInterface;

    /**
     * Both helpers are built here from the session's line, so the session must already carry its
     * line info when the handler is constructed.
     */
    public MessageHandler(Context mContext, ChatSession mChatSession) {
        this.mContext = mContext;
        this.mChatSession = mChatSession;
        this.mMessagesRepoInterface = new MessagesRepositoryInterface(mContext);
        this.mConversationsManager = new ConversationsManager(mContext, mChatSession.getLineInfo());
    }

    /**
     * Handle MSG_SEND_IMNOT_IND from SDK.
     * Should do following
     * 1. Handle check if msg is received multiple time
     * 2. Update the db as per msg status.
     * 3. Retry msg if required.
     */
    public boolean handleSendChatNotification(String chatSessionId, String msgStatus, String imNotMessageId,
                                              String fromIdUri, String dbMessageId, int code) {
        FileLogUtils.i(TAG, " handleSendChatNotification " + chatSessionId + " status " + msgStatus
                + " messageId : " + imNotMessageId + " remoteUri "
                + fromIdUri + " imdnId : " + dbMessageId + " resCode " + code);
        // A failure goes straight to the failure path, before the duplicate check and the
        // error-code reset below, and its boolean becomes the result.
        if (msgStatus.equals(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL)) {
            return handleSendChatFailed(imNotMessageId, msgStatus, code, dbMessageId);
        }

        // A duplicate 201 for an already stored message ends here with true, after the UI is told
        // that a message was removed.
        if (checkPNSAlreadyReceived(imNotMessageId, dbMessageId, msgStatus)) {
            mChatSession.notifyMessageRemoved();
            return true;
        }

        // A delivered non-failure status clears any earlier error code and retry counter on the
        // stored record, so a later failure starts counting resends again from zero.
        MessagesData data = mMessagesRepoInterface.getDBMessage(imNotMessageId,
                2, mChatSession.getLineInfo());
        if (data != null) {
            mMessagesRepoInterface.updateMessageErrorCode(data.id, 0);
            mMessagesRepoInterface.updateRetryCount(data.id, 0);
        }

        // In a group, a read report comes from one participant, so it goes through per-recipient
        // counting instead of a direct status update.
        if (mChatSession.isGroup() && msgStatus.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_READ)) {
            updateIndividualDisplayReports(imNotMessageId, dbMessageId, fromIdUri);
        } else {
            // When the session does not need capability, a 201 notification is recorded as sent.
            // Without this rewrite, the mapping below would turn 201 into OK.
            if (!mChatSession.needCapability() && msgStatus.equals(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_201)) {
                msgStatus = UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENT;
            }
            updateMessageSentStatus(imNotMessageId, msgStatus, dbMessageId, mChatSession.getLineInfo());
        }
        return false;
    }

    /**
     * Returns true only when a resend or a new session setup was started; every other failure path
     * returns false.
     */
    private boolean handleSendChatFailed(String imNotMessageId, String msgStatus, int code, String dbMessageId) {
        FileLogUtils.i(TAG, "handleSendChatFail " + imNotMessageId + " " + code + " " + dbMessageId);
        if (mChatSession.isEmergencyMsgThread()) {
            handleEmergencyChatSendFailed(code, imNotMessageId);
        } else {
            // A 404 in a group session is not retried per message; the group session is reset or
            // set up again instead.
            if (mChatSession.isGroup() && code == 404) {
                return handleGroupChatSessionFailure(imNotMessageId, msgStatus);
            } else {
                // First, check if the retry is applicable for this message or not.
                MessagesData data = mMessagesRepoInterface.getMessageDataByMessageId(
                        imNotMessageId, 1);
                if (data != null) {
                    // Resends while the stored counter is 0 or 1. For example, counter 0 becomes 1
                    // and the message is resent, 1 becomes 2 and it is resent again, and at 2 the
                    // failure is recorded. A 201 code never triggers a resend.
                    if (data.mRetryCount <= 1 && code != 201) {
                        mMessagesRepoInterface.updateRetryCount(data.id, data.mRetryCount + 1);
                        FileLogUtils.d(TAG, " Send chat failed. Retry send chat. count : " + (data.mRetryCount + 1)
                                + " \n data : " + data);
                        // The stored body has each pair of backslashes collapsed to one before it
                        // is sent again; a null body is passed on as null.
                        mChatSession.handleSendMessage(data.mMessageBody == null ? null : data.mMessageBody.replace("\\\\", "\\"),
                                data.mMessageId, data.mFileUrl, false);
                        return true;
                    }
                    if (code == 403) {
                        // Mark the 403 failure with error code 2
                        mMessagesRepoInterface.updateMessageErrorCode(data.id, 2);
                    }
                    // The notification id is passed as both ids, so the stored-status check inside
                    // looks up the record by that id.
                    updateMessageSentStatus(imNotMessageId, msgStatus, imNotMessageId, mChatSession.getLineInfo());
                } else {
                    // IMDN id might be wrong or we don't have a record for this message, needs to find out
                    if (!TextUtils.isEmpty(dbMessageId)) {
                        MessagesData dataFromImdnId = mMessagesRepoInterface.getMessageDataByMessageId(
                                dbMessageId, 1);
                        if (dataFromImdnId != null) {
                            updateMessageSentStatus(dbMessageId, msgStatus, dbMessageId, mChatSession.getLineInfo());
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean handleGroupChatSessionFailure(String imNotMessageId, String msgStatus) {
        FileLogUtils.i(TAG, "handleGroupChatSessionFailure " + imNotMessageId + " " + msgStatus);

        // An open session keeps its state but has the message marked with the incoming status, and
        // its setup state is reset so the next send starts a new setup. A closed session is set up
        // again right away.
        if (!mChatSession.isClosed()) {
            // Blindly set the message status to failed
            mConversationsManager.updateMessageStatus(
                    imNotMessageId,
                    ConversationMsgStatus.toInteger(ConversationMsgStatus.get(msgStatus)),
                    1,
                    mChatSession.getLineInfo());

            // reset the setup status, to enable the next interaction to start the session
            mChatSession.setSetUpStatus(ChatSession.ChatSessionState.SETUPCHAT_STATE_INITIAL);
            return false;
        } else {
            /*
             *  Session is closed, set it up again
             */
            mChatSession.setupChatSession();
            return true;
        }
    }

    private void handleEmergencyChatSendFailed(int resCode, String imNotMessageId) {
        // The range string only acts as a flag. For example, 404 gives "4XX" and the bounce text
        // is shown, while 200 or 600 gives an empty string and no bounce text is shown.
        String errorText = "";
        if (resCode >= 300 && resCode <= 399) {
            errorText = "3XX";
        } else if (resCode >= 400 && resCode <= 499) {
            errorText = "4XX";
        } else if (resCode >= 500 && resCode <= 599) {
            errorText = "5XX";
        }

        if (!TextUtils.isEmpty(errorText)) {
            mChatSession.updateEmergencyBounceText(mChatSession.getRemoteUri(), mChatSession.getLineInfo());
        }

        // Update the message status to sent to refresh the UI
        mConversationsManager.updateMessageStatus(imNotMessageId,
                ConversationMsgStatus.toInteger(ConversationMsgStatus.get(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENT)),
                1, mChatSession.getLineInfo());
    }

    /**
     * Reports a duplicate only when all three conditions hold: the IMDN id is non-empty, a record
     * exists under that id, and the status is 201. The record found by the notification id is then
     * deleted.
     */
    public boolean checkPNSAlreadyReceived(String imNotMessageId, String dbMessageId, String msgStatus) {
        if (!TextUtils.isEmpty(dbMessageId) &&
                mMessagesRepoInterface.getMessageDataByMessageId(dbMessageId, 1) != null &&
                TextUtils.equals(msgStatus, UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_201)) {
            FileLogUtils.i(TAG, "checkPNSAlreadyReceived::This imdn id is for outgoing msg is already in confirm state so ignore this msg");
            MessagesData removeData = mMessagesRepoInterface.getMessageDataByMessageId(
                    imNotMessageId);
            if (removeData != null) {
                mMessagesRepoInterface.removeMessagesData(removeData.id, true);
                FileLogUtils.d(TAG, "checkPNSAlreadyReceived PNS already received for this message. So, delete this one.");
            }
            return true;
        }
        return false;
    }

    /**
     * Equivalent to "a different thread is showing, or the app is in the background". The second
     * clause only matters when the thread is the one showing.
     */
    private boolean needErrorNotification(long threadId) {
        return ((threadId != MessageRealTimeEventHandler.getCurrentShowingThreadId()) ||
                (threadId == MessageRealTimeEventHandler.getCurrentShowingThreadId() &&
                        UCCMainApp.getInstance().isAppInBackground()));
    }

    /**
     * Only failures raise a notification. The message time stays 0 when the IMDN id is empty or
     * has no record.
     */
    public void showErrorNotificationIfReqd(String sendChatStatus, String dbMessageId, long threadId) {
        long msgTime = 0;
        if (sendChatStatus.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL)) {
            MessagesData dbMessageData = null;
            if (!TextUtils.isEmpty(dbMessageId)) {
                dbMessageData = mMessagesRepoInterface.getMessageDataByMessageId(
                        dbMessageId, 1);
            }
            if (dbMessageData != null)
                msgTime = dbMessageData.mMessageTime;
            showErrorNotification(threadId, msgTime);
        }
    }

    /**
     * When the thread is on screen and the app is in the foreground, no notification is raised.
     * Only tablets get the error badge in the thread list instead.
     */
    public void showErrorNotification(long threadId, long msgTime) {
        if (needErrorNotification(threadId)) {
            mChatSession.notifyErrorMessage(msgTime);
        } else {
            // We need to set the error badge if it is the current visible thread in thread recyclerview
            if (mChatSession.isTablet) {
                mChatSession.updateErrMsgBadge(threadId, msgTime);
            }
        }
    }

    /**
     * Update the conversation msg status.
     */
    public void updateMessageSentStatus(String imNotMessageId, String msgStatus, String dbMessageId, String lineInfo) {
        String sendStatus = null;
        // Maps SDK statuses to stored statuses: OK becomes SENT, 201 becomes OK, and any
        // unrecognised value becomes SENT. FAIL, DELIVERED and READ are kept as they are.
        if (UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK.equals(msgStatus)) {
            sendStatus = UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENT;
        } else if (UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL.equals(msgStatus)) {
            sendStatus = UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL;
        } else if (UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_DELIVERED.equals(msgStatus)) {
            sendStatus = UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_DELIVERED;
        } else if (UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_READ.equals(msgStatus)) {
            sendStatus = UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_READ;
        } else if (UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_201.equals(msgStatus)) {
            sendStatus = UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK;
        } else {
            sendStatus = UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENT;
        }

        MessagesData dbMessageData = mMessagesRepoInterface.getMessageDataByMessageId(
                dbMessageId, 1);
        if (dbMessageData != null) {
            int statusCode = ConversationMsgStatus.toInteger(ConversationMsgStatus.get(sendStatus));
            // A larger stored integer is treated as further along, so a late lower status, such as
            // SENT arriving after READ, is dropped.
            if (dbMessageData.mMessageStatus > statusCode) {
                FileLogUtils.d(TAG, " Message status in db is already updated to " + dbMessageData.mMessageStatus
                        + ". Ignore this status " + sendStatus + 
                        ".Status: " + statusCode);
                return;
            } else if (sendStatus.equals(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL) &&
                    (dbMessageData.mMessageStatus == 2 || dbMessageData.mMessageStatus == 3 || dbMessageData.mMessageStatus == 4)) {
                FileLogUtils.d(TAG, " Message status in db is already updated to " + dbMessageData.mMessageStatus
                        + ". Ignore this status " + sendStatus + ".Status: " + statusCode);
                return;
            }
        }

        // When the IMDN id has no stored record, the update still goes through, without the
        // ordering checks.
        mConversationsManager.updateMessageStatus(imNotMessageId,
                sendStatus,
                dbMessageId,
                1,
                lineInfo);
    }

    /**
     * Marks a group message as read once all recipients have reported display, otherwise as delivered.
     *
     * @param imNotMessageId Indicates the MessageID associated with IMDN
     * @param dbMessageId    Indicates the MessageID associated with current message
     * @param fromIdUri      Indicates the participant who reported display
     */
    private void updateIndividualDisplayReports(String imNotMessageId, String dbMessageId, String fromIdUri) {
        // Make sure that you always use messageId from MessageDB. If empty replace it with sipId
        if ((dbMessageId != null) && !dbMessageId.isEmpty()) {
            // From here on the IMDN id is used, so the stored message and the counting below refer
            // to the same id.
            mConversationsManager.updateMessageIdWithImdnId(imNotMessageId, dbMessageId);
            imNotMessageId = dbMessageId;
        }

        // Update only if all recipient reported read
        MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(mContext);
        // A null list means the reports could not be read, and the status is left untouched.
        ArrayList<String> recipients = messagesRepositoryInterface.getDisplayReportedRecipients(
                messagesRepositoryInterface.getDBMessageId(imNotMessageId), mChatSession.getThreadId());
        if (null == recipients) {
            return;
        }

        // Add the current one as well, since it will take another while to be reflected in the db
        if (!recipients.contains(fromIdUri)) {
            recipients.add(fromIdUri);
        }

        String remoteUri = mChatSession.getRemoteUri();
        // Defaults to delivered. It becomes read only when the reporter count equals the
        // participant count taken from the remote URI. For example, 2 stored reporters plus the
        // current one against 3 participants gives read, while 2 of 3 stays delivered.
        int conversatonMessageStatus = ConversationMsgStatus.toInteger(ConversationMsgStatus.get(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_DELIVERED));
        if (!TextUtils.isEmpty(remoteUri)) {
            ArrayList<String> list = Utils.getParticipantList(remoteUri);
            // Check if all recipients have reported display
            if (recipients.contains(fromIdUri) && (recipients.size() == list.size())) {
                conversatonMessageStatus = ConversationMsgStatus.toInteger(ConversationMsgStatus.get(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_READ));
            }
        }

        mConversationsManager.updateMessageStatus(imNotMessageId,
                conversatonMessageStatus,
                1,
                mChatSession.getLineInfo());
    }


}
