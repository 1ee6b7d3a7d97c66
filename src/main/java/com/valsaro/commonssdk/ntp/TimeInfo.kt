package com.valsaro.commonssdk.ntp

import android.os.SystemClock

/**
 * A time taken from the network or the system: [time] in epoch milliseconds, [timeReference] the
 * elapsedRealtime when it was taken (0 when it was not), and the error that kept the network
 * time from being had, if any.
 */
class TimeInfo(
    val time: Long,
    val timeReference: Long,
    val roundTripTime: Long,
    var exception: Exception? = null
) {
    /** The time now, going on from [time] by the time elapsed since it was taken. */
    fun getTimeFromLastNTPCall(): Long =
        if (timeReference == 0L) time else time + (SystemClock.elapsedRealtime() - timeReference)

    override fun toString(): String =
        "TimeInfo{time=$time, timeReference=$timeReference, roundTripTime=$roundTripTime" +
            (exception?.let { ", exception = ${it.message}}" } ?: "}")
}
