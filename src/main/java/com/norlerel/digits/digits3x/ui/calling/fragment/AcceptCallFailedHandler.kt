/*
 * As a (Boolean) -> Unit function, forwards each value unchanged to onAcceptCallFailed.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class AcceptCallFailedHandler(private val fragment: ConnectedCallFragment) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        fragment.onAcceptCallFailed(p1)
    }
}
