/*
 * Tries to save every attachment of a message and posts one toast per attachment, so a message
 * with three attachments posts three success or failure toasts.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application

import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.util.FileUtils

internal suspend fun ConversationViewModel.downloadMultiAttachment(item: Messages) {
    for(attachment in item.attachmentEntity){
        // Each attachment is handled on its own, so one failure does not stop the rest.
        val fileUri = attachment.fileUri
        // An empty URI is reported as a failure and the download is skipped
        if (fileUri?.isEmpty() == true){
            _messageToast.postValue(
                arrayOf(
                    R.string.file_save_fail
                )
            )
            continue
        }
        // A null URI was not caught by the empty check above, so it lands here and gets the
        // failure toast without a save attempt.
        if(fileUri != null && FileUtils.downloadAttachment(fileUri, getApplication<Application>())){
            _messageToast.postValue(
                arrayOf(
                    R.string.file_saved_success,
                    attachment.fileName ?: ""
                )
            )
        }else{
            _messageToast.postValue(
                arrayOf(
                    R.string.file_save_fail
                )
            )
        }
    }
}
