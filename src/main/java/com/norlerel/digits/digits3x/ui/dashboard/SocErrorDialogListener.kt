/*
 * A SOC-error dialog listener whose positive button resets the activity's SOC-error display state
 * and then dismisses the dialog; its negative button does nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class SocErrorDialogListener(private val activity: DashboardActivity,
                             private val socErrorDialog: AlertDialogFragment): AlertDialogInterface {

    override fun onPositiveButtonClicked() {
        activity.regUiEventHandler.setDisplaySocErrorValueToDefault()
        socErrorDialog.dismiss()
    }

    override fun onNegativeButtonClicked() {
    }
}
