/*
 * Carries a rate plan together with its details. It is read from JSON through the generated Moshi
 * adapter and passed between Android components as a Parcelable that delegates to RatePlan and
 * RatePlanDetails.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RateplanDetailResponse(
        @Json(name = "ratePlan") val ratePlan: RatePlan,
        @Json(name = "details") val details: RatePlanDetails
) : Parcelable {
    /**
     * Writes ratePlan before details; createFromParcel reads them back in this same order, so the
     * two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ratePlan.writeToParcel(parcel, flags)
        details.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "RateplanDetailResponse(rateplan=" + ratePlan + ", details=" + details + ")"
    }

    class ParcelCreator : Parcelable.Creator<RateplanDetailResponse> {
        override fun newArray(size: Int): Array<RateplanDetailResponse?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): RateplanDetailResponse {
            return RateplanDetailResponse(
                    RatePlan.CREATOR.createFromParcel(parcel), RatePlanDetails.CREATOR.createFromParcel(parcel))
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RateplanDetailResponse> = ParcelCreator()
    }
}
