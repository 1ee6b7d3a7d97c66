/*
 * Wraps an optional list of contracts for JSON through Moshi and for Parcel transport. Each
 * element is written with its own writeToParcel and read back with UserInfoInBanResponse.CREATOR.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExtendedLinesResponse(
    @Json(name = "contracts")
    val contracts: List<UserInfoInBanResponse>?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtendedLinesResponse> =
            object : Parcelable.Creator<ExtendedLinesResponse> {
                override fun createFromParcel(dest: Parcel) = ExtendedLinesResponse(
                    if (dest.readInt() == 0) {
                        null
                    } else {
                        val size = dest.readInt()
                        ArrayList<UserInfoInBanResponse>(size).apply {
                            repeat(size) { add(UserInfoInBanResponse.CREATOR.createFromParcel(dest)) }
                        }
                    }
                )

                override fun newArray(size: Int) = Array<ExtendedLinesResponse?>(size) { null }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            if (contracts != null) {
                writeInt(1)
                writeInt(contracts.size)
                // Elements are written in list order with the same flags, matching the repeat loop
                // that reads them back.
                contracts.forEach { it.writeToParcel(dest, flags) }
            } else {
                writeInt(0)
            }
        }
    }

}
