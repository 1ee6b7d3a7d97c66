/*
 * Passes each Boolean it is invoked with unchanged to the fragment's showMergeCallRetryDialog.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class MergeCallRetryHandler(private val fragment: ConnectedCallFragment) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        fragment.showMergeCallRetryDialog(p1)
    }
}
