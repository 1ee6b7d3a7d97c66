/*
 * Settings screen for one line's greetings: it loads the personal greeting and the recorded-name
 * greeting, shows each in its own RecordGreeting player and asks the user to confirm before
 * recordings are kept, dropped or the screen is left. newInstance stores the line id, and
 * onCreateView reads it, starts loading and subscribes to view-model LiveData that feeds greetings
 * into the players and reports clicks. The players call back through the MediaPlayerCallBack
 * methods, and recording state is passed to the activity-scoped shared view model.
 * showConfirmationDialog is the central switch: the dialog type string decides what each button
 * does. viewModel.exitScreen and viewModel.selectedTab carry a pending exit from one dialog to the
 * next, and exitScreen clears them again.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentGreetingsBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.ext.checkUserPermissions
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.ACTIVE_GREETING
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.DEACTIVATE_GREETING
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.DELETE_AND_UPLOAD_GREETING
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.DIALOG_GREETING
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.DIALOG_LEAVE
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.DIALOG_SYSTEM
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.EXIT_SCREEN
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.NAME_GREETING
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.PERSONAL_GREETING
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.RETRY_GREETING
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.SET_DEFAULT_GREETING
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel.Companion.UPLOAD_GREETING
import com.norlerel.digits.digits3x.ui.settings.model.RecordGreeting
import com.norlerel.digits.digits3x.ui.settings.model.SharedDeviceLinesViewModel
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.ViewUtils
import com.valsaro.android.sdk.vvm.data.Greeting
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

/**
 * Fragment that shows the personal and recorded name greetings of a line
 * and lets the user play, record and activate them
 */

@AndroidEntryPoint(Fragment::class)
class GreetingsFragment : Hilt_GreetingsFragment(), RecordGreeting.MediaPlayerCallBack {

    companion object {
        val TAG: String = GreetingsFragment::class.java.simpleName
        /**
         * Argument key written by newInstance and read in onCreateView with requireArguments, so
         * the fragment must be created with an arguments bundle, or requireArguments throws
         * IllegalStateException.
         */
        const val GREETINGS_LINE_ID = "greetings_pin_line_id"

        /**
         * Create a new instance of GreetingsFragment passing lineId as Fragment arguments
         */
        fun newInstance(lineId: String?): GreetingsFragment {
            // A null lineId is stored as-is, and onCreateView then skips loading greetings.
            val args = Bundle()
            args.putString(GREETINGS_LINE_ID, lineId)
            val fragment = GreetingsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateView; currentPlayer, currentRecording and every later handler read the
     * players through it.
     */
    private lateinit var binding: FragmentGreetingsBinding
    internal val viewModel: GreetingsViewModel by viewModels()
    /**
     * Activity-scoped, so recording state, exit confirmations and tab navigation are shared with
     * the hosting activity rather than kept in this fragment.
     */
    private val sharedViewModel: SharedDeviceLinesViewModel by activityViewModels()
    /**
     * Cached copy of viewModel.activatedGreeting, passed as the currently active greeting whenever
     * a dialog handler activates another one.
     */
    internal var activatedGreeting: Greeting? = null
    /**
     * Assigned in registerBackClick; exitScreen disables it on small devices so the back press it
     * re-sends is not intercepted again.
     */
    private lateinit var callback: OnBackPressedCallback
    private var lineId: String? = null
    /**
     * Read from R.bool.is_tablet; it decides whether recording locks the orientation and whether
     * exiting navigates to a tab instead of going back.
     */
    private var isLargeDevice = false


    /***
     * Bind the view model, observe the greeting state and set up the players
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentGreetingsBinding.inflate(inflater, container, false)
        // Needed so LiveData used in the layout's binding expressions refreshes with the view
        // lifecycle.
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel

        viewModel.activatedGreeting.observe(viewLifecycleOwner) {
            activatedGreeting = it
        }

        // Null values are skipped, so the player keeps whatever file it already shows.
        viewModel.latestPersonalGreeting.observe(viewLifecycleOwner) { personalGreeting ->
            personalGreeting?.let {
                setGreetingData(it)
            }
        }
        viewModel.latestRecordedGreeting.observe(viewLifecycleOwner) { recordedGreeting ->
            recordedGreeting?.let {
                setGreetingData(it)
            }
        }

        // Greetings are requested only when a line id was passed; without one the players keep
        // their empty state.
        lineId = requireArguments().getString(GREETINGS_LINE_ID)
        lineId?.let { viewModel.getGreetings(it) }

        viewModel.personalClick.observe(viewLifecycleOwner) {
            // Only true opens the flow; false and null are ignored.
            if (it == true) { greetingClicked() }
        }

        viewModel.recordedClick.observe(viewLifecycleOwner) {
            if (it == true) { greetingClicked() }
        }

        // The activate label is inserted into the recorded-name template so screen readers
        // announce the card's action together with its name.
        binding.tvRecorded.let {
            val text = resources.getString(R.string.accessibility_recorded_name, resources.getString(R.string.accessibility_activate))
            ViewUtils.setAccessibilityText(it, text)
        }

        binding.tvSavedGreetings.let {
            val text = resources.getString(R.string.accessibility_personal_greeting, resources.getString(R.string.accessibility_activate))
            ViewUtils.setAccessibilityText(it, text)
        }
        // Playback always stops first; a dialog is shown only for true while selectedGreeting is
        // not 0, e.g. a value of 0 shows nothing. A running recording gets DIALOG_LEAVE, otherwise
        // DIALOG_SYSTEM.
        viewModel.systemGreetingClick.observe(viewLifecycleOwner) {
            AppLog.d(TAG, "getSystemClick().observe it=$it, selectedGreeting=${viewModel.selectedGreeting.value}, currentRecording=$currentRecording")
            stopPlayer()
            if (it == true) {
                if (viewModel.selectedGreeting.value != 0) {
                    currentRecording?.let {
                        showConfirmationDialog(DIALOG_LEAVE)
                    } ?: showConfirmationDialog(DIALOG_SYSTEM)
                }
            }
        }
        viewModel.greetingSwitch.observe(viewLifecycleOwner) {
            stopPlayer()
            // The comparison is case-sensitive; any other value, null included, toggles the
            // recorded-name switch.
            if (it.equals(PERSONAL_GREETING, false)) {
                binding.savedSwitch.isChecked = !binding.savedSwitch.isChecked
            } else {
                binding.recordedSwitch.isChecked = !binding.recordedSwitch.isChecked
            }
        }

        viewModel.retryDialog.observe(viewLifecycleOwner) {
            // The first element of the pair later selects which operation the RETRY_GREETING
            // confirmation repeats.
            showConfirmationDialog(RETRY_GREETING, pair = it as Pair<String, Greeting>?)
        }

        viewModel.activateDialog.observe(viewLifecycleOwner) {
            stopPlayer()
            // While recording, the user is asked to leave the recording and the activation is not
            // performed; otherwise it runs at once with the pair's two greetings.
            currentRecording?.let {
                showConfirmationDialog(DIALOG_LEAVE)
            } ?: viewModel.activateGreeting(it.first, it.second)
        }

        // Ask for confirmation before leaving the Greetings screen for the requested tab
        sharedViewModel.exitConfirmation.observe(viewLifecycleOwner) {
            // Null means no exit is pending, so no dialog is shown.
            if (it != null) {
                showConfirmationDialog(EXIT_SCREEN, selectedTab = it)
            }
        }

        // Open navigation to the selected destination
        viewModel.exit.observe(viewLifecycleOwner) {
            if (it) {
                // Uses the tab stored by the EXIT_SCREEN confirmation; exitScreen clears it
                // afterwards.
                exitScreen(EXIT_SCREEN, viewModel.selectedTab)
            }
        }
        // Each player gets a type tag along with this fragment as callback.
        binding.playerPersonal.setMediaCallBack(this, PERSONAL_GREETING)
        binding.playerRecorded.setMediaCallBack(this, NAME_GREETING)

        // Must run here, after the view exists, because the callback is bound to
        // viewLifecycleOwner.
        registerBackClick()
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        initAccessibility()
        // Returning true for ACTION_MOVE consumes drags, so the switch cannot be slid; other
        // events return false and reach the switch normally.
        binding.recordedSwitch.setOnTouchListener { _, event ->
            event.actionMasked == MotionEvent.ACTION_MOVE
        }
        binding.savedSwitch.setOnTouchListener { _, event ->
            event.actionMasked == MotionEvent.ACTION_MOVE
        }
        return binding.root
    }

    /**
     * Stops playback; the leave dialog appears only when a recording is in progress, otherwise
     * nothing else happens.
     */
    private fun greetingClicked() {
        stopPlayer()
        currentRecording?.let {
            showConfirmationDialog(DIALOG_LEAVE)
        }
    }

    /**
     * Stops and rewinds whichever player currentPlayer picks; when neither is playing or paused it
     * does nothing.
     */
    private fun stopPlayer() {
        val player = currentPlayer
        player?.stopPlayer()
        player?.resetProgress()
    }

    /***
     * Intercept back presses: while recording, ask the user for confirmation,
     * otherwise disable this callback and let the activity handle the back press
     */
    private fun registerBackClick() {
        // Starts enabled. With no recording it disables itself before re-sending the back press,
        // otherwise the dispatcher would route the press to this same callback again; nothing here
        // re-enables it.
        callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                currentRecording?.let {
                    showConfirmationDialog(EXIT_SCREEN)
                } ?: run {
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        }
        // Tied to viewLifecycleOwner, so the dispatcher removes it when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * The personal player is checked first, so it wins when both are active; a paused player
     * counts as current so stopPlayer can also reset it.
     */
    private val currentPlayer : RecordGreeting?
        get() = if (binding.playerPersonal.isVMPlaying()
            || binding.playerPersonal?.isPlayerPaused == true) {
            binding.playerPersonal
        } else if (binding.playerRecorded.isVMPlaying()
            || binding.playerRecorded?.isPlayerPaused == true) {
            binding.playerRecorded
        } else {
            null
        }

    /**
     * Same personal-first order; null means nothing is recording, which the click and dialog
     * handlers use to decide whether to ask before leaving.
     */
    internal val currentRecording : RecordGreeting?
        get() = if (binding.playerPersonal.isVMRecording()) {
            binding.playerPersonal
        } else if (binding.playerRecorded.isVMRecording()) {
            binding.playerRecorded
        } else {
            null
        }

    /**
     * Set recorded and saved greeting data to the matching player
     * @param greeting
     */
    internal fun setGreetingData(greeting: Greeting) {
        // Greetings of any other type are ignored.
        if (greeting.type == PERSONAL_GREETING) {
            binding.playerPersonal.setFile(greeting.getGreetingFile().absolutePath, true , greeting)
        } else if (greeting.type == NAME_GREETING) {
            binding.playerRecorded.setFile(greeting.getGreetingFile().absolutePath, true, greeting)
        }
    }

    override fun onRecordStarted() {
        // Marks recording in the shared view model and freezes the seek bar of the player that is
        // recording.
        sharedViewModel.updateRecordingState(true)
        currentRecording?.disableSeekBar(true)
        if (isLargeDevice) {
            // Lock the current orientation while recording
            activity?.let {
                // In portrait the configuration value is passed through, and it equals
                // SCREEN_ORIENTATION_PORTRAIT, so the screen stays portrait; any other
                // configuration locks it to landscape.
                it.requestedOrientation =
                    if (it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                        it.resources.configuration.orientation
                    else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    override fun onRecordStopped() {
        // Re-enables the seek bar and clears the shared recording flag; on tablets
        // Utils.setOrientation is then applied to the activity.
        currentPlayer?.disableSeekBar(false)
        sharedViewModel.updateRecordingState(false)
        if (isLargeDevice) {
            activity?.let { Utils.setOrientation(it, true) }
        }
    }

    override fun play(id: Long) {}

    override fun completed() {}

    override fun setPaused(isPaused: Boolean) {}

    override fun retryDownload(greeting: Greeting?) {
        // Re-downloads by the greeting's msisdn and objectId; a null greeting is ignored.
        greeting?.let { viewModel.downloadGreeting(it.msisdn, it.objectId) }
    }

    /**
     * Enable the seek bar again and exit the player and recorder
     * of the selected greeting when the fragment is paused
     */
    override fun onPause() {
        super.onPause()
        currentPlayer?.disableSeekBar(false)
        // personalClick selects which player is exited: true picks the personal one, and false or
        // null picks the recorded-name one.
        if (viewModel.personalClick.value == true) {
            binding.playerPersonal?.exitPlayerAndRecorder(true)
        } else {
            binding.playerRecorded?.exitPlayerAndRecorder(true)
        }
    }

    /**
     * Stop playback, request the voicemail permissions and,
     * if granted, start recording on the selected greeting
     */
    override fun requestAudioPermission() {
        AppLog.d(TAG, "requestAudioPermission()")
        stopPlayer()
        // On grant, recording starts in the player chosen by the same personalClick rule as
        // onPause; on denial the click only logs.
        checkUserPermissions(PermissionUtil.voicemailPermissions) {
            if (it) {
                if (viewModel.personalClick.value == true) {
                        binding.playerPersonal.onRecordClicked()
                    } else {
                        binding.playerRecorded.onRecordClicked()
                    }
                } else {
                    AppLog.d(TAG, "requestAudioPermission() Can't record greeting. Microphone permission denied")
                }
            }
    }

    /***
     * On save clicked
     * @param: greeting the recorded greeting to confirm and activate
     */
    override fun saveClicked(greeting: Greeting) {
        // The line id is written as a tel URI, e.g. lineId 15551234567 gives "tel:+15551234567",
        // before the DIALOG_GREETING confirmation is shown.
        greeting.msisdn = "tel:+${lineId}"
        showConfirmationDialog(DIALOG_GREETING, greeting)
    }

    private fun showConfirmationDialog(type: String,
                                       greeting: Greeting? = null,
                                       pair: Pair<String, Greeting>? = null,
                                       selectedTab: String? = null) {
        // The dialog text comes from the view model for this type; the listener captures type,
        // greeting, pair and selectedTab, so each button acts on the values given when the dialog
        // was shown.
        val data = viewModel.setDialogContent(type, greeting)
        val dialogFragment = AlertDialogFragment.newInstance(data)
        dialogFragment.show(childFragmentManager, "dialog")
        // Not cancelable, so the dialog closes only through one of its two buttons and a handler
        // always runs.
        dialogFragment.isCancelable = false
        dialogFragment.setDialogClickListener(object : AlertDialogInterface {
            override fun onPositiveButtonClicked() {
                when (type) {
                    DIALOG_LEAVE, EXIT_SCREEN -> {
                        val recorder = currentRecording
                        // Confirming saves whatever is being recorded; if nothing is recording,
                        // the call is skipped.
                        recorder?.onSaveClicked()
                        if (type == EXIT_SCREEN) {
                            // Remembers the pending exit so a later DIALOG_GREETING cancel can
                            // finish it; a null tab is stored as "", which exitScreen treats as a
                            // plain back press.
                            viewModel.exitScreen = true
                            viewModel.selectedTab = selectedTab ?: ""
                        }
                    }
                    DIALOG_SYSTEM -> {
                        // Activation gets null as its second greeting, followed by a refresh of
                        // the system greeting state.
                        viewModel.activateGreeting(activatedGreeting, null)
                        viewModel.updateSystemGreetingState()
                    }
                    RETRY_GREETING -> {
                        // A null pair or an unknown first value does nothing; activation runs on
                        // the calling thread, and the other operations run on the IO dispatcher in
                        // the fragment's lifecycleScope, which cancels them when the fragment is
                        // destroyed.
                        when (pair?.first) {
                            ACTIVE_GREETING -> {
                                viewModel.activateGreeting(activatedGreeting, pair.second)
                            }
                            UPLOAD_GREETING -> {
                                lifecycleScope.launch(Dispatchers.IO) {
                                    viewModel.uploadNewGreeting(pair.second)
                                }
                            }
                            DEACTIVATE_GREETING -> {
                                lifecycleScope.launch(Dispatchers.IO) {
                                    viewModel.deactivateGreeting(pair.second)
                                }
                            }
                            SET_DEFAULT_GREETING -> {
                                lifecycleScope.launch(Dispatchers.IO) {
                                    viewModel.setGreetingAsDefault(pair.second)
                                }
                            }
                            DELETE_AND_UPLOAD_GREETING -> {
                                lifecycleScope.launch(Dispatchers.IO) {
                                    viewModel.deleteOldAndUploadNewGreeting(pair.second)
                                }
                            }
                        }
                    }
                    else -> {
                        // Covers DIALOG_GREETING and any other type: the confirmed greeting is
                        // activated with the extra flag set and shown in its player, while a null
                        // greeting does nothing.
                        greeting?.let {
                            viewModel.activateGreeting(activatedGreeting, it, true)
                            setGreetingData(it)
                        }
                    }
                }
            }

            override fun onNegativeButtonClicked() {
                // DIALOG_LEAVE drops the recording and restores the last known greetings;
                // EXIT_SCREEN drops it and leaves; DIALOG_GREETING restores and finishes a pending
                // exit. Other types do nothing on cancel.
                when {
                    type == DIALOG_LEAVE -> {
                        exitPlayer()
                        setPreviousData()
                    }
                    type == EXIT_SCREEN -> {
                        exitPlayer()
                        exitScreen(type, selectedTab)
                    }
                    type == DIALOG_GREETING -> {
                        setPreviousData()
                        if (viewModel.exitScreen) {
                            exitScreen(EXIT_SCREEN, viewModel.selectedTab)
                        }
                    }
                }
            }
        })
    }

    /***
     * Set previous data if user cancelled to proceed to recording
     * or reset the player when there is no previous greeting
     */
    internal fun setPreviousData() {
        // Each player is restored on its own: it gets the last loaded greeting of its type, or is
        // reset when there is none.
        viewModel.latestPersonalGreeting.value?.let {
            setGreetingData(it)
        } ?: run {
            binding.playerPersonal.resetPlayer()
        }
        viewModel.latestRecordedGreeting.value?.let {
            setGreetingData(it)
        } ?: run {
            binding.playerRecorded.resetPlayer()
        }
    }

    /***
     * Navigate back from the current fragment, or to the selected tab on large devices.
     * Reset the selected tab, and exit screen boolean.
     */
    internal fun exitScreen(type: String, selectedTab: String?) {
        // On tablets, an empty or null tab falls back to a back press that goes through the
        // dispatcher; if the callback is still enabled, it handles that press.
        if (isLargeDevice) {
            if (selectedTab.isNullOrEmpty()) {
                requireActivity().onBackPressed()
            } else {
                proceedExit(type, selectedTab)
            }
        } else {
            // Disabled first so the back press below leaves the screen instead of being caught by
            // this fragment.
            callback.isEnabled = false
            requireActivity().onBackPressed()
        }
        // Clearing the pending exit keeps a later dialog from repeating it.
        viewModel.selectedTab = ""
        viewModel.exitScreen = false
    }

    // Navigate to selected tab on large devices
    private fun proceedExit(type: String, selectedTab: String?) {
        // Only EXIT_SCREEN navigates; other types and a null tab are ignored.
        if (type == EXIT_SCREEN) {
            selectedTab?.let {
                sharedViewModel.navigateToSelectedTab(it)
            }
        }
    }

    // Reset the recording state and exit from both players and recorders
    internal fun exitPlayer() {
        // Clears the shared recording flag and exits both players with false, while onPause passes
        // true for one player only.
        sharedViewModel.updateRecordingState(false)
        binding.playerPersonal?.exitPlayerAndRecorder(false)
        binding.playerRecorded?.exitPlayerAndRecorder(false)
    }

    // Describe contents of cards to accessibility. Present switch state to user.
    private fun initAccessibility() {
        // The system greeting card's click action is labelled from the current default switch
        // state each time its node info is built.
        ViewCompat.setAccessibilityDelegate(
            binding.layoutSysRecording,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val action = AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        viewModel.getActivatedString(binding.defaultSwitch.isChecked)
                    )
                    info.addAction(action)
                }
            })

        // Computed once here from the inverted switch state, while the action label below reads
        // the switch again each time node info is built.
        binding.layoutRecordedName.contentDescription =
            getString(R.string.recorded_name) + viewModel.getActivatedString(!binding.recordedSwitch.isChecked)

        ViewCompat.setAccessibilityDelegate(
            binding.layoutRecordedName,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val action = AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        viewModel.getActivatedString(binding.recordedSwitch.isChecked)
                    )
                    info.addAction(action)
                }
            })
        ViewUtils.setAccessibilityAction(
            binding.layoutSavedRecording,
            R.string.accessibility_choose_saved_greeting
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the fragment always clears the shared recording flag and exits both players, so
        // no recording outlives the screen.
        exitPlayer()
    }
}
