/*
 * Holds one non-null access token that Moshi reads from and writes to JSON.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PopTokenResponse(
    @Json(name = "accessToken")
    val accessToken: String
)
