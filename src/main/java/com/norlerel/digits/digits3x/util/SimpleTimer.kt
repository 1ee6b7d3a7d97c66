/*
 * Delivers tick callbacks through a Handler, either repeatedly every delay or once after a delay.
 * Both modes share delay, listener and totalTimePassed, so starting one mode replaces the listener
 * and delay the other uses. Each tick adds delay to the total before calling onTick, so a 500 ms
 * repeating timer reports 500, 1000, 1500. The no-argument Handler binds to the creating thread's
 * Looper, so construction needs a Looper thread, and callbacks run there.
 */
package com.norlerel.digits.digits3x.util

import android.content.Intent
import android.os.Handler
import com.norlerel.digits.digits3x.util.Timer.TimerListener

/**
 * A simple timer implementation.
 */
class SimpleTimer : Timer {
    private var delay: Long = 0
    private var listener: TimerListener? = null
    private var data: Intent? = null
    private var totalTimePassed: Long = 0
    private var handler: Handler? = Handler()
    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            totalTimePassed += delay
            listener?.onTick(totalTimePassed)
            // The runnable reposts itself, so ticks continue until stopRepeating removes it.
            handler?.postDelayed(this, delay)
        }
    }

    private val timerOneTimeStart: Runnable = Runnable {
        // The total is not reset when a one-time timer starts, so its single tick adds to whatever
        // total remains.
        totalTimePassed += delay
        listener?.onTick(totalTimePassed)
    }

    override fun startRepeating(delayMiliSeconds: Long, listener: TimerListener) {
        delay = delayMiliSeconds
        this.listener = listener
        totalTimePassed = 0
        // Clearing pending posts first keeps a restart from running two chains of ticks at once.
        handler?.removeCallbacks(timerRunnable)
        handler?.postDelayed(timerRunnable, delayMiliSeconds)
    }

    override fun stopRepeating() {
        totalTimePassed = 0
        listener = null
        handler?.removeCallbacks(timerRunnable)
    }

    override fun startOneTimeTimer(
        delayMiliSeconds: Long,
        listener: TimerListener,
        data: Intent?
    ) {
        delay = delayMiliSeconds
        this.listener = listener
        this.data = data
        handler?.removeCallbacks(timerOneTimeStart)
        handler?.postDelayed(timerOneTimeStart, delayMiliSeconds)
    }

    override fun stopOneTimeTimer() {
        totalTimePassed = 0
        listener = null
        data = null
        handler?.removeCallbacks(timerOneTimeStart)
    }
}
