/*
 * Runs when the adapter's pages update after a load, and starts the fragment's post-load search on
 * the first update only.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

internal class LoadCallLogsPagesUpdatedListener(private val fragment: MissedFragment): () -> Unit {
    override fun invoke() {
        fragment.adapter.removeOnPagesUpdatedListener(LoadCallLogsNoOpListener)
        if(!fragment.loadedOnce) {
            // Set before the search, so later page updates skip it.
            fragment.loadedOnce = true
            fragment.searchAfterFirstLoad()
        }
    }
}
