package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/**
 * Queues core requests by CoreRequestType and completes each one from the matching dequeue method
 * once the token check is known.
 */
object RegistrationManager {

    internal val TAG = RegistrationManager::class.java.simpleName

    // CoreRequestType.GET_DND //
    // ---------------------------Get DND State--------------------------------------

    private suspend fun enqueueGetDnd(
        requestId: String,
        accessToken: String?,
        numOfRepeats: Int,
        requestBodyJson: String?,
        lastResponse: DaasRegistrationBody.DaasServiceStateResult?,
        failedMsisdnList: List<RegistrationUiEvents.LineErrorStatus>?,
        result: (List<DaasRegistrationBody.QueryServiceInstance>?) -> Unit
    ) {

        SdkLog.d(TAG, "enqueueGetDnd()")

        // Only builds and queues the request; the call is made later, when the request is
        // dequeued.
        val request = GetDndRequest(
            requestId, accessToken, null, null, null, CoreRequestType.GET_DND,
            numOfRepeats, requestBodyJson = requestBodyJson, lastResponse = lastResponse, failedMSISDNs = failedMsisdnList,
            result = result
        )
        addRequest(request)
    }


    /**
     * Requires request.lastResponse to be non-null when the token is invalid and numOfRepeats is
     * above zero; otherwise the !! throws.
     */
    private suspend fun dequeueGetDnd(
        request: GetDndRequest,
        isValidToken: Boolean,
    ) {

        SdkLog.d(TAG, "dequeueGetDnd() == isValidToken: $isValidToken")

        val response = if (!isValidToken) {

            // With no repeats made and an invalid token, result receives null.
            if (request.numOfRepeats == 0) {
                Pair(null, false)
            } else {
                onFinalResultGetDnd(
                    request.lastResponse!!,
                    request.failedMSISDNs
                )
            }
        } else {
            // Reads the access token and node FQDN from the DB at dequeue time;
            // request.accessToken is not used on this path.
            handleGetDndStateFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                request.requestBodyJson,
                request.numOfRepeats,
                request.result
            )

        }
        SdkLog.d(TAG, "dequeueGetDnd() == Get DND Response: $response")
        // handle*Flow is also given request.result; when the second value is true, result is not
        // invoked here, so it is not called twice.
        if (!response.second) {
            request.result(response.first)
        }
    }


    // CoreRequestType.MANAGE_PUSH_TOKEN //

    // ---------------------------Manage Push Token--------------------------------------

    private suspend fun enqueueManagePushToken(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        requestBodyJson: String?,
        lastResponse: DaasRegistrationBody.DaasUpdatePushTokenResult?,
        failedMsisdnList: List<RegistrationUiEvents.LineErrorStatus>?,
        result: (Boolean) -> Unit
    ) {

        SdkLog.d(TAG, "enqueueManagePushToken()")

        val request = ManagePushTokenRequest(
            requestId, accessToken, null, null, null, CoreRequestType.MANAGE_PUSH_TOKEN,
            numOfRepeats, requestBodyJson = requestBodyJson, lastResponse = lastResponse, failedMSISDNs = failedMsisdnList,
            result = result
        )
        addRequest(request)
    }

    private suspend fun dequeueManagePushToken(
        request: ManagePushTokenRequest,
        isValidToken: Boolean
    ) {

        SdkLog.d(TAG, "dequeueManagePushToken() == isValidToken: $isValidToken")

        // Same rules as GET_DND, but with no repeats and an invalid token, result receives false
        // instead of null.
        val response = if (!isValidToken) {

            if (request.numOfRepeats == 0) {
                Pair(false, false)
            } else {
                onFinalResultManagePushToken(
                    request.lastResponse!!,
                    request.failedMSISDNs
                )
            }
        } else {
            handleManagePushTokenFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                request.requestBodyJson,
                request.numOfRepeats,
                request.result
            )
        }
        SdkLog.d(TAG, "dequeueManagePushToken() == Manage Push Token Response: $response")
        if (!response.second) {
            request.result(response.first)
        }
    }

    // CoreRequestType.DEVICE_INSTANCES //

    // ---------------------------Device Instances--------------------------------------

    private suspend fun enqueueDeviceInstances(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        msisdn: String?,
        lastResponse: DaasRegistrationBody.DaasDeviceInstancesResult?,
        registeredDevices: List<RegisteredDevices>?,
        result: (List<RegisteredDevices>?) -> Unit
    ) {

        SdkLog.d(TAG, "enqueueDeviceInstances()")

        val request = DeviceInstancesRequest(
            requestId, accessToken, null, null, null, CoreRequestType.DEVICE_INSTANCES,
            numOfRepeats, msisdn = msisdn, lastResponse = lastResponse, registeredDevices = registeredDevices,
            result = result
        )
        addRequest(request)
    }

    private suspend fun dequeueDeviceInstances(
        request: DeviceInstancesRequest,
        isValidToken: Boolean
    ) {

        SdkLog.d(TAG, "dequeueDeviceInstances() == isValidToken: $isValidToken")

        val response = if (!isValidToken) {

            // Unlike GET_DND, with no repeats this path gives an empty list rather than null.
            if (request.numOfRepeats == 0) {
                Pair(emptyList<RegisteredDevices>().toMutableList(), false)
            } else {
                // Both registeredDevices and lastResponse must be non-null here, or the !! throws.
                onFinalResultDeviceInstances(
                    request.registeredDevices!!,
                    request.lastResponse!!
                )
            }
        } else {
            handleDeviceInstancesFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                request.msisdn,
                request.numOfRepeats,
                request.result
            )
        }
        SdkLog.d(TAG, "dequeueDeviceInstances() == Device Instances Response: $response")
        if (!response.second) {
            request.result(response.first)
        }
    }

    // CoreRequestType.MANAGE_LOCATION_AND_TC //

    // ---------------------------Manage Location AND TC--------------------------------------

    private suspend fun enqueueManageLocationAndTC(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        msisdn: String?,
        lastResponse: DaasRegistrationBody.DaasManageLocationAndTcInfoResult?,
        failedMsisdnList: List<RegistrationUiEvents.LineErrorStatus>?,
        result: (DaasRegistrationBody.LocationTcInfo?) -> Unit
    ) {

        SdkLog.d(TAG, "enqueueManageLocationAndTC()")

        // The three null positional arguments match the other enqueue methods.
        val request = ManageLocationAndTCRequest(
            requestId, accessToken, null, null, null, CoreRequestType.MANAGE_LOCATION_AND_TC,
            numOfRepeats, msisdn = msisdn, lastResponse = lastResponse, failedMSISDNs = failedMsisdnList,
            result = result
        )
        addRequest(request)
    }
}
