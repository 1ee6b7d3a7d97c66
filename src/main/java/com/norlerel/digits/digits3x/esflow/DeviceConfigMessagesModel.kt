/*
 * Holds the texts, icon resource and two flags for a device-configuration message, and lets them
 * cross Android component boundaries as a Parcelable. writeToParcel writes the seven values in a
 * fixed order, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.norlerel.digits.digits3x.esflow

import android.os.Parcel
import android.os.Parcelable

class DeviceConfigMessagesModel(heading: String? = null, body: String? = null, left: String? = null,
                                right: String? = null,  icon: Int = 0, checkbox: Boolean = false,
                                allCaps: Boolean = true
) : Parcelable {
    var headertext = heading
    var bodytext = body
    var cleft =left
    var cright = right
    var resourceId= icon
    var  isMultiChoiseItems = checkbox
    var  isButtonAllCaps = allCaps


    /**
     * Reads must mirror writeToParcel exactly: four strings, one int, then two bytes. Reordering
     * either side shifts every later value. Any nonzero byte reads as true.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(headertext)
        dest.writeString(bodytext)
        dest.writeString(cleft)
        dest.writeString(cright)
        dest.writeInt(resourceId)
        // Booleans travel as bytes because the parcel is written as 1 for true and 0 for false.
        dest.writeByte(if (isMultiChoiseItems) 1 else 0)
        dest.writeByte(if (isButtonAllCaps) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceConfigMessagesModel> = object : Parcelable.Creator<DeviceConfigMessagesModel> {
            override fun createFromParcel(parcel: Parcel): DeviceConfigMessagesModel {
                return DeviceConfigMessagesModel(parcel)
            }

            override fun newArray(size: Int): Array<DeviceConfigMessagesModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
