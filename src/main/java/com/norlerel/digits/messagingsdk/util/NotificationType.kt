package com.norlerel.digits.messagingsdk.util

/**
 * NotificationType :  It will indicate whether the notification is received from PNS or Websocket Connection for Non PNS based platforms.
 */
enum class NotificationType {
    /**
     * Reordering the entries changes their ordinal values.
     */
    PNS,
    WEBSOCKET
}
