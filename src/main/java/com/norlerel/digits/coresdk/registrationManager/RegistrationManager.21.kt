package com.norlerel.digits.coresdk.registrationManager

import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasDndStateResult
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.LineErrorStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID

object RegistrationManager {

    private var linesRepository: LinesRepository? = null
    private val TAG = RegistrationManager::class.java.simpleName
    private var daasManagerInstance: DaasManager.Registration

    /**
     * Marks the DND change of the line as in progress and enqueues the request that sets
     * the DND state of the line.
     */
    suspend fun setDndState(lineMSISDN: String, enabled: Boolean, function: (Boolean) -> Unit) {
        SdkLog.d(TAG, "setDndState()")
        // The request body takes a list of lines, so this single line is wrapped in a one-element
        // list.
        val lineMSISDNList: MutableList<String> = emptyList<String>().toMutableList()
        lineMSISDNList.add(lineMSISDN)
        val gson = GsonBuilder().create()

        // update the progress
        linesRepository?.getLineById(lineMSISDN)
            ?.let { lineEntity ->
                lineEntity.setDNDProgress(1)
                    .run {
                        linesRepository?.updateData(lineEntity)
                    }
            }

        // prepare request
        val apiReqId = UUID.randomUUID().toString()
        val requestBody = getDndStateRequestBody(lineMSISDNList, enabled)
        val requestBodyJson = gson.toJson(requestBody).toString()
        val numOfRepeats = 0
        val responseForDndState = null
        val failedMSISDNs = null

        // prepare callback
        val callback = { updatedServiceInstances: List<DaasRegistrationBody.UpdatedServiceInstance>? ->
            SdkLog.i(TAG, "setDndStateCallback() responseForDndState: $updatedServiceInstances")
            ioScope.launch {
                val result = onSetDndState(updatedServiceInstances, lineMSISDN, enabled)
                SdkLog.i(TAG, "setDndStateCallback() result: $result")
                // The success event is posted only when the response held at least one updated
                // instance. The caller's function is called in both cases.
                if (result) {
                    insertRegistrationApiSuccessEvent(apiReqId, RegistrationUiEvents.RegistrationApi.SERVICE_STATUS_UPDATE)
                }
                function(result)
            }
            Unit
        }

        // enqueue the request; the token is left to its default
        enqueueSetDnd(
            apiReqId, numOfRepeats = numOfRepeats, dndStateRequestBodyJsonString = requestBodyJson,
            responseForDndState = responseForDndState, failedMSISDNs = failedMSISDNs, function = callback
        )
    }

    private suspend fun onSetDndState(
        updatedServiceInstance: List<DaasRegistrationBody.UpdatedServiceInstance>?,
        lineMSISDN: String,
        enabled: Boolean
    ): Boolean {
        // The result becomes true as soon as the response holds any instance, even when none
        // matches this line. It stays false for a null or empty list.
        var result = false
        updatedServiceInstance
            ?.forEach { instance ->
                result = true
                instance.msisdn
                    ?.run {
                        if (this == lineMSISDN) {
                            // update the flag of the line
                            linesRepository?.getLineById(lineMSISDN)
                                ?.let { lineEntity ->
                                    lineEntity.setDNDEnabled(if (enabled) 1 else 0)
                                        .run {
                                            linesRepository?.updateData(lineEntity)
                                        }
                                }
                        }
                    }
            }
        // reset progress
        linesRepository?.getLineById(lineMSISDN)
            ?.let { lineEntity ->
                lineEntity.setDNDProgress(0)
                    .run {
                        linesRepository?.updateData(lineEntity)
                    }
            }
        SdkLog.d(TAG, "onSetDndState() == result: $result")
        return result
    }

    private suspend fun handleSetDndFlow(
        requestId: String?,
        daasToken: String?,
        daasNodeFqdn: String?,
        dndStateRequestBodyJsonString: String?,
        numOfRepeats: Int,
        function: (List<DaasRegistrationBody.UpdatedServiceInstance>?) -> Unit
    ): Pair<List<DaasRegistrationBody.UpdatedServiceInstance>?, Boolean> {
        // The second value of the returned pair is true only when a 401 hands the request back to
        // the queue. In every other case it is false, and the first value is null unless the
        // response code is 200.
        val responseForDndState = daasManagerInstance.dndState(
            daasToken,
            daasNodeFqdn,
            dndStateRequestBodyJsonString
        )
        SdkLog.i(TAG, "handleSetDndFlow() responseCode == ${responseForDndState.responseCode}, numOfRepeats == $numOfRepeats")
        // Attempts are counted from zero, so a retry happens only while the next count stays below
        // three. A caller starting at zero gets at most three calls in all.
        val newNumOfRepeat = numOfRepeats + 1
        val needRepeat: Boolean
        var failedMSISDNs: MutableList<LineErrorStatus>? = null

        when (responseForDndState.responseCode) {

            // A 200 goes straight back to the caller without posting an error event.
            200 -> {
                return Pair(responseForDndState.dndStatusSettingResult, false)
            }

            206 -> {
                // obtain a list of errored lines
                var failedMSISDN: String? = null
                // A 206 is never retried. Only entries that carry both an MSISDN and a response
                // code go into the error event.
                failedMSISDNs = emptyList<LineErrorStatus>().toMutableList()
                responseForDndState.dndStatusSettingResult
                    ?.forEach {
                        it.msisdn?.run {
                            failedMSISDN = this
                        }
                        val failedMSISDN1 = failedMSISDN
                        val responseCode = it.responseCode
                        if (failedMSISDN1 != null && responseCode != null) {
                            failedMSISDNs.add(
                                LineErrorStatus(
                                    responseCode,
                                    failedMSISDN1
                                )
                            )
                        }
                    }
                needRepeat = false
            }

            401 -> {
                needRepeat = newNumOfRepeat < 3L
            }

            500 -> {
                val responseStatus = responseForDndState.responseStatus
                // A 500 is retried only for the statuses GENERIC_FAILURE and FAILED. Any other 500
                // ends the flow with an error event.
                needRepeat =
                    (newNumOfRepeat < 3L) && (responseStatus == "GENERIC_FAILURE" || responseStatus == "FAILED")
            }

            else -> {
                needRepeat = newNumOfRepeat < 3L
            }
        }

        if (needRepeat) {
            when (responseForDndState.responseCode) {
                401 -> {
                    // A 401 is not retried inline. The request is enqueued again with the same
                    // token and the raised count, so the queue handles it from there.
                    enqueueSetDnd(
                        requestId, daasToken, newNumOfRepeat,
                        dndStateRequestBodyJsonString, responseForDndState, failedMSISDNs, function)
                    return Pair(null, true)

                }

                else -> {
                    // Other retries wait three seconds. Then the token and node FQDN are read
                    // fresh from the database instead of reusing the values passed in.
                    delay(3000L)
                    val accessToken = getAccessTokenFromDB()
                    val fqdn = getNodeFqdnFromDB()

                    return handleSetDndFlow(
                        requestId, accessToken, fqdn,
                        dndStateRequestBodyJsonString, newNumOfRepeat, function
                    )
                }
            }
        } else {
            return onFinalResultSetDnd(responseForDndState, failedMSISDNs)
        }

    }

    /**
     * Posts an error event for the DND request with the list of failed lines.
     */
    private suspend fun onFinalResultSetDnd(
        responseForDndState: DaasDndStateResult,
        failedMSISDNs: List<LineErrorStatus>?
    ): Pair<List<DaasRegistrationBody.UpdatedServiceInstance>?, Boolean> {
        postRegistrationApiErrorEvent(
            apiExecuted = RegistrationUiEvents.RegistrationApi.SERVICE_STATUS_UPDATE,
            responseCode = responseForDndState.responseCode,
            responseStatus = responseForDndState.responseStatus,
            lineErrorStatusList = failedMSISDNs
        )
        return Pair(null, false)

    }

}
