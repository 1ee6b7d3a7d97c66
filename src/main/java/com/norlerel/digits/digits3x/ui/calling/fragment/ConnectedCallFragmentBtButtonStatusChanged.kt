package com.norlerel.digits.digits3x.ui.calling.fragment

/**
 *  Forwards Bluetooth button status changes to the fragment
 */
internal class ConnectedCallFragmentBtButtonStatusChanged(private val fragment: ConnectedCallFragment) :
    Function1<Boolean, Unit> {
    /**
     * This calls straight through on the invoking thread.
     */
    override fun invoke(enable: Boolean) {
        fragment.onBtButtonStatusChanged(enable)
    }
}
