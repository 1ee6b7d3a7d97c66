package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response holding the list of [DeviceInfo] entries found under "body".
 */

@JsonClass(generateAdapter = true)
data class DeviceResponse(
        @Json(name = "body") val body: List<DeviceInfo>? = null
)
