/*
 * Button handler for a line details error dialog: the positive button dismisses that dialog, and
 * the negative button does nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class LineDetailsErrorListener(
    private val lineDetailsErrorDialog: AlertDialogFragment
) : AlertDialogInterface {
    
    override fun onPositiveButtonClicked() {
        lineDetailsErrorDialog.dismiss()
    }

    override fun onNegativeButtonClicked() {
    }
}
