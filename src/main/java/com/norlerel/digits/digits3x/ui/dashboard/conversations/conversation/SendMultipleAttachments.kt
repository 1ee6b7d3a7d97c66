/*
 * Turns each selected URI into a file location and adds it to the view model's attachments. URIs
 * are handled one at a time in list order, and a parsed Uri of the location is what gets stored.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.net.Uri
import kotlin.coroutines.cancellation.CancellationException
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils

internal class SendMultipleAttachments(
    val uris: ArrayList<Uri>,
    private val viewModel: ConversationViewModel,
) {
    /**
     * An exception skips only the attachment that raised it; the rest are still added.
     */
    suspend fun run() {
        for (uri in uris) {
            try {
                // The application context comes from the view model, which is used to resolve the
                // selected URI.
                val fileLocation: String? = Utils.getFileLocationFromSelectedFileURI(
                    viewModel.getApplication(), uri
                )
                val fileUri = Uri.parse(fileLocation)
                viewModel.addAttachmentUri(fileUri)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLog.e(TAG, "handleSendMultipleAttachments()", e)
            }
        }
    }

    companion object {
        /**
         * This log tag matches the one the view model's own log lines use.
         */
        private const val TAG = "ConversationViewModel"
    }
}
