/*
 * Passes each Boolean it is invoked with straight to the fragment's onEndCallButton.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class EndCallButtonHandler(private val fragment: ConnectedCallFragment) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        fragment.onEndCallButton(p1)
    }
}
