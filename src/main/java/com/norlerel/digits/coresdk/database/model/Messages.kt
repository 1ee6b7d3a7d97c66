package com.norlerel.digits.coresdk.database.model

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity

/**
 * attachmentEntity is non-null; a message with no attachments carries an empty list.
 */
data class Messages(
    val messagesEntity: MessagesEntity,
    val attachmentEntity: List<AttachmentEntity>
)
