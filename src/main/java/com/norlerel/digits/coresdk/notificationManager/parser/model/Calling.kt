/*
 * Holds string keys for call-related push notifications as compile-time constants in a companion
 * object, so callers need no instance. It covers camel-cased notification names such as session
 * status or inbound message, and short labels like History and Call.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

class Calling {

    // Terminating Call Notification Service
    companion object {
        const val SESSION_INVITATION_NOTIFICATION = "sessionInvitationNotification"

        const val USSD_SESSION_EVENT_NOTIFICATION = "ussdSessionEventNotification"

        const val VOIP_SESSION_TRANSFER_NOTIFICATION = "vvoipSessionTransferNotification"

        const val SESSION_STATUS_NOTIFICATION = "sessionStatusNotification"
        const val INBOUND_MESSAGE_NOTIFICATION = "inboundMessageNotification"
        const val CONFERENCE_PARTICIPANT_STATUS_NOTIFICATION = "conferenceParticipantStatusNotification"
        const val RECEIVER_SESSION_STATUS = "receiverSessionStatus"

        const val HISTORY = "History"
        const val HISTORY_S = "HistoryS"

        /**
         * Const strings are inlined into callers at compile time, so a changed value only reaches
         * code that is recompiled; SEEN is upper case and matches only that exact casing.
         */
        const val CALL = "Call"
        const val SEEN = "SEEN"
    }
}
