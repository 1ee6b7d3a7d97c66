/*
 * Shows the emergency call screen and ends the call when the view models report that it has ended.
 * onCreateView binds both view models, subscribes the handlers to their LiveData, starts the
 * shared call timeout, marks the call accepted and starts the duration timer. Every end or error
 * path cancels the shared timeout job.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.databinding.EmergencyCallFragmentBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.calling.CallActivity
import com.norlerel.digits.digits3x.ui.calling.model.EmergencyCallViewModel
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel

class EmergencyCallFragment : Fragment() {
    companion object {
        fun newInstance() = EmergencyCallFragment()
        const val TAG = "EmergencyCallFragment"
    }

    /**
     * Both view models are scoped to the activity, so their state is shared with the activity and
     * its other fragments and outlives this fragment's view.
     */
    private val sharedCallViewModel: SharedCallViewModel by activityViewModels()

    private val viewModel: EmergencyCallViewModel by activityViewModels()

    private lateinit var binding: EmergencyCallFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLog.d(TAG, "onCreateView()")

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.emergency_call_fragment, container, false)
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel

        binding.sharedcallviewmodel = sharedCallViewModel

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not register duplicates.
        viewModel.outGoingCallError.observe(viewLifecycleOwner, ::onOutgoingCallError)

        viewModel.endCall.observe(viewLifecycleOwner, ::onEmergencyEndCall)
        viewModel.emEndCallReceived.observe(viewLifecycleOwner, ::onEmergencyEndCallReceived)

        sharedCallViewModel.callStateChange.observe(viewLifecycleOwner, ::onCallStatusChanged)

        sharedCallViewModel.startCallTimeout()
        sharedCallViewModel.setCallAcceptedForEmergencyCall()
        setEmergencyCallTimerBase()
        return binding.root
    }

    fun onEmergencyEndCall(isEndCall: Boolean) {
        AppLog.d(TAG, "onEmergencyEndCall isEndCall: $isEndCall")
        // A locally ended call also ends the shared call and clears the global emergency flag
        // before stopping the service.
        if (isEndCall) {
            sharedCallViewModel.cancelCallTimeOutJob()
            sharedCallViewModel.endCall()
            CallInteractor.isEmergencyCallActive = false
            if (activity is CallActivity) {
                activity
                        ?.let { (it as CallActivity).stopCallService() }
            }
        }
    }

    fun onEmergencyEndCallReceived(isEndCallReceived: Boolean) {
        AppLog.d(TAG, "onEmergencyEndCallReceived isEndCallReceived: $isEndCallReceived")
        // A remotely received end only cancels the timeout and stops the service, without calling
        // endCall or clearing the emergency flag.
        if (isEndCallReceived) {
            sharedCallViewModel.cancelCallTimeOutJob()
            if (activity is CallActivity) {
                activity
                        ?.let { (it as CallActivity).stopCallService() }
            }
        }
    }

    fun onCallStatusChanged(callStatus: CallStatus?) {
        AppLog.d(TAG, "onCallStatusChanged callStatus: $callStatus")
        // Re-anchors the timer on CONNECTED, so the display follows whatever start time is stored
        // at that point.
        if(callStatus == CallStatus.CONNECTED) {
            setEmergencyCallTimerBase()
        }
    }

    fun onOutgoingCallError(isError: Boolean) {
        AppLog.d(TAG, "onOutgoingCallError() isError=$isError")
        if (isError) {
            Toast.makeText(activity, R.string.outgoing_call_failed, Toast.LENGTH_SHORT).show()
        }
        // Runs even when isError is false, so any emission cancels the timeout.
        sharedCallViewModel.cancelCallTimeOutJob()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.d(TAG, "onDestroy()")
        sharedCallViewModel.cancelCallTimeOutJob()
    }

    private fun setEmergencyCallTimerBase() {
        // When no start time is stored, the timer is left unset and not started.
        CallInteractor.getEmergencyCallStartTime()?.let {
            val startTime = it.toLong()
            // Start time is in wall-clock milliseconds, while the chronometer counts from
            // elapsedRealtime. If the call started 30000 ms ago, base is elapsedRealtime minus
            // 30000 and the display shows 00:30.
            binding.tvDuration.base = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - startTime)
            binding.tvDuration.start()
        }
    }
}
