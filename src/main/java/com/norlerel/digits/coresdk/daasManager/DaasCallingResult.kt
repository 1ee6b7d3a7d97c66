package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody

/**
 * Interface class for publishing DaasCalling results
 */
interface DaasCallingResult {
    /**
     * Each entry here has its own result callback below. Reordering entries changes their ordinal
     * values, so add new ones at the end if ordinals are ever stored.
     */
    enum class CallRequestType {
        /**
         * Reported through onStartCallResult, which always gets both the JSON and the XML request
         * body, neither of them null.
         */
        START_CALL,             // Start call
        /**
         * Reported through onUpdateCallStatusResult, which names the CallStatusRequestType that
         * was sent.
         */
        CALL_STATUS,            // Update Call Status
        /**
         * Reported through onEndCallResult, which always carries wasCallReject and a non-null
         * endReason.
         */
        END_CALL,               // End call
        /**
         * Reported through onCallTransferResult, which names the CallTransferRequestType that was
         * used.
         */
        CALL_TRANSFER,          // Call transfer
        /**
         * Reported through onMergeCallsResult, which also passes activeCallId and lineId, and
         * either may be null.
         */
        MERGE_CALL,             // Merge call
        /**
         * Reported through onRemoveParticipantResult. The participant it passes may be null.
         */
        REMOVE_PARTICIPANT,     // Remove participant
        /**
         * Unlike the other results, onGetImrnResult takes a nullable callId as well as a lineId.
         */
        GET_IMRN,                // Get IMRN
        /**
         * Reported through onUssdCallStartResult, which carries no processing duration and no
         * error string.
         */
        USSD_CALL
    }

    /**
     * These are the values an update call status request can send. Every entry is echoed back as
     * requestType.
     */
    enum class CallStatusRequestType {
        IN_PROGRESS,                // Ringing event for MT call
        RINGING,                    // Ringing event
        PROCEEDING,                 // Answer event for MO call
        ACCEPTED,                   // Answer event for MT call
        CONNECTED,                  // Call connected event
        RECONNECTING,               // Reconnect event
        HANDOFF,                    // Handoff event: Wifi <=> LTE
        OFFER_HOLD,                 // Hold event
        OFFER_UN_HOLD,              // Unhold event
        /**
         * The OFFER_ and ANSWER_ pairs carry the same hold or unhold meaning and differ only by
         * prefix.
         */
        ANSWER_HOLD,                // Hold event
        ANSWER_UN_HOLD,             // Unhold event
        /**
         * These four _INACTIVE entries match the four hold entries above one for one.
         */
        OFFER_HOLD_INACTIVE,        // Offer Hold Inactive event
        OFFER_UN_HOLD_INACTIVE,     // Offer Unhold Inactive event
        ANSWER_HOLD_INACTIVE,       // Answer Hold Inactive event
        ANSWER_UN_HOLD_INACTIVE,    // Answer Unhold Inactive event
        ACCEPTED_SEND_OFFER         // When accepting a call, update a DaaS with the local offer
    }

    /**
     * Every transfer kind comes paired with a _CELLULAR variant.
     */
    enum class CallTransferRequestType {
        ATTENDED,
        ATTENDED_CELLULAR,
        UNATTENDED,
        UNATTENDED_CELLULAR,
        SWITCH_DEVICE,
        SWITCH_DEVICE_CELLULAR
    }

    /**
     * Interface method to be called when the start call request is finished
     *
     * @param callId String for the call Id of the request
     * @param isSuccessful Boolean indicating whether the request was successful
     * @param responseCode Integer containing the HTTP response code
     * @param processingDuration Long containing the time taken to respond
     * @param responseBody Object containing the response body data if besides the response code
     * @param errorString String containing any error data if besides the response code
     */
    fun onStartCallResult(
        callId: String,
        isSuccessful: Boolean,
        responseCode: Int,
        processingDuration: Long,
        responseBody: DaasCallingBody.VoipSessionInformationRoot?,
        errorString: String?,
        requestJsonBody: String,
        requestXmlBody: String?
    )

    /**
     * Interface method to be called when a item update (status) request is finished
     *
     * @param callId String for the call Id of the request
     * @param requestType Call status request type
     * @param isSuccessful Boolean indicating whether the request was successful
     * @param daasResponseCode Integer containing the HTTP response code
     * @param processingDuration Long containing the time taken to respond
     * @param responseBody Object containing the response body data if besides the response code
     * @param errorString String containing any error data if besides the response code
     */
    fun onUpdateCallStatusResult(
        callId: String,
        requestType: CallStatusRequestType,
        isSuccessful: Boolean,
        daasResponseCode: Int,
        processingDuration: Long,
        responseBody: DaasCallingBody.ReceiverSessionStatusRoot?,
        errorString: String?,
        resourceUrl: String?,
        requestBody: String?
    )

    /**
     * Interface method to be called when the end call request is finished
     *
     * @param callId String for the call Id of the request
     * @param isSuccessful Boolean indicating whether the request was successful
     * @param responseCode Integer containing the HTTP response code
     * @param wasCallReject Boolean indicating if the call was rejected
     * @param processingDuration Long containing the time taken to respond
     * @param errorString String containing any error data if besides the response code
     */
    fun onEndCallResult(
        callId: String,
        isSuccessful: Boolean,
        responseCode: Int,
        wasCallReject: Boolean,
        processingDuration: Long,
        errorString: String?,
        resourceUrl: String?,
        endReason: String
    )

    /**
     * Interface method to be called when the USSD start call request is finished
     *
     * @param callId String for the call Id of the request
     * @param isSuccessful Boolean indicating whether the request was successful
     * @param responseCode Integer containing the HTTP response code
     * @param requestJsonBody Json Object containing the request
     */
    fun onUssdCallStartResult(
        callId: String,
        isSuccessful: Boolean,
        responseCode: Int,
        requestJsonBody: String?
    )

    /**
     * Interface method to be called when the remove participant request is finished
     *
     * @param callId String for the call Id of the request
     * @param isSuccessful Boolean indicating whether the request was successful
     * @param responseCode Integer containing the HTTP response code
     * @param participantToRemove String containing the participant which is to be removed
     */
    fun onRemoveParticipantResult(
        callId: String,
        isSuccessful: Boolean,
        responseCode: Int,
        participantToRemove: String?
    )

    /**
     * Interface method to be called when the merge call request is finished
     *
     * @param callId String for the call Id of the request
     * @param isSuccessful Boolean indicating whether the request was successful
     * @param responseCode Integer containing the HTTP response code
     * @param responseBody Object containing the response body data if besides the response code
     * @param activeCallId String containing the active call Id
     * @param requestBody Specific request Json
     */
    fun onMergeCallsResult(
        callId: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasCallingBody.ResourceReferenceRoot?,
        activeCallId: String?,
        requestBody: String?,
        lineId: String?
    )

    /**
     * Interface method to be called when the call transfer request is finished
     *
     * @param callId String for the call Id of the request
     * @param requestType Call transfer request type
     * @param isSuccessful Boolean indicating whether the request was successful
     * @param daasResponseCode Integer containing the HTTP response code
     * @param processingDuration Long containing the time taken to respond
     * @param errorString String containing any error data if besides the response code
     */
    fun onCallTransferResult(
        callId: String,
        requestType: CallTransferRequestType,
        isSuccessful: Boolean,
        daasResponseCode: Int,
        processingDuration: Long,
        errorString: String?,
        resourceUrl: String?,
        requestBody: String?
    )

    /**
     * Interface method to be called when the get imrn request is finished
     *
     * @param callId String for the call Id of the request
     * @param isSuccessful Boolean indicating whether the request was successful
     * @param responseCode Integer containing the HTTP response code
     * @param responseBody Object containing the response body data if besides the response code
     * @param requestJsonBody Request Json Object
     */
    fun onGetImrnResult(
        lineId: String?,
        callId: String?,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasCallingBody.GetImrnResponse?,
        requestJsonBody: String?,
        requestXmlBody: String?
    )
}
