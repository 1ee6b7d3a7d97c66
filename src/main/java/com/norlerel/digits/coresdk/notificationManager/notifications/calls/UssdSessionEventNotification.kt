/*
 * Models a USSD session event between an originator and a destination as a call notification, and
 * gives it log-friendly text. Both party addresses go through maskMsisdn and both party names
 * through maskText, depending on Logger.isDebugBuild(). The USSD payload, status and links are
 * printed unchanged.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Every field is non-null, and link must be a list, possibly empty, not null.
 */
data class UssdSessionEventNotification(
    val originatorAddress: String,
    val originatorName: String,
    val destinationAddress: String,
    val destinationName: String,
    val ussdBlob: String,
    val status: String,
    val link: List<Link>
): NotificationEvents.CallNotification {

    /**
     * The generated equals, hashCode and copy still use all seven fields.
     */
    override fun toString(): String {
        // The link list prints through List.toString, which calls each Link's own toString.
        return "UssdSessionEventNotification(" +
                "originatorAddress='${
                    LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild())
                }', " +
                "originatorName='${
                    LoggingMaskUtil.maskText(originatorName, Logger.isDebugBuild())
                }', " +
                "destinationAddress='${
                    LoggingMaskUtil.maskMsisdn(destinationAddress, Logger.isDebugBuild())
                }', " +
                "destinationName='${
                    LoggingMaskUtil.maskText(destinationName, Logger.isDebugBuild())
                }', " +
                "ussdBlob='$ussdBlob', " +
                "status='$status', " +
                "link=$link)"
    }
}
