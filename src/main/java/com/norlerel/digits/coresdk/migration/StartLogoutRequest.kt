package com.norlerel.digits.coresdk.migration

/**
 * Starts the WRG logout with the stored fqdn, session id and client id
 */
suspend fun MigrationManager.startLogoutRequest(matchingRequestId: String) {
    // Missing preferences are sent as empty strings instead of stopping the logout.
    daasMigrationRequestAgentConfig.logoutWRG(
        accountPreferences?.fqdn ?: "",
        accountPreferences?.sessionId ?: "",
        accountPreferences?.clientId ?: "",
        this,
        matchingRequestId
    )
}
