package com.norlerel.digits.coresdk.registrationManager

import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID

object RegistrationManager {
    private val TAG = RegistrationManager::class.java.simpleName
    /**
     * lateinit: must be assigned before handleGetDndStateFlow runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var daasManagerInstance: DaasManager.Registration
    /**
     * While null, the DND status is not stored, but the result is still returned.
     */
    var linesRepository: LinesRepository? = null

    /**
     * Builds the DND state request body: for every line the "vowifi" push info carries the
     * enable flag and the "vowifi-dnd" push info carries its inverse.
     */
    private suspend fun getDndStateRequestBody(
        lineMSISDNs: List<String>,
        enable: Boolean
    ): DaasRegistrationBody.DndStateRequestBody {
        val serviceItems = mutableListOf<DaasRegistrationBody.ServiceItemDnd>()
        for (index in lineMSISDNs.indices) {
            val pushInfoItem = mutableListOf<DaasRegistrationBody.PushInfoDnd>()

            // With enable = true a line gets vowifi = 1 and vowifi-dnd = 0; with false it gets the
            // reverse.
            val pushInfo1 = DaasRegistrationBody.PushInfoDnd("vowifi", if (enable) 1 else 0)
            pushInfoItem.add(pushInfo1)

            val pushInfo2 = DaasRegistrationBody.PushInfoDnd("vowifi-dnd", if (!enable) 1 else 0)
            pushInfoItem.add(pushInfo2)

            val serviceItem = DaasRegistrationBody.ServiceItemDnd("vowifi", lineMSISDNs[index], pushInfoItem)
            serviceItems.add(serviceItem)
        }
        return DaasRegistrationBody.DndStateRequestBody("cDigits", serviceItems)
    }

    suspend fun getDndState(
        lineMSISDN: String,
        function: (Boolean) -> Unit
    ) {
        // The query is built for this one line only.
        val lineMSISDNs: MutableList<String> = mutableListOf()
        lineMSISDNs.add(lineMSISDN)
        val gsonBuilder = GsonBuilder()
        val gson = gsonBuilder.create()
        val requestId: String = UUID.randomUUID().toString()
        val getDndStateQueryRequestBodyJsonString =
            gson.toJson(getServiceStateRequestBody(lineMSISDNs)).toString()
        // Handles the service state query result for this line
        val probeResult: (List<DaasRegistrationBody.QueryServiceInstance>) -> Unit = { queryServiceInstance ->
            SdkLog.d(TAG, "getDndState() == requestId: $requestId")
            CoroutineScope(Dispatchers.IO).launch {
                val (dndEnabled, _) = onGetDndState(queryServiceInstance, lineMSISDN, function)
                // A null value means the answer will come from the push token event, so nothing is
                // reported here. A null or empty query result reports false.
                dndEnabled?.let { function(it) }
            }
        }
        // The first attempt starts with no token, no earlier result and no failed lines; the
        // repeat count starts at 0.
        enqueueGetDnd(
            requestId = requestId,
            numOfRepeats = 0,
            getDndStateQueryRequestBodyJsonString = getDndStateQueryRequestBodyJsonString,
            result = null,
            failedMSISDNs = null,
            function = probeResult
        )
    }

    /**
     * Stores the DND status from the service state query for the given line.
     * If any queried instance has no push token status, managePushToken() is asked for it
     * and the result is delivered by its event.
     * */
    private suspend fun onGetDndState(
        queryServiceInstance: List<DaasRegistrationBody.QueryServiceInstance>?,
        lineMSISDN: String,
        function: (Boolean) -> Unit
    ): Pair<Boolean?, Boolean> {
        var finalResult = false
        var needEvent = false
        queryServiceInstance?.let {
            for (index in it.indices) {
                it.get(index).pushTokensStatus?.let { pushTokensStatus ->
                    val dbStatus = getDbStatusFromDaasPushTokenStatus(pushTokensStatus)
                    // -1 marks a status that has no database value; only the instance for the
                    // requested line is written.
                    if (dbStatus != -1 && it.get(index).msisdn == lineMSISDN) {
                        linesRepository?.getLineById(lineMSISDN)?.let {
                            it.dndEnabled = dbStatus
                            linesRepository?.updateData(it)
                        }
                    }
                } ?: run {
                    // No push token status in the response
                    needEvent = true
                }
                // Set for every instance, with or without a push token status, so it is false only
                // for a null or empty list.
                finalResult = true
            }
        }
        // Every instance had a status, so the answer is ready now and no event is awaited.
        if (needEvent == false) {
            return Pair(finalResult, false)
        }
        val eventCallbackFunc: (Boolean) -> Unit = { dndEnabled ->
            SdkLog.d(TAG, "onGetDndState() == finalResult: $finalResult, dndEnabled: $dndEnabled")
            function(dndEnabled)
        }
        managePushToken(eventCallbackFunc)
        SdkLog.d(TAG, "onGetDndState() == wait for event :: ManagePushToken")
        // A null first value with true tells the caller not to report now; the answer arrives
        // through eventCallbackFunc.
        return Pair(null, true)
    }

    /**
     * Sends the DND service state query and handles its response, retrying while repeats remain.
     * */
    private suspend fun handleGetDndStateFlow(
        requestId: String,
        daasToken: String,
        daasNodeFqdn: String,
        getDndStateQueryRequestBodyJsonString: String,
        numOfRepeats: Int,
        function: (List<DaasRegistrationBody.QueryServiceInstance>) -> Unit
    ): Pair<List<DaasRegistrationBody.QueryServiceInstance>?, Boolean> {
        val responseForQueryDndState =
            daasManagerInstance.serviceState(
                accessToken = daasToken,
                daasNodeFqdn = daasNodeFqdn,
                serviceStateRequestBody = getDndStateQueryRequestBodyJsonString
            )
        SdkLog.i(
            TAG, "handleGetDndStateFlow() " +
                    "responseCode == ${responseForQueryDndState.responseCode}, " +
                    "numOfRepeats == $numOfRepeats"
        )
        // The count is bumped before any check, so a first call with 0 sends at most three
        // requests in total (counts 1, 2, 3) before giving up.
        var _numOfRepeats = numOfRepeats.inc()
        var _retryMechanism: Boolean = false
        var _listFailedMSISDNs: MutableList<RegistrationUiEvents.LineErrorStatus>? = null
        when (responseForQueryDndState.responseCode) {
            /**
             * Success: return the query result
             * */
            200 -> {
                return Pair(responseForQueryDndState.serviceStatusQueryResult, false)
            }
            /**
             * Partial result: collect the lines that returned an error code
             * */
            206 -> {
                // Never retried: the lines that carry their own responseCode are passed to
                // onFinalResultGetDnd, which reports them in the error event.
                _retryMechanism = false
                _listFailedMSISDNs = mutableListOf()
                responseForQueryDndState.serviceStatusQueryResult?.let {
                    for (index in it.indices) {
                        it.get(index).let {
                            if (it.responseCode != null) {
                                _listFailedMSISDNs.add(
                                    RegistrationUiEvents.LineErrorStatus(
                                        it.responseCode,
                                        it.msisdn
                                    )
                                )
                            }
                        }
                    }
                }
            }
            /***
             * 401 Unauthorized
             * */
            401 -> {
                /**
                 * Enqueue the request again while repeats remain
                 * */
                _retryMechanism = if (_numOfRepeats < 3) {
                    // On 401 the request is enqueued again rather than retried in place; returning
                    // (null, true) tells the caller the result will come through that queued
                    // request.
                    enqueueGetDnd(
                        requestId = requestId,
                        daasToken = daasToken,
                        numOfRepeats = _numOfRepeats,
                        getDndStateQueryRequestBodyJsonString = getDndStateQueryRequestBodyJsonString,
                        result = responseForQueryDndState,
                        failedMSISDNs = _listFailedMSISDNs,
                        function = function
                    )
                    return Pair(null, true)
                } else {
                    false
                }
            }
            /**
             * 500
             * */
            500 -> {
                /**
                 * For 500 check response in responseStatus string,
                 * based on failure reason perform re-try/not
                 * */
                _retryMechanism = when (responseForQueryDndState.responseStatus) {
                    "GENERIC_FAILURE" -> {
                        true
                    }
                    "FAILED" -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
                /**
                 * Additional Check for number of repeats
                 * */
                _retryMechanism = _retryMechanism and (_numOfRepeats < 3)
            }
            else -> {
                /**
                 * Any other response: retry while repeats remain
                 * */
                _retryMechanism = _numOfRepeats < 3
            }
        }
        // Waits 3 s, then reads the access token and node FQDN again from the database so the
        // retry uses whatever values are stored by then, not the ones this attempt was given.
        if (_retryMechanism) {
            delay(3000)
            val token = getAccessTokenFromDB()
            val nodeFqdn = getNodeFqdnFromDB()
            return handleGetDndStateFlow(
                requestId,
                token,
                nodeFqdn,
                getDndStateQueryRequestBodyJsonString,
                _numOfRepeats,
                function
            )
        } else {
            return onFinalResultGetDnd(responseForQueryDndState, _listFailedMSISDNs)
        }
    }

    private suspend fun onFinalResultGetDnd(
        responseForQueryDndState: DaasRegistrationBody.DaasServiceStateResult,
        failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>?
    ): Pair<List<DaasRegistrationBody.QueryServiceInstance>?, Boolean> {
        postRegistrationApiErrorEvent(
            RegistrationUiEvents.RegistrationApi.SERVICE_STATUS_QUERY,
            responseForQueryDndState.responseCode,
            responseForQueryDndState.responseStatus,
            failedMSISDNs
        )
        // Every non-200 outcome that is not retried ends here with no query result.
        return Pair(null, false)
    }

    private suspend fun getLineStatus(msisdnList: List<String>, isOnRefreshLine: Boolean = false) {
        SdkLog.d(TAG, "getLineStatus() == msisdnList: $msisdnList")

        val requestId: String = UUID.randomUUID().toString()
        // The callback only logs the outcome; callers of getLineStatus get no result back.
        enqueueLineStatus(
            requestId = requestId,
            isOnRefreshLine = isOnRefreshLine,
            msisdnList = msisdnList,
            numOfRepeats = 0,
            function = { isSuccess ->
                SdkLog.d(TAG, "getLineStatus() == requestId: $requestId, isSuccess: $isSuccess")
            }
        )
    }
}
