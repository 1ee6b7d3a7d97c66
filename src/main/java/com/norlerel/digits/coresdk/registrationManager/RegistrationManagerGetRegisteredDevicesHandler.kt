/*
 * Receives the registered devices list for one request, reports that request complete as
 * non-combined, and only then passes the list unchanged to the supplied handler.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog

class RegistrationManagerGetRegisteredDevicesHandler(private val requestId: String, private val handleRegisteredDevices: (List<RegisteredDevices>) -> Unit): (List<RegisteredDevices>) -> Unit {

    override fun invoke(registeredDevices: List<RegisteredDevices>) {
        SdkLog.d(RegistrationManager.TAG, "getRegisteredDevices() == Event Response :" + registeredDevices)
        RegistrationManager.onRequestCompleted(requestId, false)
        handleRegisteredDevices(registeredDevices)
    }

}
