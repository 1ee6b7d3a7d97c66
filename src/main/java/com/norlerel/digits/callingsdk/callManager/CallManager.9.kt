package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.R
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Singleton that reacts to DaaS calling results and media events, keeps the list of active calls
 * and drives the two-call flows recorded in multiCallScenario.
 */
object CallManager : MediaEventCallback, DaasCallingResult {

    internal val TAG = CallManager::class.java.simpleName

    private lateinit var listOfCalls: MutableList<OneCallInfo>
    internal lateinit var uiEventManagerInstance: UiEventManager
    private var multiCallScenario: MultiCallScenario? = null
    private var heldCallId: String? = null
    internal var getImrnCallInfo: OneCallInfo? = null

    override fun onEndCallResult(
        callId: String, isSuccessful: Boolean, responseCode: Int, wasCallReject: Boolean,
        processingDuration: Long, errorString: String?, resourceUrl: String, endReason: String
    ) {
        SdkLog.d(TAG, "onEndCallResult() responseCode == $responseCode wasCallReject == $wasCallReject")

        // The lookup runs before the 401 check so the retry receives the call info, which may be
        // null for an unknown callId.
        val info = findCallInfoByCallID(callId)

        // On a 401 the retry runs on an IO coroutine and this method returns at once, so for this
        // response no UI event is posted, the call stays in the list and nothing is logged.
        if (responseCode == 401) {
            CoroutineScope(Dispatchers.IO).launch {
                retryOnEndCallResult(info, callId, resourceUrl, endReason, wasCallReject)
            }
            return
        }

        // For a callId not in the list, nothing after this point runs: no event, no log, and no
        // unhold of a remaining call.
        info?.let { oneCallInfo ->
            if (wasCallReject) {
                uiEventManagerInstance.postEvent(CallingUiEvents.OnRejectCallConfirmed(oneCallInfo.strGuiCallID, isSuccessful, oneCallInfo.ownPhoneNumber))
                removeFromListOfCalls(oneCallInfo)
            } else {
                uiEventManagerInstance.postEvent(CallingUiEvents.OnEndCallConfirmed(oneCallInfo.strGuiCallID, isSuccessful, oneCallInfo.ownPhoneNumber))
                removeFromListOfCalls(oneCallInfo)
                // see if the ending call was part of 2-call scenario
                multiCallScenario?.let { scenario ->
                    if (scenario.firstCallPath.callId == callId) {
                        // Only the first call's end moves the scenario forward; the second call is
                        // handled only after the first one has ended.
                        scenario.updateCallEndedStatus(callId, isSuccessful)
                        if (scenario.scenarioType == MultiCallScenario.ScenarioType.END_CALL_ACCEPT_INCOMING) {
                            if (isSuccessful) {
                                // On success the scenario is kept, so the accept result can still
                                // see both call ids.
                                acceptCall(scenario.secondCallPath.callId, scenario.secondCallPath.acceptVideoAsAudio)
                            } else {
                                uiEventManagerInstance.postEvent(
                                    CallingUiEvents.OnEndAndAcceptCallConfirmed(
                                        callId, scenario.secondCallPath.callId, false, false
                                    )
                                )

                                // Clearing on failure stops later results from continuing an
                                // abandoned two-call flow.
                                multiCallScenario = null
                            }

                        } else if (scenario.scenarioType == MultiCallScenario.ScenarioType.END_CALL_ADD_NEW_CALL) {
                            if (isSuccessful) {
                                val data = scenario.secondCallPath.tobeAddedCallData
                                // With no stored call data, no new call is added and the scenario
                                // stays set.
                                if (data != null) {
                                    // The add runs on a separate coroutine, so this callback
                                    // returns before the new call exists.
                                    CoroutineScope(Dispatchers.Default).launch {
                                        addNewCallAfterEnd(scenario, data)
                                    }
                                }
                            } else {
                                uiEventManagerInstance.postEvent(
                                    CallingUiEvents.OnEndAndAddCallConfirmed(
                                        callId, scenario.secondCallPath.callId, false, false
                                    )
                                )

                                multiCallScenario = null
                            }
                        }
                    } else if (scenario.secondCallPath.callId == callId) {
                        // Only the hold-and-add scenario types are dropped when the pending second
                        // call ends; for other types the scenario stays set.
                        if ((scenario.scenarioType == MultiCallScenario.ScenarioType.HOLD_AND_ADD_NEW_CALL) ||
                            (scenario.scenarioType == MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ADD_NEW_CALL)
                        ) {
                            SdkLog.d(TAG, "onEndCallResult() call to be added ended by user before other party accepted!")
                            multiCallScenario = null
                        }
                    }
                }
            }

            val value = if (isSuccessful) {
                "Success"
            } else {
                "Failure"
            }

            if (oneCallInfo.isIncomingCall) {
                CallingSdkLog.event(
                    TAG,
                    "onEndCallResult()",
                    LogMetadataBuilder.CallingIncoming.disconnectCall(
                        oneCallInfo,
                        value,
                        processingDuration,
                        CallUtils.getErrorMessage(
                            isSuccessful,
                            responseCode,
                            errorString
                        )
                    )
                )
            } else {
                CallingSdkLog.event(
                    TAG,
                    "onEndCallResult()",
                    LogMetadataBuilder.CallingOutgoing.disconnectCall(
                        oneCallInfo,
                        value,
                        processingDuration,
                        CallUtils.getErrorMessage(
                            isSuccessful,
                            responseCode,
                            errorString
                        )
                    )
                )
            }

            // Runs for both rejected and ended calls, after the call has been taken out of the
            // list.
            checkToUnHoldRemainingCall()
        }
    }

    override fun onCallTransferResult(
        callId: String,
        requestType: DaasCallingResult.CallTransferRequestType,
        isSuccessful: Boolean,
        daasResponseCode: Int,
        processingDuration: Long,
        errorString: String?,
        resourceUrl: String?,
        requestBody: String
    ) {
        SdkLog.d(TAG, "onCallTransferResult() responseCode == $daasResponseCode")
        val info = findCallInfoByCallID(callId)

        if (daasResponseCode == 401) {
            CoroutineScope(Dispatchers.IO).launch {
                retryCallTransferResult(info, callId, requestBody, resourceUrl, requestType)
            }
            return
        }
        info?.let { oneCallInfo ->
            when (requestType) {
                DaasCallingResult.CallTransferRequestType.SWITCH_DEVICE -> {
                    // A successful transfer response means only that the request was sent; failure
                    // also drops any pending scenario.
                    var reportStatus = CallingUiEvents.SwitchDeviceStatus.REQUEST_SENT
                    if (!isSuccessful) {
                        multiCallScenario = null
                        reportStatus = CallingUiEvents.SwitchDeviceStatus.FAILED
                        CallingSdkLog.event(
                            TAG,
                            "onCallTransferResult()",
                            LogMetadataBuilder.CallingOutgoing.initiatedSwitchDevice(
                                oneCallInfo.strGuiCallID,
                                "Failure",
                                CallUtils.getErrorMessage(
                                    isSuccessful,
                                    daasResponseCode,
                                    errorString
                                )
                            )
                        )
                    }
                    uiEventManagerInstance.postEvent(CallingUiEvents.OnSwitchDeviceProgress(oneCallInfo.strGuiCallID, reportStatus))
                    SdkLog.d(TAG, "onCallTransferResult() reportStatus == $reportStatus")
                }

                else -> {
                    SdkLog.d(TAG, "onCallTransferResult() not handled requestType == $requestType")
                }
            }
        }
    }

    override fun onMergeCallsResult(
        callId: String, isSuccessful: Boolean, responseCode: Int, responseBody: DaasCallingBody.ResourceReferenceRoot?,
        activeCallId: String, requestBody: String, lineId: String
    ) {
        SdkLog.i(TAG, "onMergeCallsResult() responseCode == $responseCode, callId == $callId ")

        val info = findCallInfoByCallID(callId)

        if (responseCode == 401) {
            CoroutineScope(Dispatchers.IO).launch {
                retryMergeCallsResult(info, callId, activeCallId, requestBody, lineId)
            }
            return
        }

        // Only a 200 refreshes the URL and network id; other 2xx responses keep the stored values.
        if (responseCode == 200) {
            val resourceURL = responseBody?.resourceReference?.resourceURL
            if (resourceURL != null) {
                info?.strResourceURL = CallUtils.replaceBSFSWithFS(resourceURL)
                // The network id is taken from the raw URL, not from the converted one.
                info?.strNetworkCallID = CallUtils.getCallIdFromUrl(resourceURL).toString()
            }
        }

        // A response counts as failed if isSuccessful is false or the code is outside 200..299, so
        // isSuccessful with a 302 is still a failure.
        if ((!isSuccessful || (responseCode < 200 || responseCode > 299)) && info != null) {
            handleOutgoingCallFailure(callId, info)
            CallingSdkLog.event(
                TAG,
                "onMergeCallsResult()",
                LogMetadataBuilder.CallingOutgoing.OneToOneCall.callEstablished(
                    info,
                    "Failure",
                )
            )
        }

        // Confirmation events are posted on failure as well, carrying isSuccessful, but only when
        // the call has a participant list.
        info?.let { oneCall ->
            multiCallScenario?.let {  scenario ->
                oneCall.conferenceParticipants?.let { conferenceParticipants->
                    if (scenario.scenarioType == MultiCallScenario.ScenarioType.MERGE_CALLS) {
                        uiEventManagerInstance.postEvent(
                            CallingUiEvents.OnMergeCallsConfirmed(oneCall.strGuiCallID, conferenceParticipants, isSuccessful)
                        )
                    } else if (scenario.scenarioType == MultiCallScenario.ScenarioType.ADD_PARTICIPANT_TO_CONFERENCE) {
                        uiEventManagerInstance.postEvent(
                            CallingUiEvents.OnAddParticipantToConferenceConfirmed(
                                scenario.secondCallPath.callId, conferenceParticipants[0], isSuccessful
                            )
                        )
                        oneCall.unHoldCall()
                    }
                }
            }
        }

        // Every non-401 merge result clears the scenario, even when the call is not found.
        multiCallScenario = null
    }

    override fun onRemoveParticipantResult(
        callId: String, isSuccessful: Boolean, responseCode: Int, participantToRemove: String
    ) {
        SdkLog.d(TAG, "onRemoveParticipantResult() responseCode == $responseCode")

        val info = findCallInfoByCallID(callId)

        if (responseCode == 401) {
            CoroutineScope(Dispatchers.IO).launch {
                retryRemoveParticipantResult(info, callId, participantToRemove)
            }
            return
        }

        info?.let {
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnRemoveParticipantFromConferenceConfirmed(
                    it.strGuiCallID, participantToRemove, isSuccessful
                )
            )
        }
    }

    override fun onGetImrnResult(
        lineId: String, callId: String, isSuccessful: Boolean, responseCode: Int, responseBody: DaasCallingBody.GetImrnResponse?,
        requestJsonBody: String, requestXmlBody: String
    ) {
        SdkLog.d(TAG, "onGetImrnResult() responseCode == $responseCode")

        if (responseCode == 401) {
            CoroutineScope(Dispatchers.IO).launch {
                retryGetImrnResult(callId, requestJsonBody, requestXmlBody, lineId)
            }
            return
        }

        // Kept while a 401 retry is pending and cleared once any other response arrives.
        getImrnCallInfo = null

        if (responseBody != null) {
            SdkLog.d(TAG, "onGetImrnResult() result == ${LoggingMaskUtil.maskText(responseBody.location, Logger.isDebugBuild())}")
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnGetImrnStatusChanged(
                    lineId, CallUtils.getImrnFromLocation(responseBody.location), "ok"
                )
            )
        } else {
            // On failure the IMRN value is empty and the status is "failed".
            uiEventManagerInstance.postEvent(CallingUiEvents.OnGetImrnStatusChanged(lineId, "", "failed"))
        }
    }

    fun logTransferToBluetooth() {
        // listOfCalls is lateinit, so calling this before it is assigned throws
        // UninitializedPropertyAccessException.
        for (oneCall in listOfCalls) {
            if (!oneCall.isIncomingCall) {
                CallingSdkLog.event(
                    TAG,
                    "logTransferToBluetooth()",
                    LogMetadataBuilder.CallingOutgoing.transferCallToBluetooth(oneCall)
                )
            }
        }
    }

    /**
     * Drops any pending two-call flow and records activeCallId, which may be null, as the held
     * call.
     */
    fun endPrematureCall(activeCallId: String?) {
        resetMultiCallScenario()
        heldCallId = activeCallId
    }

    fun handleUssdResult(ussdBlob: String) {
        CallingSdkLog.d(TAG, "handleUssdResult ussdBlob = $ussdBlob")
        // USSD call entries are removed and their media sessions released before the response
        // reaches the UI.
        removeUssdCallInfos()
        // Falls back to the default string resource when the blob yields no response text.
        val ussdResponse = CallUtils.getUssdResponseString(ussdBlob)
                ?: CallingSdk.getContext()
                    .getString(R.string.ussd_default_response)
        uiEventManagerInstance.postEvent(CallingUiEvents.OnUSSDResponseReceived("", true, ussdResponse))
    }

    private fun removeUssdCallInfos() {
        // filter builds a separate list, so removing entries does not change the list being
        // iterated.
        val ussdCalls = listOfCalls.filter { it.callType == CallAgent.CallType.USSD_CALL }
        for (oneCall in ussdCalls) {
            removeFromListOfCalls(oneCall)
            MediaManager.releaseDigitsMediaSession(oneCall.strGuiCallID)
        }
    }

}
