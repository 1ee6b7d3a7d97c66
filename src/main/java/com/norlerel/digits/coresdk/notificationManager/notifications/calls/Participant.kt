/*
 * Describes a call participant by status, address, a yourown value and a Link.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class Participant (
        val status: String,
        val address: String,
        val yourown: String,
        val link: Link
) {
    /**
     * Both address and yourown pass through maskMsisdn with Logger.isDebugBuild(); status prints
     * raw, and link uses Link.toString.
     */
    override fun toString() = "Participant(status='$status', " +
            "address='${LoggingMaskUtil.maskMsisdn(address, Logger.isDebugBuild())}', " +
            "yourown='${LoggingMaskUtil.maskMsisdn(yourown, Logger.isDebugBuild())}', link=$link)"
}
