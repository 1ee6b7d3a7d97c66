package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The body of [RegisteredTokenResponse]: the token the rate plan request is authorised with.
 */
@JsonClass(generateAdapter = true)
data class Body(
        @Json(name = "token") val token: String
)
