package com.norlerel.digits.messagingsdk.pushMessage

import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.NotificationType
import kotlinx.coroutines.flow.first

object PushMessageParser {
    private val TAG = PushMessageParser::class.java.simpleName
    private var uiEventManagerInstance: UiEventManager = UiEventManager.getInstance()

    /**
     * Handles a push message for a message that already exists in the database: refreshes the
     * timestamp, status and resource URL, updates notification state, and starts any attachment download.
     */
    private suspend fun handleExistingMessage(
        pushMessage: PushMessage?,
        lineId: String?,
        msgType: Int,
        dbMsg: Messages,
        isFTMsg: Boolean,
        pnsSubType: String? = null
    ) {
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "handleExistingMessage(), lineId:$lineId, dbMsg.id:${dbMsg.messagesEntity.id}, dbMsg.messageStatus:${dbMsg.messagesEntity.messageStatus}, msgType:$msgType, pushMessage:$pushMessage, pnsSubType:$pnsSubType, dbMsg.messagesEntity.isNotificationShown:${dbMsg.messagesEntity.isNotificationShown}")
        }
        if (pushMessage == null) {
            return
        }
        val deliveryReportedRecipients = getDeliveryReportedRecipients(pushMessage.imdn)
        val displayReportedRecipients = getDisplayReportedRecipients(pushMessage.imdn)
        // A missing or unparseable push time falls back to the current time, so such a push still
        // rewrites the stored time whenever it differs; a stored null time compares as 0.
        val timeStamp = DateUtils.parseDateTime(pushMessage.msgTime)?.time ?: System.currentTimeMillis()
        if (timeStamp > 0 && timeStamp.compareTo(dbMsg.messagesEntity.messageTime ?: 0L) != 0) {
            if (Logger.isDebugBuild()) {
                MsgSdkLog.d(TAG, "handleExistingMessage(), updateMessageTimeStamp(), messageId: ${dbMsg.messagesEntity.id}, oldTimeStamp: ${dbMsg.messagesEntity.messageTime}, newTimeStamp: $timeStamp")
            }
            MessageManager.messagesRepositoryInstance.updateMessageTimeStamp(dbMsg.messagesEntity.id, timeStamp)
        }

        var status = getMessageStatus(
            msgType = msgType,
            msgStatus = pushMessage.status,
            imdn = pushMessage.imdn,
            recipients = pushMessage.recipients,
            deliveryReportedRecipients = deliveryReportedRecipients,
            displayReportedRecipients = displayReportedRecipients
        )
        // The display report is derived from the push status alone, before the stored-status
        // override below.
        val displayReport = getDisplayReportStatus(msgType, pushMessage.status)
        // a stored status of 6 is kept when the push message reports status 5
        if (status == 5
            && dbMsg.messagesEntity.messageStatus == 6
        ) {
            status = 6
        }
        // Without an IMDN id no status row is updated, recordsUpdated stays null and no status
        // event is posted.
        val recordsUpdated = pushMessage.imdnId?.let {
            MessageManager.messagesRepositoryInstance.updateNewMessageStatus(
                it,
                msgType,
                lineId,
                status,
                displayReport,
            )
        }
        MsgSdkLog.d(TAG, "handleExistingMessage(), updateNewMessageStatus(), messageImdn: ${pushMessage.imdnId} status: $status, displayReport: $displayReport,  msgType:$msgType updated rows:$recordsUpdated lineId:$lineId")
        // The UI is only notified when at least one row actually changed.
        recordsUpdated?.let { updatedRows ->
            if (updatedRows > 0) {
                uiEventManagerInstance.postEvent(
                    MessagingUIEvents.OnMessageStatusReceived(
                        messageId = dbMsg.messagesEntity.id,
                        threadId = dbMsg.messagesEntity.conversationThreadId,
                        msgPeer = dbMsg.messagesEntity.sender ?: "",
                        myLineId = dbMsg.messagesEntity.lineId ?: "",
                        messageStatus = status.toString(),
                    )
                )
            }
        }

        // Per-recipient delivery and display reports are stored only for msgType 1, and only when
        // one of the lists has entries.
        if (msgType == 1 && (deliveryReportedRecipients.isNotEmpty() || displayReportedRecipients.isNotEmpty())) {
            storeDeliveryAndDisplayReportedRecipients(deliveryReportedRecipients, displayReportedRecipients, dbMsg.messagesEntity.id)
        }

        val resourceUrl = pushMessage.objUrl
        // The resource URL is filled in once; an already stored URL is never overwritten.
        if (dbMsg.messagesEntity.resourceUrl == null && resourceUrl != null) {
            val resUrlUpdatedRecords = pushMessage.imdnId?.let {
                MessageManager.messagesRepositoryInstance.updateResourceUrl(
                    it,
                    msgType,
                    lineId,
                    resourceUrl,
                )
            }
            MsgSdkLog.d(TAG, "handleExistingMessage(), updateResourceUrl(), messageImdn: ${pushMessage.imdnId} resUrl: $resourceUrl msgType:$msgType updated rows:$resUrlUpdatedRecords lineId:$lineId")

            if (dbMsg.messagesEntity.isDeleted == 1) {
                MsgSdkLog.d(TAG, "handleExistingMessage(), Message is already marked as deleted in db. Send delete request to server ${dbMsg.messagesEntity.id}")
                uiEventManagerInstance.postEvent(MessagingUIEvents.OnDeletedMsgResourceUrlUpdated(dbMsg.messagesEntity.id))
                // Returning here skips the notification, the in-memory update and any attachment
                // download for a deleted message.
                return
            }
        }

        // dbMsg holds the values read before this push, so both the stored status and the newly
        // computed status must be 5 to notify.
        if (dbMsg.messagesEntity.isNotificationShown != 1) {
            if (pnsSubType != "ChatS"
                && dbMsg.messagesEntity.isDeleted != 1
                && dbMsg.messagesEntity.messageType == 2
            ) {
                if (dbMsg.messagesEntity.messageStatus == 5
                    && status == 5
                ) {
                    showNotification(dbMsg)
                }
            }
        }

        // update in memory object as well
        MsgUtils.getMsgObjFromHash(dbMsg.messagesEntity.id)?.also {
            // Only messageType 2 objects in the hash are switched to PNS notification type.
            if (it.messageType == 2) {
                it.notificationType = NotificationType.PNS
                MsgUtils.updateMsgObjIntoHash(it)
            }
        }

        MsgSdkLog.d(TAG, "handleExistingMessage(), dbMsg.attachmentEntity.isNullOrEmpty():${dbMsg.attachmentEntity.isNullOrEmpty()}, dbMsg.messagesEntity.messageStatus:${dbMsg.messagesEntity.messageStatus}")
        // Only the first attachment is examined, and only when its file status is 37 or 38.
        if (!dbMsg.attachmentEntity.isNullOrEmpty() &&
            dbMsg.attachmentEntity!!.first().fileStatus in listOf(37, 38)
        ) {
            val attachmentEntity = dbMsg.attachmentEntity!!.first()
            if (attachmentEntity.fileStatus != 18
                && attachmentEntity.id > 0
                && attachmentEntity.contentType != 2
                && !attachmentEntity.mStoreFileUrl.isNullOrEmpty()
            ) {
                val messageEntity = dbMsg.messagesEntity

                // first() suspends until the flow emits and throws NoSuchElementException if the
                // flow completes without a value.
                val conversationEntity = MessageManager.messagesRepositoryInstance.getConversationByThreadId(messageEntity.conversationThreadId).first()
                val message: Message = MsgUtils.toFTMessage(dbMsg)
                val conversation = ConvUtils.toConversation(conversationEntity)
                val attachment = AttachUtils.toAttachment(attachmentEntity)
                // A null content type counts as 0, so the payload path is taken instead of a file
                // download.
                if ((attachment.contentType ?: 0) > 0) {
                    MsgSdkLog.d(
                        TAG,
                        "handleExistingMessage(), downloadFile(), threadId: ${conversation.threadId}, messageId:${message.id}, attachmentId:${attachment.id}, fileUrl:${attachment.mStoreFileUrl}"
                    )
                    FileDownloadManager.downloadFile(
                        conversation = conversation,
                        message = message,
                        attachment = attachment,
                        contentTransferEncoding = if (attachment.mStoreFileContentEncoding == 1) "base64" else null,
                        isProcessingOffline = true
                    )
                } else {
                    MsgSdkLog.d(
                        TAG,
                        "handleExistingMessage(), downloadPayload(), threadId: ${conversation.threadId}, messageId:${message.id}, attachmentId:${attachment.id}, payloadUrl:${attachment.mStoreFileUrl}"
                    )
                    FileDownloadManager.downloadPayload(
                        conversation = conversation,
                        message = message,
                        attachment = attachment,
                    )
                }
            }
        }
    }

}
