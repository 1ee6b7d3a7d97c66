package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager

internal class NextQueuedRequestTask(
    private val isNextRequest: Boolean,
    private val requestId: String?,
    private val ignoreTokenState: Boolean,
    private val isValidToken: Boolean,
) {
    suspend fun run() {
        try {

            // When set, the finished request is removed first: by id if one is given, otherwise
            // through removeRequest when the head has started. A head still waiting to start is not
            // the request that finished (the sign-in's manage session, queued right after its
            // token, is one); it stays and is dispatched below.
            if ((isNextRequest)) {
                if (requestId.isNullOrEmpty()) {
                    if (RegistrationManager.coreRequestQueue.peek()?.requestState != RequestState.INITIATE) RegistrationManager.removeRequest()
                } else {
                    RegistrationManager.removeRequestById(requestId)
                }
            }
            SdkLog.d(
                RegistrationManager.TAG,
                "initNextQueuedRequest() == Core Request Queue Size: Before:: " + RegistrationManager.coreRequestQueue.size
            )

            // Dequeues only from a non-empty queue, and only while no token refresh is running,
            // unless ignoreTokenState skips that check.
            if ((ignoreTokenState || !DaasManager.isRefreshTokenAlreadyInProgress()) && RegistrationManager.coreRequestQueue.size > 0)
                RegistrationManager.dequeueCoreRequest(isValidToken)
            SdkLog.d(
                RegistrationManager.TAG,
                "initNextQueuedRequest() == Core Request Queue Size: After:: " + RegistrationManager.coreRequestQueue.size
            )
        } catch (e: Exception) {
            // Errors are logged and not rethrown.
            SdkLog.e(RegistrationManager.TAG, "initNextQueuedRequest() == Exception: " + e)
        }
    }

}
