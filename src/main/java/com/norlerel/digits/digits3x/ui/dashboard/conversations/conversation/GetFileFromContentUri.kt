/*
 * Copies the content behind a URI into the app cache under the given name, returning that file or
 * null.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.net.Uri

import com.norlerel.digits.digits3x.util.FileUtils

import java.io.File

internal suspend fun ConversationViewModel.getFileFromContentUri(uri: Uri, name: String): File? {
    return FileUtils.saveContentToCache(getApplication<Application>(), uri, name)
}
