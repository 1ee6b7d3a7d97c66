/*
 * Forwards each pair of integers from a multi-select event to the fragment's onMultiSelect
 * unchanged.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

class MultiSelectHandler(
    private val fragment: CallLogFragment
) : (Pair<Int, Int>) -> Unit {
    override fun invoke(selection: Pair<Int, Int>) {
        fragment.onMultiSelect(selection)
    }
}
