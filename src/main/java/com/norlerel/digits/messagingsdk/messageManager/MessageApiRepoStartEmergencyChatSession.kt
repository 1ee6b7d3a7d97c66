/*
 * Forwards a request body and boundary built by the caller to DaasManager.messagingAPI to start an
 * emergency chat session. The conversation supplies the recipient, the sending line and the
 * matching thread ID.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation

internal fun MessageApiRepo.setUpEmergencyChatSessionRequest(
    conversation: Conversation,
    startEmergencyRequestBodyJsonString: String,
    boundary: String
) {

    // An empty participant list makes participants[0] throw IndexOutOfBoundsException. A null
    // lineId is sent as an empty string.
    DaasManager.messagingAPI.startEmergencyChatSession(
        recipient = conversation.participants[0],
        associatedFromLine = conversation.lineId ?: "",
        daasResultObserver = MessageManager,
        matchingRequestId = conversation.threadId.toString(),
        startEmergencyRequestBodyJsonString = startEmergencyRequestBodyJsonString,
        boundary = boundary
    )
}
