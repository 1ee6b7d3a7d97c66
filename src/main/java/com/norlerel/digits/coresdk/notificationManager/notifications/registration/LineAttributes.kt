package com.norlerel.digits.coresdk.notificationManager.notifications.registration

/**
 * One name/value attribute of a line in a LineInformationNotification, such as name "Priority".
 */
data class LineAttributes(val name: String, val value: String)
