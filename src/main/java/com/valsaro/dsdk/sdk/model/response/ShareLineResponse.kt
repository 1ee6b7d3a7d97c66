/*
 * Reply model in which language is required, while state and error stay null when absent.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareLineResponse(
    @Json(name = "language")
    val language: String,
    @Json(name = "state")
    val state: String? = null,
    @Json(name = "error")
    val error: String? = null
)
