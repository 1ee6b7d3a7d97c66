/*
 * Forwards the search-cleared flag to the fragment's onSearchCleared unchanged.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

class SearchClearedHandler(
    private val fragment: CallLogFragment
) : (Boolean) -> Unit {
    override fun invoke(cleared: Boolean) {
        fragment.onSearchCleared(cleared)
    }
}
