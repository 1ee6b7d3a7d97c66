package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import java.util.UUID

object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName
    private var deviceConfigRepository: DeviceConfigRepository? = null

    /**
     * Null xmlConfig works on the stored config and a non-empty one is parsed. The callback is
     * only handed on in the logged-in refresh path. There the pair's second value is true because
     * the result arrives later through the callback, so the first value is false.
     */
    suspend fun switchDeviceConfig(xmlConfig: String?, isLoggedIn: Boolean,
                                           callback: (isSuccess: Boolean) -> Unit): Pair<Boolean, Boolean> {
        SdkLog.d(TAG, "switchDeviceConfig() == isLoggedIn: $isLoggedIn Local xmlConfig: $xmlConfig")
        return if (xmlConfig == null) {
            val deviceConfigDB = deviceConfigRepository?.getDeviceConfig()
            SdkLog.d(TAG, "switchDeviceConfig() == deviceConfigDB: $deviceConfigDB")
            if (isLoggedIn) { // Refresh DeviceConfig
                val oldConfigVersion = deviceConfigDB?.deviceConfigEntity?.version
                deviceConfigDB?.deviceConfigEntity?.apply {
                    // The zeroed version is saved before the refresh is queued, so the stored row
                    // reads "0" while the refresh runs.
                    version = "0" // reset the stored version before refreshing
                }
                val count = deviceConfigDB?.deviceConfigEntity?.let {
                    deviceConfigRepository?.updateDeviceConfig(it)
                }
                SdkLog.d(TAG, "switchDeviceConfig() == Update DeviceConfig count: $count")
                // On failure, the old version is put back on the loaded entity before the caller's
                // callback runs.
                val switchDeviceConfigCallback: (Boolean) -> Unit = { isSuccess ->
                    if (!isSuccess) {
                        // restore the previous version when the refresh failed
                        oldConfigVersion?.let { deviceConfigDB?.deviceConfigEntity?.version = it }
                    }
                    callback(isSuccess)
                }
                refreshDeviceConfig(switchDeviceConfigCallback)
                SdkLog.d(TAG, "switchDeviceConfig() == wait for event :: Refresh Device Config")
                Pair(false, true)
            } else {
                SdkLog.d(TAG, "switchDeviceConfig() == Delete DeviceConfig")
                // With no stored config nothing is deleted, yet the result is still (true, false).
                deviceConfigDB?.let {
                    deviceConfigRepository?.deleteFromDeviceConfig(it.deviceConfigEntity)

                    deviceConfigDB.dmsConfigEntity.forEach {
                        deviceConfigRepository?.deleteFromDmsConfig(it)
                    }
                    deviceConfigDB.errorHandlingEntity.forEach {
                        deviceConfigRepository?.deleteFromErrorHandling(it)
                    }
                    deviceConfigDB.timerRetryEntity.forEach {
                        deviceConfigRepository?.deleteFromTimerRetry(it)
                    }
                }
                Pair(true, false)
            }
        } else {
            if (xmlConfig.isEmpty()) {
                // Empty local copy, nothing to set up
                Pair(false, false)
            } else {
                // Set up the device configuration from the local copy
                val initDeviceTrackingConfigSuccess = parseAndUpdateConfigXML(
                    xmlConfig,
                    1
                )
                Pair(initDeviceTrackingConfigSuccess, false)
            }
        }
    }

    suspend fun refreshDeviceConfig(callback: ((Boolean) -> Unit)?) {
        SdkLog.d(TAG, "refreshDeviceConfig()")
        // A fresh id per request lets the result log line be matched to its request.
        val uuid = UUID.randomUUID().toString()
        // the second parameter keeps its default value
        enqueueManageConnectivity(uuid, retryCount = 0, manageConnectivityResult = null) { isSuccess: Boolean ->
            SdkLog.d(TAG, "refreshDeviceConfig() == requestId: $uuid isSuccess: $isSuccess")
            callback?.invoke(isSuccess)
        }
    }

}
