/*
 * Saves one attachment file through FileUtils and posts a toast payload: the success string with
 * the file name, or the failure string alone.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.util.FileUtils

/**
 * fileToCopy selects the file to save; firstOrNull only supplies the name shown in the success
 * toast.
 */
internal suspend fun ConversationViewModel.downloadAttachment(fileToCopy: String, firstOrNull: AttachmentEntity) {
    if (FileUtils.downloadAttachment(fileToCopy, getApplication<Application>())) {
        _messageToast.postValue(
            arrayOf(
                R.string.file_saved_success,
                firstOrNull.fileName ?: ""
            )
        )
    } else {
        _messageToast.postValue(
            arrayOf(
                R.string.file_save_fail
            )
        )
    }
}
