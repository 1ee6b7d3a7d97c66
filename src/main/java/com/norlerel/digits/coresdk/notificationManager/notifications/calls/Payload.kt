/*
 * Pairs a payload type with its encoding; these are listed inside MediaIndicator.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

data class Payload(
        val payloadType: String,
        val encoding: String
) {
    /**
     * Both fields print unmasked.
     */
    override fun toString() = "Payload(" +
            "payloadType=$payloadType, " +
            "encoding=$encoding)"
}
