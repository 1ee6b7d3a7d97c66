package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.AsyncPagingDataDiffer
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.syncsdk.agent.SyncAgent
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * This ViewModel implements the logic to allow the Messages screen to exchange text messages with
 * the details of a conversation, as well as media files.
 */
class ConversationViewModel(application: Application) : AndroidViewModel(application),
    FlexibleAdapter.EndlessScrollListener {
    // Set of coreSDK's agents to be used
    private lateinit var syncAgent: SyncAgent
    private lateinit var messageAgent: MessageAgent


    private var conversationId: Int? = null
    private val inputText = MutableLiveData<String>()

    private lateinit var _messageToast: SingleLiveEvent<Array<Any>>

    private lateinit var _loadMore: SingleLiveEvent<List<IFlexible<*>>>
    private lateinit var _liveItems: MutableLiveData<List<IFlexible<*>>>

    private var differ: AsyncPagingDataDiffer<Messages?>? = null
    private var itemsDeleted = false
    private var isSharedIntent = false

    private lateinit var _closeSelectionMode: SingleLiveEvent<Pair<Boolean, Boolean>>
    private lateinit var ioDispatcher: CoroutineDispatcher

    private fun handleSendText(intent: Intent) {
        (intent.getStringExtra(
            Intent.EXTRA_TEXT
        ))?.let {
            inputText.value = it
        }
    }

    fun createConversation(msisdn: String, recipient: String) {
        // An empty recipient starts no work.
        if (recipient.isNotEmpty()) {
            val recipients = ArrayList<String>()
            recipients.add(recipient)
            viewModelScope.launch(ioDispatcher) {
                createConversationWork(msisdn, recipients, this@ConversationViewModel)
            }
        }
    }


    private suspend fun getContactThumbnailPath(file: File?): String? {
        var path: String? = null

        try {
            val bitmap: Bitmap? =
                AppCompatResources.getDrawable(
                    getApplication<Application>(),
                    R.drawable.avatar_round_black_border
                )?.toBitmap()

            // A null file puts the temp file in the default temp directory. The file is removed
            // when the JVM exits.
            val temp = File.createTempFile("temp-contact-tmb", ".jpg", file).apply {
                deleteOnExit()
            }

            FileOutputStream(temp).use { out ->
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            // The path is set only after the write finishes; any failure logs the error and
            // returns null.
            path = temp.absolutePath
        } catch (err: Throwable) {
            AppLog.e(TAG, "Error:", err)
        }

        return path
    }

    fun deleteMessages() {
        // With no conversation id set, nothing is deleted.
        conversationId?.let {
            viewModelScope.launch(ioDispatcher) {
                syncAgent.deleteConversation(it)
                messageAgent.deleteConversationsFromCache(mutableListOf(it))
                itemsDeleted = true
                // The pair is (true, true) here, (true, false) after deleting selected messages,
                // and (false, false) for download and copy.
                _closeSelectionMode.postValue(Pair(true, true))
                // postValue is used because this runs on ioDispatcher, not the main thread.
                clearInternalList(_liveItems)
                clearInternalList(_loadMore)
            }
        }
    }

    fun deleteMessages(items: List<MessageItem<*, *>>) {
        viewModelScope.launch(ioDispatcher) {
            _closeSelectionMode.postValue(Pair(true, false))
            itemsDeleted = true
            val idsToDelete = mutableListOf<Int>()

            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                idsToDelete.add(item.item.messagesEntity.id)
            }
            syncAgent.deleteMessages(idsToDelete)
            // Re-posts the current non-blank query so its observers receive it again after the
            // delete. A blank or null query is not re-sent.
            searchText.value?.let {
                if (it.isNotBlank()) searchText.postValue(it)
            }
        }
    }

    fun deleteMsg(id: Int) {
        viewModelScope.launch(ioDispatcher) {
            // Unlike the bulk delete, a single delete leaves itemsDeleted false.
            itemsDeleted = false
            val idsToDelete = mutableListOf(id)

            syncAgent.deleteMessages(idsToDelete)
            searchText.value?.let {
                if (it.isNotBlank()) searchText.postValue(it)
            }
        }
    }

    private fun clearInternalList(liveData: MutableLiveData<List<IFlexible<*>>>) {
        liveData.postValue(emptyList())
    }

    fun downloadAttachment(item: Messages) {
        _closeSelectionMode.postValue(Pair(false, false))

        item.attachmentEntity.firstOrNull()?.let {
            // A null fileUri returns from downloadAttachment without a toast; only an empty path
            // shows the failure toast.
            var attachmentPath: String = it.fileUri ?: return

            if (attachmentPath.isEmpty()) {
                _messageToast.postValue(arrayOf(R.string.file_save_fail))
                return
            }
            viewModelScope.launch(ioDispatcher) {
                downloadAttachmentWork(attachmentPath, this@ConversationViewModel, it)
            }
        }
    }

    fun downloadMultiAttachment(item: Messages) {
        _closeSelectionMode.postValue(Pair(false, false))

        viewModelScope.launch(ioDispatcher) {
            downloadMultiAttachmentWork(item, this@ConversationViewModel)
        }
    }

    fun copyText(item: Messages) {
        _closeSelectionMode.postValue(Pair(false, false))
        val text = item.messagesEntity.messageText ?: return

        // No dispatcher is passed, so this runs on viewModelScope's main dispatcher rather than
        // ioDispatcher.
        viewModelScope.launch {
            val clipboard =
                getApplication<Application>().getSystemService(ClipboardManager::class.java)
            val clip = ClipData.newPlainText("", text)
            clipboard.setPrimaryClip(clip)
            _messageToast.postValue(arrayOf(R.string.message_copied))
        }
    }

    fun parseSharedIntent(intent: Intent?, file: File?) {
        // Set before the null check, so it is true even when no intent is given.
        isSharedIntent = true
        intent?.let {
            if (it.action == Intent.ACTION_SEND) {
                // Only an exact "text/plain" type fills the input text; any type containing
                // "vcard" is parsed as a contact, and any other type is sent as an attachment.
                if (it.type == "text/plain") {
                    handleSendText(it)
                } else if (it.type?.contains("vcard") == true) {
                    (it.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let {
                        viewModelScope.launch(ioDispatcher) {
                            parseSharedIntentWork(it, this@ConversationViewModel, file)
                        }
                    }
                } else {
                    handleSendAttachment(it)
                }
            } else if (it.action == Intent.ACTION_SEND_MULTIPLE && it.type != "text/plain") {
                handleSendMultipleAttachments(it)
            }
        }
    }

    companion object {
        // Constants
        private const val TAG = "ConversationViewModel"
    }

    override fun onLoadMore(lastPosition: Int, currentPage: Int) {
        AppLog.i(TAG, "onLoadMore lastPosition: $lastPosition, currentPage $currentPage")
        // Until a differ is set, load-more requests are ignored.
        if (differ == null) return
        // getItem on AsyncPagingDataDiffer also reports an access at that index to Paging, so
        // reading index 0 asks for the page before the first loaded item.
        if (differ!!.itemCount > 0) {
            // trigger load here
            differ!!.getItem(0)
        }
    }

    override fun noMoreLoad(newItemsSize: Int) {
        AppLog.i(TAG, "Top reached, no more items to load")
    }


}
