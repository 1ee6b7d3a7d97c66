/*
 * Handles a registration status change. It first updates the statuses of messages on unregistered
 * lines. Then, if no reported line is still registering and some lines are registered, it marks
 * session recovery successful and retries failed messages, display reports and file-transfer
 * downloads for those lines.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper

internal class RegistrationStatusRecovery(private val status: CoreStatus) {
    suspend fun reset() {
        val unregisteredLines = MessageManager.getUnregisteredLines()
        val updatedCount = MessageHelper.updateMessagesStatus(unregisteredLines)
        MsgSdkLog.d(MessageManager.TAG, "RegistrationStatusBroadcast(), updateMessagesStatus, updatedCount is " + updatedCount +
                ", getInternetConnectivityStatus(): " + MessageManager.getInternetConnectivityStatus())
        // status must be a RegistrationStatusBroadcast, or the cast throws. An empty line list
        // gives false, and any REGISTERING line gives false; for example, three lines with one
        // REGISTERING give false.
        var registered = (status as CoreStatus.RegistrationStatusBroadcast).linesRegistrationStatus.isNotEmpty()
        for (lineStatus in (status as CoreStatus.RegistrationStatusBroadcast).linesRegistrationStatus) {
            if (lineStatus.lineRegistrationStatus == CoreStatus.LineRegistrationStatus.REGISTERING) {
                registered = false
            }
        }

        val lines = MessageManager.getAllRegisteredLines()
        if (registered && lines.isNotEmpty()) {
            MessageManager.setSessionRecoveryStatus(CoreStatus.CoreSessionRecoveryStatus.SUCCESSFUL)
            MsgSdkLog.d(MessageManager.TAG, "RegistrationStatusBroadcast(), calling resendFailedOrPendingMessages and resendFailedDisplayReportNotifications")
            MessageHelper.resendFailedOrPendingMessages(lines)
            MessageHelper.resendFailedDisplayReportNotifications(lines)
            MessageHelper.downloadFailedFTMessages(lines)
        }
    }
}
