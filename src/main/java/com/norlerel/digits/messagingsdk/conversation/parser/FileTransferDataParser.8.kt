package com.norlerel.digits.messagingsdk.conversation.parser

import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.parser.model.FileTransferParsedData
import com.norlerel.digits.messagingsdk.file.model.ThumbnailInfo
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.norlerel.digits.messagingsdk.util.Utils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles completion for one FT message in one conversation, using the file details gathered in
 * fileTransferParsedData.
 */
class FileTransferDataParser (var message : FTMessage, val conversation: Conversation) {

    private val TAG = FileTransferDataParser::class.java.simpleName

    val fileTransferParsedData : FileTransferParsedData = FileTransferParsedData()

    private fun fileDownloadCompleted () {
        MsgSdkLog.d(TAG, "fileDownloadCompleted(), message:$message")

        // post OnFileDownloadCompleted event to UI
        MessageManager.getUiEventManagerInstance().postEvent(
            MessagingUIEvents.OnFileDownloadCompleted(
                message.id,
                message.imdnId,
                conversation.getThreadId(),
                message.attachmentList[0].id,
                conversation.lineId,
                message.sender,
                fileTransferParsedData.fileName,
                fileTransferParsedData.contentFileUri,
                null,
                "success",
                message.messageType
            )
        )

        MsgSdkLog.d(
            TAG, "fileDownloadCompleted(), messageId: " + message.id +
                ", contentFileUri :" + fileTransferParsedData.contentFileUri
        )

        // The work below runs on the IO dispatcher without being awaited, so
        // OnFileDownloadCompleted is posted and the download counter is released before the
        // attachment and message are written to the db.
        CoroutineScope(Dispatchers.IO).launch {

            // update the attachment and the message in db with the downloaded file details
            val contentFileUri = fileTransferParsedData.contentFileUri
            // With no content uri, the attachment and db row are left unchanged, but unsent
            // statuses and the PNS notification below still go out.
            if (contentFileUri != null) {

                // fetch the thumbnailInfo for given file
                val thumbnailInfo : ThumbnailInfo? = FileUtils.getThumbnail(contentFileUri)

                // get the file content-type from file-uri, based on that decide if the file-category is audio/video/imagefile etc
                var fileContentType = if (thumbnailInfo != null && thumbnailInfo.isSticker) {
                    9 // sticker
                } else {
                    FileUtils.getContentType(contentFileUri)
                }

                MsgSdkLog.d(
                    TAG, "fileDownloadCompleted(), messageId: " + message.id +
                        ", fileContentType :" + fileContentType + ", thumbnailInfo:" + thumbnailInfo
                )

                // update fileUri, fileName, fileSize, fileType, contentType, fileThumbnailUri, fileStatus and label in attachmentInfo
                val attachment: Attachment = message.attachmentList.first()
                attachment.fileUri = contentFileUri
                attachment.fileName = FileUtils.getFileName(contentFileUri)
                attachment.fileSize = FileUtils.getFileSize(contentFileUri)
                attachment.fileType = fileContentType
                // The same value goes into fileType and contentType.
                attachment.contentType = fileContentType
                attachment.fileThumbUri = thumbnailInfo?.thumbnailUrl
                attachment.fileStatus = 39
                attachment.label = fileTransferParsedData.fileLabel
                fileTransferParsedData.thumbFileUri = thumbnailInfo?.thumbnailUrl

                // get current message-status of the msg from db
                var messageRepository = MessageManager.getMessagesRepositoryInstance()
                val dbMessageStatus = messageRepository.getMessageStatus(message.id)
                MsgSdkLog.d(
                    TAG, "fileDownloadCompleted(), messageId: " + message.id +
                        ", dbMessageStatus:" + dbMessageStatus
                )

                // update the messageStatus that we got from db above to the message obj
                message.messageStatus = dbMessageStatus

                MsgSdkLog.d(
                    TAG,
                    "fileDownloadCompleted(), messageId: " + message.id + ", update messageStatus : " + message.messageStatus + " and attachment : " + message.attachmentList.first()
                )

                // update the message obj in db
                MessageManager.getMessagesRepositoryInstance().updateFTMessages(MsgUtils.fromFTMessage(message))

            }

            val cachedMessage: Message? = MsgUtils.getMsgObjFromHash(message.id)
            MsgSdkLog.d(
                TAG, "fileDownloadCompleted(), cachedMessage.id: " + cachedMessage?.id +
                        ", cachedMessage.messageType: " + cachedMessage?.messageType +
                        ", cachedMessage.notificationType: " + cachedMessage?.notificationType
            )

            val convStateContext = conversation.getConvStateContext()
            convStateContext.sendUnsentMessageStatus(conversation)

            // post OnFileReceivedNotification to the UI for messages notified via PNS
            if (cachedMessage?.messageType != null &&
                cachedMessage.messageType == 2 && cachedMessage.notificationType == NotificationType.PNS
            ) {
                val event: MessagingUIEvents.OnFileReceivedNotification = MessagingUIEvents.OnFileReceivedNotification(
                    message.id,
                    conversation.getThreadId(),
                    message.attachmentList[0].id,
                    conversation.getSessionId() ?: "",
                    message.imdnId ?: "",
                    conversation.getParticipants(),
                    if (cachedMessage.messageType != null && cachedMessage.messageType == 1)
                        cachedMessage.lineId
                    else cachedMessage.sender ?: "",
                    conversation.getSessionId() ?: "",
                    NotificationType.PNS
                )
                MsgSdkLog.d(
                    TAG, "fileDownloadCompleted(), " + "post OnFileReceivedNotification Event to the UI, event is : $event"
                )
                MessageManager.getUiEventManagerInstance().postEvent(event)
            }
        }

        // reduce the fileDownloadInProgressCount counter and send the next pending download request
        if (FileDownloadManager.fileDownloadInProgressCount > 0) {
            // The counter is only decremented while above zero, so it never goes negative, and it
            // drops before sendNextPendingFileDownloadRequest so that call sees the finished
            // download's slot as free.
            FileDownloadManager.fileDownloadInProgressCount = FileDownloadManager.fileDownloadInProgressCount - 1

            FileDownloadManager.sendNextPendingFileDownloadRequest()
        }

    }

    /**
     * Unlike fileDownloadCompleted, this posts no OnFileDownloadCompleted and makes no db update.
     * It only sends unsent statuses, posts the PNS notification and releases the download slot.
     */
    private fun postFileDownloadedEvent () {
        // The cache is read on the calling thread, before the IO coroutine starts.
        val cachedMessage: Message? = MsgUtils.getMsgObjFromHash(message.id)
        MsgSdkLog.d(
            TAG, "postFileDownloadedEvent(), cachedMessage.id: " + cachedMessage?.id +
                    ", cachedMessage.messageType: " + cachedMessage?.messageType +
                    ", cachedMessage.notificationType: " + cachedMessage?.notificationType
        )

        CoroutineScope(Dispatchers.IO).launch {
            val convStateContext = conversation.getConvStateContext()
            convStateContext.sendUnsentMessageStatus(conversation)
        }

        // post OnFileReceivedNotification to the UI for messages notified via PNS
        if (cachedMessage?.messageType != null &&
            cachedMessage.messageType == 2 && cachedMessage.notificationType == NotificationType.PNS) {
            val event: MessagingUIEvents.OnFileReceivedNotification = MessagingUIEvents.OnFileReceivedNotification(
                message.id,
                conversation.getThreadId(),
                message.attachmentList[0].id,
                conversation.getSessionId() ?: "",
                message.imdnId ?: "",
                conversation.getParticipants(),
                cachedMessage.sender,
                conversation.getSessionId() ?: "",
                NotificationType.PNS
            )
            MsgSdkLog.d(
                TAG, "postFileDownloadedEvent(), " + "post OnFileReceivedNotification Event to the UI, event is : " + event
            )
            MessageManager.getUiEventManagerInstance().postEvent(event)
        }

        // reduce the fileDownloadInProgressCount counter and send the next pending download request
        if (FileDownloadManager.fileDownloadInProgressCount > 0) {
            // Same release as in fileDownloadCompleted: the count is never taken below zero, and
            // it is decremented before the next pending request is sent.
            FileDownloadManager.fileDownloadInProgressCount = FileDownloadManager.fileDownloadInProgressCount - 1

            FileDownloadManager.sendNextPendingFileDownloadRequest()
        }
    }

    private suspend fun checkForVcfAndLocation () : Boolean {
        MsgSdkLog.d(TAG, "checkForVcfAndLocation ${fileTransferParsedData.fileName} ${fileTransferParsedData.contentFileUri}")
        // Matches any file name ending in "vcf" in any letter case, with or without a dot.
        if (fileTransferParsedData.fileName?.endsWith("vcf", true) == true) {
            val locationUrl = FileUtils.extractLocationUrl(fileTransferParsedData.contentFileUri)

            // A vcf that carries a location is handed to processLocationReceivedAsVcf and is
            // neither relabelled nor renamed.
            if (!locationUrl.isNullOrEmpty()) {
                processLocationReceivedAsVcf (locationUrl, fileTransferParsedData.contentFileUri)
                return true
            }

            val fileLabel = FileUtils.extractNameFromVcard(fileTransferParsedData.contentFileUri)
            fileTransferParsedData.fileLabel = fileLabel
            var fileName = Utils.removeSpecialChars(fileLabel)

            if (fileName.isEmpty()) {
                fileName = "file_" + System.currentTimeMillis()
            }

            // The extension is added after removeSpecialChars so its dot is not stripped. For
            // example, a label with no usable characters becomes file_<millis>.vcf.
            fileName += ".vcf"
            fileTransferParsedData.fileName = fileName

            // The renamed vcf is moved into the app image media directory, and the new path
            // replaces contentFileUri.
            val newFileUri = FileUtils.getAppImageMediaDirectory() + File.separator + fileTransferParsedData.fileName
            // rename the file to the new vcf file name
            fileTransferParsedData.contentFileUri?.let { File(it) }?.renameTo(File(newFileUri))
            fileTransferParsedData.contentFileUri = newFileUri
            MsgSdkLog.d(TAG, "checkForVcfAndRenameFile ${fileTransferParsedData.fileName} ${fileTransferParsedData.contentFileUri}")
        }
        // True only when the vcf was handled as a location. Every other file, renamed vcf
        // included, returns false.
        return false
    }

}
