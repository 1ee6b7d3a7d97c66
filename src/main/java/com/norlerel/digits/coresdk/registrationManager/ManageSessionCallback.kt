/*
 * Logs the manage-session response and tells RegistrationManager that request requestId has
 * finished, marking combined requests. It then passes the response unchanged to result, so
 * completion is recorded first.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlin.Pair

class ManageSessionCallback (
    private val requestId : String,
    private val isCombinedRequest : Boolean,
    private val result: (Pair<Boolean, Boolean>) -> Unit
) : (Pair<Boolean, Boolean>) -> Unit{

    override fun invoke(response: Pair<Boolean, Boolean>) {
        SdkLog.i(RegistrationManager.TAG, "manageSession() == Event Response: $response")
        RegistrationManager.onRequestCompleted(requestId,isCombinedRequest)
        result(response)
    }
}
