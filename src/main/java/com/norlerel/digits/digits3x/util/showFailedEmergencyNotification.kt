/*
 * Posts a grouped, auto-cancelling error notification when an emergency message fails. It is
 * skipped when the line has do-not-disturb on. Tapping it opens the conversation.
 */
package com.norlerel.digits.digits3x.util

import android.graphics.Color
import androidx.core.app.NotificationCompat
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog

/**
 * Error Emergency Message Notifications Handling for Digits 3x.
 */
internal suspend fun DigitsNotificationManager.showFailedEmergencyNotification(
    participants: String?,
    lineId: String,
    threadId: Int,
    isGroup: Boolean
) {
    val senderName = participants?.let { contactNumber ->
        Utils.getContactName(contactNumber, null)
    }
    val lineEntity = lineRepo.getLineById(lineId)
    // DND is checked first, so the screen is not woken and nothing is posted for a muted line.
    if (lineEntity?.isDNDEnabled == 1)
        return
    wakeLockScreen()
    // The same id serves as the pending intent's request code and as the notification's tag and
    // id. For example, thread 3 gives 3000000, with tag "3000000".
    val id = threadId * 1000000
    val pendingIntent = createMessagePendingIntent(threadId, participants, "", "", "",
        isGroup, lineId, id)
    AppLog.d("NotificationManager", " notifyFailedEmergencyMessage(), intent $pendingIntent")
    val builder = NotificationCompat.Builder(mContext, "com.valsaro.digits.ErrMsg")
        .setSmallIcon(R.drawable.mini_message_icon)
        .setColor(Color.rgb(0x0, 0x83, 0x8F))
        .setDefaults(NotificationCompat.DEFAULT_SOUND)
        .setPriority(4)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .setContentTitle(senderName)
        .setContentText(mContext.getString(R.string.emergency_error))
        .setGroup("Err_Messages_group")
    builder.setAutoCancel(true)
    // The group summary is posted before the child notification that joins Err_Messages_group.
    showGroupedNotifications("Err_Messages_group",
        DigitsNotificationManager.ERR_MSG_ID, "com.valsaro.digits.FT")
    mNotificationManagerCompat.notify(id.toString(), id, builder.build())
}
