/*
 * Handles button presses on the dialog it is given. The positive button dismisses that dialog and
 * writes a debug log entry, while the negative button does nothing.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class ConnectedCallFragmentSwitchDeviceFailureListener(private val switchDeviceFailDlg: AlertDialogFragment) :
    AlertDialogInterface {
    override fun onPositiveButtonClicked() {
        switchDeviceFailDlg.dismiss()
        AppLog.d("ConnectedCallFragment", " onPositiveButtonClicked ")
    }

    override fun onNegativeButtonClicked() {
    }
}
