/*
 * Forwards a count to the fragment's confirmDelete, which receives it unchanged.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

class ConfirmDeleteHandler(
    private val fragment: CallLogFragment
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        fragment.confirmDelete(count)
    }
}
