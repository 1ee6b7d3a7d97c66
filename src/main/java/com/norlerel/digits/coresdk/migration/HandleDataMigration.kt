/*
 * Starts migration of a single data type (messaging, call log or voicemail) when migration is
 * supported, guarding each type with an in-progress flag held on MigrationManager. A type that is
 * already migrated is not rerun. Instead, OnCompleteMigration for that type is posted on the core
 * event bus. Messaging runs through MigrationManager. Call and voicemail migrations run through
 * CallLogMigrationManager, using the SDK database and the calls database. Any other type only logs
 * whether all three migrations are done.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.migration.MigrationManager.DataMigrationType
import com.norlerel.digits.coresdk.migration.database.provider.CallsDbProvider

internal class HandleDataMigration(private val dataMigrationType: DataMigrationType) {
    suspend operator fun invoke() {
        // When migration is unsupported, the method returns before any flag is touched, so nothing
        // is posted or started.
        if (!MigrationManager.isMigrationSupported()) {
            SdkLog.d(MigrationManager.TAG, "handleDataMigration() == Migration Not Supported!")
            return
        }
        when (dataMigrationType) {
            DataMigrationType.MESSAGING -> {
                // While a messaging migration is active, repeat calls return at once, without
                // posting or restarting.
                if (MigrationManager.isMsgMigrationInProgress()) return
                if (MigrationManager.isDataMigrationDone(DataMigrationType.MESSAGING)) {
                    CoreEventManager.postEvent(
                        MigrationCoreEvents.OnCompleteMigration(
                            DataMigrationType.MESSAGING
                        )
                    )
                    return
                } else {
                    // The flag is set before the migration starts, so a call arriving while it
                    // runs sees it as in progress.
                    MigrationManager.msgMigrationInProgress = true
                    MigrationManager.handleMessageMigration(CoreSdk.context)
                }
            }
            DataMigrationType.CALL -> {
                if (MigrationManager.isCallMigrationInProgress()) return
                if (MigrationManager.isDataMigrationDone(DataMigrationType.CALL)) {
                    CoreEventManager.postEvent(
                        MigrationCoreEvents.OnCompleteMigration(
                            DataMigrationType.CALL
                        )
                    )
                    return
                } else {
                    MigrationManager.callMigrationInProgress = true
                    SdkLog.d(MigrationManager.TAG, "CallMigrationInProgress....")
                    val db = DataBaseProvider.getInstance(CoreSdk.context)
                    val callsDb = CallsDbProvider.getInstance(CoreSdk.context)
                    // When no calls database is available, the migration is skipped and the flag
                    // is cleared, so the type is not left marked as in progress.
                    if (callsDb == null) MigrationManager.callMigrationInProgress = false
                    callsDb?.let {
                        CallLogMigrationManager.handleCallLogMigration(db, it)
                    }
                }
            }
            DataMigrationType.VOICEMAIL -> {
                if (MigrationManager.isVmMigrationInProgress()) return
                if (MigrationManager.isDataMigrationDone(DataMigrationType.VOICEMAIL)) {
                    CoreEventManager.postEvent(
                        MigrationCoreEvents.OnCompleteMigration(
                            DataMigrationType.VOICEMAIL
                        )
                    )
                    return
                } else {
                    MigrationManager.vmMigrationInProgress = true
                    SdkLog.d(MigrationManager.TAG, "VmMigrationInProgress....")
                    val db = DataBaseProvider.getInstance(CoreSdk.context)
                    val callsDb = CallsDbProvider.getInstance(CoreSdk.context)
                    // As with calls, a missing calls database clears the voicemail flag and skips
                    // that migration.
                    if (callsDb == null) MigrationManager.vmMigrationInProgress = false
                    callsDb?.let {
                        CallLogMigrationManager.handleVoiceMailMigration(db, it)
                    }
                }
            }
            else -> {
                // Types other than the three above start nothing. This branch only logs whether
                // all three migrations are done.
                if (MigrationManager.isDataMigrationDone(DataMigrationType.MESSAGING) &&
                    MigrationManager.isDataMigrationDone(DataMigrationType.CALL) &&
                    MigrationManager.isDataMigrationDone(DataMigrationType.VOICEMAIL)
                ) {
                    SdkLog.d(MigrationManager.TAG, "handleDataMigration() ==  All Data Migration Done!")
                } else {
                    SdkLog.d(MigrationManager.TAG, "handleDataMigration() ==  Still Some Data Migration Is Pending!")
                }
            }
        }
    }
}
