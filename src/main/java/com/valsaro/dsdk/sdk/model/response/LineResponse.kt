/*
 * Describes one line in a permission response, with JSON-mapped identity and status strings plus
 * two mutable flags, selected and unassignedLine, that carry no @Json annotation. writeToParcel
 * writes the nine strings and then the two booleans in declaration order, and CREATOR reads them
 * back in exactly that order. Adding, removing or reordering a field therefore means changing both
 * methods together. Otherwise every later value is read into the wrong property.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LineResponse(
    @Json(name = "accountStatus") val accountStatus: String,
    @Json(name = "ban") val ban: String = "",
    @Json(name = "customerType") val customerType: String?,
    @Json(name = "givenName") val givenName: String?,
    @Json(name = "imsi") val imsi: String,
    @Json(name = "isLineGrantable") val isLineGrantable: String,
    @Json(name = "isPrimaryMSISDN") val isPrimaryMSISDN: String?,
    @Json(name = "msisdn") val msisdn: String,
    @Json(name = "permissionType") val permissionType: String,
    var selected: Boolean = false,
    var unassignedLine: Boolean = false

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LineResponse> {
            override fun createFromParcel(source: Parcel): LineResponse =
                LineResponse(
                    accountStatus = source.readString(),
                    ban = source.readString(),
                    customerType = source.readString(),
                    givenName = source.readString(),
                    imsi = source.readString(),
                    isLineGrantable = source.readString(),
                    isPrimaryMSISDN = source.readString(),
                    msisdn = source.readString(),
                    permissionType = source.readString(),
                    selected = source.readInt() != 0,
                    unassignedLine = source.readInt() != 0
                )
            override fun newArray(size: Int): Array<LineResponse?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(accountStatus)
            writeString(ban)
            writeString(customerType)
            writeString(givenName)
            writeString(imsi)
            writeString(isLineGrantable)
            writeString(isPrimaryMSISDN)
            writeString(msisdn)
            writeString(permissionType)
            // Booleans travel as ints, 1 for true and 0 for false, and createFromParcel treats any
            // nonzero value as true.
            writeInt(if (selected) 1 else 0)
            writeInt(if (unassignedLine) 1 else 0)
        }
    }
}
