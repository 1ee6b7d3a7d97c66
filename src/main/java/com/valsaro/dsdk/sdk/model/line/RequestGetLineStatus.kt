/*
 * Wraps the msisdns whose line status is asked for, as read from an ACTION_REQUEST_LINE_STATUS
 * intent by LineManagementHelper.getRequestLineStatus. The list is parcelled with writeStringList
 * and rebuilt with createStringArrayList, so on the receiving side it arrives as an ArrayList.
 */
package com.valsaro.dsdk.sdk.model.line

import android.os.Parcel
import android.os.Parcelable

data class RequestGetLineStatus(val msisdns: List<String>):Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(msisdns)
    }

    class RequestGetLineStatusCreator : Parcelable.Creator<RequestGetLineStatus> {
        override fun createFromParcel(parcel: Parcel): RequestGetLineStatus? {
            return RequestGetLineStatus(parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<RequestGetLineStatus?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestGetLineStatus> = RequestGetLineStatusCreator()
    }
}
