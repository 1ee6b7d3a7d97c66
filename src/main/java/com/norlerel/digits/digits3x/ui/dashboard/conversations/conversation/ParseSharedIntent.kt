/*
 * Routes a shared contact URI. If the URI contains the app's own package name, it is resolved to a
 * local vCard file, and the contact name read from that file feeds createContactPreview. Any other
 * URI is handed to handleMultipleContacts with the given file.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.net.Uri
import com.norlerel.digits.digits3x.util.FileUtils
import java.io.File

internal suspend fun ConversationViewModel.parseSharedIntent(uri: Uri, file: File) {
    val url = uri.toString()
    val packageName = getApplication<Application>().packageName
    if (url.contains(packageName)) {
        // Stops without any preview if no local vCard name is found for the URI.
        val name = FileUtils.getLocalVCFfile(getApplication(), uri) ?: return
        // Paths under the images folder resolve against the image folder; all other paths resolve
        // against media storage.
        val mediaFile = if (uri.path?.contains("DIGITS/.Media/images") == true) {
            File(FileUtils.getImageFolder(), name)
        } else {
            File(FileUtils.getMediaStorageFile(), name)
        }
        val contactName = com.norlerel.digits.messagingsdk.util.FileUtils.extractNameFromVcard(mediaFile.absolutePath)
        createContactPreview("", mediaFile, contactName)
    } else {
        handleMultipleContacts(uri, file)
    }
}
