/*
 * Nullable string metadata for one file; only URI and name are mutable.
 */
package com.norlerel.digits.messagingsdk.file.model

data class FileInfo(
    val mFileContentType: String? = null,
    val mFileSize: String? = null,
    var mFileURI: String? = null,
    var mFileName: String? = null,
    val mFileType: String? = null,
    val mFileValidity: String? = null
)
