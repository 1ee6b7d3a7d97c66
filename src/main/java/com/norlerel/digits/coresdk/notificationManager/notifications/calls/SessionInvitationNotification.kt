/*
 * Carries an incoming call invitation as a call notification, with both parties' names and
 * addresses, the SDP, the call object reference and the server correlator.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Every field defaults to an empty string, so an instance can be built with no arguments;
 * verificationStatus is the only field that is mutable and nullable.
 */
data class SessionInvitationNotification(
    val originatorName: String = "",
    val callObjectRef: String = "",
    val receiverName: String = "",
    val receiverAddress: String = "",
    val sdp: String = "",
    val originatorAddress: String = "",
    val serverCorrelator: String = "",
    var verificationStatus: String? = "",
) : NotificationEvents.CallNotification {
    /**
     * Names go through maskText and addresses through maskMsisdn, each with the debug-build flag;
     * callObjectRef, sdp, serverCorrelator and verificationStatus print unmasked, and a null
     * status prints as null.
     */
    override fun toString(): String {
        return "SessionInvitationNotification(originatorName='${LoggingMaskUtil.maskText(originatorName, Logger.isDebugBuild())}', " +
                "callObjectRef='$callObjectRef', receiverName='${LoggingMaskUtil.maskText(receiverName, Logger.isDebugBuild())}', " +
                "receiverAddress='${LoggingMaskUtil.maskMsisdn(receiverAddress, Logger.isDebugBuild())}', sdp='$sdp', " +
                "originatorAddress='${LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild())}', " +
                "serverCorrelator='$serverCorrelator', verificationStatus='$verificationStatus')"
    }
}
