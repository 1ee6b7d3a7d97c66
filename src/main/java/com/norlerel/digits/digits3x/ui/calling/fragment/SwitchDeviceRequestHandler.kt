/*
 * Passes each Boolean it is invoked with unchanged to the fragment's onSwitchDeviceRequest.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class SwitchDeviceRequestHandler(private val fragment: ConnectedCallFragment) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        fragment.onSwitchDeviceRequest(p1)
    }
}
