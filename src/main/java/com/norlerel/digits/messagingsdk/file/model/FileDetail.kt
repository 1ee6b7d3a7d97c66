/*
 * Holds optional FileInfo for a thumbnail and for the actual file.
 */
package com.norlerel.digits.messagingsdk.file.model

data class FileDetail(
    var thumbFileInfo: FileInfo? = null,
    var actualFileInfo: FileInfo? = null
)
