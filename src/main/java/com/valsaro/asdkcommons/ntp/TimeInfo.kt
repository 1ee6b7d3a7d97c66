/*
 * Parcelable value holding a network time, its elapsed-realtime reference, the round-trip time and
 * an optional mutable exception. Equality, hashing and parceling each cover these four fields in
 * the same order.
 */
package com.valsaro.asdkcommons.ntp

import android.os.Parcel
import android.os.Parcelable

/**
 * contains the time, time reference and information
 * and time reference about one offset
 */
data class TimeInfo(
    val time: Long,
    val timeReference: Long,
    val roundTripTime: Long,
    var exception: Exception? = null,
) : Parcelable {
    /**
     * Both branches end the text with a closing brace.
     */
    override fun toString(): String =
        "TimeInfo" + "{time=" + time + ", timeReference=" + timeReference +
            ", roundTripTime=" + roundTripTime + if (exception != null) {
            ", exception = ${exception!!.message}}"
        } else {
            "}"
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeInfo) return false

        if (time != other.time) return false
        if (timeReference != other.timeReference) return false
        if (roundTripTime != other.roundTripTime) return false
        // Exceptions are compared with their own equals, which for Exception itself is reference
        // identity.
        if (exception != other.exception) return false

        return true
    }

    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + timeReference.hashCode()
        result = 31 * result + roundTripTime.hashCode()
        result = 31 * result + (exception?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        out.writeLong(this.time)
        out.writeLong(this.timeReference)
        out.writeLong(this.roundTripTime)
        // The exception is written as a Serializable, so it must be serializable to be parceled.
        out.writeSerializable(this.exception)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeInfo> =
            object : Parcelable.Creator<TimeInfo> {
                // Reads must follow the write order in writeToParcel: three longs, then the
                // exception, which may be null.
                override fun createFromParcel(parcel: Parcel) =
                    TimeInfo(
                        time = parcel.readLong(),
                        timeReference = parcel.readLong(),
                        roundTripTime = parcel.readLong(),
                        exception = parcel.readSerializable() as Exception?,
                    )

                override fun newArray(size: Int): Array<TimeInfo?> = arrayOfNulls(size)
            }
    }
}
