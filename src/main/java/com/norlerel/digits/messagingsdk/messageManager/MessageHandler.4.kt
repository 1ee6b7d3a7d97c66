package com.norlerel.digits.messagingsdk.messageManager

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs on the given looper, or on the main looper when none is passed.
 */
class MessageHandler(looper: Looper? = null)
    : Handler(looper ?: Looper.getMainLooper()) {
    companion object {
        /**
         * Shared by every instance through the companion object, so it is a concurrent map.
         */
        val messageHash: ConcurrentHashMap<Int, Message> = ConcurrentHashMap<Int, Message>()
    }

    private val TAG = MessageHandler::class.java.simpleName

    /**
     * Turns an incoming chat notification into a stored message. It returns without storing
     * anything when resourceUrl, originator or content is null, or when no conversation is found.
     */
    suspend fun chatMessageNotification(eventData: Bundle) {
        val resourceUrl = eventData.getString("resourceUrl")
        MsgSdkLog.d(TAG, "chatMessageNotification(), resourceUrl:${LoggingMaskUtil.maskUrl(resourceUrl.orEmpty(), Logger.isDebugBuild())}")
        if (resourceUrl == null) {
            MsgSdkLog.d(TAG, "chatMessageNotification(), resourceUrl is null")
            return
        }
        val isFromGroup = eventData.getBoolean(MessageEvents.IS_GROUP)
        var lineId = ""
        val split = resourceUrl.split("/")
        // The line id is the fourth segment from the end. For "x/5551234/sess/y/imdn" it is
        // "5551234", which then becomes "15551234". It stays "" when the URL has fewer than four
        // segments.
        if (split.size >= 4) lineId = split[split.size - 4]
        if (!TextUtils.isEmpty(lineId) && !lineId.startsWith("+") && !lineId.startsWith("1")) {
            lineId = "1$lineId"
        }
        if (isFromGroup) {
            // Group notifications use the bundle's LINE_ID and fall back to the id taken from the
            // URL.
            lineId = eventData.getString(MessageEvents.LINE_ID, lineId)
        }
        // The URL needs at least three segments here: the session id is third from the end and the
        // message id is last.
        val sessionId = split[split.size - 3]
        var msgImdnId: String = split.get(split.size - 1)
        var threadId: Int
        var convId = ""
        var contId = ""
        if (resourceUrl.contains("adhoc")) {
            // An ad hoc last segment reads "convId:contId:imdnId" and needs all three parts once a
            // colon is present.
            if (msgImdnId.contains(":")) {
                val adHocTemp = msgImdnId.split(":")
                convId = adHocTemp[0]
                contId = adHocTemp[1]
                msgImdnId = adHocTemp[2]
            }
        }
        threadId = eventData.getInt(MessageEvents.THREAD_ID)
        val messageContent = eventData.getString(MessageEvents.MESSAGE_CONTENT)
        var originator = eventData.getString(MessageEvents.ORIGINATOR)
        var originatorName = eventData.getString(MessageEvents.ORIGINATOR_NAME)
        val msgTimeStamp = DateUtils.getDateTimeInMilliSeconds(eventData.getString(MessageEvents.DATE_TIME))
        val receivedInPNS = eventData.getBoolean(MessageEvents.RECEIVED_IN_PNS)
        // The SOS originators are replaced by a short code, which is also used as the display
        // name.
        if (originator == "urn:test:sos.messaging") {
            originator = "922"
            originatorName = originator
        } else if (originator == "urn:service:sos.messaging") {
            originator = "911"
            originatorName = originator
        }
        MsgSdkLog.d(TAG, "chatMessageNotification(), msgImdnId:$msgImdnId" +
                ",contId:$contId" +
                "convId:$convId" +
                "threadId:$threadId" +
                ", lineInfo:" + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild()) +
                ", originator:" + LoggingMaskUtil.maskMsisdn(originator.orEmpty(), Logger.isDebugBuild()) +
                ", originatorName:" + LoggingMaskUtil.maskText(originatorName.orEmpty(), Logger.isDebugBuild()) +
                ", messageContent:" + LoggingMaskUtil.maskText(messageContent.orEmpty(),  Logger.isDebugBuild()) +
                ", resourceUrl:" + LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild()) +
                ", sessionId:" + LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild()) +
                ", dateTimeInMillis:" + msgTimeStamp +
                ", receivedInPNS:" + receivedInPNS)
        // This check comes after the log line, which is why that log uses orEmpty().
        if (originator == null || messageContent == null) {
            MsgSdkLog.d(TAG, "chatMessageNotification(), originator/messageContent is null")
            return
        }
        var conversation: Conversation? = null
        val participants = ArrayList<String>()
        if (!isFromGroup) {
            participants.add(originator)
            // participants holds only the originator here, so this always gives
            // THREAD_TYPE_ONE_TO_ONE.
            val threadType = if (participants.size > 1) ConversationThreadType.THREAD_TYPE_CLOSED_GC else ConversationThreadType.THREAD_TYPE_ONE_TO_ONE
            conversation = ConversationHelper.getOrCreateConversationWithSessionId(
                threadId,
                participants,
                lineId,
                msgTimeStamp,
                threadType,
                sessionId
            )
        } else {
            // Group conversations are only looked up, never created, so an unknown session drops
            // the message.
            conversation = ConversationHelper.getConversationBySessionId(sessionId, lineId)
        }
        if (conversation == null) {
            MsgSdkLog.e(TAG, " Couldn't get conversation.")
            return
        }
        sendEventToLogger(conversation, msgImdnId)
        MsgSdkLog.d(TAG, "chatMessageNotification(), posting OnConversationConfirmed success event to UI")
        val conversationId1 = Utils.getConversationId(sessionId)
        if (conversationId1 != null) {
            conversation.conversationId = conversationId1
        }
        conversation.sessionId = sessionId
        conversation.lastMessage = messageContent
        conversation.originatorName = originatorName
        conversation.resourceUrl = resourceUrl
        conversation.messageTime = msgTimeStamp
        // Group conversations keep the participant list they already have.
        if (!isFromGroup) {
            conversation.participants = participants
        }
        sendIsComposingEventToApp(sessionId, conversation.threadId, originator, false, 0)
        MsgSdkLog.d(TAG, "chatMessageNotification(), conversation : $conversation")
        MsgSdkLog.d(TAG, "chatMessageNotification(), updateConversation " + conversation.threadId)
        val count = MessageManager.messagesRepositoryInstance.updateConversation(ConvUtils.fromConversation(conversation))
        // The cache is updated only when the database row changed, so the two stay in step.
        if (count > 0) {
            ConversationCache.update(conversation)
            MsgSdkLog.d(TAG, "chatMessageNotification(), updateConversation -> conversation updated both in the database and the cached")
        }
        val textMessage: TextMessage = MsgUtils.buildTextMessage(msgImdnId, conversation.threadId, lineId, originator, messageContent, 2, msgTimeStamp)
        // if there is a message with this msg-id already, it is returned; otherwise the message is created
        val message: Message = MessageHelper.getOrCreateTextMessage(textMessage)

        // A repeated notification for an existing message moves its stored time to the newest
        // timestamp.
        if (message.messageTime != msgTimeStamp) {
            MsgSdkLog.d(TAG, "chatMessageNotification(), updateMessageTimeStamp(), messageId: " + message.id + ", oldTimeStamp: " + message.messageTime + ", newTimeStamp: " + msgTimeStamp)
            MessageManager.messagesRepositoryInstance.updateMessageTimeStamp(message.id, msgTimeStamp)
        }

        MsgSdkLog.d(TAG, "chatMessageNotification(), calling  MessageManager.sendMessageStatus() Message._id: " + message.id + ", conversation.threadId: " + conversation.threadId + ", status: delivered")
        message.messageStatus = 5
        MessageManager.sendMessageStatus(conversation.threadId, listOf(message.id), MessageSendNotificationStatus.DELIVERED)

        if (conversation.isGroup) {
            val recipients = ArrayList<String>()
            recipients.addAll(conversation.participants)
            if (recipients.isNotEmpty()) {
                for (li in recipients) {
                    // No receipt row is kept for the user's own line.
                    if (!TextUtils.equals(li, lineId)) {
                        val readReceipt: ReadReceiptsEntity? = MessageHelper.getOrCreateReadReceipt(message.id, li)

                        MsgSdkLog.d(TAG, "chatMessageNotification(), readReceipt : $readReceipt")
                    }
                }
            }
        }

        checkAndProcessLocationContent(messageContent, originatorName, message, conversation, receivedInPNS)
    }
}
