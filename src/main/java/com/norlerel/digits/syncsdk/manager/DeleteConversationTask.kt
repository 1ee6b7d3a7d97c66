/*
 * Marks one thread as deleted locally with the chat TTL. It then sends each registered line's
 * deleted object ids to the server in batches capped by the bulk delete limit.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.helper.SyncHelper

internal class DeleteConversationTask(
    private val threadId: Int
) {

    suspend fun run() {
        SyncHelper.markConversationsAsDeleted(
            mutableListOf(threadId),
            SyncManager.mDeviceConfigRepository.getMStoreChatTTL()
        )

        // A null id list skips the line; with a limit of 100, 250 ids go out as batches of 100,
        // 100 and 50.
        SyncManager.getAllRegisteredLines().forEach { lineId ->
            SyncHelper.getDeletedMessagesObjectIds(lineId)?.let { deletedObjectIds ->
                deletedObjectIds.chunked(
                    SyncManager.mDeviceConfigRepository.getBulkDeleteLimit(),
                    DeleteConversationsChunkAction(lineId)
                )
            }
        }
    }
}
