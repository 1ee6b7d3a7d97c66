package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.net.Uri
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils

internal class SendMultipleAttachments(
    val uris: ArrayList<Uri>,
    private val viewModel: ConversationViewModel,
) {
    /**
     * One exception ends the loop. Attachments added before it stay, and the rest are skipped.
     */
    suspend fun run() {
        try {
            for (uri in uris) {
                val fileLocation: String? = Utils.getFileLocationFromSelectedFileURI(
                    viewModel.getApplication(), uri
                )
                // The resolved location is turned back into a Uri before it is added.
                val fileUri = Uri.parse(fileLocation)
                viewModel.addAttachmentUri(fileUri)
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "handleSendMultipleAttachments()", e)
        }
    }

    companion object {
        private const val TAG = "ConversationViewModel"
    }
}
