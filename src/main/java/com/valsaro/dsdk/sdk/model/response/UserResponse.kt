/*
 * Holds an email and a user id parsed from the JSON keys IAMEmail and userid, and passes them
 * between Android components as a Parcelable. createFromParcel reads the two strings in the same
 * order that writeToParcel writes them, iAMEmail first, so the two methods must change together.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserResponse(

    @Json(name = "IAMEmail")
    val iAMEmail: String?,
    @Json(name = "userid")
    val userid: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<UserResponse> {
        override fun createFromParcel(parcel: Parcel): UserResponse {
            return UserResponse(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iAMEmail)
        parcel.writeString(userid)
    }
}
