/*
 * Holds a service error's text, message id, single variable and suggested action.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

data class ServiceException(
    val text: String,
    val messageId: String,
    val variable: String,
    val suggestedAction: String
)
