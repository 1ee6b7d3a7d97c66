/*
 * Shows the incoming-call screen, reads the caller's number, display name, line and session from
 * its arguments, and turns accept or reject taps into call actions followed by navigation to the
 * connected-call destination. onViewCreated wires the data binding, starts the collectors for
 * timeout rejection and remote call end, and decides whether this call arrives while others are in
 * progress. In that multi-call case, accepting opens a dialog to end or hold the active call, or a
 * three-call dialog when more than two calls exist. Missing permissions are requested before any
 * accept, and the permission callback re-enters acceptCall. Shared call state is read from
 * CallInteractor's static members and its session map.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlin.jvm.internal.Ref
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.databinding.IncomingCallFragmentBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel
import com.norlerel.digits.digits3x.ui.calling.CallActivity
import com.norlerel.digits.digits3x.ui.calling.adaptor.IconTextAdapter
import com.norlerel.digits.digits3x.ui.calling.adaptor.MulticalDlg
import com.norlerel.digits.digits3x.ui.calling.model.IncomingCallViewModel
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.permission.PermissionsRequester
import com.norlerel.digits.digits3x.ui.permission.createPermissionsRequest
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class IncomingCallFragment : Hilt_IncomingCallFragment() {

    /**
     * Session of the ringing call, taken from the arguments; passed to the accept, reject,
     * hold-and-accept and end-and-accept calls on the shared view model.
     */
    var sessionID: String? = null
    var remoteNumber: String? = null
    var cnamDisplay: String? = null
    /**
     * True only when the arguments ask for multi-call and CallInteractor reports more than one
     * active call; see onViewCreated.
     */
    var isMultiCall = false

    @Inject
    lateinit var contactsSDK: ContactsSDK

    @Inject
    lateinit var permissionUtils: PermissionUtils
    private lateinit var binding: IncomingCallFragmentBinding
    internal val viewModel: IncomingCallViewModel by activityViewModels()
    private val sharedCallViewModel: SharedCallViewModel by activityViewModels()
    private val bannerViewModel: BaseBannerViewModel by viewModels()

    /**
     * Created in initPermission and released in onDestroyView; the accept handlers use it only
     * while permissionList is non-empty.
     */
    private var mPermRequester: PermissionsRequester? = null
    private val contactsViewModel: ContactsViewModel by activityViewModels()

    /**
     * Request codes for permissions not yet granted when the view was created; an empty list means
     * accepting can go straight ahead.
     */
    private var permissionList = ArrayList<Int>()

    /**
     * Collector jobs for the call-end and timeout-reject flows; kept so a second onViewCreated can
     * cancel the old collector before starting a new one, and so onDestroy can stop both.
     */
    private var callEndJob: Job? = null
    private var callTimeoutRejectJob: Job? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")
        binding = DataBindingUtil.inflate(
            inflater, R.layout.incoming_call_fragment, container, false
        )
        binding.setLifecycleOwner(this)
        // Clears any call-end flag left from an earlier call before the collector in onViewCreated
        // starts reading it.
        viewModel.setIsMTCallEndReceived(false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.d(TAG, "onViewCreated()")
        // Runs before the click observer is set up, so permissionList is already filled when an
        // accept tap checks it.
        initPermission()
        binding.viewmodel = viewModel
        binding.sharedcallviewmodel = sharedCallViewModel
        binding.contactsViewModel = contactsViewModel

        remoteNumber = arguments?.getString(KEY_REMOTENUMBER)
        remoteNumber?.let {
            viewModel.setRemoteNumber(it)
        }
        arguments?.getString(KEY_LINEID)?.let {
            // initLine runs on the IO dispatcher, so viewModel.lineId may still be unset if the
            // user accepts at once.
            lifecycleScope.launch(Dispatchers.IO) { viewModel.initLine(it) }
        }
        sessionID = arguments?.getString(KEY_SESSIONID)
        cnamDisplay = arguments?.getString(KEY_CNAM)

        // Sets the name and picture first, then builds the screen-reader message from the values
        // that call produced.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.setRemoteNameAndPic(
                remoteNumber, cnamDisplay, getString(R.string.callee_default_name),
                permissionUtils.isReadContactsGranted()
            )
            context?.let {
                // For an unknown caller the digits are spaced apart so the screen reader reads them one by one
                val incomingCallMessage = String.format(
                    it.getString(R.string.accessibility_incomingcall),
                    if (viewModel.remoteName.value?.equals(it.getString(R.string.unknown), true) == true) {
                        if (Utils.isValidPhoneNumber(viewModel.remoteNumber.value)) {
                            // Puts two spaces after every character except the last, so "123"
                            // becomes "1  2  3".
                            viewModel.remoteNumber.value?.replace(".(?!$)".toRegex(), "$0  ")
                        } else {
                            viewModel.remoteNumber.value
                        }
                    } else {
                        viewModel.remoteName.value
                    }
                )
                Utils.readOutData(it, incomingCallMessage)
            }
        }

        AppLog.d(
            TAG,
            "onViewCreated() KEY_MULTICALL=${arguments?.getBoolean(KEY_MULTICALL)}" +
                    ", NumberOfActiveCalls=${CallInteractor.getNumberOfActiveCalls()}"
        )
        // Both conditions must hold: with the argument true but only one active call, isMultiCall
        // is false and the screen behaves as a single incoming call.
        isMultiCall = arguments?.getBoolean(KEY_MULTICALL) == true
                && CallInteractor.getNumberOfActiveCalls() > 1
        AppLog.d(TAG, "onViewCreated() isMultiCall=$isMultiCall")

        if (isMultiCall) {
            viewModel.multiCalls(isMultiCall)
            // With more than two calls the held session is shown as the other call, otherwise the
            // active one; for example, with three calls the held session's number, name and line
            // fill the shared view model.
            val multiCallId =
                if (CallInteractor.getCallCount() > 2) {
                    CallInteractor.mHeldCallSessionId
                } else {
                    CallInteractor.mActiveCallSessionId
                }
            multiCallId?.let {
                sharedCallViewModel.setMultiCallNumber(it)
            }
            val cnam = sharedCallViewModel.getRemoteName(multiCallId)
            cnam?.let {
                sharedCallViewModel.setMultiCallRemoteName(it)
            }
            val sharedLineId = sharedCallViewModel.getLineId(multiCallId)
            sharedLineId?.let {
                sharedCallViewModel.lineId = it
            }
            sharedCallViewModel.updateActiveCallStatus()
            // Moves accessibility focus to the line label so the screen reader announces the other
            // call's details.
            binding.tvUserLine.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        viewModel.viewClickEvent.observe(viewLifecycleOwner, { clickEvent ->
            clickEvent?.let {
                when (it) {
                    IncomingCallViewModel.ClickEvent.ACCEPT -> {
                        // While permissions are missing, a tap only starts the request; the accept
                        // itself happens later in onProcessComplete.
                        if (permissionList.isNotEmpty()) {
                            mPermRequester?.requestPermissionIgnoreRationale()
                        } else
                            acceptCall()
                    }

                    IncomingCallViewModel.ClickEvent.REJECT -> {
                        rejectCall()
                    }

                    IncomingCallViewModel.ClickEvent.ACCEPT_BT -> {
                        // As with ACCEPT, but the completion callback calls acceptCall, not
                        // acceptCallByBTDevice.
                        if (permissionList.isNotEmpty()) {
                            mPermRequester?.requestPermissionIgnoreRationale()
                        } else
                            acceptCallByBTDevice()
                    }

                    else -> {}
                }

            }
        })
        // Cancelling first keeps a recreated view from leaving two collectors on the same flow.
        callTimeoutRejectJob?.cancel()
        callTimeoutRejectJob = lifecycleScope.launch {
            viewModel.mtCallTimeoutReject.collect { onCallTimeOutReject(it) }
        }

        callEndJob?.cancel()
        callEndJob =lifecycleScope.launch {
            viewModel.isMTCallEndReceived.collect { onCallEndReceived(it) }
        }

        viewModel.syncCallLog.observe(viewLifecycleOwner) { onTriggerDeltaSync(it) }

        // No active calls when the view is created means the ringing call is already gone, so the
        // banner and call service are stopped instead of waiting for input.
        if (CallInteractor.getNumberOfActiveCalls() == 0) {
            clearStaleCall()
        }

    }

    /**
     * In multi-call mode the user must choose how to treat the existing call, so a dialog is shown
     * instead of accepting; otherwise the call is accepted and the connected screen gets the
     * caller's number, name and line.
     */
    fun acceptCall() {
        AppLog.d(TAG, "acceptCall()")
        if (viewModel.isMultiCall.value == true) {
            showAcceptOptionsDialog()
        } else {
            val bundle = Bundle()
            remoteNumber?.let { bundle.putString(KEY_REMOTENUMBER, it) }
            cnamDisplay?.let { bundle.putString(KEY_CNAM, it) }
            viewModel.lineId?.let { bundle.putString(KEY_LINEID, it) }
            sharedCallViewModel.acceptCall(sessionID, false)
            findNavController().navigate(R.id.call_connected_destination, bundle)
        }
        // Runs in both branches, so the accepted flag is set even while the multi-call dialog is
        // still waiting for a choice.
        sharedCallViewModel.setIsCallAccepted(true)
    }

    /**
     * Same steps as the single-call branch of acceptCall, with no multi-call dialog and no
     * permission re-check here.
     */
    fun acceptCallByBTDevice() {
        AppLog.d(TAG, "acceptCallByBTDevice()")
        val bundle = Bundle()
        remoteNumber?.let { bundle.putString(KEY_REMOTENUMBER, it) }
        cnamDisplay?.let { bundle.putString(KEY_CNAM, it) }
        viewModel.lineId?.let { bundle.putString(KEY_LINEID, it) }
        sharedCallViewModel.acceptCall(sessionID, false)
        findNavController().navigate(R.id.call_connected_destination, bundle)
        sharedCallViewModel.setIsCallAccepted(true)
    }

    /**
     * Driven by the mtCallTimeoutReject collector; only a true value acts, and it is reset
     * afterwards so the handled timeout is cleared.
     */
    internal fun onCallTimeOutReject(isRejected: Boolean) {
        AppLog.d(TAG, "onCallTimeoutReject() == isRejected: $isRejected")
        if (isRejected) {
            updateOnRejectCall()
            viewModel.resetMtCallTimeoutReject()
        }
    }

    /**
     * Rejects through the shared view model first, then picks the next screen in
     * updateOnRejectCall.
     */
    fun rejectCall() {
        AppLog.d(TAG, "rejectCall()")
        sharedCallViewModel.rejectCall(sessionID)
        updateOnRejectCall()
    }

    fun updateOnRejectCall() {
        AppLog.d(TAG, "updateOnRejectCall()")
        // Treats a null multi-call value like true, so only an explicit false stops the call
        // service instead of returning to the remaining calls.
        if (viewModel.isMultiCall.value != false) {
            val bundle = Bundle()
            val isConnectedCall = CallInteractor.callDetailInfoMap.values.toList().filter {
                it.callStatus == CallStatus.CONNECTED
            }
            // Counts CONNECTED entries in the session map; exactly two means the connected screen
            // opens in multi-call mode, so three entries with two CONNECTED gives true and one
            // CONNECTED gives false.
            val isMultiCall = isConnectedCall.size == 2
            AppLog.d(TAG, "updateOnRejectCall() == isMultiCall: $isMultiCall")
            bundle.putBoolean(KEY_MULTICALL, isMultiCall)
            CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]?.strRemotePartyNumber?.let {
                bundle.putString(KEY_REMOTENUMBER, it)
            }
            // When the active session is the conference session, the connected screen is told to
            // show a conference call.
            if (CallInteractor.mActiveCallSessionId == CallInteractor.mConferenceCallId) {
                bundle.putBoolean(KEY_CONF_CALL, true)
            }
            sharedCallViewModel.getRemoteName(CallInteractor.mActiveCallSessionId)?.let {
                bundle.putString(KEY_CNAM, it)
            }
            sharedCallViewModel.getLineId(CallInteractor.mActiveCallSessionId)?.let {
                bundle.putString(KEY_LINEID, it)
            }
            // Set to true on reject and on remote end, and to false on hold-and-accept.
            bundle.putBoolean("onCallIgnored", true)
            findNavController().navigate(R.id.call_connected_destination, bundle)
        } else {
            bannerViewModel.setCallActive(false)
            (activity as? CallActivity)?.stopCallService()
        }
    }

    /**
     * With more than two calls the three-call dialog is used instead, launched in a coroutine
     * because it suspends while fetching a name.
     */
    private fun showAcceptOptionsDialog() {
        AppLog.d(TAG, " showAcceptOptionsDialog ")
        if (CallInteractor.getCallCount() > 2) {
            viewLifecycleOwner.lifecycleScope.launch {
                showThreeCallsAcceptDialog()
            }
            return
        }
        val alertDialogModel = DeviceConfigMessagesModel()
        alertDialogModel.headertext = getString(R.string.call_accept_options_title)
        alertDialogModel.bodytext = ""

        alertDialogModel.cleft =
            String.format(
                getString(R.string.call_accept_options_end_call),
                sharedCallViewModel.multiCallRemoteNumber.value
            )
        val iconTextAdapter = IconTextAdapter()

        // The right option reads as a hold choice unless a call is already on hold, in which case
        // the accept text is used.
        @StringRes var stringRes = R.string.call_accept_options_hold_call
        if (CallInteractor.isCallOnHold()) {
            stringRes = R.string.call_accept
        }
        alertDialogModel.cright = String.format(
            getString(stringRes),
            sharedCallViewModel.multiCallRemoteNumber.value?.trim()
        )

        // The adapter order fixes the click indices used below: index 0 ends the active call,
        // index 1 holds it.
        val optionLeft = MulticalDlg(R.drawable.ic_white_dismiss, alertDialogModel.cleft)
        val optionRight = MulticalDlg(R.drawable.ic_hold, alertDialogModel.cright)
        iconTextAdapter.updateAdapter(
            listOf(
                optionLeft,
                optionRight
            )
        )
        val newMulticalInstance = AlertDialogFragment.newMulticalInstance(alertDialogModel)
        // Each option dismisses the dialog after starting its call action; other indices are
        // ignored.
        newMulticalInstance.setDialogItemClickListener { _, i ->
            when (i) {
                0 -> {
                    endActiveAndAccept()
                    newMulticalInstance.dismiss()
                }
                1 -> {
                    holdActiveAndAccept()
                    newMulticalInstance.dismiss()
                }
            }
        }
        newMulticalInstance.show(childFragmentManager, "multicallDlg")
    }

    private suspend fun showThreeCallsAcceptDialog() {
        AppLog.d(TAG, "showThreeCallsAcceptDialog")
        // A Ref is used so the fetch call can replace element and the dialog call afterwards reads
        // the updated value; it starts as the active session's remote number.
        var remoteNumber = Ref.ObjectRef<String>()
        remoteNumber.element = CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]?.strRemotePartyNumber
        // Awaited so that the three-call dialog is shown only after the display name is fetched.
        val job = viewLifecycleOwner.lifecycleScope.async {
           fetchThirdCallDisplayName(remoteNumber)
        }
        job.await()
        withContext(Dispatchers.Main) {
           showMulticallAcceptDialog(remoteNumber)
        }
    }

    private fun initPermission() {
        // READ_PHONE_NUMBERS is only requested on Android 12 (API 31) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            && !permissionUtils.isReadPhoneNumbersGranted()
        ) {
            // request code for reading phone numbers
            permissionList.add(PermissionUtils.REQUEST_READ_PHONE_NUMBERS)
        }
        if (!permissionUtils.isReadPhoneStateGranted()) {
            // request code for reading phone state
            permissionList.add(PermissionUtils.REQUEST_READ_PHONESTATE)
        }

        if (!permissionUtils.isMicrophonePermissionGranted()) {
            // request code for the microphone
            permissionList!!.add(PermissionUtils.REQUEST_MICROPHONE)
        }

        // The completion callback goes to onProcessComplete for every request type.
        mPermRequester = createPermissionsRequest(
            permissionList,
            { this.onProcessComplete(it) },
            permissionUtils
        )
    }

    /**
     * The request type is ignored; accepting resumes only when microphone and phone-state
     * permissions are both granted, and the list is cleared first so acceptCall does not ask
     * again.
     */
    fun onProcessComplete(aRequestType: Int) {
        if(permissionUtils.isMicrophonePermissionGranted()
            && permissionUtils.isReadPhoneStateGranted()) {
            permissionList.clear()
            acceptCall()
        }
    }

    /**
     * Unlike endActiveAndAccept, navigation happens before the shared view model is asked to hold
     * and accept.
     */
    private fun holdActiveAndAccept() {
        AppLog.d(TAG, "holdActiveAndAccept()")
        val bundle = Bundle()
        bundle.putBoolean(KEY_MULTICALL, true)
        remoteNumber?.let { bundle.putString(KEY_REMOTENUMBER, it) }
        cnamDisplay?.let { bundle.putString(KEY_CNAM, it) }
        viewModel.lineId?.let { bundle.putString(KEY_LINEID, it) }
        bundle.putBoolean("onCallIgnored", false)
        // If the active session is the conference, the connected screen is told it is no longer
        // showing the conference.
        if (CallInteractor.mActiveCallSessionId == CallInteractor.mConferenceCallId) {
            bundle.putBoolean(KEY_CONF_CALL, false)
        }
        // Number, name and line are masked before logging.
        AppLog.d(
            TAG, "remoteNumber : ${LoggingMaskUtil.maskMsisdn(
                remoteNumber ?: "",
                Logger.isDebugBuild()
            )}" +
                    " cnamDisplay: ${
                        LoggingMaskUtil.maskText(
                            cnamDisplay ?: "",
                            Logger.isDebugBuild()
                        )
                    }" +
                    " lineId : ${LoggingMaskUtil.maskMsisdn(
                        viewModel.lineId ?: "",
                        Logger.isDebugBuild()
                    )}"
        )
        findNavController().navigate(R.id.call_connected_destination, bundle)
        sharedCallViewModel.holdAndAcceptCall(
            sessionID,
            false,
            viewModel.lineId,
            remoteNumber
        )
    }

    internal fun endActiveAndAccept() {
        AppLog.d(TAG, "endActiveAndAccept()")
        val bundle = Bundle()
        // Multi-call stays on only while more than two calls exist; for example, with three calls
        // ending one still leaves two, while with two calls the flag is false.
        bundle.putBoolean(KEY_MULTICALL, CallInteractor.getCallCount() > 2)
        remoteNumber?.let { bundle.putString(KEY_REMOTENUMBER, it) }
        cnamDisplay?.let { bundle.putString(KEY_CNAM, it) }
        viewModel.lineId?.let { bundle.putString(KEY_LINEID, it) }
        if (CallInteractor.mActiveCallSessionId == CallInteractor.mConferenceCallId) {
            bundle.putBoolean(KEY_CONF_CALL, false)
        }
        AppLog.d(
            TAG, "remoteNumber : ${LoggingMaskUtil.maskMsisdn(
                remoteNumber ?: "",
                Logger.isDebugBuild()
            )}" +
                    " cnamDisplay: ${
                        LoggingMaskUtil.maskText(
                            cnamDisplay ?: "",
                            Logger.isDebugBuild()
                        )
                    }" +
                    " lineId : ${LoggingMaskUtil.maskMsisdn(
                        viewModel.lineId ?: "",
                        Logger.isDebugBuild()
                    )}"
        )
        // The end-and-accept request is issued before navigating, the reverse of
        // holdActiveAndAccept.
        sharedCallViewModel.endAndAcceptCall(sessionID, false)
        findNavController().navigate(R.id.call_connected_destination, bundle)
    }

    /**
     * Called by the isMTCallEndReceived collector when the remote side ends the ringing call.
     */
    fun onCallEndReceived(isCallEndReceived: Boolean) {
        AppLog.d(TAG, "onCallEndReceived() isCallEndReceived=$isCallEndReceived")
        if (isCallEndReceived) {
            // If a multi-call was in progress or other calls are still active, the user is taken
            // back to the remaining active call; otherwise the banner and call service are
            // stopped.
            if (sharedCallViewModel.isMulticall || CallAgent.getNumberOfActiveCalls() != 0) {
                val bundle = Bundle()
                val isConnectedCall = CallInteractor.callDetailInfoMap.values.toList().filter {
                    it.callStatus == CallStatus.CONNECTED
                }
                // Same rule as updateOnRejectCall: exactly two CONNECTED sessions turns multi-call
                // mode on.
                val isMultiCall = isConnectedCall.size == 2
                AppLog.d(TAG, "onCallEndReceived() == isMultiCall: $isMultiCall")
                bundle.putBoolean(KEY_MULTICALL, isMultiCall)
                CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]?.strRemotePartyNumber?.let {
                    bundle.putString(KEY_REMOTENUMBER, it)
                }
                sharedCallViewModel.getRemoteName(CallInteractor.mActiveCallSessionId)?.let {
                    bundle.putString(KEY_CNAM, it)
                }
                sharedCallViewModel.getLineId(CallInteractor.mActiveCallSessionId)?.let {
                    bundle.putString(KEY_LINEID, it)
                }
                if (CallInteractor.mActiveCallSessionId == CallInteractor.mConferenceCallId) {
                    bundle.putBoolean(KEY_CONF_CALL, true)
                }
                bundle.putBoolean("onCallIgnored", true)
                AppLog.d(
                    TAG, "remoteNumber : ${LoggingMaskUtil.maskMsisdn(
                        remoteNumber
                            ?: "", Logger.isDebugBuild()
                    )}" +
                            " cnamDisplay: ${
                                LoggingMaskUtil.maskText(
                                    cnamDisplay
                                        ?: "", Logger.isDebugBuild()
                                )
                            }" +
                            " lineId : ${LoggingMaskUtil.maskMsisdn(
                                viewModel.lineId ?: "",
                                Logger.isDebugBuild()
                            )}"
                )
                findNavController().navigate(R.id.call_connected_destination, bundle)
                // The shared status is set to CONNECTED because the screen now shows a call that
                // is still in progress.
                sharedCallViewModel.setCallStatus(CallStatus.CONNECTED)
            } else {
                bannerViewModel.setCallActive(false)
                (activity as? CallActivity)?.stopCallService()
            }
            // Clears the flag once handled, matching the reset in onCreateView.
            viewModel.setIsMTCallEndReceived(false)
        }
    }

    /**
     * Forwards the line from the syncCallLog observer to the shared view model.
     */
    fun onTriggerDeltaSync(lineId: String?) {
        sharedCallViewModel.triggerDeltaSync(lineId)
    }

    /**
     * Hides the call banner and stops the call service, as in the no-multi-call branches of
     * rejection and remote end.
     */
    private fun clearStaleCall() {
        AppLog.d(TAG, "clearStaleCall()")
        bannerViewModel.setCallActive(false)
        (activity as? CallActivity)?.stopCallService()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.d(TAG, "onDestroyView()")
        // Detaches the completion callback so a late permission result cannot call acceptCall
        // after the view is gone.
        mPermRequester?.setProcessComplete(null)
        mPermRequester = null
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.d(TAG, "onDestroy()")
        // The collectors were started on the fragment's lifecycleScope, not the view's, so they
        // are cancelled here as well.
        callEndJob?.cancel()
        callTimeoutRejectJob?.cancel()
    }

    companion object {
        /**
         * Bundle keys shared by the incoming screen's arguments and the bundles passed to the
         * connected-call destination.
         */
        const val KEY_REMOTENUMBER = "remoteNumber"
        const val KEY_LINEID = "lineId"
        const val KEY_SESSIONID = "sessionId"
        const val KEY_CNAM = "cnam"
        const val KEY_MULTICALL = "multicall"
        const val KEY_CONF_CALL = "confCall"
        const val TAG = "IncomingCallFragment"
        const val TAG_DIALOG = "multicallDlg"

        fun newInstance() = IncomingCallFragment()
    }
}
