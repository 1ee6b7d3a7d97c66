/*
 * When search results update the adapter's pages, this refreshes the adapter and then updates the
 * fragment's empty state, in that order.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

internal class SearchCallLogsPagesUpdatedListener(private val fragment: MissedFragment): () -> Unit {
    override fun invoke() {
        fragment.adapter.removeOnPagesUpdatedListener(SearchCallLogsNoOpListener)
        fragment.refreshAdapter()
        fragment.setDataEmpty()
    }
}
