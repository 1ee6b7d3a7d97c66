/*
 * Defines the Room table that stores one row per message attachment: file details, link-preview
 * data, location fields, remote-store URLs and upload progress. Each row points to its message
 * through messageId, and the Contract constants give the column names for use in queries.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The index on messageId is not unique, so one message can have several attachment rows, and
 * looking up a message's attachments avoids scanning the whole table.
 */
@Entity(tableName = AttachmentEntity.TABLE_NAME, indices = [Index(value = [AttachmentEntity.MESSAGE_ID])])
data class AttachmentEntity (
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = AttachmentEntity._ID)
    var id: Int = 0,
    var messageId: Int,
    var contentType: Int? = 0,
    var fileName : String? = "",
    var fileSize: Long? = 0,
    var fileType: Int? = 0,
    var fileThumbUri: String? = "",
    var fileUri: String? = "",
    var previewUrl: String? = "",
    var websiteUrl: String? = "",
    var siteName: String? = "",
    var description: String? = "",
    var previewUrlTimestamp: Long? = 0,
    var metaUrl: String? = "",
    var latitude: String? = "",
    var longitude: String? = "",
    var label: String? = "",
    var imgOrientation: Int? = -1,//If Image Orientation is not required in a DB entry then the value should be set as -1
    var mStoreFileUrl: String? = null,
    var mStoreFileThumbnailUrl: String? = null,
    var mStoreFileExpireTime: Long? = null,
    var mStoreFileContentEncoding: Int? = 0,
    var previewURLIndex: Int = 0,
    var fileStatus: Int = 0,
    var fileUploadPercentage: Int = 0,
    var retryCount: Int = 0
) {
    /**
     * Only _ID is bound to its property through ColumnInfo; every other column takes its
     * property's name. These constants therefore stay correct only while they match the property
     * names exactly, so a renamed property must be renamed here too.
     */
    companion object Contract {
        const val TABLE_NAME = "attachment"

        const val _ID = "_id"
        const val MESSAGE_ID = "messageId"
        const val CONTENT_TYPE = "contentType"
        const val FILE_NAME = "fileName"
        const val FILE_SIZE = "fileSize"
        const val FILE_TYPE = "fileType"
        const val FILE_THUMB_URI = "fileThumbUri"
        const val FILE_URI = "fileUri"
        const val PREVIEW_URL = "previewUrl"
        const val WEBSITE_URL = "websiteUrl"
        const val SITE_NAME = "siteName"
        const val DESCRIPTION = "description"
        const val PREVIEW_URL_TIMESTAMP = "previewUrlTimestamp"
        const val META_URL = "metaUrl"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val LABEL = "label"
        const val IMG_ORIENTATION = "imgOrientation"
        const val MSTORE_FILE_URL = "mStoreFileUrl"
        const val MSTORE_FILE_THUMBNAIL_URL = "mStoreFileThumbnailUrl"
        const val MSTORE_FILE_EXPIRE_TIME = "mStoreFileExpireTime"
        const val MSTORE_FILE_CONTENT_ENCODING = "mStoreFileContentEncoding"
        const val PREVIEW_URL_INDEX = "previewURLIndex"
        const val FILE_STATUS = "fileStatus"
        const val FILE_UPLOAD_PERCENTAGE = "fileUploadPercentage"
        const val RETRY_COUNT = "retryCount"

    }
}
