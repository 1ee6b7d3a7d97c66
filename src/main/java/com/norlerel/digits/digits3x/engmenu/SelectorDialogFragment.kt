/*
 * Shows a titled list from an array resource and reports the tapped position through a callback.
 * When a checkedItem is given, it shows a single-choice list with that row preselected and
 * dismisses after a tap; without one, it shows a plain list. The title, items and checked row go
 * in the arguments, while the callback is set afterwards with setOnItemSelected.
 */
package com.norlerel.digits.digits3x.engmenu

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(DialogFragment::class)
class SelectorDialogFragment : Hilt_SelectorDialogFragment() {

    /**
     * Held in a plain field rather than in the arguments; while it is null, taps are ignored.
     */
    private var onItemSelected: ((Int) -> Unit)? = null

    companion object {
        const val TAG = "SelectorDialogFragment"

        private const val TITLE = "title"
        private const val ITEMS = "items"
        private const val CHECKED_ITEM = "checkedItem"

        fun newInstance(
            @StringRes titleResId: Int,
            @ArrayRes itemsResId: Int,
            checkedItem: Int? = null
        ): SelectorDialogFragment {
            return SelectorDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(TITLE, titleResId)
                    putInt(ITEMS, itemsResId)
                    // Leaving out checkedItem leaves this key absent, which makes onCreateDialog
                    // show the plain list.
                    checkedItem?.let { putInt(CHECKED_ITEM, checkedItem) }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getInt(TITLE))

        if (args.containsKey(CHECKED_ITEM)) {
            builder.setSingleChoiceItems(
                args.getInt(ITEMS),
                args.getInt(CHECKED_ITEM)

            ) { dialog, which ->
                onItemSelected?.invoke(which)
                // A tap on a single-choice list does not close the dialog by itself, so it is
                // dismissed here explicitly.
                dialog.dismiss()
            }
        } else {
            builder.setItems(args.getInt(ITEMS)) { _, which ->
                onItemSelected?.invoke(which)
            }
        }

        return builder.create()
    }
    /**
     * Returns this fragment, so the call can be chained after newInstance.
     */
    fun setOnItemSelected(block: (Int) -> Unit) = apply {
        onItemSelected = block
    }
}
