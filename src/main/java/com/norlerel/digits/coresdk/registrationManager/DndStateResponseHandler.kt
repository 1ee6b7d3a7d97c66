/*
 * Handles the daas response to a DND state update: it marks the request with requestId as
 * completed, then applies the response to lineMSISDN on the IO dispatcher and reports the outcome
 * through result.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Event handler for updating DND state for the indicated phone line
 */

internal class DndStateResponseHandler(
    private val requestId: String,
    private val result: (Boolean) -> Unit,
    private val lineMSISDN: String,
    private val enabled: Boolean
):
    (List<DaasRegistrationBody.UpdatedServiceInstance>?) -> Unit {

    override fun invoke(dndUpdateResponse: List<DaasRegistrationBody.UpdatedServiceInstance>?) {
        SdkLog.d(RegistrationManager.TAG, "setDndState() == Event Response: $dndUpdateResponse")
        // The request is marked completed right away, before the response is applied and without
        // waiting for the coroutine.
        RegistrationManager.onRequestCompleted(requestId, false)
        // Apply the response on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            // applyDndState passes the Boolean from RegistrationManager.onSetDndState to result,
            // so result runs on an IO thread, not the caller's.
            applyDndState(
                result,
                dndUpdateResponse,
                lineMSISDN,
                enabled
            )
        }
    }
}
