/*
 * Debug-logs each download-progress event it is given, using the event's string form under the
 * image item's log tag, and does nothing else with it.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileDownloadProgress

/**
 * Logs progress events that were dropped.
 */
internal object DroppedProgressLogger : (OnFileDownloadProgress) -> Unit {
    override fun invoke(progress: OnFileDownloadProgress) {
        AppLog.d("IncomingImageItem", "dropped event: $progress")
    }
}
