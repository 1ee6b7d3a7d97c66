/*
 * Builds a dialog whose whole content is the imrn_req_dialog layout, with no title or buttons
 * added in code, so any controls come from that layout; Hilt injection reaches it through the
 * generated Hilt_ base class.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.norlerel.digits.digits3x.R
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.DialogFragment

@AndroidEntryPoint(DialogFragment::class)
class GetImrnRequestDialogFragment : Hilt_GetImrnRequestDialogFragment() {

	companion object {
		const val TAG: String = "GetImrnRequestDialogFragment"
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(
		requireContext()
	).setView(R.layout.imrn_req_dialog).setCancelable(false).create()
}
