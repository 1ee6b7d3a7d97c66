/*
 * Starts an asynchronous lookup of the devices registered to a number. The device list arrives
 * later through onRegisteredDevicesResult, and an exception while starting the lookup shows the
 * switch-error toast.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

suspend fun ConnectedCallViewModel.getRegisteredDevicesFor(msisdn: String) {
    try {
        // The number is taken out of its URI form and passed through replaceAddChar before it is
        // masked for the log and used for the query.
        val number = Utils.extractNumberFromUriLink(msisdn)
        val mUri = Utils.replaceAddChar(number)
        AppLog.d("ConnectedCallViewModel", "getRegisteredDevices msisdn: " + LoggingMaskUtil.maskMsisdn(mUri, Logger.isDebugBuild()))

        RegistrationAgent.getRegisteredDevices(mUri, { regdevicesList ->
            onRegisteredDevicesResult(regdevicesList)
        })

        AppLog.d("ConnectedCallViewModel", "getRegisteredDevices() == wait for event :: GetRegisteredDevices")
    } catch (e: Exception) {
        AppLog.d("ConnectedCallViewModel", "switch device failed $e")
        showToast(R.string.switch_error)
    }
}
