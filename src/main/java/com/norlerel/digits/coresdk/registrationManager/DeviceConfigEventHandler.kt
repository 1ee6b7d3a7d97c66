package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.model.DeviceConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Event handler for switching device config, after getting the response from the daas service.
 */

internal class DeviceConfigEventHandler(
    private val deviceConfigDB: DeviceConfig?,
    private val result: (Boolean) -> Unit,
    private val oldVersion: String? = null
):
    (Boolean) -> Unit {

    /**
     * oldVersion defaults to null, and then a failed refresh keeps the stored version unchanged.
     */
    override fun invoke(resultSuccess: Boolean) {
        SdkLog.d(RegistrationManager.TAG, "switchDeviceConfig() == event result :$resultSuccess Refresh Device Config")

        // Handle the result on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            // result is called later from an IO thread, after any database reset, never directly
            // from invoke.
            switchDeviceConfigRefresh(
                resultSuccess,
                deviceConfigDB,
                result,
                oldVersion
            )
        }
    }
}
