/*
 * Serializable description of a file by name, type, size and hash, each optional.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import kotlinx.serialization.Serializable

@Serializable
data class FileSelector(
        val name : String?,
        val type : String?,
        val size : String?,
        val hash : Hash?
)
