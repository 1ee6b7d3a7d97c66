package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import java.util.concurrent.LinkedBlockingDeque

/**
 * Serialises core requests through one deque; the request at the head is treated as the one in
 * progress, and retries of it go through a token refresh first.
 */
object RegistrationManager {
    private val TAG = RegistrationManager::class.java.simpleName

    /**
     * New combined requests and retried head requests go to the front; other new requests go to
     * the back.
     */
    private val coreRequestQueue = LinkedBlockingDeque<CoreRequest>()

    private suspend fun initRefreshToken(coreRequest: CoreRequest) {
        SdkLog.i(TAG, "initRefreshToken()")

        val accessTokenFromDB = getAccessTokenFromDB() // To prevent using expired access token
        /**
         * If the Refresh Token has already been called for the coreRequest
         * and the access token has been updated already, that's okay to simply skip and
         * move to next request in the queue.
         */
        if (coreRequest.accessToken != accessTokenFromDB) {
            SdkLog.i(TAG, "initRefreshToken() == Refresh token has been recovered already!")
            initNextQueuedRequest(false)
            return
        }


        // A false result is treated as a refresh already running, so only MANAGE_SESSION goes on
        // to refresh in that case.
        val isRefreshTokenInProgress =  DaasManager.updateTokenInProgressStateIfNot()
        if (!isRefreshTokenInProgress && coreRequest.requestType != CoreRequestType.MANAGE_SESSION) {
            SdkLog.i(TAG, "initRefreshToken() == Refresh token is already in progress!")
        } else {
            SdkLog.i(TAG, "initRefreshToken() == Refresh token initiated!")
            refreshToken(
                    accessTokenFromDB, coreRequest.requestType == CoreRequestType.MANAGE_SESSION,
                    { }
            )
        }
    }


    /**
     * Returns false only when no access token is stored; in every other case, including a caught
     * exception, it returns true.
     */
    suspend fun addRequest(coreRequest: CoreRequest,
                           isCombinedRequest: Boolean = false,
                           ignoreTokenState: Boolean = false) : Boolean {
        SdkLog.i(TAG, "addRequest() == coreRequest: isCombinedRequest: $isCombinedRequest " +
                "Core Request Queue Size: ${getRequestQueueSize()}")
        SdkLog.d(TAG, "addRequest() == coreRequest: $coreRequest")

        val accessToken = getAccessTokenFromDB()
        // Without a stored token nothing is queued and no processing starts.
        if (accessToken.isBlank()) {
            return false
        }
        try {
            val numOfRepeats = coreRequest.numOfRepeats
            if (numOfRepeats == 0) {
                /**
                 * This request is new and it can be added to the queue directly.
                 */
                if (isCombinedRequest) {
                    // While a refresh is running, a combined request is not queued again; the
                    // queued one with the same combinedRequestId is reset to INITIATE instead. If
                    // none matches, nothing changes.
                    if (ignoreTokenState || !DaasManager.isRefreshTokenAlreadyInProgress()) {
                        coreRequestQueue.addFirst(coreRequest)
                    } else {
                        coreRequestQueue.firstOrNull {
                            it.combinedRequestId == coreRequest.combinedRequestId
                        }?.apply {
                            requestState = RequestState.INITIATE
                        }
                        return true
                    }
                } else {
                    coreRequestQueue.add(coreRequest)
                }
                // A non-combined request starts processing only when it is the sole entry, meaning
                // the queue was idle; otherwise it waits behind the current head. A combined
                // request always triggers processing.
                if (!isCombinedRequest && coreRequestQueue.size != 1) return true

                initNextQueuedRequest(false, skipTokenState = ignoreTokenState)
                return true
            }

            /**
             * The number of retries for this request has changed since this request
             * was first added in the queue, that means the coreRequest passed to here
             * is the failure one and the failure is already updated there of the response
             * and time of the failure.
             */

            val requestFound = coreRequestQueue.firstOrNull {
                it.requestId == coreRequest.requestId
            }
            // A retry whose requestId is no longer queued is dropped and still reports true.
            requestFound?.let {
                val index = coreRequestQueue.indexOf(it)
                SdkLog.i(TAG, "addRequest == index: $index request: ${it.requestType}")
                /**
                 * If the request added to queue is the current ongoing request at the queue.
                 */
                if (index == 0) {
                    // The retried copy replaces the head and runs a token refresh before it is
                    // tried again.
                    removeRequest() //Core Request should be still added at the top of the queue
                            .let {
                                coreRequestQueue.addFirst(coreRequest)
                                initRefreshToken(coreRequest)
                            }
                    return true
                }

                /**
                 * Updating the request what so ever data is required to be updated for
                 * core request.
                 */
                updateRequestWithLastFailure(it, coreRequest)
                return true
            }

            SdkLog.i(TAG, "addRequest == No chance to reach over here!")
        } catch (e: Exception) {
            SdkLog.e(TAG, "addRequest() == Exception: $e")
        }

        // Reached after a caught exception or an unmatched retry, so callers cannot tell these
        // from success.
        return true;
    }

    /**
     * Both requests must be the subclass that matches requestType; a mismatch throws
     * ClassCastException, which addRequest catches and logs. The queued entry keeps its position
     * and only has its state and failure data overwritten.
     */
    private fun updateRequestWithLastFailure(queuedRequest: CoreRequest,
                                             failureRequest: CoreRequest) {
        SdkLog.i(TAG, "updateRequestWithLastFailure()")
        queuedRequest.requestState = RequestState.INITIATE //Forwarding the request state to INITIATE
        queuedRequest.numOfRepeats = failureRequest.numOfRepeats //Updating the repeat request number
        when (failureRequest.requestType) {
            CoreRequestType.REFRESH_TOKEN -> {
                SdkLog.i(TAG, "updateRequestWithLastFailure == It should not fall here only!")
            }
            CoreRequestType.MANAGE_SESSION -> {
                updateFailureForManageSession(queuedRequest as ManageSessionRequest,
                        failureRequest as ManageSessionRequest)
            }
            CoreRequestType.GET_LINE -> {
                updateFailureForGetLine(queuedRequest as GetLineRequest, failureRequest as GetLineRequest)
            }
            CoreRequestType.LINE_STATUS -> {
                SdkLog.i(TAG, "updateRequestWithLastFailure == As of now nothing specific to update for LineStatusRequest!")
            }
            CoreRequestType.REGISTER -> {
                updateFailureForRegister(queuedRequest as RegisterRequest, failureRequest as RegisterRequest)
            }
            CoreRequestType.VERIFY_NUMBER_CODE -> {
                updateFailureForVerifyNumberCode(queuedRequest as VerifyNumberCodeRequest, failureRequest as VerifyNumberCodeRequest)
            }
            CoreRequestType.SET_DND -> {
                updateFailureForSetDnd(queuedRequest as SetDndRequest, failureRequest as SetDndRequest)
            }
            CoreRequestType.GET_DND -> {
                updateFailureForGetDnd(queuedRequest as GetDndRequest, failureRequest as GetDndRequest)
            }
            CoreRequestType.MANAGE_PUSH_TOKEN -> {
                updateFailureForManagePushToken(queuedRequest as ManagePushTokenRequest, failureRequest as ManagePushTokenRequest)
            }
            CoreRequestType.MANAGE_LOCATION_AND_TC -> {
                updateFailureForManageLocationAndTCRequest(queuedRequest as ManageLocationAndTCRequest, failureRequest as ManageLocationAndTCRequest)
            }
            CoreRequestType.DEVICE_INSTANCES -> {
                updateFailureForDeviceInstances(queuedRequest as DeviceInstancesRequest, failureRequest as DeviceInstancesRequest)
            }
            CoreRequestType.LOGOUT -> {
                updateFailureForLogout(queuedRequest as LogoutRequest, failureRequest as LogoutRequest)
            }
            CoreRequestType.MANAGE_CONNECTIVITY -> {
                updateFailureForManageConnectivity(queuedRequest as ManageConnectivityRequest, failureRequest as ManageConnectivityRequest)
            }
            else -> {
                SdkLog.i(TAG, "updateRequestWithLastFailure() == ${failureRequest.requestType} not handled yet!")
            }

        }
    }

    /**
     * requestTime is copied along with the response so the queued entry carries the failure's
     * time.
     */
    private fun updateFailureForManageSession(queuedRequest: ManageSessionRequest,
                                              failureRequest: ManageSessionRequest) {
        SdkLog.i(TAG, "updateFailureForManageSession()")
        queuedRequest.isAfterDeRegisterFailure = failureRequest.isAfterDeRegisterFailure
        queuedRequest.requestTime = failureRequest.requestTime
        queuedRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForGetLine(queuedRequest: GetLineRequest,
                                        failureRequest: GetLineRequest) {
        SdkLog.d(TAG, "updateFailureForGetLine()")
        queuedRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForRegister(queuedRequest: RegisterRequest,
                                         failureRequest: RegisterRequest) {
        SdkLog.d(TAG, "updateFailureForRegister()")
        queuedRequest.isSomeLineDeRegistrationRequested = failureRequest.isSomeLineDeRegistrationRequested
        queuedRequest.requestStarted = failureRequest.requestStarted
        queuedRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForVerifyNumberCode(queuedRequest: VerifyNumberCodeRequest,
                                                 failureRequest: VerifyNumberCodeRequest) {
        SdkLog.d(TAG, "updateFailureForVerifyNumberCode()")
        queuedRequest.codeVerification = failureRequest.codeVerification
        queuedRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForSetDnd(queuedRequest: SetDndRequest, failureRequest: SetDndRequest) {
        SdkLog.d(TAG, "updateFailureForSetDnd()")
        queuedRequest.failedMSISDNs = failureRequest.failedMSISDNs
        queuedRequest.lastResponse = failureRequest.lastResponse
    }

}
