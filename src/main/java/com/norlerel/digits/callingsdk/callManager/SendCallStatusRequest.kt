/*
 * Builds a FailedCallRequest tagged CALL_STATUS from the given body, URL and status type, and
 * leaves the other optional fields null or false.
 */
package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

// Queues a call-status request that failed so it can be sent again later.
suspend fun sendCallStatusRequest(
        relatedCallInfo: OneCallInfo?,
        callId: String,
        requestBody: String?,
        resourceUrl: String?,
        requestType: DaasCallingResult.CallStatusRequestType) {

    // A null relatedCallInfo skips queueing silently, so the request is dropped without any error.
    relatedCallInfo?.queueFailedRequest(FailedCallRequest(
        callId,
        null,
        DaasCallingResult.CallRequestType.CALL_STATUS,
        requestBody,
        null,
        resourceUrl,
        requestType,
        null,
        false,
        null,
        null,
        null,
        false
    ))
}
