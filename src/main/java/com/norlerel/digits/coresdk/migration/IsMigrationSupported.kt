/*
 * Checks whether the previously installed app version is one this migration handles, logging the
 * outcome.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.SdkLog

internal suspend fun migrationSupportedCheck(): Boolean {
    val supportedOldVersions = listOf("2.6", "2.7", "2.8", "9.6")

    var supported = false
    MigrationManager.accountPreferences?.oldBuildVersion?.run {
        SdkLog.d(MigrationManager.TAG, "isMigrationSupported() oldBuildVersion : $this")
        // Matching is by prefix, so "2.6.3" passes, while "3.0" or a missing version leaves it
        // false.
        supported =
            supportedOldVersions.any { this.startsWith(it) }
    } ?: run {
        SdkLog.d(MigrationManager.TAG, "isMigrationSupported() old app version not available")
    }

    return supported
}
