/*
 * Holds one response with three optional lists of LineResponseV2 (device, duplicate and virtual
 * lines), a required UserRole and an optional error string. It can be read from JSON through Moshi
 * and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel work as a pair: each list is written as a presence flag, a size and its
 * elements, then the role, then the error. The reader must consume the same values in the same
 * order. Any change to the fields or their order has to be made in both methods together, or every
 * later field is read from the wrong position.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.valsaro.dsdk.sdk.model.UserRole
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class AllLinesResponse(
    @Json(name = "deviceLines")
    val deviceLines: List<LineResponseV2>?,
    @Json(name = "duplicateLines")
    val duplicateLines: List<LineResponseV2>?,
    @Json(name = "virtualLines")
    val virtualLines: List<LineResponseV2>?,
    @Json(name = "userRole")
    val userRole: UserRole,
    @Json(name = "error")
    val error: String?
) : Parcelable {
    /**
     * Returns 0, reporting no special objects such as file descriptors in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null and empty lists stay distinct. A null list writes only 0, and an empty list writes 1
     * then size 0. A list of two lines writes 1, then 2, then each line's own fields in turn.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (deviceLines == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.deviceLines!!.size)
            for (v in this.deviceLines) {
                v.writeToParcel(out, flags)
            }
        }
        if (duplicateLines == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.duplicateLines!!.size)
            for (v in this.duplicateLines) {
                v.writeToParcel(out, flags)
            }
        }
        if (virtualLines == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.virtualLines!!.size)
            for (v in this.virtualLines) {
                v.writeToParcel(out, flags)
            }
        }
        // Role and error follow all three lists. writeString accepts a null error, so readString
        // on the other side returns null again.
        userRole.writeToParcel(out, flags)
        out.writeString(error)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllLinesResponse> =
            object : Parcelable.Creator<AllLinesResponse> {
                // Each list starts with its flag. A 0 leaves that list null with no size to read.
                // Anything else means the next int is the number of LineResponseV2 entries to
                // rebuild.
                override fun createFromParcel(parcel: Parcel): AllLinesResponse {
                    val deviceList: MutableList<LineResponseV2>?
                    val deviceLines: MutableList<LineResponseV2>?
                    if (parcel.readInt() == 0) {
                        deviceList = null
                    } else {
                        deviceLines = mutableListOf()
                        // The range 0 until readInt() is built once, so the count is read a single
                        // time before the loop starts. Each pass then consumes exactly one element
                        // through its creator.
                        for (i in 0 until parcel.readInt()) {
                            deviceLines!!.add(parcelableCreator<LineResponseV2>().createFromParcel(parcel))
                        }
                        deviceList = deviceLines
                    }
                    val duplicateLines: MutableList<LineResponseV2>
                    val duplicateList: MutableList<LineResponseV2>?
                    if (parcel.readInt() == 0) {
                        duplicateList = null
                    } else {
                        duplicateLines = mutableListOf()
                        for (i in 0 until parcel.readInt()) {
                            duplicateLines!!.add(parcelableCreator<LineResponseV2>().createFromParcel(parcel))
                        }
                        duplicateList = duplicateLines
                    }
                    var virtualList: MutableList<LineResponseV2>?
                    var virtualLines: MutableList<LineResponseV2>
                    if (parcel.readInt() == 0) {
                        virtualList = null
                    } else {
                        virtualLines = mutableListOf()
                        for (i in 0 until parcel.readInt()) {
                            virtualLines!!.add(parcelableCreator<LineResponseV2>().createFromParcel(parcel))
                        }
                        virtualList = virtualLines
                    }
                    // Must come after the three lists, at the same position where writeToParcel
                    // placed userRole.
                    val userRole: UserRole = UserRole.CREATOR.createFromParcel(parcel)
                    val error: String? = parcel.readString()
                    return AllLinesResponse(deviceList, duplicateList, virtualList, userRole, error)
                }

                // Supplies an array of nulls of the requested size for the framework to fill.
                override fun newArray(size: Int): Array<AllLinesResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
