/*
 * Sends read requests for each registered line's call logs that are still unread on the server and
 * no older than the stored TTL window.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.helper.SyncHelper

internal suspend fun runReadPendingCallLogs() {

    val currentTime = System.currentTimeMillis()
    val storeCallLogTtl = SyncManager.mDeviceConfigRepository.getMStoreCalllogTTL()
    // Window start, e.g. now 10,000 ms and TTL 3,000 ms gives 7,000.
    val minTimestamp = currentTime - storeCallLogTtl

    for (lineId in SyncManager.getAllRegisteredLines()) {
        val callLogIdsAfter = SyncHelper.callLogRepository.getRemoteUnReadObjectIdsAfterDate(lineId, minTimestamp)
        SyncManager.sendReadCallLogRequest(callLogIdsAfter, lineId)
    }
}
