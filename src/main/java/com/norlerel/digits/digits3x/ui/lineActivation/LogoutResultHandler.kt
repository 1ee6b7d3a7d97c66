/*
 * Handles the sign-out result by logging whether it succeeded, with no other action.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.digits3x.logging.AppLog

private object LogoutResultHandler : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        AppLog.d("LineActivationViewModel", "logout() == sign out success: $success Event Result")
    }
}
