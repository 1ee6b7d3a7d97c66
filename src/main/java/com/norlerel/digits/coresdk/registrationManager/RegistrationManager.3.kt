package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import java.util.concurrent.LinkedBlockingDeque

internal object RegistrationManager {

    internal val TAG = RegistrationManager::class.java.simpleName

    // Create Main Core Request Queue
    internal val coreRequestQueue : LinkedBlockingDeque<CoreRequest> = LinkedBlockingDeque()

    //======================================================================
    // CORE REQUESTS
    //======================================================================

    private fun updateFailureForGetDnd (coreRequest : GetDndRequest, failureRequest : GetDndRequest) {
        SdkLog.d(TAG, "updateFailureForGetDnd()")

        // Copies failure details from the failed attempt onto the queued request so its caller can
        // see them.
        coreRequest.failedMSISDNs = failureRequest.failedMSISDNs
        coreRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForManagePushToken(coreRequest: ManagePushTokenRequest, failureRequest: ManagePushTokenRequest) {
        SdkLog.d(TAG, "updateFailureForManagePushToken()")

        coreRequest.failedMSISDNs = failureRequest.failedMSISDNs
        coreRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForManageLocationAndTCRequest(coreRequest: ManageLocationAndTCRequest, failureRequest: ManageLocationAndTCRequest) {
        SdkLog.d(TAG, "updateFailureForManageLocationAndTCRequest()")

        // Only the last response is copied for this type.
        coreRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForDeviceInstances (coreRequest: DeviceInstancesRequest, failureRequest: DeviceInstancesRequest) {
        SdkLog.d(TAG, "updateFailureForDeviceInstances()")

        coreRequest.registeredDevices = failureRequest.registeredDevices
        coreRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForLogout (coreRequest: LogoutRequest, failureRequest: LogoutRequest) {
        SdkLog.d(TAG, "updateFailureForLogout()")

        coreRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForManageConnectivity (coreRequest: ManageConnectivityRequest, failureRequest : ManageConnectivityRequest) {
        SdkLog.d(TAG, "updateFailureForManageConnectivity()")

        coreRequest.lastResponse = failureRequest.lastResponse
    }

    /**
     * Clear Core Request list
     */

    internal fun clearAllRequest () {
        SdkLog.d(TAG, "clearAllRequest()")
        try {
            coreRequestQueue.clear()
        } catch (e: Exception) {
            SdkLog.e(TAG, "clearAllRequest() == Exception: $e")
        }
    }

    /**
     * Removes the head of the queue.
     */

    internal fun removeRequest() {
        SdkLog.d(TAG, "removeRequest()")
        try {
            // remove() throws NoSuchElementException on an empty queue; it is caught and logged,
            // so calling this on an empty queue does nothing else.
            coreRequestQueue.remove()
        } catch (e: Exception) {
            SdkLog.e(TAG, "removeRequest() == Exception: $e")
        }
    }

    /**
     * Method use to remove specific request from queue with given requestId
     */

    internal fun removeRequestById (requestId: String?) {

        SdkLog.d(TAG, "removeRequestById(): requestId:$requestId")

        try {
            if (requestId != null) {
                // Iterators of LinkedBlockingDeque are weakly consistent, so removing during the
                // loop does not throw ConcurrentModificationException. Every entry with a matching
                // id is removed, not just the first; a null id removes nothing.
                for (coreRequest in coreRequestQueue) {
                    if (coreRequest.requestId == requestId){
                        coreRequestQueue.remove(coreRequest)
                    }
                }
            }
        } catch (e: Exception) {
            SdkLog.e(TAG, "removeRequestById() == Exception: $e")
        }


    }

    /**
     * Returns the first element of the queue.
     */

    private fun peekRequest() : CoreRequest? {
        SdkLog.d(TAG, "peekRequest()")
        try {
            // peek() returns null when the queue is empty, so callers must handle null for both
            // empty and failed reads.
            return coreRequestQueue.peek()
        } catch (e: Exception) {
            SdkLog.e(TAG, "peekRequest() == Exception: $e")
        }

        return null
    }

    /**
     * Returns the number of elements in the queue.
     */

    internal fun getRequestQueueSize () : Int? {
        SdkLog.d(TAG, "getRequestQueueSize()")
        try {
            // The size of this deque is a snapshot and may change before the caller uses it.
            return coreRequestQueue.size
        } catch (e: Exception) {
            SdkLog.e(TAG, "getRequestQueueSize() == Exception: $e")
        }

        return null
    }

    /**
     * Dequeue Core Request - check and update state and send to Core request to handle.
     * Completed moves on to the next queued request, In Progress is left to finish.
     */

    internal suspend fun dequeueCoreRequest (isValidToken : Boolean) {

        val coreRequestQueueSize = getRequestQueueSize()
        SdkLog.i(TAG, "dequeueCoreRequest() == Core Request Queue Size: $coreRequestQueueSize")

        // Null means the size could not be read, so it is treated like an empty queue.
        if (coreRequestQueueSize != 0 && coreRequestQueueSize != null) {

            // The head is peeked, not removed, so it stays queued while it runs and can be checked
            // again on the next call.
            val coreRequest =  peekRequest()

            if (coreRequest != null) {
                SdkLog.i(TAG, "dequeueCoreRequest() == coreRequest: $coreRequest")

                when {
                    coreRequest.requestState == RequestState.COMPLETED -> initNextQueuedRequest(
                        requestId = coreRequest.requestId
                    )

                    // Only one request runs at a time: an IN_PROGRESS head blocks the queue until
                    // it is marked COMPLETED or removed.
                    coreRequest.requestState == RequestState.IN_PROGRESS -> return

                    else -> {
                        // The state is set before dispatch, so a second call that peeks the same
                        // head while it is still running returns at the IN_PROGRESS check.
                        coreRequest.requestState = RequestState.IN_PROGRESS
                        when (coreRequest.requestType) {
                            CoreRequestType.REFRESH_TOKEN -> dequeueRefreshToken(coreRequest as RefreshTokenRequest)
                            CoreRequestType.MANAGE_SESSION -> dequeueManageSession(coreRequest as ManageSessionRequest, isValidToken)
                            CoreRequestType.GET_LINE -> dequeueGetLine(coreRequest as GetLineRequest, isValidToken)
                            CoreRequestType.LINE_STATUS -> dequeueLineStatus(coreRequest as LineStatusRequest, isValidToken)
                            CoreRequestType.REGISTER -> dequeueRegisterLine(coreRequest as RegisterRequest, isValidToken)
                            CoreRequestType.VERIFY_NUMBER_CODE -> dequeueVerifyNumberCode(coreRequest as VerifyNumberCodeRequest, isValidToken)
                            CoreRequestType.SET_DND -> dequeueSetDnd(coreRequest as SetDndRequest, isValidToken)
                            CoreRequestType.GET_DND -> dequeueGetDnd(coreRequest as GetDndRequest, isValidToken)
                            CoreRequestType.MANAGE_PUSH_TOKEN -> dequeueManagePushToken(coreRequest as ManagePushTokenRequest, isValidToken)
                            CoreRequestType.MANAGE_LOCATION_AND_TC -> dequeueManageLocationAndTC(coreRequest as ManageLocationAndTCRequest, isValidToken)
                            CoreRequestType.DEVICE_INSTANCES -> dequeueDeviceInstances(coreRequest as DeviceInstancesRequest, isValidToken)
                            CoreRequestType.LOGOUT -> dequeueLogout(coreRequest as LogoutRequest, isValidToken)
                            CoreRequestType.MANAGE_CONNECTIVITY -> dequeueManageConnectivity(coreRequest as ManageConnectivityRequest, isValidToken)
                            else -> { SdkLog.d(TAG, "handleCoreRequest() == ${coreRequest.requestType} not handled yet!") }
                        }
                    }
                }
            }
        }
    }

    //======================================================================
    // REFRESH TOKEN
    //======================================================================

    suspend fun enqueueRefreshToken(requestId: String, numOfRepeats: Int, ignoreManageSession: Boolean, result: (Boolean) -> Unit) {

        SdkLog.i(TAG, "enqueueRefreshToken()")

        val coreRequest: CoreRequest =
            RefreshTokenRequest(requestId, requestType = CoreRequestType.REFRESH_TOKEN, numOfRepeats = numOfRepeats, ignoreManageSession = ignoreManageSession, result = result)

        val isRequestEnqueued = addRequest(coreRequest, isCombinedRequest = true, ignoreTokenState = true)

        // Update RefreshToken Flag when coreRequest is not enqueued
        if (!isRequestEnqueued) {
            DaasManager.updateRefreshTokenProgress(false)
        }
    }

    private suspend fun dequeueRefreshToken(coreRequest: RefreshTokenRequest) {

        SdkLog.i(TAG, "dequeueRefreshToken()")

        val requestId = coreRequest.requestId
        // Tokens, USN and FQDN are read when the request runs, not when it was queued, so values
        // stored in between are used.
        val accessToken = getAccessTokenFromDB()
        val refreshToken = getRefreshTokenFromDB()
        val usn = getUsnFromDB()
        val fqdn = getNodeFqdnFromDB()

        val manageSessionResponse =  handleRefreshTokenFlow(requestId, accessToken, refreshToken, usn, fqdn, coreRequest.ignoreManageSession, coreRequest.result)

        SdkLog.i(TAG, "dequeueRefreshToken() == Refresh Token Response: $manageSessionResponse")

        // The callback is invoked here only when the second value of the pair is false;
        // handleRefreshTokenFlow is also given the callback.
        if (!manageSessionResponse.second) {
            coreRequest.result.invoke(manageSessionResponse.first)
        }
    }

}
