/*
 * Holds the replaceable callback that reacts to migration core events, logging each one.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.SdkLog

internal var onApplicationInitHandler: (MigrationCoreEvents) -> Unit = { event ->

    SdkLog.i(MigrationManager.TAG, "onApplicationInit() == MigrationCoreEvents: $event")

    if (event is MigrationCoreEvents.OnCompleteMigration) {
        // A finished migration starts the next type's migration; status events pass on type,
        // msisdn and progress; other events are only logged.
        MigrationManager.handleDataMigration(MigrationManager.getNextMigrationType(event.dataMigrationType))
    } else if (event is MigrationCoreEvents.OnDataMigrationStatus) {
        MigrationManager.handleDataMigrationStatus(event.dataMigrationType, event.msisdn, event.isInProgress)
    }
}
