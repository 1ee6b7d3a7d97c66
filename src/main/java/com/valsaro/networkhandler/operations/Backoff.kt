/*
 * Works out growing retry waits. Each call multiplies the previous wait by (1 + percentIncrease)(1
 * + jitter), caps it at 30 minutes, returns at least 3 seconds and counts down retries.
 */
package com.valsaro.networkhandler.operations

import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import java.util.Locale
import java.util.Random

class Backoff {
    /**
     * Fixed once per instance, in the range 0 to 0.005.
     */
    private val jitter: Double = randomizeInterval()
    private var currentWait = MIN_BACKOFF_WAIT
    /**
     * Decremented on every call without a check at zero, so the caller decides when to stop.
     */
    var retries: Int = DEFAULT_RETRIES
    private val percentIncrease: Double

    constructor(
        retries: Int,
        backoffPercentIncrease: Double
    ) {
        this.retries = retries
        percentIncrease = backoffPercentIncrease
    }

    constructor() {
        percentIncrease = DEFAULT_PERCENT_INCREASE
    }

    fun nextBackoffInMills(): Long {

        // Grow the wait by the percent increase plus a small random jitter
        currentWait = ((1 + percentIncrease) * currentWait.toDouble() + (currentWait.toDouble() * percentIncrease + currentWait.toDouble()) * jitter).toLong()
        // The cap is 1,800,000 ms.
        if (currentWait > MAX_BACKOFF_WAIT) {
            currentWait = MAX_BACKOFF_WAIT
        }

        // The pre-decrement logs the retries left after this attempt.
        val backOffText = String.format(
            Locale.ENGLISH,
            "Retries left: %02d Backoff Time: %06dms",
            --retries,
            currentWait
        )

        AsdkLog.d(backOffText)
        // Only falls below the floor if percentIncrease is negative.
        return (if (currentWait <= MIN_BACKOFF_WAIT) MIN_BACKOFF_WAIT else currentWait)
    }

    companion object {
        val TAG = Backoff::class.java.simpleName
        val DEFAULT_RETRIES = 3
        val DEFAULT_PERCENT_INCREASE = 1.5
        val MAX_BACKOFF_WAIT = (1000 * 60 * 30).toLong()
        val MIN_BACKOFF_WAIT = (1000 * 3).toLong()

        /**
         * Draws from a clock-seeded Random until a value is at most 0.005, which takes about 200
         * draws on average.
         */
        internal fun randomizeInterval(): Double {
            val random = Random(System.currentTimeMillis())
            var randomizePrecision: Double = Double.MAX_VALUE
            while (randomizePrecision > .005)
                randomizePrecision = random.nextDouble()
            return randomizePrecision
        }
    }
}
