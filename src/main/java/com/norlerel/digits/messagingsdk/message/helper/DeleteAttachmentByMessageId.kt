/*
 * Forwards the message id to the messages repository from MessageManager, suspending until that
 * deletion returns.
 */
package com.norlerel.digits.messagingsdk.message.helper

import com.norlerel.digits.messagingsdk.messageManager.MessageManager

suspend fun deleteAttachmentByMessageId(messageId: Int) {
    MessageManager.getMessagesRepositoryInstance().deleteAttachmentByMessageId(messageId)
}
