package com.norlerel.digits.messagingsdk.conversation.parser

import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.pushMessage.PushMessageParser
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FileTransferDataParser(message: FTMessage, private val conversation: Conversation) {
    val TAG = javaClass.simpleName

    var message: FTMessage = message
        private set

    /*
   Function name : processLocationReceivedAsVcf
   Description   : handle successful download of vcf file
   Args          : fileUrl received in download success, vcf to xml fileUri
   Return        : Unit
    */

    private suspend fun processLocationReceivedAsVcf(locationUrl: String, fileUri: String?) {
        MsgSdkLog.d(TAG, "processLocationReceivedAsVcf(), locationUrl:$locationUrl, fileUri:$fileUri, deleteMessage messageId:${message.id}")
        // The file-transfer row is removed before the replacement text message is built, so the
        // location survives only as a text message.
        MessageManager.getMessagesRepositoryInstance().deleteMessage(MsgUtils.fromFTMessage(message).messagesEntity)
        val imdnId = message.imdnId
        val messageType = message.messageType
        // A text message is built only when both imdnId and messageType are present; otherwise
        // nothing replaces the deleted row.
        val textMessage = if (imdnId != null && messageType != null) {
            MsgUtils.buildTextMessage(imdnId, conversation.threadId,
                conversation.lineId ?: "", message.sender ?: "", locationUrl, messageType, message.messageTime)
        } else {
            null
        }
        textMessage?.resourceUrl = message.resourceUrl
        textMessage?.messageStatus = message.messageStatus
        MsgSdkLog.d(TAG,textMessage.toString())

        val msgObj = if (textMessage == null) {
            null
        } else {
            MessageHelper.getOrCreateTextMessage(textMessage)
        }
        val file = if (fileUri != null) {
            File (fileUri)
        } else {
            null
        }
        // The downloaded vcf file is removed whether or not a message object was created.
        file?.delete()

        if (msgObj != null) {
            PushMessageParser.checkAndProcessLocationContent(locationUrl, conversation.originatorName, msgObj, conversation, true, "NEW" )
        }
    }

    /*
   Function name : fileDownloadError
   Description   : handle file download failure
   Args          : ErrorReason
   Return        : Unit
    */
    private fun fileDownloadError(errorReason: String?) {
        MsgSdkLog.d(TAG, "fileDownloadError(), message:$message")
        // Only one automatic retry is allowed, because retryCount starts the check below 1; a
        // second failure posts the error event. first() throws if the attachment list is empty.
        if(message.attachmentList.first().retryCount < 1) {
            message.attachmentList.first().retryCount++
            message.attachmentList.first().fileStatus = 38
            //update retry file download status
            MsgUtils.updateMsgObjIntoHash(message)
            // The update and the delayed retry run in a new IO scope that is not awaited, so this
            // function returns before the retry starts.
            CoroutineScope(Dispatchers.IO).launch {
                MessageManager.getMessagesRepositoryInstance().updateAttachment(AttachUtils.fromAttachment(message.attachmentList.first()))
                // Adding delay of 3 secs before retrying file download
                delay(3000L)
                // Retry file download
                MessageManager.downloadFile(message.id, true)
            }
        }
        else {
            MessageManager.getUiEventManagerInstance().postEvent(
                MessagingUIEvents.OnFileDownloadError(
                    fileId = message.id, fileImdnId = message.imdnId,
                    threadId = conversation.threadId, attachId = message.attachmentList[0].id,
                    lineId = conversation.lineId, messageOriginatorId = message.sender,
                    errorReason = errorReason))
        }

        //downloadRequest Queue changes
        if (FileDownloadManager.fileDownloadInProgressCount > 0) {
            FileDownloadManager.fileDownloadInProgressCount--
            FileDownloadManager.sendNextPendingFileDownloadRequest()
        }
    }
}
