package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.util.SyncUtils

/**
 *
 * This class requests the voicemail data for every voicemail line.
 *
 */

class VoicemailQuotaTask(private val lines: List<String>,
                         private val manager: FullSyncManager) {

    suspend fun run() {
        // Each line gets the voicemail prefix. An empty list makes no request.
        lines.forEach { line ->
            manager.getVoicemailsData(SyncUtils.getVoicemailLineWithPrefix(line) )
        }
    }
}
