/*
 * Reacts to a line-status result: it reports the request complete as non-combined and, if lines
 * came back and no REGISTER request waits in the queue, registers them on an IO coroutine.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegistrationManagerGetLineStatusHandler(private val requestId: String): (Pair<ArrayList<LinesEntity>, Boolean>) -> Unit {

    override fun invoke(result: Pair<ArrayList<LinesEntity>, Boolean>) {
        SdkLog.d(RegistrationManager.TAG, "getLineStatus() == Event Result :" + result)
        // Ignore register request if already one in the queue
        val registrationRequest = RegistrationManager.coreRequestQueue.firstOrNull {
            it.requestType == CoreRequestType.REGISTER
        }
        SdkLog.d(
            RegistrationManager.TAG,
            "getLineStatus() == Ignore register request if already one in the queue : " + registrationRequest
        )
        // Completion is reported before the check below, so it happens even when nothing is
        // registered; the result's Boolean is never read.
        RegistrationManager.onRequestCompleted(requestId, false)
        if (result.first.size > 0 && registrationRequest == null) {
            CoroutineScope(Dispatchers.IO).launch {
                registerLinesWithStatus(result.first)
            }
        }
    }

}
