package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog

/**
 * Starts the Migration Manage Session call for the given line; the callback receives its outcome.
 */
internal suspend fun migrationManageSessionWait(
    mSISDN: String?,
    callback: (result: Boolean) -> Unit
) {
    // callback is handed on, not called here, so its outcome arrives later through the manage
    // session event.
    RegistrationManager.onMigrationManageSession(mSISDN, callback)
    SdkLog.d(RegistrationManager.TAG, "StartMigrationManageSession() == wait for event :: OnMigrationManageSession")
}
