/*
 * Marks sync migration done; with a null repository, does nothing.
 */
package com.norlerel.digits.coresdk.migration

suspend fun MigrationManager.syncMigrationFlag() {
    migrationRepository?.updateSyncMigrationStatus(true)
}
