/*
 * Serializable thumbnail description: a content type, a size kept as a String, and a required
 * Link.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link
import kotlinx.serialization.Serializable

@Serializable
data class Thumbnail(
    val contentType: String,
    val size: String,
    val link: Link
) {
    /**
     * All three fields print unmasked, including the link's own toString.
     */
    override fun toString(): String = "Thumbnail(" +
        "contentType=$contentType, " +
        "size=$size, " +
        "link=$link)"
}
