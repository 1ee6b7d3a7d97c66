/*
 * Works through the activity's list of line error statuses one dialog at a time. Confirming
 * dismisses the current dialog, removes the head entry, and logs the remaining list. It then
 * reopens the max-subscription dialog while entries remain; the negative button does nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class MaxSubscriptionDialogListener(
    private val maxSubscriptionDialog: AlertDialogFragment,
    private val activity: DashboardActivity
) : AlertDialogInterface {

    override fun onPositiveButtonClicked() {
        // Dismissed before the head entry is removed, so the next dialog opens only after this one
        // closes.
        maxSubscriptionDialog.dismiss()
        (activity._lineErrorStatusList.value as MutableList<RegistrationUiEvents.LineErrorStatus>?)?.removeAt(0)
        AppLog.d(
            "DashboardActivity", "displayMaxSubscriptionDialog() _lineErrorStatusList = "
                    + "${activity._lineErrorStatusList.value} "
        )

        (activity._lineErrorStatusList.value as MutableList<RegistrationUiEvents.LineErrorStatus>?)?.also {
            // An empty list ends the chain, so three queued entries give three dialogs with one
            // removal per confirm.
            if (it.isNotEmpty()) {
                activity.displayMaxSubscriptionDialog()
            }
        }
    }


    override fun onNegativeButtonClicked() {
    }
}
