/*
 * Wraps an optional device list taken from the "deviceManagementResponse" key; it is null when
 * absent.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceInfoResponse(
    @Json(name = "deviceManagementResponse")
    val list : List<DeviceListResponse>? = null
)
