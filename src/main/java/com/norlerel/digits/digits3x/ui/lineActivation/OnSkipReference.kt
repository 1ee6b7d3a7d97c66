/*
 * Forwards each boolean to onSkip; the receiver must be a LineActivationFragment.
 */
package com.norlerel.digits.digits3x.ui.lineActivation


internal class OnSkipReference(private val receiver: Any?) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        (this.receiver as LineActivationFragment).onSkip(p1)
    }
}
