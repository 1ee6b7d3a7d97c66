/*
 * Carries the explicit and implicit permission lists that Moshi parses from JSON, and passes them
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must use
 * the same layout. For each list in turn, that layout is an int flag (0 for null, 1 otherwise),
 * then the size, then each element written by its own writeToParcel.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AllPermissionsResponse(

    @Json(name = "explicitPermissions") var explicitPermissions: List<ExplicitPermission>?,

    @Json(name = "implicitPermissions") val implicitPermissions: List<ImplicitPermission>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AllPermissionsResponse> {
            override fun createFromParcel(source: Parcel): AllPermissionsResponse {
                // Each list is a presence flag, followed by its size and elements when present
                val explicitPermissions = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    ArrayList<ExplicitPermission>(size).apply {
                        // Elements are rebuilt in the order they were written. For example, a
                        // two-element list takes flag 1, size 2, then two element records.
                        repeat(size) { add(ExplicitPermission.CREATOR.createFromParcel(source)) }
                    }
                }
                // This read starts only once the explicit list is fully read, because both lists
                // share one parcel read position.
                val implicitPermissions = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    ArrayList<ImplicitPermission>(size).apply {
                        repeat(size) { add(ImplicitPermission.CREATOR.createFromParcel(source)) }
                    }
                }
                return AllPermissionsResponse(explicitPermissions, implicitPermissions)
            }
            override fun newArray(size: Int): Array<AllPermissionsResponse?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The var property is copied to a local so the null check can smart-cast it.
        val explicit = explicitPermissions
        if (explicit == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(explicit.size)
            explicit.forEach { it.writeToParcel(this, flags) }
        }
        val implicit = implicitPermissions
        if (implicit == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(implicit.size)
            implicit.forEach { it.writeToParcel(this, flags) }
        }
    }
}
