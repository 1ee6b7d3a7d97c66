package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.databinding.ConversationsActionModeBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.ext.checkUserPermissions
import com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.util.MessageUtils
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import eu.davidea.flexibleadapter.Payload
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.helpers.ActionModeHelper

@AndroidEntryPoint
class ConversationFragment : Fragment(),
    AudioMediaRecorder.IAudioRecorderCallback,
    ConnectionEditText.OnCommitContentListener,
    ActionMode.Callback, View.OnClickListener,
    SlideNotifyListener, TextWatcher {

    private lateinit var binding: ConversationFragmentBinding

    private var selectAll: AppCompatCheckBox? = null
    private var copyMenuItem: MenuItem? = null
    private var downloadMenuItem: MenuItem? = null
    var forwardMenuItem: MenuItem? = null
    var deleteMenuItem: MenuItem? = null

    private var actionModeHelper: ActionModeHelper? = null

    private var isLargeDevice = false

    // The first argument is the string resource id, the rest are its format arguments
    private fun onMessageDialog(vararg args: Any?) {
        (args.firstOrNull() as? Int)?.let { stringId ->
            val message = if (args.size > 1) {
                // The remaining arguments are spread as the format arguments of stringId. If the
                // first argument is not an Int, no dialog is shown.
                getString(stringId, *args.copyOfRange(1, args.size))
            } else {
                getString(stringId)
            }
            val closeText = getString(R.string.close)
            val dialog = AlertDialogFragment.newInstance(
                DeviceConfigMessagesModel(message = message, negativeButton = closeText)
            )
            dialog.show(childFragmentManager, "dialog")
            // The dialog can only be closed with its close button.
            dialog.isCancelable = false
            dialog.setDialogClickListener(object : AlertDialogInterface {
                override fun onNegativeClick() {
                    dialog.dismiss()
                }
            })
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onActionItemClicked(itemId: Int, items: List<MessageItem<*, *>>, actionModeView: View) {
        when (itemId) {
            R.id.copy -> {
                viewModel.copyText(items.first().item)
            }
            R.id.forward -> {
                forwardMessages(items)
            }
            R.id.delete -> {
                val binding = DataBindingUtil.findBinding<ConversationsActionModeBinding>(actionModeView)
                // Delete the whole conversation only when every message is selected outside of a search
                var deleteAll = false
                if (viewModel.searchText.value.isNullOrBlank()) {
                    val flexibleAdapter = this.binding.recyclerView.getFlexibleAdapter()
                    if (flexibleAdapter != null) {
                        // Headers are not messages, so they are subtracted before comparing with
                        // the selected count.
                        deleteAll = flexibleAdapter.mainItemCount - flexibleAdapter.headerItems.size ==
                            flexibleAdapter.selectedItemCount
                    }
                }
                deleteMessages(deleteAll, items)
            }
            R.id.download -> {
                downloadMessage(items)
            }
            else -> {
                closeSelectionMode()
            }
        }
    }

    private fun deleteMessages(deleteAll: Boolean, items: List<MessageItem<*, *>>) {
        AppLog.d("ConversationFragment", "deleteMessages() deleteAll=$deleteAll, items.size=${items.size}")
        val pluralMessage =
            resources.getQuantityString(R.plurals.message_delete_description, items.size)
        DialogFragment.Builder().setTitle(R.string.delete).setMessage(pluralMessage)
            .setPositiveButton(
                R.string.delete
            ) { _, _ ->
                if (deleteAll) {
                    viewModel.deleteMessages()
                    // The conversation is gone after a full delete, so both stored ids are
                    // cleared.
                    sharedModel.conversationId = null
                    sharedModel.cachedConversationId = null
                } else {
                    viewModel.deleteMessages(items)
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }.create().show(childFragmentManager, "DialogFragment")
    }

    private fun forwardMessages(items: List<MessageItem<*, *>>) {
        // The selection is closed first; items was already captured, so it is unaffected.
        closeSelectionMode()
        val messages = mutableListOf<String>()
        items.forEach {
            val messageItem = it.item

            // Placeholder texts for attachments and geolocation are not forwarded as plain text.
            val checkLastMessageAttachment = messageItem.messagesEntity.messageText.equals(
                getString(R.string.last_message_attachment),
                ignoreCase = true
            )
            val checkGeolocation = messageItem.messagesEntity.messageText.equals(
                getString(R.string.geolocation),
                ignoreCase = true
            )

            if (!messageItem.messagesEntity.messageText.isNullOrEmpty() && !checkLastMessageAttachment && !checkGeolocation) {
                messageItem.messagesEntity.messageText?.let { text ->
                    val messageTextWithSubject =
                        MessageUtils.getMessageTextWithSubject(messageItem.messagesEntity.subject, text)
                    messages.add(messageTextWithSubject)
                }
            }

            // Each message's text is added before its attachments, keeping the selection order.
            messageItem.attachmentEntity.forEach { attachmentEntity ->
                // Content type 2 is a geolocation attachment
                if (attachmentEntity.contentType == 2) {
                    AppLog.d("ConversationFragment",
                        "forwardMessages(), latitude: ${attachmentEntity.latitude}, longitude: ${attachmentEntity.longitude}, label: ${attachmentEntity.label}")
                    if (!Utils.isMultiUrlText(messageItem.messagesEntity.messageText)) {
                        messages.add(
                            getLocationUri(
                                attachmentEntity.latitude,
                                attachmentEntity.longitude,
                                attachmentEntity.label
                            )
                        )
                    }
                } else {
                    messages.add("${ContentResolver.SCHEME_FILE}://${attachmentEntity.fileUri}")
                }
            }
        }
        forwardMessages(messages.toTypedArray())
    }

    private fun forwardMessages(messages: Array<String>) {
        // If nothing can be forwarded, the contact picker is not opened.
        if (messages.isNotEmpty()) {
            val intent = Intent(
                context,
                ContactPickerActivity::class.java
            )

            intent.putExtra("forward_attachments", messages)
            // On large devices the picker's result comes back to this fragment under request code
            // 826.
            if (isLargeDevice) {
                startActivityForResult(intent, 826)
            } else {
                startActivity(intent)
            }
        }
    }

    private fun downloadMessage(items: List<MessageItem<*, *>>) {
        checkUserPermissions(PermissionUtil.writeStoragePermissions) { granted ->
            if (granted) {
                viewModel.downloadMessages(items)
            }
        }
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?, contentMimeTypes: Array<String>
    ): Boolean {
        // Content is taken only if its description matches one of the editor's accepted MIME
        // types. Returning false leaves the content unhandled by this listener.
        val supported = contentMimeTypes.any { inputContentInfo.description.hasMimeType(it) }
        return if (supported) onCommitContentInternal(inputContentInfo, flags) else false
    }

    private fun onCommitContentInternal(inputContentInfo: InputContentInfoCompat, flags: Int): Boolean {
        // Read permission is requested only when the grant flag is set. If the request throws, the
        // content is rejected.
        if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                AppLog.e("ConversationFragment", "InputContentInfoCompat#requestPermission() failed.", e)
                return false
            }
        }

        AppLog.d("ConversationFragment", "inputContentInfo ${inputContentInfo.contentUri}")
        // Without an attached activity no attachment is created, but the content is still reported
        // as handled.
        activity?.let {
            viewModel.createAttachmentFromCommitContent(it.contentResolver, inputContentInfo.contentUri)
        }
        return true
    }

    private fun initializeActionModeHelper() {
        val adapter = binding.recyclerView.getFlexibleAdapter() ?: return
        // The app bar is hidden while selection is active.
        if (binding.appBar.isVisible) {
            binding.appBar.visibility = View.GONE
        }
        // The helper is built once and reused by later long clicks.
        if (actionModeHelper == null) {
            actionModeHelper = object : ActionModeHelper(adapter, R.menu.conversation_action_mode, this) {
                // The selected count goes into the custom action-mode view instead of a title
                // string.
                override fun updateContextTitle(count: Int) {
                    actionMode?.customView?.let {
                        DataBindingUtil.findBinding<ConversationsActionModeBinding>(it)?.count = count
                    }
                }
            }.withDefaultMode(
                SelectableAdapter.Mode.IDLE
            ).disableDragOnActionMode(true).disableSwipeOnActionMode(true)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onItemClick(position: Int) {
        val flexibleAdapter = binding.recyclerView.getFlexibleAdapter() ?: return
        // Single clicks only change selection while the adapter is in MULTI mode.
        if (!isActionModeEnabled()) return
        val actionModeHelper = actionModeHelper ?: return

        val binding = actionModeHelper.actionMode?.customView?.let {
            DataBindingUtil.findBinding<ConversationsActionModeBinding>(it)
        }
        if (binding != null) {
            // countAll is one less than the number of selectable messages, e.g. 10 main items with
            // 2 headers gives 8 messages and countAll 7. If the tapped row is the last unselected
            // message, this tap completes the selection and the select-all box is checked. Any tap
            // while the box is checked unchecks it.
            val countAll =
                flexibleAdapter.mainItemCount - flexibleAdapter.headerItems.size - 1
            if (!binding.selectAll.isChecked && binding.count == countAll && !flexibleAdapter.isSelected(
                    position
                )
            ) {
                binding.selectAll.toggle()
            } else if (binding.selectAll.isChecked) {
                binding.selectAll.toggle()
            }
            viewModel.setSelectedAll(binding.selectAll.isChecked)
        }

        // Tapping the only selected row goes through unselectAll instead of a toggle, so the
        // helper never holds an empty selection.
        if (flexibleAdapter.selectedItemCount == 1 && flexibleAdapter.isSelected(position)) {
            unselectAll(flexibleAdapter)
            return
        }
        actionModeHelper.onClick(position)
    }

    private fun isActionModeEnabled() = binding.recyclerView.getFlexibleAdapter()?.mode == SelectableAdapter.Mode.MULTI

    private fun onItemLongClick(position: Int) {
        initializeActionModeHelper()
        val flexibleAdapter = binding.recyclerView.getFlexibleAdapter() ?: return
        // Long-click behaviour depends on the current selection. With none, it starts action mode.
        // With one, long-clicking that row clears the selection, and any other row is added. With
        // more, it goes to the helper.
        when (flexibleAdapter.selectedItemCount) {
            0 -> {
                actionModeHelper?.onLongClick(activity as AppCompatActivity?, position)
                // Every row is rebound with the SELECTION payload so all rows switch to their
                // selectable look. This is only done if the long click actually entered MULTI
                // mode.
                if (flexibleAdapter.mode == SelectableAdapter.Mode.MULTI) {
                    flexibleAdapter.flexibleLayoutManager
                    val startPosition = 0
                    val itemSize = flexibleAdapter.itemCount
                    // A zero-length range is not notified.
                    if(itemSize > 0) {
                        flexibleAdapter.notifyItemRangeChanged(
                            startPosition,
                            itemSize,
                            Payload.SELECTION
                        )
                    }
                }
            }
            1 -> {
                if (flexibleAdapter.isSelected(position)) {
                    unselectAll(flexibleAdapter)
                } else {
                    actionModeHelper?.onLongClick(activity as AppCompatActivity?, position)
                }
            }
            else -> {
                actionModeHelper?.onLongClick(activity as AppCompatActivity?, position)
            }
        }
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
        // The inflated layout replaces the default action-mode title. Its select-all box is
        // handled by this fragment's onClick.
        val actionModeBinding = ConversationsActionModeBinding.inflate(layoutInflater)
        copyMenuItem = menu?.findItem(R.id.copy)
        downloadMenuItem = menu?.findItem(R.id.download)
        forwardMenuItem = menu?.findItem(R.id.forward)
        deleteMenuItem = menu?.findItem(R.id.delete)

        mode.customView = actionModeBinding.root
        selectAll = actionModeBinding.selectAll
        actionModeBinding.selectAll.setOnClickListener(this)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Toolbar accessibility is switched off during action mode and restored when it ends; this
        // applies only to large devices.
        setToolbarAccessibility()
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        val flexibleAdapter = binding.recyclerView.getFlexibleAdapter()
        // Only MessageItem rows are acted on; any other selected item type is dropped.
        val items = flexibleAdapter
            ?.selectedPositions?.mapNotNull {
                flexibleAdapter.getItem(it)
                    ?.run { if (this is MessageItem<*, *>) this else null }
            }

        // An action with nothing selected just ends selection. The click is always reported as
        // consumed.
        if (!items.isNullOrEmpty()) {
            onActionItemClicked(item.itemId, items, mode.customView)
        } else {
            closeSelectionMode()
        }
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onDestroyActionMode(mode: ActionMode?) {
        closeSelectionMode()
        copyMenuItem = null
        downloadMenuItem = null
        forwardMenuItem = null
        selectAll = null
        viewModel.setSelectedAll(false)
        // The full refresh drops the selection state from every row.
        binding.recyclerView.getFlexibleAdapter()?.notifyDataSetChanged()

        setToolbarAccessibility(true)
    }

    private fun setToolbarAccessibility(isAccessible: Boolean = false) {
        if (isLargeDevice) {
            (activity as? DashboardActivity)?.setToolbarAccessibility(isAccessible)
        }
    }
}
