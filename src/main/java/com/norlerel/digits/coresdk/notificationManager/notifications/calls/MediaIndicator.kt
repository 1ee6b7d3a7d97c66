/*
 * Describes one media entry of an Offer: its direction, entry index, type and list of Payload
 * values.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

data class MediaIndicator(
        val direction: String,
        val entryIdx: String,
        val payload: List<Payload>,
        val type: String
) {
    /**
     * Every field prints unmasked, and payload expands through each Payload's own toString.
     */
    override fun toString() = "MediaIndicator(" +
            "direction=$direction, " +
            "entryIdx=$entryIdx, " +
            "payload=$payload, " +
            "type=$type)"
}
