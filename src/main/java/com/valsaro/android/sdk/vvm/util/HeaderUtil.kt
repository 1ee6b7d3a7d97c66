package com.valsaro.android.sdk.vvm.util

import com.valsaro.android.sdk.vvm.models.MSISDN

/**
 * Request headers of the voicemail service: the line, the device and the DaaS token, or the
 * caller's own token when it overrides the DaaS one.
 */
internal object HeaderUtil {
    fun provideHeaders(
        msisdn: MSISDN,
        deviceId: String?,
        daasToken: String?,
        authTokenOverride: String?,
        providePayload: Boolean = false
    ): Map<String, String> {
        val headers = mutableMapOf("msisdn" to msisdn.lineNumber, "device_id" to (deviceId ?: ""))
        if (!authTokenOverride.isNullOrEmpty()) headers["Authorization"] = "Bearer $authTokenOverride"
        else headers["daasAccessToken"] = daasToken ?: ""
        if (providePayload) headers["providePayload"] = "true"
        return headers
    }
}
