/*
 * Turns a one-to-one chat invitation Bundle into a chatSessionInvitationNotification call, with
 * threadId 0 and with the participant and originator URIs converted by Utils.getNumberFromUri.
 */
package com.norlerel.digits.messagingsdk.messageManager

import android.os.Bundle
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.norlerel.digits.messagingsdk.util.Utils

@Suppress("DEPRECATION")
internal suspend fun MessageHandler.handleChatSessionInvitation(bundle: Bundle) {
    val participant = bundle.getString(MessageEvents.PARTICIPANT)
    val originator = bundle.getString(MessageEvents.ORIGINATOR)
    val originatorName = bundle.getString(MessageEvents.ORIGINATOR_NAME)
    val resourceUrl = bundle.getString(MessageEvents.RESOURCE_URL)
    // All four values must be present before any conversion happens. If any key is missing, the
    // invitation is dropped without a log or a notification.
    if (participant != null && originator != null && originatorName != null && resourceUrl != null) {
        val tParticipantAddress = Utils.getNumberFromUri(participant)
        val originatorAddress = Utils.getNumberFromUri(originator)
        chatSessionInvitationNotification(
            threadId = 0,
            tParticipantAddress = tParticipantAddress,
            originatorAddress = originatorAddress,
            originatorName = originatorName,
            resourceUrl = resourceUrl
        )
    }
}
