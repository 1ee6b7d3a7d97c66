/*
 * Gets or creates the conversation for the msisdn and list, then posts its ID to
 * _conversationIDMSG.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.messagingsdk.agent.MessageAgent

internal suspend fun ConversationViewModel.createConversation(msisdn: String, list: ArrayList<String>) {
    val messageAgent = MessageAgent()
    val conversationId = messageAgent.getOrCreateConversation(msisdn, list)
    _conversationIDMSG.postValue(conversationId)
}
