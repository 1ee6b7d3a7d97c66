/*
 * Holds a single msisdn string parsed from JSON and passes it between Android components as a
 * Parcelable. The parcel carries only that string.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceExplicitPermissionResponse(
    @Json(name = "msisdn") val msisdn: String) : Parcelable {
    companion object {
        @JvmField

        val CREATOR = object : Parcelable.Creator<DeviceExplicitPermissionResponse> {
            override fun createFromParcel(source: Parcel): DeviceExplicitPermissionResponse =
                DeviceExplicitPermissionResponse(
                source.readString() as String
            )
            override fun newArray(size: Int): Array<DeviceExplicitPermissionResponse?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(msisdn)
    }
}
