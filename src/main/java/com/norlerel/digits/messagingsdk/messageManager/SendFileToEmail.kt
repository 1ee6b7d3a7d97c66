/*
 * Sends a file to email through the messaging API as a multipart body that joins a JSON
 * send-to-email request with the file's base64 content. A missing line id or session id ends the
 * call silently. If no request body results, for example when base64 conversion returns null,
 * MessageManager.onSendFileToEmailResult is called with false and code -2, and nothing is sent.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.Utils

import java.util.UUID

internal suspend fun sendFileToEmailRequest(
    conversation: Conversation,
    fileUrl: String,
    filename: String,
    ftMessage: FTMessage,
    mode: String,
    to: String
) {
    // Parameters are renamed: fileUrl goes to the base64 converter as a path, mode becomes the
    // subject, and to is the address passed to the API.
    val associatedFromLine = conversation.lineId ?: return
    val filepath: String = fileUrl
    val fileToUpload = filename
    val subject: String = mode
    val emailId: String = to
    val sessionId = conversation.sessionId ?: return
    // The receipt request carries a fixed transaction id and the channel URL from the user
    // profile, or an empty string when the profile has none.
    val transactionId = "12345"
    val wsUri = MessageManager.getUserProfileRepositoryInstance().getWsChannelUrl() ?: ""

    val receiptRequest = DaasMessagingBody.ReceiptRequest(transactionId, wsUri)

    val messagePart = DaasMessagingBody.OutboundMMSMessage("High", "")

    val emailTo: ArrayList<String> = ArrayList()

    // The JSON recipient list comes from the conversation's participants, not from to. Email
    // addresses pass through unchanged, and anything else gets a tel:+ prefix, so 15551234567
    // becomes tel:+15551234567.
    for (s in conversation.participants!!) {
        emailTo.add(
            if (MsgUtils.isEmailAddress(s)) s
            else "tel:+$s"
        )
    }

    val localRequestId = UUID.randomUUID().toString()
    val notifyOptions = arrayListOf("DeliveredToTerminal", "Displayed")
    val associatedFromUri = "tel:$associatedFromLine"

    val sendMessageToEmailRequest = DaasMessagingBody.SendMessageToEmailRequest(
        emailTo,
        localRequestId,
        receiptRequest,
        notifyOptions,
        associatedFromUri,
        associatedFromLine,
        messagePart
    )

    val sendMessageToEmailRequestRoot = DaasMessagingBody.SendMessageToEmailRequestRoot(
        sendMessageToEmailRequest
    )
    var requestBody: String? = null
    // The boundary comes from the current time in milliseconds; at 1000 ms it is -----1000. The
    // same value goes to the body builder and to the API call.
    val boundary = "-----" + System.currentTimeMillis()
    val base64Content = FileUtils.convertToBase64String(filepath)
    // The file name is cleaned by removeSpecialChars before it is placed in the multipart body.
    val sanitizedFileName = Utils.removeSpecialChars(fileToUpload)
    if (base64Content != null) {
        requestBody =
            MessageApiRepo.getRequestBodyToSendFTContent(
                MessageApiRepo.gson.toJson(sendMessageToEmailRequestRoot).toString(),
                sanitizedFileName,
                base64Content,
                boundary
            )
    }

    if (requestBody == null) {
        SdkLog.d(
            MessageApiRepo.TAG,
            "sendFileToEmail(), request cannot be completed due to empty requestBody, matchingRequestId: ${ftMessage.id}"
        )
        // A failure result is reported with the FT message id so it can be matched to the message
        // that failed.
        MessageManager.onSendFileToEmailResult(
            associatedFromLine, subject, false,
            -2, sessionId, null, ftMessage.id.toString()
        )
        return
    }

    // requestBody is non-null at this point, so the let block always runs.
    requestBody?.let {
        DaasManager.messagingAPI.sendFileToEmail(
            emailId, associatedFromLine, sessionId, MessageManager, subject, it, ftMessage.id.toString(),boundary
        )
    }
}
