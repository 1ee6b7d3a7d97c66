/*
 * Records a failed call transfer on the related call as a FailedCallRequest of type CALL_TRANSFER,
 * keeping the JSON body, resource URL and transfer kind.
 */
package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

/**
 * Queues a failed call transfer request on the related call info.
 */
internal suspend fun onCallTransferResult(
    relatedCallInfo: OneCallInfo?,
    callId: String,
    requestBody: String?,
    resourceUrl: String?,
    requestType: DaasCallingResult.CallTransferRequestType
) {
    // A null relatedCallInfo queues nothing; every field except callId, JSON body, resource URL
    // and transfer type is passed as null.
    relatedCallInfo?.queueFailedRequest(
        FailedCallRequest(
            callId,
            activeCallId = null,
            callRequestType = DaasCallingResult.CallRequestType.CALL_TRANSFER,
            requestJsonBody = requestBody,
            requestXmlBody = null,
            resourceUrl = resourceUrl,
            callStatusRequestType = null,
            endCallReasonHeader = null,
            callTransferRequestType = requestType,
            participant = null,
            lineId = null
        )
    )
}
