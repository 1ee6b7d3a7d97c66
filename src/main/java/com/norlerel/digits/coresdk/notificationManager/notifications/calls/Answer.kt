/*
 * Immutable holder of answer fields, mostly strings, plus a list of media indicators.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

data class Answer(
    val allowVideoUpgrade: String,
    val sdpBase64: String,
    val sdp: String,
    val mediaIndicator: List<MediaIndicator>,
    val isProvisional: String,
    val type: String
)
