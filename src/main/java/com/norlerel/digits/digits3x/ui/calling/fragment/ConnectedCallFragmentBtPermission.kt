/*
 * Wraps the fragment's Bluetooth permission request as a Boolean callback, forwarding the flag
 * unchanged.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class ConnectedCallFragmentBtPermission(private val fragment: ConnectedCallFragment) :
    Function1<Boolean, Unit> {
    override fun invoke(enable: Boolean) {
        fragment.requestBTPermission(enable)
    }
}
