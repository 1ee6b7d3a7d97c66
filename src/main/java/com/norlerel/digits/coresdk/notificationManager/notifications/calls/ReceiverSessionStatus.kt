/*
 * Carries a receiver's session status as a call notification, with its response code, SDP,
 * receiver address and call object reference.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class ReceiverSessionStatus(
    val responseCode: String,
    val status: String,
    val sdp: String,
    val receiverAddress: String,
    val callObjectRef: String
): NotificationEvents.CallNotification {
    /**
     * Only the receiver address is masked, through maskMsisdn with the debug-build flag; every
     * other field prints as it is.
     */
    override fun toString(): String {
        return "ReceiverSessionStatus(responseCode='$responseCode', status='$status', sdp='$sdp'," +
                " receiverAddress='${LoggingMaskUtil.maskMsisdn(receiverAddress, Logger.isDebugBuild())}', callObjectRef='$callObjectRef')"
    }
}
