/*
 * Holds one inbound SMS: the destination and sender addresses plus the wrapped text body, which
 * InboundMessageNotification carries as a call notification.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class InboundMessage(
        val destinationAddress: String,
        val inboundSMSTextMessage: InboundSmsTextMessage,
        val senderAddress: String,
) {
    /**
     * Replaces the data-class toString so both addresses pass through LoggingMaskUtil.maskMsisdn
     * with Logger.isDebugBuild().
     */
    override fun toString() = "InboundMessage(" +
            "destinationAddress='${LoggingMaskUtil.maskMsisdn(destinationAddress, Logger.isDebugBuild())}', " +
            "inboundSMSTextMessage=$inboundSMSTextMessage, " +
            "senderAddress='${LoggingMaskUtil.maskMsisdn(senderAddress, Logger.isDebugBuild())}')"
}
