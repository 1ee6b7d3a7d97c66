package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.ContentTypeExt
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.MediaFileData
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Attachment checks for a conversation: allowed file types and size limits come from the recipient
 * when there is one, otherwise from the device config.
 */
class ConversationViewModel(
    application: Application,
    private val messageAgent: MessageAgent,
    private val deviceConfigRepository: DeviceConfigRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val _messageDialog: SingleLiveEvent<Array<Any>>,
    private val _participants: MutableLiveData<List<ParticipantsEntity>>,
    private val participants: LiveData<List<ParticipantsEntity>>,
    private val conversation: LiveData<ConversationEntity?>
) : AndroidViewModel(application), FlexibleAdapter.EndlessScrollListener {

    /**
     * Returns null when the name can't be read or the extension is not allowed; only the second
     * case shows a dialog.
     */
    private suspend fun getFileFromContentUri(uri: Uri): File? {
        val fileName = FileUtils.getFileNameFromContentUri(getApplication(), uri) ?: return null
        val fileExtension = FileUtils.getFileExtension(fileName)
        val fileTypes = if (conversation.value?.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
            // Get configured file type list
            val validateNumber = _participants.value?.firstOrNull()?.recipientNumber
            // If NOT config reprieve values from device config file
            if (validateNumber == null) deviceConfigRepository.getSupportedFileTypes()
            else {
                messageAgent.getSupportedFileTypes(validateNumber)
            }
        } else deviceConfigRepository.getSupportedFileTypes()
        // Validate file type
        if (!fileTypes.contains(fileExtension)) {
            _messageDialog.postValue(arrayOf(R.string.ft_invalid_file))
            return null
        }
        // The copy runs on ioDispatcher inside viewModelScope, so it is cancelled with the
        // ViewModel.
        return withContext(viewModelScope.coroutineContext.plus(ioDispatcher)) {
            copyFileFromContentUri(uri, fileName)
        }
    }

    fun addAttachment(files: ArrayList<MediaFileData>?) {
        // A null or empty list starts nothing.
        if (!files.isNullOrEmpty()) viewModelScope.launch(ioDispatcher) {
            addAttachmentFiles(files, this@ConversationViewModel)
        }
    }

    /**
     * The defaults are read when the call is made, so a later change to conversation or
     * participants does not affect this call.
     */
    suspend fun addAttachment(
        data: MediaFileData,
        send: Boolean = false,
        conversationEntity: ConversationEntity? = this.conversation.value,
        participants: List<ParticipantsEntity>? = this._participants.value
    ) {
        //call an add attachment to conversation if not max size attached
        AppLog.d("ConversationViewModel", "addAttachment, threadId: ${conversationEntity?.id}, send:$send")
        AppLog.i("ConversationViewModel", "addAttachment, threadId , send:$send")
        // Returns before any check or dialog, so a file over the count limit is dropped without
        // feedback.
        if (isMaxSize()) {
            AppLog.d(
                "ConversationViewModel",
                "addAttachment, threadId: ${conversationEntity?.id}, Max files count is reached, return"
            )
            AppLog.i("ConversationViewModel", "addAttachment, threadId:  Max files count is reached, return")
            return
        }
        // Per-recipient types apply only to one-to-one threads, and the recipient comes from
        // _participants, not from the participants argument. Groups, or a thread with no
        // participant yet, fall back to the device config.
        val fileTypes =
            if (conversationEntity?.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
                // Get configured file type list
                val validateNumber = _participants.value?.firstOrNull()?.recipientNumber
                // If NOT config reprieve values from device config
                if (validateNumber == null) {
                    // If NOT config reprieve values from device config file
                    deviceConfigRepository.getSupportedFileTypes()
                } else {
                    messageAgent.getSupportedFileTypes(validateNumber)
                }
            } else deviceConfigRepository.getSupportedFileTypes()
        AppLog.d(
            "ConversationViewModel",
            "addAttachment, addAttachment, threadId: ${conversationEntity?.id}, after supportedFileTypes, fileTypes:$fileTypes"
        )
        AppLog.i(
            "ConversationViewModel",
            "addAttachment, addAttachment, threadId, after supportedFileTypes, fileTypes:$fileTypes"
        )
        // Get configured file size limit
        val maxFileSizeMB =
            if (conversationEntity?.threadType != ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
                deviceConfigRepository.getMaxFileSize()
            } else {
                val validateNumber = _participants.value?.firstOrNull()?.recipientNumber
                if (validateNumber == null) deviceConfigRepository.getMaxFileSize()
                else messageAgent.getSupportedFileSize(validateNumber)
            }
        // Converts the configured limit from MB to bytes to compare with data.fileSize, e.g. 10
        // becomes 10,485,760.
        val maxFileSize = maxFileSizeMB * 1024 * 1024
        // Validate file size
        AppLog.i(
            "ConversationViewModel",
            "addAttachment, fileSize:${data.fileSize}, maxFileSizeMB: $maxFileSize"
        )
        AppLog.d(
            "ConversationViewModel",
            "addAttachment, FileUtils.getExtensionFromFileUrl(data.filePath):${
                FileUtils.getExtensionFromFileUrl(data.filePath)
            }"
        )
        if (data.fileSize > maxFileSize) {
            // The dialog gets the limit in MB, not bytes. Size is checked before type, so a file
            // that is too large and of a bad type shows only the size message.
            _messageDialog.postValue(arrayOf(R.string.ft_size_invalid, maxFileSizeMB))
            return
        }

        // Validate file type
        if (!fileTypes.contains(FileUtils.getExtensionFromFileUrl(data.filePath))) {
            _messageDialog.postValue(arrayOf(R.string.ft_invalid_file))
            return
        }
        val uri = Uri.parse(data.filePath)
        // Without send, the file is only staged. With send, it is resolved and sent right away to
        // the given conversation.
        if (!send) addAttachment(uri, data.fileSize)
        else {
            val contentTypeAttachment = ContentTypeExt.resolveAttachment(uri, data.fileSize)
            sendFiles(conversationEntity, contentTypeAttachment, participants)
        }
    }
}
