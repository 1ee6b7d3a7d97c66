/*
 * Drops empty object ids from a batch; if any remain, it logs the count and deletes them on a
 * fixed line, and an all-empty batch sends nothing.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.logging.SyncSdkLog

internal class DeleteMessagesAction(
    private val lineId: String
) : (List<String>) -> Unit {

    override fun invoke(objectIds: List<String>) {
        val filteredObjectIds = objectIds.filter { it.isNotEmpty() }
        if (filteredObjectIds.isNotEmpty()) {
            SyncSdkLog.d(SyncManager.TAG, "deleteMessages() deleting ${filteredObjectIds.size} messages from MStore")
            SyncApiRepo.deleteMessages(filteredObjectIds.toMutableList(), lineId)
        }
    }
}
