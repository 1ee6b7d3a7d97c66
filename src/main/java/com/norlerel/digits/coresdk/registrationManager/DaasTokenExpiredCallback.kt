package com.norlerel.digits.coresdk.registrationManager

/**
 * Reports to [result] whether a non-blank auth token was received.
 */
private class DaasTokenExpiredCallback(private val result: (Boolean) -> Unit) : (String?) -> Unit {

    override fun invoke(authToken: String?) {
        // Null, empty and whitespace-only tokens report false; anything else reports true.
        result.invoke(authToken.isNullOrBlank().not())
    }

}
