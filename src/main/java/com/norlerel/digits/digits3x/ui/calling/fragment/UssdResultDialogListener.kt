/*
 * Handles the USSD result dialog's buttons; the positive button dismisses the dialog and stops the
 * call service, and the negative does nothing.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.calling.CallActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class UssdResultDialogListener internal constructor(
  private val callErrorDlg: AlertDialogFragment,
  private val outgoingCallFragment: OutgoingCallFragment
) : AlertDialogInterface {

  override fun onPositiveButtonClicked() {
    AppLog.d(TAG, " onPositiveButtonClicked ")
    // Unlike the call error listener, the banner's active state is left unchanged here.
    callErrorDlg.dismiss()
    (outgoingCallFragment.activity as CallActivity).stopCallService()
  }

  override fun onNegativeButtonClicked() {
  }

  companion object {
    const val TAG: String = "OutgoingCallFragment"
  }
}
