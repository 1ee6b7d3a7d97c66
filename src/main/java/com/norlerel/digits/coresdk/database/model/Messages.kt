/*
 * Room relation result: one embedded MessagesEntity row with every AttachmentEntity whose
 * MESSAGE_ID column equals that message's _ID column.
 */
package com.norlerel.digits.coresdk.database.model

import androidx.room.Embedded
import androidx.room.Relation
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity

data class Messages(
    @Embedded
    val messagesEntity: MessagesEntity,
    @Relation(parentColumn = MessagesEntity._ID, entityColumn = AttachmentEntity.MESSAGE_ID)
    val attachmentEntity: MutableList<AttachmentEntity>
)
