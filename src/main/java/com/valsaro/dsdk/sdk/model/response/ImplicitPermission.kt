/*
 * Holds an implicit permission's lines and user and lets it travel between processes as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must use the same sequence: a presence
 * flag, count and elements for lines, then a presence flag and body for user. Each element is
 * written and read by LineResponse and UserResponse parcel code.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImplicitPermission (
    @Json(name = "lines")
    val lines: List<LineResponse>?,
    @Json(name = "user")
    val user: UserResponse?
) : Parcelable{

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImplicitPermission> {
            override fun createFromParcel(source: Parcel): ImplicitPermission =
                ImplicitPermission(
                    lines = if (source.readInt() != 0) {
                        val count = source.readInt()
                        ArrayList<LineResponse>(count).apply {
                            repeat(count) {
                                add(LineResponse.CREATOR.createFromParcel(source))
                            }
                        }
                    } else null,
                    user = if(source.readInt() != 0) UserResponse.CREATOR.createFromParcel(source) else null
                )

            override fun newArray(size: Int): Array<ImplicitPermission?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (lines == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(lines.size)
            lines.forEach { it.writeToParcel(dest, flags) }
        }

        // Uses the same 1/0 presence flag as lines, so createFromParcel knows whether a
        // UserResponse follows.
        if(user != null) {
            dest.writeInt(1)
            user.writeToParcel(dest, flags)
        } else dest.writeInt(0)
    }
}
