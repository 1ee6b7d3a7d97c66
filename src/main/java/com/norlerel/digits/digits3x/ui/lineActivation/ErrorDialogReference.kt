package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents

/**
 * Forwards each error pair to handleDisplayErrorDialog; the receiver must be a
 * LineActivationFragment.
 */
internal class ErrorDialogReference(private val receiver: Any?) :
    (Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>>) -> Unit {
    override fun invoke(p1: Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>>) {
        (this.receiver as LineActivationFragment).handleDisplayErrorDialog(p1)
    }
}
