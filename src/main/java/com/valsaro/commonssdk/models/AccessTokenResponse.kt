package com.valsaro.commonssdk.models

import android.os.Parcel
import android.os.Parcelable
import com.valsaro.commonssdk.sessionaction.SessionAction

/**
 * The result of an access token request: the token, the session actions recorded on the way, and
 * the server action to run next, if any. A server that answers with a code instead sets [authCode].
 * It is handed between screens as a Parcelable.
 */
class AccessTokenResponse(
    val accessToken: AccessToken?,
    val sessionActions: MutableList<SessionAction>,
    val action: String?
) : Parcelable {
    var authCode: AuthCode? = null
    var errorMessage: String? = null
    var errorDescription: String? = null
    var responseCode: Int = 0
    var sprintUserCallBackData: String? = null

    /** Reads the fields in the order [writeToParcel] writes them. */
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        parcel.readSerializable() as AccessToken?,
        parcel.readSerializable() as ArrayList<SessionAction>,
        parcel.readString()
    ) {
        authCode = parcel.readSerializable() as AuthCode?
        errorMessage = parcel.readString()
        errorDescription = parcel.readString()
        responseCode = parcel.readInt()
        sprintUserCallBackData = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(accessToken)
        parcel.writeSerializable(ArrayList(sessionActions))
        parcel.writeString(action)
        parcel.writeSerializable(authCode)
        parcel.writeString(errorMessage)
        parcel.writeString(errorDescription)
        parcel.writeInt(responseCode)
        parcel.writeString(sprintUserCallBackData)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "AccessTokenResponse(action=$action, responseCode=$responseCode, sessionActions=${sessionActions.size})"

    companion object CREATOR : Parcelable.Creator<AccessTokenResponse> {
        override fun createFromParcel(parcel: Parcel): AccessTokenResponse = AccessTokenResponse(parcel)

        override fun newArray(size: Int): Array<AccessTokenResponse?> = arrayOfNulls(size)
    }
}
