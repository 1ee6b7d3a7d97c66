/*
 * Handles the max-subscription dialog for one line. The positive button dismisses the dialog,
 * shows a toast through the view model on a coroutine, and requests the next line's dialog with
 * removal. The negative button does nothing.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.lifecycle.lifecycleScope

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MaxSubscriptionDialogListener(
    private val socErrorDialog: AlertDialogFragment,
    private val fragment: LineActivationFragment,
    private val line: LinesEntity
) : AlertDialogInterface {
    override fun onPositiveButtonClicked() {
        socErrorDialog.dismiss()
        // Runs on the IO dispatcher inside the fragment's lifecycle scope, so it is cancelled when
        // that scope ends.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            fragment.viewModel.showToast()
        }
        // Called right after the launch, without waiting for the toast coroutine to finish.
        fragment.viewModel.displayDialogForNextLine(line, shouldRemove = true, true)
    }

    override fun onNegativeButtonClicked() {
        // Implementation Not required
    }
}
