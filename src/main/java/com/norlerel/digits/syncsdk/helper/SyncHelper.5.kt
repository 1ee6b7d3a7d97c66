package com.norlerel.digits.syncsdk.helper

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.syncsdk.R
import com.norlerel.digits.syncsdk.SyncSdk
import com.norlerel.digits.syncsdk.logging.SyncSdkLog

object SyncHelper {

    private val TAG = SyncHelper::class.java.simpleName
    private var messageManager: MessageManager = MessageManager

    /**
     * Stores the synced messages in the given conversation, updates their read
     * receipts and finally saves the message cursor of the conversation.
     */
    suspend fun insertMessages(
        messages: List<DaasSyncBody.SyncMessageObj>?,
        messageCursor: String,
        syncThreadId: String?,
        conversation: ConversationEntity
    ) {
        SyncSdkLog.d(TAG, "insertMessages()")
        // A null or empty batch returns before anything is stored, so the conversation's message
        // cursor is left unchanged.
        if (messages.isNullOrEmpty()) {
            return
        }
        SyncSdkLog.i(TAG, "insertMessages()")
        SyncSdkLog.d(
            TAG,
            "insertMessages() messageCursor = $messageCursor syncThreadId = $syncThreadId conversation=$conversation"
        )
        // When the id is null, each message is still rewritten in place, but nothing is stored and
        // the cursor is not saved.
        val conversationId = conversation?.id
        for (message in messages) {
            val senderNumber = MsgUtils.extractNumber(message.from)
            if (senderNumber != null) {
                // Order matters here. The sender is replaced first, so the subject is derived from
                // the new sender and the original body. The body is rewritten only after that.
                message.from = MsgUtils.getSenderIdFromMessageBody(message.body, senderNumber)
                message.body?.let {
                    message.subject = MsgUtils.getSubjectFromContent(message.from, it)
                }
                message.body = MsgUtils.getMessageContentFromBody(message.body, senderNumber)
                SyncSdkLog.d(TAG, "insertMessages(), message: $message")
            }
            if (conversationId == null) {
                continue
            }

            // Incoming: 5 when still recent/new, else 6. Outgoing: 4 when seen, else 3.
            val messageStatus = if (message.direction == "In") {
                // Flag checks are case-insensitive substring matches. An incoming message becomes
                // 6 only when it carries neither RECENT nor NEW.
                if (!message.flags.contains("RECENT", true) && !message.flags.contains("NEW", true)) 6 else 5
            } else {
                if (message.flags.contains("SEEN", true)) 4 else 3
            }
            // A receipt flag of 1 is set only for incoming messages marked DELIVERED or SEEN.
            // Outgoing messages always get 0.
            val receiptFlag = if (message.direction == "In" &&
                (message.flags.contains("DELIVERED", true) || message.flags.contains("SEEN", true))
            ) 1 else 0
            // Any direction other than "In" or "Out" is stored as 0.
            val messageDirection = when (message.direction) {
                "In" -> 2
                "Out" -> 1
                else -> 0
            }
            val messageEntity = MessagesEntity(
                0,
                message.imdnMsgId,
                conversationId,
                message.imdnMsgId,
                conversation.lineId,
                message.from,
                message.body,
                messageStatus,
                messageDirection,
                DateUtils.getDateTimeInMilliSeconds(message.timestamp),
                receiptFlag,
                null,
                message.resourceUrl,
                0,
                null,
                0,
                PnsParseUtils.getObjectId(message.resourceUrl),
                message.subject,
                0
            )

            // This lookup skips the delete filter, so rows already marked deleted are found too.
            // It yields null if the imdn, line id or type is null.
            val existingMessage: Messages? = messageEntity.messageImdn?.let { imdn ->
                messageEntity.lineId?.let { lineId ->
                    messageEntity.messageType?.let { type ->
                        MessageManager.messagesRepositoryInstance.getMessagesWithOutDeleteFilter(imdn, lineId, type)
                    }
                }
            }

            // A DELETED flag removes the local copy if one exists. The message is then skipped,
            // with no insert and no read-receipt update.
            if (message.flags.contains("DELETED", true)) {
                if (existingMessage != null) {
                    SyncSdkLog.d(TAG, "Deleted  message:" + existingMessage.messagesEntity)
                    messageManager.messagesRepositoryInstance.deleteMessage(existingMessage.messagesEntity)
                }
                continue
            }

            val resourceUrl = messageEntity.resourceUrl
            // A stored resource URL is only filled in when it is still null, never overwritten.
            if (existingMessage != null && existingMessage.messagesEntity.resourceUrl == null && resourceUrl != null) {
                SyncSdkLog.d(
                    TAG,
                    "Update resUrl in database :" + existingMessage.messagesEntity + " \n with resUrl = " + resourceUrl
                )
                existingMessage.messagesEntity.messageImdn?.let { imdn ->
                    existingMessage.messagesEntity.messageType?.let { type ->
                        existingMessage.messagesEntity.lineId?.let { lineId ->
                            MessageManager.messagesRepositoryInstance.updateResourceUrl(imdn, type, lineId, resourceUrl)
                        }
                    }
                }
                // An already-deleted message only gets a UI event for its new URL and is not
                // re-inserted.
                if (existingMessage.messagesEntity.isDeleted == 1) {
                    SyncSdkLog.d(
                        TAG,
                        "insertMessages(), Message.Id:" + existingMessage.messagesEntity.id + " is already marked as deleted in the database"
                    )
                    MessagingUIEvents.OnDeletedMsgResourceUrlUpdated(existingMessage.messagesEntity.id)
                    continue
                }
            }

            SyncSdkLog.i(TAG, "insertMessages()")
            SyncSdkLog.d(TAG, "insertMessages() message.imdnMsgId:${message.imdnMsgId}, message: $message")

            val messageId: Int
            // The location check runs before the plain-text check, so a location body never takes
            // the text path.
            if (!message.location.isNullOrEmpty() ||
                message.body?.let { MsgUtils.isGeoLocation(it) } == true ||
                message.body?.contains("geolocation", true) == true
            ) {
                messageEntity.messageText = SyncSdk.context.getString(R.string.last_message_location)
                val messagesData = messageManager.messagesRepositoryProviderInstance.getOrCreateTextMessage(messageEntity)
                messageId = messagesData.messagesEntity.id
                SyncSdkLog.d(TAG, "insertMessages() location messageData : $messagesData")
                processLocationMessage(messagesData, message)
            } else if (!message.body.isNullOrEmpty()) {
                val messagesData = messageManager.messagesRepositoryProviderInstance.getOrCreateTextMessage(messageEntity)
                messageId = messagesData.messagesEntity.id
                SyncSdkLog.d(TAG, "insertMessages() textmessages messageData : $messagesData")
            } else if (message.resourceUrl.isNotEmpty()) {
                messageEntity.messageText = SyncSdk.context.getString(R.string.last_message_attachment)
                // An attachment that already exists keeps its id and is not processed again.
                if (existingMessage != null) {
                    messageId = existingMessage.messagesEntity.id
                } else {
                    val messagesData = messageManager.messagesRepositoryProviderInstance.getOrCreateFTMessage(
                        Messages(messageEntity, ArrayList())
                    )
                    messageId = messagesData.messagesEntity.id
                    SyncSdkLog.d(TAG, "insertMessages() file messageData : $messagesData")
                    processFileMessage(messagesData, message, conversation)
                }
            } else {
                messageId = 0
            }

            // An id of 0 means nothing was stored, so read receipts are not touched.
            if (messageId > 0) {
                updateReadReceipts(message, messageId)
            }
        }
        // The cursor is saved only after the whole batch. An exception partway through leaves the
        // previous cursor in place.
        conversationId?.let {
            messageManager.messagesRepositoryInstance.updateConversationMessageCursor(it, messageCursor)
        }
    }

}
