/*
 * Starts a push-token update and drops its result through a no-op callback.
 */
package com.norlerel.digits.coresdk.registrationManager

class ManagePushTokenTask {
    suspend fun run() {
        RegistrationManager.managePushToken(ManagePushTokenCallback)
    }
}
