/*
 * Holds a chat session invitation as a messaging notification, with the originator and participant
 * addresses, the participant's name, a subject and optional service capabilities. Its toString
 * hides the personal fields when it logs them.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * serviceCapability is the only nullable field, so a missing capability list is stored as null
 * rather than as an empty list.
 */
data class ChatSessionInvitationNotification(
    val callbackData: String,
    val link: MutableList<Link>,
    val originatorAddress: String,
    val tParticipantAddress: String,
    val tParticipantName: String,
    val subject: String,
    val serviceCapability: MutableList<ServiceCapability>?,
    var receivedInPns: Boolean = false
) :
    NotificationEvents.MessagingNotification {
    /**
     * Replaces the data-class toString so that personal details are masked. Addresses go through
     * maskMsisdn, and the name and subject go through maskText, each also given
     * Logger.isDebugBuild().
     */
    override fun toString(): String {
        // callbackData, link and serviceCapability are printed unmasked; a null serviceCapability
        // appears as the text null.
        return "ChatSessionInvitationNotification(callbackData='$callbackData', link=$link, originatorAddress='${LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild())}', " +
                "tParticipantAddress='${LoggingMaskUtil.maskMsisdn(tParticipantAddress, Logger.isDebugBuild())}', " +
                "tParticipantName='${LoggingMaskUtil.maskText(tParticipantName ?: "", Logger.isDebugBuild())}', " +
                "subject='${LoggingMaskUtil.maskText(subject ?: "", Logger.isDebugBuild())}', " +
                "serviceCapability=$serviceCapability, receivedInPns=$receivedInPns)"
    }
}
