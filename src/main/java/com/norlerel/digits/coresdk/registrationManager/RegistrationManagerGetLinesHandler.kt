/*
 * Reports the get-lines request complete, passing along the combined-request flag, then forwards
 * the unchanged Boolean pair to the caller's callback.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog

class RegistrationManagerGetLinesHandler(private val requestId: String, private val isCombinedRequest: Boolean, private val result: ((Pair<Boolean, Boolean>) -> Unit)): (Pair<Boolean, Boolean>) -> Unit {

    override fun invoke(result: Pair<Boolean, Boolean>) {
        SdkLog.d(RegistrationManager.TAG, "getLines() == Event Response: " + result)
        RegistrationManager.onRequestCompleted(requestId, isCombinedRequest)
        // The this. prefix selects the constructor callback, which the parameter of the same name
        // shadows.
        this.result(result)
    }

}
