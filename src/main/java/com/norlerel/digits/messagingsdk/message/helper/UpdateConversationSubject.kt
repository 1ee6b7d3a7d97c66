/*
 * Passes the thread id and new subject unchanged to the messages repository from MessageManager,
 * suspending until that update returns.
 */
package com.norlerel.digits.messagingsdk.message.helper

import com.norlerel.digits.messagingsdk.messageManager.MessageManager

suspend fun updateConversationSubject(
    conversationThreadId: Int,
    subject: String
) {
    MessageManager.getMessagesRepositoryInstance().updateConversationSubject(
        conversationThreadId,
        subject
    )
}
