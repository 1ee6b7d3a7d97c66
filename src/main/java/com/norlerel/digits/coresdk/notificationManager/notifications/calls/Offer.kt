/*
 * Groups an offer's video-upgrade flag, its SDP as both plain and Base64 strings, its
 * MediaIndicator list and its type.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

data class Offer (
        val allowVideoUpgrade: String,
        val sdpBase64: String,
        val sdp: String,
        val mediaIndicator: List<MediaIndicator>,
        val type: String
) {
    /**
     * All fields, including both SDP strings, print in full, and mediaIndicator expands through
     * MediaIndicator.toString.
     */
    override fun toString() = "Offer(" +
            "allowVideoUpgrade=$allowVideoUpgrade, " +
            "sdpBase64=$sdpBase64, " +
            "sdp=$sdp, " +
            "mediaIndicator=$mediaIndicator, " +
            "type=$type)"
}
