package com.norlerel.digits.coresdk.registrationManager

/**
 * Ignores the Boolean outcome, so callers get no success or failure signal.
 */
object ManagePushTokenCallback : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {}
}
