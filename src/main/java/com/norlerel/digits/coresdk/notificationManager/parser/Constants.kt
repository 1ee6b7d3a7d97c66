package com.norlerel.digits.coresdk.notificationManager.parser

/**
 * Markers for multipart file transfer content.
 * <b>constant MULTIPART_MSRP_FT_CONTENT_PREFIX</b> prefix of multipart file transfer content
 * <b>constant MULTIPART_FILE_TRANSFER_NOTIFICATION_PREFIX</b> start of the file transfer notification part
 * <b>constant MULTIPART_FILE_TRANSFER_NOTIFICATION_END</b> end of the file transfer notification part
 */
internal object Constants {
    /**
     * Start of multipart file transfer content. The boundary value follows directly.
     */
    const val MULTIPART_MSRP_FT_CONTENT_PREFIX = "{Content-Type: multipart/form-data; boundary="
    /**
     * Includes the preceding CRLF, so a match begins at the line break.
     */
    const val MULTIPART_FILE_TRANSFER_NOTIFICATION_PREFIX = "\r\n{\"fileTransferFileNotification"
    const val MULTIPART_FILE_TRANSFER_NOTIFICATION_END = "}\r\n"
}
