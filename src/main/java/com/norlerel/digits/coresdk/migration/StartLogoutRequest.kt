package com.norlerel.digits.coresdk.migration

/**
 * Starts the WRG logout with the stored fqdn, session id and client id
 */
suspend fun MigrationManager.startLogoutRequest(matchingRequestId: String) {
    // Missing preferences are sent as empty strings instead of stopping the logout.
    getDaasMigrationRequestAgentConfig().logoutWRG(
        accountPreferences?.getFqdn() ?: "",
        accountPreferences?.getSessionId() ?: "",
        accountPreferences?.getClientId() ?: "",
        this,
        matchingRequestId
    )
}
