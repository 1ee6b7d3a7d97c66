package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.messagingsdk.messageManager.MessageManager

/**
 * Sync for particular thread.
 * @param threadId thread id for which we need to sync.
 */
internal suspend fun deltaSyncMessagesForThread(threadId: Int) {
    MessageManager.getMessagesRepositoryInstance().getConversation(threadId)?.also {
        // With no message cursor there is nothing to resume from, so no request is made. A null
        // lastSyncDate is passed on as null.
        if (it.messageCursor != null) {
            SyncApiRepo.deltaSyncMessages(
                mintimeStamp = it.lastSyncDate?.toString(),
                msgCursor = it.messageCursor ?: return,
                threadId = it.syncThreadId,
                userInitiated = true
            )
        }
    }
}
