package com.norlerel.digits.messagingsdk.messageManager

import android.text.TextUtils
import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionAvailable
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgFSM.MsgFSM
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.Utils

/**
 * Message manager is the key class for messaging operations. It mainly contains public APIs used by clients,
 * for example sending a message.
 */
object MessageManager : DaasMessagingResult {

    /**
     * This must be assigned before sendIsComposing or sendMessageStatus runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var msgFSM: MsgFSM
    internal val TAG = MessageManager::class.java.simpleName
    /**
     * This must be assigned before sendMessageStatus reaches the chunking step.
     */
    lateinit var deviceConfigRepository: DeviceConfigRepository

    /**
     * This is read fresh from MsgHelper on every access and is never cached.
     */
    val isSessionRecoveryInProgress: Boolean
        get() {
            MsgSdkLog.d(TAG, "isSessionRecoveryInProgress ")
            val isSessionRecoveryInProgress =
                MsgHelper.isSessionRecoveryOngoing()
            if (isSessionRecoveryInProgress) {
                MsgSdkLog.d(TAG, "session recovery is in progress")
            }
            return isSessionRecoveryInProgress
        }

    val isRefreshTokenInProgress: Boolean
        get() {
            MsgSdkLog.d(TAG, "isRefreshTokenInProgress ")
            val isRefreshTokenOngoing =
                MsgHelper.isRefreshTokenOngoing()
            if (isRefreshTokenOngoing) {
                MsgSdkLog.d(TAG, "refresh token is in progress")
            }
            return isRefreshTokenOngoing
        }


    fun isInternetAndRegAvailable(lineId: String?): Boolean {
        // A null lineId skips the per-line registration check. Phone connectivity is always
        // required.
        return (lineId == null || CoreModule.getCoreMessagingLib()!!.getLineStatus(lineId))
                && AbstractApplicationStatus.isPhoneConnectivityAvailable()
    }
    // Get or Create Conversation
    /**
     * Get or create a conversation with given list of recipients.
     * @param originatorLine    Originator line.
     * @param recipients   List of recipients of the conversation.
     * @param dateTime Timestamp when this create conversation was performed.
     * @return  Conversation object. If Conversation is not present then we create a new conversation.
     */
    suspend fun getOrCreateConversation(
        originatorLine: String,
        recipients: ArrayList<String>,
        dateTime: Long
    ): Conversation {
        val conversation = ConversationHelper.getOrCreateConversation(
            0, recipients, originatorLine, dateTime,
            MsgUtils.getConversationType(
                recipients
            )
        )
        return conversation
    }

    // Send isComposing
    suspend fun sendIsComposing(threadId: Int, state: Boolean) {
        MsgSdkLog.d(TAG, "sendIsComposing(), threadId : $threadId, state : $state")
        val conversation = ConversationHelper.getConversation(threadId)
        if ((conversation.convStateContext.mStateContext is Active)
            && !conversation.isEmergencyThread && !conversation.isOneToOneEmailThread && !conversation.isClosedGCWithEmail
            && (!state || System.currentTimeMillis() - conversation.isComposingLastSentTime() > 5000)
        ) {
            // the conversation is in active state and is not EM thread and also received event with
            // state= false or was sending the last event with state=true more than 5 seconds ago (state=true)
        }  else {
            MsgSdkLog.d(
                TAG, " ignoring sendIsComposing() event for threadId : $threadId, state : $state" +
                        " because ConvState : ${conversation.convStateContext.mStateContext}" +
                        " or conversation.isComposingLastSentTime :${conversation.isComposingLastSentTime()}" +
                        " is not older than 5000 milliseconds "
            )
            return
        }

        // state is true when we start typing, False when we stop typing. We send out is-composing-true
        // only once on startTyping and consequently to send out is-composing-false. In between start and
        // stop typing nothing gets sent.
        conversation.setComposingLastSentTime(if (state) System.currentTimeMillis() else 0)
        msgFSM.sendIsComposing(conversation, state)
    }

    // Send message read status
    /**
     * Send read/delivered status notification for the provided message ID list
     * @param threadId Thread ID of the conversation
     * @param messageIdList  List of Message IDs to be updated
     * @param status Notification type i.e. DISPLAY/DELIVERED
     */
    suspend fun sendMessageStatus(threadId: Int, messageIdList: List<Int>, status: String) {
        MsgSdkLog.i(TAG, "sendMessageStatus(), threadId : $threadId, messageIdList: $messageIdList, status : $status")
        val conversation =
            ConversationHelper.getConversation(threadId)
        var displayedDeliveredStatus: Int
        if (status.equals(
                MessageSendNotificationStatus.DELIVERED,
                ignoreCase = true
            )
        ) {
            displayedDeliveredStatus = 5
        } else {
            // Any status other than DELIVERED, compared ignoring case, maps to 6.
            displayedDeliveredStatus = 6
        }
        // The local status is written before the network gate below, so the database is updated
        // even when nothing is sent.
        val updateCount = MessageHelper.updateBulkMessageStatus(messageIdList, displayedDeliveredStatus, 2)
        MsgSdkLog.d(TAG, "sendMessageStatus(), calling updateBulkMessageStatus(), updatedCount: $updateCount")
        if (conversation.isEmergencyThread || !isInternetAndRegAvailable(conversation.lineId)
            || isRefreshTokenInProgress || isSessionRecoveryInProgress
        ) {
            MsgSdkLog.d(
                TAG,
                "sendMessageStatus(), " +
                        "ignoring to send status to network due to the internet or reg status is not-available or refreshToken/session recovery is in progress"
            )
            return
        }
        // This re-reads the entities with the same status arguments used for the bulk update
        // above.
        val messageEntities = MessageHelper.getUnreadMessageListByMessageIds(messageIdList, displayedDeliveredStatus, 2)
        // A null or empty result ends the call before any bulk update is sent.
        if(messageEntities == null || messageEntities.isEmpty()){
            return;
        }
        val objectIds = ArrayList<String>()
        for (messageEntity in messageEntities) {
            // Read status is held back while the first attachment's fileStatus is 18, which the
            // log reports as not yet downloaded. Only the first attachment is checked.
            if ((status == MessageSendNotificationStatus.DISPLAYED) && (messageEntity.attachmentEntity.isNotEmpty()) && ((messageEntity.attachmentEntity[0] as AttachmentEntity).fileStatus == 18)) {
                MsgSdkLog.d(TAG, "File is not yet downloaded. Do not send read status")
                continue
            }
            val textMessage: TextMessage =
                MsgUtils.toTextMessage(messageEntity)
            MsgUtils.putMsgObjIntoHash(textMessage, textMessage.id)
            // Only an Active conversation sends the status now. In any other state the message is
            // skipped in this pass and the session is set up or re-checked instead.
            if ((conversation.convStateContext.mStateContext is Active)) {
                MessageHelper.updateBulkMessageDisplayNotificationStatus(
                    listOf(textMessage.id),
                    displayedDeliveredStatus,
                    3
                )
                val objectId = msgFSM.sendMessageReadOrDeliveredStatus(textMessage, conversation, status)
                MsgSdkLog.d(TAG, "sendMessageStatus() send bulkUpdate for objectId=$objectId")
                if (objectId!=null) objectIds.add(objectId)
            } else {
                // A group with a session ID is re-checked rather than set up again, as long as it
                // is open or its session ID contains a focus URI.
                if (conversation.isGroup && !TextUtils.isEmpty(conversation.sessionId) && (!conversation.isClosedGC || Utils.isSessionIdContainsFocusURI(conversation.sessionId))) {
                    // Means session already exist, but getting disconnected/failed
                    if (conversation.convStateContext.mStateContext !is SessionAvailable) {
                        // Setting SessionAvailable here means later messages in the same loop fail
                        // the check above, so availability is checked only once per call.
                        conversation.convStateContext.setState(
                            SessionAvailable()
                        )
                        // The cache is updated with the new state before the FSM checks session
                        // availability.
                        ConversationCache.update(conversation)
                        msgFSM.checkChatSessionAvailability(conversation)
                    }
                } else {
                    // Setup is skipped when it has already started, so it is not restarted for
                    // every message.
                    if (conversation.convStateContext.mStateContext !is SessionSetUpStarted)
                        msgFSM.setUpChatSession(conversation)
                }
            }
        }
        // No object IDs means nothing was sent, for example when the conversation is not Active,
        // so no bulk update is made.
        if (objectIds.isEmpty()) return
        MsgSdkLog.d(TAG, "sendMessageStatus() sending bulkUpdate for ${objectIds.size} object IDs")
        // chunked() throws IllegalArgumentException when the limit is zero or negative. For
        // example, 250 object IDs with a limit of 100 give batches of 100, 100 and 50.
        val count = deviceConfigRepository.getBulkDeleteLimit()
        // send the collected object IDs in chunks no larger than the configured limit
        objectIds.chunked(count) { chunk ->
            msgFSM.sendBulkUpdate(conversation, chunk)
        }
    }

}
