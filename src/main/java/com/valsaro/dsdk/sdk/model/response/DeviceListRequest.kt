/*
 * Request body carrying a device id under "device-id" and a message id under "message-id". The
 * message id defaults to 1 when omitted.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceListRequest(
    @Json(name = "device-id")
    val deviceId: String,
    @Json(name= "message-id")
    val message_id :Int = 1
)
