package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation

/**
 * Accepts a pending chat or file transfer session invitation.
 *
 * @param isFTSessionAccept true if a file transfer session is accepted, false for a chat session
 * @param ftInviteSessionId session id of the file transfer invitation
 * @param conversation
 */
internal suspend fun handleAcceptEventRequest(
    isFTSessionAccept: Boolean,
    ftInviteSessionId: String?,
    conversation: Conversation
) {
    // Accepting a file transfer uses the invitation's session id. Accepting a chat uses the
    // conversation's own session id.
    val sessionId = if (isFTSessionAccept) ftInviteSessionId else conversation.sessionId
    val lineId = conversation.lineId

    // Without a session id, nothing is sent.
    if (sessionId != null) {
        val acceptChatSetupRequest =
            DaasMessagingBody.AcceptChatSetupRequest("Connected")
        // The same "Connected" status goes into either the file transfer root or the chat root, so
        // the JSON wrapper matches the session type.
        val body = if (isFTSessionAccept) {
            DaasMessagingBody.AcceptFTSetupRequestRoot(acceptChatSetupRequest)
        } else {
            DaasMessagingBody.AcceptChatSetupRequestRoot(acceptChatSetupRequest)
        }
        val json = MessageApiRepo.gson.toJson(body).toString()

        // participantUrl falls back to resourceUrl when it is empty. For one-to-one chats the
        // first participant stands in as originator, so participants must not be empty.
        DaasManager.messagingAPI.acceptChatSessionInvitation(
            associatedFromLine = lineId ?: "",
            conversationSessionId = sessionId,
            daasResultObserver = MessageManager,
            isGroup = conversation.isGroup(),
            participantUrl = if(conversation.participantUrl.isNotEmpty()) conversation.participantUrl else conversation.resourceUrl.toString(),
            originator = if (conversation.isGroup()) conversation.groupOriginator else conversation.participants[0],
            isFTSessionAccept = isFTSessionAccept,
            acceptChatSetupRequestRootJsonString = json,
            matchingRequestId = conversation.threadId.toString()
        )
    }
}
