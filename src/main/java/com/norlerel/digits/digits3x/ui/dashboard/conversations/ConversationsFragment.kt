/*
 * Shows the conversation list and turns LiveData events from ConversationsViewModel, the
 * activity-scoped SharedConversationViewModel and DashboardViewModel into UI actions: opening a
 * conversation, multi-select in a toolbar action mode, delete and mark-as-read, speech search,
 * refresh errors and outgoing calls. onCreateView binds the layout, attaches every observer and
 * registers the activity-result launchers, so the other handlers assume it has run. On tablets
 * (R.bool.is_tablet) a selection is published to SharedConversationViewModel for the two-pane
 * detail, and cachedConversationId carries a selection across the next line change. On phones a
 * ConversationActivity is started instead. Action mode state lives in mActionMode, actionMenu and
 * actionModeBinding, created in onCreateActionMode and released through finishActionMode and
 * onDestroyActionMode.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationsActionModeBinding
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.SharedContactViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.getFlexibleAdapter
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.safeSmoothScrollToPosition
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.ViewUtils
import dagger.hilt.android.AndroidEntryPoint
import eu.davidea.flexibleadapter.Payload
import javax.inject.Inject
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

/**
 * Hilt injects fields such as connectivityUtils through the generated Hilt_ConversationsFragment
 * base class, and the class registers itself as the ActionMode.Callback for the toolbar action
 * mode started in onMultiSelect.
 */
@AndroidEntryPoint(Fragment::class)
class ConversationsFragment : Hilt_ConversationsFragment(), ActionMode.Callback {
    /**
     * Assigned in onCreateView; every handler that touches the list or the detail container relies
     * on it being set.
     */
    private lateinit var binding: FragmentConversationsBinding
    internal val dashboardViewModel: DashboardViewModel by activityViewModels()
    /**
     * Activity-scoped, so the list and the detail pane share the selected conversation id, the
     * isfreshLaunch flag, cachedConversationId and the add-participant flag.
     */
    private val sharedModel by activityViewModels<SharedConversationViewModel>()
    private val sharedContactViewModel: SharedContactViewModel by activityViewModels()
    val viewModel: ConversationsViewModel by viewModels()
    private val args: ConversationsFragmentArgs by navArgs()
    /**
     * Initialised only in onCreateActionMode. resetSelectedItemsCount and showActionMode check
     * isInitialized first, while onMultiSelect writes to it right after starting the action mode.
     */
    lateinit var actionModeBinding: ConversationsActionModeBinding
    /**
     * Holds the menu from onCreateActionMode; while it is null, the Delete and Mark-as-read
     * visibility updates in onMultiSelect are skipped.
     */
    private var actionMenu: Menu? = null
    /**
     * Non-null while a selection action mode is shown. onMultiSelect starts a new one only when
     * this is null, and onDestroyActionMode sets it back to null.
     */
    private var mActionMode: ActionMode? = null

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils
    /**
     * Stays null if registration throws, and promptSpeechInput then does nothing.
     */
    private var speechLauncher: ActivityResultLauncher<Void?>? = null
    /**
     * Registered only on tablets; on phones it stays null and the contact picker is started
     * directly.
     */
    private var conversationTabletLauncher: ActivityResultLauncher<Int>? = null
    /**
     * Chooses between two-pane selection through sharedModel (true) and starting
     * ConversationActivity (false).
     */
    private var isLargeDevice = false

    override fun onCreateView(inflater: LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?): View {
        AppLog.d(TAG, "onCreateView()")
      
        viewModel.clearConversationClicked()
        binding = FragmentConversationsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        binding.viewModel = this.viewModel
        binding.sharedConversationViewModel = sharedModel
        binding.dashboardViewModel = dashboardViewModel
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        // Set on every view creation so the first line emission on a tablet only clears the flag,
        // without restoring or clearing a selection.
        sharedModel.isfreshLaunch = true
        // On a tablet after the first emission, a line other than the all-lines entry restores a
        // cached id if there is one. Without a cached id it clears the pane, unless the
        // add-participant flow is active, in which case only that flag is reset. Example: cached
        // id 42 and line "Work" gives setConversationId(42) and selection and pre-selection of 42.
        dashboardViewModel.line.observe(viewLifecycleOwner) {
            AppLog.d(TAG, "onCreateView() dashboardViewModel.line.observe it=$it")
            if(isLargeDevice) {
                if(!sharedModel.isfreshLaunch && it?.lineName != getString(R.string.all_lines)){
                    // The fragment's own cache wins over the shared one when both are set.
                    val selectedConversationId = viewModel.cachedConversationId ?: sharedModel.cachedConversationId
                    when{
                        selectedConversationId!=null -> {
                            sharedModel.setConversationId(selectedConversationId)
                            viewModel.setConversationSelected(selectedConversationId)
                            viewModel.preSelectConversation(selectedConversationId)
                        }
                        !sharedModel.isAddParticipantToConversation() -> {
                            sharedModel.setConversationId(null)
                            viewModel.clearConversationClicked()
                        }
                        else -> sharedModel.setIsAddParticipantToConversation(false)
                    }
                } else {
                    sharedModel.isfreshLaunch=false
                }
            }
            // Both caches are cleared after every emission, on phones as well, so a cached id is
            // used for at most one line change.
            viewModel.cachedConversationId = null //resetting cachedConversationId
            sharedModel.cachedConversationId = null //resetting cachedConversationId
            // Handed to the view model only after the selection logic above, which compares
            // against the incoming value and not this field.
            viewModel.line = it
        }
        dashboardViewModel.activeLines.observe(viewLifecycleOwner) {
            viewModel.activeLines = it
        }
        // openConversation acts only on tablets, so on phones this observer has no effect.
        sharedModel.selectedConversation.observe(viewLifecycleOwner) {
            openConversation(it)
        }

        // pre-select the conversation passed in the navigation arguments
        if (isLargeDevice && args.conversationId > 0) {
            viewModel.preSelectConversation(args.conversationId)
            // launchedFromNotif lives in the view model, so resetSelectedLines runs once per
            // notification launch and not again when the view is recreated.
            if (args.fromNotification && activity is DashboardActivity && !viewModel.launchedFromNotif) {
                (activity as DashboardActivity).resetSelectedLines()
                viewModel.launchedFromNotif = true
            }
        }

        // post parent ui type. Conversation Screen Type is 1260
        sharedContactViewModel.setContactData(1260, "")

        viewModel.conversationSelected.observe(viewLifecycleOwner) { threadId->
            onConversationSelected(threadId)
        }

        viewModel.scrollToConversation.observe(viewLifecycleOwner) { scrollToConversation(it) }

        // Each event is a pair of the toggled item id (null for a bulk change such as select-all
        // or clear) and the current selected count.
        viewModel.multiSelector.selectionAction.observe(viewLifecycleOwner, ::onMultiSelect)

        // Deletes requested from the view model go through the same confirmation dialog as the
        // action-mode Delete item.
        viewModel.deleteIds.observe(viewLifecycleOwner, ::confirmDelete)

        viewModel.onGroupCallNotSupported.observe(viewLifecycleOwner, ::onGroupCallNotSupported)

        viewModel.onEmailCallNotSupported.observe(viewLifecycleOwner, ::onEmailCallNotSupported)

        viewModel.promptSpeechInput.observe(viewLifecycleOwner, ::promptSpeechInput)

        dashboardViewModel.fabClick.observe(viewLifecycleOwner, ::onFabButtonClicked)

        viewModel.conversationsActions.observe(viewLifecycleOwner, ::onConversationActionResult)

        // Refresh failures come back through conversationsActions and are shown by
        // onConversationActionResult.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.onRefresh()
        }

        viewModel.scrollToTopConversation.observe(viewLifecycleOwner, ::scrollToTopConversation)
        viewModel.initiateCall.observe(viewLifecycleOwner, ::initiateCall)
        setupAccessibility()
        // Both launchers are registered here, while the fragment is still before STARTED, which
        // registerForActivityResult requires.
        createSpeechInputContract()
        createTabletConversationContract()
        // Restores the selected count when actionModeBinding survived from an earlier view with a
        // count above zero.
        showActionMode()
        return binding.root
    }

    override fun onDestroyView() {
        // Finishing here ends the toolbar action mode before the binding it updates goes away;
        // onDestroyActionMode then keeps the selection because the fragment is not resumed.
        finishActionMode()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // On phones, a non-empty search is applied again on return so the filtered list reflects
        // the current data; an empty or null search is left alone.
        if (!isLargeDevice) {
            AppLog.i(TAG, "onResume() conversations:" + viewModel.conversations.value?.size + " filteredItem:" + viewModel.filteredItems.value?.size)
            if (viewModel.filteredItems.value != null) {
                viewModel.searchText.value?.takeIf { it.isNotEmpty() }?.let {
                    viewModel.setSearchedText(it)
                }
            }
        } else{
            // On tablets, after the first launch, having no line selected clears both the shown
            // conversation and the cached id.
            if(!sharedModel.isfreshLaunch && dashboardViewModel.line.value == null){
                sharedModel.setConversationId(null)
                viewModel.cachedConversationId = null
            }
        }
    }

    private fun scrollToTopConversation(scrollToTop: Boolean) {
        AppLog.d(TAG, "scrollToTopConversation() scrollToTop=$scrollToTop")
        // Scrolls only when the flag is true and the adapter has at least one item; a null adapter
        // or an empty list does nothing.
        if (scrollToTop) {
            binding.recyclerView.getFlexibleAdapter()?.let { adapter ->
                if (adapter.itemCount > 0) {
                    adapter.safeSmoothScrollToPosition(0)
                }
            }
        }
    }

    private fun scrollToConversation(pair: Pair<Int, Boolean>) {
        val (conversationId, isNew) = pair
        // The lookup runs 200 ms after the event through lifecycleScope and reads the adapter
        // contents at that moment.
        Utils.runAfterDelay(lifecycleScope, 200) {
            val adapter = binding.recyclerView.getFlexibleAdapter() ?: return@runAfterDelay

            // Find item with specified conversation thread id.
            val selected = adapter.currentItems.find {
                // Only ConversationViewHolder rows are compared by entity id; find yields null
                // when no row matches.
                it is ConversationViewHolder && it.item?.conversationEntity?.id == conversationId
            }

            // Before any scroll, the position is checked against RecyclerView.NO_POSITION (-1) and
            // against itemCount.
            val position = adapter.getGlobalPositionOf(selected)

            when {
                position == RecyclerView.NO_POSITION ||
                        position >= adapter.itemCount -> {
                    AppLog.e(TAG, "scrollToConversation invalid position=$position")
                }

                else -> {
                    adapter.safeSmoothScrollToPosition(position)
                    // A newly created conversation is also rebound with the SELECTION payload so
                    // its row is drawn as selected.
                    if (isNew && selected != null) {
                        adapter.updateItem(selected, Payload.SELECTION)
                    }
                }
            }
        }
    }

    private fun setupAccessibility() {
        ViewUtils.setAccessibilityAction(binding.conversationFloatingActionButton, R.string.start_new_message)
    }

    /**
     * The contract is launched with null input. It returns the first string of EXTRA_RESULTS on
     * RESULT_OK, and null when the user cancels or no text is returned.
     */
    private fun createSpeechInputContract() {
        // launches speech recognition and returns the first recognized text
        val speechInputContract = object : ActivityResultContract<Void?, String?>() {
            override fun createIntent(context: Context, input: Void?): Intent =
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)

            override fun parseResult(resultCode: Int, intent: Intent?): String? =
                if (resultCode == Activity.RESULT_OK) {
                    intent?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                } else {
                    null
                }
        }
        try {
            // The result, null included, is passed straight to onSearchSubmit.
            speechLauncher = registerForActivityResult(speechInputContract) {
                viewModel.onSearchSubmit(it)
            }
        } catch (e: Exception) {
            AppLog.e("promptSpeechInput", "unable to registerForActivityResult", e)
        }
    }

    private fun createTabletConversationContract() {
        // Phones return here, leaving conversationTabletLauncher null.
        if (!isLargeDevice) return
        conversationTabletLauncher = registerForActivityResult(
            object : ActivityResultContract<Int, Int?>() {
                override fun createIntent(context: Context, input: Int): Intent {
                    val intent = Intent(context, ContactPickerActivity::class.java)
                    // Inside this launcher isLargeDevice is true, so the activity's current intent
                    // is attached as "shared_intent".
                    if (hasSharedIntent() || isLargeDevice) {
                        intent.putExtra("shared_intent", activity?.intent)
                    }
                    return intent
                }

                // RESULT_OK with data gives the "conversation_id" extra, or -1 if it is missing;
                // any other outcome gives null.
                override fun parseResult(resultCode: Int, intent: Intent?): Int? = when {
                    resultCode == Activity.RESULT_OK && intent != null -> {
                        intent.getIntExtra("conversation_id", -1)
                    }
                    else -> null
                }
            }
        ) { result ->
            // select the returned conversation in the two-pane layout
            if(result!=null){
                // Example: the picker returns 42, so 42 is selected and pre-selected in the list.
                viewModel.setConversationSelected(result)
                viewModel.preSelectConversation(result)
            }
            // Cached even when null (cancel), which replaces any earlier cached id; the next line
            // emission consumes it.
            viewModel.cachedConversationId = result
        }
    }

    private fun promptSpeechInput(prompt: Boolean) {
        if (prompt)
            speechLauncher?.launch(null)
    }

    private fun onConversationSelected(conversationId: Int?) {
        AppLog.d(TAG, "onConversationSelected(), conversationId:$conversationId, isLargeDevice:$isLargeDevice")
        // Null ids are ignored. Tablets publish the id to the detail pane, and phones open it in
        // ConversationActivity.
        if (conversationId != null) {
            if(isLargeDevice) {
                sharedModel.setConversationId(conversationId)
                viewModel.cachedConversationId = null //resetting cachedConversationId
                if (hasSharedIntent()) {
                    activity?.intent?.let { it ->
                        sharedModel.sendSharedIntent(it)
                        // Clearing the activity intent makes hasSharedIntent return false
                        // afterwards, so the shared content is sent once.
                        activity?.intent = null
                    }
                }
            } else {
                navigateToConversation(conversationId)
            }
        }
        return
    }

    private fun onMultiSelect(idAndSizePair: Pair<Int?, Int>) {
        var unreadItems = false
        // The first selection event starts the action mode on the dashboard toolbar and turns off
        // its accessibility; finishActionMode turns it back on.
        if (mActionMode == null) {
            val dashboardActivity = activity as? DashboardActivity
            if (dashboardActivity != null) {
                mActionMode = dashboardActivity.baseBinding.toolbar.startActionMode(this@ConversationsFragment)
                dashboardActivity.setToolbarAccessibility(false)
            }
        }
        actionModeBinding.count = idAndSizePair.second
        actionModeBinding.allSelected = viewModel.multiSelector.isAllSelected

        val itemId = idAndSizePair.first
        val adapter = binding.recyclerView.getFlexibleAdapter()
        // For a single toggle, one pass checks whether any selected row has unread messages and
        // rebinds only the toggled row with the SELECTION payload.
        if (itemId != null) {
            adapter?.run {
                currentItems.forEachIndexed { position, item ->
                    val entity = (item as? ConversationViewHolder)?.item?.conversationEntity
                    if (viewModel.multiSelector.selectedItems.contains(entity?.id) && entity?.unreadMessagesCount != 0) {
                        unreadItems = true
                    }
                    if (entity?.id == itemId) {
                        notifyItemChanged(position, Payload.SELECTION)
                    }
                }
            }
        } else {
            // For a bulk change, unread rows are looked for only when everything is selected.
            // After a clear, unreadItems stays false and all rows are rebound.
            if (viewModel.multiSelector.isAllSelected) {
                adapter?.currentItems?.forEach { item ->
                    val entity = (item as? ConversationViewHolder)?.item?.conversationEntity
                    if (entity?.unreadMessagesCount != 0) {
                        unreadItems = true
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
        // Delete needs a non-zero count, and Mark as read also needs at least one selected
        // conversation with unread messages.
        actionMenu?.findItem(R.id.delete)?.run {
            isVisible = actionModeBinding.count != 0
        }
        actionMenu?.findItem(R.id.markAsRead)?.run {
            isVisible = actionModeBinding.count != 0 && unreadItems
        }

    }

    private fun checkCurrentDestination() {
        // detailContainer is nullable and only some layouts provide it. When present, its nav
        // controller goes up unless SecondConversationFragment is already shown.
        val navHostFragment = binding.detailContainer ?: return
        val navController = Navigation.findNavController(navHostFragment)
        navController.currentDestination?.run {
            if (id != R.id.SecondConversationFragment) {
                navController.navigateUp()
            }
        }
    }

    private fun openConversation(threadId: Int?) {
        AppLog.d(TAG, "openConversation(), ConversationThreadId:$threadId, isLargeDevice:$isLargeDevice")
        // Acts only on tablets: it flags a new conversation launch, selects and pre-selects the
        // id, and rebinds all rows so the highlight moves.
        if(isLargeDevice) {
            sharedModel.newConversationLaunch(true)
            viewModel.setConversationSelected(threadId)
            viewModel.preSelectConversation(threadId)
            binding.recyclerView.getFlexibleAdapter()?.notifyDataSetChanged()
            // A real id ends the add-participant flow; a null id leaves that flag as it is.
            if(threadId != null){
                sharedModel.setIsAddParticipantToConversation(false)
            }
        }
    }

    private fun navigateToConversation(conversationId: Int) {
        // Returns without effect when detached, or when ConversationActivity.createIntent returns
        // null. Otherwise it adds the id, any share intent and a non-blank search text, rebinds
        // the list, and starts the activity.
        val ctx = context ?: return
        if (ConversationActivity.createIntent(ctx, conversationId)?.let {
                it.putExtra("conversation_id", conversationId)
                if(hasSharedIntent())
                    it.putExtra("shared_intent", activity?.intent)
                viewModel.searchText.value?.let { text ->
                    if (text.isNotBlank())
                        it.putExtra("search_key", text)
                }

                // Rebind all items with a merge payload
                binding.recyclerView.getFlexibleAdapter()?.let { adapter ->
                    adapter.notifyItemRangeChanged(
                        0,
                        adapter.itemCount,
                        Payload.MERGE
                    )
                }

                startActivity(it)
            } != null) {
            // After a share has been handed to the conversation, the dashboard activity's intent
            // is cleared and the activity finishes.
            if (hasSharedIntent()) {
                activity?.intent = null
                activity?.finish()
            }
        }
    }

    private fun onFabButtonClicked(id: Int?) {
        // Only tablets react. The messages tab opens the compose flow, null is ignored, and any
        // other tab id shows the no-lines toast.
        if (!isLargeDevice) return
        when (id) {
            R.id.navigation_messages -> navigateToComposeMessageScreen()
            null -> {}
            else -> Toast.makeText(
                requireActivity(),
                R.string.no_lines,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun navigateToComposeMessageScreen() {
        val intent = Intent(context, ContactPickerActivity::class.java)
        if(hasSharedIntent() && isLargeDevice)
            intent.putExtra("shared_intent", activity?.intent)

        // On tablets the picker runs through conversationTabletLauncher, so its returned id
        // selects a conversation in the two-pane layout; phones start the picker and get no result
        // back.
        if (isLargeDevice) {
            conversationTabletLauncher?.launch(CREATE_CONVERSATION)

        } else {
            startActivity(intent)
        }
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // menu inflated in onCreateActionMode.
        return true
    }

    /**
     * The action mode opens with a count of 1 for the item that started it. It also puts
     * multiSelector into selection mode and sizes it to the adapter's item count.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
        mode.menuInflater.inflate(R.menu.action_mode_conversations, menu)
        actionMenu = menu
        actionModeBinding = ConversationsActionModeBinding.inflate(layoutInflater, null, false)
        actionModeBinding.count = 1
        mode.customView = actionModeBinding.root

        viewModel.multiSelector.isInSelection = true
        val list = binding.recyclerView.adapter?.itemCount
        list?.let { viewModel.multiSelector.resetListSize(it) }

        // Select-all toggles only for the current line; it does nothing while viewModel.line is
        // null.
        actionModeBinding.loSelectAll.setOnClickListener {
            lifecycleScope.launch {
                viewModel.line?.let { viewModel.toggleSelectAll(it) }
            }
        }
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) : Boolean {
        // Mark as read works on a copy of the selection and finishes at once. Delete keeps the
        // action mode open until the dialog is answered.
        val selectedConversations = viewModel.multiSelector.selectedItems
        when (item.itemId) {
            R.id.markAsRead -> {
                resetSelectedItemsCount()
                viewModel.markAsRead(selectedConversations.toMutableList())
                finishActionMode()
            }
            R.id.delete -> confirmDelete(selectedConversations)
            else -> {
                resetSelectedItemsCount()
                finishActionMode()
            }
        }
        return true
    }

    private fun resetSelectedItemsCount() {
        // Guarded because the binding exists only after the first action mode was created.
        if (::actionModeBinding.isInitialized) {
            actionModeBinding.count = 0
        }
    }

    private fun showActionMode() {
        // Example: a saved count of 3 is posted to multiSelector; a count of 0 or null posts
        // nothing.
        if (::actionModeBinding.isInitialized) {
            val count = actionModeBinding.count
            if(count != null && count>0){
                viewModel.multiSelector.postSelectedItems(count)
            }
        }
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // The selection is cleared only when the fragment is resumed. A mode ended during view
        // teardown keeps the selection so showActionMode can restore the count.
        finishActionMode()
        mActionMode = null
        if (isResumed) {
            viewModel.multiSelector.isInSelection = false
            clearSelection()
        }
    }

    private fun clearSelection() {
        viewModel.multiSelector.clearSelection()
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun onGroupCallNotSupported(ids: Int) {
        // Shows a non-cancelable dialog whose only button closes it.
        handleGroupCallNotSupported()
    }

    private fun onEmailCallNotSupported(ids: Int) {
        val message = R.string.error_call_email
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun handleGroupCallNotSupported() {
        DialogFragment.Builder()
            .setMessage(R.string.error_group_call)
            .setPositiveButton(R.string.close) { dialog, _ ->
                dialog.cancel()
            }
            .create()
            .apply { isCancelable = false }
            .show(childFragmentManager, "DialogFragment")
    }

    private fun confirmDelete(ids: List<Int>) {
        // The title plural follows ids.size, and isCancelable false means the user must press
        // Delete or Cancel.
        DialogFragment.Builder()
            .setTitle(resources.getQuantityString(R.plurals.delete_conversation_title, ids.size))
            .setMessage(R.string.delete_conversation_message)
            .setPositiveButton(R.string.delete) { _, _ ->
                resetSelectedItemsCount()
                // Works on a copy of ids, taken when the user confirms.
                viewModel.deleteConversations(ids.toMutableList(), false)
                // If the conversation open in the detail pane is among those deleted, every
                // selection and cache is cleared so nothing keeps pointing at it.
                if(ids.contains(sharedModel.selectedConversation.value)) {
                    sharedModel.setConversationId(null)
                    sharedModel.cachedConversationId=null
                    viewModel.setConversationSelected(null)
                    viewModel.cachedConversationId=null
                    viewModel.clearConversationClicked()
                }
                finishActionMode()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                resetSelectedItemsCount()
                finishActionMode()
            }
            .create()
            .apply { isCancelable = false }
            .show(childFragmentManager, "DialogFragment")
    }

    private fun finishActionMode() {
        // Also restores toolbar accessibility; this is safe to call when no action mode is active.
        mActionMode?.finish()
        (activity as? DashboardActivity)?.setToolbarAccessibility(true)
    }

    // Finish selection from parent
    fun finishSelectionMode() {
        // Zeroing the count first keeps showActionMode from posting a stale count on the next view
        // creation.
        resetSelectedItemsCount()
        finishActionMode()
    }

    private fun hasSharedIntent(): Boolean {
        // Only ACTION_SEND and ACTION_SEND_MULTIPLE count as a share; a null activity or intent
        // gives false.
        return when (activity?.intent?.action) {
            Intent.ACTION_SEND,
            Intent.ACTION_SEND_MULTIPLE -> true
            else -> false
        }
    }

    private fun onConversationActionResult(result: ConversationsViewModel.ConversationsActionResult) {
        AppLog.d(TAG, "onConversationActionResult result: $result")
        // A line failure opens a dialog, the other three failures show toasts, and any other
        // result is ignored.
        when (result) {
            ConversationsViewModel.ConversationsActionResult.REFRESH_FAILED_LINE -> showNoLinesEnabledDialog()
            ConversationsViewModel.ConversationsActionResult.REFRESH_FAILED_INTERNET -> Toast.makeText(context, R.string.call_log_refresh_failed_internet, Toast.LENGTH_SHORT).show()
            ConversationsViewModel.ConversationsActionResult.REFRESH_FAILED_SYNC -> Toast.makeText(context, R.string.call_log_refresh_failed_sync, Toast.LENGTH_SHORT).show()
            ConversationsViewModel.ConversationsActionResult.REFRESH_FAILED -> Toast.makeText(context, R.string.call_log_refresh_failed, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }

    private fun showNoLinesEnabledDialog() {
        // The dialog model has an empty body, no left button and a Close button on the right.
        val dialogModel = DeviceConfigMessagesModel().apply {
            headertext = getString(R.string.conversations_refresh_failed_line)
            bodytext = ""
            cleft = ""
            cright = getString(R.string.close)
        }
        val dialog = AlertDialogFragment.newInstance(dialogModel)
        dialog.show(childFragmentManager, "dialog")
    }

    private fun initiateCall(lineIdAndRemoteNumber: Pair<String, String>) {
        // Without internet the helper shows the error and no call is placed.
        if (!Utils.checkIfInternetAndShowError(connectivityUtils, requireActivity())) {
            return
        }
        val activity = activity
        val remoteNumber = lineIdAndRemoteNumber.second
        val lineId = lineIdAndRemoteNumber.first
        // The line ids are the linesMap keys, or null while the map has no value.
        val lineMap = dashboardViewModel.linesMap.value?.keys?.toList()
        Utils.initiateOutgoingCall(activity, remoteNumber, false, lineId, lineMap)
    }

    companion object {
        /**
         * Passed as input to conversationTabletLauncher when composing on a tablet.
         */
        const val CREATE_CONVERSATION = 826
        const val OPEN_IMAGE_FULL_SCREEN = 365
        const val TAG = "ConversationsFragment"

        /**
         * Deep-links to navigation_messages in DashboardActivity with the conversation id and true
         * as arguments. rc separates the pending intents, FLAG_UPDATE_CURRENT replaces the extras
         * of one with the same rc, and the !! throws if no PendingIntent is returned.
         */
        fun createConversationIntent(context: Context, id: Int, rc: Int): PendingIntent {
            return NavDeepLinkBuilder(context)
                .setGraph(R.navigation.mobile_navigation)
                .setDestination(R.id.navigation_messages)
                .setArguments(
                    ConversationsFragmentArgs(
                        id,
                        true
                    ).toBundle()
                )
                .setComponentName(DashboardActivity::class.java)
                .createTaskStackBuilder()
                .getPendingIntent(rc, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)!!
        }
    }
}
