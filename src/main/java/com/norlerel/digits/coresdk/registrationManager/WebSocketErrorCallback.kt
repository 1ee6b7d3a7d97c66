/*
 * Singleton callback that ignores the nullable boolean it receives.
 */
package com.norlerel.digits.coresdk.registrationManager

object WebSocketErrorCallback : (Boolean?) -> Unit {
    override fun invoke(appVersionResult: Boolean?) {
        //do nothing
    }
}
