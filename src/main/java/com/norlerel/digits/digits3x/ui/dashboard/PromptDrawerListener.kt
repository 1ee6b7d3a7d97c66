/*
 * Handles the confirm button of a code-entry prompt: EngMenuUtil checks the typed text, and an
 * engineering code opens the engineering menu and records validation as done in persistence.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import android.widget.EditText
import android.widget.Toast

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.engmenu.EngMenuUtil
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class PromptDrawerListener(
    private val taskEditText: EditText,
    private val activity: DashboardActivity
) : AlertDialogInterface {

    override fun onPositiveButtonClicked() {
        // Text that is not a code only shows a toast and stays in the field; any recognised code,
        // valid or not, clears the input.
        if (EngMenuUtil.isCode(taskEditText.text.toString())) {
            if (EngMenuUtil.isEngineeringCode(taskEditText.text.toString())) {
                activity.startActivity(EngMenuUtil.getEngMenuIntent(context = activity))
                activity.persistenceManager.setEngModeValidationDone(value = true)
            } else {
                // A code that is not an engineering code is reported through EngMenuUtil, and
                // nothing is stored.
                EngMenuUtil.handleInvalidCode(activity)
            }

            activity.clearInput(etInput = taskEditText)
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.invalid_code),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Cancelling does nothing, so the typed text remains.
     */
    override fun onNegativeButtonClicked() {
    }
}
