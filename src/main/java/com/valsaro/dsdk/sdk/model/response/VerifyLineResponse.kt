/*
 * Parcelable model for a verified line. writeToParcel writes msisdn and then msisdn4View, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Response model holding a verified line's msisdn and its display form
 */
data class VerifyLineResponse (
    val msisdn: String,
    val msisdn4View: String
) : Parcelable {
    /**
     * The reads must match the write order. If either string comes back null, the !! throws
     * NullPointerException.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(msisdn)
        writeString(msisdn4View)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyLineResponse> = object : Parcelable.Creator<VerifyLineResponse> {
            override fun createFromParcel(source: Parcel): VerifyLineResponse = VerifyLineResponse(source)
            override fun newArray(size: Int): Array<VerifyLineResponse?> = arrayOfNulls(size)
        }
    }
}
