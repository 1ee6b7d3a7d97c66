/*
 * Device record exchanged as JSON under hyphenated keys. iconType and isThisDevice are @Transient,
 * so DeviceInfoJsonAdapter neither reads nor writes them, and decoded instances always get 2 and
 * false.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceInfo(
        @Json(name = "device-id")
        val deviceId: String,
        @Json(name = "device-name")
        var deviceName: String? = null,
        @Json(name = "device-owner-id")
        val deviceOwnerId: String,
        @Json(name = "removable")
        val removable: Boolean,
        @Transient
        var iconType: Int = 2,
        @Transient
        var isThisDevice: Boolean = false,
        @Json(name = "application-category")
        val applicationCategory: String
)
