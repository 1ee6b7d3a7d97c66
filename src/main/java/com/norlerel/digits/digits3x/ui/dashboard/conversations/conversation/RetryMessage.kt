/*
 * Sets the message entity's time to now and its status code to 19, then writes the entity back
 * through messagesRepository.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.coresdk.database.model.Messages

suspend fun ConversationViewModel.retryMessage(messages: Messages) {
    messages.messagesEntity.messageTime = System.currentTimeMillis()
    messages.messagesEntity.messageStatus = 19
    messagesRepository.updateMessage(messages.messagesEntity)
}
