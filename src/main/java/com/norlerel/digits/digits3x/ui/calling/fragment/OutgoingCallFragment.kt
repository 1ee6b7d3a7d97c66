/*
 * Runs the outgoing-call screen: it inflates a data-bound layout, wires it to call view models
 * scoped to the activity, and reacts to call-state LiveData by navigating to the connected-call
 * destination, ending the call, or showing dialogs and toasts. The fragment arguments give the
 * line id, the remote number and the USSD and CNAM flags, and onCreateView reads them once.
 * onViewCreated starts the outgoing-call timeout. Acceptance, the end button, a failed start and
 * onDestroy cancel it. The IMRN and USSD progress dialogs are kept in fields so that later events
 * can dismiss them.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.databinding.ConnectedCallFragmentBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel
import com.norlerel.digits.digits3x.ui.calling.CallActivity
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.ContactsSDK
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class OutgoingCallFragment : Hilt_OutgoingCallFragment() {
    /**
     * Assigned in onCreateView, so every method that touches the binding must run after the view
     * is created.
     */
    private lateinit var binding: ConnectedCallFragmentBinding
    /**
     * Replaced each time an IMRN request starts, so that onIMRNNumberConfirmed can dismiss the
     * dialog that is currently shown.
     */
    private var getImrnDialog: GetImrnRequestDialogFragment? = null
    /**
     * The current USSD progress dialog. It is dismissed before a new one replaces it, and it is
     * dismissed and nulled once a non-empty USSD result arrives.
     */
    private var ussdDialog: UssdRequestDialogFragment? = null
    /**
     * Because it comes from activityViewModels, any fragment in the same activity that requests it
     * this way gets this same instance.
     */
    internal val viewModel : ConnectedCallViewModel by activityViewModels()
    private val sharedCallViewModel: SharedCallViewModel by activityViewModels()
    private val contactsViewModel: ContactsViewModel by activityViewModels()
    private var mHandler = Handler(Looper.getMainLooper())
    /**
     * Because it comes from viewModels, each fragment instance gets its own banner model, and it
     * is registered with viewModel as its banner callback in onCreateView.
     */
    internal val bannerViewModel: BaseBannerViewModel by viewModels()

    @Inject lateinit var permissionUtils: PermissionUtils

    @Inject lateinit var contactsSDK: ContactsSDK
    @Inject
    lateinit var messagesRepository: MessagesRepository

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        AppLog.d(TAG, "onCreateView()")
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding =
            DataBindingUtil.inflate(inflater, R.layout.connected_call_fragment, container, false)
        // The binding needs a lifecycle owner for the LiveData expressions in the layout to update
        // the views.
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel
        binding.contactsViewModel = contactsViewModel
        viewModel.registerCallbannerCallback(bannerViewModel)
        binding.sharedcallviewmodel = sharedCallViewModel
        // Marks the screen as multi-call from the start when more than one call already exists.
        sharedCallViewModel.checkAndUpdateMultiCallStatus(CallInteractor.getCallCount() > 1)
        // Resets the timeout state before callTimeout is observed below and before onViewCreated
        // starts a new timeout.
        sharedCallViewModel.resetCallTimeOutFlag()
        arguments?.let {
            val lineId = it.getString(KEY_LINEID)
            lineId?.let {
                // initLine runs off the main thread on Dispatchers.IO and is not awaited. The
                // fragment's lifecycleScope cancels it if the fragment is destroyed first.
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.initLine(it)
                }
            }
        }
        // A USSD session hides the constraint layout, and the rest of the screen stays in place.
        if (arguments?.getBoolean(KEY_USSD) == true) {
            binding.constraintLayout.apply { visibility = View.GONE }
        }
        // When isMuted returns null, the mic status is shown as unmuted.
        viewModel.setMicStatus(CallInteractor.isMuted() ?: false)
        arguments?.getString(KEY_REMOTENUMBER)?.let { remoteNumber ->
            viewModel.setRemoteNumber(remoteNumber)
        }
        // The CNAM name is applied only when four things hold: the flag is true, the cached entry
        // for the active session exists, that entry has a non-empty number and a non-null
        // originator name, and no remote name is set yet. Because of the last check, an existing
        // name is never overwritten.
        viewLifecycleOwner.lifecycleScope.launch {
            arguments?.getBoolean(KEY_CNAM)?.let {
                CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]?.also { cachedData ->
                    if (it && cachedData.strRemotePartyNumber.isNullOrEmpty().not() && cachedData.originatorName != null && viewModel.remoteName.value.isNullOrEmpty()) {
                        AppLog.d(
                            TAG,
                            "cnamNumber: ${cachedData.strRemotePartyNumber}, cnamName: ${cachedData.originatorName}"
                        )
                        // The banner builds its own text from the same call entry's originator name.
                        viewModel.setRemoteName(cachedData.originatorName)
                        viewModel._remoteNameContentDescription.value = cachedData.originatorName!!
                    }
                }
            }
        }
        // The handlers are attached as function references, and the observers are tied to
        // viewLifecycleOwner, so they are removed when the view is destroyed.
        viewModel.endCall.observe(viewLifecycleOwner, Observer(::onEndCallButton))
        viewModel.updateMultiCallStatus.observe(viewLifecycleOwner) {
            sharedCallViewModel.checkAndUpdateMultiCallStatus(it)
        }
        // Each shared call event maps to one handler. Most handlers act only on true, while the
        // start, mute and unmute handlers act on false because false reports a failure.
        sharedCallViewModel.isCallStartCnf.observe(
            viewLifecycleOwner,
            Observer(::onCallStartConfirmed)
        )
        sharedCallViewModel.isCallAccepted.observe(
            viewLifecycleOwner,
            Observer(::onOutgoingCallAccepted)
        )
        sharedCallViewModel.isCallEndReceived.observe(
            viewLifecycleOwner,
            Observer(::onCallEndReceived)
        )
        sharedCallViewModel.imrnNumberConfirmed.observe(
            viewLifecycleOwner,
            Observer(::onIMRNNumberConfirmed)
        )
        sharedCallViewModel.showCMProgressDialog.observe(
            viewLifecycleOwner,
            Observer(::showIMRNProgressDialog)
        )
        sharedCallViewModel.ussdProgressDialog.observe(
            viewLifecycleOwner,
            Observer(::showUSSDProgressDialog)
        )
        sharedCallViewModel.ussdResultDialog.observe(
            viewLifecycleOwner,
            Observer(::showUSSDResultDialog)
        )
        // When the outgoing timeout reports true, the call is ended through clearCall.
        sharedCallViewModel.callTimeout.observe(
            viewLifecycleOwner,
            Observer(::clearCall)
        )

        // Null digit values are skipped, and each non-null value is appended to the input field
        // and sent as a tone.
        viewModel.dialedDigit.observe(viewLifecycleOwner) { digit ->
            if (digit != null) {
                onDialedDigit(digit, binding.etInput)
            }
        }
        viewModel.dialpadstatus.observe(viewLifecycleOwner) { dialpadstatus ->
            if (dialpadstatus != null) {
                this.onDialerkeypadclicked(dialpadstatus)
            }
        }
        sharedCallViewModel.isCallMuteSuccess.observe(
            viewLifecycleOwner,
            Observer(::onActiveCallMuted)
        )
        sharedCallViewModel.isCallUnMuteSuccess.observe(
            viewLifecycleOwner,
            Observer(::onActiveCallUnMuted)
        )
        viewModel.earlyEndCall.observe(viewLifecycleOwner, Observer(::onMOCallEarlyEnd))
        return binding.root
    }

    private fun onMoreOptions(isMoreOptions: Boolean) {
        AppLog.d(TAG, "onMoreOptions() : isMoreOptions =$isMoreOptions")
    }

    private fun onDialerkeypadclicked(isShown: Boolean) {
        // The centre guideline moves to 30% of the height while the dial pad is shown and returns
        // to 50% when it is hidden.
        val params = binding.guidelineCenter.layoutParams as ConstraintLayout.LayoutParams
        if (isShown) {
            params.guidePercent = 0.3f
        } else {
            params.guidePercent = 0.5f
        }
        // The params must be reassigned to layoutParams for the new guide percent to take effect.
        binding.guidelineCenter.layoutParams = params
    }

    /**
     * Appends the digit to the field text and rebuilds its spaced content description. It then
     * speaks the digit, hides the cursor if it sits at the end of the text, and sends the first
     * character of input as a DTMF tone. For example, "12" followed by "3" becomes "123" and sends
     * '3'.
     */
    fun onDialedDigit(input: String, etInput: TextView) {
        if (etInput.hasFocus()) {
            etInput.clearFocus()
        }
        val txt = etInput.text.toString() + input
        etInput.setText(txt)
        etInput.contentDescription = Utils.getNumberDescription(Utils.getSpacedNumber(txt))
        context?.let {
            Utils.readOutData(it, input)
        }
        val len = etInput.length()
        // The cursor is hidden only when the selection is collapsed at the end of the text, for
        // example when the length is 3 and the selection is 3..3.
        if ((len == etInput.selectionStart) && (len == etInput.selectionEnd)) {
            etInput.isCursorVisible = false
        }
        viewModel.dialDtmf(input[0])
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.d(TAG, "onViewCreated()")
        context?.let {
            // Fills the accessibility template with the remote name description and reads the
            // result aloud when the screen appears.
            var outgoingState =
                it.getString(R.string.accessibility_outgoingcall)
            outgoingState = String.format(
                outgoingState, viewModel.remoteNameContentDescription.value
            )
            Utils.readOutData(it, outgoingState)
        }
        // The timeout result comes back through the callTimeout LiveData observed in onCreateView.
        sharedCallViewModel.startCallTimeout()
    }

    /**
     * For a premature call, this clears the data for the second call path, marks the call accepted
     * and refreshes the details for the active session. It then ends only the premature call and
     * sets the status back to CONNECTED. In every other case it ends the call and stops the call
     * service.
     */
    internal fun onEndCallButton(isEndButton: Boolean) {
        if (isEndButton) {
            // The timeout is cancelled first so that it cannot also fire clearCall while the call
            // is ending.
            sharedCallViewModel.cancelCallTimeOutJob()
            val callScenario = CallAgent.getMultiCallScenario()
            if (sharedCallViewModel.isPrematureCall()) {
                CallInteractor.clearCallDataOnCallEnd(callScenario?.secondCallPath?.callId)
                viewModel.setCallAccepted(true)
                viewModel.updateCallDetails(CallInteractor.mActiveCallSessionId)
                CallInteractor.mActiveCallSessionId?.let { CallAgent.endPrematureCall(it) }
                sharedCallViewModel.setCallStatus(CallStatus.CONNECTED)
            } else {
                sharedCallViewModel.endCall()
                (activity as? CallActivity)?.stopCallService()
            }
        }
    }

    /**
     * Navigates to the connected destination with the same line id and remote number keys that
     * this fragment reads from its own arguments.
     */
    internal fun onMOCallEarlyEnd(isEarlyEndCall: Boolean) {
        AppLog.d(TAG, "isEarlyEndCall: $isEarlyEndCall")
        if (isEarlyEndCall) {
            viewModel.setCallAccepted(true)
            val bundle = Bundle()
            viewModel.lineId?.let {
                bundle.putString(KEY_LINEID, it)
            }
            viewModel.remoteNumber.value?.let {
                bundle.putString(KEY_REMOTENUMBER, it)
            }
            findNavController().navigate(
                R.id.call_connected_destination, bundle
            )
        }
    }

    /**
     * When the call is accepted, this cancels the timeout, marks the banner active and builds the
     * bundle for the connected screen. If more than one call is active, it also records the
     * multi-call number and sets KEY_MULTICALL.
     */
    fun onOutgoingCallAccepted(isAccepted: Boolean) {
        if (isAccepted) {
            sharedCallViewModel.cancelCallTimeOutJob()
            bannerViewModel.setCallActive(true)
            viewModel.setCallAccepted(true)
            val bundle = Bundle()
            viewModel.lineId?.let {
                bundle.putString(KEY_LINEID, it)
            }
            viewModel.remoteNumber.value?.let {
                bundle.putString(KEY_REMOTENUMBER, it)
            }
            if (CallInteractor.getNumberOfActiveCalls() > 1) {
                // The conference id is used when it is set, and the held session id overrides it
                // only when the conference id is null or empty. For example, a null conference id
                // with held id "h1" gives the multi-call number "h1".
                CallInteractor.mConferenceCallId?.let {
                    sharedCallViewModel.setMultiCallNumber(it)
                }
                if (CallInteractor.mConferenceCallId
                        .isNullOrEmpty() && !CallInteractor.mHeldCallSessionId.isNullOrEmpty()
                ) {
                    sharedCallViewModel.setMultiCallNumber(CallInteractor.mHeldCallSessionId)
                }
                val isMultiCall = viewModel.isMultiCall.value
                bundle.putBoolean(KEY_MULTICALL, true)
            }

            // If navigate throws IllegalStateException, the graph is reset to calling_navigation
            // and navigation is tried once more. A second failure propagates.
            try {
                findNavController().navigate(
                    R.id.call_connected_destination, bundle
                )
            } catch (ex: IllegalStateException) {
                AppLog.e(TAG, "onOutgoingCallAccepted()", ex)
                findNavController().setGraph(R.navigation.calling_navigation)
                findNavController().navigate(
                    R.id.call_connected_destination, bundle
                )
            }

        }
    }

    /**
     * If the error-dialog flag is set, the service keeps running until the user closes the error
     * dialog. Otherwise the banner is marked inactive and the call service is stopped at once.
     */
    fun onCallEndReceived(isCallEndReceived: Boolean) {
        if (isCallEndReceived) {
            if (sharedCallViewModel.showCallErrorDlg.value == true) {
                showCallErrorDlg()
            } else {
                bannerViewModel.setCallActive(false)
                (activity as CallActivity).stopCallService()
            }
        }
    }

    /**
     * When the start is not confirmed, this shows a toast, cancels the timeout, ends the call and
     * stops the service. When it is confirmed, it rechecks the multi-call status against the
     * current call count.
     */
    fun onCallStartConfirmed(isStartConfirmed: Boolean) {
        AppLog.d(TAG, "onCallStartConfirmed() isStartConfirmed $isStartConfirmed")
        if (isStartConfirmed.not()) {
            Toast.makeText(activity, R.string.outgoing_call_failed, Toast.LENGTH_SHORT)
                .show()
            sharedCallViewModel.cancelCallTimeOutJob()
            sharedCallViewModel.endCall()
            (activity as? CallActivity)?.stopCallService()
        } else {
            sharedCallViewModel.checkAndUpdateMultiCallStatus(CallInteractor.getCallCount() > 1)
        }
    }

    /**
     * Shows a toast only when the mute request failed.
     */
    fun onActiveCallMuted(isCallMuted: Boolean) {
        AppLog.d(TAG, "onActiveCallMuted() isCallMuted $isCallMuted")
        if (isCallMuted.not()) {
            Toast.makeText(activity, R.string.call_mute_error, Toast.LENGTH_SHORT).show()
        }
    }

    fun onIMRNNumberConfirmed(isConfirmed: Boolean) {
        if (isConfirmed) {
            AppLog.d(TAG, "onIMRNNumberConfirmed")
            getImrnDialog?.dismiss()
            (activity as? CallActivity)?.stopCallService()
        }
    }

    /**
     * Shows a toast only when the unmute request failed.
     */
    fun onActiveCallUnMuted(isCallUnMuted: Boolean) {
        AppLog.d(TAG, "onActiveCallUnMuted() isCallUnMuted $isCallUnMuted")
        if (isCallUnMuted.not()) {
            Toast.makeText(activity, R.string.call_unmute_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a toast only when the hold request failed.
     */
    fun onActiveCallOnHold(isCallOnHold: Boolean) {
        AppLog.d(TAG, "onActiveCallOnHold() isCallOnHold $isCallOnHold")
        if (isCallOnHold.not()) {
            Toast.makeText(activity, R.string.call_hold_failed, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Shows a toast only when retrieving the held call failed.
     */
    fun onActiveCallRetrieved(isCallRetrieved: Boolean) {
        AppLog.d(TAG, "onActiveCallRetrieved() isCallRetrieved $isCallRetrieved")
        if (isCallRetrieved.not()) {
            Toast.makeText(activity, R.string.call_unhold_failed, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Each true value creates and shows a new dialog and overwrites the reference to the previous
     * one.
     */
    internal fun showIMRNProgressDialog(isIMRNReqInProgress: Boolean) {
        AppLog.d(TAG, "showIMRNProgressDialog isIMRNReqInProgress $isIMRNReqInProgress")
        if (isIMRNReqInProgress) {
            getImrnDialog = GetImrnRequestDialogFragment()
            getImrnDialog?.show(childFragmentManager, "GetImrnRequestDialogFragment")
        }
    }

    /**
     * Builds a dialog whose body is the fixed error text, a "-" and the call error reason. Its
     * close action arrives through onNegativeButtonClicked, which dismisses the dialog, marks the
     * banner inactive and stops the call service.
     */
    private fun showCallErrorDlg() {
        AppLog.d(TAG, "showCallErrorDlg")
        context?.let { ctx ->
            val msgData = DeviceConfigMessagesModel(
                heading = ctx.getString(R.string.call_error_dialog_header),
                body = ctx.getString(R.string.call_error_dialog_body) + "-" + sharedCallViewModel.callErrorReason,
                left = ctx.getString(R.string.call_error_dialog_close)
            )
            val dialog = AlertDialogFragment.newInstance(msgData)
            dialog.show(childFragmentManager, "dialog")
            // The dialog is not cancelable, so the user must use the close button to leave it.
            dialog.isCancelable = false
            dialog.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {}
                override fun onNegativeButtonClicked() {
                    dialog.dismiss()
                    bannerViewModel.setCallActive(false)
                    (activity as CallActivity).stopCallService()
                }
            })
        }
    }

    /**
     * Dismissing the old dialog before replacing it keeps only one USSD progress dialog on screen.
     * The result timeout starts with each new request.
     */
    internal fun showUSSDProgressDialog(ussdReqInProgress: Boolean) {
        AppLog.d(TAG, "showUSSDProgressDialog ussdReqInProgress $ussdReqInProgress")
        if (ussdReqInProgress) {
            ussdDialog?.dismiss()
            ussdDialog = UssdRequestDialogFragment()
            ussdDialog?.setCancelable(false)
            ussdDialog?.show(childFragmentManager, "UssdRequestDialogFragment")
            sharedCallViewModel.startUSSDResultTimeout()
        }
    }

    /**
     * An empty result is ignored. A non-empty result cancels the result timeout, removes the
     * progress dialog and shows the text in a dialog that is not cancelable and has a single OK
     * button.
     */
    internal fun showUSSDResultDialog(ussdResult: String) {
        AppLog.d(TAG, "showUSSDResultDialog ussdResult $ussdResult")
        if (ussdResult.isEmpty()) return
        sharedCallViewModel.cancelUSSDResultTimeoutJob()
        ussdDialog?.dismiss()
        ussdDialog = null
        context?.let { ctx ->
            val msgData = DeviceConfigMessagesModel(
                body = ussdResult,
                left = ctx.getString(R.string.dialog_ok)
            )
            val dialog = AlertDialogFragment.newInstance(msgData)
            dialog.show(childFragmentManager, "dialog")
            dialog.isCancelable = false
            dialog.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {}
                override fun onNegativeButtonClicked() {
                    dialog.dismiss()
                }
            })
        }
    }

    /**
     * Ends the call and stops the call service only when the timeout signals true.
     */
    internal fun clearCall(clearCallScreen: Boolean) {
        AppLog.d(TAG, "clearCall $clearCallScreen")
        if (clearCallScreen) {
            sharedCallViewModel.endCall()
            (activity as? CallActivity)?.stopCallService()
        }
    }

    /**
     * Cancels both timeout jobs when the fragment is destroyed. Any exception is logged and not
     * rethrown, so destruction always completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLog.d(TAG, "onDestroy() isAdded=$isAdded, isDetached=$isDetached")
        try {
            sharedCallViewModel.cancelCallTimeOutJob()
            sharedCallViewModel.cancelUSSDResultTimeoutJob()
        } catch (ex: Exception) {
            AppLog.e(TAG, "onDestroy() isAdded=$isAdded, isDetached=$isDetached", ex)
        }
    }

    /**
     * These keys name the argument bundle entries, and the same keys are reused in the bundles
     * passed to the connected-call destination.
     */
    companion object {
        const val TAG = "OutgoingCallFragment"
        const val KEY_LINEID = "lineId"
        const val KEY_REMOTENUMBER = "remoteNumber"
        const val KEY_USSD = "ussd"
        const val KEY_CNAM = "cnam"
        const val KEY_MULTICALL ="multicall"
        var isCallAccepted : Boolean = false
        fun newInstance() = OutgoingCallFragment()
    }
}
