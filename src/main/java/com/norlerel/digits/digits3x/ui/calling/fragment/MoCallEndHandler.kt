/*
 * Passes each Boolean it is invoked with straight to the fragment's onMOCallEndReceived.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class MoCallEndHandler(private val fragment: ConnectedCallFragment) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        fragment.onMOCallEndReceived(p1)
    }
}
