/*
 * Handles the SOC error alert's buttons. Positive resets the fragment's SOC-error display value,
 * dismisses the dialog and, when a line was given, asks the view model to show the dialog for the
 * next line with both flags true; with a null line it only closes. Negative does nothing.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface

class SocErrorDialogListener(
    private val fragment: LineActivationFragment,
    private val socErrorDialog: AlertDialogFragment,
    private val line: LinesEntity?
) : AlertDialogInterface {

    override fun onPositiveButtonClicked() {
        with(fragment) {
            regUiEventHandler.setDisplaySocErrorValueToDefault()
            socErrorDialog.dismiss()
            line?.let {
                viewModel.displayDialogForNextLine(
                    it,
                    true,
                    true
                )
            }
        }
    }

    override fun onNegativeButtonClicked() {}
}
