/*
 * Starts user-initiated call-log syncs for several lines, picking deltaSyncCallLogs or
 * syncCallLogs for each line by its stored callLog fullSyncComplete flag. Each kind is called
 * directly at most once per run, and later lines needing the same kind go to the delta or full
 * sync manager queue.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils

/**
 * Sync for given lines.
 * @param targetLines List of target lines for the sync operation.
 */
internal suspend fun deltaSyncCallLogLines(targetLines: MutableList<String>) {
    val lineFromList = arrayListOf<String>()
    // removeAt(0) changes the caller's list and throws on an empty one, so the loop below covers
    // only the remaining lines.
    targetLines.removeAt(0).also {
        val lineDb = it
        // Only the first line goes through extractNumber, and the raw line is kept when that
        // returns null; the store lookups still use the raw line.
        val instance = PnsParseUtils.extractNumber(it) ?: lineDb
        lineFromList.add(instance)
        val storeData = SyncManager.mStoreDataRepository
            .getMstoreDataByLineId(lineId = it, folderName = "callLog")
        var isFullSyncTriggered = false
        var isDeltaSyncTriggered = false
        // With no stored row the flag is null, so the line takes the syncCallLogs branch with a
        // null cursor and timestamp.
        if (storeData?.fullSyncComplete == 1) {
            SyncApiRepo.deltaSyncCallLogs(
                lines = lineFromList,
                callLogCursor = storeData?.descendingCursor,
                mintimeStamp = storeData?.lastSynchedDate?.toString(),
                userInitiated = true
            )
            isFullSyncTriggered = true
        } else {
            SyncApiRepo.syncCallLogs(
                lines = lineFromList,
                callLogCursor = storeData?.descendingCursor,
                mintimeStamp = storeData?.lastSynchedDate?.toString(),
                latestTimeStamp = System.currentTimeMillis().toString(),
                userInitiated = true
            )
            isDeltaSyncTriggered = true
        }
        for (line in targetLines) {
            SyncManager.mStoreDataRepository.getMstoreDataByLineId(
                lineId = line,
                folderName = "callLog"
            ).also {
                if (it?.fullSyncComplete == 1) {
                    // isFullSyncTriggered here means deltaSyncCallLogs was already called
                    // directly. For lines A, B, C, where A and B are complete and C is not, A gets
                    // a direct delta call, B is queued, and C gets a direct syncCallLogs call.
                    if (isFullSyncTriggered) {
                        SyncManager.deltaSyncManager?.queueCallLogsSync(line)
                    } else {
                        SyncApiRepo.deltaSyncCallLogs(
                            lines = mutableListOf(line),
                            callLogCursor = it?.descendingCursor,
                            mintimeStamp = it?.lastSynchedDate?.toString(),
                            userInitiated = true
                        )
                        isFullSyncTriggered = true
                    }
                } else {
                    if (isDeltaSyncTriggered) {
                        SyncManager.fullSyncManager?.queueCallLogsSync(line)
                    } else {
                        SyncApiRepo.syncCallLogs(
                            lines = mutableListOf(line),
                            callLogCursor = it?.descendingCursor,
                            mintimeStamp = it?.lastSynchedDate?.toString(),
                            latestTimeStamp = System.currentTimeMillis().toString(),
                            userInitiated = true
                        )
                        isDeltaSyncTriggered = true
                    }
                }
            }
        }
    }
}
