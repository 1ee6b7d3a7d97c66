package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

// Queues a USSD call start request that failed so it can be sent again later.
suspend fun sendUssdCallStartRequest(
        relatedCallInfo: OneCallInfo?,
        callId: String,
        requestJsonBody: String?) {

    // Only this request sets the final flag to true. With no OneCallInfo, nothing is queued.
    relatedCallInfo?.queueFailedRequest(FailedCallRequest(
        callId,
        null,
        DaasCallingResult.CallRequestType.USSD_CALL,
        requestJsonBody,
        null,
        null,
        null,
        null,
        false,
        null,
        null,
        null,
        true
    ))
}
