/*
 * Resets messaging state after a connectivity change: it clears the conversation cache, updates
 * message statuses on all lines, drops queued and counted file transfers, resets download queues,
 * and marks display-report sending errors.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper

internal object InternetConnectivityStatusRecovery {
    suspend fun reset() {
        ConversationCache.clearCache()
        val updatedCount = MessageHelper.updateMessagesStatus(MessageManager.getAllLines())
        MsgSdkLog.d(MessageManager.TAG, "InternetConnectivityStatusBroadcast(), updateMessagesStatus, updatedCount is $updatedCount")
        MsgSdkLog.d(MessageManager.TAG, "InternetConnectivityStatusBroadcast(), reset all FT upload and download request pendingQueue")
        MessageManager.msrpFTPendingQueue.clear()
        // Zeroed with the queue clear so the count does not track dropped transfers.
        MessageManager.msrpFTInProgressCount = 0
        FileDownloadManager.resetPendingQueuesAndCount()
        MessageHelper.updateDisplayReportSendingError()
    }
}
