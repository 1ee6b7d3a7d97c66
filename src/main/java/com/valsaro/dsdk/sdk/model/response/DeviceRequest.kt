/*
 * Moshi-serializable request naming a device and user, with message-id defaulting to 1 and
 * isAllDevices to false when omitted.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceRequest(
    @Json(name = "device-id")
    val deviceId: String,

    @Json(name = "user_id")
    val user_id: String,

    @Json(name = "message-id")
    val message_id: Int = 1,

    @Json(name = "isAllDevices")
    val isAllDevices: Boolean = false
)
