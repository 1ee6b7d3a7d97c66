/*
 * Holds a user's email and name, both nullable, and can travel as JSON through Moshi or between
 * Android components as a Parcelable.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInBanResponse(
        @Json(name = "email")       val email: String?,
        @Json(name = "name")        val name:  String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Fields go in as email then name; createFromParcel reads them back in that same order, so
     * both must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(email)
        out.writeString(name)
    }

    class ParcelCreator : Parcelable.Creator<UserInBanResponse> {
        override fun createFromParcel(parcel: Parcel): UserInBanResponse {
            return UserInBanResponse(
                    email = parcel.readString(),
                    name  = parcel.readString()
            )
        }
        override fun newArray(size: Int): Array<UserInBanResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<UserInBanResponse> = ParcelCreator()
    }
}
