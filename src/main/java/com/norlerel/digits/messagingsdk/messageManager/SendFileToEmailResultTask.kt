/*
 * Handles the server's reply to sending a file to an email address, for a message named by its
 * request id. The message is looked up first in the in-memory cache and then through
 * MessageHelper, and its conversation through ConversationHelper. If either is missing, the
 * function logs and returns without notifying the UI. Otherwise
 * MessageManager.handleSendFileResult runs on the IO dispatcher with the resource URL and the IMDN
 * id parsed from it. Only when the message has its own IMDN id and the handler returns true are
 * two UI events posted: the send status first, then the completed upload status.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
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

suspend fun processSendFileToEmailResult(
    matchingRequestId: String,
    responseBody: DaasMessagingBody.SendMessageToEmailResponseRoot?,
    isSuccessful: Boolean,
    responseCode: Int
) {
    // The request id must be a decimal integer string; toInt() throws NumberFormatException
    // otherwise.
    val messageId = matchingRequestId.toInt()
    val messageObject = MsgUtils.getMsgObjFromHash(messageId)
        ?: MessageHelper.getMessageById(messageId)
        ?: run {
            MsgSdkLog.d(
                MessageManager.TAG,
                "onSendFileToEmailResult(), messageObject with id $messageId not found in the cache"
            )
            return
        }

    val conversationObject = ConversationHelper.getConversation(
        messageObject.conversationThreadId
    ) ?: run {
        MsgSdkLog.d(
            MessageManager.TAG,
            "onSendFileToEmailResult(), conversation with id ${messageObject.conversationThreadId} not found in the cache"
        )
        return
    }

    val msgImdnId = messageObject.imdnId
    // Non file-transfer messages carry no attachment id
    val attachmentId = if (messageObject is FTMessage) {
        // For a file-transfer message, the first entry of its attachment list supplies the id that
        // goes into the UI event.
        messageObject.attachmentList.first().id
    } else -1

    val responseHeaderInfo = responseBody?.outboundMessageRequest?.resourceURL
    // If the body or URL is null, the parsed IMDN id may be null too, and orEmpty() below then
    // passes an empty string.
    val msgImdnIdFromResourceURL = Utils.getIMDNIdFromResourceURL(responseHeaderInfo)

    // async starts the handler at once, so the send result is processed even when the message has
    // no IMDN id and the result is never awaited.
    val responseDeferred = CoroutineScope(Dispatchers.IO).async {
        MessageManager.handleSendFileResult(
            messageObject,
            conversationObject,
            messageObject.msgStateContext,
            msgImdnIdFromResourceURL.orEmpty(),
            responseHeaderInfo.orEmpty(),
            responseCode
        )
    }
    // A null IMDN id skips all UI notification, and the handler's result is then discarded.
    msgImdnId?.let { id ->
        val isSuccess = responseDeferred.await()
        // The handler's result decides whether the UI is told anything, but the event below
        // carries the caller's isSuccessful flag instead.
        if (isSuccess) {
            MsgSdkLog.d(
                MessageManager.TAG,
                "onSendFileToEmailResult()," +
                    " informing the status to the GUI, messageId:${messageObject.id}," +
                    " msgImdnId:$id, conversationThreadId : ${conversationObject.threadId}," +
                    " isSuccessful:$isSuccessful"
            )

            MessageManager.uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnSendFileStatus(
                    messageObject.id,
                    id, conversationObject.threadId,
                    attachmentId,
                    isSuccessful,
                    messageObject.lineId,
                    Utils.getParticipantStringFromNumbers(conversationObject.participants)
                )
            )

            MsgSdkLog.d(
                MessageManager.TAG,
                "onSendFileToEmailResult(), posting MessagingUIEvents.OnFileUploadStatus()" +
                    " event messageId: ${messageObject.id}, threadId: ${conversationObject.threadId}," +
                    " FileUploadStatus.COMPLETED"
            )
            // Posted only after the send-status event, and always with COMPLETED and true,
            // regardless of isSuccessful.
            MessageManager.uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnFileUploadStatus(
                    messageObject.id,
                    conversationObject.threadId,
                    true,
                    FileUploadStatus.COMPLETED
                )
            )
        }
    }
}
