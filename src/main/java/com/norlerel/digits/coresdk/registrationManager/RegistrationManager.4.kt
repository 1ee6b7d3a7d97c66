package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

object RegistrationManager {

    internal val TAG = RegistrationManager::class.java.simpleName

    /**
     * Queues a manage session request. The Pair delivered to onResult is (result, second flag);
     * see the dequeue rule for when the callback is skipped.
     */
    private suspend fun enqueueManageSession(
        ignoreTokenState: Boolean = false,
        requestId: String,
        accessToken: String? = null,
        isCombinedRequest: Boolean = false,
        numOfRepeats: Int,
        combinedRequestId: String? = null,
        isAfterNewBearerConnected: Boolean = false,
        isAfterDeRegisterFailure: Boolean = false,
        requestTime: Long? = null,
        lastResponse: DaasRegistrationBody.DaasManageSessionResult? = null,
        onResult: ((Pair<Boolean, Boolean>) -> Unit)
    ) {
        SdkLog.i(TAG, "enqueueManageSession()")
        // Only manage session forwards ignoreTokenState. Get line and line status requests use
        // addRequest's default for it.
        addRequest(
            coreRequest = ManageSessionRequest(
            requestId = requestId,
            accessToken = accessToken,
            coreRequestType = CoreRequestType.MANAGE_SESSION,
            numOfRepeats = numOfRepeats,
            combinedRequestId = combinedRequestId,
            isAfterNewBearerConnected = isAfterNewBearerConnected,
            isAfterDeRegisterFailure = isAfterDeRegisterFailure,
            requestTime = requestTime,
            lastResponse = lastResponse,
            result = onResult
            ), isCombinedRequest = isCombinedRequest,
            ignoreTokenState = ignoreTokenState
        )
    }

    /**
     * handle manage session dequeue
     */
    private suspend fun dequeueManageSession(request: ManageSessionRequest, isValidToken: Boolean){
        SdkLog.i(TAG, "dequeueManageSession() == isValidToken: $isValidToken")

        val responseForManageSession = if(!isValidToken){
            // An invalid token on a first attempt (numOfRepeats zero) reports (false, false)
            // without touching requestTime or lastResponse.
            if (request.numOfRepeats == 0) {
                Pair(false, false)
            } else {
                // A repeated request with an invalid token must carry requestTime and
                // lastResponse, or the !! throws.
                onFinalResultManageSession(
                    false,
                    request.isAfterDeRegisterFailure,
                    request.requestTime!!,
                    request.lastResponse!!
                )
            }
        }else {
            // Token, node FQDN and USN are read from the database at dequeue time. The accessToken
            // stored on the request is not passed to the flow.
            handleManageSessionFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                getUsnFromDB(),
                request.numOfRepeats,
                request.isAfterNewBearerConnected,
                request.isAfterDeRegisterFailure,
                request.result
            )
        }
        SdkLog.i(TAG, "dequeueManageSession() == Manage Session Response: $responseForManageSession")

        // The callback is invoked here only when second is false. When it is true it is not
        // invoked here, and the flow above was handed request.result.
        if (!responseForManageSession.second) {
            request.result.invoke(responseForManageSession)
        }
    }

    /**
     * Enqueue request for getLines API
     *
     * @param requestId The request ID
     * @param accessToken The access token
     * @param isCombinedRequest flag to determine if the request is combined request
     * @param combinedRequestId The combined request ID
     * @param numOfRepeats number of repeats
     * @param lastResponse The last get lines response
     * @param onResult callback to retrieve the result
     */
    private suspend fun enqueueGetLine(
        requestId: String,
        accessToken: String? = null,
        isCombinedRequest: Boolean = false,
        numOfRepeats: Int,
        combinedRequestId: String? = null,
        mSISDN: String?,
        fetchDeviceConfig: Boolean,
        isOnDeviceOnboard: Boolean,
        lastResponse: DaasRegistrationBody.DaasGetLinesResult?,
        onResult: ((Pair<Boolean, Boolean>) -> Unit)
    ) {
        SdkLog.d(TAG, "enqueueGetLine()")
        addRequest(
            coreRequest = GetLineRequest(
                requestId = requestId,
                accessToken = accessToken,
                coreRequestType = CoreRequestType.GET_LINE,
                numOfRepeats = numOfRepeats,
                combinedRequestId = combinedRequestId,
                msisdn = mSISDN,
                fetchDeviceConfig = fetchDeviceConfig,
                isOnDeviceOnboard = isOnDeviceOnboard,
                lastResponse = lastResponse,
                result = onResult
            ), isCombinedRequest = isCombinedRequest
        )
    }

    /**
     * handle get lines dequeue
     */
    private suspend fun dequeueGetLine(request: GetLineRequest, isValidToken: Boolean) {
        SdkLog.d(TAG,"dequeueGetLine() == isValidToken: $isValidToken")
        val responseForGetLines = if(!isValidToken) {
            // As with manage session, only a repeated request reaches lastResponse!!, so any
            // request with nonzero numOfRepeats must set it.
            if (request.numOfRepeats == 0) {
                Pair(false, false)
            } else {
                onFinalResultGetLines(false, request.lastResponse!!)
            }
        }else{
            handleGetLinesFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                request.numOfRepeats,
                request.msisdn,
                request.fetchDeviceConfig,
                request.isOnDeviceOnboard,
                request.result
            )
        }
        SdkLog.d(TAG, "dequeueGetLine() == Get Line Response: $responseForGetLines")
        if (!responseForGetLines.second) {
            request.result.invoke(responseForGetLines)
        }
    }

    /**
     * enqueue getLineStatus
     */
    private suspend fun enqueueLineStatus(
        requestId: String,
        accessToken: String? = null,
        isOnRefreshLine: Boolean,
        msisdnList: List<String>,
        numOfRepeats: Int,
        onResult: ((Pair<ArrayList<LinesEntity>, Boolean>) -> Unit)
    ) {
        SdkLog.d(TAG, "enqueueLineStatus()")
        // Line status never passes isCombinedRequest, so it is always queued with addRequest's
        // default.
        addRequest(
            coreRequest = LineStatusRequest(
                requestId = requestId,
                accessToken = accessToken,
                coreRequestType = CoreRequestType.LINE_STATUS,
                numOfRepeats = numOfRepeats,
                isOnRefreshLine = isOnRefreshLine,
                msisdnList = msisdnList,
                result = onResult
            )
        )
    }

    /**
     * handle line status dequeue
     */
    private suspend fun dequeueLineStatus(request: LineStatusRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueLineStatus() == isValidToken: $isValidToken")

        // Line status ignores numOfRepeats on an invalid token and always reports an empty list
        // with false, so the callback runs with no lines.
        val responseForGetLineStatus = if (!isValidToken) {
            Pair(arrayListOf<LinesEntity>(), false)
        }else {
            handleLineStatusFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                request.isOnRefreshLine,
                request.msisdnList,
                request.numOfRepeats,
                request.result
            )
        }
        SdkLog.d(TAG, "dequeueLineStatus() == Line Status Response: $responseForGetLineStatus")
        if (!responseForGetLineStatus.second) {
            request.result.invoke(responseForGetLineStatus)
        }
    }
}
