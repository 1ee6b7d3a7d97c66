package com.norlerel.digits.coresdk.migration

/**
 * True only if token, settings and sync migrations are all done; false without a repository.
 */
internal suspend fun migrationCompletedCheck(): Boolean {
    return MigrationManager.migrationRepository?.let {
        return (it.isTokenMigrationDone()
                && it.isSettingsMigrationDone()
                && it.isSyncMigrationDone())

    } ?: run {
        return false
    }
}
