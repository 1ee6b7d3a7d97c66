/*
 * A retry-dialog listener. The negative button always dismisses the dialog; the positive button
 * re-runs line activation, or just dismisses when this is not an activation retry.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class RetryDialogListener(
    private val isActivation: Boolean,
    private val activity: DashboardActivity,
    private val retryDialog: AlertDialogFragment
) : AlertDialogInterface {

    override fun onPositiveButtonClicked() {
        if (isActivation) {
            // This path does not dismiss the dialog in this listener.
            activity.viewModel.activateLines()
        } else {
            retryDialog.dismiss()
        }
    }

    override fun onNegativeButtonClicked() {
        retryDialog.dismiss()
    }
}
