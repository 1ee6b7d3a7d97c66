/*
 * Reports whether one data migration type has finished for every stored line, asking the migration
 * repository per line msisdn and stopping at the first line not yet done.
 */
package com.norlerel.digits.coresdk.migration

import kotlinx.coroutines.flow.firstOrNull

internal suspend fun MigrationManager.DataMigrationType.dataMigrationDoneCheck(): Boolean {
    // Missing repositories, or a lines flow that ends without emitting, all count as done.
    val migrationRepository = MigrationManager.migrationRepository ?: return true
    val linesRepository = MigrationManager.linesRepository ?: return true
    val lines = linesRepository.getAllLines().firstOrNull() ?: return true

    lines.forEach { lineEntity ->
        val result = when (this) {
            MigrationManager.DataMigrationType.MESSAGING -> migrationRepository.isMessageMigrationDone(lineEntity.msisdn)
            MigrationManager.DataMigrationType.CALL -> migrationRepository.isCallMigrationDone(lineEntity.msisdn)
            MigrationManager.DataMigrationType.VOICEMAIL -> migrationRepository.isVoicemailMigrationDone(lineEntity.msisdn)
            // UNKNOWN needs no per-line check, so it never makes the result false.
            MigrationManager.DataMigrationType.UNKNOWN -> true
        }
        if (!result) {
            return false
        }
    }
    return true
}
