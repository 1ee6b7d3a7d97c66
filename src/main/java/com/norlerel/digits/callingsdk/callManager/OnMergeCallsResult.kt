package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

/**
 * Queues a failed merge calls request on the related call info.
 */
@Suppress("unused")
internal suspend fun onMergeCallsResult(
    relatedCallInfo: OneCallInfo?,
    callId: String,
    activeCallId: String?,
    requestBody: String?,
    lineId: String?
) {
    // activeCallId is stored as activeCallId, so the queued request names both calls of the merge.
    // A null relatedCallInfo queues nothing.
    relatedCallInfo?.queueFailedRequest(
        FailedCallRequest(
            callId,
            activeCallId = activeCallId,
            callRequestType = DaasCallingResult.CallRequestType.MERGE_CALL,
            requestJsonBody = requestBody,
            requestXmlBody = null,
            resourceUrl = null,
            callStatusRequestType = null,
            endCallReasonHeader = null,
            callTransferRequestType = null,
            participant = null,
            lineId = lineId
        )
    )
}
