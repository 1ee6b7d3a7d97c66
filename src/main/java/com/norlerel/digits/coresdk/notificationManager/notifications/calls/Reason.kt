/*
 * Holds a reason's text, message id and an optional list of variables.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

data class Reason(
    val text: String,
    val messageId: String,
    val variables: List<String>?
)
