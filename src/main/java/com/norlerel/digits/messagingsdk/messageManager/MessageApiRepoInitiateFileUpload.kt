package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager

/**
 * Requests DaasManager to begin file upload for a message.
 *
 * @param messageId id of the message
 */
internal fun performFileUpload(messageId: Int) {
    // The numeric message id is sent as its decimal string, and MessageManager gets the results.
    DaasManager.messagingAPI.initiateFileUploadRequest(
        daasResultObserver = MessageManager,
        matchingRequestId = messageId.toString()
    )
}
