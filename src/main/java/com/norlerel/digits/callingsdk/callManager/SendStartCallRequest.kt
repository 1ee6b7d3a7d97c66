package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

// Queues a start-call request that failed so it can be sent again later.
suspend fun sendStartCallRequest(
        relatedCallInfo: OneCallInfo,
        callId: String,
        requestJsonBody: String,
        requestXmlBody: String?) {

    // Both JSON and XML bodies are kept, but the resource URL and status-type slots stay null
    // because this request has neither.
    val request = FailedCallRequest(
        callId,
        null,
        DaasCallingResult.CallRequestType.START_CALL,
        requestJsonBody,
        requestXmlBody,
        null,
        null,
        null,
        false,
        null,
        null,
        null,
        false
    )

    relatedCallInfo.queueFailedRequest(request)
}
