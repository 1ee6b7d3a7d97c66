/*
 * Stages of a file upload, from start to success or failure.
 */
package com.norlerel.digits.messagingsdk.util

enum class FileUploadStatus {
    STARTED,
    COMPLETED,
    FAILED
}
