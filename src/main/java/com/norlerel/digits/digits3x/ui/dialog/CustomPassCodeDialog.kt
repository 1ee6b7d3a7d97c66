package com.norlerel.digits.digits3x.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.CustomPasscodeDialogBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.settings.model.CustomDialogViewModel

class CustomPassCodeDialog : DialogFragment() {
    private lateinit var binding : CustomPasscodeDialogBinding
    private val dialogViewModel : CustomDialogViewModel by viewModels()
    private var listener: DialogClickListener? = null
    private var backStackId = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater,R.layout.custom_passcode_dialog,container,false)
        binding.lifecycleOwner = this
        binding.viewModel = dialogViewModel
        dialogViewModel.viewClickEvent.observe(viewLifecycleOwner) {
            when(it){
                CustomDialogViewModel.ClickEvent.POSITIVE_BUTTON-> onPositiveButtonClicked()
                CustomDialogViewModel.ClickEvent.NEGATIVE_BUTTON -> onNegativeButtonClicked()
                else -> {}
            }
        }
        return binding.root
    }

    /**
     * Notifies before dismissing. With no listener set, the dialog only closes.
     */
    private fun onPositiveButtonClicked(){
        listener?.onPositiveButtonClicked()
        dismiss()
    }
    private fun onNegativeButtonClicked(){
        listener?.onNegativeButtonClicked()
        dismiss()
    }

    /**
     * Adds the dialog with state loss allowed, so showing it after the host has saved its state
     * does not throw. The back stack entry lets Back pop it, and dismiss pops it by its id. Any
     * IllegalStateException is only logged, and the dialog then stays unshown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag).addToBackStack(null)
            backStackId = ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.message?.let { AppLog.e("CustomPassCodeDialog", it) }
        }
    }

    /** Pops the entry that show added, which also removes the dialog; the super call only removes it. */
    override fun dismiss() {
        if (backStackId >= 0) parentFragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        else super.dismiss()
    }

    override fun onDestroy() {
        // The listener is not saved. A recreated dialog dismisses without notifying anyone until
        // setListener is called again.
        listener = null
        super.onDestroy()
    }

    interface DialogClickListener {
        fun onPositiveButtonClicked()
        fun onNegativeButtonClicked()
    }

    fun setListener(listener: DialogClickListener) {
        this.listener = listener
    }
}
