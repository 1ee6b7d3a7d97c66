/*
 * Starts a full sync for every registered line, unless the repository already reports a completed
 * full sync for them; in that case it hands off to the session-success check with the migration
 * flag. Otherwise each line gets three folder rows. Threads and call logs are synced at once for
 * the first line, later lines are queued on fullSyncManager, and a network contact sync follows.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataEntity

internal suspend fun SyncManager.runStartFullSync(
    fullSyncAfterMigration: Boolean
) {
    val phoneNumbers = getAllRegisteredLines()
    val syncDataRepo = mStoreDataRepository

    // Returning here skips creating the rows, all syncing and queuing, and the contact sync.
    if (syncDataRepo.isAnyFullSyncCompletedForTheseLines(phoneNumbers)) {
        checkFullSyncOnManageSessionSuccess(phoneNumbers, fullSyncAfterMigration)
        return
    }

    // Prepare resource names in mStoreData table; only the first line is synced right away, the rest are queued
    var syncFirstPage = true
    phoneNumbers.forEach { phoneNumber ->
        syncDataRepo.insertOrUpdateMstoreData(
            MStoreDataEntity(
                folderName = "Threads",
                lineId = phoneNumber
            )
        )

        syncDataRepo.insertOrUpdateMstoreData(
            MStoreDataEntity(
                folderName = "messaging",
                lineId = phoneNumber
            )
        )

        syncDataRepo.insertOrUpdateMstoreData(
            MStoreDataEntity(
                folderName = "callLog",
                lineId = phoneNumber
            )
        )

        // True only on the first iteration, so with lines A, B, C only A is synced directly and B,
        // C are queued.
        if (syncFirstPage) {
            SyncApiRepo.syncThreads(mutableListOf(phoneNumber), null, null, null, false, false)
            fullSyncThreadsInProgress = true

            SyncApiRepo.syncCallLogs(mutableListOf(phoneNumber), null, null, null, false)
            syncFirstPage = false
        } else {
            fullSyncManager?.queueConversationsSync(phoneNumber)
            fullSyncManager?.queueCallLogsSync(phoneNumber)
        }
    }

    // Sync contact from Network
    fullSyncManager?.syncContactFromNetwork()
}
