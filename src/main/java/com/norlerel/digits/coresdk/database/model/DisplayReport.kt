/*
 * Integer send states for a display report, from 0, not sent, through 3, in progress.
 */
package com.norlerel.digits.coresdk.database.model

class DisplayReport {
    companion object {
        const val NOT_SENT: Int = 0
        const val SENT_SUCCESS: Int = 1
        const val SEND_FAILED: Int = 2
        const val SEND_IN_PROGRESS: Int = 3
    }
}
