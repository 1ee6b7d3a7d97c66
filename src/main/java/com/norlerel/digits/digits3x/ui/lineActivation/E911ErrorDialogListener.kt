/*
 * Handles the two buttons of the E911 error dialog for one line. The positive button records the
 * line on the fragment and, only when the line has both a server URL and server data, opens the
 * 911 web view through the fragment's launcher. The negative button asks the view model for the
 * next line's dialog, with shouldRemove and displayDialog both true, and then dismisses this
 * dialog.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import android.content.Intent

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.settings.NineOneOneWebViewActivity

class E911ErrorDialogListener(
    private val fragment: LineActivationFragment,
    private val line: LinesEntity,
    private val socErrorDialog: AlertDialogFragment
) : AlertDialogInterface {
    override fun onPositiveButtonClicked() {
        // Set before the check below, so mLine names this line after any positive click, even when
        // nothing is launched.
        fragment.mLine = line
        // Either value being null or empty skips the launch entirely.
        if (!line.serverUrl.isNullOrEmpty() && !line.serverData.isNullOrEmpty()) {
            val intent = Intent(fragment.activity, NineOneOneWebViewActivity::class.java)
            intent.putExtra(
                "com.norlerel.android.phone20.ui.activities.extra_server_data",
                line.serverData
            )
            intent.putExtra("e911_line_id", line.msisdn)
            intent.putExtra(
                "com.norlerel.android.phone20.ui.activities.extra_server_url",
                line.serverUrl
            )
            intent.putExtra(
                "com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status",
                line.termsConditionsStatus
            )
            fragment.startForResult.launch(intent)
        }
    }

    override fun onNegativeButtonClicked() {
        fragment.viewModel.displayDialogForNextLine(
            line,
            shouldRemove = true,
            displayDialog = true
        )
        // Dismissed only after the next line's dialog has been requested.
        socErrorDialog.dismiss()
    }
}
