/*
 * Receives the result of a line-registration request and marks that request completed. It then
 * hands the returned line statuses to RegistrationManager on an IO coroutine and passes the
 * Boolean outcome to the optional caller callback.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.TAG
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.onRequestCompleted
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.onResisterResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RegisterLinesCallback(private val requestId: String,
                                private val nativeLineMSISDN: String?,
                                private val isCellularMode : Boolean,
                                private val isCellularModeFallback : Boolean,
                                private val registerResult: ((Boolean) -> Unit)?) : (Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean>) -> Unit{
    override fun invoke(response: Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean>) {
        SdkLog.d(TAG, "registerLines() == Event Response: $response")
        // Completion is recorded synchronously, before the response is processed in the
        // background.
        onRequestCompleted(requestId, false)
        CoroutineScope(Dispatchers.IO).launch {
            // Only the status list is passed on, and a null list is forwarded as it is. When
            // registerResult is null, the outcome is dropped.
            val result = onResisterResponse(nativeLineMSISDN, isCellularMode, isCellularModeFallback,response.first)
            registerResult?.invoke(result)
        }
    }
}
