/*
 * Chooses the repository update by whether a file URI is given: with one, the whole Messages goes
 * to updateFTMessages; without one, only its messagesEntity is updated.
 */
package com.norlerel.digits.messagingsdk.message.helper

import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.messagingsdk.messageManager.MessageManager

suspend fun updateMessageObject(fileUri: String?, messages: Messages) {
    if (fileUri != null) {
        MessageManager.getMessagesRepositoryInstance().updateFTMessages(messages)
    } else {
        MessageManager.getMessagesRepositoryInstance().updateMessage(messages.messagesEntity)
    }
}
