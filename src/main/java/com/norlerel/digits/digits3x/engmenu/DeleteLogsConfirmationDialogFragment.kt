/*
 * Asks the user to confirm deleting logs and, on the positive button, reports the confirmation to
 * the parent fragment's EngMenuViewModel. The cancel button only dismisses the dialog.
 */
package com.norlerel.digits.digits3x.engmenu

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.R
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.DialogFragment

@AndroidEntryPoint(DialogFragment::class)
class DeleteLogsConfirmationDialogFragment : Hilt_DeleteLogsConfirmationDialogFragment() {

    companion object {
        const val TAG = "DeleteLogsConfirmationDialogFragment"
    }

    /**
     * The host's view model (this dialog is shown on its child fragment manager), which outlives
     * the dialog's dismissal.
     */
    private val viewModel: EngMenuViewModel by viewModels({ requireParentFragment() })

    /**
     * Unlike ConfirmationDialogFragment, no lambda is stored: the action goes through the shared
     * view model, so it still works after the dialog is recreated. requireParentFragment throws if
     * the dialog is not shown from a fragment.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext(), R.style.AlertDialog)
            .setTitle(R.string.delete_logs_confirm_title)
            .setMessage(getString(R.string.delete_logs_confirm_message))
            .setPositiveButton(getString(R.string.delete_logs_positive_button)) { _, _ ->
                viewModel.onClickDeleteLogsConfirmed()
            }
            .setNegativeButton(R.string.cancel) { _, _ -> dismiss() }
            .create()
    }
}
