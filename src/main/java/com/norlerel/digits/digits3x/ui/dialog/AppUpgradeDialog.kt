/*
 * Shows a non-cancelable prompt for a VersionProblem read from the fragment arguments. Its message
 * comes from the problem, and its negative label is either "later" or "sign out" depending on the
 * problem. Button handlers are attached in onStart after the dialog exists, replacing the
 * builder's null listeners. That lets each handler decide when to dismiss and call
 * AppUpgradeListener, which is set through the setter and cleared in onDestroyView.
 */
package com.norlerel.digits.digits3x.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.system.VersionChecker.VersionProblem

class AppUpgradeDialog : DialogFragment() {
    private var appUpgradeListener: AppUpgradeListener? = null
    private val ARG_VERSION_PROBLEM = "appUpgradeDialog.versionProblem"
    private var versionProblem: VersionProblem? = null

    /**
     * Puts the problem into this same instance's arguments and returns it, so it should be called
     * on a freshly constructed dialog.
     */
    fun newInstance(versionProblem:VersionProblem?) : AppUpgradeDialog {
        val appUpgradeDialog = this
        val args = Bundle()
        args.putParcelable(ARG_VERSION_PROBLEM, versionProblem)
        appUpgradeDialog.arguments = args
        return appUpgradeDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)

        arguments?.let {
            // API 33 and later use the class-typed getParcelable overload, and older versions use
            // the untyped one.
            versionProblem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(ARG_VERSION_PROBLEM, VersionProblem::class.java)
            } else {
                it.getParcelable<VersionProblem>(ARG_VERSION_PROBLEM)
            }
        }

        builder.setMessage(versionProblem?.message)
            .setPositiveButton(R.string.upgrade, null)

        // Only BELOW_RECOMMENDED_VERSION lets the user postpone; every other problem offers
        // signing out instead.
        if (versionProblem == VersionProblem.BELOW_RECOMMENDED_VERSION) {
            builder.setNegativeButton(R.string.later, null)
        } else {
            builder.setNegativeButton(R.string.sign_out, null)
        }

        // Both the builder and the fragment are marked non-cancelable, so back presses cannot
        // dismiss the dialog.
        builder.setCancelable(false)
        isCancelable = false
        return builder.create()
    }




    override fun onStart() {
        super.onStart()

        if(dialog!=null){
            dialog!!.setCanceledOnTouchOutside(false)
        }

        (dialog as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
            // Signs out first when the problem asks for it, then opens the store URL only if it is
            // non-empty, then dismisses.
            if (versionProblem?.logoutOnUpgrade == true) {
                onLogout()
            }

            val appStoreUrl = versionProblem?.appStoreUrl ?: ""
            if (appStoreUrl.isNotEmpty()) {
                val appStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl))
                activity?.startActivity(appStoreIntent)
            }
            dismiss()
        }

        (dialog as AlertDialog).getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener {
            // The dialog is dismissed before the listener runs; postponing calls onUpgrade, and
            // any other problem signs out.
            dismiss()
            if (versionProblem == VersionProblem.BELOW_RECOMMENDED_VERSION) {
                onUpgrade()
            } else {
                onLogout()
            }
        }
    }

    override fun onDestroyView() {
        // Dropping the listener here means clicks arriving after the view is gone reach no one.
        appUpgradeListener = null
        super.onDestroyView()
    }

    private fun onLogout() {
        appUpgradeListener?.onSignOutClick()
    }

    fun setAppUpgradeListener(appUpgradeListener: AppUpgradeListener?) {
        this.appUpgradeListener = appUpgradeListener
    }

    private fun onUpgrade() {
        appUpgradeListener?.onUpgrade()
    }

    interface AppUpgradeListener {
        fun onSignOutClick()
        fun onUpgrade()
    }

    companion object {
        val TAG: String = "AppUpgradeDialog"
    }
}
