/*
 * Holds a required body and an optional baseError object, stored as error and defaulting to null.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisteredTokenResponse(
        @Json(name = "body") val body: Body,
        @Json(name = "baseError") val error: ErrorResponse? = null
)
