/*
 * Triggers manage-session handling, with a false flag and a no-op callback, only when registered
 * lines exist.
 */
package com.norlerel.digits.coresdk.registrationManager

class WebSocketErrorCoroutine {

    suspend fun run() {
        val registeredLinesList = RegistrationManager.linesRepository?.getRegisteredLines()
        // A null repository gives null here, which also skips the trigger.
        if (!registeredLinesList.isNullOrEmpty()) {
            RegistrationManager.handleTriggerManageSession(false, WebSocketErrorCallback)
        }
    }
}
