/*
 * Converts attachment records between the stored entity and the messaging model, field by field,
 * and checks whether a stored media URL has expired. toAttachment builds the model from the
 * entity's message id and content type, then copies every other field onto it. fromAttachment
 * passes the model's fields to the entity constructor by position, so their order must match that
 * constructor's parameter order. isValidMStoreUrl reads only the media URL and its expiry time.
 */
package com.norlerel.digits.messagingsdk.attachment.utils

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.messagingsdk.attachment.model.Attachment

/**
 * Utility class to convert between [AttachmentEntity] and [Attachment]
 */
object AttachUtils {
    /**
     * Converts [AttachmentEntity] to [Attachment]
     */
    fun toAttachment(attachmentEntity: AttachmentEntity): Attachment {
        // Only message id and content type go through the constructor; the rest are copied in the
        // apply block, so a field added to both types must also be copied here or it is dropped
        // when the entity is read.
        return Attachment(attachmentEntity.messageId, attachmentEntity.contentType).apply {
            id = attachmentEntity.id
            fileName = attachmentEntity.fileName
            fileSize = attachmentEntity.fileSize
            fileType = attachmentEntity.fileType
            fileThumbUri = attachmentEntity.fileThumbUri
            fileUri = attachmentEntity.fileUri
            previewUrl = attachmentEntity.previewUrl
            websiteUrl = attachmentEntity.websiteUrl
            siteName = attachmentEntity.siteName
            description = attachmentEntity.description
            previewUrlTimestamp = attachmentEntity.previewUrlTimestamp
            metaUrl = attachmentEntity.metaUrl
            latitude = attachmentEntity.latitude
            longitude = attachmentEntity.longitude
            label = attachmentEntity.label
            imgOrientation = attachmentEntity.imgOrientation
            mStoreFileUrl = attachmentEntity.mStoreFileUrl
            mStoreFileThumbnailUrl = attachmentEntity.mStoreFileThumbnailUrl
            mStoreFileExpireTime = attachmentEntity.mStoreFileExpireTime
            mStoreFileContentEncoding = attachmentEntity.mStoreFileContentEncoding
            previewURLIndex = attachmentEntity.previewURLIndex
            fileStatus = attachmentEntity.fileStatus
            fileUploadPercentage = attachmentEntity.fileUploadPercentage
            retryCount = attachmentEntity.retryCount
        }
    }

    /**
     * Converts [Attachment] to [AttachmentEntity]
     */
    fun fromAttachment(attachment: Attachment): AttachmentEntity {
        return attachment.run {
            // Arguments are positional, so swapping two neighbours of the same type here would
            // still compile but would store each value in the wrong column.
            AttachmentEntity(
                id, messageId, contentType, fileName, fileSize, fileType, fileThumbUri, fileUri,
                previewUrl, websiteUrl, siteName, description, previewUrlTimestamp, metaUrl,
                latitude, longitude, label, imgOrientation, mStoreFileUrl,
                mStoreFileThumbnailUrl, mStoreFileExpireTime, mStoreFileContentEncoding,
                previewURLIndex, fileStatus, fileUploadPercentage, retryCount
            )
        }
    }

    /**
     * Checking the validity of Media URL with time
     * @param attachment [Attachment]
     * @return [Boolean]
     */
    fun isValidMStoreUrl(attachment: Attachment): Boolean {
        // The result stays false when the expiry is null, the URL is null or empty, or the expiry
        // time has been reached.
        var isValidURL = false
        if (attachment.mStoreFileExpireTime != null && attachment.mStoreFileExpireTime != null) {
            val expireTime = attachment.mStoreFileExpireTime!!.toLong()
            // The expiry is treated as epoch milliseconds because it is compared with
            // System.currentTimeMillis(); for example, an expiry of 1000 gives true at time 999
            // but false at time 1000.
            if (!attachment.mStoreFileUrl.isNullOrEmpty() && (System.currentTimeMillis() < expireTime)) {
                isValidURL = true
            }
        }
        return isValidURL
    }
}
