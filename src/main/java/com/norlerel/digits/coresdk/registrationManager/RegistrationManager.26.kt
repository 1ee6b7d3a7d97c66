package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal object RegistrationManager {

    /**
     * These must be assigned before any flow runs; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coreSdkInstance: CoreSdk
    private lateinit var daasManagerInstance: DaasManager.Registration
    private val TAG = RegistrationManager::class.java.simpleName


    /**
     * Uses Device Instance path of Access Token to get device details -
     * If it gets 401, a new Device Instance request is enqueued.
     * Any other error code is retried after a delay, for at most three attempts in total;
     * after that this goes to final result tagged with the error code.
     */
    private suspend fun handleDeviceInstancesFlow(
        requestId: String,
        daasToken: String,
        daasNodeFqdn: String,
        lineMSISDN: String,
        numOfRepeats: Int,
        onRegDevicesReceived: (registeredDevices: List<RegisteredDevices>) -> Unit
    ): Pair<List<RegisteredDevices>, Boolean> {
        val responseForDeviceInstances =
            daasManagerInstance.deviceInstances(daasToken, lineMSISDN, daasNodeFqdn)

        SdkLog.i(
            TAG,
            "handleDeviceInstancesFlow() responseCode == ${responseForDeviceInstances.responseCode}, " +
                "numOfRepeats == $numOfRepeats"
        )
        val registeredDevices: MutableList<RegisteredDevices> = mutableListOf()
        // Attempts are counted from the value after this call, so a chain started at 0 makes calls
        // with 0, 1 and 2, giving three attempts before giving up.
        val newNumOfRepeats = numOfRepeats + 1

        val tryGetAgain: Boolean
        when (responseForDeviceInstances.responseCode) {
            HTTP_RESPONSE_CODE_200 -> {
                responseForDeviceInstances.deviceInstancesQueryResult?.let { deviceInfoList ->
                    for (index in 0 until deviceInfoList.size) {
                        // Entries without a name or an id are skipped.
                        deviceInfoList[index].deviceName?.let { deviceName ->
                            deviceInfoList[index].deviceId?.let { deviceId ->
                                // The current device is not listed among the registered ones
                                if (deviceId != coreSdkInstance.getDeviceId()) {
                                    registeredDevices.add(
                                        RegisteredDevices(
                                            deviceName, deviceId, deviceInfoList[index].deviceStatus
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                tryGetAgain = false
            }
            HTTP_RESPONSE_CODE_401 -> {
                if (newNumOfRepeats < 3L) {
                    enqueueDeviceInstances(
                        requestId, daasToken, newNumOfRepeats, lineMSISDN,
                        responseForDeviceInstances, registeredDevices, onRegDevicesReceived
                    )

                    // True tells the caller the request was re-enqueued and the result will arrive
                    // later, so the empty list is not final.
                    return Pair(registeredDevices, true)
                } else {
                    tryGetAgain = false
                }
            }
            else -> {
                // At most three attempts in total
                tryGetAgain = (newNumOfRepeats < 3L)
            }
        }

        // A 200 always sets tryGetAgain to false, so only non-401 errors with attempts left reach
        // the delayed retry.
        return if (tryGetAgain && registeredDevices.isEmpty()) {
            // The token is read again from the DB before each retry instead of reusing the one
            // that just failed.
            delay(THREE_SEC_IN_MILLIS)
            handleDeviceInstancesFlow(
                requestId, getAccessTokenFromDB(), getAccessTokenFromDB(),
                lineMSISDN, newNumOfRepeats, onRegDevicesReceived
            )
        } else {
            onFinalResultDeviceInstances(registeredDevices, responseForDeviceInstances)
        }
    }

    private suspend fun onFinalResultDeviceInstances(
        registeredDevices: List<RegisteredDevices>,
        responseForDeviceInstances: DaasRegistrationBody.DaasDeviceInstancesResult
    ): Pair<List<RegisteredDevices>, Boolean> {
        // The error event is posted whenever the list ends up empty. This includes a 200 whose
        // result is null, has no named entries, or lists only this device.
        if (registeredDevices.isEmpty()) {
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.DEVICE_INSTANCES, responseForDeviceInstances.responseCode,
                responseForDeviceInstances.responseStatus, null
            )
        }
        // False marks this as the final result, with no retry pending.
        return Pair(registeredDevices, false)
    }

    /**
     * Uses Manage Location and TC Info path of Access Token to get root url and dataroot -
     * The failed MSISDNs are reported together with the final result.
     * If it gets 401, a new Manage Location request is enqueued.
     * Any other error code is retried after a delay, for at most three attempts in total;
     * after that this goes to final result tagged with the error code.
     */
    private suspend fun handleManageLocationTCInfoFlow(
        requestId: String,
        daasToken: String,
        daasNodeFqdn: String,
        lineMSISDN: String,
        numOfRepeats: Int,
        lastResponse: DaasRegistrationBody.DaasManageLocationAndTcInfoResult,
        failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>,
        onLineConfigReceived: (locTcInfo: DaasRegistrationBody.LocationTcInfo?) -> Unit
    ): Pair<DaasRegistrationBody.LocationTcInfo?, Boolean> {
        val responseForManageLocTcInfo =
            daasManagerInstance.manageLocationAndTcInfo(daasToken, lineMSISDN, daasNodeFqdn)

        SdkLog.i(
            TAG,
            "handleManageLocationTCInfoFlow() responseCode == ${responseForManageLocTcInfo.responseCode}, " +
                "numOfRepeats == $numOfRepeats"
        )
        var locTcInfo: DaasRegistrationBody.LocationTcInfo? = null
        val newNumOfRepeats = numOfRepeats + 1

        val tryGetAgain: Boolean
        when (responseForManageLocTcInfo.responseCode) {
            HTTP_RESPONSE_CODE_200 -> {
                // The result is kept even if the URL or data root is missing. It is only sent on
                // when both are present.
                responseForManageLocTcInfo.locTcInfoQueryResult?.let { locTcInfoQueryResult ->
                    locTcInfo = locTcInfoQueryResult
                    locTcInfoQueryResult.serverUrl?.let { rootUrl ->
                        locTcInfoQueryResult.serverData?.let { dataRoot ->
                            withContext(Dispatchers.IO) {
                                sendLocationTcInfo(
                                    lineMSISDN,
                                    rootUrl,
                                    dataRoot,
                                    locTcInfoQueryResult
                                )
                            }
                        }
                    }
                }
                tryGetAgain = false
            }
            HTTP_RESPONSE_CODE_401 -> {
                if (newNumOfRepeats < 3L) {
                    enqueueManageLocationAndTC(
                        requestId, daasToken, newNumOfRepeats, lineMSISDN,
                        lastResponse, failedMSISDNs, onLineConfigReceived
                    )

                    // Null with true means the lookup was handed to a new queued request rather
                    // than having failed.
                    return Pair(locTcInfo, true)
                } else {
                    tryGetAgain = false
                }
            }
            else -> {
                // At most three attempts in total
                tryGetAgain = (newNumOfRepeats < 3L)
            }
        }

        return if (tryGetAgain && locTcInfo == null) {
            delay(THREE_SEC_IN_MILLIS)
            // The retry runs in a fresh scope on the IO dispatcher, and this call suspends until
            // it finishes, so its result is what gets returned.
            val deferred = CoroutineScope(Dispatchers.IO).async {
                handleManageLocationTCInfoFlow(
                    requestId, getAccessTokenFromDB(), getAccessTokenFromDB(), lineMSISDN,
                    newNumOfRepeats, lastResponse, failedMSISDNs,
                    onLineConfigReceived
                )
            }
            deferred.await()
        } else {
            onFinalResultManageLocTcInfo(
                responseForManageLocTcInfo, locTcInfo, failedMSISDNs
            )
        }
    }

    private suspend fun onFinalResultManageLocTcInfo(
        responseForManageLocTcInfo: DaasRegistrationBody.DaasManageLocationAndTcInfoResult,
        locTcInfo: DaasRegistrationBody.LocationTcInfo?,
        failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>
    ): Pair<DaasRegistrationBody.LocationTcInfo?, Boolean> {
        // This event is posted on every final result, including a 200, so the failed MSISDNs
        // always reach the UI together with the outcome.
        postRegistrationApiErrorEvent(
            RegistrationUiEvents.RegistrationApi.MANAGE_LOCATION_AND_TC, responseForManageLocTcInfo.responseCode,
            responseForManageLocTcInfo.responseStatus, failedMSISDNs
        )

        return Pair(locTcInfo, false)
    }

    /**
     * Logout process will start here to send Daas a call to logoff this device.
     */
    suspend fun logout(onLoggedOff: (success: Boolean) -> Unit) {
        SdkLog.d(TAG, "logout()")
        // A new requestId is created for every logout call.
        val requestId = UUID.randomUUID().toString()
        // The attempt count starts at zero and there is no previous response for a fresh logout.
        enqueueLogout(requestId, numOfRepeats = 0, lastResponse = null, onLoggedOff = { success ->
            onLoggedOff(success)
        })
    }
}
