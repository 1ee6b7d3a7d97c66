/*
 * Dismisses the wrapped error dialog whenever either its positive or negative button is pressed,
 * with no other action taken.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class ShowNoLineActiveCallErrorDialogListener(private var errorDialog: AlertDialogFragment) : AlertDialogInterface {
    override fun onPositiveButtonClicked() {
        errorDialog.dismiss()
    }

    override fun onNegativeButtonClicked() {
        errorDialog.dismiss()
    }
}
