package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

/**
 * Queues a failed get IMRN request on the getImrnCallInfo.
 *
 * @param callId the id of the call
 */
internal suspend fun onGetImrnResult(callId: String, requestJsonBody: String?, requestXmlBody: String?, lineId: String?) {
    // The failure attaches to the shared CallManager.getImrnCallInfo, not to a per-call info, and
    // is dropped when that is null.
    CallManager.getImrnCallInfo?.queueFailedRequest(
        FailedCallRequest(
            callId,
            activeCallId = null,
            callRequestType = DaasCallingResult.CallRequestType.GET_IMRN,
            requestJsonBody = requestJsonBody,
            requestXmlBody = requestXmlBody,
            resourceUrl = null,
            callStatusRequestType = null,
            endCallReasonHeader = null,
            callTransferRequestType = null,
            participant = null,
            lineId = lineId
        )
    )
}
