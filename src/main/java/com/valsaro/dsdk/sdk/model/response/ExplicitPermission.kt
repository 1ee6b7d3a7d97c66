/*
 * Holds one permission record, read from JSON through Moshi and passed between Android components
 * as a Parcelable. Only the seven constructor properties travel through the Parcel. The nine body
 * properties, which only code in the same module can set, come back as null after a parcel round
 * trip.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExplicitPermission(
    @Json(name = "givenName") val givenName: String?,
    @Json(name = "granteeEmail") val granteeEmail: String,
    @Json(name = "grantor") val grantor: String,
    @Json(name = "grantorEmail") val grantorEmail: String = "",
    @Json(name = "grantee") val grantee: String? = null,
    @Json(name = "msisdn") val msisdn: String = "",
    var isNonEitable: Boolean = false
) : Parcelable {

    /**
     * This and the other body properties are declared in the class body, so they are left out of
     * the data class's equals, hashCode, toString, copy and componentN functions.
     */
    @Json(name = "grantedPrivilege")
    var grantedPrivilege: String? = null
        internal set

    @Json(name = "grantedTimestamp")
    var grantedTimestamp: String? = null
        internal set

    @Json(name = "imsi")
    var imsi: String? = null
        internal set

    @Json(name = "isPermissionExpired")
    var isPermissionExpired: String? = null
        internal set

    @Json(name = "isPrimaryMSISDN")
    var isPrimaryMSISDN: String? = null
        internal set

    @Json(name = "lastUpdatedTimestamp")
    var lastUpdatedTimestamp: String? = null
        internal set

    @Json(name = "serviceName")
    var serviceName: String? = null
        internal set

    @Json(name = "startTimestamp")
    var startTimestamp: String? = null
        internal set

    @Json(name = "state")
    var state: String? = null
        internal set

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the read order in createFromParcel. isNonEitable is written
     * as an int, 1 or 0, and read back by comparing it with zero.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(givenName)
        dest.writeString(granteeEmail)
        dest.writeString(grantor)
        dest.writeString(grantorEmail)
        dest.writeString(grantee)
        dest.writeString(msisdn)
        dest.writeInt(if (isNonEitable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExplicitPermission> {
            // The !! reads rely on granteeEmail, grantor, grantorEmail and msisdn being non-null
            // when written. givenName and grantee may come back null.
            override fun createFromParcel(parcel: Parcel) =
                ExplicitPermission(
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<ExplicitPermission?> {
                return arrayOfNulls(size)
            }
        }
    }


}
