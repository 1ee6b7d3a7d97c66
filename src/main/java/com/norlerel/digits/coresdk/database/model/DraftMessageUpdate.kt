package com.norlerel.digits.coresdk.database.model

/**
 * messageText has no default and must always be passed, even as null; messageTime defaults to 0
 * but also accepts null.
 */
data class DraftMessageUpdate(
    var id: Int = 0,
    var messageText: String?,
    var messageTime: Long? = 0
)
