/*
 * Shows the voicemail list for the selected line and turns view-model events into UI work: opening
 * a voicemail's detail, contextual action mode, dialogs, toasts, the contact picker, file saving
 * and outgoing calls. Almost all state lives in activity-scoped view models. The fragment wires
 * its observers in onCreateView and onViewCreated and keeps only UI handles: binding, adapter,
 * action mode, menu and dialogs. Selections and action-mode changes come from VoicemailsViewModel
 * as LiveData. Tablets route a selection to a detail pane through shared view models, and phones
 * start CallDetailActivity. Delete and refresh outcomes come back through voicemailActions, while
 * line changes, search queries and onResume decide when the adapter is cleared, refiltered or
 * reloaded.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationsActionModeBinding
import com.norlerel.digits.digits3x.databinding.VoicemailFragmentBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.CallsFragment
import com.norlerel.digits.digits3x.ui.dashboard.calls.SharedCallsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.ViewUtils
import com.valsaro.android.sdk.vvm.data.Voicemail
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class VoicemailsFragment : Hilt_VoicemailsFragment(), VoicemailsAdapter.ItemAction {
    /**
     * Assigned in onCreateView; every observer and callback that touches views assumes this
     * binding already exists.
     */
    internal lateinit var binding: VoicemailFragmentBinding
    /**
     * Non-null only while a contextual action mode is active; onDestroyActionMode resets it to
     * null, and that null is what lets the displayActionMode observer start a new mode.
     */
    internal var mActionMode: ActionMode? = null
    /**
     * Menu of the current action mode, kept so multiSelectionVisibility can toggle the download,
     * forward and delete items; set in onCreateActionMode.
     */
    private var actionMenu: Menu? = null
    /**
     * Initialized only in onCreateActionMode, so updateActionCount and multiSelectionVisibility
     * must not run before an action mode has been created.
     */
    private lateinit var actionModeBinding: ConversationsActionModeBinding
    lateinit var adapter: VoicemailsAdapter

    /**
     * Read from R.bool.is_tablet in onCreateView; true sends selections to the parent's detail
     * pane through shared view models, false opens CallDetailActivity instead.
     */
    private var isLargeDevice: Boolean = false

    internal val dashboardViewModel: DashboardViewModel by activityViewModels()
    /**
     * sharedModel and sharedConversationViewModel both request SharedConversationViewModel from
     * the activity, so they resolve to the same instance.
     */
    internal val sharedModel: SharedConversationViewModel by activityViewModels()
    private val sharedCallsViewModel: SharedCallsViewModel by activityViewModels()
    private val searchViewModel: SearchViewModel by activityViewModels()
    /**
     * Activity-scoped, so selection, query, fresh-launch flag and rotation selection survive
     * recreation of this fragment's view.
     */
    internal val viewModel: VoicemailsViewModel by activityViewModels()
    private val sharedConversationViewModel: SharedConversationViewModel by activityViewModels()

    /**
     * Set by registerForContactResult during onCreateView; the forward observer uses a safe call,
     * so a launch is skipped while this is null.
     */
    private var contactLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Last info dialog from displayInfoDialog, kept so a second one is not stacked while it is
     * still showing.
     */
    internal var infoDialog: AlertDialogFragment? = null

    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils

    @Inject
    lateinit var mNotificationManager: DigitsNotificationManager

    companion object {
        const val TAG = "VoicemailsFragment"
        /**
         * Message id handed to setDialogContent and onDialogPositiveClick for bulk deletion;
         * single deletion uses the literal "delete_voicemail" instead.
         */
        const val DELETE_MULTIPLE_VOICEMAIL = "delete__multiple_voicemail"
        const val DOWNLOAD_VOICEMAIL = "download_voicemail"
        /**
         * Fragment-manager tag used for every dialog this fragment shows.
         */
        const val TAG_DIALOG = "dialog"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = VoicemailFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewmodel = viewModel

        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        setVoicemailAdapter()

        // On tablets this marks a call-log click, selects the voicemail by objectId and sends id
        // plus msisdn to the detail pane; on phones it starts CallDetailActivity with extras
        // voicemail_id and voicemail_msisdn_id. A null value means nothing is selected and is
        // ignored. onVoicemailSelected does the same routing.
        viewModel.selectedItem.observe(viewLifecycleOwner) {
            if (it != null) {
                if (isLargeDevice) {
                    sharedModel.setCalllogOnClick(true)
                    sharedCallsViewModel.selectVoicemail(it.voicemail.objectId)
                    sharedModel.sendVoicemailId(it.voicemail.objectId, it.voicemail.msisdn)
                } else {
                    val intent = Intent(context, CallDetailActivity::class.java)
                    intent.putExtra("voicemail_id", it.voicemail.objectId)
                    intent.putExtra(
                        "voicemail_msisdn_id",
                        it.voicemail.msisdn
                    )
                    startActivity(intent)
                }
            }
        }

        // Pushes the stored selection into the adapter and redraws every row, since the row
        // highlighted before is not tracked here; onViewCreated and onResume write an empty string
        // to reset it.
        viewModel.selectedItemPositionOnRotation.observe(viewLifecycleOwner) {
            adapter.selectedItem = it
            adapter.notifyDataSetChanged()
        }

        // Only lines whose isLineRegistered equals 1 reach the view model; for example three lines
        // flagged 1, 0, 1 leave two registered lines.
        dashboardViewModel.lines.observe(viewLifecycleOwner) {
            AppLog.i(TAG, "lines : ${it.size}")
            viewModel.setRegisteredLines(it.filter { line ->  line.isLineRegistered == 1 }.toMutableList())
        }

        // A query arriving while the fragment is not resumed is only flagged; onResume then calls
        // loadData, which applies it once and clears the flag.
        searchViewModel.queryData.observe(viewLifecycleOwner) {
            if (isResumed()) {
                loadSearchedData()
            } else {
                viewModel.setSearchedInBackground(true)
            }
        }

        // An empty first element means there is no error to show; otherwise it is the dialog
        // message id and the second element is the voicemail passed along to the confirmation.
        viewModel.displayErrorDialog.observe(viewLifecycleOwner) { pair ->
            if (pair.first.isNotEmpty()) {
                showConfirmationDialog(pair.first, pair.second)
            }
        }

        // Single-delete requests emitted by the view model reuse the "delete_voicemail" message id
        // with the emitted voicemail.
        viewModel.deleteVmDialog.observe(viewLifecycleOwner) {
            showConfirmationDialog(
                "delete_voicemail",
                it
            )
        }

        viewModel.displayActionMode.observe(viewLifecycleOwner) {
            // Value protocol: -2 finishes action mode and writes -1 back so the observer goes
            // idle, and -1 does nothing. Any other value is an adapter position whose selection
            // changed. For example, 4 starts action mode if none is active, recounts the selection
            // and redraws row 4 if that position is valid.
            if (it == -2) {
                mActionMode?.finish()
                viewModel.displayActionMode(-1)
            } else if (it != -1) { //No action required if it is -1
                if (mActionMode == null) {
                    // The mode is started on the activity's toolbar, so the cast requires the host
                    // activity to be DashboardActivity.
                    mActionMode =
                        (activity as DashboardActivity).baseBinding.toolbar.startActionMode(
                            mActionModeCallback
                        )
                }
                updateActionCount()
                adapter.notifyItemChangedIfValid(it)
            }
        }

        /**
         * If Forward is clicked, then open the contact picker
         * with the voicemail file as attachment*/
        viewModel.displayContactPicker.observe(viewLifecycleOwner) { s ->
            if (s != null) {
                val intent = Intent(context, ContactPickerActivity::class.java)
                intent.putExtra(
                    "forward_attachments", arrayOf("file://$s")
                )
                contactLauncher?.launch(intent)
            }
        }

        viewModel.voicemailActions.observe(viewLifecycleOwner) {
                onVoicemailActionResult(it)
        }

        // Pull-to-refresh passes the current active lines and the current line; the spinner stops
        // only when a REFRESH_* result reaches onVoicemailActionResult.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.onRefresh(
                dashboardViewModel.activeLines.value,
                viewModel.line
            )
        }

        // Each new list goes through refreshAdapter, which also restores the tablet selection,
        // scrolls on growth and reapplies the search filter.
        viewModel.vmItems.observe(viewLifecycleOwner) { list ->
            refreshAdapter(list)
        }

        viewModel.hasNoList().observe(viewLifecycleOwner) {
            // Waits 100 ms in lifecycleScope before telling the parent to toggle its empty layout;
            // the parent must be a CallsFragment or the cast throws.
            Utils.runAfterDelay(lifecycleScope, 100) {
                (parentFragment as CallsFragment).showEmptyListLayout(
                    requireContext(),
                    it
                )
            }
        }

        viewModel.updateVmNotification.observe(viewLifecycleOwner) {
            // The emitted value is converted to Long and used as the id of the notification to
            // cancel.
            mNotificationManager.cancelVMNotification(it.toLong())
        }

        // Marks a fresh launch so that the first line emission on a tablet keeps the current
        // selection instead of clearing it; see the line observer in onViewCreated.
        viewModel.setFreshLaunch(true)
        // Hands the download launcher to the view model; startForResult is a property initialized
        // at construction, so it is already registered here.
        viewModel.initial(startForResult)
        registerForContactResult()

        /**
         * Update the list visibility when no line is selected */
        if (dashboardViewModel.line.value == null) viewModel.updateListVisibility(true)

        sharedCallsViewModel.vmTabSelected.observe(
            viewLifecycleOwner
        ) {
            // When the tab selection emits, any rows left swiped open are closed so they don't
            // stay open on return to the list.
            if (adapter.swipeItem.isNotEmpty()) {
                adapter.resetSwipe()
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /**
         * selectedLine listener
         */
        dashboardViewModel.line.observe(viewLifecycleOwner) { line ->
            AppLog.d(TAG, "lineObserve line = $line")
            AppLog.i(TAG, "lineObserve line")
            /**
             * no need to clear the list every time when the next page
             * while scrolling the list comes here. Compare Line with the viewModel.line
             * if it is not same then clear the list
             */
            if (viewModel.line != line) {
                // Runs whenever the emitted line differs from the stored one, including a change
                // to or from null; a repeated emission of the same line keeps the loaded items.
                adapter.clearList()
                adapter.items = mutableListOf()
            }

            /**
             * even if the line is not changed, need to set to view model.
             * else it will carry the old one
             */
            viewModel.line = line

            // A null line empties the view model's data, so the list shows nothing.
            if (line == null) {
                AppLog.i(TAG, "lineObserve line is null calling setVoicemailData")
                viewModel.setVoicemailData(mutableListOf())
            }

            // A rotation-restored selection belongs to the previous line state and is cleared on
            // every line emission.
            viewModel.selectedItemPositionOnRotation.value = ""

            if (parentFragment != null) {
                (parentFragment as CallsFragment).showEmptyDetail(true)
            }

            // On tablets the first emission after a fresh launch only consumes the flag; later
            // emissions clear the shared conversation id and the selected item, so the detail pane
            // stops showing a voicemail from another line.
            if (isLargeDevice) {
                if (viewModel.isFreshLaunch().not()) {
                    sharedConversationViewModel.setConversationId(null)
                    viewModel.setSelectedItem(null)
                } else {
                    viewModel.setFreshLaunch(false)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (isLargeDevice) {
            /**
             * If there is no detail view, clear the stored selected item position
             */
            if (!sharedCallsViewModel.hasDetailView) {
                // With no detail pane, a stored selection would highlight a row with nothing
                // beside it, so it is reset to an empty string.
                if (!viewModel.selectedItemPositionOnRotation.value.isNullOrEmpty()) {
                    viewModel.selectedItemPositionOnRotation.value = ""
                }
            }

            if (viewModel.selectedItem.value != null) {
                viewModel.selectedItem.value?.voicemail?.msisdn?.let { msisdn ->
                    val lineOwner = Utils.replaceMSISDNPrefixForVoicemailPNS(msisdn)
                    // True unless the line's msisdn is an empty string; a null line or null msisdn
                    // also yields true because null != true, so the check below then compares
                    // against null.
                    val isLineMsisdnSet: Boolean = viewModel.line?.msisdn?.isEmpty() != true
                    // Example: if the selected voicemail's normalized owner matches the line's
                    // msisdn, the detail is reopened. If it differs, the detail is emptied, the
                    // selection dropped and any pending search applied, and the return skips the
                    // loadData at the end so it does not run twice.
                    if (isLineMsisdnSet && (lineOwner != viewModel.line?.msisdn)) {
                        /**
                         * Change the view to show empty layout if selected item msisdn
                         * is not equal to selected line
                         */
                        (parentFragment as CallsFragment).showEmptyDetail(true)
                        /**
                         * If user switches the line when the item is in selected state, a new selected
                         * should not happen when the line is changed, So set this selected None
                         */
                        viewModel.setSelectedItem(null)
                        loadData()
                        return
                    }
                    // Resends the still-valid selection to the detail pane so it reappears after
                    // resume.
                    onVoicemailSelected(viewModel.selectedItem.value)
                    (parentFragment as CallsFragment).showEmptyDetail(false)
                }
            } else {
                (parentFragment as CallsFragment).showEmptyDetail(true)
            }
        }

        // Applies a search that arrived while the fragment was not resumed, if one is flagged.
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.d(TAG, "onDestroy() isAdded=$isAdded, isDetached=$isDetached")
        // Clears the shared query when the fragment is destroyed; exceptions from the call are
        // logged and not rethrown.
        try {
            viewModel.setQuery(null)
        } catch (e: Exception) {
            AppLog.e(TAG, "onDestroy() isAdded=$isAdded, isDetached=$isDetached", e)
        }
    }

    private fun loadData() {
        // Acts only when a query was flagged while not resumed, and the flag is cleared after
        // applying it.
        if (viewModel.isSearchedInBackground()) {
            loadSearchedData()
            viewModel.setSearchedInBackground(false)
        }
    }

    private fun loadSearchedData() {
        val searchedValue = searchViewModel.queryData.value
        AppLog.d(
            TAG,
            "loadSearchedData searchedValue = $searchedValue" +
                " adapter.itemCount = ${adapter.itemCount}",
        )
        // Filters the adapter first and then stores the same query, possibly null, in the view
        // model.
        adapter.search(searchedValue)
        viewModel.setQuery(searchedValue)
    }

    private fun updateActionCount() {
        // Example: 1 selected shows download and forward; 3 selected hides both, since they act on
        // the first selected item only; 0 selected also hides delete.
        val selectedSize: Int = viewModel.selectedItemList.size

        multiSelectionVisibility (
            if (selectedSize == 1) {
                View.VISIBLE
            } else View.GONE, selectedSize
        )
    }

    private fun multiSelectionVisibility(visibleValue: Int, selectedSize: Int) {
        AppLog.d(
            tag = TAG,
            msg = "multiSelectionVisibility() visible=$visibleValue, selectedSize=$selectedSize"
        )

        val isVisible = visibleValue == View.VISIBLE

        actionMenu?.findItem(R.id.download)?.isVisible = isVisible
        actionMenu?.findItem(R.id.forward)?.isVisible = isVisible

        // allSelected is true when the selection count equals the adapter's item count, e.g. 5 of
        // 5.
        actionModeBinding.count = selectedSize
        /**
         * Count of loaded items with what user selected must be same for all selection */
        actionModeBinding.allSelected = selectedSize == adapter.itemCount

        if (selectedSize == 0) {
            actionMenu?.findItem(R.id.delete)?.isVisible = false
        } else {
            actionMenu?.findItem(R.id.delete)?.isVisible = true
        }
    }

    /**
     * The toolbar calls onCreateActionMode once, onPrepareActionMode on each invalidation,
     * onActionItemClicked per tap and onDestroyActionMode on exit.
     */
    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            AppLog.d(TAG, "ActionMode.Callback.onCreateActionMode() mode=$mode")
            mode.menuInflater.inflate(R.menu.voicemail_action_mode, menu)
            actionMenu = menu
            actionModeBinding = ConversationsActionModeBinding.inflate(layoutInflater)
            // Starts at 1 because the mode begins with one selection; updateActionCount in the
            // displayActionMode observer overwrites it right after startActionMode returns.
            actionModeBinding.count = 1
            actionModeBinding.allSelected = 1 == adapter.itemCount
            mode.customView = actionModeBinding.root
            val loSelectAll: LinearLayout = actionModeBinding.loSelectAll
            ViewUtils.setAccessibilityAction(loSelectAll, R.string.accessibility_activate)

            val selectAll: AppCompatCheckBox = actionModeBinding.selectAll
            // Select-all toggles the selection of every row in the adapter, redraws all rows and
            // recomputes the count and menu visibility.
            selectAll.setOnClickListener {
                adapter.toggleSelection()
                adapter.notifyDataSetChanged()
                updateActionCount()
            }
            return true
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode,
        // but may be called multiple times if the mode is invalidated.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // All four items are forced into the action bar instead of an overflow menu.
            menu.findItem(R.id.download).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.findItem(R.id.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.findItem(R.id.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.findItem(R.id.forward).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return true
        }

        // Called when the user selects a contextual menu item
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.download -> {
                    // Download and forward act only on the first selected item; with nothing
                    // selected they log an error and do nothing. The download path is resolved
                    // from the voicemail's own file name and passed to saveVoicemail.
                    viewModel.selectedItemList.firstOrNull()?.let {
                        val file = it.voicemail.getVoiceMailFile(it.voicemail.fileName)
                        viewModel.saveVoicemail(file.absolutePath)
                    } ?: AppLog.e(
                        tag = TAG,
                        msg = "onActionItemClicked() download: no item selected"
                    )
                }

                R.id.forward -> {
                    viewModel.selectedItemList.firstOrNull()?.let {
                        viewModel.forwardVoicemail(it.voicemail)
                    } ?: AppLog.e(
                        tag = TAG,
                        msg = "onActionItemClicked() forward: no item selected"
                    )
                }

                R.id.delete -> {
                    // More than one selected uses the bulk message id with no voicemail; otherwise
                    // the single-delete id gets the first selected voicemail, or null when the
                    // list is empty.
                    if (viewModel.selectedItemList.size > 1) {
                        showConfirmationDialog(DELETE_MULTIPLE_VOICEMAIL)
                    } else {
                        showConfirmationDialog(
                            "delete_voicemail",
                            viewModel.selectedItemList.firstOrNull()?.voicemail
                        )
                    }
                }

                R.id.cancel -> {
                    // finish also triggers onDestroyActionMode, which clears the selection list
                    // and redraws the rows.
                    mActionMode?.finish()
                    viewModel.clearSelectedItemList()
                }

                else -> {
                }
            }
            // Every click, including unknown ids, is reported as handled.
            return true
        }

        // Called when the user exits the action mode
        override fun onDestroyActionMode(mode: ActionMode) {
            // Resetting to null lets the next position from displayActionMode start a fresh mode;
            // the selection is cleared and all rows redrawn to drop their highlights.
            mActionMode = null
            viewModel.clearSelectedItemList()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Null input does nothing; onResume calls this to restore the tablet detail pane for a
     * selection that still matches the line.
     */
    internal fun onVoicemailSelected(data: DigitsVoicemail?) {
        data?.let {
            if (isLargeDevice) {
                sharedModel.setCalllogOnClick(true)
                sharedCallsViewModel.selectVoicemail(it.voicemail.objectId)
                sharedModel.sendVoicemailId(it.voicemail.objectId, it.voicemail.msisdn)
            } else {
                val intent = Intent(context, CallDetailActivity::class.java)
                intent.putExtra("voicemail_id", it.voicemail.objectId)
                intent.putExtra(
                    "voicemail_msisdn_id",
                    it.voicemail.msisdn
                )
                startActivity(intent)
            }
        }
    }

    private fun showConfirmationDialog(messageID: String, voicemail: Voicemail? = null) {
        // messageID picks the dialog text from the view model and is passed back on confirm
        // together with the optional voicemail. Back press and outside taps do not dismiss the
        // dialog, and the negative button adds no action of its own.
        val showAlertDialogInterface = viewModel.setDialogContent(messageID)
        val dialog = AlertDialogFragment.newInstance(showAlertDialogInterface)
        dialog.show(childFragmentManager, TAG_DIALOG)
        dialog.isCancelable = false
        dialog.setDialogClickListener(object : AlertDialogInterface {
            override fun onPositiveButtonClicked() {
                viewModel.onDialogPositiveClick(messageID, voicemail)
            }

            override fun onNegativeButtonClicked() {
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends action mode, which clears the selection through
        // onDestroyActionMode, then resets the call-log click flag and stops playback.
        mActionMode?.finish()
        sharedModel.setCalllogOnClick(false)
        adapter.stopPlayer()
    }

    internal fun onVoicemailActionResult(result: VoicemailsViewModel.VoicemailActionResult) {
        // Results are handled only while currentTab is 2; with any other value the result is
        // dropped and no toast, dialog or spinner change happens.
        if (sharedCallsViewModel.currentTab == 2) {
            when (result) {
                VoicemailsViewModel.VoicemailActionResult.DELETE_NO_SELECTION ->
                    Toast.makeText(context, R.string.call_log_delete_no_selection, Toast.LENGTH_SHORT).show()
                VoicemailsViewModel.VoicemailActionResult.DELETE_COMPLETED -> {
                    /**
                     * On large devices check whether the item shown in detail is on the deleted voicemail list.
                     * If it is true then need to update the adapter.
                     */
                    if (isLargeDevice.not()) {
                        // On phones, completion closes action mode and clears the selection in
                        // both adapter and view model.
                        mActionMode?.finish()
                        adapter.clearSelected()
                        viewModel.clearSelectedItemList()
                    } else {
                        // On tablets the detail pane is emptied only if the voicemail it shows is
                        // among the deleted ones, matched by objectId; e.g. deleting A and B while
                        // B is displayed empties it, while deleting only A leaves B shown.
                        val list = viewModel.deletedSelectedItemList
                        val filter = list.filter { deleted ->
                            deleted.objectId == viewModel.selectedItem.value?.voicemail?.objectId
                        }
                        val isValidDeletion = filter.isNotEmpty()
                        mActionMode?.finish()
                        if (isValidDeletion && isLargeDevice) {
                            (parentFragment as CallsFragment).showEmptyDetail(true)
                            adapter.clearSelected()
                            viewModel.setSelectedItem(null)
                        }
                    }
                }
                VoicemailsViewModel.VoicemailActionResult.DELETE_FAILED -> {
                    activity?.let {
                        // The info dialog goes on the activity's fragment manager, and a null
                        // activity skips it.
                        displayInfoDialog(it.supportFragmentManager)
                    }
                }
                VoicemailsViewModel.VoicemailActionResult.REFRESH_FAILED -> binding.refreshLayout.isRefreshing = false
                VoicemailsViewModel.VoicemailActionResult.REFRESH_FAILED_LINE -> {
                    binding.refreshLayout.isRefreshing = false
                    // After the spinner stops, a one-button dialog explains the line failure.
                    showNoLinesEnabledDialog()
                }
                VoicemailsViewModel.VoicemailActionResult.REFRESH_FAILED_INTERNET -> {
                    binding.refreshLayout.isRefreshing = false
                    Toast.makeText(context, R.string.call_log_refresh_failed_internet, Toast.LENGTH_SHORT).show()
                }
                VoicemailsViewModel.VoicemailActionResult.REFRESH_FAILED_SYNC -> {
                    binding.refreshLayout.isRefreshing = false
                    Toast.makeText(context, R.string.call_log_refresh_failed_sync, Toast.LENGTH_SHORT).show()
                }
                VoicemailsViewModel.VoicemailActionResult.REFRESH_COMPLETED -> binding.refreshLayout.isRefreshing = false
                else -> {}
            }
        }
    }

    private fun showNoLinesEnabledDialog() {
        // One-button dialog: header text, empty body and left label, and a close label on the
        // right.
        val messages = DeviceConfigMessagesModel()
        messages.headertext = getString(R.string.voicemail_refresh_failed_line)
        messages.bodytext = ""
        messages.cleft = ""
        messages.cright = getString(R.string.close)
        val dialog = AlertDialogFragment.newInstance(messages)
        dialog.show(childFragmentManager, TAG_DIALOG)
    }

    private fun refreshAdapter(data: List<DigitsVoicemail>?) {
        AppLog.i(TAG, "refreshAdapter data = $data")
        if (adapter is VoicemailsAdapter && data != null) {
            AppLog.d(TAG, "refreshAdapter data size = ${data.size}")
            // restore the selected item before changing data set
            val selectedPos = viewModel.selectedItemPositionOnRotation.value
            // The stored selection is restored only on tablets and only when non-empty, and it is
            // set before the items change so the rebind highlights it.
            if (!selectedPos.isNullOrEmpty() && isLargeDevice && selectedPos.isNotEmpty()) {
                adapter.selectedItem = selectedPos
            }

            // Check if adapter items list size is less than the current data received.
            // Scroll only when a new item is added to the beginning of the data.
            val shouldScroll = data.size > adapter.items.size

            adapter.items = data
            if (shouldScroll) {
                binding.recyclerView.smoothScrollToPosition(0)
            }
            val searchedValue = searchViewModel.queryData.value
            // Reapplies the current filter to the new items; a null or empty query leaves them
            // unfiltered.
            if (!searchedValue.isNullOrEmpty()) {
                loadSearchedData()
            }
        }
    }

    /**
     * Create the voicemail adapter and set up the recycler view
     */
    private fun setVoicemailAdapter() {
        // Passing this as ItemAction lets the adapter call back into onMakeCall.
        adapter = VoicemailsAdapter(viewModel, "", "", this)
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
        binding.recyclerView.layoutManager = object : LinearLayoutManager(context) {
            // Predictive item animations are turned off for this list's layout manager.
            override fun supportsPredictiveItemAnimations(): Boolean = false
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.setHasFixedSize(true)
    }

    override fun onMakeCall(log: String, msisdn: String) {
        try {
            // Stops when the connectivity check returns false; activity!! throws when the fragment
            // has no activity, and the catch below logs that.
            if (!Utils.checkIfInternetAndShowError(connectivityUtils, activity!!)) {
                return
            }

            // An invalid number shows a toast and no call is attempted.
            if (Utils.isInvalidNumber(msisdn)) {
                Toast.makeText(activity, R.string.invalid_number_error, Toast.LENGTH_SHORT).show()
                return
            }

            context?.run {
                // The call starts only after the permission callback reports true, using the
                // current active lines; a false result is only logged.
                requestCallPermissions {
                    if (it) {
                        Utils.initiateOutgoingCall(
                            activity, log, false, msisdn,
                            dashboardViewModel.activeLines.value
                        )
                    } else {
                        AppLog.e(
                            tag = TAG,
                            msg = "onMakeCall() Can't initiate call. Call permissions not granted"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.e(tag = TAG, msg = "onMakeCall() Can't initiate call.", tr = e)
        }
    }

    private fun registerForContactResult() {
        contactLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                result.data ?: return@registerForActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    // The fresh-launch flag keeps the tablet selection on the next line emission;
                    // contactResultAction then runs in lifecycleScope with the returned intent.
                    viewModel.setFreshLaunch(true)
                    lifecycleScope.launch {
                        contactResultAction(result.data!!, this@VoicemailsFragment)
                    }
                }
            }
    }

    /**
     * Initialized as a property, so it is registered at construction and can be handed to
     * viewModel.initial; a successful result carries a document tree URI.
     */
    private val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val downloadsDocUri = result.data?.data
            // A null context or URI gives a null directory; then findFile is null too, createFile
            // is skipped by the safe call, and nothing is saved or shown.
            val downloadDir = context?.let { ctx ->
                downloadsDocUri?.let { DocumentFile.fromTreeUri(ctx, it) }
            }
            val file = File(viewModel.downloadFilePath)
            if (downloadDir?.findFile(file.name) == null) {
                val newFile = downloadDir?.createFile("audio/*", file.name)
                newFile?.let {
                    context?.let { ctx ->
                        viewModel.saveVoicemailFile(file, newFile, ctx)
                    }
                }
            } else {
                Toast.makeText(
                    context, getString(R.string.voicemail_exists), Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun displayInfoDialog(supportFragmentManager: FragmentManager) {
        // A dialog that is still showing blocks a second one; a null dialog or a dialog with no
        // window counts as not showing.
        val isShowing = infoDialog?.dialog?.isShowing ?: false
        if (isShowing.not()) {
            lifecycleScope.launch {
                // The customer care number is fetched inside lifecycleScope and formatted into the
                // body text before the dialog is built.
                val customerCareNumber = deviceConfig.getCustomerCareNumber()
                val infoInterface = DeviceConfigMessagesModel(
                    heading = getString(R.string.info_dialog_header),
                    body = getString(R.string.info_dialog_body, customerCareNumber),
                    right = getString(R.string.close),
                )
                infoDialog = AlertDialogFragment.newInstance(infoInterface)
                infoDialog?.show(supportFragmentManager, TAG_DIALOG)
                infoDialog?.isCancelable = false
                infoDialog?.setDialogClickListener(object : AlertDialogInterface {
                    override fun onPositiveButtonClicked() {
                        // The close button dismisses the stored dialog; since the dialog is not
                        // cancelable, that button is the only way to close it.
                        infoDialog?.dismiss()
                    }

                    override fun onNegativeButtonClicked() {
                    }
                })
            }
        }
    }
}
