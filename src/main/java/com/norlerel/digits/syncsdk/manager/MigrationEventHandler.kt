package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.migration.MigrationCoreEvents
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.migration.database.provider.LegacyMessageDbProvider
import com.norlerel.digits.coresdk.migration.database.repository.messaging.LegacyMessageRepository
import com.norlerel.digits.syncsdk.SyncSdk
import com.norlerel.digits.syncsdk.logging.SyncSdkLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles migration events: updates the lines registration status, and once the migration
 * of messages, call logs and voicemails is complete, starts either a full sync (when the
 * legacy common table is empty) or a delta sync.
 */
internal val MigrationEventHandler: (MigrationCoreEvents) -> Unit = {

    it: MigrationCoreEvents ->

    SyncSdkLog.i(SyncManager.TAG, "migration complete() ")
    when (it) {
        is MigrationCoreEvents.OnCompleteMigration -> {
            // Runs on a fresh IO coroutine for each completion event, so the handler returns at
            // once.
            CoroutineScope(Dispatchers.IO).launch {
                // check migration completions
                if (!MigrationManager.isDataMigrationDone(MigrationManager.DataMigrationType.MESSAGING)) {
                    // Syncing waits until messaging, call and voicemail migrations all report
                    // done; an earlier completion event just returns.
                    return@launch
                }
                if (!MigrationManager.isDataMigrationDone(MigrationManager.DataMigrationType.CALL)) {
                    return@launch
                }
                if (!MigrationManager.isDataMigrationDone(MigrationManager.DataMigrationType.VOICEMAIL)) {
                    return@launch
                }

                val legacyMessageRepo = LegacyMessageRepository(
                    LegacyMessageDbProvider.getInstance(SyncSdk.context)
                )

                // An empty legacy common table leads to a full sync, anything else to a delta
                // sync.
                val shouldDoFullSyncAfterMigration = legacyMessageRepo.isCommonTableEmpty()

                SyncSdkLog.i(SyncManager.TAG, "migration complete() shouldDoFullSyncAfterMigration=$shouldDoFullSyncAfterMigration")

                if (shouldDoFullSyncAfterMigration) {
                    // start the full sync only once
                    if (!SyncManager.fullSyncAfterMigrationStarted) {
                        // Set before starting, so a later completion event cannot start a second
                        // full sync.
                        SyncManager.fullSyncAfterMigrationStarted = true
                        SyncManager.startFullSync(fullSyncAfterMigration = true)
                    }
                } else {
                    // otherwise perform a delta sync, unless one is already running
                    if (!SyncManager.deltaSyncInProgress) {
                        // Held only while the delta sync call runs and cleared when it returns, so
                        // a later event can start another.
                        SyncManager.deltaSyncInProgress = true
                        SyncManager.startDeltaSyncAfterMigration()
                        SyncManager.deltaSyncInProgress = false
                    }
                }
            }
        }
        is MigrationCoreEvents.RegistrationStatusOnMigration -> {
            SyncManager.setLinesRegistrationStatus(it.linesRegistrationStatus)
        }
        else -> {
        }
    }
}
