/*
 * Result of unregistering a device: either part may be absent. baseError carries code, reason and
 * explanation strings, and body wraps a response string. Each class has a generated Moshi adapter.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnregisterDeviceResponse(
    @Json(name = "baseError")
    val baseError: BaseError?,

    @Json(name = "body")
    val body: Response?,
) {
    @JsonClass(generateAdapter = true)
    data class BaseError(
        @Json(name = "code")
        val code: String,

        @Json(name = "reason")
        val reason: String,

        @Json(name = "explanation")
        val explanation: String,
    )

    @JsonClass(generateAdapter = true)
    data class Response(
        @Json(name = "response")
        val response: String,
    )
}
