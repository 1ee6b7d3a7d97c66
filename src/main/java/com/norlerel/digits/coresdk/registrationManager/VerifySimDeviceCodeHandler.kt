package com.norlerel.digits.coresdk.registrationManager

/**
 * Passes the first value of the verification result to verifyResult.
 */

internal class VerifySimDeviceCodeHandler(
    private val verifyResult: (Boolean) -> Unit
) : (Pair<Boolean, Boolean>) -> Unit {

    override fun invoke(it: Pair<Boolean, Boolean>) {
        // Only the first value is forwarded, and the second is dropped.
        verifyResult(it.first)
    }
}
