/*
 * Marks several threads as deleted locally with the chat TTL, then pushes each registered line's
 * deleted object ids to the server in batches capped by the bulk delete limit.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.helper.SyncHelper

internal class DeleteConversationsTask(
    private val threadIds: List<Int>
) {

    suspend fun run() {
        SyncHelper.markConversationsAsDeleted(
            threadIds,
            SyncManager.mDeviceConfigRepository.getMStoreChatTTL()
        )

        // Each batch's Boolean result is discarded, so a failed batch does not stop later ones; a
        // limit of zero or less makes chunked throw.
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
