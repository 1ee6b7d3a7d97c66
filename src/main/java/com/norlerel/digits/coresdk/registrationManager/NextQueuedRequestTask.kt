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
            // the head when it has started. A head still waiting to start is not the request that
            // finished (the sign-in's manage session, queued right after its token, is one); it
            // stays and is dispatched below. The head that was checked is the one removed, so a
            // request queued after an empty queue was seen is not taken off in its place.
            if ((isNextRequest)) {
                if (requestId.isNullOrEmpty()) {
                    RegistrationManager.coreRequestQueue.peek()?.takeIf { it.requestState != RequestState.INITIATE }?.let { RegistrationManager.coreRequestQueue.remove(it) }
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
