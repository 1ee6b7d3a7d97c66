/*
 * Pairs optional lists of implicit and explicit permissions, read from two JSON keys. A missing
 * key gives null, not an empty list.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceImplicitPermissionsResponse(
    @Json(name = "implicitPermissions")
    val implicitPermissions: List<DeviceImplicitPermissionResponse>?,
    @Json(name = "explicitPermissions")
    val explicitPermissions: List<DeviceExplicitPermissionResponse>?
)
