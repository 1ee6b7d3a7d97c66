package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.message.msgObjects.Message

// The request holds the message at index 0 and its conversation at index 1.
fun sendPendingMSRPFTRequest(request: List<Any?>) {
    // A list with fewer than two items, or in another order, throws here.
    val message = request[0] as Message
    val conversation = request[1] as Conversation
    // While the line is not registered, this call sends nothing.
    if (MessageManager.getLineRegStatus(message.lineId) == CoreStatus.LineRegistrationStatus.REGISTERED)
        MessageManager.fileMsgFSM.sendMSRPFT(message, conversation)
}
