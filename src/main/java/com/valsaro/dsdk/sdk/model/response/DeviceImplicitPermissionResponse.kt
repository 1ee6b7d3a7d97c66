/*
 * Holds the optional "lines" list of a device's implicit permission and lets it cross process
 * boundaries as an Android Parcel. The Parcel constructor and writeToParcel share one layout: a
 * flag int, then a count, then each line in order. They must change together.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceImplicitPermissionResponse(
    @Json(name = "lines")
    val lines: List<DeviceImplicitLineResponse>?
) : Parcelable
{
    // Reads the layout back in writing order. For example, flag 1 and count 2 yield a two-item
    // list, and flag 0 yields null.
    constructor(parcel: Parcel) : this(
        when (parcel.readInt() != 0) {
            true -> mutableListOf<DeviceImplicitLineResponse>().also { items ->
                repeat(parcel.readInt()) {
                    // Relies on each line's CREATOR consuming exactly what that line's
                    // writeToParcel wrote, so the next item starts at the right position.
                    items.add(DeviceImplicitLineResponse.CREATOR.createFromParcel(parcel))
                }
            }
            false -> null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = lines
        if (list == null) {
            // A null list writes only the flag, with no count. An empty list writes 1 then 0 and
            // reads back as an empty list, not as null.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)

            for (item in list) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceImplicitPermissionResponse> {
            override fun createFromParcel(parcel: Parcel) = DeviceImplicitPermissionResponse(parcel)
            override fun newArray(size: Int): Array<DeviceImplicitPermissionResponse?> = arrayOfNulls(size)
        }
    }
}
