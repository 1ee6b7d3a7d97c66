package com.norlerel.digits.messagingsdk.pushMessage

import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.R
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.sync.Mutex
import java.util.Date

object PushMessageParser {
    private val TAG = PushMessageParser::class.java.simpleName
    private lateinit var uiEventManagerInstance: UiEventManager
    private var mutex: Mutex = Mutex()

    /**
     * Handles a file transfer push message: stores the message and its attachment and starts the download.
     * @param pushMessage: push message obj
     * @param lineId: from line Id
     * @param recipients: recipients
     * @param msgType: message type
     */
    suspend fun handleNewFTMessage(pushMessage: PushMessage, lineId: String, recipients: List<String>, msgType: Int) {
        //Extract rcs data
        val pushMessageContent: Content? = pushMessage.content?.get(0)
        val rcsData: RcsData? = pushMessageContent?.rcsData
        // The conversation key is "<conversationId>:<contributionId>" from the first content's RCS
        // data, and it is used to find or create the conversation.
        val sessionId: String = rcsData?.conversationId.toString().plus(":").plus(rcsData?.contributionId)

        MsgSdkLog.i(TAG, "handleNewFTMessage(), lineId: " + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild) +
            "recipients: " + recipients.map { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild) } +
                ", msgType: " + msgType + ", sessionId: " + LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild) + " ")

        var conversation: Conversation? = null
        // Only the lookup-or-create step runs under the lock, so pushes handled at the same time
        // run it one at a time. The unlock sits in finally so an exception cannot leave the lock
        // held and block every later call.
        mutex.lock()
        try {
            conversation = ConversationHelper.getOrCreateConversationWithSessionId(0, ArrayList(recipients),
                lineId, System.currentTimeMillis(), MsgUtils.getConversationType(ArrayList(recipients)), sessionId)
        } finally {
            mutex.unlock()
        }
        if (conversation == null) {
            MsgSdkLog.e(TAG, "handleNewFTMessage(), conversation with lineId:" + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild) +
                    ", recipients:" + recipients.map { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild) } + " is null")
            return
        }

        //Delivered and Display recipients
        val deliveryReportedRecipients = getDeliveryReportedRecipients(pushMessage.imdn)
        val displayReportedRecipients = getDisplayReportedRecipients(pushMessage.imdn)

        //Message Status
        val messageStatus = getMessageStatus(
            msgType,
            pushMessage.status,
            pushMessage.imdn,
            pushMessage.recipients,
            deliveryReportedRecipients,
            displayReportedRecipients
        )

        //Display Report
        val displayReport = getDisplayReportStatus(msgType, pushMessage.status)

        var timeCreated: Long
        val date: Date? = DateUtils.parseDateTime(pushMessage.msgTime)
        // When msgTime is missing or cannot be parsed, the receive time is used instead.
        timeCreated = date?.time ?: System.currentTimeMillis()
        // These returns come after the conversation may already have been created. They also mean
        // the later !! on objUrl and imdnId cannot throw.
        if (pushMessage.content?.get(0) == null) return
        if (pushMessage.objUrl == null) return
        if (pushMessage.imdnId == null) return

        val attachments: MutableList<Attachment> = ArrayList()
        var contributionId: String? = MsgUtils.extractNumber(pushMessage.sender)
        if (contributionId != null) {
            // The number taken from the sender is refined using the content. If no number can be
            // taken from the sender, the sender falls back to an empty string below.
            contributionId = MsgUtils.getSenderIdFromContent(pushMessage.content, contributionId)
        }
        val attachment = Attachment(0).apply {
            mStoreFileUrl = (pushMessage.objUrl)!!
        }
        MsgSdkLog.d(TAG, "handleNewFTMessage(), attachment: $attachment")
        attachments.add(attachment)

        //build msg object
        var sender: String = contributionId ?: ""
        // When msgType is 1, the line itself is recorded as the sender.
        if (msgType == 1) {
            sender = lineId
        }

        val ftMsg = MsgUtils.buildFTMessage(
            pushMessage.imdnId!!,
            conversation.threadId,
            lineId,
            sender,
            msgType,
            attachments,
            timeCreated
        )
        ftMsg.messageContent = MessagingSdk.context.getString(R.string.last_message_attachment)
        ftMsg.messageStatus = messageStatus
        ftMsg.displayNotification = displayReport
        ftMsg.objectId = PnsParseUtils.getObjectId(pushMessage.objUrl)
        if (Logger.isDebugBuild) {
            MsgSdkLog.d(TAG, "handleNewFTMessage(), getOrCreateFTMessage(), ftMessage: $ftMsg, ftMessage.messageContent:" + ftMsg.messageContent + ", messageStatus:" + messageStatus + ", displayReport:" + displayReport)
        }
        val dbMessage = MessageHelper.getOrCreateFTMessage(ftMsg)

        //- In One-to-One chat, on receiving FT notification, store deliveryReportedRecipients and displayReportedRecipients to the db
        if (msgType == 1) {
            if (deliveryReportedRecipients.isNotEmpty() || displayReportedRecipients.isNotEmpty()) {
                storeDeliveryAndDisplayReportedRecipients(deliveryReportedRecipients, displayReportedRecipients, dbMessage.id)
            }
        } else if (msgType == 2 && messageStatus == 5) {
            sendMessageStatus(dbMessage, conversation, messageStatus, MessageSendNotificationStatus.DELIVERED)
        }

        //check if attachment already available
        var dbAttachment = MessageHelper.getAttachment(dbMessage.id)
        if (dbAttachment != null) {
            MsgSdkLog.d(TAG, "handleNewFTMessage(), dbMessage.id: ${dbMessage.id}, dbAttachment.id:${dbAttachment.id}, dbAttachment.fileStatus:${dbAttachment.fileStatus}")
            // An attachment already stored with fileStatus 39 ends handling here, with no UI
            // event, no download and no logger event.
            if (dbAttachment.fileStatus == 39) {
                MsgSdkLog.d(TAG, "handleNewFTMessage(), File already downloaded, dbMessage.id : ${dbMessage.id}, attachmentId : ${dbAttachment.id}")
                return
            }
        } else {
            // A new attachment row is saved first so its id is known. Any list entry with that id
            // is removed before the attachment is added, so the list holds it once.
            attachment.messageId = dbMessage.id
            val attachId = MessageHelper.saveAttachment(attachment)
            attachment.id = attachId.toInt()
            var msgAttachList = ftMsg.attachmentList
            msgAttachList = Utils.removeItemFromTheList(msgAttachList, attachment.id)
            msgAttachList.add(attachment)
            ftMsg.attachmentList = msgAttachList
            dbAttachment = attachment
        }

        MsgSdkLog.d(TAG, "handleNewFTMessage(), dbMessage.id:" + dbMessage.id +
                ", dbAttachment.id:" + dbAttachment.id)
        // The database ids are copied onto the message, the local attachment and the message's
        // first attachment. This keeps the cached object and the download tied to the stored rows.
        ftMsg.id = dbMessage.id
        attachment.messageId = dbMessage.id
        attachment.id = dbAttachment.id
        ftMsg.attachmentList.first().id = dbAttachment.id
        ftMsg.attachmentList.first().messageId = dbMessage.id
        MsgSdkLog.d(
            TAG,
            "handleNewFTMessage(), ftMessage.attachmentList.first().messageId: " + ftMsg.attachmentList.first().messageId +
                    ", ftMessage.attachmentList.first().id:" + ftMsg.attachmentList.first().id
        )
        MsgSdkLog.d(TAG, "handleNewFTMessage(), ftMessage.id: " + ftMsg.id + ", attachment.id:" + attachment.id)
        ftMsg.notificationType = NotificationType.PNS
        // The cached copy is updated only after the ids are set, so it never holds the placeholder
        // id 0.
        MsgUtils.updateMsgObjIntoHash(ftMsg)

        /**
         * If message status is RECENT or NEW, update notification shown status and raise event.
         **/
        if (msgType == 2) {
            pushMessage.status?.let {
                // The match is a case-insensitive substring test. The message is marked as
                // notification-shown before the event is posted.
                if (it.contains("RECENT", ignoreCase = true) || it.contains("NEW", ignoreCase = true)) {
                    MessageHelper.updateIsNotificationShownStatus(ftMsg.id, 1)
                    val event = MessagingUIEvents.OnFileReceivedNotification(
                        ftMsg.id,
                        conversation.threadId,
                        attachmentId = attachment.id,
                        conversation.sessionId.toString(),
                        pushMessage.imdnId ?: "",
                        conversation.participants, sender, conversation.sessionId.toString()
                        ,
                        Utils.getNotificationType(true)
                    )
                    if (Logger.isDebugBuild) {
                        MsgSdkLog.d(
                            TAG,
                            "handleNewFTMessage(), post OnFileReceivedNotification Event to the UI, event is : $event"
                        )
                    }
                    // uiEventManagerInstance is lateinit, so posting before it is assigned throws
                    // UninitializedPropertyAccessException.
                    uiEventManagerInstance.postEvent(event)
                }
            }
        }
        MsgSdkLog.d(TAG, "handleNewFTMessage(), calling FileDownloadManager.downloadFile, fileURL: " +
                attachment.mStoreFileUrl + ", ftMessage:" + ftMsg.id + ", conversation.id:" + conversation.threadId)

        // The download is decoded as base64 only when mStoreFileContentEncoding is exactly 1.
        // Otherwise it is passed as null.
        val encoding = if (attachment.mStoreFileContentEncoding != null &&
            attachment.mStoreFileContentEncoding == 1) {
            "base64"
        } else {
            null
        }
        FileDownloadManager.downloadFile(conversation, ftMsg, attachment, encoding)

        sendEventToLogger(conversation, pushMessage.imdnId.toString())
    }

    /**
     * Incoming messages are recorded under the group or one-to-one send event depending on the
     * conversation. A null conversation records nothing.
     */
    private fun sendEventToLogger(conversation: Conversation?, imdnId: String) {
        conversation?.let {
            if (it.isGroup) {
                Logger.event(TAG, "SendGroupMessage()", LogMetadataBuilder.MessageOutgoing.sendGroupMessage(
                    "Messaging-Incoming",
                    true, it.isClosedGC, imdnId
                ))
            } else {
                Logger.event(TAG, "SendOneToOneMessage()", LogMetadataBuilder.MessageOutgoing.sendOneToOneMessage(
                    "Messaging-Incoming",
                    true, imdnId
                ))
            }
        }
    }
}
