/*
 * Groups string keys for messaging push notifications by service, each as a companion constant.
 * Chat, file transfer, LMM, CPM, GSO and RCS each have their own block. Camel-cased values name
 * notification types. Capitalised values are short object labels.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

class Messaging {

    // Chat Notification Service
    companion object {
        const val CHAT_MESSAGE_NOTIFICATION = "chatMessageNotification"
        const val CHAT_EVENT_NOTIFICATION = "chatEventNotification"
        const val GROUP_CHAT_SESSION_INVITATION_NOTIFICATION = "groupChatSessionInvitationNotification"
        const val CHAT_MESSAGE_STATUS_NOTIFICATION = "chatMessageStatusNotification"
        const val CHAT_SESSION_DATA_NOTIFICATION = "chatSessionDataNotification"

        /**
         * Each base label here has suffixed variants with D, O or S; every one is a separate exact
         * string, so matching a base label does not match its variants.
         */
        const val CHAT_D = "ChatD"
        const val CHAT = "Chat"
        const val CHAT_O = "ChatO"
        const val CHAT_S = "ChatS"

        // Messaging: File Transfer Notification Service
        const val FILE_TRANSFER_SESSION_INVITATION_NOTIFICATION = "fileTransferSessionInvitationNotification"
        const val FILE_TRANSFER_ACCEPTANCE_NOTIFICATION = "fileTransferAcceptanceNotification"
        const val FILE_TRANSFER_EVENT_NOTIFICATION = "fileTransferEventNotification"

        /**
         * The file-transfer labels follow the same base-plus-suffix pattern as the chat labels,
         * with the base first here rather than after the D variant.
         */
        const val FILE_TRANSFER = "FileTransfer"
        const val FILE_TRANSFER_D = "FileTransferD"
        const val FILE_TRANSFER_O = "FileTransferO"
        const val FILE_TRANSFER_S = "FileTransferS"

        // Messaging: LMM Notification Service
        const val MULTIMEDIA_CHAT_MESSAGE_NOTIFICATION = "multimediaChatMessageNotification"

        const val LMM_O = "LMMO"
        const val LMM_D = "LMMD"
        const val LMM = "LMM"
        const val LMM_S = "LMMS"

        // Messaging: CPM Notification Service
        const val CHAT_PARTICIPANT_STATUS_NOTIFICATION = "chatParticipantStatusNotification"

        // Messaging: GSO Notification Service
        const val GSO = "GSO"

        // Messaging: RCS Notification Service
        const val RCS_SESSION = "RCSSession"
        /**
         * RCS keys differ only after the RCS prefix, so matching by prefix alone cannot tell a
         * session from a page.
         */
        const val RCS_PAGE = "RCSPage"
    }
}
