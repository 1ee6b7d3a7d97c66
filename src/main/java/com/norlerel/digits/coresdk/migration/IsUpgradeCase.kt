/*
 * Treats the app as an upgrade when account preferences hold a non-blank old build version.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.SdkLog

internal suspend fun upgradeCaseCheck(): Boolean {
    var isUpgradeCase = false
    // Null preferences, a null version or whitespace-only text all leave it false.
    if (!MigrationManager.accountPreferences?.oldBuildVersion.isNullOrBlank()) {
        SdkLog.d(MigrationManager.TAG, "isUpgradeCase() oldBuildVersion")
        isUpgradeCase = true
    } else {
        SdkLog.d(MigrationManager.TAG, "isUpgradeCase() old app version not available")
    }

    return isUpgradeCase
}
