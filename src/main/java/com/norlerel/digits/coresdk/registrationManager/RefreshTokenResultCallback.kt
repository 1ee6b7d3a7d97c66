/*
 * Singleton callback that ignores the token string it receives.
 */
package com.norlerel.digits.coresdk.registrationManager

object RefreshTokenResultCallback : (String?) -> Unit {

    override fun invoke(tokenResult: String?) {
        //do nothing
    }
}
