/*
 * Copies the content behind a URI into a new local image file, then adds that file, with its path
 * and size, as an attachment.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.content.ContentResolver
import android.net.Uri

import com.norlerel.digits.digits3x.ui.customviews.mediapicker.MediaFileData
import com.norlerel.digits.digits3x.util.FileUtils

import java.io.InputStream

internal suspend fun ConversationViewModel.createAttachmentFromCommitContent(
    uri: Uri,
    contentResolver: ContentResolver
) {
    // The local file is created before the stream is opened, so it exists even when opening fails.
    val imageFileInLocalDir = FileUtils.createLocalImageFile(uri)
    var inputStream: InputStream? = null
    try {
        // Any error while opening is swallowed, which leaves inputStream null.
        inputStream = contentResolver.openInputStream(uri)
    } catch (ignored: Throwable) {
    }
    // If the stream could not be opened, nothing is copied and no attachment is added.
    (inputStream ?: return).let {
        FileUtils.copyFile(it, imageFileInLocalDir)
    }

    // The length is read after the copy, so it is the size of the copied file.
    val fileData = MediaFileData(
        imageFileInLocalDir.absolutePath,
        imageFileInLocalDir.length()
    )

    addAttachment(fileData)
}
