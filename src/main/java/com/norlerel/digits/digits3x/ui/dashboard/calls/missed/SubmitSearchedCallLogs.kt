/*
 * Submits search results to the adapter after registering a listener, so a page update refreshes
 * the adapter and its empty state.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.paging.PagingData
import com.norlerel.digits.coresdk.database.model.GroupedCallLog

internal suspend fun MissedFragment.submitSearchedCallLogs(result: PagingData<GroupedCallLog>) {
    // Registered before submitData so it is already in place when pages arrive.
    adapter.addOnPagesUpdatedListener(SearchCallLogsPagesUpdatedListener(this))
    adapter.submitData(result)
}
