/*
 * Holds one list row that can be passed between Android components as a Parcelable: an id, name,
 * last message, time, two flags, a type byte and image strings. The Parcel constructor must read
 * values in exactly the order writeToParcel writes them, and the booleans travel as single bytes.
 * The CREATOR companion rebuilds instances and also holds string key constants.
 */
package com.norlerel.digits.digits3x.data

import android.os.Parcel
import android.os.Parcelable

data class DummyData(
    var id: Int,
    var name: String? = null,
    var lastMessage: String? = null,
    var time: String? = null,
    var isError: Boolean = false,
    var isNew: Boolean = false,
    var type: Byte = 0,
    var imgs: List<String>? = null
) : Parcelable {

    /**
     * Any nonzero byte reads back as true. Reordering these reads without changing writeToParcel
     * in the same way would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(lastMessage)
        parcel.writeString(time)
        parcel.writeByte(if (isError) 1 else 0)
        parcel.writeByte(if (isNew) 1 else 0)
        parcel.writeByte(type)
        // A null imgs list is written as a null list, so createStringArrayList gives back null and
        // not an empty list.
        parcel.writeStringList(imgs)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild parcels, which is why the companion
     * carries this name.
     */
    companion object CREATOR : Parcelable.Creator<DummyData> {

        const val ID = "id"
        const val NAME = "name"
        const val LAST_MESSAGE = "lastMessage"
        const val TIME = "time"
        const val IS_ERROR = "isError"
        const val IS_NEW = "isNew"
        const val TYPE = "type"
        const val IMG = "img"

        const val DURATION = "duration"
        const val FILE_NAME = "file_name"
        override fun createFromParcel(parcel: Parcel): DummyData {
            return DummyData(parcel)
        }

        override fun newArray(size: Int): Array<DummyData?> {
            return arrayOfNulls(size)
        }
    }
}
