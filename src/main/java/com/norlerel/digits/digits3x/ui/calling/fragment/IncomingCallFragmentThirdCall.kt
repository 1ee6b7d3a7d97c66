/*
 * Extension functions on IncomingCallFragment handle accepting a new incoming call while another
 * call is active. fetchThirdCallDisplayName suspends to resolve a label for the active call and
 * writes it into a shared Ref holder, and showMulticallAcceptDialog then reads that holder to
 * build a single-option dialog that ends the active call and accepts the incoming one. Because
 * both functions share the same ObjectRef, the fetch must finish before the dialog is built, or
 * the option text uses whatever value the holder held before.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.calling.adaptor.IconTextAdapter
import com.norlerel.digits.digits3x.ui.calling.adaptor.MulticalDlg
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import kotlin.jvm.internal.Ref

internal fun IncomingCallFragment.showMulticallAcceptDialog(
    thirdCallDisplayName: Ref.ObjectRef<String>,
) {
    val dialogConfigs = DeviceConfigMessagesModel()
    dialogConfigs.headertext = getString(R.string.call_accept_options_title)
    dialogConfigs.bodytext = ""
    // cleft becomes the option label, formatted from the resource template with the resolved name;
    // for example, a template of "End %s" with the name "Conference call" gives "End Conference
    // call".
    dialogConfigs.cleft = String.format(
        getString(R.string.call_accept_options_end_call),
        thirdCallDisplayName.element
    )

    val adapter = IconTextAdapter()
    val options = MulticalDlg(
        R.drawable.ic_white_dismiss,
        dialogConfigs.cleft
    )
    val data: MutableList<MulticalDlg> = ArrayList()
    data.add(options)
    adapter.updateAdapter(data)

    val newFragment = AlertDialogFragment.newMulticalInstance(dialogConfigs)
    newFragment.setDialogItemClickListener { _, which ->
        // The only option (index 0) ends the active call and accepts the incoming one
        when (which) {
            0 -> {
                endActiveAndAccept()
                newFragment.dismiss()
            }
        }
    }

    // The dialog is shown through the child fragment manager, which ties it to this fragment's
    // lifecycle; "multicallDlg" is the tag it can later be found by.
    newFragment.show(childFragmentManager, "multicallDlg")
}

/**
 * The holder is overwritten in place, and its prior value is passed as the first argument to
 * getContactName.
 */
internal suspend fun IncomingCallFragment.fetchThirdCallDisplayName(
    thirdCallDisplayName: Ref.ObjectRef<String>,
) {
    // When the active call belongs to the ongoing conference, show the conference label instead of a contact name
    thirdCallDisplayName.element = if (CallInteractor.mConferenceCallId?.isNotEmpty() == true && CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]?.confCallId == CallInteractor.mConferenceCallId) {
        getString(R.string.conference_call)
    } else {
        // This branch is reached when no conference id is set, when it is empty, or when the
        // active session has no entry or a different confCallId; originatorName is null when the
        // active session has no entry.
        viewModel.getContactName(
            thirdCallDisplayName.element,
            CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]?.originatorName
        )
    }

    AppLog.d(
        "IncomingCallFragment",
        "showThreeCallsAcceptDialog thirdCallDisplayName : ${thirdCallDisplayName.element}"
    )
}
