/*
 * Wraps the fragment's Bluetooth button click handler as a Boolean callback.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class ConnectedCallFragmentBtButtonClick(private val fragment: ConnectedCallFragment) :
    Function1<Boolean, Unit> {
    override fun invoke(bluetooth: Boolean) {
        fragment.onBtButtonClick(bluetooth)
    }
}
