package com.valsaro.popsigning

import com.valsaro.asdkcommons.ntp.SntpClientImpl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * A blocking SNTP client: [requestTime] waits for the time that the SDK's SNTP client gets from the
 * host, and [ntpTime] keeps it (0 until a request succeeds).
 */
class SntpClient {
    var ntpTime = 0L
        private set

    /** False when the host gave no time within the timeout (in milliseconds). */
    fun requestTime(host: String, timeout: Int): Boolean =
        try {
            ntpTime = runBlocking { SntpClientImpl.requestTime(host, timeout).first() }
            true
        } catch (e: Exception) {
            false
        }
}
