package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

/**
 * Queues a failed end call request on the related call info.
 *
 * @param relatedCallInfo the call info to which the failed request is attached
 * @param callId the id of the call
 */
internal suspend fun onEndCallResult(
    relatedCallInfo: OneCallInfo?,
    callId: String,
    resourceUrl: String?,
    endReason: String?,
    wasCallReject: Boolean
) {
    // A null relatedCallInfo drops the failure. endReason is stored as causeCode, and
    // wasCallReject marks whether the call was rejected.
    relatedCallInfo?.queueFailedRequest(
        FailedCallRequest(
            callId,
            callRequestType = DaasCallingResult.CallRequestType.END_CALL,
            isRejectedCall = wasCallReject,
            resourceUrl = resourceUrl,
            causeCode = endReason
        )
    )
}
