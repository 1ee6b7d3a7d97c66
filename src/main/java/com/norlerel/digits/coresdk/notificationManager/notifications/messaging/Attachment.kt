/*
 * Describes one attachment by name, content type, size string and Link, with an optional Thumbnail
 * defaulting to null.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link

data class Attachment(
    val name: String,
    val contentType: String,
    val size: String,
    val link: Link,
    val thumbnail: Thumbnail? = null
)
