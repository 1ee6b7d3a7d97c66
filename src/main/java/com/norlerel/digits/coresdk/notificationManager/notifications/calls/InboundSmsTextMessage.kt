/*
 * Holds the text body of an inbound SMS, nested inside InboundMessage.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class InboundSmsTextMessage(
        val message: String
) {
    /**
     * The body passes through LoggingMaskUtil.maskText with Logger.isDebugBuild() rather than
     * printing directly.
     */
    override fun toString() = "InboundSmsTextMessage(message='${LoggingMaskUtil.maskText(message, Logger.isDebugBuild())}')"
}
