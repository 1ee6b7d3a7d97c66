/*
 * Runs the in-call screen for a connected call. It inflates a data-bound layout, binds three
 * activity-scoped view models and a fragment-scoped banner view model to it, and registers
 * observers in onCreateView. Each observer routes one LiveData or flow event to a handler here.
 * The handlers then update the layout, route audio through CallInteractor, show dialogs or bottom
 * sheets, or stop the call service on the hosting CallActivity. Session ids for active, held and
 * conference calls are read from CallInteractor's shared fields. The creation arguments choose
 * between a conference path and a single or multi-call path, and the call-options sheet calls back
 * through the IBottomSheetDialog methods.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlin.jvm.internal.Ref
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.callingsdk.MediaAgent
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.registrationManager.RegisteredDevices
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.ConferenceParticipant
import com.norlerel.digits.digits3x.databinding.ConnectedCallFragmentBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BluetoothManager
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel
import com.norlerel.digits.digits3x.ui.calling.AddPeopleContactPickerActivity
import com.norlerel.digits.digits3x.ui.calling.BluetoothDevicesAdapter
import com.norlerel.digits.digits3x.ui.calling.CallActivity
import com.norlerel.digits.digits3x.ui.calling.ConferenceParticipantAdapter
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.dialog.ToastDialog
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.widget.BottomSheetCallOption
import com.norlerel.digits.digits3x.ui.widget.IBottomSheetDialog
import com.norlerel.digits.digits3x.ui.widget.SwitchDeviceBottomSheet
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.ContactsSDK
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.Triple
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class ConnectedCallFragment : Hilt_ConnectedCallFragment(), BluetoothDevicesAdapter.Listener,
    IBottomSheetDialog {

    /**
     * Assigned in onCreateView. Every handler that touches views depends on onCreateView having
     * run first.
     */
    private lateinit var binding: ConnectedCallFragmentBinding
    /**
     * Activity-scoped, so this view model is shared with the host activity and keeps its state
     * when the fragment's view is recreated.
     */
    internal val viewModel: ConnectedCallViewModel by activityViewModels()
    internal val contactsViewModel: ContactsViewModel by activityViewModels()
    internal val sharedCallViewModel: SharedCallViewModel by activityViewModels()
    /**
     * Scoped to this fragment only. onCreateView registers it with viewModel as the banner
     * callback.
     */
    private val bannerViewModel: BaseBannerViewModel by viewModels()
    /**
     * Read from R.bool.is_tablet. It selects the screen that sendMessage opens and feeds the
     * orientation check in onDialerkeypadclicked.
     */
    private var isLargeDevice: Boolean = false
    /**
     * Null until the first onCreateView launches the collector.
     */
    private var callEndJob: Job? = null
    /**
     * Holds the most recent sheet created by onMoreOptions. addPeople, mergeCall, switchDevice and
     * the add-people result use this reference to dismiss it.
     */
    private var bsCallOptionsDialog: BottomSheetCallOption? = null
    /**
     * Set from KEY_CONF_CALL in onCreateView. When true, view creation takes the early-returning
     * conference path.
     */
    var isConfCall = false
    /**
     * Read from KEY_CNAM. In this class it is only logged.
     */
    var cnamDisplay: String? = null
    /**
     * Replaced with a new adapter for every non-empty participant list that arrives while a merge
     * is marked as clicked.
     */
    private var mConfParticipantAdapter: ConferenceParticipantAdapter? = null

    @Inject
    lateinit var messagesRepository: MessagesRepository
    /**
     * True only when the "callbanner" argument is present and true. onCreateView combines it with
     * isSecondCallIgnored when it calls updateCallScreen.
     */
    var isFromCallBanner = false

    /**
     * True if a second call was received but ignored by the user
     */
    var isSecondCallIgnored = false

    @Inject
    lateinit var contactsSDK: ContactsSDK

    @Inject
    lateinit var permissionUtils: PermissionUtils

    /**
     * Null until onCreateView registers it, so requestBTPermission does nothing if it runs before
     * that.
     */
    private var permReqLuncher: ActivityResultLauncher<String>? = null

    /**
     * Created by onSwitchDeviceList. onSwitchDeviceRequest dismisses it once a switch request has
     * been answered.
     */
    private var switchDeviceBottomSheet: SwitchDeviceBottomSheet? = null

    /**
     * The switch-status toast that is currently showing. It is dismissed before a replacement is
     * built, so only one is shown at a time.
     */
    private var switchDeviceDialog: ToastDialog? = null

    /**
     * Argument keys read in onCreateView. The "callbanner" and "onCallIgnored" keys are read as
     * string literals there.
     */
    companion object {
        const val TAG = "ConnectedCallFragment"
        const val KEY_MULTICALL = "multicall"
        const val KEY_CONF_CALL = "confCall"
        const val KEY_REMOTENUMBER = "remoteNumber"
        const val KEY_CNAM = "cnam"
        const val KEY_LINEID = "lineId"

        /**
         * Creates the fragment without arguments. onCreateView then sees null arguments, so no
         * line is initialised, isConfCall is false, and the single-call path runs with no remote
         * number.
         */
        fun newInstance() = ConnectedCallFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToParent leaves it to the fragment manager to attach the
        // returned root view.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.connected_call_fragment,
            container,
            false
        )
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        // The binding needs a lifecycle owner so that LiveData expressions in the layout refresh
        // while the fragment is active.
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel
        binding.contactsViewModel = contactsViewModel
        binding.sharedcallviewmodel = sharedCallViewModel
        viewModel.registerCallbannerCallback(bannerViewModel)
        AppLog.d(TAG, "arguments : " + arguments)
        // initLine runs on the IO dispatcher in the fragment's lifecycleScope. It runs at the same
        // time as the rest of onCreateView, so nothing below can assume the line is ready.
        arguments?.let {
            val lineIdKey = arguments?.getString(KEY_LINEID)
            lineIdKey?.let { line ->
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.initLine(line)
                }
            }
        }
        // These view models are activity-scoped and keep values from an earlier screen. Hold,
        // multi-call-init and switch-device state are therefore reset each time a view is created.
        viewModel.setHoldStatus(false)
        sharedCallViewModel.setIsMultiCallInit(false)
        viewModel.resetSwitchDeviceStatus()
        // Both call view models get the same contacts view model instance that the layout is bound
        // to.
        viewModel.contactsViewModel = contactsViewModel
        sharedCallViewModel.contactsViewModel = contactsViewModel
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed. A recreated view's observers first receive the latest value each LiveData
        // already holds, which runs their handlers again.
        viewModel.endCall.observe(viewLifecycleOwner) {
            onEndCallButton(it)
        }
        // Null digit events are skipped. Any other value is appended to the input field and sent
        // as DTMF.
        viewModel.dialedDigit.observe(viewLifecycleOwner) { dialedNumber ->
            dialedNumber?.let {
                onDialedDigit(dialedNumber, binding.etInput)
            }
        }
        viewModel.dialpadstatus.observe(viewLifecycleOwner) { showdialpad ->
            showdialpad?.let {
                onDialerkeypadclicked(it)
            }
        }
        viewModel.btstatus.observe(viewLifecycleOwner) {
            onBtButtonStatusChanged(it)
        }
        viewModel.btclick.observe(viewLifecycleOwner) {
            onBtButtonClick(it)
        }
        viewModel.btpermission.observe(viewLifecycleOwner) {
            requestBTPermission(it)
        }
        viewModel.callMoreOptionsstatus.observe(viewLifecycleOwner) {
            onMoreOptions(it)
        }
        viewModel.isCallSwapClicked.observe(viewLifecycleOwner) {
            onCallSwapped(it)
        }
        viewModel.switchDevicesList.observe(viewLifecycleOwner) { switchDeviceFetch ->
            switchDeviceFetch?.let {
                onSwitchDeviceList(it)
            }
        }
        viewModel.switchDeviceUpdate.observe(viewLifecycleOwner) {
            onSwitchDeviceRequest(it)
        }
        viewModel.switchDeviceStatus.observe(viewLifecycleOwner) {
            onSwitchDeviceStatus(it)
        }
        viewModel.isMergeCallRetry.observe(viewLifecycleOwner) {
            showMergeCallRetryDialog(it)
        }
        sharedCallViewModel.isCallAccepted.observe(viewLifecycleOwner) {
            onCallAccepted(it)
        }
        viewModel.confParticipantsUpdated.observe(viewLifecycleOwner) {
            // Copies each participant in the same way as the conference path below, then rebuilds
            // the adapter through onConfParticipantList.
            val participants = viewModel.getConfParticipantsList().map { it.copy() } as MutableList<ConferenceParticipant>
            onConfParticipantList(participants)
        }

        // Only the STATE_OFF transition is acted on, by turning the Bluetooth button off. Other
        // adapter states are ignored.
        viewModel.bluetoothState().observe(viewLifecycleOwner) {
            if (it == BluetoothAdapter.STATE_OFF) {
                viewModel.setBtButtonStatus(false)
            }
        }
        viewModel.conferenceCallMerge.observe(viewLifecycleOwner) {
            onConferenceMerge(it)
        }
        sharedCallViewModel.isCallEndReceived.observe(viewLifecycleOwner) {
            onMOCallEndReceived(it)
        }

        // This is collected on the fragment's lifecycleScope, not the view's. A recreated view
        // replaces the earlier collector, and onDestroy cancels the last one.
        callEndJob?.cancel()
        callEndJob = lifecycleScope.launch {
            viewModel
                .isMTCallEndReceived
                .collect {
                    onCallEndReceived(it)
                }
        }
        viewModel.syncCallLog.observe(viewLifecycleOwner) {
            onTriggerDeltaSync(it)
        }
        sharedCallViewModel.isCallMuteSuccess.observe(viewLifecycleOwner) {
            onActiveCallMuted(it)
        }
        sharedCallViewModel.isCallUnMuteSuccess.observe(viewLifecycleOwner) {
            onActiveCallUnMuted(it)
        }
        viewModel.acceptCallFailed.observe(viewLifecycleOwner) {
            onAcceptCallFailed(it)
        }
        // Flushes pending bindings so the views show the bound view model values before the code
        // below changes them.
        if (binding.hasPendingBindings()) {
            binding.executePendingBindings()
        }

        // The null check on the left guards the !! on the right. A missing key reads as false.
        isConfCall = arguments != null && arguments!!.getBoolean(KEY_CONF_CALL)

        // If permission is granted, the audio devices are registered and then the Bluetooth button
        // click is replayed. If it is denied, nothing happens.
        permReqLuncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { isGranted: Boolean ->
                if (isGranted) {
                    viewModel.registerAudioDevices()
                    viewModel.onBtButtonClicked()
                }
            }

        // The conference path returns early, so mic status, remote number, call details and the
        // Bluetooth connection callback are never set up here.
        if (isConfCall) {
            // On the conference path the group count is the size of the participant list at the
            // moment the view is created.
            viewModel.updateCallScreen(true)
            viewModel.setMergeCall(true)
            val size = viewModel.getConfParticipantsList().size
            viewModel.setGroupCallCount(size)
            /**
             * put the deep copy of list and change of confParticipantsList
             * will not trigger submit list for this adapter
             */
            val participants = viewModel.getConfParticipantsList().map { it.copy() } as MutableList<ConferenceParticipant>
            onConfParticipantList(participants)
            // getBoolean returns false when KEY_MULTICALL is absent. The held session id becomes
            // the multi-call number whenever there are any arguments.
            arguments?.apply {
                viewModel.setIsMultiCall(getBoolean(KEY_MULTICALL))
                this@ConnectedCallFragment.sharedCallViewModel.setMultiCallNumber(
                    CallInteractor.mHeldCallSessionId
                )
            }
            return binding.root
        } else {
            viewModel.setMergeCall(false)
        }
        // A null mute state from CallInteractor is treated as unmuted.
        val muted = CallInteractor.isMuted()
        viewModel.setMicStatus(muted ?: false)
        viewModel.startTimeVisible.value = 0
        // The comparison with true makes missing arguments or a missing key count as false.
        isFromCallBanner = arguments?.getBoolean("callbanner") == true

        isSecondCallIgnored = arguments?.getBoolean("onCallIgnored") == true

        // The call screen is updated with true when the fragment was opened from the call banner
        // or after a second call was ignored.
        viewModel.updateCallScreen(isFromCallBanner || isSecondCallIgnored)
        arguments?.apply {
            viewModel.setIsMultiCall(getBoolean(KEY_MULTICALL))
            this@ConnectedCallFragment.sharedCallViewModel.setMultiCallNumber(
                CallInteractor.mHeldCallSessionId
            )
        }

        // The remote number is set on the view model only when the argument is present. It is then
        // passed on to loadRemoteParticipant.
        val remoteNumber = arguments?.getString(KEY_REMOTENUMBER)
        remoteNumber?.let {
            viewModel.setRemoteNumber(it)
        }

        cnamDisplay = arguments?.getString(KEY_CNAM)
        AppLog.d(TAG, "cnamDisplay: ${cnamDisplay}")
        var number: String? = null
        var name = ""
        // Launched on the view's lifecycle scope, so the load is cancelled if the view is
        // destroyed before it finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            loadRemoteParticipant(Ref.ObjectRef(), remoteNumber, Ref.ObjectRef())
        }

        // Only the non-conference path registers the Bluetooth connection callback.
        viewModel.registerBluetoothConectionCallBack()
        return binding.root
    }

    /**
     * A false event is ignored. The grant result is handled by the permReqLuncher callback
     * registered in onCreateView.
     */
    internal fun requestBTPermission(btPermissionClicked: Boolean) {
        if (btPermissionClicked) {
            permReqLuncher?.launch(
                android.Manifest.permission.BLUETOOTH_CONNECT
            )
        }
    }

    /**
     * An empty conference id, or a host that is not a CallActivity, leaves nothing to confirm.
     */
    internal fun onConferenceMerge(aConferenceId: String) {
        if (aConferenceId.isNotEmpty()) {
            if (activity is CallActivity) {
                (activity as CallActivity).onMergecallConfirm(
                    aConferenceId
                )
            }
        }
    }

    /**
     * Moves the centre guideline to resize the layout around the dialpad. Hidden gives 0.5. Shown
     * gives 0.3, or 0.1 when the activity is attached, Utils.checkOrientation returns true and a
     * merge is marked as clicked. That last case writes the layout params itself and returns
     * early.
     */
    private fun onDialerkeypadclicked(showdialpad: Boolean) {
        val constraintParams = binding.guidelineCenter
            .layoutParams as ConstraintLayout.LayoutParams
        if (showdialpad) {
            if (activity != null) {
                if (Utils.checkOrientation(
                        isLargeDevice,
                        requireActivity()
                    ) && (viewModel.isMergeCallClicked.value == true)
                ) {
                    constraintParams.guidePercent = 0.1F
                    binding.guidelineCenter.layoutParams =
                        constraintParams
                    return
                }
            }
            constraintParams.guidePercent = 0.3F
        } else {
            constraintParams.guidePercent = 0.5F
        }
        binding.guidelineCenter.layoutParams = constraintParams
    }

    /**
     * Appends the digit to the field's text, so "12" plus "3" becomes "123". It then sets an
     * accessibility description from the spaced number, reads the digit aloud, and sends the first
     * character of input as DTMF. input must therefore be non-empty.
     */
    fun onDialedDigit(input: String, etInput: TextView) {
        if (etInput.hasFocus()) {
            etInput.clearFocus()
        }
        val toNumber = etInput.text.toString() + input
        etInput.text = toNumber
        etInput.contentDescription =
            Utils.getNumberDescription(Utils.getSpacedNumber(toNumber))
        context?.let {
            Utils.readOutData(it, input)
        }

        val length = etInput.length()
        // The cursor is hidden only when the selection is a caret at the end of the text.
        if (length == etInput.selectionStart && length == etInput.selectionEnd) {
            etInput.isCursorVisible = false
        }
        viewModel.dialDtmf(input[0])
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.d(TAG, "onViewCreated()")
    }

    /**
     * To handle end call to UI
     */
    internal fun onEndCallButton(isEndButton: Boolean) {
        AppLog.d(
            TAG,
            "onEndCallButton isEndButton: $isEndButton heldCallSessionId: ${CallInteractor.mHeldCallSessionId}"
        )
        // A false event does nothing. A premature call returns before anything is torn down.
        // Otherwise the call is ended, the banner is marked inactive, the call service is stopped
        // on a CallActivity host, and both timers are stopped.
        if (isEndButton) {
            if (sharedCallViewModel.isPrematureCall()) {
                return
            }
            sharedCallViewModel.endCall()
            bannerViewModel.setCallActive(false)
            if (activity is CallActivity) {
                (activity as CallActivity).stopCallService()
            }
            bannerViewModel.stopTimer()
            Utils.stopTimer()
        }
    }

    /**
     * Only a failed mute shows a toast. A successful mute shows nothing.
     */
    fun onActiveCallMuted(isCallMuted: Boolean) {
        if (isCallMuted.not()) {
            Toast.makeText(activity, R.string.call_mute_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only a failed unmute shows a toast.
     */
    fun onActiveCallUnMuted(isCallUnMuted: Boolean) {
        if (isCallUnMuted.not()) {
            Toast.makeText(activity, R.string.call_unmute_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * If the button is turned on while the Bluetooth adapter is off, Bluetooth settings are opened
     * and the button is reset to off. If the adapter is on, the connected-device list is shown and
     * Bluetooth is toggled. If the button is turned off, the list is hidden.
     */
    internal fun onBtButtonStatusChanged(isBtButtonEnabled: Boolean) {
        AppLog.d(TAG, "onBtButtonStatusChanged isBtButtonEnabled: $isBtButtonEnabled")
        if (isBtButtonEnabled) {
            if (!BluetoothManager.isBluetoothEnabled()) {
                activity?.let {
                    val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                    startActivity(intent)
                }
                viewModel.setBtButtonStatus(false)
            } else {
                toggleAudio(
                    BluetoothManager.getConnectedDevices(),
                    isBtButtonEnabled
                )
                viewModel.toggleBluetooth()
            }
        } else {
            toggleAudio(BluetoothManager.getConnectedDevices(), false)
        }
    }

    /**
     * Only a deselection is acted on, by restoring a non-Bluetooth route. Without an earpiece the
     * speaker is forced and recorded as enabled. With an earpiece the route follows the current
     * isSpeakerEnabled value, after that value is passed to resetSpeakerStatus.
     */
    internal fun onBtButtonClick(isBtButtonEnabled: Boolean) {
        AppLog.d(TAG, "onBtButtonClick isBtButtonEnabled: $isBtButtonEnabled")
        if (isBtButtonEnabled.not()) {
            var isSupportEarPiece = Utils.isSupportEarPiece(requireContext())
            if (isSupportEarPiece.not()) {
                //to maintain speaker status as on, when user deselects bluetooth from
                // connected devices list
                CallInteractor.setAudioDevice(
                    MediaAgent.AudioDeviceType.AUDIO_SPEAKER
                )
                CallInteractor.isSpeakerEnabled = true
            } else {
                viewModel.resetSpeakerStatus(
                    CallInteractor.isSpeakerEnabled
                )
                if (CallInteractor.isSpeakerEnabled) {
                    CallInteractor.setAudioDevice(
                        MediaAgent.AudioDeviceType.AUDIO_SPEAKER
                    )
                } else {
                    //sets
                    // earpiece
                    CallInteractor.setAudioDevice(
                        MediaAgent.AudioDeviceType.AUDIO_EAR_PIECE
                    )
                }
            }
        }
    }

    /**
     * A new adapter is set only for a non-empty list, so a null or empty list keeps the previous
     * adapter. INVISIBLE keeps the list's space in the layout, unlike GONE in onDismiss.
     */
    private fun toggleAudio(
        deviceList: List<BluetoothDevice>?,
        btBtnState: Boolean
    ) {
        AppLog.d(TAG, "toggleAudio()")
        if (!deviceList.isNullOrEmpty()) {
            binding.btdevicesRecyclerView.adapter =
                BluetoothDevicesAdapter(deviceList as MutableList<BluetoothDevice>, this)
        }
        binding.btdevicesRecyclerView.visibility = if (btBtnState == false) {
            INVISIBLE
        } else {
            VISIBLE
        }
    }

    /**
     * Uses GONE, which also removes the list's space in the layout.
     */
    override fun onDismiss() {
        AppLog.d(TAG, "onDismiss()")
        binding.btdevicesRecyclerView.visibility = GONE
    }

    /**
     * When more than one call is active, the multi-call number comes from the conference id, or
     * else from the held session id. For example, a null conference id and held id "h" give "h".
     * An empty conference id is set first and then replaced by a non-empty held id.
     */
    fun onCallAccepted(isMOCallAccepted: Boolean) {
        if (isMOCallAccepted) {
            viewModel.setCallAccepted(true)
            AppLog.d(
                TAG,
                "onCallAccepted() mActiveCallSessionId : ${CallInteractor.mActiveCallSessionId}" +
                    " mHeldCallSessionId : ${CallInteractor.mHeldCallSessionId}" +
                    " mConferenceCallId : ${CallInteractor.mConferenceCallId}"
            )
            if (CallInteractor.getNumberOfActiveCalls() > 1) {
                //Pass call session id which is not currently active to enable
                // participant details
                CallInteractor.mConferenceCallId?.let {
                    sharedCallViewModel.setMultiCallNumber(
                        it
                    )
                }
                if (CallInteractor.mConferenceCallId.isNullOrEmpty()) {
                    if (CallInteractor.mHeldCallSessionId?.isNotEmpty() == true) {
                        sharedCallViewModel.setMultiCallNumber(CallInteractor.mHeldCallSessionId)
                    }
                }
                viewModel.setIsMultiCall(true)
            }
            // The banner is marked active for every accepted call, whether single or multi.
            bannerViewModel.setCallActive(true)
        }
    }

    /**
     * If exactly one active call remains, multi-call mode ends. With zero or two or more active
     * calls on a CallActivity host, the banner, both timers and the call service are stopped. The
     * flag is reset to false in either case.
     */
    fun onCallEndReceived(isCallEndReceived: Boolean) {

        AppLog.d(
            TAG,
            "onCallEndReceived() " +
                "isCallEndReceived : $isCallEndReceived multicall : ${viewModel.isMultiCall.value}"
        )
        if (isCallEndReceived) {
            if (CallInteractor.getNumberOfActiveCalls() == 1) {
                viewModel.setIsMultiCall(false)
            } else {
                if (activity is CallActivity) {
                    bannerViewModel.setCallActive(false)
                    bannerViewModel.stopTimer()
                    viewModel.stopTimer()
                    (activity as CallActivity).stopCallService()
                }
            }
            viewModel.setIsMTCallEndReceived(false)
        }
    }

    /**
     * For a multi-call, only multi-call mode is cleared. Otherwise the call service is stopped on
     * a CallActivity host. Both timers are stopped in every case where the event is true.
     */
    fun onMOCallEndReceived(isCallEndReceived: Boolean) {
        AppLog.d(
            TAG,
            "onMOCallEndReceived() isCallEndReceived : $isCallEndReceived" +
                " multicall : ${viewModel.isMultiCall.value}"
        )

        if (isCallEndReceived) {
            if (viewModel.isMultiCall.value == true) {
                viewModel.setIsMultiCall(false)
            } else {
                if (activity is CallActivity) {
                    (activity as CallActivity).stopCallService()
                }
            }
            bannerViewModel.stopTimer()
            viewModel.stopTimer()
        }
    }

    /**
     * The line is forwarded as is, including null.
     */
    internal fun onTriggerDeltaSync(line: String?) {
        sharedCallViewModel.triggerDeltaSync(line)
    }

    /**
     * Each true event creates a new sheet with request code 0 and overwrites the previous
     * reference. This fragment is passed as the sheet's callback.
     */
    internal fun onMoreOptions(isMoreOptions: Boolean) {
        AppLog.d(TAG, "onMoreOptions isBtButtonEnabled: $isMoreOptions")
        if (isMoreOptions) {
            bsCallOptionsDialog = BottomSheetCallOption(
                requireContext(),
                0,
                this,
                viewModel
            )
            bsCallOptionsDialog?.show()
        }
    }

    /**
     * Acts only when a swap happens during a multi-call. The held session becomes the multi-call
     * number and the call timer restarts.
     */
    fun onCallSwapped(isCallSwapped: Boolean) {
        AppLog.d(TAG, "onCallSwapped() == isCallSwapped $isCallSwapped")
        if (isCallSwapped) {
            if (viewModel.isMultiCall.value == true) {
                AppLog.d(
                    TAG,
                    "onCallSwapped() mHeldCallSessionId ${CallInteractor.mHeldCallSessionId}"
                )
                sharedCallViewModel.setMultiCallNumber(
                    CallInteractor.mHeldCallSessionId
                )
                viewModel.restartTimer()
            }
        }
    }

    /**
     * Runs on the fragment's lifecycleScope. A null conversation id opens nothing. A tablet opens
     * the dashboard at the conversation, and a phone opens the conversation screen.
     */
    override fun sendMessage() {
        lifecycleScope.launch {
            viewModel.getConversationId()?.let { conversationId ->
                activity?.let {
                    if (isLargeDevice) {
                        startActivity(
                            DashboardActivity.getIntent(
                                it,
                                conversationId
                            )
                        )
                    } else {
                        startActivity(
                            ConversationActivity.createIntent(
                                it,
                                conversationId,
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Opens the contact picker in add-call mode. The result arrives in startForResult. If
     * launching throws, the error is logged and the options sheet is dismissed. Otherwise the
     * sheet stays open until an OK result comes back.
     */
    override fun addPeople() {
        try {
            val intent = Intent(activity, AddPeopleContactPickerActivity::class.java)
            intent.action = "com.norlerel.digits.digits3x.ui.calling.fragment.add_call"
            intent.putExtra("add_people_contact_picker", true)
            startForResult.launch(intent)
        } catch (e: Exception) {
            AppLog.e(TAG, "Dialer Activity to add people not launched $e")
            if (bsCallOptionsDialog?.isShowing == true) {
                bsCallOptionsDialog?.dismiss()
            }
        }
    }

    /**
     * A participant list of size five shows the limit dialog. Any other size starts the merge. The
     * options sheet is dismissed first in both cases.
     */
    override fun mergeCall() {
        AppLog.d(TAG, "mergeCall")
        bsCallOptionsDialog?.dismiss()
        if (viewModel.getConfParticipantsList().size == 5) {
            showMaxConfParticipantDlg()
        } else {
            viewModel.onMergeCall()
        }
    }

    /**
     * Shows a fetching toast and then requests registered devices for the current line. A null
     * lineId leaves only the toast. The device list comes back through the switchDevicesList
     * observer.
     */
    override fun switchDevice() {
        AppLog.d(TAG, "switchDevice")
        bsCallOptionsDialog?.dismiss()
        activity?.run {
            Toast.makeText(this, R.string.fetching_devices, Toast.LENGTH_SHORT).show()
        }

        viewModel.lineId?.let {
            viewModel.getRegisteredDevices(it)
        }
    }

    /**
     * A non-empty list opens the switch sheet, and cancelling that sheet clears the list. An empty
     * list shows a toast only while isGetRegisteredDevices is set. The flag is then cleared, so
     * later empty lists stay silent until it is set again.
     */
    private fun onSwitchDeviceList(isSwitchDeviceFetch: List<RegisteredDevices>) {
        AppLog.d(
            TAG,
            "onSwitchDeviceList isSwitchDeviceSuccess: $isSwitchDeviceFetch"
        )
        if (isSwitchDeviceFetch.isNotEmpty()) {
            switchDeviceBottomSheet = SwitchDeviceBottomSheet(
                requireActivity(),
                isSwitchDeviceFetch,
                viewModel
            )

            switchDeviceBottomSheet?.show()
            switchDeviceBottomSheet?.setOnCancelListener {
                AppLog.d(TAG, "onSwitchDeviceList setOnCancelListener")
                viewModel.clearSwitchDeviceList()
            }
        } else if (viewModel.isGetRegisteredDevices) {
            viewModel.showToast(R.string.device_list_empty)
            viewModel.isGetRegisteredDevices = false
        }
    }

    /**
     * first is the message, second is the auto-dismiss flag, and third is the switch outcome or
     * null. The old toast is dismissed and a new one is built. When third is non-null, the let
     * block returns Unit, so the elvis branch is skipped and the new toast is not shown. A false
     * outcome opens the failure dialog.
     */
    internal fun onSwitchDeviceStatus(switchDeviceStatus: Triple<String, Boolean, Boolean?>?) {
        switchDeviceStatus?.let {
            AppLog.d(
                TAG,
                "onSwitchDeviceStatus() == message: ${switchDeviceStatus.first} " +
                    "autoDismiss: ${switchDeviceStatus.second}"
            )
            switchDeviceDialog?.dismissToast()

            switchDeviceDialog = activity?.let {
                ToastDialog(
                    it, switchDeviceStatus.first,
                    R.drawable.ic_call_switch_device
                )
            }
            switchDeviceStatus.third?.let {
                /**
                 * show dialog if switch device is failed
                 */
                val isSwitchDeviceSuccess = it
                if (isSwitchDeviceSuccess.not()) {
                    showSwitchDeviceFailureDialog()
                }
            }
                ?: kotlin.run {
                    // Only a null outcome shows the toast, on the view's lifecycle scope.
                    viewLifecycleOwner.lifecycleScope.launch {
                        switchDeviceDialog?.showToast(switchDeviceStatus.second)
                    }
                }
        }
    }

    /**
     * The device sheet is closed whenever a request result arrives. A request that was not
     * initiated also opens the failure dialog.
     */
    internal fun onSwitchDeviceRequest(isInitiated: Boolean) {
        AppLog.d(
            TAG,
            "onSwitchDeviceRequest() == isInitiated: $isInitiated"
        )
        if (switchDeviceBottomSheet?.isShowing == true) {
            switchDeviceBottomSheet?.dismiss()
        }

        if (isInitiated.not()) {
            showSwitchDeviceFailureDialog()
        }
    }

    /**
     * Without an attached context no dialog is shown. The dialog cannot be cancelled by back or
     * outside taps, and both buttons only dismiss it.
     */
    private fun showSwitchDeviceFailureDialog() {
        AppLog.d(TAG, " showSwitchDeviceFailureDialog ")

        context?.let {
            val model = DeviceConfigMessagesModel(
                it.getString(R.string.switch_device_failed_header),
                it.getString(R.string.switch_device_failed_body),
                null,
                it.getString(R.string.close)
            )

            val dialog: AlertDialogFragment = AlertDialogFragment.newInstance(
                model
            )
            dialog.show(childFragmentManager, "dialog")
            dialog.isCancelable = false
            dialog.setDialogClickListener(
                object : AlertDialogInterface {
                    override fun onPositiveButtonClicked() {
                        dialog.dismiss()
                    }

                    override fun onNegativeButtonClicked() {
                        dialog.dismiss()
                    }
                }
            )
        }
    }

    /**
     * The list is applied only when it is non-empty and a merge is marked as clicked. It then
     * replaces the placeholder. Otherwise the current views are left unchanged.
     */
    private fun onConfParticipantList(confParticipantList: List<ConferenceParticipant>) {
        AppLog.d(
            TAG,
            "onConfParticipantList confParticipantList $confParticipantList"
        )
        if (confParticipantList.isNotEmpty() && viewModel.isMergeCallClicked.value == true) {
            mConfParticipantAdapter =
                ConferenceParticipantAdapter(confParticipantList, viewModel)
            binding.run {
                conferenceParticipants.adapter = mConfParticipantAdapter
                conferenceParticipants.visibility = VISIBLE
                tvPlaceHolder.visibility = INVISIBLE
            }
        }
    }

    /**
     * Has the same shape as the switch-failure dialog, with the participant-limit header, body and
     * an OK label.
     */
    private fun showMaxConfParticipantDlg() {
        AppLog.d(TAG, " showMaxConfParticipantDlg ")

        context?.let {
            val model = DeviceConfigMessagesModel(
                it.getString(R.string.conf_call_max_part_header),
                it.getString(R.string.conf_call_max_part_body),
                null,
                it.getString(R.string.dialog_ok)
            )

            val dialog: AlertDialogFragment = AlertDialogFragment.newInstance(
                model
            )
            dialog.show(childFragmentManager, "dialog")
            dialog.isCancelable = false
            dialog.setDialogClickListener(
                object : AlertDialogInterface {
                    override fun onPositiveButtonClicked() {
                        dialog.dismiss()
                    }

                    override fun onNegativeButtonClicked() {
                        dialog.dismiss()
                    }
                }
            )
        }
    }

    /**
     * Try again calls onMergeCall without dismissing this dialog. Cancel only dismisses it. A
     * false event shows nothing.
     */
    internal fun showMergeCallRetryDialog(isMergeRetry: Boolean) {
        AppLog.d(TAG, " showMergeCallRetryDialog isMergeRetry : $isMergeRetry")
        if (isMergeRetry) {
            context?.let {
                val model = DeviceConfigMessagesModel(
                    it.getString(R.string.merge_call_error_header),
                    "",
                    it.getString(R.string.cancel),
                    it.getString(R.string.try_again)
                )

                val mergeErrorRetryDlg: AlertDialogFragment = AlertDialogFragment.newInstance(
                    model
                )
                mergeErrorRetryDlg.show(childFragmentManager, "dialog")
                mergeErrorRetryDlg.isCancelable = false
                mergeErrorRetryDlg.setDialogClickListener(
                    object : AlertDialogInterface {
                        override fun onPositiveButtonClicked() {
                            viewModel.onMergeCall()
                            AppLog.d(TAG, " onPositiveButtonClicked ")
                        }

                        override fun onNegativeButtonClicked() {
                            AppLog.d(TAG, " onNegativeButtonClicked ")
                            mergeErrorRetryDlg.dismiss()
                        }
                    }
                )
            }
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, before it starts. A non-OK result is ignored. An OK result closes the options
     * sheet, leaves merge mode, hides the participant list and adds the returned call.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (bsCallOptionsDialog?.isShowing == true) {
                    bsCallOptionsDialog?.dismiss()
                }
                viewModel.setMergeCall(false)
                binding.conferenceParticipants.visibility = INVISIBLE
                result.data?.let {
                    // This is a standalone scope on Main, not tied to the fragment or view
                    // lifecycle, so addNewCall is not cancelled if the fragment is
                    // destroyed.
                    CoroutineScope(Dispatchers.Main).launch {
                        addNewCall(it)
                    }
                }
            }
        }

    /**
     * Only a failed accept stops the call service, and only when the host is a CallActivity.
     */
    fun onAcceptCallFailed(failed: Boolean) {
        AppLog.d(TAG, "onAcceptCallFailed")
        if (failed) {
            if (activity is CallActivity) {
                (activity as CallActivity).stopCallService()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops collecting isMTCallEndReceived when the fragment itself is destroyed.
        callEndJob?.cancel()
    }
}
