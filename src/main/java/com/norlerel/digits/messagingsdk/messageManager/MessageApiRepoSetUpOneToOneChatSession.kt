/*
 * Starts a one-to-one chat session. It builds a JSON body from the conversation's line, subject
 * and first participant, then passes it to DaasManager.messagingAPI with MessageManager as the
 * observer and the thread ID as the matching ID.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import java.util.UUID

internal fun MessageApiRepo.setUpOneToOneChatSession(
    conversation: Conversation
) {
    val subject_chat_session: String
    val requestId = UUID.randomUUID().toString()

    subject_chat_session = conversation.subject ?: ""

    // Only the first participant is used, and an empty list throws NoSuchElementException before
    // any request is built.
    val participant = conversation.participants.first()
    // The own line fills two fields and the participant fills two others. requestId is a new
    // random UUID on each call.
    val jsonBody =
        DaasMessagingBody.OneToOneChatSessionInformationRequestRoot(
            DaasMessagingBody.OneToOneChatSessionInformationRequest(
                conversation.lineId ?: "",
                conversation.lineId ?: "",
                subject_chat_session,
                participant,
                participant,
                requestId
            )
        )
    val jsonPayload = gson.toJson(jsonBody).toString()
    DaasManager.messagingAPI.startOneToOneChatSession(
        participant,
        conversation.lineId ?: "",
        MessageManager,
        jsonPayload,
        conversation.threadId.toString()
    )
}
