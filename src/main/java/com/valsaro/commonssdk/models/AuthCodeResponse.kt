package com.valsaro.commonssdk.models

import android.os.Parcel
import android.os.Parcelable
import com.valsaro.commonssdk.sessionaction.SessionAction
import org.json.JSONArray

/**
 * The result of an auth code request: the code, the session actions recorded on the way, and the
 * server action to run next, if any. It is handed between screens as a Parcelable.
 */
class AuthCodeResponse(
    val authCode: AuthCode?,
    val sessionActions: MutableList<SessionAction>,
    val action: String?
) : Parcelable {
    var errorMessage: String? = null
    var errorDescription: String? = null
    var responseCode: Int = 0
    var sprintUserCallBackData: String? = null

    /** Reads the fields in the order [writeToParcel] writes them. */
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        parcel.readSerializable() as AuthCode?,
        parcel.readSerializable() as ArrayList<SessionAction>,
        parcel.readString()
    ) {
        errorMessage = parcel.readString()
        errorDescription = parcel.readString()
        responseCode = parcel.readInt()
        sprintUserCallBackData = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(authCode)
        parcel.writeSerializable(ArrayList(sessionActions))
        parcel.writeString(action)
        parcel.writeString(errorMessage)
        parcel.writeString(errorDescription)
        parcel.writeInt(responseCode)
        parcel.writeString(sprintUserCallBackData)
    }

    override fun describeContents(): Int = 0

    fun getauthCode(): AuthCode? = authCode

    /** The session actions as a JSON array. */
    val sessionActionsString: String
        get() = JSONArray(sessionActions.map { it.toJson() }).toString()

    override fun toString(): String =
        "AuthCodeResponse(action=$action, responseCode=$responseCode, sessionActions=$sessionActionsString)"

    companion object CREATOR : Parcelable.Creator<AuthCodeResponse> {
        override fun createFromParcel(parcel: Parcel): AuthCodeResponse = AuthCodeResponse(parcel)

        override fun newArray(size: Int): Array<AuthCodeResponse?> = arrayOfNulls(size)
    }
}
