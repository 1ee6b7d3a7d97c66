/*
 * Links each conversation message status to a send-notification status string and an integer code.
 * A lookup by string returns the matching status, and toInteger turns a status into a number.
 */
package com.norlerel.digits.messagingsdk.util

import java.util.HashMap

enum class ConversationMsgStatus(val statusValue: String) {
    CONV_MESSAGE_STATUS_UNKNOWN(MessageSendNotificationStatus.OK),
    CONV_MESSAGE_STATUS_SENDING_INITIATED(MessageSendNotificationStatus.SENDING),
    CONV_MESSAGE_STATUS_SENDING_CONFIRMED(MessageSendNotificationStatus.SENT),
    CONV_MESSAGE_STATUS_CONFIRMED_RECEPTION(MessageSendNotificationStatus.DELIVERED),
    CONV_MESSAGE_STATUS_CONFIRMED_READ(MessageSendNotificationStatus.READ),
    CONV_MESSAGE_STATUS_SENDING_ERROR(MessageSendNotificationStatus.FAIL),
    CONV_MESSAGE_STATUS_DOWNLOAD_ERROR(MessageSendNotificationStatus.FAIL);

    companion object {
        /**
         * Keys are status strings, so when two statuses share one string, the later one in
         * declaration order replaces the earlier one. SENDING_ERROR and DOWNLOAD_ERROR both use
         * FAIL, so a FAIL lookup gives DOWNLOAD_ERROR.
         */
        private val lookup = HashMap<String?, ConversationMsgStatus>()

        init {
            for (status in values()) {
                lookup[status.statusValue] = status
            }
        }

        /**
         * Returns null for null or for any string that no status uses.
         */
        fun get(statusValue: String?): ConversationMsgStatus? {
            return lookup[statusValue]
        }

        /**
         * Codes have gaps, with 8 and 13 for the two error states. UNKNOWN and null both give 0.
         */
        fun toInteger(conversationMsgStatus: ConversationMsgStatus?): Int = when (conversationMsgStatus) {
            CONV_MESSAGE_STATUS_SENDING_INITIATED -> 1
            CONV_MESSAGE_STATUS_SENDING_CONFIRMED -> 2
            CONV_MESSAGE_STATUS_CONFIRMED_RECEPTION -> 3
            CONV_MESSAGE_STATUS_CONFIRMED_READ -> 4
            CONV_MESSAGE_STATUS_SENDING_ERROR -> 8
            CONV_MESSAGE_STATUS_DOWNLOAD_ERROR -> 13
            else -> 0
        }
    }

}
