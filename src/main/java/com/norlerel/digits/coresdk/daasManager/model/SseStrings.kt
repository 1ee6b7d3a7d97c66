/*
 * String keys and marker values for reading event-stream payloads, including a no-notifications
 * message and a completed-stream marker.
 */
package com.norlerel.digits.coresdk.daasManager.model

class SseStrings {
    companion object{
        const val DATA = "data"
        const val NAME = "name"
        const val NO_NOTIFICATIONS_FOUND = "No Notifications Found"

        const val COMPLETED_STREAM = "COMPLETED_STREAM"
    }
}
