/*
 * Handles the info dialog. The positive button resets the fragment's info-dialog display value to
 * its default through regUiEventHandler and then dismisses the dialog, while the negative button
 * does nothing.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class InfoDialogListener(private val fragment: LineActivationFragment, private val socErrorDialog: AlertDialogFragment) : AlertDialogInterface {
    override fun onPositiveButtonClicked() {
        fragment.regUiEventHandler.setDisplayInfoDialogValueToDefault()
        socErrorDialog.dismiss()
    }

    override fun onNegativeButtonClicked() {
        // Empty Implementation
    }
}
