/*
 * Holds one message attachment: the file itself, link-preview details, a shared location, the
 * file's copy in the message store, and upload and retry progress. The constructor values feed the
 * generated data-class members, and toString masks sensitive values so the object can be logged.
 */
package com.norlerel.digits.messagingsdk.attachment.model

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Attachment
 *
 * @property messageId
 * @property contentType
 * @property fileName
 * @property fileSize
 * @property fileType
 * @property fileThumbUri
 * @property fileUri
 */
data class Attachment(
        var messageId: Int,
        var contentType: Int? = 0,
        var fileName: String? = null,
        var fileSize: Long? = 0,
        var fileType: Int? = 0,
        var fileThumbUri: String? = null,
        var fileUri: String? = null) {

    /**
     * The properties declared in the class body, from here on, are left out of the generated
     * equals, hashCode, copy and componentN. Two attachments with the same constructor values
     * therefore compare equal even when their id, preview or status differ.
     */
    var id: Int = 0
    var previewUrl: String? = null
    var websiteUrl: String? = null
    var siteName: String? = null
    var description: String? = null
    var previewUrlTimestamp: Long? = 0
    var metaUrl: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var label: String? = null
    /**
     * Starts at -1 rather than 0, unlike the other nullable Int defaults.
     */
    var imgOrientation: Int? = -1
    var mStoreFileUrl: String? = null
    var mStoreFileThumbnailUrl: String? = null
    /**
     * Defaults to null rather than 0, so an unset expiry can be told apart from a zero time.
     */
    var mStoreFileExpireTime: Long? = null
    var mStoreFileContentEncoding: Int? = 0
    var previewURLIndex: Int = 0
    /**
     * These three are non-null and start at 0, unlike the nullable fields above.
     */
    var fileStatus = 0
    var fileUploadPercentage = 0
    var retryCount = 0

    /**
     * Null strings become empty through orEmpty before masking. The file name, coordinates and
     * label go through maskText, while URIs and URLs go through maskUrl, and each call is also
     * passed Logger.isDebugBuild(). The numbers, siteName and description print unmasked.
     */
    override fun toString() = "Attachment[" +
            "messageId=" + messageId +
            ",contentType=" + contentType +
            ",fileName=" + (LoggingMaskUtil.maskText(fileName.orEmpty(), Logger.isDebugBuild())) +
            ",fileSize=" + fileSize +
            ",fileType=" + fileType +
            ",fileThumbUri=" + (LoggingMaskUtil.maskText(fileThumbUri.orEmpty(), Logger.isDebugBuild())) +
            ",fileThumbUri=" + (LoggingMaskUtil.maskUrl(fileThumbUri.orEmpty(), Logger.isDebugBuild())) +
            ",fileUri=" + (LoggingMaskUtil.maskUrl(fileUri.orEmpty(), Logger.isDebugBuild())) +
            ",id=" + id +
            ",previewUrl=" + (LoggingMaskUtil.maskUrl(previewUrl.orEmpty(), Logger.isDebugBuild())) +
            ",websiteUrl=" + (LoggingMaskUtil.maskUrl(websiteUrl.orEmpty(), Logger.isDebugBuild())) +
            ",siteName=" + siteName +
            ",description=" + description +
            ",previewUrlTimestamp=" + previewUrlTimestamp +
            ",metaUrl=" + (LoggingMaskUtil.maskUrl(metaUrl.orEmpty(), Logger.isDebugBuild())) +
            ",latitude=" + (LoggingMaskUtil.maskText(latitude.orEmpty(), Logger.isDebugBuild())) +
            ",longitude=" + (LoggingMaskUtil.maskText(longitude.orEmpty(), Logger.isDebugBuild())) +
            ",label=" + (LoggingMaskUtil.maskText(label.orEmpty(), Logger.isDebugBuild())) +
            ",imgOrientation=" + imgOrientation +
            ",mStoreFileUrl=" + (LoggingMaskUtil.maskUrl(mStoreFileUrl.orEmpty(), Logger.isDebugBuild())) +
            ",mStoreFileThumbnailUrl=" + (LoggingMaskUtil.maskUrl(mStoreFileThumbnailUrl.orEmpty(), Logger.isDebugBuild())) +
            ",mStoreFileExpireTime=" + mStoreFileExpireTime +
            ",mStoreFileContentEncoding=" + mStoreFileContentEncoding +
            ",previewURLIndex=" + previewURLIndex +
            ",fileStatus=" + fileStatus +
            ",fileUploadPercentage=" + fileUploadPercentage +
            ",retryCount=" + retryCount +
            "]"
}
