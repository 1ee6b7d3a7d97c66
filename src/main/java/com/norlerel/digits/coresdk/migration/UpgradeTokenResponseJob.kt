/*
 * Handles the upgrade-token response by storing the tokens, the DaaS URL, the Base64-encoded push
 * token and the MSISDN line. It passes the access token to contacts and voicemail, marks the token
 * step done, and then opens the migration manage session.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.valsaro.android.sdk.contacts.ContactsSDK

/**
 * The function consists of:
 * set the token, daas URL, push token, NativeLine
 * Start the migration manage session and log out when it fails
 */
suspend fun MigrationManager.upgradeTokenResponseJob(
    responseBody: DaasMigrationBody.UpgradeTokenRoot?,
    matchingRequestId: String
) {
    // A null body or missing fields give empty tokens and an expire time of 0, and the empty
    // access token still reaches ContactsSDK and voicemail below.
    val accessToken = responseBody?.data?.accessToken ?: ""
    val refreshToken = responseBody?.data?.refreshToken ?: ""
    val expireTime = responseBody?.data?.expire_time ?: 0

    // Tokens are stored only when a body exists, while the settings after this block are written
    // either way.
    responseBody?.let {
        userProfileRepository?.setTokens(
            matchingRequestId, accessToken, refreshToken, expireTime,
            RegistrationManager.getPreemptiveExpireTimeValue(expireTime)
        )
    }

    userProfileRepository?.setDaasUrl(daasNodeFqdn)
    userProfileRepository?.setPushToken(
        getBase64Encoded(
            accountPreferences?.getPushToken() ?: ""
        )
    )
    userProfileRepository?.updateNativeLine(accountPreferences?.getMSISDN())

    linesRepository?.updateDeviceLine(accountPreferences?.getMSISDN() ?: "")

    ContactsSDK.setAuthToken(accessToken)
    voicemailRepository.setAuthToken(accessToken)
    migrationRepository?.updateTokenMigrationStatus(true)
    RegistrationManager.startMigrationManageSession(null) { successful ->
        if (!successful) {
            // The session result comes back through this callback, and a failure starts the logout
            // with the same matchingRequestId.
            startLogout(matchingRequestId)
        }
    }
    SdkLog.d(TAG, "StartMigrationManageSession() == wait for event :: StartMigrationManageSession")
}
