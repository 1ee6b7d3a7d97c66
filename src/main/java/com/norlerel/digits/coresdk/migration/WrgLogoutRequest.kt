/*
 * Serializes a device logout body, built from the Base64-encoded device id, with gson and passes
 * it to logoutSES along with a Bearer header.
 */
package com.norlerel.digits.coresdk.migration

/**
 * Sends the SES device logout request with the stored access token
 */
suspend fun MigrationManager.wrgLogoutRequest(matchingRequestId: String) {
    val accessToken = accountPreferences?.getAccessToken()
    val logout = DaasMigrationBody.DeviceLogout(
        getBase64Encoded(coreSdkInstance.getDeviceId()),
        "cdigits"
    )
    // A missing or empty stored ES base URL falls back to the fixed default address.
    val baseEasUrl =
        accountPreferences?.getEsBaseUrl().takeIf { !it.isNullOrEmpty() }
            ?: "https://eas3.msg.example"
    getDaasMigrationRequestAgentConfig().logoutSES(
        baseEasUrl,
        "Bearer $accessToken",
        gson.toJson(logout).toString(),
        this,
        matchingRequestId
    )
}
