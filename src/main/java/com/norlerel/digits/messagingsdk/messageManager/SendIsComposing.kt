package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.util.MessageEvents

internal suspend fun sendIsComposingRequest(conversation: Conversation, state: Boolean) {
    // A null lineId is passed on as empty. Only a missing session id stops the request.
    val associatedFromLine = conversation.lineId ?: ""
    val sessionId = conversation.sessionId ?: return
    // Refresh time and compose state depend on whether the user is composing
    val contentType = "text/plain"
    val refreshTime =
        MessageEvents.IsComposingConsts.getRefreshTime(state)
    val composeState =
        MessageEvents.IsComposingConsts.getComposeState(state)

    val isComposingRequest = DaasMessagingBody.SendIsComposingRequest(
        contentType,
        refreshTime,
        composeState
    )
    // The request is wrapped in its root object before serialization, so the JSON body has that
    // outer level.
    val isComposingRequestRoot = DaasMessagingBody.SendIsComposingRequestRoot(isComposingRequest)

    DaasManager.messagingAPI.sendIsComposing(associatedFromLine, sessionId,
        MessageManager,
        conversation.isGroup(),
        MessageApiRepo.gson.toJson(isComposingRequestRoot).toString(),
        conversation.threadId.toString()
    )
}
