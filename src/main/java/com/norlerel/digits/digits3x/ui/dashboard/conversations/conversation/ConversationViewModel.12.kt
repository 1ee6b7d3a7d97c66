package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class ConversationViewModel constructor(
    private val context: Application
) : AndroidViewModel(application = context), FlexibleAdapter.EndlessScrollListener {
    companion object {
        private const val TAG = "ConversationViewModel"
        private const val NUMBER_FORMAT_REGEX = "[^0-9]"
    }

    private lateinit var messageAgent: MessageAgent
    private lateinit var deviceConfigRepository: DeviceConfigRepository
    private lateinit var ioDispatcher: CoroutineDispatcher

    private var conversationId: Int? = null
    private var isSharedIntent = false

    private var mAudioMediaRecorder: AudioMediaRecorder? = null

    lateinit var _attachments: MutableLiveData<MutableList<AttachmentEntity>>

    private lateinit var _participants: MutableLiveData<MutableList<ParticipantsEntity>>

    private lateinit var _attachmentClicked: SingleLiveEvent<Pair<AttachmentEntity, Int>>

    private lateinit var _vcardClicked: SingleLiveEvent<AttachmentEntity>
    private lateinit var _showDialog: MutableLiveData<String>
    private lateinit var _sendEmail: MutableLiveData<String>
    private lateinit var _viewUrl: MutableLiveData<String>

    private lateinit var inputText: MutableLiveData<String>

    fun startAudioRecording(audioMediaRecorder: AudioMediaRecorder) {
        // Runs on ioDispatcher. Every lateinit field read here must already be set, or the
        // coroutine fails with UninitializedPropertyAccessException. A one-to-one thread uses the
        // recipient's supported size. Other threads, or one with no numbered participant, use the
        // device maximum. For example, 5 becomes 5 * 1024 * 1024 = 5242880 bytes.
        viewModelScope.launch(ioDispatcher) {
            // Size limit comes in megabytes and is passed to the recorder in bytes
            val fileSize =
                if (conversation.value?.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
                    val recipientNumber =
                        _participants.value?.first { !it.recipientNumber.isNullOrEmpty() }
                            ?.recipientNumber
                    if (recipientNumber == null) {
                        deviceConfigRepository.getMaxFileSize()
                    } else {
                        messageAgent.getSupportedFileSize(recipientNumber)
                    }
                } else {
                    deviceConfigRepository.getMaxFileSize()
                }.times(1024).times(1024)

            // The recorder is kept so later calls can reach it. The audio manager is set up and
            // focus handled before recording starts with the byte limit.
            mAudioMediaRecorder = audioMediaRecorder
            mAudioMediaRecorder?.initAudioManager()
            mAudioMediaRecorder?.focusGranted()
            mAudioMediaRecorder?.recordStart(fileSize)
        }
    }

    fun onAttachmentClicked(attachmentEntity: AttachmentEntity) {
        _attachmentClicked.value = Pair(attachmentEntity, -1)
    }

    fun onVCardClicked(attachmentEntity: AttachmentEntity) {
        _vcardClicked.value = attachmentEntity
    }

    fun onHyperLinkClicked(url: String) {
        AppLog.d(TAG, "onHyperLinkClicked() url : $url")
        when {
            // The "tel" check comes first, so a tel link containing "@" still opens the dialog.
            // Every non-digit is stripped, including "+": "tel:+1 555-0100" becomes "15550100".
            url.startsWith("tel") -> {
                AppLog.d(TAG, "onHyperLinkClicked: linkify : PhoneNumber")
                val number = url.replace(NUMBER_FORMAT_REGEX.toRegex(), "")
                _showDialog.value = number
            }
            // Any other URL containing "@" goes to email. Everything else is treated as a web
            // link.
            url.contains("@") -> {
                AppLog.d(TAG, "onHyperLinkClicked: linkify : email")
                _sendEmail.value = url
            }
            else -> {
                AppLog.d(TAG, "onHyperLinkClicked: linkify : web")
                _viewUrl.value = url
            }
        }
    }

    fun onRemoveAttach(entity: AttachmentEntity) {
        isSharedIntent = false
        // The draft id depends only on the file name, so attachments sharing a name map to the
        // same draft id.
        val draftDbId = "tempMsgId123" + FileUtils.getFileNameWithExtension(entity.fileUri)
        if (entity.fileUri?.contains(".vcf") == true) {
            var result = _attachments.value
            result?.remove(entity)
            _attachments.postValue(result)
            this.deleteDraftMessage(draftDbId)
        } else {
            // Only the first attachment with a matching fileUri is removed. If none matches, the
            // list is left unchanged, but the draft is still deleted.
            val pos = _attachments.value?.indexOfFirst { entity.fileUri == it.fileUri }
            if (pos != null && pos > -1) {
                val result = this._attachments.value ?: mutableListOf()
                result.removeAt(pos)
                this._attachments.value = result
            }
            this.deleteDraftMessage(draftDbId)
        }
    }

}
