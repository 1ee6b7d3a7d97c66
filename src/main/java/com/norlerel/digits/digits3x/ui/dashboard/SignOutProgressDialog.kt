/*
 * Shows a non-cancelable progress dialog through Hilt's generated DialogFragment base, with a
 * transparent background and a full-width window. Its show commits the add while allowing state
 * loss, so it can be called after the host has saved its state. It logs an IllegalStateException
 * instead of throwing it.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.SignoutProgressBinding

@AndroidEntryPoint(DialogFragment::class)
class SignOutProgressDialog : Hilt_SignOutProgressDialog() {
    private lateinit var binding: SignoutProgressBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.signout_progress, container, false)
        binding.lifecycleOwner = this
        // The dialog already exists here, because DialogFragment creates it before inflating the
        // view.
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
        // This is set after super.onStart has shown the dialog.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val fragmentTransaction: FragmentTransaction = manager.beginTransaction()
            fragmentTransaction.add(this, tag)
            // Unlike commit, this does not throw when the manager has already saved its state.
            fragmentTransaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.message?.let { Log.e("CustomPassCodeDialog", it) }
        }
    }

    companion object {
        const val TAG = "SignOutProgressDialog"
    }
}
