/*
 * Receives the location and terms-and-conditions info for one request, reports that request
 * complete as non-combined, and only then hands the same value, null included, to the caller's
 * callback.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

class RegistrationManagerGetManageLocationAndTCHandler(private val requestId: String, val result: (DaasRegistrationBody.LocationTcInfo?) -> Unit): (DaasRegistrationBody.LocationTcInfo?) -> Unit {

    override fun invoke(manageLocationAndTcInfo: DaasRegistrationBody.LocationTcInfo?) {
        SdkLog.d(RegistrationManager.TAG, "getManageLocationAndTC() == Event Response :" + manageLocationAndTcInfo)
        RegistrationManager.onRequestCompleted(requestId, false)
        result(manageLocationAndTcInfo)
    }

}
