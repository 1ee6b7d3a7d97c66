/*
 * Handles accepting an incoming chat session invitation. handleAcceptEvent passes the acceptance
 * to MessageApiRepo. onSetUpChatAcceptResponse moves the context to Active or Idle according to
 * the response code, attaches the context to the conversation and updates ConversationCache.
 */
package com.norlerel.digits.messagingsdk.conversation.convStates

import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo

class SessionInvitationAccept : ConvStates() {
    private val TAG = "SessionInvitationAccept"

    override fun handleAcceptEvent(conversation: Conversation) {
        MsgSdkLog.d(TAG, "handleAcceptEvent()")
        MessageApiRepo.handleAcceptEvent(conversation)
    }

    fun onSetUpChatAcceptResponse(conversation: Conversation, convStateContext: ConvStateContext, responseCode: Int) {
        MsgSdkLog.d(TAG, "onSetUpChatResponse(), conversationId: ${conversation.threadId}, convStateContext:" +
                "$convStateContext, responseCode:$responseCode")
        // Group conversations need GROUP_ACCEPT_SUCCESS_CODE and one-to-one conversations need
        // 204. Any other code sends the conversation to Idle.
        if((conversation.isGroup() && responseCode == GROUP_ACCEPT_SUCCESS_CODE) ||
            (!conversation.isGroup() && responseCode == 204)) {
            convStateContext.setState(Active())
        } else {
            convStateContext.setState(Idle())
        }
        conversation.convStateContext = convStateContext
        ConversationCache.update(conversation)
    }
}
