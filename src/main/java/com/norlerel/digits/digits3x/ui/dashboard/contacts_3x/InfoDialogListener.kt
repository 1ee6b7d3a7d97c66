/*
 * Handles the buttons of an information dialog on the contacts fragment; only the positive button
 * acts, dismissing the dialog.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

/**
 * Alert dialog listener for information type dialogs
 */
class InfoDialogListener(private val infoDialog: AlertDialogFragment, private val contactsFragment: ContactsFragment) :
    AlertDialogInterface {
    override fun onPositiveButtonClicked() {
        infoDialog.dismiss()
        // Reset after dismissal so the fragment's flag matches the dialog no longer being shown.
        contactsFragment.errorDialogShown = false;
    }

    override fun onNegativeButtonClicked() {
        // Nothing to do
    }
}
