package com.norlerel.digits.coresdk.migration

/**
 * Sends the SES device logout request with the stored access token
 */
suspend fun MigrationManager.wrgLogoutRequest(matchingRequestId: String) {
    // A null token still builds the header, reading "Bearer null".
    val accessToken = accountPreferences?.accessToken
    val logout = DaasMigrationBody.DeviceLogout(
        getBase64Encoded(coreSdkInstance.deviceId),
        "cdigits"
    )
    // An empty or missing stored base URL falls back to the fixed default host.
    val baseEasUrl =
        accountPreferences?.esBaseUrl.takeIf { !it.isNullOrEmpty() }
            ?: "https://eas3.msg.example"
    daasMigrationRequestAgentConfig.logoutSES(
        baseEasUrl,
        "Bearer $accessToken",
        gson.toJson(logout).toString(),
        this,
        matchingRequestId
    )
}
