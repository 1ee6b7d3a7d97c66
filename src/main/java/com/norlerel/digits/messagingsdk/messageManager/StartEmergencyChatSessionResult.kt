/*
 * Resets pending emergency messages and informs the app when starting an emergency chat session
 * fails.
 */
package com.norlerel.digits.messagingsdk.messageManager

internal suspend fun onStartEmergencyChatSessionFailed() {
    MessageManager.resetPendingEmergencyMessagesAndInformApp()
}
