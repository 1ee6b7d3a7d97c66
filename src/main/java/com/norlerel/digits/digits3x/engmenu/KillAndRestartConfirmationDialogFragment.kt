/*
 * Shows a confirmation dialog whose message comes from a string resource id passed to newInstance.
 * Confirming calls logoutAndRestartApp on this fragment's EngMenuViewModel, and cancelling only
 * closes the dialog. The id is kept in the fragment arguments, so it survives the fragment being
 * recreated.
 */
package com.norlerel.digits.digits3x.engmenu

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.R
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.DialogFragment

@AndroidEntryPoint(DialogFragment::class)
class KillAndRestartConfirmationDialogFragment : Hilt_KillAndRestartConfirmationDialogFragment() {

    /**
     * viewModels() with no owner scopes this to the fragment itself, so it is a different instance
     * from one held by the hosting activity.
     */
    private val viewModel: EngMenuViewModel by viewModels()

    companion object {
        const val MESSAGE_RESID_KEY = "msg_res_id"

        // Create instances through this factory rather than the constructor, so the message id is
        // already in the arguments when onCreateDialog reads it.
        fun newInstance(@StringRes messageResId: Int): KillAndRestartConfirmationDialogFragment {
            return KillAndRestartConfirmationDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(MESSAGE_RESID_KEY, messageResId)
                }
            }
        }
        const val TAG = "KillAndRestartConfirmationDialogFragment"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val messageResId = arguments?.getInt(MESSAGE_RESID_KEY, 0) ?: 0

        return AlertDialog.Builder(requireContext(), R.style.AlertDialog)
            .setTitle(R.string.restart_app_confirm_title)
            .setMessage(getString(messageResId))
            .setPositiveButton(getString(R.string.restart_app_positive_button)) { _, _ -> viewModel.logoutAndRestartApp() }
            .setNegativeButton(R.string.cancel) { _, _ -> dismiss() }
            .create()
    }
}
