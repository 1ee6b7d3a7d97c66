/*
 * Forwards the refresh-token-and-manage-session trigger to RegistrationManager without adding any
 * steps of its own.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.registrationManager.RegistrationManager

internal suspend fun handleRefreshTokenAndManageSession() {
    RegistrationManager.handleTriggerRefreshTokenAndManageSession()
}
