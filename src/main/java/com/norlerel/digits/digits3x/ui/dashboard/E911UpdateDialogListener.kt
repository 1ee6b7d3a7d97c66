/*
 * An alert-dialog listener whose positive button dismisses the dialog passed in, held here as
 * socErrorDialog; its negative button does nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class E911UpdateDialogListener(private val socErrorDialog: AlertDialogFragment) :
    AlertDialogInterface {

    override fun onPositiveButtonClicked() {
        socErrorDialog.dismiss()
    }

    override fun onNegativeButtonClicked() {
    }
}
