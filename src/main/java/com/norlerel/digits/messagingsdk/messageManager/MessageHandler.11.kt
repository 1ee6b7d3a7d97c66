package com.norlerel.digits.messagingsdk.messageManager

import android.os.Handler
import android.text.TextUtils
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.util.ConversationMsgStatus
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
 * created on a thread that has one.
 */
class MessageHandler : Handler() {
    private var uiEventManagerInstance: UiEventManager = UiEventManager.getInstance()

    internal val TAG: String = MessageHandler::class.java.simpleName


    private suspend fun updateIndividualReadReceipts(
        messageObj: Message,
        lineId: String,
        sentStatus: String,
        participants: ArrayList<String>?,
        imdnId: String
    ) {
        MsgSdkLog.d(
            TAG, "updateIndividualReadReceipts MessageId: " + messageObj.getId().toString()
                    + " lineId: " + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())
                    + " sentStatus: " + sentStatus
                    + " participants: " + LoggingMaskUtil.maskText(participants.toString(), Logger.isDebugBuild())
        )
        var allParticipantsStatusAvailable = false
        if (MessageSendNotificationStatus.DELIVERED.equals(sentStatus, ignoreCase = true)) {
            val entity = MessageHelper.getOrCreateReadReceipt(messageObj.getId(), lineId)
            entity.delivered = 1
            entity.deliveredTime = System.currentTimeMillis()
            MessageHelper.updateReadReceiptEntiy(entity)

            val readReceipts = MessageHelper.getReadReceiptsByDeliveryStatus(messageObj.getId(), 1)
            // The number of delivered receipts is compared with the participant count. For
            // example, 2 of 3 delivered leaves the flag false.
            allParticipantsStatusAvailable = readReceipts?.size == participants?.size
        }else if (MessageSendNotificationStatus.READ.equals(sentStatus, ignoreCase = true)) {
            val entity = MessageHelper.getOrCreateReadReceipt(messageObj.getId(), lineId)
            entity.read = 1
            entity.readTime = System.currentTimeMillis()
            MessageHelper.updateReadReceiptEntiy(entity)
            val readReceipts = MessageHelper.getReadReceiptsByDisplayStatus(messageObj.getId(), 1)
            allParticipantsStatusAvailable = readReceipts?.size == participants?.size
        }else{
            // Statuses other than delivered or read write no receipt and post no event.
            return
        }

        // The aggregate status is only stored and sent to the UI once every participant has a
        // receipt of this kind. Earlier receipts only update their own participant's row.
        if (!allParticipantsStatusAvailable){
            return
        }

        // Without a stored IMDN id the database status is left alone, but the UI event below is
        // still posted.
        messageObj.getImdnId()?.let {
            updateMessageStatus(
                it,
                sentStatus,
                imdnId,
                1,
                lineId,
                0
            )
        }
        MsgSdkLog.d(
            TAG, "updateMessageSentStatus(), Informing GUI about the received MessageStatus," +
                    " msgId:" +  messageObj.getId() +
                    ", lineInfo:" + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild()) +
                    ", sendStatus:" + sentStatus
        )
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnMessageStatusReceived(
                messageObj.getId(),
                messageObj.getConversationThreadId(),
                (messageObj).sender,
                lineId,
                sentStatus
            )
        )
    }

    suspend fun updateMessageStatus(
        messageID: String,
        status: String,
        imdnMessageId: String,
        msgType: Int,
        lineId: String,
        displayReport: Int
    ) {
        MsgSdkLog.d(
            TAG, "UpdateMessageStatus MessageId: " + messageID
                    + ", Status: " + status
                    + ", imdnMessageId : " + imdnMessageId
                    + ", displayReport:" + displayReport
        )

        // The id is renamed before the status update, so the update must target the IMDN id.
        // Passing the old id would match no rows.
        val updatedMessageID: String?
        if (TextUtils.isEmpty(imdnMessageId)) {
            updatedMessageID = messageID
        } else {
            // Replace the message id with imdnMessageId
            updateMessageIdWithImdnId(messageID, imdnMessageId, lineId)
            updatedMessageID = imdnMessageId
        }
        // The status string is mapped to the integer code stored in the database.
        updateMessageStatusInDB(updatedMessageID, ConversationMsgStatus.toInteger(ConversationMsgStatus.get(status)), msgType, lineId, displayReport)
    }

    suspend fun updateMessageIdWithImdnId(
        messageId: String,
        imdnMessageId: String,
        lineId: String
    ): Int {
        return MessageManager.messagesRepositoryInstance.updateMessageIdWithImdnId(messageId, imdnMessageId, lineId)
    }

    suspend fun updateMessageStatusInDB(
        messageImdn: String?,
        status: Int,
        msgType: Int,
        lineId: String,
        displayReport: Int
    ): Int {
        // Returns the number of rows changed. Zero means no message matched the id, type and line.
        val updatedRows = MessageManager.messagesRepositoryInstance.updateNewMessageStatus(messageImdn, msgType, lineId, status, displayReport)
        MsgSdkLog.d(
            TAG, " updateMessageStatus(), messageImdn: " + messageImdn
                    + " status: " + status
                    + " msgType:" + msgType
                    + " updated rows:" + updatedRows
                    + " lineId:" + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())
                    + " displayReport:" + displayReport
        )

        return updatedRows
    }


    companion object {
        /**
         * Shared by all instances and safe for concurrent access.
         */
        val messageHash: ConcurrentHashMap<Int, Message> = ConcurrentHashMap<Int, Message>()
    }

}
