package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("TooManyFunctions")
class ConversationViewModel(application: Application) : AndroidViewModel(application),
    FlexibleAdapter.EndlessScrollListener {
    /**
     * Builds a draft row without inserting it. The sender is the selected line and the receiver is
     * the native line.
     */
    private suspend fun getDraftMessage(
        conversationId: Int,
        messageText: String?,
        messageId: String,
        messageIMDN: String
    ): MessagesEntity {

        val sender = persistenceManager.getSelectedLine()
        val receiver = Utils.getNativeLine()
        // One millisecond after the latest message of the conversation, or now
        val messageTime = conversation.value?.messageTime?.plus(1) ?: System.currentTimeMillis()
        // The 7 here must stay equal to the value passed to deleteDraftMessages and
        // deleteDraftMessage, or those calls will not find rows built here.
        val messagesEntity = MessagesEntity(
            0,
            messageId,
            conversationId,
            messageIMDN,
            sender,
            receiver,
            messageText,
            7,
            1,
            messageTime,
            null,
            null,
            null,
            0,
            0
        )
        return messagesEntity
    }

    /**
     * Checks if any attachments or conversationId is available for database updates
     */
    fun checkDraftMessageAvailability(conversationId: Int?, text: String?) {
        // Nothing is deleted or written unless there is a conversation id and either non-blank
        // text or at least one attachment.
        if (conversationId != null && (!text.isNullOrBlank() || !_attachments.value.isNullOrEmpty())) {
            AppLog.d(
                "ConversationViewModel",
                "checkDraftMessageAvailability: conversationId:${conversationId}, text:${text} " +
                        "Or attachments size ${_attachments.value?.size}"
            )
            viewModelScope.launch(ioDispatcher) {
                // Old drafts are removed before new ones are inserted, so each call replaces the
                // conversation's draft set rather than adding to it.
                val idDeleted =
                    messagesRepository.deleteDraftMessages(conversationId, 7)
                AppLog.d(
                    "ConversationViewModel",
                    "checkDraftMessageAvailability(), deleted draft messages count:${idDeleted}"
                )

                if (!text.isNullOrEmpty()){
                    //Insert message
                    val message = getDraftMessage(conversationId, text, "tempMsgId123", "imdn21234")
                    messagesRepository.insertMessage(message)
                }

                //Now create a temp copy for indexing
                val tempList = _attachments.value?.toMutableList()

                // LiveData.value may only be set on the main thread. The list is copied first, so
                // the loop below still sees the attachments after this clears them.
                withContext(Dispatchers.Main) {
                    //clear all attachments
                    _attachments.value = mutableListOf()
                }

                AppLog.d(
                    "ConversationViewModel",
                    "checkDraftMessageAvailability(), _attachments.list.size:${_attachments.value?.size}"
                )

                // With no attachment list, only the text draft (if any) is saved.
                if (tempList == null)
                    return@launch

                AppLog.d(
                    "ConversationViewModel",
                    "checkDraftMessageAvailability(), it.size:${tempList.size}"
                )

                //Insert attachments
                tempList.forEachIndexed { i, it ->
                    val msgId = "tempMsgId123" +
                            FileUtils.getFileNameWithExtension(it.fileUri)

                    AppLog.d(
                        "ConversationViewModel",
                        "count $i. msgId= $msgId attachment = $it"
                    )

                    // The index keeps IMDN ids distinct per attachment, e.g. index 2 gives
                    // "imdn212342".
                    val imdnId = "imdn21234$i"
                    // msgId is "tempMsgId123" plus the file name, e.g. "tempMsgId123photo.jpg", so
                    // two files with the same name share a msgId.
                    val messageEntity = getDraftMessage(
                        conversationId,
                        "Attachment Message",
                        msgId,  "$imdnId"
                    )
                    //Insert attachment message
                    val messageId = messagesRepository.insertMessage(messageEntity)
                    // The attachment refers to the row id returned by insertMessage, so the
                    // message must be inserted first.
                    val attachmentEntity = AttachmentEntity(
                        messageId = messageId.toInt(),
                        contentType = it.contentType,
                        fileName = it.fileName,
                        fileSize = it.fileSize,
                        fileType = it.fileType,
                        fileThumbUri = it.fileThumbUri,
                        fileUri = it.fileUri,
                        label = it.label,
                        imgOrientation = it.imgOrientation,
                    )
                    //Insert attachment
                    val attachmentId = messagesRepository.insertAttachment(attachmentEntity)
                    AppLog.d(
                        "ConversationViewModel",
                        "new message inserted, messageId:$messageId, attachmentId:$attachmentId"
                    )
                }
            }
        }
    }

    /**
     * Deletes draft messages from a conversation if no attachments or text is available
     */
    private fun deleteDraftMessages() {
        AppLog.d("ConversationViewModel", "deleteDraftMessages()")
        // Drafts are only cleared when both the text and the attachments are empty.
        if (inputText.value.isNullOrEmpty() && _attachments.value.isNullOrEmpty()) {
            AppLog.d("ConversationViewModel", "deleteDraftMessages() both inputText and attachments are Empty")
            viewModelScope.launch(ioDispatcher) {
                conversationId?.let {
                    messagesRepository.deleteDraftMessages(
                        it,
                        7
                    )
                }
            }
        }
    }

    /**
     * Deletes the draft message with the given messageId from the conversation
     */
    private fun deleteDraftMessage(messageId: String) {
        AppLog.d("ConversationViewModel", "deleteDraftMessage messageId= $messageId")
        viewModelScope.launch(ioDispatcher) {
            // Without a conversation id this does nothing.
            conversationId?.let {
                messagesRepository.deleteDraftMessage(
                    it,
                    7,
                    messageId
                )
            }
        }
    }
}
