/*
 * Carries the outcome of an access-token request across a Parcel: a success flag, the token
 * response on success and the exception on failure. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them (flag, response, exception), or every later field is
 * misread.
 */
package com.valsaro.nalactivitysdk.models

import android.os.Parcel
import android.os.Parcelable
import com.valsaro.commonssdk.models.AccessTokenResponse
import com.valsaro.exceptionhandlersdk.exception.ASDKException

class AccessTokenOutput() : Parcelable {
    var isSuccess = true
    var accessTokenResponse: AccessTokenResponse? = null
    var exception: ASDKException? = null

    constructor(parcel: Parcel) : this() {
        // The flag travels as one byte, 1 for true and 0 for false.
        isSuccess = parcel.readByte() != 0.toByte()
        accessTokenResponse = parcel.readParcelable(AccessTokenResponse::class.java.classLoader)
        // The safe cast leaves exception null when nothing was written or the stored object is not
        // an ASDKException.
        exception = parcel.readSerializable() as? ASDKException
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSuccess) 1 else 0)
        parcel.writeParcelable(accessTokenResponse, flags)
        parcel.writeSerializable(exception)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccessTokenOutput> {
        override fun createFromParcel(parcel: Parcel): AccessTokenOutput {
            return AccessTokenOutput(parcel)
        }

        override fun newArray(size: Int): Array<AccessTokenOutput?> {
            return arrayOfNulls(size)
        }
    }
}
