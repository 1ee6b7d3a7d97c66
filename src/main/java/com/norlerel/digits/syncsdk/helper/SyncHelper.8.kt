package com.norlerel.digits.syncsdk.helper

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.syncsdk.R
import com.norlerel.digits.syncsdk.SyncSdk
import com.norlerel.digits.syncsdk.logging.SyncSdkLog

object SyncHelper {
    private val TAG = SyncHelper::class.java.simpleName
    /**
     * Must be assigned before any method here runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messageManager: MessageManager

    /**
     * Stores the messages of a full sync together with their attachments and read receipts,
     * updates the conversation message cursor and downloads the file attachments.
     */
    suspend fun insertMessagesForFullSync(
        messages: List<DaasSyncBody.SyncMessageObj>?,
        messageCursor: String?,
        syncThreadId: String?,
        conversation: ConversationEntity?
    ) {
        SyncSdkLog.i(TAG, "insertMessagesForFullSync()")
        // A null or empty batch returns here, before the message cursor is updated.
        if (messages.isNullOrEmpty()) {
            return
        }
        SyncSdkLog.d(TAG, "insertMessagesForFullSync() messageCursor = $messageCursor syncThreadId = $syncThreadId")
        val bulkMessages = mutableListOf<MessagesEntity>()
        val bulkAttachments = mutableMapOf<String, AttachmentEntity>()
        val tempAttachments = mutableMapOf<String, AttachmentEntity>()
        val bulkReadReceipts = mutableMapOf<String, List<ReadReceiptsEntity>>()
        // Participants are comma separated. A blank or non-numeric entry makes toLong throw
        // NumberFormatException.
        val participantIds = conversation?.participants?.split(",")?.map { it.toLong() }
        val participantList = participantIds?.let {
            messageManager.messagesRepository.getParticipantListByIds(it as ArrayList<Long>)
        }
        SyncSdkLog.d(TAG, "insertMessagesForFullSync() conversation=$conversation participantList=$participantList")
        messages.forEach { messageObj ->
            var msisdn = MsgUtils.extractNumber(messageObj.from)
            msisdn?.let { extractedNumber ->
                messageObj.from = MsgUtils.getSenderIdFromMessageBody(messageObj.body, extractedNumber)
                messageObj.body?.let {
                    messageObj.subject = MsgUtils.getSubjectFromContent(messageObj.from, it)
                }
                messageObj.body = MsgUtils.getMessageContentFromBody(messageObj.body, extractedNumber)
                SyncSdkLog.d(TAG, "insertMessagesForFullSync(), message: $messageObj")
            }
            // Without a conversation id, no message is stored, and the cursor is not updated
            // either.
            conversation?.id?.let { convId ->
                val imdnId = messageObj.imdnMsgId
                val tmpImdnId = messageObj.imdnMsgId
                val msgBody = messageObj.body
                // Incoming: 5 when flagged recent or new, else 6; outgoing: 4 when seen, else 3
                val type = when (messageObj.direction) {
                    "In" -> {
                        when {
                            // Flags are matched as substrings, ignoring case.
                            messageObj.flags.contains("RECENT", true) || messageObj.flags.contains("NEW", true) -> 5
                            else -> 6
                        }
                    }

                    else -> {
                        if (messageObj.flags.contains("SEEN", true)) {
                            4
                        } else {
                            3
                        }
                    }
                }
                // Only incoming messages flagged DELIVERED or SEEN get status 1. Outgoing messages
                // always get 0.
                val isMsgDeliveredRead = if (messageObj.direction == "In" && (messageObj.flags.contains(
                        "DELIVERED",
                        true
                    ) || messageObj.flags.contains("SEEN", true))
                ) {
                    1
                } else {
                    0
                }
                val msgEntity = MessagesEntity(
                    messageImdn = imdnId,
                    conversationId = convId,
                    tempMessageImdn = tmpImdnId,
                    lineId = conversation!!.lineId,
                    msgFrom = messageObj.from,
                    messageText = msgBody,
                    messageType = type,
                    lineStatus = when (messageObj.direction) {
                        "In" -> 2
                        "Out" -> 1
                        else -> 0
                    },
                    dateTimeInMilliSeconds = DateUtils.getDateTimeInMilliSeconds(messageObj.timestamp),
                    messageStatus = isMsgDeliveredRead,
                    messageRefrenceId = messageObj.resourceUrl,
                    messageObjectId = PnsParseUtils.getObjectId(messageObj.resourceUrl),
                    subject = messageObj.subject
                )
                // Deleted messages are dropped completely: no message row, attachment or read
                // receipt is stored for them.
                if (!messageObj.flags.contains("DELETED", true)) {
                    SyncSdkLog.d(TAG, "insertMessagesForFullSync() message: $messageObj")
                    var isLocation = false
                    // An explicit location field is checked first, and a body that looks like a
                    // geolocation second. Setting isLocation stops the same message from also
                    // getting a file attachment.
                    if (!messageObj.location.isNullOrEmpty()) {
                        isLocation = true
                        msgEntity.messageText = SyncSdk.context.getString(R.string.last_message_location)
                        messageObj.imdnMsgId?.let { imdn ->
                            val tempLocationAttachment = getLocationAttachment(messageObj)
                            tempLocationAttachment?.let {
                                // The key joins the IMDN id, line id and message type, for example
                                // "abc" on line 2 with type 5 gives "abc25". Row ids only exist
                                // after the insert, so this key links the attachment to its stored
                                // message later. A second message with the same key replaces the
                                // first entry.
                                bulkAttachments[imdn + msgEntity.lineId + msgEntity.messageType] =
                                    tempLocationAttachment
                            }
                        }
                    } else if (msgBody?.let { MsgUtils.isGeoLocation(it) } == true || msgBody?.contains(
                            "geolocation",
                            true
                        ) == true
                    ) {
                        isLocation = true
                        msgEntity.messageText = SyncSdk.context.getString(R.string.last_message_location)
                        messageObj.imdnMsgId?.let { imdn ->
                            val tempLocationAttachment = getLocationAttachment(messageObj)
                            tempLocationAttachment?.let {
                                bulkAttachments[imdn + msgEntity.lineId + msgEntity.messageType] =
                                    tempLocationAttachment
                            }
                        }
                    }
                    if (!isLocation) {
                        // The message counts as a file attachment only when the body is empty and
                        // a resource URL exists. Its text becomes a placeholder.
                        if (msgBody.isNullOrEmpty() && messageObj.resourceUrl.isNotEmpty()) {
                            msgEntity.messageText = SyncSdk.context.getString(R.string.last_message_attachment)
                            messageObj.imdnMsgId?.let {
                                tempAttachments[it + msgEntity.lineId + msgEntity.messageType] = AttachmentEntity(
                                    filePath = messageObj.resourceUrl
                                )
                            }
                        }
                    }
                    // Read receipts need both an IMDN id and a known participant list.
                    messageObj.imdnMsgId?.let {
                        participantList?.let { list ->
                            val recipientEntityList = getRecipientEntityList(messageObj, list, msgEntity)
                            recipientEntityList?.let { readReceiptList ->
                                bulkReadReceipts[it + msgEntity.lineId + msgEntity.messageType] = readReceiptList
                            }
                        }
                    }
                    bulkMessages.add(msgEntity)
                }
            }
        }
        val repository = messageManager.messagesRepository
        val insertedMessageIds = repository.insertAllMessage(list = bulkMessages)
        SyncSdkLog.d(
            TAG,
            "insertMessagesForFullSync() bulkMessages: $bulkMessages\nbulkAttachments: $bulkAttachments + $tempAttachments\nbulkReadReceipts: $bulkReadReceipts" + "\ninsertedMessageIds: $insertedMessageIds"
        )
        // The inserted rows are read back so that each key can be matched to its generated message
        // id.
        val messages1: List<Messages> = repository.getMessages(insertedMessageIds.map { it.toInt() })
        val allAttachments = mutableListOf<Messages>()

        val allReadReceipts = mutableListOf<ReadReceiptsEntity>()

        messages1.forEach { messages: Messages ->
            val key =
                messages.messagesEntity.messageImdn + messages.messagesEntity.lineId + messages.messagesEntity.messageType
            // Message ids are set here, before the inserts that follow, so attachments and
            // receipts point at their stored messages.
            bulkAttachments[key]?.let { it ->
                it.messageId = messages.messagesEntity.id
            }
            tempAttachments[key]?.let { it ->
                it.messageId = messages.messagesEntity.id
            }
            bulkReadReceipts[key]?.let { it ->
                it.forEach {
                    it.messageId = messages.messagesEntity.id
                }
                allReadReceipts.addAll(it)
            }

            // Only file attachments are queued for download. Location attachments are stored but
            // never downloaded.
            tempAttachments[key]?.let { it ->
                allAttachments.add(Messages(messages.messagesEntity, mutableListOf(it)))
            }
        }
        SyncSdkLog.d(
            TAG,
            "insertMessagesForFullSync() bulkAttachments after update: $bulkAttachments + $tempAttachments\nallReadReceipts: $allReadReceipts"
        )
        messageManager.messagesRepository
            .insertAllAttachments(bulkAttachments.values.toList() + tempAttachments.values.toList())
        // An empty receipt list is never passed to the insert.
        if (allReadReceipts.isNotEmpty())
            messageManager.messagesRepository.insertReadReceiptList(allReadReceipts)
        // The cursor is written after all inserts, so an exception from any of them leaves the
        // stored cursor unchanged.
        conversation?.id?.let {
            messageManager.messagesRepositoryInstance.updateConversationMessageCursor(
                it, messageCursor
            )
        }
        // Downloads run last, once the message and attachment rows exist. Each list entry holds
        // exactly one attachment, so first() cannot fail.
        allAttachments.forEach {
            conversation?.let { conversationEntity ->
                FileDownloadManager.downloadFile(
                    conversation = ConvUtils.toConversation(conversationEntity),
                    message = MsgUtils.toFTMessage(it) as Message,
                    attachment = AttachUtils.toAttachment(it.attachmentEntity.first())
                )
            }
        }
    }

}
