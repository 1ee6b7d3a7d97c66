/*
 * Plain value with a message's icon, subject, action and resource URL strings; it is not marked
 * serializable.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

data class Message(
    val icon: String,
    val subject: String,
    val action: String,
    val resourceURL: String
)
