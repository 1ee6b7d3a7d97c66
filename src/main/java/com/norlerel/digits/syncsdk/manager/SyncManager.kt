package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.helper.SyncHelper

object SyncManager {

    suspend fun deleteCallLog(callLogId: Int) {
        SyncHelper.callLogRepository.getGroupedCallLogById(callLogId).also { groupedCallLog ->
            SyncHelper.callLogRepository.updateGroupedCallLogIsDeleted(groupedCallLog, isDeleted = true)
            SyncHelper.callLogRepository.getCallLogById(callLogId).also { callLog ->
                SyncHelper.callLogRepository.updateCallLogIsDeleted(callLog, isDeleted = true)

                // drop the grouped entry itself once it is older than the TTL
                groupedCallLog?.let { cLog ->
                    cLog.date?.let { date ->
                        if (date < System.currentTimeMillis() - mDeviceConfigRepository.getMStoreCalllogTTL()) {
                            // With a TTL of 1000 and a current time of 5000, a grouped entry dated
                            // before 4000 is removed outright.
                            SyncHelper.callLogRepository.deleteGroupedCallLog(cLog)
                        }
                    }
                }


            }
        }

    // clear all call logs older than ttl date.
    SyncHelper.callLogRepository.deleteCallLogsOlderThanDate(System.currentTimeMillis() - mDeviceConfigRepository.getMStoreCalllogTTL())

        // delete from backend
        // push delete call logs entries if any
        for (sipAccInfo in allRegisteredLines) {
            // Sends every deleted object ID stored for each line, not only the ones just marked.
            // Each request carries at most getBulkDeleteLimit() IDs: 250 IDs with a limit of 100
            // go out as 100, 100 and 50. The limit must be positive or chunked throws. Each chunk
            // is copied into a new list because chunked reuses its window.
            SyncHelper.callLogRepository.getDeletedCallLogsObjectIds(sipAccInfo)?.let { modifiedCallLogIDs ->
                modifiedCallLogIDs.chunked(mDeviceConfigRepository.getBulkDeleteLimit()) { chunkedData ->
                    SyncApiRepo.deleteCallLogs(ArrayList<String>().apply { addAll(chunkedData) }, sipAccInfo)

                }
            }
        }

}

    /**
     * An empty list still runs the TTL cleanup and the backend push.
     */
    suspend fun deleteCallLogs(callLogIds: List<Int>) {
        for (callLogId in callLogIds) {
            SyncHelper.callLogRepository.getCallLogById(callLogId).also { callLog ->
                SyncHelper.callLogRepository.updateCallLogIsDeleted(callLog, isDeleted = true)
                SyncHelper.callLogRepository.getGroupedCallLogById(callLogId).also { groupedCallLog ->
                    SyncHelper.callLogRepository.updateGroupedCallLogIsDeleted(groupedCallLog, isDeleted = true)
                }
            }
        }
        SyncHelper.callLogRepository.deleteCallLogsOlderThanDate(System.currentTimeMillis() - mDeviceConfigRepository.getMStoreCalllogTTL())

        // delete from backend
        // push delete call logs entries if any
        for (sipAccInfo in allRegisteredLines) {
            SyncHelper.callLogRepository.getDeletedCallLogsObjectIds(sipAccInfo)?.let { modifiedCallLogIDs ->
                modifiedCallLogIDs.chunked(mDeviceConfigRepository.getBulkDeleteLimit()) { chunkedData ->
                    SyncApiRepo.deleteCallLogs(ArrayList<String>().apply { addAll(chunkedData) }, sipAccInfo)

                }
            }
        }
    }
}
