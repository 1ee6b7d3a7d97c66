/*
 * Integer codes for the send state of a display report.
 */
package com.norlerel.digits.messagingsdk.util

class DisplayReport {
    companion object {
        const val NOT_SENT = 0
        const val SENT_SUCCESS = 1
        const val SENT_FAILED = 2
        const val SEND_IN_PROGRESS = 3
    }
}
