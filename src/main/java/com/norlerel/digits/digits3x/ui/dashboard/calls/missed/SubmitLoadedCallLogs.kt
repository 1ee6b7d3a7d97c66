/*
 * Submits loaded call logs to the adapter after registering a listener, so a page update triggers
 * the fragment's first-load search.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.paging.PagingData
import com.norlerel.digits.coresdk.database.model.GroupedCallLog

internal suspend fun MissedFragment.submitLoadedCallLogs(data: PagingData<GroupedCallLog>) {
    // Registered before submitData so it is already in place when pages arrive.
    adapter.addOnPagesUpdatedListener(LoadCallLogsPagesUpdatedListener(this))
    adapter.submitData(data)
}
