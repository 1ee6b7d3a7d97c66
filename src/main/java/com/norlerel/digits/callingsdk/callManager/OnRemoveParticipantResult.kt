package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

/**
 * Queues a failed remove participant request on the relatedCallInfo.
 *
 * @param callId the id of the call
 * @param participantToRemove the address of the participant to remove
 */
internal suspend fun onRemoveParticipantResult(
    relatedCallInfo: OneCallInfo?,
    callId: String,
    participantToRemove: String?
) {
    // Only the participant address is kept, with no body, URL or line id. A null relatedCallInfo
    // means nothing is queued.
    relatedCallInfo?.queueFailedRequest(
        FailedCallRequest(
            callId,
            activeCallId = null,
            callRequestType = DaasCallingResult.CallRequestType.REMOVE_PARTICIPANT,
            requestJsonBody = null,
            requestXmlBody = null,
            resourceUrl = null,
            callStatusRequestType = null,
            endCallReasonHeader = null,
            callTransferRequestType = null,
            participant = participantToRemove,
            lineId = null
        )
    )
}
