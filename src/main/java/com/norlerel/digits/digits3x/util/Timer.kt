/*
 * Declares timers that report ticks to a listener through onTick: a one-shot timer that takes a
 * delay and an optional Intent, and a repeating one; a separate callback delivers call-duration
 * text for a TextView.
 */
package com.norlerel.digits.digits3x.util

import android.content.Intent
import android.widget.TextView

interface Timer {
    interface TimerListener {
        fun onTick(totalTimePassedMs: Long)
    }

    fun startOneTimeTimer(delay: Long, listener: TimerListener, data: Intent?)
    fun stopOneTimeTimer()

    fun startRepeating(delayBetweenTicks: Long, listener: TimerListener)
    fun stopRepeating()

    interface IUpdateCallduration {
        fun onUpdateCallDuration(callDuration: String?, textView: TextView?)
        fun onStopCallCounter()
    }
}
