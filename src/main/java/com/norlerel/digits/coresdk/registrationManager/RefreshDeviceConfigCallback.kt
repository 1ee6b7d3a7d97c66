/*
 * Logs the device-config refresh outcome and marks request requestId as finished (not combined) in
 * RegistrationManager. It then passes the success flag unchanged to result.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog

class RefreshDeviceConfigCallback (
    private val requestId : String,
    private val result: (Boolean) -> Unit
) : (Boolean) -> Unit {

    override fun invoke(isDeviceConfigSuccess: Boolean) {
        SdkLog.d(RegistrationManager.TAG, "refreshDeviceConfig() == Event Response :$isDeviceConfigSuccess")
        RegistrationManager.onRequestCompleted(requestId,false)
        result.invoke(isDeviceConfigSuccess)
    }

}
