/*
 * Serializable composing-state record with content type, refresh value and state, all non-null.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import kotlinx.serialization.Serializable

@Serializable
data class IsComposing(
    val contenttype: String,
    val refresh: Int,
    val state: String
)
