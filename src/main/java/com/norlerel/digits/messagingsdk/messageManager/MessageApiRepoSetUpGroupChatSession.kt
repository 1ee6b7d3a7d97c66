/*
 * Builds the JSON request that starts a group chat session and sends it through
 * DaasManager.messagingAPI. MessageManager receives the result, and the thread ID is the matching
 * ID. The participant list holds the own line followed by every conversation participant, and each
 * entry gets its own random correlator.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import java.util.UUID

internal fun MessageApiRepo.setUpGroupChatSession(
    conversation: Conversation
) {
    // This UUID is the session-level clientCorrelator, separate from the per-participant ones.
    val requestId = UUID.randomUUID().toString()

    // The own line comes first and is marked as the session creator
    val participantList = arrayListOf<DaasMessagingBody.ParticipantRequestInfo>()
    // A null lineId becomes an empty string here and in the API call below.
    participantList.add(
        DaasMessagingBody.ParticipantRequestInfo(
            conversation.lineId ?: "", "true", name = "", clientCorrelator = UUID.randomUUID().toString()
        )
    )
    // Participants are added exactly as stored, with no tel prefix, unlike the e-mail path.
    conversation.participants.forEach {
        participantList.add(
            DaasMessagingBody.ParticipantRequestInfo(
                it, "false", name = "", clientCorrelator = UUID.randomUUID().toString()
            )
        )
    }

    // isClosedGC() is sent as the string "true" or "false". A null subject becomes an empty
    // string.
    val groupChatSessionInformation = DaasMessagingBody.GroupChatSessionInformationRequest(
        participantList,
        conversation.isClosedGC().toString(),
        subject = conversation.subject ?: "",
        clientCorrelator = requestId
    )
    val requestJsonPayload =
        gson.toJson(DaasMessagingBody.GroupChatSessionInformationRequestRoot(groupChatSessionInformation))
            .toString()

    DaasManager.messagingAPI.startGroupChatSession(
        conversation.lineId ?: "", MessageManager, requestJsonPayload, conversation.threadId.toString()
    )
}
