/*
 * Sends a text message in pager or large mode to every participant of a conversation. It returns
 * early when the conversation lacks a line id or a session id. It builds a JSON request with
 * participant addresses, receipt requests and the content disposition chosen from the mode, then
 * hands that request to the DaaS messaging API.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import java.util.ArrayList
import java.util.UUID

internal suspend fun MessageApiRepo.sendPagerOrLargeModeRequest(
    conversation: Conversation,
    textMessage: TextMessage,
    mode: String
) {
    val associatedLine = conversation.lineId ?: return
    val sessionId = conversation.sessionId ?: return
    val coreDataAccessor = MessageManager
    // A missing websocket channel URL becomes an empty callback URL instead of stopping the send.
    val callbackURL: String =
        coreDataAccessor.getUserProfileRepositoryInstance().getWsChannelUrl()
            ?: ""
    val imReportRequest = DaasMessagingBody.ReceiptRequest("12345", callbackURL)
    val messageText = textMessage.messageContent ?: ""
    // Only "pager", ignoring letter case, selects pager mode. Any other value, including an empty
    // string, selects large mode, while the raw mode string is still passed on to the API.
    val contentDisposition = if (mode.equals("pager", ignoreCase = true)) {
        "IMPagerMode"
    } else {
        "IMLargeMode"
    }
    val imRequest = DaasMessagingBody.OutboundIMMessage(null, messageText, contentDisposition)
    val requestedReceipts: ArrayList<String> = arrayListOf(
        "DeliveredToTerminal",
        "Displayed"
    )
    val mutableParticipantList: ArrayList<String> = ArrayList()
    // Email participants are kept as they are, and all others are prefixed, so "123" becomes
    // "tel:+123".
    conversation.participants.forEach { participant ->
        val destinationID = if (MsgUtils.isEmailAddress(participant)) {
            participant
        } else {
            "tel:+$participant"
        }
        mutableParticipantList.add(destinationID)
    }
    val imRequestRoot = DaasMessagingBody.SendPagerOrLargeModeMessageRequestRoot(
        DaasMessagingBody.SendPagerOrLargeModeMessageRequest(
            mutableParticipantList,
            UUID.randomUUID().toString(),
            imReportRequest,
            requestedReceipts,
            "tel:+$associatedLine",
            associatedLine,
            imRequest
        )
    )

    // Only the first participant is passed as the addressed recipient, and an empty participant
    // list throws IndexOutOfBoundsException here.
    DaasManager.messagingAPI.sendPagerOrLargeModeMessage(
        conversation.participants[0],
        associatedLine,
        sessionId,
        MessageManager,
        mode,
        gson.toJson(imRequestRoot).toString(),
        textMessage.id.toString()
    )
}
