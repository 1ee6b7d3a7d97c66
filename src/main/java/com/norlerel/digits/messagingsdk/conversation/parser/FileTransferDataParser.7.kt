package com.norlerel.digits.messagingsdk.conversation.parser

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.parser.model.FileTransferParsedData
import com.norlerel.digits.messagingsdk.conversation.parser.model.PayloadParts
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FileTransferDataParser {
    var message = FTMessage()
    val conversation = Conversation()
    private val TAG = FileTransferDataParser::class.java.simpleName
    val fileTransferParsedData = FileTransferParsedData()


    private fun getActualFilePayloadPartBase64(payloadPartList: List<PayloadParts>?): String? {
        var payloadName: String?
        payloadPartList?.let {
            // Scans from the last part to the first, so the last base64 part wins. The match is
            // case-insensitive. Returns null for a null list or when no part is base64, and the
            // returned href may itself be null.
            for (i in it.lastIndex downTo 0) {
                MsgSdkLog.d(TAG,"getActualFilePayloadPartBase64 ContentEncoding:${payloadPartList[i].contentEncoding}")
                payloadPartList[i].contentEncoding?.let { contentEncoding ->
                    if (contentEncoding.equals("base64", true)) {
                        MsgSdkLog.d(TAG,"getActualFilePayloadPartBase64 matching base64 HREF: ${payloadPartList[i].href}, ContentDisposition: ${payloadPartList[i].contentDisposition}")
                        payloadName = payloadPartList[i].href
                        fileTransferParsedData.contentEncoding = payloadPartList[i].contentEncoding
                        fileTransferParsedData.contentDisposition = payloadPartList[i].contentDisposition
                        fileTransferParsedData.contentType = payloadPartList[i].contentType
                        MsgSdkLog.d(TAG,"getActualFilePayloadPartBase64(), fileTransferParsedData.contentEncoding: ${fileTransferParsedData.contentEncoding}, fileTransferParsedData.contentType: ${fileTransferParsedData.contentType}")
                        return payloadName
                    }
                }
            }
        }
        return null
    }

    private fun getActualFilePayloadPart(payloadPartList: List<PayloadParts>?): String? {
        payloadPartList?.let {
            // Scans backwards and returns the last part with a non-empty href. Unlike the base64
            // variant, it leaves contentType unchanged.
            for (i in it.lastIndex downTo 0) {
                MsgSdkLog.d(TAG,"getActualFilePayloadPart href: ${payloadPartList[i].href}, ContentEncoding: ${payloadPartList[i].contentEncoding}, ContentDisposition:${payloadPartList[i].contentDisposition}")
                if (!payloadPartList[i].href.isNullOrEmpty()) {
                    val payloadName = payloadPartList[i].href
                    fileTransferParsedData.contentEncoding = payloadPartList[i].contentEncoding
                    fileTransferParsedData.contentDisposition = payloadPartList[i].contentDisposition
                    return payloadName
                }
            }
        }
        return null
    }

    private fun handlePayLoadDownload(canTriggerFileDownload: Boolean) {
        MsgSdkLog.d(TAG,"handlePayLoadDownload(), payloadUrl:${LoggingMaskUtil.maskUrl(fileTransferParsedData.payloadUrl?:"", Logger.isDebugBuild())}, payloadFTUrl:${LoggingMaskUtil.maskUrl(fileTransferParsedData.payloadFTUrl?:"", Logger.isDebugBuild())},  contentEncoding:${fileTransferParsedData.contentEncoding}")
        // Nothing runs unless at least one URL is present. The attachment list must be non-empty,
        // because first() throws on an empty list.
        if (fileTransferParsedData.payloadUrl != null || fileTransferParsedData.payloadFTUrl != null) {
            CoroutineScope(Dispatchers.IO).launch {
                message.attachmentList.first().apply {
                    messageId = message.id
                    fileStatus = 38
                    // The payload URL is preferred over the FT URL when both are set.
                    mStoreFileUrl = fileTransferParsedData.payloadUrl ?: fileTransferParsedData.payloadFTUrl
                    // A null encoding leaves mStoreFileContentEncoding as it was. Otherwise base64
                    // maps to 1 and anything else to 0.
                    fileTransferParsedData.contentEncoding?.let { _contentEncoding ->
                        mStoreFileContentEncoding = if (_contentEncoding.equals("base64",true)) {1} else {0}
                    }
                    // Without an FT URL, the name is only taken if it has a dot, such as "a.jpg".
                    // With one, the name is always taken and the content type is derived from it.
                    if (fileTransferParsedData.payloadFTUrl.isNullOrEmpty()) {
                        if (fileTransferParsedData.fileName?.contains(".") == true) {
                            message.attachmentList.first().apply {
                                fileName = fileTransferParsedData.fileName
                            }
                        }
                    } else {
                        message.attachmentList.first().apply {
                            fileName = fileTransferParsedData.fileName
                            contentType = FileUtils.getContentType(fileTransferParsedData.fileName)
                        }
                    }
                }
                MsgSdkLog.d(TAG,"handlePayLoadDownload(), messageId: ${message.id}, update messageStatus: ${message.messageStatus}")
                message.attachmentList.forEach {attachment ->
                    MsgSdkLog.d(TAG,"handlePayLoadDownload(), messageId: ${message.id}, attachment: $attachment")
                }


                //take the message status stored in the db, then update the db with the message's status and attachment info
                val dbMessageStatus = MessageManager.getMessagesRepositoryInstance().getMessageStatus(message.id)
                MsgSdkLog.d(TAG,"handlePayLoadDownload(), messageId: ${message.id}, dbMessageStatus:$dbMessageStatus")
                // Takes the status already stored for this message, so the update below keeps that
                // status rather than the one held in memory.
                message.messageStatus = dbMessageStatus
                message.attachmentList.first().retryCount = 0
                var finalNewMessage = MsgUtils.fromFTMessage(message)
                finalNewMessage = MessageManager.getMessagesRepositoryInstance().updateFTMessages(finalNewMessage)
                // Later steps use the message as returned by the repository update, not the local
                // copy built above.
                message = MsgUtils.toFTMessage(finalNewMessage)

                // A non-null FT URL is downloaded as the actual file only when the caller allows
                // it. Otherwise the payload itself is downloaded, even if an FT URL exists.
                if (fileTransferParsedData.payloadFTUrl != null && canTriggerFileDownload) {
                    //payload fileTransferHTTP has actual file url, download from that
                    MsgSdkLog.d(TAG,"handlePayLoadDownload(), downloadFile: payloadFTUrl : ${message.attachmentList.first().toString()}")
                    // Only decremented while positive, so the counter never goes below zero.
                    if(FileDownloadManager.fileDownloadInProgressCount > 0) {
                        FileDownloadManager.fileDownloadInProgressCount--
                    }
                    FileDownloadManager.downloadFile(conversation, message, message.attachmentList.first(), fileTransferParsedData.contentEncoding, true)
                } else {
                    //no file url or file download not allowed, download the payload itself
                    MsgSdkLog.d(TAG,"handlePayLoadDownload(), downloadPayload: payloadUrl : payloadUrl : ${message.attachmentList.first().toString()}")
                    // Only decremented while positive, so the counter never goes below zero.
                    if(FileDownloadManager.payloadDownloadInProgressCount > 0) {
                        FileDownloadManager.payloadDownloadInProgressCount--
                    }
                    FileDownloadManager.downloadPayload(conversation, message, message.attachmentList.first(), fileTransferParsedData.contentEncoding)
                }
            }
        }
    }
}
