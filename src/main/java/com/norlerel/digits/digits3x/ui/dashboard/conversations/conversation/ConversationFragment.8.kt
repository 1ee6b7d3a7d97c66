package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.os.PersistableBundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.ext.checkUserPermissions
import com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.norlerel.digits.digits3x.util.SwipeLayout
import dagger.hilt.android.AndroidEntryPoint
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.FlexibleAdapter.OnItemClickListener
import eu.davidea.flexibleadapter.FlexibleAdapter.OnItemLongClickListener
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.helpers.ActionModeHelper
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ConversationFragment :
    Hilt_ConversationFragment(),
    AudioMediaRecorder.IAudioRecorderCallback,
    ConnectionEditText.OnCommitContentListener,
    ActionMode.Callback,
    View.OnClickListener, SlideNotifyListener, TextWatcher {

    private lateinit var binding: ConversationFragmentBinding

    private var onScrollListener: OnScrollListener? = null
    // Helper for contextual ActionMode management
    private var actionModeHelper: ActionModeHelper? = null

    /**
     * Toggle select all.
     *
     * @param v the checked box
     */
    override fun onClick(v: View?) {
        // The click is ignored unless the view is a CompoundButton.
        val isChecked = (v as? CompoundButton)?.isChecked ?: return
        // The click is also ignored when no adapter is attached.
        val adapter = binding.recyclerView.flexibleAdapter ?: return

        if (isChecked) {
            // Clearing first means the title count comes only from selectAll.
            adapter.clearSelection()
            adapter.selectAll()
            actionModeHelper?.updateContextTitle(adapter.selectedItemCount)
            viewModel.setSelectedAll(true)
        } else {
            unselectAll(adapter)
        }
    }

    /**
     * Unselect all items.
     *
     * @param adapter adapter
     */
    private fun unselectAll(adapter: FlexibleAdapter<IFlexible<*>>) {
        // The title drops to zero before the selection is cleared, so it never shows a stale
        // count.
        actionModeHelper?.updateContextTitle(0)
        adapter.clearSelection()
        viewModel.setSelectedAll(false)
    }

    private fun doShare(sharePath: String?, attachType: Int?) {
        // A null or empty path returns without sharing or logging anything.
        if (sharePath.isNullOrEmpty()) return

        val fileName = File(sharePath)
        if (fileName.isFile && fileName.exists()) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            try {
                val uri = Uri.fromFile(fileName)

                // The read grant lets the receiving app open the content URI.
                shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths; the catch below logs it and nothing is shared.
                val contentUri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName,
                    fileName
                )

                shareIntent.data = contentUri
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)

                // Intent.setType clears the data set above, so the receiving app finds the file
                // only through EXTRA_STREAM.
                shareIntent.type = "text/x-vcard"


                startActivity(shareIntent)
            } catch (e: Exception) {
                AppLog.e("ConversationFragment", "showvCard()-> error: ", e)
            }
        } else {
            AppLog.e("ConversationFragment", "showvCard()-> File does not exist")
        }
    }

    private fun displayMessageErrorDialog(supportFragmentManager: FragmentManager) {
        AppLog.d("ConversationFragment", "displayMessageErrorDialog)")
        DialogFragment.Builder(R.style.Theme_Digits3X_AlertDialog_911)
            .setMessage(R.string.emergency_error)
            .setNegativeButton(android.R.string.cancel)
            .setPositiveButton(R.string.call_911) { _, _ ->
                startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "911", null)))
            }
            .create()
            .apply {
                // The user can close the dialog only with its buttons, not with back or an outside
                // touch.
                isCancelable = false
                show(supportFragmentManager, "ConversationFragment")
            }
    }

    private fun displayAttachmentErrorDialog(supportFragmentManager: FragmentManager) {
        AppLog.d("ConversationFragment", "displayAttachmentErrorDialog)")
        val btnText = getString(R.string.close)
        val title = getString(R.string.emergency_error_attachment)
        val error = DeviceConfigMessagesModel("", title, null, btnText)
        AlertDialogFragment.newInstance(error).also { dialog ->
            dialog.show(supportFragmentManager, "dialog")
            // Both callbacks only dismiss, so the close button and any dismissal end the dialog
            // the same way.
            dialog.isCancelable = false
            dialog.setDialogClickListener(object : AlertDialogInterface {
                override fun onAlertPositiveButtonClicked(
                    errorContent: DeviceConfigMessagesModel?,
                    parcelData: PersistableBundle
                ) {
                    dialog.dismiss()
                }

                override fun onAlertDismissed(errorContent: DeviceConfigMessagesModel?) {
                    dialog.dismiss()
                }
            })
        }
    }

    // Called when the soft keyboard is shown or hidden
    internal fun onToggleSoftKeyboard(isVisible: Boolean) {
        onScrollListener?.setKeyboardVisible(isVisible)
        // The scroll listener always learns the keyboard state; the steps below run only when the
        // keyboard opens.
        if (!isVisible) return
        viewModel.onAttachMenuClick(-1)
        // Opening the keyboard scrolls down and resets the tracked vertical offset to zero.
        viewModel.onScrollDown(true, false)
        onScrollListener?.verticalScrollOffset?.set(0)
    }

    /**
     * Handle slide state across all sent messages when one is slided.
     *
     * @param slidedPos Position in the adapter that has been slided.
     * @param offSet The offset applied to each visible swipe layout.
     */
    override fun notifySlideState(slidedPos: Int, offSet: Int) {
        try {
            if (binding.recyclerView.flexibleAdapter != null) {
                (binding.recyclerView.layoutManager as? LinearLayoutManager)?.apply {
                    // The range includes the last visible position. When nothing is visible, both
                    // ends are -1, so the range holds only -1 and no view holder matches it.
                    findFirstVisibleItemPosition().until(findLastVisibleItemPosition() + 1)
                        .forEach { position ->
                            try {
                                // Only message view holders carry a SwipeLayout. Other rows are
                                // skipped, and a failing row is logged without stopping the rest.
                                if (binding.recyclerView.findViewHolderForLayoutPosition(position) is MessageItem.MessageViewHolder<*, *>) {
                                    (
                                        (
                                            binding.recyclerView.findViewHolderForLayoutPosition(position) as MessageItem.MessageViewHolder<*, *>
                                            ).binding?.root?.findViewById<SwipeLayout>(R.id.swipe) as SwipeLayout
                                        ).setOffset(offSet)
                                }
                            } catch (e: Exception) {
                                AppLog.e("ConversationFragment", "loop slide error: " + e.message, e)
                            }
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.e("ConversationFragment", "slide error: " + e.message, e)
        }
    }

    /**
     * Configure RecyclerView.
     * Initialize an empty adapter.
     */
    private fun initRecyclerView() {
        // The view model decides whether a long click is consumed.
        val longPressListener = OnItemLongClickListener { position ->
            return@OnItemLongClickListener viewModel.onMessageLongClick(position)
        }

        val clickListener = OnItemClickListener { _: View, position: Int ->
            val flexibleAdapter = binding.recyclerView.flexibleAdapter
            (flexibleAdapter?.getItem(position) as? MessageItem)?.item?.apply {
                // The MULTI flag tells the view model whether a selection mode is active.
                viewModel.onMessageClick(
                    this, position,
                    flexibleAdapter?.mode == SelectableAdapter.Mode.MULTI
                )
            }
            // Every click is reported as handled, even when the item is not a MessageItem.
            true
        }

        // The adapter starts empty, and items are supplied later.
        val adapter = FlexibleAdapter<IFlexible<*>>(emptyList(), clickListener, false)
            .setDisplayHeadersAtStartUp(true)
            .addListener(longPressListener)
            .setNotifyMoveOfFilteredItems(true)

        binding.recyclerView.adapter = adapter

        // The listener is kept in a field so keyboard changes can reach it.
        onScrollListener = OnScrollListener(binding.recyclerView, viewModel.onScrollChanged)
        binding.recyclerView.addOnScrollListener(onScrollListener!!)
    }

    /**
     * Set new cursor position
     *
     * @param position the new cursor index
     */
    private fun onCursorPosition(position: Int) {
        lifecycleScope.launch {
            // The selection is set 200 ms later. An out-of-range position throws and is logged
            // rather than crashing. The coroutine is cancelled with the lifecycle scope.
            delay(200)
            runCatching {
                binding.editText.setSelection(position)
            }.onFailure {
                AppLog.e("ConversationFragment", "onCursorPosition", it)
            }
        }
    }

    override fun afterTextChanged(text: Editable?) {
        // This reads the search view, not the changed text. A non-empty query keeps the cursor at
        // its end and keeps focus there.
        if (binding.searchLayout.searchView.text.isNotEmpty()) {
            binding.searchLayout.searchView.setSelection(binding.searchLayout.searchView.text.length)
            binding.searchLayout.searchView.requestFocus()
        }
    }

    /**
     * Check for pending need storage read permission.
     * When consumed, parse the pending SEND/SEND_MULTIPLE intent.
     */
    private fun handleShareIntent(intent: Intent) {
        AppLog.d(
            "ConversationFragment",
            "handleShareIntent() action=${intent.action}, type=${intent.type}"
        )
        // Only intents carrying EXTRA_STREAM need a read check. Shares without a stream are parsed
        // straight away.
        val needsReadMediaPermission = intent.hasExtra(Intent.EXTRA_STREAM)
        val hasUriPermission = if (needsReadMediaPermission) {
            if (intent.action == Intent.ACTION_SEND_MULTIPLE) {
                intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM).let {
                    PermissionUtil.checkReadUriPermissions(requireContext(), it)
                }
            } else {
                (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri).let {
                    PermissionUtil.checkReadUriPermission(requireContext(), it)
                }
            }
        } else {
            false
        }
        AppLog.d(
            "ConversationFragment",
            "handleShareIntent() needsReadMediaPermission=$needsReadMediaPermission, hasUriPermission=$hasUriPermission"
        )
        // The media permission is requested only when a stream is present and its URI cannot
        // already be read.
        if (needsReadMediaPermission && !hasUriPermission) {
            checkUserPermissions(
                PermissionUtil.readMediaImagesAndVideoPermissions
            ) { isGranted ->
                if (isGranted) {
                    viewModel.parseSharedIntent(intent, activity?.externalCacheDir)
                } else {
                    AppLog.d("ConversationFragment", "handleShareIntent() ReadStoragePermission denied")
                }
            }
        } else {
            viewModel.parseSharedIntent(intent, activity?.externalCacheDir)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    companion object {
        /**
         * Zero means no conversation is visible, so isConversationVisible(0) is always false.
         */
        private var visibleConversationThreadId: Int = 0

        fun isConversationVisible(threadId: Int): Boolean =
            visibleConversationThreadId != 0 && visibleConversationThreadId == threadId
    }
}
