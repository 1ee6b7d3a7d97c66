package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.model.DeviceConfig

/**
 * Handles the result of a device config refresh. On failure the stored device config
 * is reset to the old version before the result is passed on.
 */
internal suspend fun switchDeviceConfigRefresh(
    resultSuccess: Boolean,
    deviceConfigDB: DeviceConfig?,
    result: (Boolean) -> Unit,
    oldVersion: String?
) {
    if (resultSuccess) {
        result(resultSuccess)
    } else {
        // This stays null when there is no config, entity or repository, and the log then shows
        // null.
        var updateResult : Int? = null
        deviceConfigDB?.let {
            it.deviceConfigEntity?.apply {
                // A null oldVersion keeps the current version.
                version = oldVersion ?: version
                updateResult = RegistrationManager.deviceConfigRepository?.updateDeviceConfig(it.deviceConfigEntity)
            }
        }
        SdkLog.d(RegistrationManager.TAG, "switchDeviceConfig() == Reset DeviceConfig old version & isLocalConfig value! count: $updateResult")
        // Failure is reported even if the reset did not happen.
        result(resultSuccess)
    }
}
