/*
 * On confirm, logs out through the view model, saves a false-to-false logout pair, resets the
 * log-out dialog state, then dismisses and clears the activity's logoutDialog.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class LogoutDialogListener(private val activity: DashboardActivity) : AlertDialogInterface {
    override fun onPositiveButtonClicked() {
        activity.viewModel.logout()
        activity.persistenceManager.saveLogoutValue(false to false)
        activity.regUiEventHandler.setDisplayLogOutDialogValueToDefault()

        activity.logoutDialog?.also {
            it.dismiss()
        }
        // Cleared even when it was already null, so later code sees no dialog.
        activity.logoutDialog = null
    }

    override fun onNegativeButtonClicked() {
    }
}
