/*
 * Timer task that asks the owner for call statistics each time it fires.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import java.util.TimerTask

internal class CallStatisticsTask(
    private val owner: DigitsPeerConnection
) : TimerTask() {

    override fun run() {
        this.owner.getCallStatistics()
    }
}
