/*
 * Handles download results for a file-transfer message while its download is running, acting as
 * one state in a MsgStateContext. A 200 reply to a direct file download or a multipart payload
 * download is parsed on an IO coroutine by FileTransferDataParser, which saves the files. Failures
 * reset the context to Idle. The first failure schedules a delayed re-download with status 38; a
 * later failure stores status 37, and some paths also post a UI error event. All decisions read
 * and write the first attachment's fileStatus and retryCount and the message copy held by
 * MsgUtils. The error and parse paths decrement FileDownloadManager's in-progress counters and ask
 * it to send the next queued request.
 */
package com.norlerel.digits.messagingsdk.message.msgStates

import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.parser.FileTransferDataParser
import com.norlerel.digits.messagingsdk.conversation.parser.MultipartMessageParser
import com.norlerel.digits.messagingsdk.conversation.parser.model.FileTransferParsedData
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.ResponseCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Headers
import okhttp3.ResponseBody

/**
 * Once a failure path swaps the context to Idle, later events for the message go to that state
 * instead of this one.
 */
class DownloadInProgress: MsgStates() {
    /**
     * Used as the log tag by every MsgSdkLog call in this class.
     */
    val TAG = "DownloadInProgress"

    /**
     * Handles the reply to a direct file download. Only the first attachment is consulted, so the
     * message must have at least one; first() throws NoSuchElementException on an empty list.
     */
    override fun onFileDownloadResponse(
        ftMessage: FTMessage,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        responseBody: ResponseBody?,
        responseCode: Int,
        responseMessage: String?,
        responseHeaders: Headers?,
        contentEncoding: String?
    ) {
        // file status 39: file already downloaded
        if (ftMessage.attachmentList.first().fileStatus == 39) {
            MsgSdkLog.d(TAG, "onFileDownloadResponse(), file for messageId: ${ftMessage.id} already downloaded")
            // Returning here skips both parsing and error handling, so a response for a file
            // already marked downloaded changes nothing.
            return
        }
        MsgSdkLog.d(TAG, "onFileDownloadResponse() message.id : ${ftMessage.id}, responseBody:${responseBody}, " +
                "responseCode:${responseCode}, responseMessage:${responseMessage}, responseHeaders:${responseHeaders}")
        // Any other code, such as 404 or 500, goes straight to handleFileDownloadError with the
        // server's message.
        if (responseCode == ResponseCode.SUCCESS_200.code) {
            // Parsing and saving run in a new coroutine on the IO dispatcher, so this method
            // returns before the file is written and before any error handling inside it.
            CoroutineScope(Dispatchers.IO).launch {
                val fileTransferParsedData = FileTransferParsedData()
                MsgSdkLog.d(TAG, "onFileDownloadResponse() message.id : ${ftMessage.id}, contentEncoding:${contentEncoding}")
                // Only for base64 encoding is the parse data seeded with the attachment's stored
                // file name and the encoding; otherwise the parser starts from an empty
                // FileTransferParsedData.
                if (contentEncoding != null && contentEncoding == "base64") {
                    val attachment = ftMessage.attachmentList.first()
                    MsgSdkLog.d(TAG, "onFileDownloadResponse() message.id : ${ftMessage.id}, attachment:$attachment")
                    fileTransferParsedData.fileName = attachment.fileName
                    fileTransferParsedData.contentEncoding = contentEncoding
                }
                val fileDownloadResponseParser = FileTransferDataParser(
                    ftMessage,
                    conversation,
                    fileTransferParsedData
                )
                MsgSdkLog.d(TAG, "onFileDownloadResponse() message.id : ${ftMessage.id}, calling fileDownloadResponseParser.parseResponseAndSaveFile()")
                // The returned flag tells whether the file was saved; the parser's
                // downloadActualObject flag is read alongside it below.
                val fileDownloaded =
                    fileDownloadResponseParser.parseResponseAndSaveFile(
                        responseBody, responseHeaders
                    )
                // Checked again because the status may have become 39 while the body was being
                // parsed; in that case the error check below is skipped.
                if (ftMessage.attachmentList.first().fileStatus == 39) {
                    MsgSdkLog.d(TAG, "onFileDownloadResponse(), file for messageId: ${ftMessage.id} already downloaded")
                    return@launch
                }
                MsgSdkLog.d(TAG, "onFileDownloadResponse() message.id : ${ftMessage.id}, fileDownloaded:${fileDownloaded}, " +
                        "fileDownloadResponseParser.downloadActualObject:${fileDownloadResponseParser.downloadActualObject}")
                // Error handling runs only when both flags are false; if either one is true, the
                // coroutine ends with no further action here.
                if (!fileDownloaded && !fileDownloadResponseParser.downloadActualObject) {
                    handleFileDownloadError(ftMessage, conversation, msgStateContext, responseMessage)
                }
            }
        } else {
            handleFileDownloadError(ftMessage, conversation, msgStateContext, responseMessage)
        }
    }

    /**
     * Removes the message from the conversation and sets the shared context to Idle before
     * deciding between a retry and a final failure. The message gets the context back, so its next
     * event is handled by Idle.
     */
    fun handleFileDownloadError(
        ftMessage: FTMessage,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        responseMessage: String?
    ) {
        MsgSdkLog.d(TAG, "handleFileDownloadError() message.id : ${ftMessage.id}, retryCount: ${ftMessage.attachmentList.first().retryCount}")
        conversation.removeMessage(ftMessage)
        msgStateContext.setState(Idle())
        ftMessage.msgStateContext = msgStateContext
        // one retry; status 38 while retrying, 37 once the download has failed for good
        if (ftMessage.attachmentList.first().retryCount < 1) {
            ftMessage.attachmentList.first().retryCount += 1
            ftMessage.attachmentList.first().fileStatus = 38
            // The hash copy is updated synchronously, while the repository write below happens
            // later on the IO coroutine.
            MsgUtils.updateMsgObjIntoHash(ftMessage)
            CoroutineScope(Dispatchers.IO).launch {
                MessageManager.getMessagesRepositoryInstance().updateAttachment(
                    AttachUtils.fromAttachment(
                        ftMessage.attachmentList.first()
                    )
                )
                // The attachment row, with its new count and status 38, is written before the 3000
                // ms wait. Only after the wait is downloadFile called for the same message id with
                // true.
                delay(3000)
                MessageManager.downloadFile(ftMessage.id, true)
            }
        } else {
            // Final failure: the status is set in memory first, then the UI is told, and the
            // database write follows asynchronously.
            ftMessage.attachmentList.first().fileStatus = 37
            MsgUtils.updateMsgObjIntoHash(ftMessage)
            MsgSdkLog.d(TAG, "handleFileDownloadError() message.id : ${ftMessage.id}, sending file downloadError to the UI")
            // The event carries the server's response message, which can be null.
            MessageManager.uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnFileDownloadError(
                    ftMessage.id,
                    ftMessage.imdnId,
                    conversation.threadId,
                    ftMessage.attachmentList.first().id,
                    conversation.lineId,
                    ftMessage.sender,
                    responseMessage
                )
            )
            // Only the file status column is written here, whereas the retry branch writes the
            // whole attachment through updateAttachment.
            CoroutineScope(Dispatchers.IO).launch {
                MsgSdkLog.d(TAG, "handleFileDownloadError(), updateMessageStatus() message.id : ${ftMessage.id}, status: 37")
                MessageManager.getMessagesRepositoryInstance().updateFileStatus(
                    ftMessage.attachmentList.first().id,
                    37
                )
            }
        }
        // This runs after both branches. The counter is decremented only while it is positive, so
        // this code never takes it below zero, and the freed slot lets FileDownloadManager send
        // the next queued file download.
        if (FileDownloadManager.fileDownloadInProgressCount  > 0) {
            FileDownloadManager.fileDownloadInProgressCount -= 1
            FileDownloadManager.sendNextPendingFileDownloadRequest()
        }
    }
    /**
     * Handles the reply to a multipart payload download. The message is cast to FTMessage, so any
     * other Message subtype throws ClassCastException at the first line.
     */
    override fun onPayloadDownloadResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        responseBody: ResponseBody?,
        responseCode: Int,
        responseHeaders : Headers?,
        responseMessage: String?
    ) {
        val ftMessage = message as FTMessage
        if (ftMessage.attachmentList.first().fileStatus == 39) {
            MsgSdkLog.d(TAG, "onPayloadDownloadResponse(), file for messageId: ${ftMessage.id} already downloaded")
            return
        }
        MsgSdkLog.d(TAG, "onPayloadDownloadResponse() message.id : ${message.id}, responseBody:${responseBody}, responseCode:${responseCode}, responseMessage:${responseMessage}")
        if (responseCode == ResponseCode.SUCCESS_200.code) {
            CoroutineScope(Dispatchers.IO).launch {
                val multipartMessageParser = MultipartMessageParser()
                MsgSdkLog.d(TAG, "onPayloadDownloadResponse() message.id : ${message.id}, calling multipartMessageParser.parseData()")
                // A null body or null headers end the coroutine at once, with no status change,
                // retry or counter update.
                val body = responseBody ?: return@launch
                val headers = responseHeaders ?: return@launch
                // The headers are read by name. Calling toString() on a missing content-encoding
                // header passes the string "null" to the parser.
                val parts = multipartMessageParser.parseData(body,
                    headers["content-type"],
                    headers["content-encoding"].toString()
                )
                val fileDownloadResponseParser = FileTransferDataParser(
                    ftMessage,
                    conversation,
                    FileTransferParsedData()
                )
                // The parts are handed to a parser built with empty parse data; its boolean result
                // picks the branch below.
                val status =
                    fileDownloadResponseParser.processPayloadPartsAndStoreFiles(parts)
                MsgSdkLog.d(TAG, "onPayloadDownloadResponse(), payload response process Status: ${status}")
                if (ftMessage.attachmentList.first().fileStatus == 39) {
                    MsgSdkLog.d(TAG, "onPayloadDownloadResponse(), file for messageId: ${ftMessage.id} already downloaded")
                    return@launch
                }
                // On success, only the message's hash entry is removed; this method leaves the
                // state unchanged.
                if (status) {
                    MsgUtils.removeMsgObjFromHash(message.id)
                } else {
                    // This failure path keeps the message in the conversation and posts no UI
                    // event, even on final failure. The retry counting otherwise matches
                    // handleFileDownloadError: one retry, then status 37.
                    msgStateContext.setState(Idle())
                    ftMessage.msgStateContext = msgStateContext
                    val retryMessage = message as FTMessage
                    if (retryMessage.attachmentList.first().retryCount < 1) {
                        retryMessage.attachmentList.first().retryCount += 1
                        retryMessage.attachmentList.first().fileStatus = 38
                        MsgUtils.updateMsgObjIntoHash(message)
                        CoroutineScope(Dispatchers.IO).launch {
                            MessageManager.getMessagesRepositoryInstance().updateAttachment(
                                AttachUtils.fromAttachment(
                                    (message as FTMessage).attachmentList.first()
                                )
                            )
                            delay(3000)
                            MessageManager.downloadFile(message.id, true)
                        }
                    } else {
                        ftMessage.attachmentList.first().fileStatus = 37
                        MsgUtils.updateMsgObjIntoHash(ftMessage)
                        CoroutineScope(Dispatchers.IO).launch {
                            MsgSdkLog.d(TAG, "onPayloadDownloadResponse(), updateMessageStatus() message.id : ${message.id}, status: 37")
                            MessageManager.getMessagesRepositoryInstance().updateFileStatus(
                                ftMessage.attachmentList.first().id,
                                37
                            )
                        }
                    }
                }
                // Reached after both success and failure of the parse step, so a finished payload
                // download frees its slot either way.
                if (FileDownloadManager.payloadDownloadInProgressCount > 0) {
                    FileDownloadManager.payloadDownloadInProgressCount -= 1
                    FileDownloadManager.sendPendingPayloadDownloadRequest()
                }
            }
        } else {
            // A non-200 reply follows the same steps as handleFileDownloadError, including the UI
            // event, but it frees a payload slot rather than a file slot.
            conversation.removeMessage(message)
            msgStateContext.setState(Idle())
            ftMessage.msgStateContext = msgStateContext
            MsgSdkLog.d(TAG, "onPayloadDownloadResponse() message.id : ${message.id}, retryCount: ${ftMessage.attachmentList.first().retryCount}")
            if (ftMessage.attachmentList.first().retryCount < 1) {
                ftMessage.attachmentList.first().retryCount += 1
                ftMessage.attachmentList.first().fileStatus = 38
                MsgUtils.updateMsgObjIntoHash(message)
                CoroutineScope(Dispatchers.IO).launch {
                    MessageManager.getMessagesRepositoryInstance().updateAttachment(
                        AttachUtils.fromAttachment(
                            (message as FTMessage).attachmentList.first()
                        )
                    )
                    delay(3000)
                    MessageManager.downloadFile(message.id, true)
                }
            } else {
                ftMessage.attachmentList.first().fileStatus = 37
                MsgUtils.updateMsgObjIntoHash(ftMessage)
                MsgSdkLog.d(TAG, "onPayloadDownloadResponse() message.id : ${message.id}, sending file downloadError to the UI")
                MessageManager.uiEventManagerInstance.postEvent(
                    MessagingUIEvents.OnFileDownloadError(
                        ftMessage.id,
                        ftMessage.imdnId,
                        conversation.threadId,
                        ftMessage.attachmentList.first().id,
                        conversation.lineId,
                        ftMessage.sender,
                        responseMessage
                    )
                )
                CoroutineScope(Dispatchers.IO).launch {
                    MsgSdkLog.d(TAG, "onPayloadDownloadResponse(), updateMessageStatus() message.id : ${message.id}, status: 37")
                    MessageManager.getMessagesRepositoryInstance().updateFileStatus(
                        ftMessage.attachmentList.first().id,
                        37
                    )
                }
            }
            if (FileDownloadManager.payloadDownloadInProgressCount > 0) {
                FileDownloadManager.payloadDownloadInProgressCount -= 1
                FileDownloadManager.sendPendingPayloadDownloadRequest()
            }
        }
    }

    /**
     * Builds an Attachment tied to the message id for each downloaded local path and saves it on
     * the IO dispatcher. The content type from FileUtils fills both the second and fifth
     * constructor arguments. An empty list saves nothing, and url is only logged.
     */
    override fun onDownloadComplete(
        url: String,
        message: Message,
        conversation: Conversation,
        downloadedFileUrls: ArrayList<String>
    ) {
        MsgSdkLog.d(TAG, "onDownloadComplete url ${url}, downloadedFileUrls : $downloadedFileUrls")
        CoroutineScope(Dispatchers.IO).launch {
            downloadedFileUrls.forEach { downloadedFileUrl ->
                val att = Attachment(
                    message.id, FileUtils.getContentType(downloadedFileUrl),
                    FileUtils.getFileName(downloadedFileUrl),
                    FileUtils.getFileSize(downloadedFileUrl),
                    FileUtils.getContentType(downloadedFileUrl), null, downloadedFileUrl
                )
                // The id returned by saveAttachment is used only in the log line.
                val fileId = MessageHelper.saveAttachment(att)
                MsgSdkLog.d(TAG, "onDownloadComplete saved attachment ${fileId} for message ${message.id}. file : ${downloadedFileUrl}")
            }

        }
    }
}
