/*
 * Routes messaging notifications from the core SDK to their handlers. Chat, group-chat,
 * file-transfer and multimedia events go to MessageManager, and push notifications go to
 * PushMessageHelper. Participant-status and session-data notifications are matched but ignored.
 * The object is itself a function value, so it can be passed wherever a (MessagingNotification) ->
 * Unit callback is expected. Dispatch is a type check on the notification's runtime class.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatParticipantStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatSessionDataNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferAcceptanceNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.GroupChatSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MessagePushNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MultimediaChatMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MultipartFileTransferFileNotification
import com.norlerel.digits.messagingsdk.pushMessage.PushMessageHelper

/**
 * Implementing the function type directly lets callers register this object instead of a lambda.
 * It holds no state, so each call depends only on its argument.
 */
internal object MessagingNotificationHandler : (NotificationEvents.MessagingNotification) -> Unit {
    /**
     * Runs on the caller's thread and starts no coroutine itself. Any further threading is up to
     * the handler that is called.
     */
    override fun invoke(notification: NotificationEvents.MessagingNotification) {
        // The first matching branch wins, so a notification that is an instance of two listed
        // types goes to the earlier one. ChatParticipantStatusNotification and
        // ChatSessionDataNotification have empty branches, so they are accepted and dropped. A
        // type that is not listed gets no handling here.
        when (notification) {
            is ChatEventNotification -> MessageManager.handleChatEventNotification(notification)
            is ChatSessionInvitationNotification -> MessageManager.handleChatSessionInvitationNotification(
                notification
            )
            is ChatMessageNotification -> MessageManager.handleChatMessageNotification(notification)
            is ChatMessageStatusNotification -> MessageManager.handleChatMessageStatusNotification(
                notification
            )
            is GroupChatSessionInvitationNotification -> MessageManager.handleGroupChatSessionInvitationNotification(
                notification
            )
            is ChatParticipantStatusNotification -> {}
            is ChatSessionDataNotification -> {}
            is FileTransferAcceptanceNotification -> MessageManager.handleFileTransferAcceptanceNotification(
                notification
            )
            is FileTransferEventNotification -> MessageManager.handleFileTransferEventNotification(
                notification
            )
            is FileTransferSessionInvitationNotification -> MessageManager.handleFileTransferSessionInvitationNotification(
                notification
            )
            is MultimediaChatMessageNotification -> MessageManager.handleMultimediaChatMessageNotification(
                notification
            )
            is MultipartFileTransferFileNotification -> MessageManager.handleMultipartFileTransferFileNotification(
                notification
            )
            is MessagePushNotification -> PushMessageHelper.handlePNS(notification)
        }
    }
}
