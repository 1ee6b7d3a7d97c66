/*
 * Thumbnail URL with orientation defaulting to -1 and sticker flag to false.
 */
package com.norlerel.digits.messagingsdk.file.model

data class ThumbnailInfo(
    val thumbnailUrl: String?,
    val orientation: Int = -1,
    val isSticker: Boolean = false
)
