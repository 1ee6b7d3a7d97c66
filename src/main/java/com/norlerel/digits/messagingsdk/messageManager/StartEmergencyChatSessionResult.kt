package com.norlerel.digits.messagingsdk.messageManager

internal suspend fun startEmergencyChatSessionResult() {
    // No result data is taken, so every completion resets the pending emergency messages.
    MessageManager.resetPendingEmergencyMessagesAndInformApp()
}
