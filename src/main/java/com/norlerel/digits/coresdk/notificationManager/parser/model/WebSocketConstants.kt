/*
 * Names the JSON fields WebSocketWrapper reads from notifications and writes into
 * acknowledgements.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

object WebSocketConstants {
    const val NOTIFICATION_ROOT ="nsMsg"
    const val NOTIFICATION_ACKNOWLEDGEMENT ="nsAck"
    const val NOTIFICATION_ID = "msgId"
    const val NOTIFICATION_CONTENT="content"
}
