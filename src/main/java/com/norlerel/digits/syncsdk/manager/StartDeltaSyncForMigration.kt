package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.migration.MigrationManager

internal fun runStartDeltaSyncForMigration() {
    val mMigrationManager = MigrationManager
    // start sync only if migration is already in progress
    // and full sync for both message and calllog is not triggered
    // and if fullsync thread is not in progress
    if (mMigrationManager.isMigrationInProgress && !SyncManager.isFullSyncInProgress(
            "messaging"
        ) && !SyncManager.isFullSyncInProgress("callLog") && !SyncManager.fullSyncThreadsInProgress
    ) {
        SyncManager.startDeltaSync()
    }
}
