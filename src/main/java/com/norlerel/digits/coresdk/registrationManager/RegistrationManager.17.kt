package com.norlerel.digits.coresdk.registrationManager

import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName!!

    private var daasManagerInstance: DaasManager.Registration = DaasManager.registration
    var userProfileRepository: UserProfileRepository? = null
    private var registrationRequestSummary: List<CoreStatus.LineStatus>? = null

    /**
     * Performs one register call and decides between returning, retrying, re-queuing or
     * finalising. The second element of the returned pair is true only when the outcome will
     * arrive later through callback after a queued attempt.
     */
    private suspend fun handleRegisterLineFlow(requestId: String?,
                                                       tokenFromDB: String?,
                                                       fqdnFromDB: String?,
                                                       requestBody: DaasRegistrationBody.RegistrationRequestBody,
                                                       isRegistrationTriggeredByCallback: Boolean = false,
                                                       numberOfRepeat: Int = 0,
                                                       isCellularModeFallback: Boolean,
                                                       isRegistrationTriggeredByMobLibUpgrade: Boolean = false,
                                                       isRegistrationTriggeredByPermissionChange: Boolean = false,
                                                       isSomeLineDeRegistrationRequested : Boolean = false,
                                                       callback: ((Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean>) -> Unit)?): Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean> {

        SdkLog.d(TAG, "handleRegisterLineFlow()")

        val gson = GsonBuilder().create()
        val regRequestStartTime = System.currentTimeMillis()
        val regResponse = daasManagerInstance.register(
                tokenFromDB,
                fqdnFromDB,
                gson.toJson(requestBody).toString(),
                isRegistrationTriggeredByCallback,
                isCellularModeFallback,
                isRegistrationTriggeredByMobLibUpgrade,
                isRegistrationTriggeredByPermissionChange)

        SdkLog.i(TAG,"handleRegisterLineFlow() responseCode == ${regResponse.responseCode}, numOfRepeats == $numberOfRepeat")
        var doRetry = false
        // Counts this attempt from 1. With the default numberOfRepeat of 0, checks of "< 3" allow
        // at most three register calls: 1 and 2 retry, 3 does not.
        val currentRepeatAttempt = numberOfRepeat + 1

        when (regResponse.responseCode) {
            // 701 takes the success path, but regResult is true only for 200, so a 701 is logged
            // as unsuccessful.
            200, 701 -> {
                registrationRequestSummary = null
                if(MigrationManager.isMigrationInProgress()) {
                    val registeredStatus = regResponse.linesRegistrationStatus?.filter { it.regStatus == "1" }
                    // True when the status list is null or empty, or when no line has regStatus
                    // "1".
                    val allLinesNonRegistered = if ((regResponse.linesRegistrationStatus?.isNotEmpty() == true)) registeredStatus?.isEmpty() == true else true
                    MigrationManager.registrationConfirmation(true, allLinesNonRegistered)
                }

                val regResult = regResponse.responseCode == 200
                // Logs and returns only when no line hit a generic failure. Otherwise it retries
                // while attempts remain, else goes to the final result.
                if(!checkIfAnyLineFailedWithGenericFailure(regResponse.linesRegistrationStatus)) {
                    if (isInitialRegistration()) {
                        Logger.event(TAG, "handleRegisterLineFlow()", LogMetadataBuilder.Login.registerWithWRG(
                            successful = regResult,
                            durationMsec = getDurationMsec(regRequestStartTime),
                            errorMessage = getErrorMessage(regResult, regResponse.responseCode, regResponse.responseStatus, null)))
                    } else {

                        Logger.event(TAG, "handleRegisterLineFlow()", LogMetadataBuilder.Session.registerWithWRG(
                            successful = regResult,
                            durationMsec = getDurationMsec(regRequestStartTime),
                            errorMessage = getErrorMessage(regResult, regResponse.responseCode, regResponse.responseStatus, null)))
                    }
                    // False: the result is complete, and no queued attempt will call back.
                    return Pair(regResponse.linesRegistrationStatus, false)
                }

                if (currentRepeatAttempt < 3L) {
                    doRetry = true
                }
            }

            401 -> {
                // Once three attempts are used, a 401 falls through to the final result.
                if (currentRepeatAttempt < 3L) {
                    enqueueRegisterLine(
                                    requestId,
                                    tokenFromDB,
                                    requestBody,
                                    isRegistrationTriggeredByCallback,
                                    currentRepeatAttempt,
                                    isCellularModeFallback,
                                    isRegistrationTriggeredByMobLibUpgrade,
                                    isRegistrationTriggeredByPermissionChange,
                                    isSomeLineDeRegistrationRequested,
                                    regResponse, regRequestStartTime,
                                    callback)

                    // True tells the caller to wait for callback from the queued attempt.
                    return Pair(null, true)
                }
            }

            // Repeat registration request with only native line
            406 -> {

                // The native-line fallback runs only on the first attempt. A later 406 sets no
                // retry and goes straight to the final result.
                if (numberOfRepeat == 0) {
                    SdkLog.d(TAG, "handleRegisterLineFlow() BEFORE registrationRequestBody.serviceItems.size == ${requestBody.serviceItems.size}")
                    val nativeLine : String? = userProfileRepository?.getNativeLine()

                    // get lines and register just native line
                    getLines(requestId, true, nativeLine) { _ ->
                        // Queue the registration again with a fresh access token
                        GlobalScope.launch {
                            // The token is read again here because getLines may have replaced it.
                            // GlobalScope keeps the queued attempt independent of this coroutine,
                            // which has already returned.
                            enqueueRegisterLine(
                                    requestId,
                                    getAccessTokenFromDB(),
                                    requestBody,
                                    isRegistrationTriggeredByCallback,
                                    currentRepeatAttempt,
                                    isCellularModeFallback,
                                    isRegistrationTriggeredByMobLibUpgrade,
                                    isRegistrationTriggeredByPermissionChange,
                                    isSomeLineDeRegistrationRequested,
                                    regResponse, regRequestStartTime,
                                    callback)
                        }
                    }
                    SdkLog.d(TAG,"handleRegisterLineFlow() == wait for event :: Get Lines")
                    // Returns before getLines completes; the queued registration reports through
                    // callback.
                    return Pair(null, true)
                }
            }

            500 -> {
                when (regResponse.responseStatus) {
                    "INVALID_SESSION" -> if (numberOfRepeat == 0) {
                                        manageSession(
                                                        requestId,
                                                        registration = true) { _ ->
                                            // Queue the registration again with a fresh access token
                                            GlobalScope.launch {
                                                enqueueRegisterLine(
                                                        requestId,
                                                        getAccessTokenFromDB(),
                                                        requestBody,
                                                        isRegistrationTriggeredByCallback,
                                                        currentRepeatAttempt,
                                                        isCellularModeFallback,
                                                        isRegistrationTriggeredByMobLibUpgrade,
                                                        isRegistrationTriggeredByPermissionChange,
                                                        isSomeLineDeRegistrationRequested,
                                                        regResponse, regRequestStartTime,
                                                        callback)
                                            }
                                        }
                                        SdkLog.d(TAG,"handleRegisterLineFlow() == wait for event :: ManageSession")
                        return Pair(null, true)
                    }

                    "GENERIC_FAILURE", "INTERNAL_SERVER_ERROR" -> if (currentRepeatAttempt < 3L) {
                        doRetry = true
                    }
                }
            }

            else -> if (currentRepeatAttempt < 3L) {
                doRetry = true
            }
        }

        if (doRetry) {
            // Waits 3 seconds before retrying. Token and FQDN are re-read after the pause, since
            // they may have changed in the database meanwhile.
            delay(3000L)

            val newToken = getAccessTokenFromDB()
            val newFqdn = getNodeFqdnFromDB()

            // The recursion depth is bounded by the three-attempt limit through
            // currentRepeatAttempt.
            val result = handleRegisterLineFlow(requestId,
                    newToken,
                    newFqdn,
                    requestBody,
                    isRegistrationTriggeredByCallback,
                    currentRepeatAttempt,
                    isCellularModeFallback,
                    isRegistrationTriggeredByMobLibUpgrade,
                    isRegistrationTriggeredByPermissionChange,
                    isSomeLineDeRegistrationRequested,
                    callback)
            return result
        } else {
            // Reached when no retry applies or attempts are exhausted, including 401, 406 and 500
            // cases that are not queued.
            return onFinalResultRegisterLine(requestId,
                isSomeLineDeRegistrationRequested,
                regResponse, regRequestStartTime, callback)
        }
    }
}
