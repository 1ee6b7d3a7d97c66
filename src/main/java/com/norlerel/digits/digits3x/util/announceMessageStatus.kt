/*
 * Speaks a message's status aloud through accessibility services. The status comes from the
 * message itself, or else from the conversation's last message status. The status code is mapped
 * to a string resource and wrapped in the message_status_announce text. The result is sent as a
 * TYPE_ANNOUNCEMENT event, and only when touch exploration is on.
 */
package com.norlerel.digits.digits3x.util

import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.digits3x.logging.AppLog

/**
 * Accessibility announcement of message status changes for Digits 3x.
 */
internal suspend fun DigitsNotificationManager.announceMessageStatus(messageId: Int?, threadId: Int?) {
    // A null messageId or a null status falls through to the thread lookup. If both ids are null,
    // nothing is announced.
    var status = messageId?.let { messageRepo.getMessage(it).messagesEntity.messageStatus }
    if (status == null) {
        status = threadId?.let { messageRepo.getConversation(threadId)?.lastMessageStatus }
    }
    status?.let {
        // Any code that neither matches a listed value nor is in SENDING_ERROR_STATUS maps to 0.
        // The check below then skips the announcement for it.
        val statusResId = when(status) {
            19 -> com.norlerel.digits.digits3x.R.string.me_message_status_pending
            34 -> com.norlerel.digits.digits3x.R.string.me_message_status_uploading
            1 -> com.norlerel.digits.digits3x.R.string.me_message_status_sending
            2 -> com.norlerel.digits.digits3x.R.string.me_message_status_sent
            3 -> com.norlerel.digits.digits3x.R.string.me_message_status_delivered
            4 -> com.norlerel.digits.digits3x.R.string.me_message_status_read
            in MessagesEntity.SENDING_ERROR_STATUS ->  com.norlerel.digits.digits3x.R.string.error_message_not_sent
            else -> 0
        }
        if (statusResId != 0) {
            AppLog.d("NotificationManager", "sendAccessibilityEvent(), messageId:$messageId, status:$statusResId")
            val accessibilityManager = mContext.getSystemService(AccessibilityManager::class.java)
            // Announcements are only useful to screen-reader users, so no event is built when
            // touch exploration is off.
            if (accessibilityManager.isTouchExplorationEnabled) {
                val event = AccessibilityEvent.obtain().apply {
                    eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    text.add(mContext.getString(
                        com.norlerel.digits.digits3x.R.string.message_status_announce,
                        mContext.getString(statusResId))
                    )
                }
                accessibilityManager.sendAccessibilityEvent(event)
            }
        }
    }
}
