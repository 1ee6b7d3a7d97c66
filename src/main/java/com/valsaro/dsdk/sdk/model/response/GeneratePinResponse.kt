/*
 * Holds a single required string read from the JSON key body.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeneratePinResponse(@Json(name = "body") val body: String)
