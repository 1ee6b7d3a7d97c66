/*
 * Carries a media file's path and byte size across Android components by writing both to a Parcel
 * and reading them back in the same order.
 */
package com.norlerel.digits.digits3x.ui.customviews.mediapicker

import android.os.Parcel
import android.os.Parcelable

class MediaFileData(val filePath: String, val fileSize: Long) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(filePath)
        dest.writeLong(fileSize)
    }

    companion object CREATOR : Parcelable.Creator<MediaFileData> {
        override fun createFromParcel(parcel: Parcel): MediaFileData {
            // Fields are read in the order writeToParcel wrote them, string then long, and the !!
            // requires the stored path to be non-null.
            return MediaFileData(parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<MediaFileData?> = arrayOfNulls(size)
    }
}
