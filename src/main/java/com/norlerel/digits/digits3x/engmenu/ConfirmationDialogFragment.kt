/*
 * A reusable yes/no dialog whose title, message and button labels are string resource IDs kept in
 * the fragment arguments. The positive action is a lambda held in a field, while the negative
 * button only dismisses the dialog.
 */
package com.norlerel.digits.digits3x.engmenu

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.norlerel.digits.digits3x.R

class ConfirmationDialogFragment : DialogFragment() {

    private var positiveButtonCallback: (() -> Unit)? = null

    companion object {
        const val TAG = "ConfirmationDialogFragment"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val POSITIVE_BUTTON = "positiveButton"
        private const val NEGATIVE_BUTTON = "negativeButton"

        /**
         * The resource IDs go into the arguments so they survive recreation; the negative label
         * defaults to R.string.cancel.
         */
        fun newInstance(
            titleResId: Int,
            messageResId: Int,
            positiveButtonResId: Int,
            positiveButtonCallback: () -> Unit,
            negativeButtonResId: Int = R.string.cancel
        ): ConfirmationDialogFragment {
            val fragment = ConfirmationDialogFragment()
            val args = Bundle()
            args.putInt(TITLE, titleResId)
            args.putInt(MESSAGE, messageResId)
            args.putInt(POSITIVE_BUTTON, positiveButtonResId)
            args.putInt(NEGATIVE_BUTTON, negativeButtonResId)
            // The callback is held only by this instance and is not restored after the
            // fragment is recreated.
            fragment.positiveButtonCallback = positiveButtonCallback
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no arguments, every getInt below returns 0, so no real resource ID is passed to the
        // builder.
        val args = arguments ?: Bundle()

        return AlertDialog.Builder(requireContext(), R.style.AlertDialog)
            .setTitle(args.getInt(TITLE))
            .setMessage(args.getInt(MESSAGE))
            .setPositiveButton(args.getInt(POSITIVE_BUTTON)) { _, _ ->
                val callback = positiveButtonCallback
                // After recreation the callback is null, so the positive tap then runs no action
                // of its own.
                callback?.invoke()
            }
            .setNegativeButton(args.getInt(NEGATIVE_BUTTON)) { _, _ -> dismiss() }
            .create()
    }
}
