/*
 * Builds a text message for e-mail or phone recipients and sends it as a multipart request through
 * DaasManager.messagingAPI, with MessageManager as the result observer. The conversation supplies
 * the line, session and participants. The participants become addresses inside a JSON request
 * body. That JSON and the Base64 message text are joined into multipart form data under a random
 * boundary. When the message text is missing, a failure with code -2 goes to MessageManager and
 * nothing is sent.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.Utils
import java.util.UUID

internal suspend fun MessageApiRepo.sendTextMessageToEmailRequest(
    conversation: Conversation, textMessage: TextMessage, mode: String
) {

    // A missing line ID or session ID ends the function silently, with no result callback.
    val senderLineId = conversation.lineId ?: return
    val sessionId = conversation.sessionId ?: return
    // When no WebSocket channel URL is known, an empty string goes into the receipt request.
    val websocketChannelUrl = MessageManager.getUserProfileRepositoryInstance().getWsChannelUrl() ?: ""
    val receiptRequest = DaasMessagingBody.ReceiptRequest("12345", websocketChannelUrl)
    val outboundMMSMessageBodyInfo = DaasMessagingBody.OutboundMMSMessage("High", "")

    // Phone numbers are sent as tel URIs, e-mail addresses as they are
    val users = conversation.participants.map {
        if (MsgUtils.isEmailAddress(it).not()) {
            "tel:" + "+" + it
        } else {
            it
        }
    }

    // The request asks for delivered and displayed receipts and gets a fresh random UUID on each
    // call. The sender line appears twice: as a tel URI and as the bare line ID.
    val sendMesgToEmailRequest = DaasMessagingBody.SendMessageToEmailRequest(
        ArrayList(users),
        UUID.randomUUID().toString(),
        receiptRequest,
        arrayListOf("DeliveredToTerminal", "Displayed"),
        "tel:" + senderLineId,
        senderLineId,
        outboundMMSMessageBodyInfo
    )

    val sendTextMsgToEmailRequestBody =
        DaasMessagingBody.SendMessageToEmailRequestRoot(sendMesgToEmailRequest)

    // The same boundary is passed to the API call below, so it matches the separator used in the
    // form data.
    val boundaryKey = UUID.randomUUID().toString()
    val boundary = MsgUtils.getBoundary(boundaryKey)
    // Null message content leaves base64 null, which leads to the failure branch below.
    val base64 = textMessage.messageContent?.toByteArray()?.let { MsgUtils.convertToBase64(it, true) }

    val formDataString = base64?.let {

        MsgUtils.prepareMultipartFormDataForUploadTextToEmail(
            gson.toJson(sendTextMsgToEmailRequestBody).toString(), boundary, it
        )
    }

    // The message ID is passed so the failure can be matched to its request. Because
    // formDataString is null, the send block below is also skipped.
    if (formDataString == null) {
        SdkLog.d(
            TAG,
            "sendTextMessageToEmail(), request cannot be completed due to empty requestBody, matchingRequestId: ${textMessage.id}"
        )
        MessageManager.onSendTextMessageToEmailResult(
            senderLineId, mode, false, -2, sessionId, null, textMessage.id.toString()
        )
    }

    formDataString?.let {

        // For a one-to-one conversation first() throws NoSuchElementException if the participant
        // list is empty.
        val recipient = if (conversation.isGroup()) {
            Utils.getParticipantStringFromNumbers(conversation.participants).toString()
        } else {
            conversation.participants.first()
        }


        DaasManager.messagingAPI.sendTextMessageToEmail(
            recipient,
            senderLineId,
            sessionId,
            MessageManager,
            mode,
            it,
            textMessage.id.toString(),
            boundary
        )
    }

}
