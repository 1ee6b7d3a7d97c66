/*
 * Reports recovery as in progress for response code 222 and starts manage-session unless
 * DaasManager's flag marks one as running.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents

/**
 * Session Recovery Process
 */

internal suspend fun recoverSessionOrToken(responseCode: Int) {

    if (responseCode == 222) {
        DaasManager.postSessionRecoveryStatus(RegistrationUiEvents.SessionRecoveryStatus.IN_PROGRESS)
    }

    if (!DaasManager.manageSessionAlreadyInProgress) {
        // Set before the trigger so repeated calls during recovery don't start a second run.
        DaasManager.manageSessionAlreadyInProgress = true
        RegistrationManager.handleTriggerManageSession(false) {}
    }

}
