/*
 * Model with one required language string, parsed by a generated Moshi adapter.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RevokeLineResponse(
    @Json(name = "language")
    val language: String
)
