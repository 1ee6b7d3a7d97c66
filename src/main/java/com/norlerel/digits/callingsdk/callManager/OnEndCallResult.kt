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
    // A null relatedCallInfo drops the failure. endReason is stored as endCallReasonHeader, and
    // wasCallReject marks whether the call was rejected.
    relatedCallInfo?.queueFailedRequest(
        FailedCallRequest(
            callId,
            activeCallId = null,
            callRequestType = DaasCallingResult.CallRequestType.END_CALL,
            requestJsonBody = null,
            requestXmlBody = null,
            resourceUrl = resourceUrl,
            callStatusRequestType = null,
            endCallReasonHeader = endReason,
            isReject = wasCallReject,
            callTransferRequestType = null,
            participant = null,
            lineId = null
        )
    )
}
