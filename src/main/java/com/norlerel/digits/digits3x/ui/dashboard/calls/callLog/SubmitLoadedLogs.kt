/*
 * Holds one stream of paged grouped call logs and submits it to the fragment's adapter when
 * invoked from a coroutine.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import androidx.paging.PagingData
import com.norlerel.digits.coresdk.database.model.GroupedCallLog

class SubmitLoadedLogs(
    private val fragment: CallLogFragment,
    private val data: PagingData<GroupedCallLog>
) {
    suspend operator fun invoke() {
        fragment.adapter.submitData(data)
    }
}
