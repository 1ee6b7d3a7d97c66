package com.norlerel.digits.coresdk.registrationManager

/**
 * Discards the refreshed value, for calls where it is not needed.
 */
private object RefreshTokenCallback : Function1<String, Unit> {
    override fun invoke(value: String) {}
}
