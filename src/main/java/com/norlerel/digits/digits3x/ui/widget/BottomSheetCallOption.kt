/*
 * Shows the in-call option sheet with send message, add people, merge and switch device entries.
 * Each tap dismisses the sheet and then calls the matching IBottomSheetDialog method. It reads
 * CallInteractor's static call state once, in onCreate, to decide whether merge and switch device
 * are shown, and does not refresh that choice while the sheet stays open.
 */
package com.norlerel.digits.digits3x.ui.widget

import android.content.Context
import android.os.Bundle
import android.view.View

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel

class BottomSheetCallOption constructor(
    context: Context, theme: Int,
    val listner: IBottomSheetDialog,
    val viewModel: ConnectedCallViewModel? = null
) : CustomBottomSheetDialog(context, theme) {
    override fun onCreate(savedInstanceState: Bundle?) {

        // showAsDialog has to be set before super.onCreate, because the base onCreate sizes the
        // window from it and setContentView uses it to decide whether to wrap the layout in a
        // bottom sheet.
        showAsDialog(context.resources.getBoolean(R.bool.is_tablet))
        super.onCreate(savedInstanceState)
        showAsDialog(context.resources.getBoolean(R.bool.is_tablet))
        setContentView(R.layout.bottom_sheet_call_options)


        val layoutMerge = findViewById<View>(R.id.viewMerge)
        val layoutSwitchDevice = findViewById<View>(R.id.viewSwitchDevice)

        // Merge needs both the multi-call line check and an active session that is not the
        // conference call. For example, when mActiveCallSessionId equals mConferenceCallId, both
        // merge and switch device are hidden.
        if(CallInteractor.checkLineIdForMultiCalls() && CallInteractor.mConferenceCallId != CallInteractor.mActiveCallSessionId) {
            layoutMerge?.visibility = View.VISIBLE
        } else {
            layoutMerge?.visibility = View.GONE
        }

        if(CallInteractor.mConferenceCallId != CallInteractor.mActiveCallSessionId) {
            layoutSwitchDevice?.visibility = View.VISIBLE
        } else {
            layoutSwitchDevice?.visibility = View.GONE
        }

        val layoutSendMessage = findViewById<View>(R.id.viewSendMessage)
        layoutSendMessage?.setOnClickListener {
            dismiss()
            listner.sendMessage()
        }

        val layoutAddParticipant = findViewById<View>(R.id.viewContacts)
        layoutAddParticipant?.setOnClickListener {
            dismiss()
            listner.addPeople()
        }

        layoutMerge?.setOnClickListener {
            dismiss()
            listner.mergeCall()
        }
        layoutSwitchDevice?.setOnClickListener {
            dismiss()
            listner.switchDevice()
        }
    }


    companion object {
        private const val TAG = "BottomSheetCallOption"
    }
}
