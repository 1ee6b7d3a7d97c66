/*
 * Handles the query-service-instance list from a DND state request. It marks the request completed
 * by its requestId, then on an IO coroutine passes the list and line MSISDN to
 * RegistrationManager.onGetDndState. It reports to result from that call's callback or from the
 * pair it returns.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DndStateQueryListener(
    private val requestId: String,
    private val lineMSISDN: String,
    private val result: (Boolean) -> Unit
) : (List<DaasRegistrationBody.QueryServiceInstance>?) -> Unit {

    override fun invoke(event: List<DaasRegistrationBody.QueryServiceInstance>?) {
        SdkLog.d(RegistrationManager.TAG, "getDndState() == Event Response: $event")
        RegistrationManager.onRequestCompleted(requestId, false)
        CoroutineScope(Dispatchers.IO).launch {
            val pair = RegistrationManager.onGetDndState(event, lineMSISDN) {
                SdkLog.d(RegistrationManager.TAG, "getDndState() == Event Response: $it ManagePushToken")
                result(it)
            }
            SdkLog.d(
                RegistrationManager.TAG,
                "getDndState() == return result: ${pair?.first} Ignore wait for event: ${pair?.second} ManagePushToken"
            )
            // A false second flag means the answer is taken from the returned pair now, with a
            // null first value reported as false.
            if (!pair!!.second) {
                result(pair.first == true)
            }
        }
    }
}
