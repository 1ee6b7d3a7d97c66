/*
 * Line data with an optional name, a device-line flag and permitted users, converted by a
 * generated Moshi adapter and passed between Android components as a Parcelable.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class SingleLineResponse(
    @Json(name = "name")
    val name: String?,
    @Json(name = "isEnableDeviceLine")
    val isEnableDeviceLine: Boolean,
    @Json(name = "permittedUsers")
    val permittedUsers: List<PermittedUser>
) : Parcelable
