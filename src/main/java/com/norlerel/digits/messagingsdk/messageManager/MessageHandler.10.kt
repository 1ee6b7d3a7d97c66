package com.norlerel.digits.messagingsdk.messageManager

import android.os.Handler
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ConversationMsgStatus
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.Utils
import java.util.concurrent.ConcurrentHashMap

class MessageHandler : Handler() {
    val TAG: String
    private lateinit var uiEventManagerInstance: UiEventManager

    init {
        val className = MessageHandler::class.java.name
        TAG = className.substring(className.lastIndexOf('.') + 1)
    }

    companion object {
        /**
         * Shared by every MessageHandler instance, and concurrent so several threads can touch it.
         */
        private val messageHash = ConcurrentHashMap<Int, Message>()

        fun getMessageHash(): ConcurrentHashMap<Int, Message> {
            return messageHash
        }
    }

    suspend fun updateMessageSentStatus(
        sentStatus: String,
        imdnId: String,
        lineInfo: String,
        sessionId: String
    ) {
        var sentStatus = sentStatus
        // Normalizes the incoming status case-insensitively. OK and SUCCESSFUL both become SENT,
        // _201 becomes OK, and any unrecognized value also falls back to SENT.
        sentStatus = if (MessageSendNotificationStatus.OK.equals(sentStatus, true)) {
            MessageSendNotificationStatus.SENT
        } else if (MessageSendNotificationStatus.SUCCESSFUL.equals(
                sentStatus,
                true
            )) {
            MessageSendNotificationStatus.SENT
        } else if (MessageSendNotificationStatus.FAIL.equals(sentStatus, true)) {
            MessageSendNotificationStatus.FAIL
        } else if (MessageSendNotificationStatus.DELIVERED.equals(
                sentStatus,
                true
            )) {
            MessageSendNotificationStatus.DELIVERED
        } else if (MessageSendNotificationStatus.READ.equals(sentStatus, true)) {
            MessageSendNotificationStatus.READ
        } else if (MessageSendNotificationStatus._201.equals(sentStatus, true)) {
            MessageSendNotificationStatus.OK
        } else {
            MessageSendNotificationStatus.SENT
        }

        var _conversation: Conversation? =
            ConversationHelper.getConversationBySessionId(sessionId, lineInfo)
        // These are read before the fallback lookup below. A conversation found only through the
        // message's thread id leaves isGroup false and parties null.
        val isGroup: Boolean = _conversation?.isGroup ?: false
        val parties: ArrayList<String>? = _conversation?.participants
        var msgObject: Message? = MsgUtils.getMsgObjByImdnId(imdnId)
        // Not cached: look the message up in the database through its conversation
        if (msgObject == null) {
            // No conversation matches the session id, so the message is found by IMDN on lineInfo
            // and its thread id is used to reach the conversation.
            if (_conversation == null) {
                val message: Message? =
                    MessageHelper.getMessageByIMDN(imdnId, lineInfo, 1)
                if (message != null) {
                    _conversation = ConversationHelper.getConversation(message.conversationThreadId)
                }
            }
            if (_conversation != null) {
                msgObject = MessageHelper.getMessageByIMDN(
                    imdnId,
                    _conversation.lineId,
                    1
                )
                // Fills in the session and conversation ids on a conversation that lacks them. The
                // cache is refreshed only if the database row actually changed.
                if (_conversation.sessionId.isNullOrEmpty()) {
                    _conversation.sessionId = sessionId
                    _conversation.conversationId = Utils.getConversationId(sessionId)
                    val updated: Int = MessageManager.messagesRepositoryInstance.updateConversation(
                        ConvUtils.fromConversation(_conversation)
                    )
                    MsgSdkLog.d(
                        TAG,
                        "updateMessageSentStatus(), conversation " + _conversation.threadId
                                + ", conversation.sessionId:" + _conversation.sessionId
                                + ", _conversation.conversationId:" + _conversation.conversationId +
                                ", updated " + updated
                    )
                    if (updated > 0) {
                        ConversationCache.update(_conversation)
                    }
                }
            }
        }
        if (msgObject == null) {
            MsgSdkLog.d(
                TAG,
                "updateMessageSentStatus(), msgObject object in db for imdn:" + imdnId + " and lineinfo:" + lineInfo + " is null"
            )
            return
        }
        val msgId: String = msgObject.imdnId ?: ""
        val sender = msgObject.sender
        val status: Int =
            ConversationMsgStatus.Companion.toInteger(ConversationMsgStatus.Companion.get(sentStatus))
        // A stored message without a status is dropped without logging.
        val messageStatus: Int = msgObject.messageStatus ?: return
        // Statuses only move forward. A lower rank than the stored one is ignored, while an equal
        // rank passes.
        if (messageStatus > status) {
            MsgSdkLog.d(
                TAG,
                "updateMessageSentStatus(), Message status in db is already updated to " + msgObject.messageStatus
                        + ". Ignore this status " + sentStatus + ", Status: " + status
            )
            return
        }
        // A FAIL is dropped once the stored status is 2, 3 or 4, even when the rank check above
        // lets it through.
        if (sentStatus == MessageSendNotificationStatus.FAIL &&
            (msgObject.messageStatus == 2 || msgObject.messageStatus == 3 || msgObject.messageStatus == 4
                    )
        ) {
            MsgSdkLog.d(
                TAG,
                "updateMessageSentStatus(), Message status in db is already updated to " + msgObject.messageStatus +
                        ". Ignore this status " + sentStatus + " .Status: " + status
            )
            return
        }
        // In groups, delivery, read and OK reports are recorded per participant, and no UI event
        // is posted from here. FAIL and SENT update the whole message instead.
        if (isGroup && sentStatus != MessageSendNotificationStatus.FAIL && sentStatus != MessageSendNotificationStatus.SENT) {
            updateIndividualReadReceipts(msgObject, lineInfo, sentStatus, parties, imdnId)
        } else {
            updateMessageStatus(
                msgId,
                sentStatus,
                imdnId,
                1,
                lineInfo,
                0
            )
            MsgSdkLog.d(
                TAG,
                "updateMessageSentStatus(), Informing GUI about the received MessageStatus, msgId:" + msgObject.id + ", lineInfo:" + lineInfo
                        + ", sendStatus:" + sentStatus
            )
            // uiEventManagerInstance must be assigned before this point, or the lateinit access
            // throws.
            uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnMessageStatusReceived(
                    msgObject.id,
                    msgObject.conversationThreadId,
                    sender, lineInfo,
                    sentStatus
                )
            )
        }
    }
}
