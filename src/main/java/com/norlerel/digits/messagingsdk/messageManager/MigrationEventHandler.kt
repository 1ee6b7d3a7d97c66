/*
 * Reacts to core migration events. After a completed, actual messaging-data migration, it retries
 * failed or pending messages, failed display reports and failed file-transfer downloads for all
 * registered lines on an IO coroutine. Other events are only logged, and only in debug builds.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationCoreEvents
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object MigrationEventHandler: (MigrationCoreEvents) -> Unit {
    override fun invoke(events: MigrationCoreEvents) {
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(MessageManager.TAG, "initialize() == MigrationCoreEvents: " + events)
        }
        if (events is MigrationCoreEvents.OnCompleteMigration) {
        // Skips completions that were not actual migrations or that moved non-messaging data.
        if (events.isActualMigration && events.dataMigrationType == MigrationManager.DataMigrationType.MESSAGING) {
                val lines = MessageManager.getAllRegisteredLines()
                if (lines.isNotEmpty()) {
                    // invoke cannot suspend, so the retries run in a new IO scope that nothing
                    // awaits or cancels.
                    CoroutineScope(Dispatchers.IO).launch {
                        MessageHelper.resendFailedOrPendingMessages(lines)
                        MessageHelper.resendFailedDisplayReportNotifications(lines)
                        MessageHelper.downloadFailedFTMessages(lines)
                    }
                }
            }
        }
    }
}
