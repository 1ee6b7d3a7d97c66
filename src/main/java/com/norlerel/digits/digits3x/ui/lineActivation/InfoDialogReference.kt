package com.norlerel.digits.digits3x.ui.lineActivation


/**
 * Forwards each boolean to displayInfoDialog; the receiver must be a LineActivationFragment.
 */
internal class InfoDialogReference(private val receiver: Any?) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        (this.receiver as LineActivationFragment).displayInfoDialog(p1)
    }
}
