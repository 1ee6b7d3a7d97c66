/*
 * Holds call-state labels as exact, case-sensitive strings; CANCELED is "SessionCancelled" and
 * IN_PROGRESS is "InProgress", not spelled like their constant names.
 */
package com.norlerel.digits.coresdk.daasManager.model

class CallingStatus {
    companion object {
        const val BUSY_HERE = "Busy Here"
        const val TEMPORARILY_UNAVAILABLE = "Temporarily Unavailable"
        const val CANCELED = "SessionCancelled"
        const val TERMINATED = "Terminated"
        const val PROCEEDING = "Proceeding"
        const val IN_PROGRESS = "InProgress"
        const val HOLD = "Hold"
        const val RESUME = "Resume"
        const val CONNECTED = "Connected";
    }
}
