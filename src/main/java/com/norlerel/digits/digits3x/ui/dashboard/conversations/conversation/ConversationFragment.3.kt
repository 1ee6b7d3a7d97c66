package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.text.TextWatcher
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.norlerel.digits.digits3x.util.Utils
import com.vanniktech.emoji.EmojiPopup
import dagger.hilt.android.AndroidEntryPoint
import eu.davidea.flexibleadapter.helpers.ActionModeHelper
import eu.davidea.flexibleadapter.items.IHeader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ConversationFragment : Fragment(),
    AudioMediaRecorder.IAudioRecorderCallback,
    ConnectionEditText.OnCommitContentListener, ActionMode.Callback, View.OnClickListener, SlideNotifyListener, TextWatcher {

    private val sharedModel: SharedConversationViewModel by activityViewModels()
    val viewModel: ConversationViewModel by viewModels()
    private val dashboardViewModel: DashboardViewModel by activityViewModels()
    private var actionModeHelper: ActionModeHelper? = null
    private lateinit var binding: ConversationFragmentBinding
    private var emojiPopup: EmojiPopup? = null
    private var selectAll: AppCompatCheckBox? = null
    private var callItem: MenuItem? = null
    private var isCallItemVisible = false
    private var isLargeDevice = false
    private var speechLauncher: ActivityResultLauncher<Void?>? = null
    private var activeLineList: List<LinesEntity>? = null

    private fun createImageActivityResultLauncher(): ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result?.let {
                if (it.resultCode == Activity.RESULT_OK) {
                    // -1 is the fallback when no id was returned, so nothing is deleted.
                    it.data?.getIntExtra(
                        "delete_msg",
                        -1
                    )?.let { id ->
                        if (id != -1) viewModel.deleteMsg(id)
                    }
                }
            }
        }

    private fun onMoveItem(position: Int) {
        val mAdapter = binding.recyclerView.getFlexibleAdapter()
        mAdapter?.let {
            // The header is read before the move, since afterwards this position holds another
            // item.
            val header = it.getSectionHeader(position)
            it.moveItem(position, it.itemCount - 1)
            val mItems = it.getSectionItems(header)
            // A section with one item or none left after the move is dropped.
            if (mItems.size <= 1) {
                it.removeSection(header)
            }
        }
    }

    private fun closeSelectionMode(searchMode: Pair<Boolean, Boolean>? = null) {
        if (searchMode?.first == true) {
            val mAdapter = binding.recyclerView.getFlexibleAdapter() ?: return
            var headers: MutableSet<IHeader<*>>? = null
            // Headers of the selected items are collected before removal, because their positions
            // no longer hold afterwards; any header left with no items is then removed.
            if (!searchMode.second) {
                val selectedHeaders = mutableSetOf<IHeader<*>>()
                mAdapter.selectedPositions?.forEach {
                    selectedHeaders.add(mAdapter.getSectionHeader(it))
                }
                headers = selectedHeaders
            }
            mAdapter.removeAllSelectedItems()
            headers?.forEach { header ->
                if (mAdapter.getSectionItems(header).size == 0) {
                    mAdapter.removeItem(mAdapter.getGlobalPositionOf(header))
                }
            }
        }
        // The action mode is closed in every case, not only after a search-mode deletion.
        actionModeHelper?.destroyActionModeIfCan()
        if (binding.appBar.isGone) {
            binding.appBar.isVisible = true
        }
    }

    private fun onLoadFinished(isLoaded: Boolean) {
        AppLog.d("ConversationFragment", "onLoadFinished() finished=${isLoaded}")
        // After a reload with select-all checked, the selection is rebuilt so newly loaded items
        // are included and the title count matches.
        if (selectAll?.isChecked == true) {
            binding.recyclerView.getFlexibleAdapter()?.let { mAdapter ->
                mAdapter.clearSelection()
                mAdapter.selectAll()
                actionModeHelper?.updateContextTitle(mAdapter.selectedItemCount)
            }
        }
    }

    private fun onStartNewConversation(threadId: Int) {
        AppLog.d(
            "ConversationFragment",
            "onStartNewConversation(), ConversationThreadId:$threadId, isLargeDevice:$isLargeDevice"
        )
        // Large devices show the thread through the shared model; others open a separate activity.
        if (isLargeDevice) {
            sharedModel.setConversationId(threadId)
            dashboardViewModel.navigateToMessages()
        } else activity?.let {
            it.startActivity(ConversationActivity.createIntent(it, threadId))
        }
    }

    private fun onConversationSelected(threadId: Int?) {
        AppLog.d("ConversationFragment", "onConversationSelected(), ConversationId:$threadId")
        // On a large device the fragment is reused for another thread, so the old messages are
        // cleared and draft presence is recorded, but only when an earlier, different thread was
        // set.
        if (isLargeDevice && viewModel.conversationId != null && threadId != viewModel.conversationId) {
            viewModel.isSharedIntent = false
            viewModel.inputTextHasMessage = binding.editText.text.toString().isNotEmpty()
            binding.recyclerView.getFlexibleAdapter()?.clear()
        }
        closeSelectionMode()
        launchEmptyConversationForTablet(isLargeDevice, false, binding)
        // Assigned only after the comparison above, which needs the previous id.
        viewModel.conversationId = threadId
        binding.editText.requestFocus()
        updateThreadId()
        if (Utils.isAccessibilitySettingsOn(requireContext())) {
            // Give the screen reader a moment before moving its focus to the input field
            lifecycleScope.launchWhenResumed {
                delay(100)
                binding.editText.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            }
        }
    }

    private fun updateThreadId() {
        AppLog.d("ConversationFragment", "updateThreadId(), ConversationId:${viewModel.conversationId}")
        // Both this shared value and the view model's copy are kept in step, and any notification
        // for the now-visible thread is cancelled.
        visibleConversationThreadId = viewModel.conversationId ?: 0
        viewModel.conversationId?.let { mNotificationManager.cancelNotificationById(it) }
        viewModel.visibleConversationThreadId = viewModel.conversationId ?: 0
    }

    private fun onActiveLinesLoaded(result: Pair<List<LinesEntity>, String>) {
        AppLog.d("ConversationFragment", "onActiveLinesLoaded")
        if (result.first.isNotEmpty()) {
            activeLineList = result.first
            // With several active lines the user picks one; with exactly one it is used directly.
            // result.second is passed through unchanged.
            if (result.first.size > 1) {
                showLinePickerDialog(
                    result.first,
                    if (viewModel.isMakeCallOptionClicked) R.string.line_dialog_call_info else R.string.line_dialog_msg_info
                ) {
                    if (viewModel.isMakeCallOptionClicked)
                        viewModel.updateCallParticipant(it.msisdn, result.second)
                    else viewModel.createConversation(it.msisdn, result.second)
                }
            } else {
                val line = result.first[0]
                if (viewModel.isMakeCallOptionClicked)
                    viewModel.updateCallParticipant(line.msisdn, result.second)
                else viewModel.createConversation(line.msisdn, result.second)
            }
        } else activeLineList = emptyList()
    }

    private fun createSpeechInputContract() {
        val contract = object : ActivityResultContract<Void?, String?>() {
            override fun createIntent(context: Context, input: Void?): Intent =
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)

            override fun parseResult(resultCode: Int, intent: Intent?): String? =
                if (resultCode == Activity.RESULT_OK) {
                    // Takes the first recognition candidate; null on cancel or when there are no
                    // results.
                    intent?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                } else null
        }
        // registerForActivityResult fails once the fragment is past its creation; the error is
        // logged and speechLauncher stays null, so promptSpeechInput does nothing.
        try {
            speechLauncher = registerForActivityResult(contract, viewModel.onSearchSubmit)
        } catch (e: Exception) {
            AppLog.e("promptSpeechInput", "unable to registerForActivityResult", e)
        }
    }

    private fun promptSpeechInput(isSpeechEnable: Boolean) {
        if (isSpeechEnable) speechLauncher?.launch(null)
    }

    private fun isSearchVisible(isVisible: Boolean) {
        // While search is shown the options menu is hidden and back clears the search instead of
        // leaving.
        setHasOptionsMenu(!isVisible)
        onBackPressedCallback.isEnabled = isVisible
        if (isVisible) {
            if (emojiPopup?.isShowing == true) emojiPopup?.dismiss()
        }
    }

    private fun onAttachmentForwarded(fileUris: Array<String>) {
        viewModel.setForwardedMessages(fileUris)
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.clearSearch(true)
        }
    }

    private fun initialTimeStamp(searchKey: String) {
        lifecycleScope.launch { viewModel.onInitialSearchSubmit.invoke(searchKey) }
    }

    private fun onParticipantsAdded(participantsEntities: List<ParticipantsEntity>) {
        // Calling is offered only for one-to-one chats without e-mail recipients
        val enableCall = participantsEntities.size < 2 && participantsEntities.none { p ->
            p.recipientNumber?.let { number -> Patterns.EMAIL_ADDRESS.matcher(number).matches() } == true
        }
        isCallItemVisible = enableCall
        toggleMenuVisibility()
    }

    private fun onParticipantsUpdated(isUpdated: Boolean) {
        AppLog.d("ConversationFragment", "onParticipantsUpdated() == isUpdated: $isUpdated")
        // A participant change can affect every row, so the whole list is redrawn.
        if (isUpdated) binding.recyclerView.getFlexibleAdapter()?.notifyDataSetChanged()
    }

    private fun toggleMenuVisibility() {
        callItem?.isVisible = isCallItemVisible
    }

    companion object {
        /**
         * Shared by every instance of this fragment; 0 when no conversation is set.
         */
        private var visibleConversationThreadId: Int = 0
    }
}
