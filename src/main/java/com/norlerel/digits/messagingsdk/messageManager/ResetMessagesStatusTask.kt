package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import kotlinx.coroutines.CoroutineScope

/**
 * Runs three status resets strictly in sequence and logs each count: time-based outgoing,
 * time-based incoming, then all file messages. A failure in one stops the later ones.
 */
internal object ResetMessagesStatusTask {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Reset the statuses of messages which should have been changed by now.
        val updatedCount = MessageHelper.resetMessagesStatusBasedOnTime()
        MsgSdkLog.d(
            MessageManager.TAG,
            "initialize(), resetMessagesStatusBasedOnTime, updatedCount is $updatedCount"
        )

        // Also reset received delivery and displayed status of all conversations entries
        val incomingMessageUpdatedCount = MessageHelper.resetIncomingMessagesStatusBasedOnTime()
        MsgSdkLog.d(
            MessageManager.TAG,
            "initialize(), resetIncomingMessagesStatusBasedOnTime, updatedCount is $incomingMessageUpdatedCount"
        )
        val fileMessagesUpdatedCount = MessageHelper.resetAllFileMessagesStatus()
        MsgSdkLog.d(
            MessageManager.TAG,
            "initialize(), resetAllFileMessagesStatus(), updatedCount is $fileMessagesUpdatedCount"
        )
    }
}
