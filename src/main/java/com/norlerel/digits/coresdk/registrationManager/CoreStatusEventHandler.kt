package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.RefreshTokenStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.RefreshTokenStatusBroadcast

/**
 * Event handler for core status events forwarded to RegistrationManager.
 * A finished refresh token attempt starts the next queued request.
 */

internal object CoreStatusEventHandler: (CoreStatus) -> Unit {
    override fun invoke(event: CoreStatus) {
        SdkLog.d(RegistrationManager.TAG, "coreEventsSubscriber() == event: $event")
        when (event) {
            // Handles both the failed and the successful Refresh Token event
            is RefreshTokenStatusBroadcast -> {
                // Only FAILED and SUCCESS end an attempt, so any other status leaves the queue
                // waiting. The queue advances on both, with completedSuccessfully passed on as the
                // outcome.
                if (event.refreshTokenStatus == RefreshTokenStatus.FAILED || event.refreshTokenStatus == RefreshTokenStatus.SUCCESS)
                    RegistrationManager.initNextQueuedRequest(success = event.completedSuccessfully)
            }
            else -> {}
        }
    }
}
