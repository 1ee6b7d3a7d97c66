/*
 * Serializable pair of a hash algorithm and its value, either of which may be null.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import kotlinx.serialization.Serializable

@Serializable
data class Hash(val algorithm: String?, val value: String?)
