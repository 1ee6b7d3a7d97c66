package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

object RegistrationManager {
    private val TAG = RegistrationManager::class.java.simpleName

    /**
     *  Manage Location & TC Info
     */

    private suspend fun dequeueManageLocationAndTC(request: ManageLocationAndTCRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueManageLocationAndTC() == isValidToken: $isValidToken")
        val result = if (!isValidToken) {
            // A first attempt with an invalid token gives up, and the caller receives null.
            if (request.numOfRepeats == 0) {
                Pair(null, false)
            } else {
                // On a repeat, the stored last response is reported together with the failed
                // MSISDNs. Without one, the caller gets null.
                request.lastResponse?.let { lastResponse ->
                    onFinalResultManageLocTcInfo(lastResponse, null, request.failedMSISDNs)
                } ?: Pair(null, false)
            }
        } else {
            handleManageLocationTCInfoFlow(
                requestId = request.requestId,
                daasToken = getAccessTokenFromDB(),
                daasNodeFqdn = getNodeFqdnFromDB(),
                msisdn = request.msisdn,
                numOfRepeats = request.numOfRepeats,
                lastResponse = request.lastResponse,
                failedMSISDNs = request.failedMSISDNs,
                result = request.result
            )
        }
        SdkLog.d(TAG, "dequeueDeviceInstances() == Device Instances Response: $result")
        // The callback is invoked here only when second is false. When it is true, delivering the
        // result is left to the flow that produced it.
        if (!result.second) {
            request.result.invoke(result.first)
        }
    }

    private suspend fun enqueueLogout(requestId: String, accessToken: String? = null, numOfRepeats: Int, lastResponse: DaasRegistrationBody.DaasLogoutResult?, function: (Boolean) -> Unit) {
        SdkLog.d(TAG, "enqueueLogout()")
        val requestAdded = addRequest(
            request = LogoutRequest(
                requestId = requestId,
                msisdn = accessToken,
                requestType = CoreRequestType.LOGOUT,
                numOfRepeats = numOfRepeats,
                lastResponse = lastResponse,
                result = function
            )
        )
        // If the request cannot be queued, the caller gets false at once instead of waiting for a
        // callback.
        if (!requestAdded) function.invoke(false)
    }

    private suspend fun dequeueLogout(request: LogoutRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueLogout() == isValidToken: $isValidToken")
        // Logout still runs its flow with an invalid token on the first attempt (numOfRepeats ==
        // 0). Only repeats with an invalid token end early with the last response.
        val result = if (request.numOfRepeats == 0 || isValidToken) {
            handleLogoutFlow(
                requestId = request.requestId,
                daasToken = getAccessTokenFromDB(),
                daasNodeFqdn = getNodeFqdnFromDB(),
                numOfRepeats = request.numOfRepeats,
                function = request.result
            )
        } else {
            // Requires lastResponse to be non-null whenever numOfRepeats > 0, or this throws. The
            // repeat count passed on is one lower, so 2 becomes 1.
            onFinalResultLogout(false, request.lastResponse!!, request.numOfRepeats - 1)
        }
        SdkLog.d(TAG, "dequeueLogout() == Logout Response: $result")
        if (!result.second) request.result(result.first)
    }

    private suspend fun enqueueManageConnectivity(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        lastResponse: DaasRegistrationBody.DaasManageConnectivityResult?,
        function: (Boolean) -> Unit
    ) {
        SdkLog.d(TAG, "enqueueManageConnectivity()")
        addRequest(
            request = ManageConnectivityRequest(
                requestId = requestId,
                msisdn = accessToken,
                requestType = CoreRequestType.MANAGE_CONNECTIVITY,
                numOfRepeats = numOfRepeats,
                lastResponse = lastResponse,
                result = function
            )
        )
    }

    private suspend fun dequeueManageConnectivity(request: ManageConnectivityRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueManageConnectivity() == isValidToken: $isValidToken")
        val result = if (!isValidToken) {
            if (request.numOfRepeats == 0) {
                Pair(false, false)
            } else {
                // Requires lastResponse to be non-null on repeats with an invalid token, or this
                // throws.
                onFinalResultManageConnectivity(false, request.lastResponse!!)
            }
        } else {
            handleManageConnectivityFlow(
                requestId = request.requestId,
                daasToken = getAccessTokenFromDB(),
                daasNodeFqdn = getNodeFqdnFromDB(),
                numOfRepeats = request.numOfRepeats,
                function = request.result
            )
        }
        SdkLog.d(TAG, "dequeueManageConnectivity() == Manage Connectivity Response: $result")
        if (!result.second) request.result(result.first)
    }
}
