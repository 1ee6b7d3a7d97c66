package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.helper.SyncHelper
import com.norlerel.digits.syncsdk.logging.SyncSdkLog

internal suspend fun runReadCallLogs(lineIds: List<String>) {

    /** mark all calllogs read in local DB */
    SyncHelper.callLogRepository.markGroupCallLogsAsLocalRead(lineIds)

    /** get only logs which are unread in local DB */
    val unReadLogIds = SyncHelper.callLogRepository.getUnreadCallLogIds(lineIds)

    // If no log is unread locally, no read requests go out for any line, even for remote-unread
    // logs.
    if (unReadLogIds.isEmpty()) {
        SyncSdkLog.d(SyncManager.TAG, "readCallLogs() no unread callLogs!!!")
        return
    }
    /** mark unread read in local DB */
    SyncHelper.callLogRepository.markCallLogsAsLocalRead(unReadLogIds)

    val currentTime = System.currentTimeMillis()
    val storeCallLogTtl = SyncManager.mDeviceConfigRepository.getMStoreCalllogTTL()
    // TTL is subtracted from epoch milliseconds, so it must be in ms; e.g. a TTL of 86400000 keeps
    // logs from the last day.
    val minTimestamp = currentTime - storeCallLogTtl

    // Sends one read request per line.
    for (lineid in lineIds) {
        val callLogIdsAfter = SyncHelper.callLogRepository.getRemoteUnReadObjectIdsAfterDate(lineid, minTimestamp)
        SyncManager.sendReadCallLogRequest(callLogIdsAfter, lineid)
    }
}
