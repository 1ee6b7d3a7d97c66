/*
 * Joins the environment's base URL with the thumbnail path and a fixed query string carrying photo
 * id, access token, device id, modified date and client type.
 */
package app.di

import app.network.ApiConfig
import environment.EnvironmentUrls

/**
 * Builds the contact-thumbnail URL for the given environment.
 */
fun thumbnailUrl(environment: String, token: String, contactId: String, updateTime: String): String {
    val baseUrl = EnvironmentUrls.resolveBaseUrl(environment)
    // Values are concatenated as given, without URL-encoding; for example, contactId 42 yields
    // photoId=42, and deviceId is read from ApiConfig at call time.
    return baseUrl +
            "/v1/digitsApi/caas/contacts/thumbnail?" +
            "photoId" + "=" + contactId +
            "&" + "daasAccessToken" + "=" + token +
            "&" + "device_id" + "=" + ApiConfig.deviceId +
            "&" + "lastModifiedDate" + "=" + updateTime +
            "&" + "client-type" + "=" + "cDigits"
}//app.di.thumbnailUrl
