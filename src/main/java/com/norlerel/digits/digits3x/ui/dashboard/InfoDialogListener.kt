/*
 * An info-dialog listener. The positive button first resets the activity's display-info state
 * through regUiEventHandler, then dismisses the dialog; the negative button does nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class InfoDialogListener(
    private val activity: DashboardActivity,
    private val infoDialog: AlertDialogFragment
) : AlertDialogInterface {
    override fun onPositiveButtonClicked() {
        activity.regUiEventHandler.setDisplayInfoDialogValueToDefault()
        infoDialog.dismiss()
    }
    override fun onNegativeButtonClicked() {
    }
}
