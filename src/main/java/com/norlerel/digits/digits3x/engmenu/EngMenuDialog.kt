/*
 * Shows a log-level choice in a dialog whose layout is data-bound to LogLevelViewModel.
 * onCreateView inflates and binds the layout, refreshes the view model's check state, then watches
 * its click events: the positive button applies the selection and then closes the dialog, and the
 * negative button just closes it. onStart stops the dialog from being cancelled and makes it full
 * width. show adds the fragment with a state-loss-tolerant commit and logs an
 * IllegalStateException instead of throwing it.
 */
package com.norlerel.digits.digits3x.engmenu

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.LayoutLogLevelBinding
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.DialogFragment

@AndroidEntryPoint(DialogFragment::class)
class EngMenuDialog : Hilt_EngMenuDialog() {

    companion object {
        const val DEBUG = "debug"
        const val ERROR = "error"
        const val WARNING = "warning"
        const val INFO = "info"
        const val TAG = "engMenuDialog"
    }

    private lateinit var binding: LayoutLogLevelBinding
    private val dialogViewModel: LogLevelViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate(inflater,
        R.layout.layout_log_level, container,
        false)

        // Lets LiveData used in the bound layout update the views while this fragment is active.
        binding.lifecycleOwner = this
        binding.viewModel = dialogViewModel

        dialog?.setTitle(getString(R.string.log_level))
        dialogViewModel.updateCheckState()

        val viewClickEvent = dialogViewModel.viewClickEvent

        // Tied to the view lifecycle, so a recreated view does not keep earlier observers; null
        // events and any other value are ignored.
        viewClickEvent.observe(viewLifecycleOwner) { clickEvent ->
            if (clickEvent != null) {
                when (clickEvent) {
                    LogLevelViewModel.ClickEvent.POSITIVE_BUTTON -> {
                        // Runs before dismiss so the selection is handled while the fragment is
                        // still attached.
                        dialogViewModel.handleLogSelection()
                        dismiss()
                    }
                    LogLevelViewModel.ClickEvent.NEGATIVE_BUTTON -> dismiss()
                    else -> { }
                }
            }
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside taps will not close the dialog, so only the two buttons dismiss
        // it.
        dialog?.setCancelable(false)
        // Done in onStart, when the dialog window exists.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction: FragmentTransaction = manager.beginTransaction()
            transaction.add(this, tag)
            // Allows showing after state is saved, at the cost that the add may be lost if the
            // activity is restored.
            transaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            // Nothing is logged when the exception carries no message.
            e.message?.let { Log.e("CustomPassCodeDialog", it) }
        }
    }
}
