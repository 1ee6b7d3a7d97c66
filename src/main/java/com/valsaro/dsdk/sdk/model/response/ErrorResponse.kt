/*
 * Holds an error body's code, reason and explanation, each a required non-null JSON string.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponse(
        @Json(name = "code") val code: String,
        @Json(name = "reason") val reason: String,
        @Json(name = "explanation") val explanation: String
)
