/*
 * Holds one user's contact, name, status and account fields as nine nullable strings, parsed by
 * Moshi from JSON keys of the same names. It is passed between Android components as a Parcelable.
 * The companion CREATOR rebuilds an instance by reading the strings back in the exact order that
 * writeToParcel wrote them, so the two methods must change together.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfoInBanResponse(

    @Json(name = "email")
    val email: String? = null,
    @Json(name = "msisdn")
    val msisdn: String? = null,
    @Json(name = "nickname")
    val nickname: String? = null,
    @Json(name = "firstName")
    val firstName: String? = null,
    @Json(name = "lastName")
    val lastName: String? = null,
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "subscriberType")
    val subscriberType: String? = null,
    @Json(name = "userId")
    val userId: String? = null,
    @Json(name = "primaryBillingAccountCode")
    val primaryBillingAccountCode: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<UserInfoInBanResponse> {
        /**
         * Reads are positional: the nine readString calls fill the constructor parameters email
         * through primaryBillingAccountCode, matching the write order below, and a null that was
         * written comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): UserInfoInBanResponse {
            return UserInfoInBanResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserInfoInBanResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(msisdn)
        parcel.writeString(nickname)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(status)
        parcel.writeString(subscriberType)
        parcel.writeString(userId)
        parcel.writeString(primaryBillingAccountCode)
    }
}
