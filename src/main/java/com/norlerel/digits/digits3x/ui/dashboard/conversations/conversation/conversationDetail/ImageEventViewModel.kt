/*
 * Holds the state of a full-screen image screen and turns its taps into LiveData events. Setters
 * store the image URI, thumbnail URI and message id. The forward, download and delete handlers
 * later read those values and post them on their own streams. downloadAttachment copies the file
 * in viewModelScope and reports the result as localized text.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.syncsdk.agent.SyncAgent
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class ImageEventViewModel(
    private val syncAgent: SyncAgent = SyncAgent()
) : ViewModel() {
    private val _backClick = MutableLiveData<Int>()
    val backClick: LiveData<Int> = _backClick

    private val _imgUri = MutableLiveData<String>()
    val imgUri: LiveData<String> = _imgUri

    private val _thumbnailUri = MutableLiveData<String>()
    val thumbnailUri: LiveData<String> = _thumbnailUri

    private val _forwardClick = MutableLiveData<String>()
    val forwardClick: LiveData<String> = _forwardClick

    private val _downloadClicked = MutableLiveData<String>()
    val downloadClicked: LiveData<String> = _downloadClicked

    private val _deleteMsg = MutableLiveData<Int>()
    val deleteMsg: LiveData<Int> = _deleteMsg

    private val _msgId = MutableLiveData<Int>()
    val msgId: LiveData<Int> = _msgId

    private val _messageToast = SingleLiveEvent<String>()
    val messageToast: LiveData<String> = _messageToast

    private val _deleteVisibility = MutableLiveData(true)
    val deleteVisibility: LiveData<Boolean> = _deleteVisibility

    /**
     * Uses setValue rather than postValue, so it must be called on the main thread; until then the
     * flag starts as true.
     */
    fun setDeleteVisibility(isVisible: Boolean) {
        _deleteVisibility.value = isVisible
    }

    fun onBackClick() {
        _backClick.postValue(1)
    }

    fun onForwardClick() {
        imgUri.value.also {
            _forwardClick.postValue(it)
        }
    }

    fun onDownloadClick() {
        imgUri.value.also {
            it?.let {
                var fileUrl = it
                if (it.startsWith("file:///")) {
                    fileUrl = it.substring(7)
                }
                _downloadClicked.postValue(fileUrl)
            }
        }
    }

    fun setImgUri(imgUri: String) {
        _imgUri.postValue(imgUri)
    }

    fun setImageThumbnailUri(msgId: String) {
        _thumbnailUri.postValue(msgId)
    }

    fun setmessageId(msgId: Int) {
        _msgId.postValue(msgId)
    }

    fun deleteAttachment() {
        // Nothing is posted while no id has been set, and -1 is treated as having no message to
        // delete.
        msgId.value?.let {
            if (msgId.value == -1) {
                return
            }
            _deleteMsg.postValue(it)
        }
    }

    fun downloadAttachment(fileToCopy: String, context: Context?) {
        // An empty path reports failure at once without starting a coroutine; with a null context
        // the posted text is null.
        if (fileToCopy.isEmpty()) {
            _messageToast.postValue(context?.getString(R.string.file_save_fail))
            return
        }
        viewModelScope.launch {
            val isDwnldSuccess = FileUtils.downloadAttachment(fileToCopy, context)
            if (isDwnldSuccess) {
                _messageToast.postValue(context?.getString(R.string.file_downloaded))
            } else {
                _messageToast.postValue(context?.getString(R.string.file_save_fail))
            }
        }
    }
}
