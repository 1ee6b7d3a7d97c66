package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

// Enqueue and dequeue steps for register line, verify number code and set DND requests.
object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName

    /**
     * Wraps the register parameters in a REGISTER request and adds it to the queue. The access
     * token may be left null because dequeue reads it from the database.
     */
    private suspend fun enqueueRegisterLine(
        requestId: String,
        accessToken: String? = null,
        registrationRequestBody: DaasRegistrationBody.RegistrationRequestBody,
        modeChangeHappened: Boolean,
        numOfRepeats: Int,
        isCellularModeFallback: Boolean,
        isUpgrade: Boolean,
        permissionChangeTrigger: Boolean,
        isSomeLineDeRegistrationRequested: Boolean,
        lastResponse: DaasRegistrationBody.DaasRegisterResult,
        requestStarted: Long?,
        result: (Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean>) -> Unit
    ) {
        SdkLog.d(TAG, "enqueueRegisterLine()")
        addRequest(
            RegisterRequest(
                requestId = requestId,
                accessToken = accessToken,
                requestType = CoreRequestType.REGISTER,
                registrationRequestBody = registrationRequestBody,
                modeChangeHappened = modeChangeHappened,
                numOfRepeats = numOfRepeats,
                isCellularModeFallback = isCellularModeFallback,
                isUpgrade = isUpgrade,
                permissionChangeTrigger = permissionChangeTrigger,
                isSomeLineDeRegistrationRequested = isSomeLineDeRegistrationRequested,
                lastResponse = lastResponse,
                requestStarted = requestStarted,
                result = result
            )
        )
    }

    // Without a valid token a retried request ends with its last response; otherwise the flow runs.
    private suspend fun dequeueRegisterLine(request: RegisterRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueRegisterLine() == isValidToken: $isValidToken")
        // An invalid token skips the network flow. With a valid token, the access token and node
        // FQDN are read from the database at dequeue time, and the token stored in the request is
        // not used.
        val response = if(!isValidToken) {
            // A first attempt (numOfRepeats 0) ends with (null, false). A repeat rebuilds the
            // final result from the stored last response, so a repeated request must carry
            // lastResponse and requestStarted or the !! throws NullPointerException.
            if(request.numOfRepeats == 0)
                Pair(null, false)
            else
                onFinalResultRegisterLine(
                    requestId = request.requestId,
                    isSomeLineDeRegistrationRequested = request.isSomeLineDeRegistrationRequested,
                    lastResponse = request.lastResponse!!,
                    requestStarted = request.requestStarted!!,
                    result = request.result
                )
        } else
            handleRegisterLineFlow(
                requestId = request.requestId,
                accessToken = getAccessTokenFromDB(),
                nodeFqdn = getNodeFqdnFromDB(),
                registrationRequestBody = request.registrationRequestBody,
                modeChangeHappened = request.modeChangeHappened,
                numOfRepeats = request.numOfRepeats,
                isCellularModeFallback = request.isCellularModeFallback,
                isUpgrade = request.isUpgrade,
                permissionChangeTrigger = request.permissionChangeTrigger,
                isSomeLineDeRegistrationRequested = request.isSomeLineDeRegistrationRequested,
                result = request.result
            )
        SdkLog.d(TAG, "dequeueRegisterLine() == Register Response: $response")

        // The callback is invoked here only when the second value is false. When it is true this
        // method leaves the callback alone, since the flow was handed it directly.
        if(!response.second)
            request.result.invoke(response)
    }

    /**
     * Queues a VERIFY_NUMBER_CODE request. The repeat count and last response travel with it so
     * dequeue can finish without a valid token.
     */
    private suspend fun enqueueVerifyNumberCode(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        requestBodyJson: String,
        codeVerification: Boolean,
        lastResponse: DaasRegistrationBody.DaasVerifyNumberCodeResult,
        result: (Pair<Boolean, Boolean>) -> Unit
    ) {
        SdkLog.d(TAG, "enqueueVerifyNumberCode()")
        addRequest(
            VerifyNumberCodeRequest(
                requestId = requestId,
                accessToken = accessToken,
                requestType = CoreRequestType.VERIFY_NUMBER_CODE,
                numOfRepeats = numOfRepeats,
                requestBodyJson = requestBodyJson,
                codeVerification = codeVerification,
                lastResponse = lastResponse,
                result = result
            )
        )
    }

    private suspend fun dequeueVerifyNumberCode(request: VerifyNumberCodeRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueVerifyNumberCode() == isValidToken: $isValidToken")
        // Same rules as registration: a first attempt with an invalid token yields (false, false),
        // and a repeat needs lastResponse set.
        val response = if(!isValidToken) {
            if(request.numOfRepeats == 0)
                Pair(false, false)
            else
                onFinalResultVerifySimDeviceNumberCode(
                    isValidToken = false,
                    codeVerification = request.codeVerification,
                    lastResponse = request.lastResponse!!
                )
        } else
            handleVerifySimDeviceNumberCodeFlow(
                requestId = request.requestId,
                accessToken = getAccessTokenFromDB(),
                nodeFqdn = getNodeFqdnFromDB(),
                numOfRepeats = request.numOfRepeats,
                requestBodyJson = request.requestBodyJson,
                codeVerification = request.codeVerification,
                result = request.result
            )
        SdkLog.d(TAG, "dequeueVerifyNumberCode() == Verify Number Code Response: $response")

        if(!response.second)
            request.result.invoke(response)
    }

    /**
     * Queues a SET_DND request. The MSISDNs that already failed are kept so the final result can
     * report them.
     */
    private suspend fun enqueueSetDnd(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        requestBodyJson: String,
        lastResponse: DaasRegistrationBody.DaasDndStateResult,
        failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>,
        result: (List<DaasRegistrationBody.UpdatedServiceInstance>?) -> Unit
    ) {
        SdkLog.d(TAG, "enqueueSetDnd()")
        addRequest(
            SetDndRequest(
                requestId = requestId,
                accessToken = accessToken,
                requestType = CoreRequestType.SET_DND,
                numOfRepeats = numOfRepeats,
                requestBodyJson = requestBodyJson,
                lastResponse = lastResponse,
                failedMSISDNs = failedMSISDNs,
                result = result
            )
        )
    }

    private suspend fun dequeueSetDnd(request: SetDndRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueSetDnd() == isValidToken: $isValidToken")
        // A first attempt with an invalid token yields (null, false). A repeat needs lastResponse
        // and passes failedMSISDNs on to the final result.
        val response = if(!isValidToken) {
            if(request.numOfRepeats == 0)
                Pair(null, false)
            else
                onFinalResultSetDnd(
                    lastResponse = request.lastResponse!!,
                    failedMSISDNs = request.failedMSISDNs
                )
        } else
            handleSetDndFlow(
                requestId = request.requestId,
                accessToken = getAccessTokenFromDB(),
                nodeFqdn = getNodeFqdnFromDB(),
                numOfRepeats = request.numOfRepeats,
                requestBodyJson = request.requestBodyJson,
                result = request.result
            )
        SdkLog.d(TAG, "dequeueSetDnd() == Set DND Response: $response")

        // Only the list is handed to the callback, so it receives null when a first attempt meets
        // an invalid token.
        if(!response.second)
            request.result.invoke(response.first)
    }

}
