package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasRegisterResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.LineRegStatus
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.RegistrationRequestBody
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object RegistrationManager {
    private val TAG: String = RegistrationManager::class.java.simpleName
    private lateinit var uiEventManagerInstance: UiEventManager
    private var linesRepository: LinesRepository? = null
    private var registrationRequestSummary: List<CoreStatus.LineStatus>? = null

    /** Retries the registration flow, or handles the final result when no retry is requested. */
    internal suspend fun retryRegisterLineFlow(requestId:String, isRetry: Boolean, registrationRequestBody: RegistrationRequestBody?, modeChangeHappened : Boolean, increasedNumOfRepeats : Int, isCellularModeFallback : Boolean, isUpgrade: Boolean, permissionChangeTrigger: Boolean, isSomeLineDeRegistrationRequested: Boolean, responseForRegisterLines: DaasRegisterResult, requestStarted: Long, callback : (Pair<List<LineRegStatus>?, Boolean>) -> Unit ){
        if(isRetry) {
            // The token and node address are read from the database again on every retry, not
            // reused from the failed attempt.
            val dToken = getAccessTokenFromDB()
            val dataSessionUrl = getNodeFqdnFromDB()

            val res = handleRegisterLineFlow(
                requestId, dToken, dataSessionUrl,
                registrationRequestBody,
                modeChangeHappened, increasedNumOfRepeats, isCellularModeFallback, isUpgrade, permissionChangeTrigger, isSomeLineDeRegistrationRequested, callback)

            SdkLog.d(TAG, "handleRegisterLineFlow() == Ignore if waiting! Result: ${res.second} NOT_ACCEPTABLE")

            // A true second value means the result will arrive later through the ManageSession
            // path, which calls the callback itself, so calling it here as well would report the
            // request twice.
            if (res.second.not()) {
                callback(res)
            }
        } else {
            val res = onFinalResultRegisterLine(requestId, isSomeLineDeRegistrationRequested, responseForRegisterLines, requestStarted, callback)
            SdkLog.d(
                TAG,
                "handleRegisterLineFlow() == Ignore if waiting! Failure: ${res.second} NOT_ACCEPTABLE"
            )

            if (res.second.not()) {
                callback(res)
            }
        }
    }

    private suspend fun onFinalResultRegisterLine(requestId: String, isSomeLineDeRegistrationRequested: Boolean, responseForRegisterLines: DaasRegisterResult, requestStarted: Long, callback: (Pair<List<LineRegStatus>?, Boolean>) -> Unit
    ): Pair<List<LineRegStatus>?, Boolean> {
        var manageSessionWasSuccess = false
        // Response codes -1 and -4 after a de-registration request are resolved through ManageSession first
        if(isSomeLineDeRegistrationRequested && (responseForRegisterLines.responseCode == -1 || responseForRegisterLines.responseCode == -4)) {
            manageSession(requestId, deRegisterDueToRegisterLines = true, isSecondaryDeRegister = true) { manageSessionResult ->
                manageSessionWasSuccess = manageSessionResult.second
                // The callback is started on Dispatchers.IO because onHandleRegisterLineFlowResult
                // is a suspend function and cannot run directly inside the non-suspending
                // ManageSession callback.
                CoroutineScope(Dispatchers.IO).launch {
                    callback(onHandleRegisterLineFlowResult(requestStarted, manageSessionWasSuccess, responseForRegisterLines))
                }
            }
            SdkLog.d(TAG, "onFinalResultRegisterLine() == wait for event :: ManageSession")
            // Pair(null, true) marks "waiting". The caller must not call the callback now, because
            // the launched coroutine delivers the real result once ManageSession answers.
            return Pair(null, true)
        } else {
            // On this path manageSessionWasSuccess is still false, so the registration error event
            // is always posted.
            return onHandleRegisterLineFlowResult(requestStarted, manageSessionWasSuccess, responseForRegisterLines)
        }
    }

    /** Removes the service items whose lines are not in the database; returns whether any line was found. */
    internal suspend fun onRegisterLineNotAcceptResponse(registrationRequestBody: RegistrationRequestBody): Boolean{

        var isRegisterLineEligible = false

        // The list inside the request body is changed in place, so the caller's body keeps only
        // the lines found in the database. Removing through the iterator avoids a
        // ConcurrentModificationException.
        val iterator = registrationRequestBody.serviceItems.listIterator()

        while (iterator.hasNext()) {
            val option = iterator.next()
            // Checking if option is present in db
            SdkLog.d(TAG, "handleRegisterLineFlow() check == ${LoggingMaskUtil.maskMsisdn(option.msisdn, Logger.isDebugBuild())}")
            // If linesRepository is null, every item is removed and the function returns false. An
            // empty list also returns false.
            if(linesRepository?.getLineById(option.msisdn) != null) {
                isRegisterLineEligible = true
                SdkLog.d(TAG, "handleRegisterLineFlow() found == ${LoggingMaskUtil.maskMsisdn(option.msisdn, Logger.isDebugBuild())}")
            }
            // Removing option from List
            else{
                SdkLog.d(TAG, "handleRegisterLineFlow() removed == ${LoggingMaskUtil.maskMsisdn(option.msisdn, Logger.isDebugBuild())}")
                iterator.remove()
            }
        }

        return isRegisterLineEligible
    }

    /** Posts the error event if needed, resets the request summary and logs the failed registration. */
    internal suspend fun onHandleRegisterLineFlowResult(
        requestStarted: Long,
        manageSessionWasSuccess: Boolean,
        responseForRegisterLines: DaasRegisterResult
    ): Pair<List<LineRegStatus>?, Boolean> {

        // The error event is skipped only when ManageSession succeeded. The result is still logged
        // as a failed registration below.
        if (manageSessionWasSuccess.not()) {
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.REGISTER,
                responseForRegisterLines.responseCode,
                responseForRegisterLines.responseStatus,
                null
            )
        }
        val result = responseForRegisterLines


        /** 1. reset request summary **/
        registrationRequestSummary = null

        /** 2. check whether this is the initial registration **/
        val isInitialReg = isInitialRegistration()

        /** 3. update logs **/

        if (isInitialReg) { // Login Operation
            Logger.event(
                TAG, "handleRegisterLineFlow()", LogMetadataBuilder.Login.registerWithWRG(
                    registerSuccess = false,
                    durationMsec = getDurationMsec(requestStarted),
                    errorReason = getErrorMessage(
                        successful = false,
                        result.responseCode, result.responseStatus, result.errorString
                    )
                )
            )
        } else { // RegisterLine || DeregisterLine Operation
            Logger.event(
                TAG, "handleRegisterLineFlow()", LogMetadataBuilder.Session.registerWithWRG(
                    registerSuccess = false,
                    durationMsec = getDurationMsec(requestStarted),
                    errorReason = getErrorMessage(
                        successful = false,
                        result.responseCode, result.responseStatus, result.errorString
                    )
                )
            )
        }
        // This is always a final failure: no line statuses, and not waiting.
        return Pair(null, false)
    }

    private fun postRegistrationApiErrorEvent(
        apiExecuted: RegistrationUiEvents.RegistrationApi,
        responseCode: Int,
        responseStatus: String?,
        lineErrorStatusList: List<RegistrationUiEvents.LineErrorStatus>?
    ) {
        SdkLog.d(
            TAG, "postRegistrationApiErrorEvent()" +
                    " apiExecuted == $apiExecuted," +
                    " responseCode == $responseCode," +
                    " responseStatus == $responseStatus," +
                    " lineErrorStatusList == $lineErrorStatusList"
        )
        // uiEventManagerInstance is lateinit, so posting before it is assigned throws
        // UninitializedPropertyAccessException.
        uiEventManagerInstance.postEvent(
            RegistrationUiEvents.OnRegistrationApiError(
                apiExecuted,
                responseCode,
                responseStatus,
                lineErrorStatusList
            )
        )
    }

    private fun postLineRegistrationChangedEvent(linesChangedList: List<RegistrationUiEvents.ChangedLineRegistrations>) {

        SdkLog.d(TAG, "postLineRegistrationChangedEvent() linesChangedList == $linesChangedList")

        uiEventManagerInstance.postEvent(
            RegistrationUiEvents.OnLineRegistrationChanged(
                linesChangedList
            )
        )
    }
}
