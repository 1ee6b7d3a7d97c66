package com.norlerel.digits.messagingsdk.conversation.parser

import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.parser.model.FileTransferParsedData
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.util.ResponseCode
import java.io.File
import java.io.IOException
import okhttp3.Headers
import okhttp3.ResponseBody

/**
 * Parses a file-transfer download response for the first attachment of message and stores it,
 * filling fileTransferParsedData along the way.
 */
class FileTransferDataParser(
    var message: FTMessage,
    val conversation: Conversation,
    val fileTransferParsedData: FileTransferParsedData
) {

    private val TAG = FileTransferDataParser::class.java.simpleName

    var downloadActualObject = false

    suspend fun parseResponseAndSaveFile(responseBody: ResponseBody?, responseHeaders: Headers?): Boolean {
        var strSubContentType: String? = null
        // Assumes attachmentList is non-empty and its first entry is an Attachment; otherwise this
        // throws.
        val attachment = message.attachmentList[0] as Attachment
        MsgSdkLog.d(TAG, "parseResponseAndSaveFile(), attachment.id:${attachment.id}, attachment:${message.attachmentList[0]}")
        fileTransferParsedData.fileName = attachment.fileName //read file name from attachment

        attachment.mStoreFileContentEncoding?.let {
            // A null encoding keeps any earlier value; 1 selects base64 and any other value clears
            // it.
            fileTransferParsedData.contentEncoding = if (it == 1) "base64" else null
        }

        var isJsonObjectUrlResponse = false
        var writtenToFile = false
        var isContentDownload = true
        MsgSdkLog.d(TAG, "parseResponseAndSaveFile(), attachment.id:${attachment.id}, fileName:${attachment.fileName}")

        // No file name means an object download rather than content, so a temp file in the
        // external cache gets the body; if creation fails, fileName stays null and parsing
        // continues.
        if (fileTransferParsedData.fileName == null) {
            isContentDownload = false //Download object

            try {
                val tempFile = File.createTempFile("temp-lmm-file", ".txt", MessagingSdk.context.externalCacheDir)
                fileTransferParsedData.fileName = tempFile.name
                fileTransferParsedData.fileAbsPath = tempFile.absolutePath
            } catch (ex: IOException) {
                MsgSdkLog.e(TAG, "Error: $ex")
            }
        }

        if (responseBody == null) {
            return false
        }

        val contentType = responseBody.contentType()
        MsgSdkLog.d(TAG, "parseResponseAndSaveFile(), responseBody.contentType():$contentType")

        contentType?.let {
            // Elvis binds tighter than comparison, so a null contentType counts as 0 and the
            // metadata is treated as absent.
            val isFileMetadataPresentInContentTypeHeaders = (attachment.contentType ?: 0 > 0) && !attachment.fileName.isNullOrEmpty()
            strSubContentType = contentType.subtype
            when {
                // Leaving the let falls through to writing the body unchanged.
                isFileMetadataPresentInContentTypeHeaders -> return@let //Download as it is
                strSubContentType.equals("cpim", ignoreCase = true) || strSubContentType.equals(
                    "octet-stream", ignoreCase = true) -> {
                    val multipartMessageParser = MultipartMessageParser()
                    MsgSdkLog.d(TAG, "parseResponseAndSaveFile() message.id : ${message.id}, calling multipartMessageParser.parseData()")
                    responseHeaders?.let {
                        val contentTypeHeaderValue = responseHeaders["content-type"]
                        val contentEncodingHeaderValue = responseHeaders["content-encoding"].toString()
                        val payloadInfo = multipartMessageParser.parseData(responseBody, contentTypeHeaderValue, contentEncodingHeaderValue)
                        val result = processPayloadPartsAndStoreFiles(payloadInfo)
                        MsgSdkLog.d(
                            TAG,
                            "parseResponseAndSaveFile() message.id: ${message.id}, payloadPartsList.size:${payloadInfo?.size}, strSubContentType: $strSubContentType, processPayloadPartsAndStoreFiles result: $result"
                        )

                        return if (!result && strSubContentType.equals("octet-stream", ignoreCase = true)) false
                        else result
                    } ?: run {
                        // Without headers, CPIM yields false, while octet-stream falls through to
                        // the raw write.
                        if(strSubContentType.equals("cpim", ignoreCase = true)) return false
                    }
                }
                strSubContentType.equals("json", ignoreCase = true) -> {
                    isJsonObjectUrlResponse = true
                }
                // Multipart/mixed is stored by its own parser and always reports false here.
                contentType.toString().contains("multipart/mixed", ignoreCase = true) -> {
                    parseAndSaveMultipartMixed(responseBody)
                    return false
                }
                else -> return@let //Download as it is
            }
        }

        writtenToFile = writeResponseBodyToDisk(message.id, responseBody, isContentDownload)
        MsgSdkLog.d(
            TAG,
            "parseResponseAndSaveFile() messageId : ${message.id}, writtenToDisk:$writtenToFile, isContentDownload:$isContentDownload, isJsonObjectUrlResponse:$isJsonObjectUrlResponse"
        )

        if (isContentDownload && !isJsonObjectUrlResponse) {
            if (writtenToFile) {
                MsgSdkLog.d(TAG, "parseResponseAndSaveFile(), calling fileDownloadCompleted(), messageId : ${message.id}, messageType : ${message.messageType}")

                if (!checkForVcfAndLocation()) {
                    fileDownloadCompleted()
                }
                return true
            } else {
                // Status 39 counts as success even though nothing was written.
                if (attachment.fileStatus == 39) {
                    MsgSdkLog.d(TAG, "parseResponseAndSaveFile(), File already downloaded, messageId : ${message.id}, attachmentId : ${attachment.id}")

                    // The guard keeps the in-progress counter from going below zero before the
                    // next queued download is started.
                    if(FileDownloadManager.fileDownloadInProgressCount > 0){
                        FileDownloadManager.fileDownloadInProgressCount--
                        FileDownloadManager.sendNextPendingFileDownloadRequest()
                    }

                    return true
                }
                fileDownloadError("Failed to write the content to the file")
                return false
            }
        } else {
            if (writtenToFile) {
                // A non-empty contentFileUri takes precedence over fileAbsPath.
                return processObjectUrlResponse(
                    if (fileTransferParsedData.contentFileUri.isNullOrEmpty())
                        fileTransferParsedData.fileAbsPath
                    else
                        fileTransferParsedData.contentFileUri
                )
            } else {
                // A failed object write falls back to requesting the actual payload.
                downloadActualObject = true
                handlePayLoadDownload(true)
            }
            return false
        }
    }

    /**
     * One part goes to the single handler and several to the multi handler; an empty array reports
     * an error, while null returns false silently.
     */
    suspend fun processPayloadPartsAndStoreFiles(payloadPartsList: Array<PayloadPart>?): Boolean {
        payloadPartsList?.let {
            if (it.size == 1) {
                MsgSdkLog.d(TAG, "processPayloadPartsAndStoreFiles() handleSinglePayloadPart() : ${it.first()}")
                return handleSinglePayloadPart(it.first())
            }
            if (it.size > 1) {
                MsgSdkLog.d(TAG, "processPayloadPartsAndStoreFiles(), calling handleMultiplePayloadParts()")
                return handleMultiplePayloadParts(it)
            }
            MsgSdkLog.e(TAG, "processPayloadPartsAndStoreFiles(), Something went wrong while parsing the multipart/mixed object")
            fileDownloadError(ResponseCode.ERROR.code.toString())
        }
        return false
    }

}
