/*
 * Wraps the fragment's more-options handler as a Boolean callback, forwarding the state unchanged.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class ConnectedCallFragmentMoreOptions(private val fragment: ConnectedCallFragment) :
    Function1<Boolean, Unit> {
    override fun invoke(state: Boolean) {
        fragment.onMoreOptions(state)
    }
}
