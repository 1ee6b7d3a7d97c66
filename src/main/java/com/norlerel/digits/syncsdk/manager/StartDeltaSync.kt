/*
 * Starts delta sync across registered lines: only the first line syncs threads and call logs
 * directly from its stored cursor and last sync date, while every later line is queued on
 * deltaSyncManager.
 */
package com.norlerel.digits.syncsdk.manager

internal suspend fun runStartDeltaSync() {
    // Start delta sync for lines
    // delta sync has already happened for first line
    var deltaSyncHappened = false
    for (lineId in SyncManager.getAllRegisteredLines()) {
        // The flag flips after one pass, so lines A, B, C give a direct sync for A and queued
        // syncs for B and C.
        if (!deltaSyncHappened) {
            val conversationsStoreEntity =
                SyncManager.mStoreDataRepository.getMstoreDataByLineId(
                    lineId = lineId,
                    folderName = "Threads"
                )
            val callLogsStoreDataEntity =
                SyncManager.mStoreDataRepository.getMstoreDataByLineId(
                    lineId = lineId,
                    folderName = "callLog"
                )
            val linesList = mutableListOf(lineId)
            SyncApiRepo.deltaSyncThreads(
                linesList,
                conversationsStoreEntity?.lastSynchedDate?.toString(),
                conversationsStoreEntity?.descendingCursor,
                false
            )
            // Here the cursor precedes the date, the reverse of the threads call.
            SyncApiRepo.deltaSyncCallLogs(
                mutableListOf(lineId),
                callLogsStoreDataEntity?.descendingCursor,
                callLogsStoreDataEntity?.lastSynchedDate?.toString(),
                false
            )
            deltaSyncHappened = true
        } else {
            // If deltaSyncManager is null, later lines are skipped silently.
            SyncManager.deltaSyncManager?.queueConversationsSync(lineId)
            SyncManager.deltaSyncManager?.queueCallLogsSync(lineId)
        }
    }
}
