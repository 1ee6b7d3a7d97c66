/*
 * Wraps an auth-code request result so it can be passed through a Parcel, holding either the
 * auth-code response or the exception plus a success flag. The read order in the Parcel
 * constructor mirrors writeToParcel, and both must change together.
 */
package com.valsaro.nalactivitysdk.models

import android.os.Parcel
import android.os.Parcelable
import com.valsaro.commonssdk.models.AuthCodeResponse
import com.valsaro.exceptionhandlersdk.exception.ASDKException

class AuthCodeOutput() : Parcelable {
    var isSuccess = true
    var authCodeResponse: AuthCodeResponse? = null
    var exception: ASDKException? = null

    constructor(parcel: Parcel) : this() {
        isSuccess = parcel.readByte() != 0.toByte()
        authCodeResponse = parcel.readParcelable(AuthCodeResponse::class.java.classLoader)
        // Yields null when the serialized value is null or of another type.
        exception = parcel.readSerializable() as? ASDKException
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSuccess) 1 else 0)
        // A null response is written as a null marker and read back as null.
        parcel.writeParcelable(authCodeResponse, flags)
        parcel.writeSerializable(exception)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthCodeOutput> {
        override fun createFromParcel(parcel: Parcel): AuthCodeOutput {
            return AuthCodeOutput(parcel)
        }

        override fun newArray(size: Int): Array<AuthCodeOutput?> {
            return arrayOfNulls(size)
        }
    }
}
