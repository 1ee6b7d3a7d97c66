package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import kotlinx.coroutines.delay

/**
 * Without account preferences the upgrade still runs, with an empty user id and refresh token.
 */
suspend fun MigrationManager.startTokenMigrationAfterDelay(
    numOfRepeats: Int,
    matchingRequestId: String
) {

    // The first attempt (numOfRepeats 0) runs at once; each retry waits 3 seconds first.
    if (numOfRepeats > 0) delay(3000)

    /** Turn on debug logging when the account has logs enabled */
    accountPreferences?.let {

        if (it.enableLogs) {
            Logger.setDeviceConfig(
                enableDebugLogs = true,
                enabledDebugTags = "",
                logLevel = remoteConfigLogLevel
            )
            UiEventManager.postEvent(MigrationUiEvents.UpdateLoggingSettingsData(true))
        }

    }


    /*Upgrading token to DaaS*/
    daasMigrationRequestAgentConfig.upgradeToken(
        accountPreferences?.userId ?: "",
        accountPreferences?.refreshToken ?: "",
        this@startTokenMigrationAfterDelay,
        "",
        matchingRequestId,
        numOfRepeats

    )
}
