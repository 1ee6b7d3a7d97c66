/*
 * Hands the multi-select pair of integers to the fragment's onMultiSelect, as a function object.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

internal class OnMultiSelectReference(private val fragment: MissedFragment): (Pair<Int, Int>) -> Unit {
    override fun invoke(data: Pair<Int, Int>) {
        fragment.onMultiSelect(data)
    }
}
