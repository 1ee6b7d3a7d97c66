/*
 * Wraps an optional list of ExtendedLinesResponse entries, read from the extendedLines JSON key,
 * and makes it Parcelable. writeToParcel writes a presence flag, then the size, then each entry
 * through the entry's own writeToParcel. createFromParcel reads the same sequence back and hands
 * each entry to ExtendedLinesResponse.CREATOR.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserListInBanResponse(
    @Json(name = "extendedLines")
    val extendedLines: List<ExtendedLinesResponse>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UserListInBanResponse> {
        override fun createFromParcel(parcel: Parcel): UserListInBanResponse {
            // A leading 0 marks a null list; otherwise the size and the items follow.
            val extendedLines: ArrayList<ExtendedLinesResponse>?
            if (parcel.readInt() == 0) {
                extendedLines = null
            } else {
                val size = parcel.readInt()
                extendedLines = ArrayList(size)
                var i = 0
                // Reads exactly size entries, each consuming its own bytes in order; an empty list
                // (size 0) skips the loop and yields an empty, non-null list.
                while (i != size) {
                    extendedLines.add(ExtendedLinesResponse.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
            return UserListInBanResponse(extendedLines)
        }

        override fun newArray(size: Int): Array<UserListInBanResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val lines = extendedLines
        if (lines == null) {
            parcel.writeInt(0)
        } else {
            // The reader treats any nonzero int as present, but 1 is the value written.
            parcel.writeInt(1)
            parcel.writeInt(lines.size)
            for (line in lines) {
                line.writeToParcel(parcel, flags)
            }
        }
    }
}
