/*
 * Carries an error code and description as strings and lets Android pass them through a Parcel,
 * with print2String giving a readable form.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable

data class ErrorInfo(val errorCode: String = "", val errorDescription: String = "") : Parcelable {

    /**
     * Reads the two strings in the order writeToParcel writes them; a null read fails at the !!
     * assertion.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(errorCode)
        parcel.writeString(errorDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For errorCode "E1" and errorDescription "bad" this returns " ErrorInfo:  errorCode: E1
     * errorDescription: bad ".
     */
    fun print2String(): String {
        var strTemp: String
        var value = StringBuilder("")
        strTemp = (" errorCode: " + errorCode + " ")
        value.append(strTemp)
        strTemp = (" errorDescription: " + errorDescription + " ")
        value.append(strTemp)
        return (" ErrorInfo: " + value)
    }

    companion object CREATOR : Parcelable.Creator<ErrorInfo> {
        override fun createFromParcel(parcel: android.os.Parcel): ErrorInfo {
            return ErrorInfo(parcel)
        }

        override fun newArray(size: Int): Array<ErrorInfo?> {
            return arrayOfNulls(size)
        }


    }
}
