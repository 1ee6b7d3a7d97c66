/*
 * Decides whether a login is needed and, when it is, marks token, settings and sync migration as
 * done before returning true.
 */
package com.norlerel.digits.coresdk.migration

internal suspend fun loginRequiredCheck(): Boolean {
    val accountPreferences = MigrationManager.accountPreferences
    // Missing account preferences means login is required.
    val loginRequired = accountPreferences == null || (accountPreferences?.isLoginRequired() ?: true)

    if (!loginRequired) {
        return false
    }

    MigrationManager.migrationRepository?.updateTokenMigrationStatus(true)
    MigrationManager.migrationRepository?.updateSettingsMigrationStatus(true)
    MigrationManager.migrationRepository?.updateSyncMigrationStatus(true)

    return loginRequired
}
