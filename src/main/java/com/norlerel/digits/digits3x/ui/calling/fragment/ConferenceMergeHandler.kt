/*
 * Passes each String it is invoked with straight to the fragment's onConferenceMerge.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class ConferenceMergeHandler(private val fragment: ConnectedCallFragment) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        fragment.onConferenceMerge(p1)
    }
}
