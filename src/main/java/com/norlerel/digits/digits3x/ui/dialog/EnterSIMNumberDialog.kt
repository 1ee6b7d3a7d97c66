/*
 * Shows a dialog asking for a SIM number or a code, and hands the entered text to a
 * caller-supplied listener. The view model supplies the header and body text and emits button
 * clicks, which this fragment observes and routes to its two handlers. Each handler reports to the
 * listener and then dismisses the dialog. Call setListener after creating or re-creating the
 * dialog, because the listener is not kept in the arguments and is cleared in onDestroy.
 */
package com.norlerel.digits.digits3x.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.EnterSimDialogBinding
import com.norlerel.digits.digits3x.ui.settings.model.CustomDialogViewModel
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.ViewUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/***
 * This class is used for showing sim no/pass code related dialog.
 */
@AndroidEntryPoint(androidx.fragment.app.DialogFragment::class)
class EnterSIMNumberDialog @Inject constructor(title: String, body: String, codeLength: Int) : Hilt_EnterSIMNumberDialog() {

    // The values are kept in the arguments: the fragment manager re-creates the dialog after
    // rotation through the no-argument constructor and then restores the arguments.
    constructor() : this("", "", 0)

    init {
        arguments = bundleOf("title" to title, "body" to body, "codeLength" to codeLength)
    }

    /**
     * These getters read the arguments on every access, so they still work after re-creation.
     * requireArguments throws if no arguments are set. A missing string becomes empty, and a
     * missing length becomes 0.
     */
    private val mTitle: String get() = requireArguments().getString("title").orEmpty()
    private val mBody: String get() = requireArguments().getString("body").orEmpty()
    private val mCodeLength: Int get() = requireArguments().getInt("codeLength")

    private lateinit var binding: EnterSimDialogBinding

    private val dialogViewModel: CustomDialogViewModel by viewModels()

    /**
     * This stays null after the dialog is re-created until setListener is called again. Until
     * then, the buttons only dismiss the dialog.
     */
    private var listener: DialogClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.enter_sim_dialog, container, false)
        binding.lifecycleOwner = this
        binding.viewModel = dialogViewModel
        dialog?.window?.setBackgroundDrawableResource(R.color.white)
        binding.pinField.setMaxLength(mCodeLength)
        binding.pinField.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs on every edit, so the accessibility text built by Utils.getSpacedNumber always
            // matches the current input.
            override fun afterTextChanged(s: Editable?) {
                ViewUtils.setAccessibilityText(
                    binding.pinField,
                    Utils.getSpacedNumber(s.toString())
                )
            }
        })

        // Tapping a non-empty field moves the cursor to the end, so new digits are added after the
        // existing ones.
        binding.pinField.setOnClickListener {
            val editable = binding.pinField.text
            if (editable != null && editable.isNotEmpty()) {
                val cursorPosition = binding.pinField.text?.length
                if (cursorPosition != null) binding.pinField.setSelection(cursorPosition)
            }
        }

        dialogViewModel.setProgressBarVisibility(mTitle)
        dialogViewModel.setDialogBody(mBody)
        // requestFeature only works before the dialog's content is set, and DialogFragment sets
        // that content after onCreateView returns.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialogViewModel.setDialogHeader(mTitle)
        // The observer is tied to the view's lifecycle, so it stops with the view. Null events and
        // any click event other than the two buttons are ignored.
        dialogViewModel.viewClickEvent.observe(
            viewLifecycleOwner
        ) { clickEvent ->
            clickEvent?.let { event ->
                when (event) {
                    CustomDialogViewModel.ClickEvent.POSITIVE_BUTTON -> onPositiveButtonClicked()
                    CustomDialogViewModel.ClickEvent.NEGATIVE_BUTTON -> onNegativeButtonClicked()
                    else -> {}
                }
            }
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The back key and touches outside the dialog cannot close it, so only the two buttons
        // dismiss it.
        dialog?.setCancelable(false)
        // The window size is set in onStart, after the dialog is shown, so the dialog fills the
        // width and wraps its height.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        binding.pinField.requestFocus()
    }

    private fun onPositiveButtonClicked() {
        val pass = binding.pinField.text.toString()

        // For example, a title equal to the enter_sim_no string selects phone-number wording in
        // the toast and sends true to the listener.
        val isMsisdnVerification = !TextUtils.isEmpty(mTitle) && mTitle == getString(R.string.enter_sim_no)
        // Empty input shows a toast and keeps the dialog open. No other length or format check is
        // made here.
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(activity, getString(if (isMsisdnVerification) R.string.enter_valid_phone_no else R.string.enter_valid_code), Toast.LENGTH_SHORT).show()
            return
        }

        listener?.onPositiveButtonClicked(pass, isMsisdnVerification)

        dismiss()
    }

    private fun onNegativeButtonClicked() {
        listener?.onNegativeButtonClicked()

        dismiss()
    }

    /**
     * This uses commitAllowingStateLoss, so showing the dialog after the host state is saved does
     * not throw. Any IllegalStateException is only logged, and the dialog is not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.message?.let { Log.e("CustomPassCodeDialog", it) }
        }
    }

    override fun onDestroy() {
        // Dropping the listener releases the caller, so no callback can run once the dialog is
        // destroyed.
        listener = null
        super.onDestroy()
    }

    companion object {
        const val TAG = "enterSIMNumberDialog"
    }

    fun setListener(listener: DialogClickListener) {
        this.listener = listener
    }

    /**
     * onPositiveButtonClicked receives non-empty text, and its flag is true for the SIM-number
     * title.
     */
    interface DialogClickListener {
        fun onPositiveButtonClicked(number: String?, isMsisdnVerification: Boolean)
        fun onNegativeButtonClicked()
    }
}
