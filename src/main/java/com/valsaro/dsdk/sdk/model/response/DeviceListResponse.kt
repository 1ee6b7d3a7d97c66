/*
 * Holds the device list decoded from "device-info", which defaults to null when absent.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceListResponse(
    @Json(name="device-info") val deviceList: List<DeviceInfo>? = null
)
