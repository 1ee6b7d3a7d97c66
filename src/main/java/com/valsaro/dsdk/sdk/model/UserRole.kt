/*
 * Models one role record, keeping the raw role string and deriving a RoleType from it. Moshi reads
 * and writes it through UserRoleJsonAdapter, and the Parcelable code lets it pass through Android
 * Parcels. Both paths carry only the four constructor strings, so roleType is recomputed whenever
 * an instance is created.
 */
package com.valsaro.dsdk.sdk.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserRole(
    @Json(name = "roleType") val roleTypeStr: String?,
    val ban: String = "",
    @Json(name = "userid") val userId: String = "",
    val explanation: String = ""
) : Parcelable {

    // Any unrecognized role string falls back to GUEST
    val roleType : RoleType =
    when (roleTypeStr) {
        RoleType.ADMIN.name -> RoleType.ADMIN
        RoleType.GRANTED_ADMIN.name -> RoleType.GRANTED_ADMIN
        RoleType.BUSINESS_ADMIN.name -> RoleType.BUSINESS_ADMIN
        RoleType.NON_ADMIN.name -> RoleType.NON_ADMIN
        else -> RoleType.GUEST
    }

    /**
     * isNonAdminOrGuest compares roleType, so an unknown or null role that maps to GUEST
     * above counts as a guest.
     */
    fun isNonAdmin(): Boolean = (roleTypeStr == RoleType.NON_ADMIN.name)
    fun isNonAdminOrGuest(): Boolean = (roleType == RoleType.NON_ADMIN || roleType == RoleType.GUEST)

    override fun describeContents(): Int = 0
    /**
     * Writes the fields in constructor order, and createFromParcel must read them back in that
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(roleTypeStr)
        writeString(ban)
        writeString(userId)
        writeString(explanation)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserRole> = object : Parcelable.Creator<UserRole> {
            override fun newArray(size: Int): Array<UserRole?> = arrayOfNulls(size)
            override fun createFromParcel(parcel: Parcel): UserRole = parcel.run {
                // Only roleTypeStr may come back null; the other three reads use !! because
                // non-null strings were written for them.
                UserRole(
                    readString(),
                    readString()!!,
                    readString()!!,
                    readString()!!
                )
            }
        }
    }
}
