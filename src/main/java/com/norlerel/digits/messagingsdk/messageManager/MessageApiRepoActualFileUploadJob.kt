package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager

/**
 * Performs the actual file upload through the messaging API, reporting results to [MessageManager].
 */
internal suspend fun actualFileUploadRequestJob(thumbUri: String?, fileUri: String?, originatorLineId: String?, messageId: String?): Boolean {
    // Returns the messaging API result unchanged, while MessageManager receives the upload results
    // as the callback.
    return DaasManager.messagingAPI.actualFileUploadRequest(

        thumbUri,
        fileUri,
        originatorLineId ?: "",
        false,
        MessageManager,
        messageId ?: ""
    )
}
