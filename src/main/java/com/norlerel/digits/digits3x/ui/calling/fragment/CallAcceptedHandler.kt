/*
 * Passes each Boolean it is invoked with straight to the fragment's onCallAccepted.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class CallAcceptedHandler(private val fragment: ConnectedCallFragment) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        fragment.onCallAccepted(p1)
    }
}
