/*
 * Holds one rate plan as decoded from JSON by Moshi's generated adapter, with the same keys as
 * RatePlan plus an optional ratePlanTerms. It can be passed between Android components as a
 * Parcelable. writeToParcel and CREATOR must handle the eight fields in the same order, since a
 * Parcel keeps no field names.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatePlanResponse(
    @Json(name = "chargeType")
    val chargeType: String,
    @Json(name = "dataAmount")
    val dataAmount: String,
    @Json(name = "description")
    val description: String,
    @Json(name = "frequency")
    val frequency: String? = null,
    @Json(name = "name")
    val name: String,
    @Json(name = "price")
    val price: Int,
    @Json(name = "type")
    val type: String,
    @Json(name = "ratePlanTerms")
    val ratePlanTerms: String? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * This order is the layout that createFromParcel reads back, so adding or reordering a field
     * needs the same change there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(chargeType)
        out.writeString(dataAmount)
        out.writeString(description)
        out.writeString(frequency)
        out.writeString(name)
        out.writeInt(price)
        out.writeString(type)
        out.writeString(ratePlanTerms)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RatePlanResponse> {
            // Each !! throws NullPointerException if a required string arrives as null; frequency
            // and ratePlanTerms may stay null.
            override fun createFromParcel(parcel: Parcel) = RatePlanResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<RatePlanResponse?> = arrayOfNulls(size)
        }
    }
}
