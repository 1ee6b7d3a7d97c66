package com.norlerel.digits.messagingsdk.conversation.parser

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MimeType
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.File

class FileTransferDataParser {

    private val TAG = FileTransferDataParser::class.java.simpleName

    lateinit var message: FTMessage
        private set

    private suspend fun handleSinglePayloadPart(payloadPart: PayloadPart?): Boolean {
        if (payloadPart == null) {
            return false
        }

        MsgSdkLog.d(
            TAG,
            "handleSinglePayloadPart() payloadPart, contentType: ${payloadPart.contentType}," +
                    " contentData: ${payloadPart.contentData}, fileName: ${payloadPart.fileName}," +
                    " filePath: ${LoggingMaskUtil.maskUrl(payloadPart.filePath ?: "", Logger.isDebugBuild())}"
        )

        // A vCard without encoding, or plain text, is treated as inline content. A vCard with an
        // encoding falls through to the file path below.
        if ((payloadPart.contentType?.startsWith(MimeType.VCARD, true) == true && payloadPart.encoding == null)
            || (payloadPart.contentType?.startsWith(MimeType.TEXT_PLAIN, true) == true)) {

            payloadPart.contentData?.let {
                // Attempt to delete original file, if any
                payloadPart.filePath?.let { filePath ->
                    val file = File(filePath)
                    if (file.exists()) {
                        MsgSdkLog.d(TAG, "handleSinglePayloadPart() payloadPart, delete file : ${file.absolutePath}")
                        file.delete()
                    }
                }

                MsgSdkLog.d(TAG, "handleSinglePayloadPart() deleteAttachmentByMessageId: ${message.id}")
                // The attachment row is removed before the update, so the message is stored as
                // text only.
                MessageHelper.deleteAttachmentByMessageId(message.id)

                MessageHelper.updateMessageObject(message, it, null, null, payloadPart.subject)

                postFileDownloadedEvent()

                return true
            }
        }

        // a vcf carrying a location url is handled as a received location
        if (payloadPart.fileName?.endsWith("vcf") == true) {
           // A null or empty URL falls through to the vCard renaming below.
           FileUtils.extractLocationUrl(payloadPart.filePath)?.let {
               if (!it.isNullOrEmpty()) {
                   processLocationReceivedAsVcf(it, payloadPart.filePath)
                   return true
               }
           }

            // Otherwise name the vcf after its contact and move it to the media directory
            var vcDisplayText = FileUtils.extractNameFromVcard(payloadPart.filePath).ifEmpty {
                "file_${System.currentTimeMillis()}"
            }
            // An empty name gives e.g. "file_1700000000000.vcf".
            vcDisplayText += ".vcf"

            val mediaDirectoryPath = FileUtils.getAppImageMediaDirectory() + File.separator
            // The name comes from the vCard, so it may contain separators or "..". If it would
            // resolve outside the media directory, a timestamp name is used, so the file always
            // lands directly in that directory.
            if (File(mediaDirectoryPath + vcDisplayText).canonicalFile.parentFile != File(mediaDirectoryPath).canonicalFile) {
                vcDisplayText = "file_${System.currentTimeMillis()}.vcf"
            }

            val sourceFileName = mediaDirectoryPath + vcDisplayText
            payloadPart.filePath?.let {
                val sourceFile = File(it)
                val newFile = File(sourceFileName)
                sourceFile.renameTo(newFile)
            }
            payloadPart.filePath = sourceFileName
            payloadPart.fileName = vcDisplayText
        }

        // Update FileStatus and notify Download callback.
        message.attachmentList.first().fileStatus = 39
        MessageHelper.updateMessageObject(
            message,
            null,
            payloadPart.fileName,
            payloadPart.filePath,
            payloadPart.subject
        )
        postFileDownloadedEvent()
        return true
    }

    private suspend fun handleMultiplePayloadParts(payloadParts: Array<PayloadPart?>): Boolean {

        // loop through all the payloadParts
        MsgSdkLog.d(TAG, "handleMultiplePayloadParts(), loop through all the payloadParts, size:${payloadParts.size}")

        var partProcessed = false
        // Only the first text part that is handled becomes the message text. Later text parts take
        // the attachment branch.
        var textContentHandledOnce = false

        for (i in payloadParts.indices) {
            // Null entries are skipped and do not count as processed.
            val payloadPart = payloadParts[i] ?: continue
            // The message is reloaded for every part, so each part builds on what the previous
            // part stored.
            var messageObject: Messages = MessageManager.messagesRepositoryInstance.getMessage(message.id)
            MsgSdkLog.d(TAG, "handleMultiplePayloadParts(), payloadPart:${i}, contentType:${payloadPart.contentType}")
            if (payloadPart.contentType?.contains(MimeType.TEXT) == true
                && payloadPart.contentType?.contains(MimeType.VCARD) == false && !textContentHandledOnce) {
                // On null the flag stays false, so a later text part can still be handled as text.
                messageObject = handleTextPayloadPart(payloadPart, messageObject)?.also {
                    textContentHandledOnce = true
                } ?: messageObject
            } else {
                MsgSdkLog.d(TAG, "handleMultiplePayloadParts(), calling prepareNewAttachmentEntity()")
                // First recreate attachment entity
                val newAttachmentEntity = prepareNewAttachmentEntity(message.id, payloadPart.filePath)
                val messagesAttachmentEntity: AttachmentEntity? = messageObject.attachmentEntity.firstOrNull()
                // Only a first attachment with contentType 0 is replaced. Any other one is kept
                // and the new entity is appended.
                val originalDbEntity = if (messagesAttachmentEntity?.contentType == 0) {
                    messagesAttachmentEntity
                } else null

                // If there is a db entity tomerge with
                newAttachmentEntity?.let { entity ->
                    originalDbEntity?.let {
                        // Reusing the stored id makes the new entity take the place of that row.
                        entity.id = it.id
                        // Now that we know the ID, remove original entry and add this one
                        messageObject.attachmentEntity.removeFirst()
                        messageObject.attachmentEntity.add(entity)
                    } ?: messageObject.attachmentEntity.add(entity)
                }
            }

            // get the status from DB first
            val dbMessageStatus = MessageManager.messagesRepositoryInstance.getMessageStatus(message.id)
            MsgSdkLog.d(
                TAG,
                "handleMultiplePayloadParts(), messageId: ${message.id}, dbMessageStatus:$dbMessageStatus"
            )
            // The status read just now is written back, not the one loaded at the top of the loop.
            messageObject.messagesEntity.messageStatus = dbMessageStatus

            if (!payloadPart.subject.isNullOrEmpty()) {
                MsgSdkLog.d(
                    TAG,
                    "handleMultiplePayloadParts(), messageId: ${message.id}, set subject:${payloadPart.subject}"
                )
                messageObject.messagesEntity.subject = payloadPart.subject
            }

            // update the MessagesObject
            MsgSdkLog.d(
                TAG,
                "handleMultiplePayloadParts(), payloadPart:${i}, " +
                        "calling updateMessagesObject(), messageObject:${messageObject}"
            )
            val updatedMessageObject = updateMessagesObject(messageObject)
            MsgSdkLog.d(
                TAG,
                "handleMultiplePayloadParts(), payloadPart:${i}, " +
                        "fileDownloadCompleted(), MessageId:${updatedMessageObject.messagesEntity.id}"
            )
            partProcessed = true
        }

        // to be done once (not required for each download)
        fileDownloadCompleted()
        // This is false for an empty array or one holding only nulls.
        return partProcessed
    }
}
