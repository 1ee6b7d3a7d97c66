/*
 * Runs one attempt of the token upgrade to DaaS for the current account, waiting first on retries.
 * When the account has logs enabled, it turns on device logging and posts a UI event. It then
 * passes the user ID, the refresh token, the manager itself and the repeat count to the request
 * agent.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import kotlinx.coroutines.delay

suspend fun MigrationManager.startTokenMigrationAfterDelay(
    numOfRepeats: Int,
    matchingRequestId: String
) {

    // The first attempt (numOfRepeats 0) runs at once. Each retry waits 3000 ms, so numOfRepeats 2
    // waits 3 seconds, not 6.
    if (numOfRepeats > 0) delay(3000)

    /** Turn on debug logging when the account has logs enabled */
    accountPreferences?.let {

        // With null accountPreferences this block is skipped, and the upgrade gets empty user ID
        // and refresh token.
        if (it.getEnableLogs()) {
            Logger.setDeviceConfig(
                engMenuLogEnabled = true,
                engMenuLogLevel = remoteConfigLogLevel
            )
            // Posts the event only after the logger has been configured.
            UiEventManager.postEvent(MigrationUiEvents.UpdateLoggingSettingsData(true))
        }

    }


    /*Upgrading token to DaaS*/
    getDaasMigrationRequestAgentConfig().upgradeToken(
        accountPreferences?.getUserId() ?: "",
        accountPreferences?.getRefreshToken() ?: "",
        this@startTokenMigrationAfterDelay,
        "",
        matchingRequestId,
        numOfRepeats

    )
}
