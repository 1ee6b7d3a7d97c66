package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog

/**
 * Event handler for the verifySimDeviceNumberCode response. It marks the request with the
 * given requestId as completed and forwards the response, assuming nothing about its success.
 */

internal class VerifySimDeviceNumberCodeHandler(
    private val requestId: String,
    private val result: (Pair<Boolean, Boolean>) -> Unit
): (Pair<Boolean, Boolean>) -> Unit {
    override fun invoke(response: Pair<Boolean, Boolean>) {

        SdkLog.d(RegistrationManager.TAG, "verifySimDeviceNumberCode() == Event Response: $response")

        // Onto the next command
        RegistrationManager.onRequestCompleted(requestId, false)
        // Completion is recorded before result runs, and both values of the response are forwarded
        // unchanged.
        result(response)
    }
}
