/*
 * Handles the final result of a file upload. The message is resolved from the hash or
 * MessageHelper, then its conversation, with an early return and debug log if either is missing.
 * An IMDN id and resource URL are taken from whichever of two response body types arrives, and
 * MessageManager.handleSendFileResult runs on an IO coroutine. Only when the message has an IMDN
 * id and that call returns true are OnSendFileStatus and then OnFileUploadStatus posted.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.model.DaasFileBody
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.FileUploadStatus
import com.norlerel.digits.messagingsdk.util.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Called when upload result callback is received.
 */
 suspend fun processSendFileResult(
    matchingRequestId: String, responseBody: Any?,
    isSuccessful: Boolean, isMSRPFT: Boolean, responseCode: Int
) {
        // toInt throws NumberFormatException on a non-numeric request id; the helper lookup runs
        // only on a hash miss.
        val message = MsgUtils.getMsgObjFromHash(matchingRequestId.toInt()) ?: run {
            MessageHelper.getMessageById(matchingRequestId.toInt())
        }

        if (message == null) {
            MsgSdkLog.d(MessageManager.TAG, "onSendFileResult(), messageObject with id " +
                    "${matchingRequestId.toInt()} not found in the cache")
            return
        }

        // The conversation supplies the thread id and participants used in both UI events.
        val conversation = ConversationHelper.getConversation(message.conversationThreadId)
        if (conversation == null) {
            MsgSdkLog.d(
                MessageManager.TAG, "onSendFileResult(), conversation with id " +
                        "${message.conversationThreadId} not found in the cache"
            )
            return
        }

        val msgImdnId = message.imdnId
        // The first attachment's id is used (first() throws on an empty list); non-FT messages get
        // -1.
        val attachmentId = when (message) {
            is FTMessage -> {
                message.attachmentList.first().id
            }
            else -> { -1 }
        }

        // Both stay null when responseBody is null or of another type, and then reach the handler
        // as empty strings via orEmpty.
        var imdnId: String? = null
        var resourceURL: String? = null

        when (responseBody) {

            is DaasFileBody.OutgoingMultimediaChatMessageResponseRoot -> {
                val outgoingMultimediaChatMessage = responseBody
                resourceURL = outgoingMultimediaChatMessage.outgoingMultimediaChatMessage.resourceURL
                // For this body the IMDN id is derived from the resource URL; the file send body
                // below carries it directly.
                imdnId = Utils.getIMDNIdFromResourceURL(resourceURL)
            }

            is DaasFileBody.FileSendResponseRoot -> {
                val fileSendResponse = responseBody
                imdnId = fileSendResponse.fileTransferSessionInformation.fileInformation.imdnId
                resourceURL = fileSendResponse.fileTransferSessionInformation.resourceURL
            }
        }

        // The handler starts at once, whether or not the message has an IMDN id; this scope is not
        // a child of the caller, so cancelling the caller does not cancel it.
        val notifyUI = CoroutineScope(Dispatchers.IO).async {
            MessageManager.handleSendFileResult(
                message,
                conversation,
                message.msgStateContext,
                imdnId.orEmpty(),
                resourceURL.orEmpty(),
                responseCode
            )
        }

        // With no IMDN id the deferred result is never awaited and no event is posted.
        if (msgImdnId != null) {
            if (notifyUI.await()) {
                MsgSdkLog.d(
                    MessageManager.TAG, "onSendFileResult(), informing the status to the GUI, messageId:" +
                            "${message.id}, msgImdnId:${msgImdnId}, " +
                            "conversationThreadId : ${conversation.threadId}, " +
                            "isSuccessful:${isSuccessful}"
                )
                // isSuccessful is passed through as the caller gave it, with participants joined
                // into one string by Utils.
                MessageManager.uiEventManagerInstance.postEvent(
                    MessagingUIEvents.OnSendFileStatus(
                        message.id,
                        msgImdnId,
                        conversation.threadId,
                        attachmentId,
                        isSuccessful,
                        message.lineId,
                        Utils.getParticipantStringFromNumbers(conversation.participants)
                    )
                )

                MsgSdkLog.d(
                    MessageManager.TAG,
                    "onSendFileResult(), posting MessagingUIEvents.OnFileUploadStatus() " +
                            "event messageId: ${message.id}, threadId: ${conversation.threadId}," +
                            " msrpft: $isMSRPFT, FileUploadStatus.COMPLETED"
                )

                // The status is COMPLETED regardless of isSuccessful, and is posted after the send
                // status event.
                MessageManager.uiEventManagerInstance.postEvent(
                    MessagingUIEvents.OnFileUploadStatus(
                        message.id,
                        conversation.threadId,
                        isMSRPFT,
                        FileUploadStatus.COMPLETED
                    )
                )
            }
        }
    }
