package com.norlerel.digits.digits3x.ui.dialer

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import com.norlerel.digits.digits3x.R

import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.DialogFragment

// The default gives the no-argument constructor the fragment manager re-creates the dialog with
// after rotation; the re-created dialog has no listener, so its end-call button only closes it.
@AndroidEntryPoint(DialogFragment::class)
class ThirdcallDialogFragment(private val mEndCallListner: EndCallListner? = null) :
    Hilt_ThirdcallDialogFragment() {

    interface EndCallListner {
        fun endAndInitiateCall()
    }

    /**
     * setCancelable(false) blocks back-press and outside-tap dismissal, so only the two buttons
     * close the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(getString(R.string.thirdcall_originate_msg))
            .setTitle(getString(R.string.thirdcall_title))
            .setPositiveButton(
                getString(R.string.third_end_call_button)
            ) { dialog, _ ->
                mEndCallListner?.endAndInitiateCall()
                // The listener runs before the dialog closes, so the end-and-call request is made
                // first.
                dialog.cancel()
            }
            .setNeutralButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.cancel()
            }
            .setCancelable(false)
        return builder.create()

    }
}
