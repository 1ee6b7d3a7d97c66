/*
 * Holds a rate plan's display titles, descriptions and image link, decoded from JSON by a
 * Moshi-generated adapter and passed between Android components as a Parcelable. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatePlanDetails(
    @Json(name = "General Description") val generalDescription: String,
    @Json(name = "General-Title") val generalTitle: String,
    @Json(name = "Promotion Label Description") val promotionLabelDescription: String,
    @Json(name = "Promotion Label Title") val promotionLabelTitle: String,
    @Json(name = "image") val imageUrl: String
) : Parcelable {

    override fun toString(): String {
        return "RatePlanDetails(generalDescription='$generalDescription', generalTitle='$generalTitle', " +
            "promotionLabelDescription='$promotionLabelDescription', promotionLabelTitle='$promotionLabelTitle', " +
            "imageUrl='$imageUrl')"
    }

    /**
     * Writes fields in constructor order; createFromParcel reads them back by position, so
     * reordering only one side swaps values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(generalDescription)
        parcel.writeString(generalTitle)
        parcel.writeString(promotionLabelDescription)
        parcel.writeString(promotionLabelTitle)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RatePlanDetails> {
        /**
         * Each !! throws if that slot reads back null.
         */
        override fun createFromParcel(parcel: Parcel): RatePlanDetails {
            return RatePlanDetails(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RatePlanDetails?> {
            return arrayOfNulls(size)
        }
    }
}
