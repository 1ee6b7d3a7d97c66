package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager

/**
 * Downloads a file from File Store Server
 *
 * @param fileUri URI of the file
 * @param lineId line Id of the associated line
 * @param isPayloadDownload true if download is for payload, false if for thumbnail
 * @param messageId
 * @param contentEncoding
 * @param isBlob
 */
internal fun downloadFile(
    fileUri: String,
    lineId: String,
    isPayloadDownload: Boolean,
    messageId: String,
    contentEncoding: String?,
    isBlob: Boolean
) {
    // Download results go to FileDownloadManager, not MessageManager. All arguments are forwarded
    // in the same order.
    DaasManager.messagingAPI.initiateFileDownloadRequest(
        fileUri,
        lineId,
        isPayloadDownload,
        FileDownloadManager,
        messageId,
        contentEncoding,
        isBlob
    )
}
