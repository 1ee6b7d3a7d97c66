/*
 * Describes an attached file: its description, disposition, selector and an optional message id.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * The Gson name imdn-message-id applies only to Gson; kotlinx serialization uses imdnMessageId.
 */
@Serializable
data class FileInformation(
    val fileDescription: String?,
    val fileDisposition: String?,
    val fileSelector: FileSelector?,
    @SerializedName("imdn-message-id") val imdnMessageId: String? = null
)
