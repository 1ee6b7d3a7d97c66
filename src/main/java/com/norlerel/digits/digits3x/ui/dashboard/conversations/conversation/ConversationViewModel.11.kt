package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.ContentTypeExt
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.messagingsdk.file.model.FileObject
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.io.File
import java.util.UUID
import kotlin.random.Random

class ConversationViewModel(application: Application) : AndroidViewModel(application),
    FlexibleAdapter.EndlessScrollListener {

    private val TAG = "ConversationViewModel"

    private lateinit var messageAgent: MessageAgent
    private lateinit var deviceConfigRepository: DeviceConfigRepository

    private lateinit var _messageDialog: SingleLiveEvent<Array<Any>>

    private var isLastItemVisible = false

    private var mAudioMediaRecorder: AudioMediaRecorder? = null

    /**
     * Whether the user is long-pressing the record-audio attachment button. Touch events
     * received in onRecordTouchListener only stop and send a recording while this is true.
     */
    private lateinit var _attachRecLongClick: MutableLiveData<Boolean>

    private lateinit var _checkAndSendAudioRecorder: SingleLiveEvent<File>

    internal lateinit var _attachments: MutableLiveData<List<AttachmentEntity>>

    private lateinit var attachments: LiveData<List<AttachmentEntity>>

    private lateinit var _participants: MutableLiveData<List<ParticipantsEntity>>
    private lateinit var participants: LiveData<List<ParticipantsEntity>>

    private lateinit var conversation: LiveData<ConversationEntity>

    /**
     * Caps the selection at 10 attachments. Reaching the cap shows a dialog with that limit.
     */
    private fun isMaxSize(): Boolean {
        val currentSize = attachments.value?.size ?: 0
        if (currentSize >= 10) {
            _messageDialog.postValue(arrayOf(R.string.you_can_select_max, 10))
            return true
        }
        return false
    }

    private suspend fun addAttachment(uri: Uri, fileSize: Long) {
        AppLog.d(TAG, "addAttachment() uri: $uri, fileSize:$fileSize")
        val attachment = ContentTypeExt.resolveAttachment(uri, fileSize)
        // Silently ignores the attachment when the current value is not a MutableList. Otherwise
        // it appends to that same instance and posts it again.
        val list = _attachments.value as? MutableList<AttachmentEntity> ?: return
        list.add(attachment)
        AppLog.d(TAG, "addAttachment: list:${list.size}, _attachments.postValue:$list")
        _attachments.postValue(list)
    }

    fun sendFiles(
        conversation: ConversationEntity? = this.conversation.value,
        attachmentEntity: AttachmentEntity? = null,
        participants: List<ParticipantsEntity>? = _participants.value
    ) {
        AppLog.d(TAG, "sendFiles() threadId: ${conversation?.id}, attachments.value:${attachments.value}")
        conversation ?: return
        // The list is mutated in place. If the current value is not a MutableList, nothing is sent
        // and an extra attachmentEntity is dropped.
        val attachmentList = attachments.value as? MutableList ?: return
        if (attachmentList.isEmpty().not() || attachmentEntity != null) {
            attachmentEntity?.let {
                attachmentList.add(it)
            }
            if (isLastItemVisible.not()) {
                onScrollDown(isScroll = true, refresh = false)
            }

            // These early returns leave the attachment list uncleared, so the pending attachments
            // stay on screen.
            val myNumber = conversation.lineId ?: return
            AppLog.d(TAG, "sendFiles() participants: ${participants?.size}")
            if (participants.isNullOrEmpty()) return
            // Entries without a fileUri are skipped. A thumbnail is passed only for images and
            // videos.
            val files = attachmentList.mapNotNull { entity ->
                entity.fileUri?.let { fileUri ->
                    FileObject(
                        transferId = UUID.randomUUID().toString(),
                        fileUri = fileUri,
                        thumbUri = if (ContentTypeExt.isImageOrVideo(entity.contentType)) entity.fileThumbUri else null,
                        contentType = entity.contentType,
                        label = entity.label
                    )
                }
            }
            // Participants without a recipient number are left out. If none remain, nothing is
            // sent but the list is still cleared below.
            val recipients = ArrayList(participants.mapNotNull { it.recipientNumber })

            AppLog.d(TAG, "sendFiles() files: ${files.size} recipients: ${recipients.size}")
            if (files.isNotEmpty() && recipients.isNotEmpty())
                messageAgent.sendFiles(conversation.id, myNumber, recipients, files)

            // The same list instance is cleared and posted again, so observers see the empty
            // selection.
            attachmentList.clear()
            AppLog.d(TAG, "sendFiles: attachmentList:${attachmentList.size}")
            _attachments.postValue(attachmentList)
        } else {
            AppLog.d(TAG, "sendFiles() attachmentList.isEmpty() and attachmentEntity is null")
        }
    }

    fun onRecMenuLongClick() {
        // Set through value rather than postValue, so this must run on the main thread.
        _attachRecLongClick.value = true
    }

    suspend fun createContactPreview(fileThumb: String?, vCardFile: File?, name: String?) {
        if (isMaxSize()) {
            return
        }
        if (isValidFileTypeAndSize(vCardFile)) {
            // Unlike addAttachment, a non-mutable or missing value is replaced by a new list
            // rather than dropping the contact.
            val list = (_attachments.value as? MutableList<AttachmentEntity>) ?: mutableListOf()
            val attachmentEntity = AttachmentEntity(
                id = Random.nextInt(),
                messageId = Random.nextInt(),
                contentType = 37,
                fileName = vCardFile?.name,
                fileUri = vCardFile?.absolutePath,
                fileThumbUri = fileThumb,
                previewUri = fileThumb,
                label = name
            )
            list.add(attachmentEntity)
            AppLog.d(TAG,"createContactPreview(), fileThumb:$fileThumb, vCardFile:${vCardFile?.absolutePath}, name:$name"
                + ", attachmentEntity:$attachmentEntity, value.size:${list.size}")
            _attachments.postValue(list)
        }
    }

    private suspend fun isValidFileTypeAndSize(file: File?): Boolean {
        file ?: return false
        val isOneToOne = conversation.value?.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal
        val myNumber = if (isOneToOne) _participants.value?.firstOrNull()?.recipientNumber else null

        // In a one-to-one thread the supported types come from the first participant's number; in
        // any other thread, or when that number is missing, the device config is used.
        val supportedFileTypes = if (myNumber != null) {
            messageAgent.getSupportedFileTypes(myNumber)
        } else {
            deviceConfigRepository.getSupportedFileTypes()
        }

        // The conversation is read again, it may have changed while suspended
        val maxFileSizeMB = if (conversation.value?.threadType != ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
            deviceConfigRepository.getMaxFileSize()
        } else {
            val recipient = _participants.value?.firstOrNull()?.recipientNumber
            if (recipient != null) messageAgent.getSupportedFileSize(recipient) else deviceConfigRepository.getMaxFileSize()
        } * 1024 * 1024

        AppLog.i(TAG, "addAttachment, fileSize:${file.length()}, maxFileSizeMB: $maxFileSizeMB")
        // Size is checked before type, so a file that is both too big and of an unsupported type
        // only gets the size dialog.
        return when {
            file.length() > maxFileSizeMB -> {
                // maxFileSizeMB holds bytes at this point, so it is divided back to megabytes for
                // the dialog. For example, a limit of 5 becomes 5242880 bytes and is shown as 5.
                _messageDialog.postValue(arrayOf(R.string.ft_size_invalid, maxFileSizeMB / 1024 / 1024))
                false
            }
            supportedFileTypes.contains(FileUtils.getExtensionFromFileUrl(file.absolutePath)) -> true
            else -> {
                _messageDialog.postValue(arrayOf(R.string.ft_invalid_file))
                false
            }
        }
    }

    fun onRecordTouchListener(view: View, event: MotionEvent): Boolean {
        AppLog.d(TAG, "onRecordTouchListener()-> action ${event.action}")
        AppLog.d(TAG, "onRecordTouchListener: $event")

        // The flag is cleared before stopping, so a later UP or CANCEL does not stop or send a
        // second time.
        if ((_attachRecLongClick.value == true) && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            _attachRecLongClick.value = false
            //Stop recording and hand the recorded file over for sending
            val mediaRecorder = mAudioMediaRecorder ?: return true
            mediaRecorder.recorderStop()
            mediaRecorder.abandonFocus()
            _checkAndSendAudioRecorder.value = mediaRecorder.mRecordingFile
            view.setOnTouchListener(null)
        } else if (_attachRecLongClick.value == false
            && mAudioMediaRecorder?.isRecording == true
        ) {
            //Touch events arrive while no long press is active: detach the listener
            AppLog.d(TAG,"isRecording == false and receiving touch events. Force setting :  bSelectAudioRecord.setOnTouchListener(null)")
            view.setOnTouchListener(null)
        }
        // Every touch is consumed, so the button's own click and long-click handling does not see
        // these events.
        return true
    }
}
