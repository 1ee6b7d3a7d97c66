package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.util.SyncUtils

/**
 *
 * [GreetingsQuotaTask] requests the greetings data for every voicemail line.
 *
 */

class GreetingsQuotaTask(private val lines: List<String>,
                         private val manager: FullSyncManager) {

    suspend fun run() {
        // Iterates over a copy of the lines, requesting each in turn with its prefix added.
        lines.toMutableList().forEach { line ->
            manager.getGreetingsData(SyncUtils.getVoicemailLineWithPrefix(line))
        }
    }
}
