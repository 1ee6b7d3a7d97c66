/*
 * Describes a message's file and thumbnail paths; messageId defaults to -1, contentType to 0.
 */
package com.norlerel.digits.messagingsdk.file.model

data class FileObject(
    val messageId: Int = -1,
    val imdnId: String? = null,
    val filePath: String? = null,
    val retry: Boolean = false,
    val thumbnailPath: String? = null,
    val contentType: Int? = 0,
    val label: String? = null
)
