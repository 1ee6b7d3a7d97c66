/*
 * Shows a dialog whose content is inflated from the ussd_req_dialog layout and which the user
 * cannot cancel. The Hilt base class lets this fragment receive injected dependencies.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.norlerel.digits.digits3x.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(DialogFragment::class)
class UssdRequestDialogFragment : Hilt_UssdRequestDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Because setCancelable(false) is used, neither the back button nor a tap outside closes
        // the dialog, so the code must dismiss it.
        return AlertDialog.Builder(requireContext())
            .setView(R.layout.ussd_req_dialog)
            .setCancelable(false)
            .create()
    }

    companion object {
        const val TAG = "UssdRequestDialogFragment"
    }
}
