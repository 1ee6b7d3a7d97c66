/*
 * Handles the info dialog's buttons. The positive button dismisses the dialog and clears the
 * fragment's errorDialogShown flag, and the negative button does nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class InfoDialogCallbacks internal constructor(
    private val infoDialog: AlertDialogFragment,
    private val details: FragmentContactDetails
) : AlertDialogInterface {
    override fun onPositiveButtonClicked() {
        infoDialog.dismiss()
        details.errorDialogShown = false
    }

    /**
     * Negative clicks leave the dialog open and the flag unchanged.
     */
    override fun onNegativeButtonClicked() {}
}
