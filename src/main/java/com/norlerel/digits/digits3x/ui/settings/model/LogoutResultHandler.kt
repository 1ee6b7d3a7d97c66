/*
 * A stateless singleton callback that only logs whether sign-out succeeded and starts no further
 * work.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import com.norlerel.digits.digits3x.logging.AppLog

object LogoutResultHandler : (Boolean) -> Unit {
    override fun invoke(isSignedOut: Boolean) {
        AppLog.d("NetworkSettingsViewModel", "logout() == sign out success: $isSignedOut Event Result")
    }
}
