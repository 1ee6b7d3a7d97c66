/*
 * Retries a failed request after a fixed three-second suspension, passing the retry count plus one
 * and the currently registered lines to the sender.
 */
package com.norlerel.digits.syncsdk.manager

import kotlinx.coroutines.delay

internal suspend fun runRetryOnError(
    requestType: String,
    requestBody: String?,
    matchingRequestId: String,
    userInitiated: Boolean,
    retryCount: Int,
    lineId: String,
    fullSyncRetry: Boolean
) {
    delay(3000L)
    SyncApiRepo.sendFailedRequest(
        requestType,
        requestBody,
        matchingRequestId,
        userInitiated,
        retryCount + 1,
        lineId,
        fullSyncRetry,
        SyncManager.getAllRegisteredLines()
    )
}
