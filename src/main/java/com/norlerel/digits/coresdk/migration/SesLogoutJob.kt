/*
 * Closes out a migration after the SES logout attempt. Whether or not the logout succeeded, it
 * sets the login flag and the token, settings and sync statuses to true, logs the masked device
 * id, and posts OnSESLogout with the outcome.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Marks all migration steps as done, ends the migration and posts the SES logout result
 */
suspend fun MigrationManager.sesLogoutJob(isSuccessful: Boolean) {
    updateLoginStatus(true)
    migrationRepository?.updateTokenMigrationStatus(true)
    migrationRepository?.updateSettingsMigrationStatus(true)
    migrationRepository?.updateSyncMigrationStatus(true)
    // The in-progress flag is cleared before OnSESLogout is posted, so listeners handling that
    // event already see the migration as finished.
    isMigrationInProgress = false

    SdkLog.i(TAG, "Migration fail: <" + LoggingMaskUtil.maskText(coreSdkInstance.getDeviceId(), Logger.isDebugBuild()) + ">")
    UiEventManager.postEvent(MigrationUiEvents.OnSESLogout(isSuccessful))
}
