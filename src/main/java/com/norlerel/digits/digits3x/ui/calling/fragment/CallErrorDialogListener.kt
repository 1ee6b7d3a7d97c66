/*
 * Handles the call error dialog's buttons for the outgoing call fragment; the positive button ends
 * the call flow and the negative button does nothing.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.calling.CallActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class CallErrorDialogListener internal constructor(
  private val callErrorDlg: AlertDialogFragment,
  private val outgoingCallFragment: OutgoingCallFragment
) : AlertDialogInterface {

  override fun onPositiveButtonClicked() {
    AppLog.d(TAG, " onPositiveButtonClicked ")
    callErrorDlg.dismiss()
    // Clears the banner's active flag before stopping the service through the host, which must be
    // a CallActivity.
    outgoingCallFragment.bannerViewModel.setCallActive(false)
    (outgoingCallFragment.activity as CallActivity).stopCallService()
  }

  override fun onNegativeButtonClicked() {
  }

  companion object {
    const val TAG: String = "OutgoingCallFragment"
  }
}
