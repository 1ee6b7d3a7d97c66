/*
 * An alert-dialog listener whose positive button dismisses the dialog it was built with; its
 * negative button does nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class InfoDialogDismissListener(private val infoDialog: AlertDialogFragment) :
    AlertDialogInterface {

    override fun onPositiveButtonClicked() {
        infoDialog.dismiss()
    }

    override fun onNegativeButtonClicked() {
    }
}
