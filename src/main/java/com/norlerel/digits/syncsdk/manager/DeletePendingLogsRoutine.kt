package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.helper.SyncHelper

/**
 * This Routine is responsible to delete expired and pending deleted data, like call logs and messages.
 * */
internal class DeletePendingLogsRoutine {


    suspend fun run() {
        // One timestamp is taken so every cutoff and every line shares the same instant.
        val currentTime = System.currentTimeMillis()
        // Each cutoff is now minus a TTL, so the TTL is in milliseconds. With now = 1,000,000,000
        // and a TTL of 86,400,000, the cutoff is 913,600,000.
        val syncStoreConfigForCallLogsTTL =
            currentTime - SyncManager.mDeviceConfigRepository.getMStoreCalllogTTL()

        val messageRetentionForChat =  currentTime - SyncManager.mDeviceConfigRepository.getMStoreChatTTL()

        val messageRetentionForFT =
            currentTime - SyncManager.mDeviceConfigRepository.getMStoreFtTTL()

        for (line in SyncManager.getAllRegisteredLines()) {
            // Delete call logs older than the call log retention time
            SyncHelper.callLogRepository.deleteCallLogsOlderThanDate(syncStoreConfigForCallLogsTTL)

            // Pending deleted call logs go to the server one call per chunk, with the bulk delete
            // limit as the chunk size.
            SyncHelper.callLogRepository.getDeletedCallLogsObjectIds(line)
                ?.let { callObjectIdsList ->
                    callObjectIdsList.chunked(
                        SyncManager.mDeviceConfigRepository.getBulkDeleteLimit(),
                        DeletePendingLogsCallLogsCallback(line)
                    )
                }

            /**
             * Delete expired messages
             * 1. Chat messages
             * 2. File transfer messages
             * */
            SyncHelper.messageManager.getMessagesRepositoryInstance().deleteTextMessagesByTimeStamp(
                messageRetentionForChat
            )
            // Chat and file transfer messages use separate cutoffs, so each type keeps its own
            // retention.
            SyncHelper.messageManager.getMessagesRepositoryInstance().deleteFTMessagesByTimeStamp(
                messageRetentionForFT
            )

            // Bulk delete the pending deleted messages
            SyncHelper.getDeletedMessagesObjectIds(line)?.let { messagesList ->
                messagesList.chunked(
                    SyncManager.mDeviceConfigRepository.getBulkDeleteLimit(),
                    DeletePendingLogsMessagesCallback(line)
                )
            }

        }
    }
}
