/*
 * Carries a verified line number and its display form between Android components through a Parcel.
 * The Parcel constructor must read the fields in the same order that writeToParcel writes them.
 */
package api

import android.os.Parcel
import android.os.Parcelable

data class VerifyLineResponse(val msisdn: String, val msisdn4View: String) : Parcelable {

    /**
     * Reads msisdn and then msisdn4View; a null string in the parcel throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(msisdn)
        out.writeString(msisdn4View)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VerifyLineResponse> {
        override fun createFromParcel(parcel: Parcel): VerifyLineResponse = VerifyLineResponse(parcel)
        override fun newArray(size: Int): Array<VerifyLineResponse?> = arrayOfNulls(size)
    }
}
