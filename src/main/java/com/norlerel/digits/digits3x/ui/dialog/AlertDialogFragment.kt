/*
 * Shows an AppCompat alert built from a DeviceConfigMessagesModel passed in the fragment
 * arguments, with header, body, icon and two labels cleft and cright. Callers build it with
 * newInstance or newMulticalInstance, then attach listeners, a custom view or an adapter through
 * the setters before showing it, since onCreateDialog reads those fields when the dialog is built.
 * In normal mode the labels become negative and positive buttons that call AlertDialogInterface.
 * In multi-call mode the buttons are skipped and the labels can only appear as list items.
 */
package com.norlerel.digits.digits3x.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog

/**
 * Listener, view and adapter live only in fields, while the model and style travel in the
 * arguments Bundle.
 */
class AlertDialogFragment : DialogFragment() {
    private var listAdapter: ListAdapter? = null
    private var customView: View? = null
    private var dialogItemClickListener: DialogInterface.OnClickListener? = null
    private var dialogClickListener: AlertDialogInterface? = null
    private var isMultiCallDlg = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The default style is used when there are no arguments or the key is absent.
        val style = arguments?.getInt(EXTRA_STYLE, R.style.AlertDialog)
                ?: R.style.AlertDialog
        val alertDialog = AlertDialog.Builder(
                requireContext(), style)
        customView?.let {
            alertDialog.setView(it)
        }
        // Throws NullPointerException when the arguments are missing or hold a null model, so the
        // fragment must be created by a factory with a non-null model.
        val mDialogData: DeviceConfigMessagesModel = arguments?.getParcelable(EXTRAS_DIALOG)!!
        setAlertDialogData(alertDialog, mDialogData)
        // Multi-call dialogs get no positive or negative buttons, so cleft and cright show only
        // through the item list below.
        if (!isMultiCallDlg) {
            initAlertDialogClick(alertDialog, mDialogData)
        }

        if (null != listAdapter) {
            alertDialog.setAdapter(listAdapter, dialogItemClickListener)
        }

        // With an item listener, the labels become list rows whose index is passed to the
        // listener: cleft is 0 and cright is 1, and a null cright leaves a single row.
        if (null != dialogItemClickListener) {
            if (mDialogData.cright == null) {
                alertDialog.setItems(
                        arrayOf<CharSequence?>(mDialogData.cleft),
                        dialogItemClickListener)
            } else {
                alertDialog.setItems(
                        arrayOf<CharSequence?>(mDialogData.cleft, mDialogData.cright),
                        dialogItemClickListener)
            }
        }
        // Buttons exist only after show(), so caps styling must come after it.
        val alert = alertDialog.show()
        alert.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = mDialogData.isButtonAllCaps
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = mDialogData.isButtonAllCaps
        return alert
    }

    private fun setAlertDialogData(alertDialog: AlertDialog.Builder,
                                   mDialogData: DeviceConfigMessagesModel?) {

        mDialogData?.let {
            // Empty or null texts are skipped, and a resourceId of 0 means no icon.
            if (!TextUtils.isEmpty(it.bodytext)) {
                alertDialog.setMessage(it.bodytext)
            }
            if (!TextUtils.isEmpty(it.headertext)) {
                alertDialog.setTitle(it.headertext)
            }
            if (it.resourceId != 0) {
                alertDialog.setIcon(it.resourceId)
            }
        }
    }

    private fun initAlertDialogClick(alertDialog: AlertDialog.Builder,
                                     mDialogData: DeviceConfigMessagesModel?) {


        mDialogData?.let {
            // cright maps to the positive button and cleft to the negative, so a model with cleft
            // "Cancel" and cright "OK" shows OK as positive.
            if (!TextUtils.isEmpty(it.cright)) {
                alertDialog.setPositiveButton(it.cright
                ) { _, _ ->
                    dialogClickListener?.onPositiveButtonClicked()
                }
            }
            if (!TextUtils.isEmpty(it.cleft)) {
                alertDialog.setNegativeButton(it.cleft
                ) { _, _ ->
                    dialogClickListener?.onNegativeButtonClicked()
                }
            }
        }
    }

    override fun onDestroy() {
        // Clearing the listener makes any later button callback a no-op.
        dialogClickListener = null
        super.onDestroy()
    }

    fun setDialogClickListener(dialogClickListener: AlertDialogInterface?) {
        this.dialogClickListener = dialogClickListener
    }

    fun setDialogItemClickListener(dlgItemClick: DialogInterface.OnClickListener?) {
        dialogItemClickListener = dlgItemClick
    }

    fun setview(view: View) {
        customView = view
    }

    /**
     * Commits with state loss allowed, so showing after the host saved its state does not throw
     * there; any IllegalStateException from the transaction is logged and swallowed.
     */
    override fun show(manager: FragmentManager, tag: String?) {

        try {
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.add(this, tag)
            fragmentTransaction.commitAllowingStateLoss()
        }catch (e:IllegalStateException){
            e.message?.let { AppLog.e("AlertDialogFragment", it) }
        }

    }

    fun setAdaptor(aListAdapter: ListAdapter) {
        listAdapter = aListAdapter
    }

    companion object {
        const val DIALOG = "dialog"
        private const val EXTRA_STYLE = "style"
        const val EXTRAS_DIALOG = "dialogModel"

        /**
         * Both factories differ only in style and the multi-call flag.
         */
        fun newInstance(extras: DeviceConfigMessagesModel?): AlertDialogFragment {
            val fragment = AlertDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRAS_DIALOG, extras)
            bundle.putInt(EXTRA_STYLE, R.style.AlertDialog)
            fragment.arguments = bundle
            fragment.isMultiCallDlg = false
            return fragment
        }

        fun newMulticalInstance(extras: DeviceConfigMessagesModel?): AlertDialogFragment {
            val fragment = AlertDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRAS_DIALOG, extras)
            bundle.putInt(EXTRA_STYLE, R.style.MulticalDlg)
            fragment.arguments = bundle
            fragment.isMultiCallDlg = true
            return fragment
        }
    }
}
