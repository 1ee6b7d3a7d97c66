/*
 * Serializable record of a receiver's session status and numeric response code for one receiver
 * address.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.serialization.Serializable

@Serializable
data class ReceiverSessionStatus(
    val status: String,
    val responseCode: Int,
    val receiverAddress: String
) {
    /**
     * Only receiverAddress goes through maskMsisdn, and status and responseCode print as they are.
     */
    override fun toString(): String = "ReceiverSessionStatus(" +
        "status='$status', " +
        "responseCode=$responseCode, " +
        "receiverAddress='${LoggingMaskUtil.maskMsisdn(receiverAddress, Logger.isDebugBuild())}')"
}
