/*
 * Holds a draft's text and time, matched to a row by Room column _id.
 */
package com.norlerel.digits.coresdk.database.model

import androidx.room.ColumnInfo

data class DraftMessageUpdate(
    @ColumnInfo(name = "_id")
    var id: Int = 0,
    var messageText: String?,
    var messageTime: Long? = 0
)
