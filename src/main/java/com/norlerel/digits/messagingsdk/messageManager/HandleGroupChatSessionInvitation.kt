/*
 * Unpacks a group chat invitation Bundle and logs its fields, masking the resource URL through
 * LoggingMaskUtil.maskUrl. When the required values are present, it forwards them to
 * groupChatSessionInvitationNotification with threadId 0.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.Participant
import android.os.Bundle
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.ArrayList

@Suppress("DEPRECATION")
internal suspend fun MessageHandler.handleGroupChatSessionInvitation(bundle: Bundle) {
    // The safe cast gives null when the key is absent or holds a non-ArrayList value. It does not
    // check element types at runtime.
    @Suppress("UNCHECKED_CAST")
    val participantList =
        bundle.getSerializable(MessageEvents.PARTICIPANT_LIST) as? ArrayList<Participant>
    val subject = bundle.getString(MessageEvents.SUBJECT, "")
    val isClosed = bundle.getString(MessageEvents.IS_CLOSED)
    val resourceUrl = bundle.getString(MessageEvents.RESOURCE_URL)
    // Like subject, participantUrl falls back to an empty string rather than null when absent, so
    // it is never a reason to drop the invitation.
    val participantUrl = bundle.getString(MessageEvents.PARTICIPANT_URL,"")
    MsgSdkLog.d(
        TAG, "handleMessage() GROUP_CHAT_SESSION_INVITATION_NOTIFICATION" +
                " participantList: $participantList, " +
                "resource Url: ${LoggingMaskUtil.maskUrl(resourceUrl ?: "", Logger.isDebugBuild())}, " +
                "isClosed: $isClosed, subject: $subject"
    )
    // If participantList, resourceUrl or isClosed is missing, the invitation is dropped after the
    // log line above.
    if (participantList != null && resourceUrl != null && subject != null && isClosed != null) {
        groupChatSessionInvitationNotification(
            threadId = 0,
            participantList = participantList,
            subject = subject, isClosed = isClosed,
            resourceUrl = resourceUrl,
            participantUrl = participantUrl
        )
    }
}
