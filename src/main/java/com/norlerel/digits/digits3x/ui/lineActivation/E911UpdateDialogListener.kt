/*
 * Handles the E911 update dialog for a line that may be null. The positive button activates that
 * line through the view model and dismisses the dialog. The negative button requests the next
 * line's dialog with shouldRemove and displayDialog true.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class E911UpdateDialogListener(
    private val fragment: LineActivationFragment,
    private val line: LinesEntity?,
    private val socErrorDialog: AlertDialogFragment
) : AlertDialogInterface {
    override fun onPositiveButtonClicked() {
        // The line may be null here; activation is then skipped.
        line?.let { fragment.viewModel.activateSingleLine(it) }
        socErrorDialog.dismiss()
    }

    override fun onNegativeButtonClicked() {
        // A null line makes this a no-op, and this path makes no dismiss call.
        line?.let {
            fragment.viewModel.displayDialogForNextLine(
                it, shouldRemove = true,
                displayDialog = true
            )
        }
    }
}
