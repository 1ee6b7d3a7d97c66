/*
 * Holds the string status values reported as a sent message moves through sending, delivery,
 * display, reading or failure.
 */
package com.norlerel.digits.messagingsdk.util

class MessageSendNotificationStatus {
    companion object {
        val OK: String = "ok"
        val SENDING = "sending";
        val SENT = "sent";
        val DELIVERED = "delivered";
        val DISPLAYED = "displayed";
        val READ = "read";
        val FAIL = "fail";
        val FAILED = "failed"
        val _201 = "201";
        val FT_DOWNLOAD_IND_FAIL = "download_fail"
        val SUCCESSFUL = "Successful"
    }
}
