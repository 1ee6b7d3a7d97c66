package com.norlerel.digits.coresdk.registrationManager

/**
 * Passes the first value of the verifySimDeviceNumber result to verifyResult.
 */

internal class VerifySimDeviceNumberHandler(
    private val verifyResult: (Boolean) -> Unit
) : (Pair<Boolean, Boolean>) -> Unit {
    override fun invoke(response: Pair<Boolean, Boolean>) {
        // Only the first value is forwarded, and the second is dropped.
        verifyResult(response.first)
    }
}
