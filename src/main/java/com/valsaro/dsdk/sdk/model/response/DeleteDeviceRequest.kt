/*
 * Request body naming a device by id and application category, both required, under hyphenated
 * JSON keys.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteDeviceRequest(
        @Json(name = "device-id")
        val deviceId: String,
        @Json(name = "application-category")
        val applicationCategory: String
)
