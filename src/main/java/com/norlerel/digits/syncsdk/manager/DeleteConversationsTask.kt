package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.helper.SyncHelper

private class DeleteConversationsTask(
    private val threadIds: List<Int>
) {

    suspend fun run() {
        SyncHelper.markConversationsAsDeleted(
            threadIds,
            SyncManager.mDeviceConfigRepository.getMStoreChatTTL()
        )

        SyncManager.allRegisteredLines.forEach { lineId ->
            SyncHelper.getDeletedMessagesObjectIds(lineId)?.let { deletedObjectIds ->
                deletedObjectIds.chunked(
                    SyncManager.mDeviceConfigRepository.getBulkDeleteLimit(),
                    DeleteConversationsChunkAction(lineId)
                )
            }
        }
    }
}
