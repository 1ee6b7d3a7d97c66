package com.norlerel.digits.messagingsdk.pushMessage

import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.Utils
import kotlinx.coroutines.flow.first

object PushMessageParser {

    private val TAG = PushMessageParser::class.java.simpleName
    private var uiEventManagerInstance: UiEventManager = UiEventManager.getInstance()

    suspend fun storeDeliveryAndDisplayReportedRecipients(
        deliveryReportedRecipients: ArrayList<String>,
        displayReportedRecipients: ArrayList<String>,
        messageId: Int
    ) {
        // Both stored lists are read before any receipt is written, so writes made in this call do
        // not change the filtering.
        val storedDeliveryRecipients =
            MessageManager.getMessagesRepositoryInstance().getDeliveryReportedRecipients(messageId)
        val storedDisplayRecipients =
            MessageManager.getMessagesRepositoryInstance().getDisplayReportedRecipients(messageId)

        // Drop recipients whose reports are already stored
        if (deliveryReportedRecipients.isNotEmpty() && storedDeliveryRecipients.isNotEmpty()) {
            // removeAll changes the caller's lists in place, so afterwards they hold only the
            // recipients updated here.
            deliveryReportedRecipients.removeAll(storedDeliveryRecipients)
        }
        if (displayReportedRecipients.isNotEmpty() && storedDisplayRecipients.isNotEmpty()) {
            displayReportedRecipients.removeAll(storedDisplayRecipients)
        }
        // A recipient that displayed the message is handled as read only
        if (deliveryReportedRecipients.isNotEmpty() && displayReportedRecipients.isNotEmpty()) {
            deliveryReportedRecipients.removeAll(displayReportedRecipients)
        }
        // Drop recipients whose display report is already stored, so read is never downgraded to
        // delivered. With delivery [A,B,C], display [B], stored delivery [A] and stored display
        // [C], only B is updated, as read.
        if (deliveryReportedRecipients.isNotEmpty() && storedDisplayRecipients.isNotEmpty()) {
            deliveryReportedRecipients.removeAll(storedDisplayRecipients)
        }

        // After the filtering above, the two lists share no recipient, so each recipient gets one
        // update per call. Only delivered fields are set, and an existing read flag stays as it
        // is.
        for (recipient in deliveryReportedRecipients) {
            val readReceipt = MessageHelper.getOrCreateReadReceipt(messageId, recipient)
            readReceipt.delivered = 1
            readReceipt.deliveredTime = System.currentTimeMillis()
            val updateStatus = MessageHelper.updateReadReceiptEntiy(readReceipt)
            MsgSdkLog.d(
                TAG,
                "storeDeliveryAndDisplayReportedRecipients(), messageId:" + messageId + ", recipient:" + recipient + ", delivered:1, updateStatus:" + updateStatus
            )
        }

        for (recipient in displayReportedRecipients) {
            val readReceipt = MessageHelper.getOrCreateReadReceipt(messageId, recipient)
            readReceipt.read = 1
            readReceipt.readTime = System.currentTimeMillis()
            val updateStatus = MessageHelper.updateReadReceiptEntiy(readReceipt)
            MsgSdkLog.d(
                TAG,
                "storeDeliveryAndDisplayReportedRecipients(), messageId:" + messageId + ", recipient:" + recipient + ", read:1, updateStatus:" + updateStatus
            )
        }
    }

    private suspend fun showNotification(dbMsg: Messages) {
        val messagesEntity = dbMsg.messagesEntity
        MsgSdkLog.d(TAG, "showNotification(), messageId:" + messagesEntity.id)
        // The shown flag is set before any event is built. A message that ends up with no event
        // posted still counts as notified.
        MessageHelper.updateIsNotificationShownStatus(messagesEntity.id, 1)
        val conversationEntity = MessageManager.getMessagesRepositoryInstance()
            .getConversationByThreadId(messagesEntity.conversationThreadId).first()
        val conversation = ConvUtils.toConversation(conversationEntity)

        var event: Any? = null
        // Only the first attachment is checked, and it needs a positive id. Otherwise the message
        // is handled as text.
        if (dbMsg.attachmentEntity.isNotEmpty() && dbMsg.attachmentEntity.first().id > 0) {
            val attachment = AttachUtils.toAttachment(dbMsg.attachmentEntity.first())
            // A null content type becomes 0. That matches neither branch below, so no event is
            // posted for it, nor for type 1.
            var contentType = 0
            attachment.contentType?.let { contentType = it }
            if (contentType == 2) {
                val sender = dbMsg.messagesEntity.sender
                if (sender != null) {
                    val lineId = dbMsg.messagesEntity.lineId
                    if (lineId != null) {
                        event = MessagingUIEvents.OnLocationReceived(
                            conversation.sessionId ?: "",
                            conversation.threadId,
                            sender,
                            lineId,
                            dbMsg.messagesEntity.id,
                            dbMsg.messagesEntity.messageId ?: "",
                            dbMsg.attachmentEntity.first().latitude ?: "",
                            dbMsg.attachmentEntity.first().longitude ?: "",
                            dbMsg.attachmentEntity.first().label ?: "",
                            dbMsg.messagesEntity.messageTime.toString(),
                            sender,
                            dbMsg.messagesEntity.resourceUrl ?: "",
                            Utils.getNotificationType(true),
                            Utils.getConversationThreadType(conversation.threadType),
                            lineId,
                            conversation.participants
                        )
                    }
                    if (event != null) {
                        uiEventManagerInstance.postEvent(event)
                    }
                }
            } else if (contentType >= 3) {
                // For messageType 1 the sender is the line id, and a null line id means no event.
                // For other types a missing sender becomes an empty string, so the event is still
                // built.
                val sender = if (messagesEntity.messageType == 1) {
                    messagesEntity.lineId
                } else {
                    messagesEntity.sender ?: ""
                }
                if (sender != null) {
                    event = MessagingUIEvents.OnFileReceivedNotification(
                        messagesEntity.id,
                        conversation.threadId,
                        attachment.id,
                        conversation.sessionId.toString(),
                        messagesEntity.messageImdn ?: "",
                        conversation.participants,
                        sender,
                        conversation.sessionId.toString(),
                        Utils.getNotificationType(true)
                    )
                }
                MsgSdkLog.d(
                    TAG,
                    "showNotification(), post OnFileReceivedNotification Event to the UI, event is : " + event
                )
                if (event != null) {
                    uiEventManagerInstance.postEvent(event)
                }
            }
        } else {
            val sender = dbMsg.messagesEntity.sender
            if (sender != null) {
                val lineId = dbMsg.messagesEntity.lineId
                if (lineId != null) {
                    val messageText = dbMsg.messagesEntity.messageText
                    // A text message with no sender, line id or text posts no event.
                    if (messageText != null) {
                        event = MessagingUIEvents.OnChatMessageReceived(
                            conversation.sessionId ?: "",
                            conversation.threadId,
                            sender,
                            lineId,
                            dbMsg.messagesEntity.id,
                            dbMsg.messagesEntity.messageId ?: "",
                            messageText,
                            dbMsg.messagesEntity.messageType.toString(),
                            sender,
                            dbMsg.messagesEntity.resourceUrl ?: "",
                            Utils.getNotificationType(true),
                            Utils.getConversationThreadType(conversation.threadType),
                            lineId,
                            conversation.participants
                        )
                    }
                }
                if (event != null) {
                    MsgSdkLog.d(
                        TAG,
                        "showNotification(), post OnChatMessageReceived Event to the UI, event is : " + event
                    )
                    uiEventManagerInstance.postEvent(event)
                }
            }
        }
    }
}
