package com.norlerel.digits.coresdk.registrationManager

import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.delay

object RegistrationManager {

    private var linesRepository: LinesRepository? = null

    private val TAG = RegistrationManager::class.java.simpleName

    /**
     * This must be assigned before handleLineStatusFlow runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var daasManagerInstance: DaasManager.Registration

    /**
     * Returns the registered lines and a flag that is true only when the work was handed to
     * enqueueLineStatus.
     */
    private suspend fun handleLineStatusFlow(
        requestId: String?,
        daasToken: String?,
        daasNodeFqdn: String?,
        isOnRefreshLine: Boolean,
        msisdnList: List<String>,
        numOfRepeats: Int,
        function: (Pair<ArrayList<LinesEntity>, Boolean>) -> Unit
    ): Pair<ArrayList<LinesEntity>, Boolean> {
        // 1. Create service state request body with given MSISDNs (and optionally with all already registered)
        // 2. Make Service State request
        // 3. Iterate over service state result and according to push tokens "vowifi" and "vowifi-dnd" states update lines DB table
        // 4. If any line state was changed, return the registered lines from the lines DB table

        SdkLog.d(TAG, "handleLineStatusFlow() == msisdnList: " +
                LoggingMaskUtil.maskText(msisdnList.toString(), Logger.isDebugBuild()))

        val listOfLinesToBeRegistered = ArrayList<LinesEntity>()

        val request = mutableListOf<String>()
        request.addAll(msisdnList)
        if (isOnRefreshLine) {
            // Registered lines already in msisdnList are dropped to avoid duplicate MSISDNs. If
            // there is no repository, only msisdnList is queried.
            val registeredMSISDNs = linesRepository?.getRegisteredLines()?.filterNot { msisdnList.contains(it.msisdn) }?.map { it.msisdn }
            SdkLog.d(TAG, "handleLineStatusFlow() == registeredMSISDN: $registeredMSISDNs")
            if (registeredMSISDNs != null) {
                request.addAll(registeredMSISDNs)
            }
        }
        SdkLog.d(TAG, "handleLineStatusFlow() == serviceStateMSISDN: $request")

        val gson = GsonBuilder().create()
        val serviceStateBody = getServiceStateRequestBody(request)
        val serviceStateJson = gson.toJson(serviceStateBody).toString()
        val serviceStateResponse = daasManagerInstance.serviceState(daasToken, daasNodeFqdn, serviceStateJson)
        SdkLog.d(TAG, "handleLineStatusFlow() == serviceStateResponse: $serviceStateResponse " +
                "numOfRepeats: $numOfRepeats " +
                "Response Code: ${serviceStateResponse.responseCode}")

        var shouldRepeat = false
        val newNumberOfRepeats = numOfRepeats + 1
        when (serviceStateResponse.responseCode) {
            200,
            206 -> {
                var shouldAddMoreLines = false
                serviceStateResponse.serviceStatusQueryResult?.forEach {
                    // DND is worked out over all push tokens first, so the "vowifi" branch sees it
                    // whatever order the tokens arrive in.
                    val isDndOnForLine = it.pushTokensStatus?.any { pushTokenStatus ->
                        (pushTokenStatus.pushTopic == "vowifi-dnd") && (pushTokenStatus.state == 0)
                    } ?: false
                    SdkLog.d(TAG, "handleLineStatusFlow() == Is Dnd enabled for ${it.msisdn}: $isDndOnForLine")

                    it.pushTokensStatus?.forEach { pushTokensStatus ->
                        when (pushTokensStatus.pushTopic) {
                            "vowifi" -> {
                                if (pushTokensStatus.state == 0 || pushTokensStatus.state == 1) {    // Can either be 0 (registered) or 1 (to be corrected)
                                    linesRepository?.getLineById(it.msisdn)?.also { foundLine ->
                                        if (!isDndOnForLine) {
                                            // After any line sets shouldAddMoreLines to true, it
                                            // stays true. The comparison reads the stored
                                            // isLineRegistered before the assignment below
                                            // overwrites it, so these steps must not be reordered.
                                            if (!shouldAddMoreLines) {
                                                val numericBooleanOfCurrentStateOfLine = foundLine.isLineRegistered
                                                val numericBooleanOfNewStateOfLine = pushTokensStatus.state
                                                shouldAddMoreLines =
                                                    numericBooleanOfCurrentStateOfLine == numericBooleanOfNewStateOfLine
                                            }

                                            // lineRegistered flag should be 1 only if line is registered (0) and DND is not on (1).
                                            // Otherwise it means that line should NOT be registered (0).
                                            foundLine.isLineRegistered = if (pushTokensStatus.state == 0) { 1 } else { 0 }
                                        }
                                        // This is cleared for every 0/1 "vowifi" state, even when
                                        // DND keeps the registration flag unchanged.
                                        foundLine.lineToBeCorrected = 0                                                  // Saving whether line is to be corrected
                                        linesRepository?.updateData(foundLine)
                                    }
                                } else {
                                    SdkLog.d(TAG, "handleLineStatusFlow() == Invalid line state: ${pushTokensStatus.state}!")
                                }
                            }
                            "vowifi-dnd" -> {
                                if (pushTokensStatus.state == 0 || pushTokensStatus.state == 1) {    // Can either be 0 (on) or 1 (off)
                                    linesRepository?.getLineById(it.msisdn)?.also { foundLine ->
                                        if (isDndOnForLine) {
                                            // When DND is on, the line counts as registered. The
                                            // first such flip also triggers the reload of
                                            // registered lines below.
                                            if (foundLine.isLineRegistered == 0) {
                                                foundLine.isLineRegistered = 1
                                                shouldAddMoreLines = true
                                            }
                                        }

                                        // Correcting the DND enabled flag according to the service state from DaaS
                                        foundLine.isDNDEnabled = if (pushTokensStatus.state == 0) { 1 } else { 0 }
                                        linesRepository?.updateData(foundLine)
                                    }
                                } else {
                                    SdkLog.d(TAG, "handleLineStatusFlow() == Invalid dnd state: ${pushTokensStatus.state}!")
                                }
                            }
                            else -> {
                                SdkLog.d(TAG, "handleLineStatusFlow() == Invalid pushTopic: ${pushTokensStatus.pushTopic}!")
                            }
                        }
                    }
                }

                if (shouldAddMoreLines) {
                    // If all existing lines are checked anyway, then they must be in listOfLinesToBeRegistered (if DND is ON their lineRegistered value should be updated to 1 in previous step).
                    linesRepository?.getRegisteredLines()?.also { listOfLinesToBeRegistered.addAll(it) }
                }
            }
            401 -> {
                // With numOfRepeats starting at 0, the service state request is tried at most
                // three times (counts 0, 1 and 2) across the direct retries and the enqueued retry
                // path.
                if (newNumberOfRepeats < 3L) {
                    enqueueLineStatus(
                        requestId,
                        daasToken,
                        isOnRefreshLine,
                        msisdnList,
                        newNumberOfRepeats,
                        function
                    )
                    // A 401 hands the work to enqueueLineStatus along with the callback, so this
                    // returns an empty list with true to show the result will arrive later. Once
                    // the limit is reached, a 401 ends with false and no retry.
                    return Pair(listOfLinesToBeRegistered, true)
                }
            }
            500 -> {
                // A 500 with responseStatus "GENERIC_FAILURE" is never retried.
                shouldRepeat = newNumberOfRepeats < 3L &&
                        serviceStateResponse.responseStatus != "GENERIC_FAILURE"
            }
            else -> {
                // Any other code, including one with no handler, is retried until the limit is
                // reached.
                shouldRepeat = newNumberOfRepeats < 3L
            }
        }

        SdkLog.d(TAG, "handleLineStatusFlow() == toBeRegisterLines: $listOfLinesToBeRegistered")

        // Finally repeat handleLineStatusFlow() while the repeat limit is not reached,
        // except after a 401 or a 500 GENERIC_FAILURE response.
        if (shouldRepeat) {
            // Waits 3 s, then re-reads the token and node FQDN from the DB, because they may have
            // been refreshed since the last attempt.
            delay(3000)
            // In case of repeat refresh access token and node fqdn
            val refreshedAccessToken = getAccessTokenFromDB()
            val refreshedNodeFqdn = getNodeFqdnFromDB()
            return handleLineStatusFlow(
                requestId,
                refreshedAccessToken,
                refreshedNodeFqdn,
                isOnRefreshLine,
                msisdnList,
                newNumberOfRepeats,
                function)
        }

        // The list is empty unless a 200/206 response set shouldAddMoreLines.
        return Pair(listOfLinesToBeRegistered, false)
    }

}
