/*
 * Pairs a line type with an MSISDN, mapped from the capitalized JSON keys "LineType" and "MSISDN",
 * and parcels the two strings in that order.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LineTypeResponse(
    @Json(name = "LineType") val lineType: String,
    @Json(name = "MSISDN") val mSISDN: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LineTypeResponse> {
            override fun createFromParcel(source: Parcel): LineTypeResponse = LineTypeResponse(
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int): Array<LineTypeResponse?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lineType)
        dest.writeString(mSISDN)
    }
}
