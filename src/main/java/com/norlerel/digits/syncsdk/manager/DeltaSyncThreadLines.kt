/*
 * Starts user-initiated thread syncs for several lines, picking deltaSyncThreads or syncThreads
 * for each line by its stored Threads fullSyncComplete flag. Each kind is called directly at most
 * once per run, and later lines needing the same kind are queued on the delta or full sync
 * manager.
 */
package com.norlerel.digits.syncsdk.manager

/**
 * Sync for given lines.
 * @param targetLines List of target lines for the sync operation.
 */
internal suspend fun deltaSyncThreadLines(targetLines: MutableList<String>) {
    val lineFromList = arrayListOf<String>()
    // The first line is removed from the caller's list, which must not be empty, and is synced
    // directly before the loop.
    targetLines.removeAt(0).also {
        lineFromList.add(it)
        var storeData = SyncManager.mStoreDataRepository.getMstoreDataByLineId(
            lineId = it,
            folderName = "Threads"
        )
        var isFullSyncTriggered = false
        var isDeltaSyncTriggered = false
        if (storeData?.fullSyncComplete == 1) {
            SyncApiRepo.deltaSyncThreads(
                lines = lineFromList,
                mintimeStamp = storeData?.lastSynchedDate?.toString(),
                threadsCursor = storeData?.descendingCursor,
                userInitiated = true
            )
            isFullSyncTriggered = true
        } else {
            // A line with an incomplete or missing row starts again with fullSyncRetry and no time
            // bounds, resuming from the stored descending cursor if there is one.
            SyncApiRepo.syncThreads(
                lines = lineFromList,
                threadsCursor = storeData?.descendingCursor,
                mintimeStamp = null,
                latestTimeStamp = null,
                fullSyncRetry = true,
                userInitiated = true
            )
            isDeltaSyncTriggered = true
        }
        for (line in targetLines) {
            // storeData is reused, so each pass reads the row for its own line before it branches.
            storeData = SyncManager.mStoreDataRepository.getMstoreDataByLineId(
                lineId = line,
                folderName = "Threads"
            )
            if (storeData?.fullSyncComplete == 1) {
                if (isFullSyncTriggered) {
                    SyncManager.deltaSyncManager?.queueConversationsSync(line)
                } else {
                    SyncApiRepo.deltaSyncThreads(
                        lines = mutableListOf(line),
                        mintimeStamp = storeData?.lastSynchedDate?.toString(),
                        threadsCursor = storeData?.descendingCursor,
                        userInitiated = true
                    )
                    isFullSyncTriggered = true
                }
            } else {
                // isDeltaSyncTriggered means syncThreads was already called directly, so a second
                // incomplete line is queued on fullSyncManager instead of being called.
                if (isDeltaSyncTriggered) {
                    SyncManager.fullSyncManager?.queueConversationsSync(line)
                } else {
                    SyncApiRepo.syncThreads(
                        lines = mutableListOf(line),
                        threadsCursor = storeData?.descendingCursor,
                        mintimeStamp = null,
                        latestTimeStamp = null,
                        fullSyncRetry = true,
                        userInitiated = true
                    )
                    isDeltaSyncTriggered = true
                }
            }
        }
    }
}
