/*
 * Holds an msisdn and a permission type string parsed from JSON, and passes them between Android
 * components as a Parcelable. The two strings go into the parcel in a fixed order.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Top level DeviceImplicitLineResponse
 *
 */
@JsonClass(generateAdapter = true)
data class DeviceImplicitLineResponse(

    @Json(name = "msisdn") val msisdn: String,

    @Json(name = "permissionType") val permissionType: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceImplicitLineResponse> {
            override fun createFromParcel(source: Parcel): DeviceImplicitLineResponse =
                DeviceImplicitLineResponse(
                source.readString() as String,
                source.readString() as String
            )
            override fun newArray(size: Int): Array<DeviceImplicitLineResponse?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(msisdn)
        writeString(permissionType)
    }
}
