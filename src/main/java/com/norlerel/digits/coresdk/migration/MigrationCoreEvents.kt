/*
 * Carries migration results as events: the registration status of lines, and the progress and
 * completion of a data migration of a given type.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus

/**
 * Being sealed, a when over these events can cover every case without an else branch.
 */
sealed interface MigrationCoreEvents {

    data class RegistrationStatusOnMigration(
        val linesRegistrationStatus: List<CoreStatus.LineStatus>,
    ) : MigrationCoreEvents

    data class OnDataMigrationStatus(
        val dataMigrationType: MigrationManager.DataMigrationType,
        val msisdn: String,
        val isInProgress: Boolean,
    ) : MigrationCoreEvents

    data class OnCompleteMigration(
        val dataMigrationType: MigrationManager.DataMigrationType,
        val isActualMigration: Boolean = false,
    ) : MigrationCoreEvents

}
