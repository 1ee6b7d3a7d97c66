/*
 * Retries delivery work for the lines given at construction: first failed or pending messages,
 * then failed display-report notifications, then failed file-transfer downloads, all in one
 * suspending reset call.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper

internal class ManageSessionStatusRecovery(private val registeredLines: List<String>) {
    suspend fun reset() {
        MsgSdkLog.d(MessageManager.TAG, "ManageSessionStatusBroadcast(), calling resendFailedOrPendingMessages and resendFailedDisplayReportNotifications")
        MessageHelper.resendFailedOrPendingMessages(registeredLines)
        MessageHelper.resendFailedDisplayReportNotifications(registeredLines)
        MessageHelper.downloadFailedFTMessages(registeredLines)
    }
}
