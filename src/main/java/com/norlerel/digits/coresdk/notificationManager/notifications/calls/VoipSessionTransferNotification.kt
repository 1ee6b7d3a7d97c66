/*
 * Holds one call-transfer notification as a NotificationEvents.CallNotification, with a reason
 * that may be null. Its toString passes both names, the resource URL and both addresses through
 * LoggingMaskUtil, giving each mask call Logger.isDebugBuild() as the second argument.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class VoipSessionTransferNotification(
    val originatorName: String,
    val clientCorrelator: String,
    val transferStatus: String,
    val resourceURL: String,
    val reason: Reason?,
    val receiverName: String,
    val receiverAddress: String,
    val originatorAddress: String
) : NotificationEvents.CallNotification {
    /**
     * Replaces the generated data-class toString. clientCorrelator and transferStatus print as
     * they are, and reason prints through its own toString, or as "null". The other five fields go
     * through maskText, maskUrl or maskMsisdn according to their kind.
     */
    override fun toString(): String {
        return "VoipSessionTransferNotification(" +
               "originatorName='${LoggingMaskUtil.maskText(originatorName, Logger.isDebugBuild())}'" +
               ", clientCorrelator='$clientCorrelator'" +
               ", transferStatus='$transferStatus'" +
               ", resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}'" +
               ", reason=$reason" +
               ", receiverName='${LoggingMaskUtil.maskText(receiverName, Logger.isDebugBuild())}'" +
               ", receiverAddress='${LoggingMaskUtil.maskMsisdn(receiverAddress, Logger.isDebugBuild())}'" +
               ", originatorAddress='${LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild())}'" +
               ")"
    }
}
