/*
 * Passes a selection size to the fragment's delete confirmation, as a function object.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

internal class ConfirmDeleteReference(private val fragment: MissedFragment): (Int) -> Unit {
    override fun invoke(size: Int) {
        fragment.confirmDelete(size)
    }
}
