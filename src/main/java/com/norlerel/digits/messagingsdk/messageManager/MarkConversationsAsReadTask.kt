/*
 * Wraps one read receipt as a suspendable call: invoking it passes the stored thread id and
 * message id list to MessageManager.sendMessageStatus with status DISPLAYED.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import kotlinx.coroutines.CoroutineScope

internal class MarkConversationsAsReadTask(private val threadId: Int,
                                           private val messageIdList: List<Int>) {

    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        MessageManager.sendMessageStatus(
            threadId,
            messageIdList,
            MessageSendNotificationStatus.DISPLAYED
        )
    }
}
