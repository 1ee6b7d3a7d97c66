/*
 * Collects a three-character code typed into a hidden text view and mirrors it into three digit
 * boxes. The fragment is that view's TextWatcher, so each text change runs updateDigits, which
 * redraws the boxes, highlights the next empty one and enables the use-code button only at three
 * or more characters. Tapping any digit box calls resetInput to re-enable the hidden view and show
 * the keyboard, while the use-code button hides it. The methods share binding, mContext from
 * onAttach, and the digit array built in onViewCreated.
 */
package com.valsaro.dsdk.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valsaro.dsdk.databinding.FragmentPickAreaCodeBinding
import com.valsaro.dsdk.R
import app.common.SdkLogger
import app.di.KeyboardUtils

class PickAreaCodeFragment : Fragment(), TextWatcher {
    /**
     * Non-null only between onCreateView and onDestroyView; any binding!! access outside that
     * window throws.
     */
    var binding: FragmentPickAreaCodeBinding? = null
    private val tag = "PickAreaCodeFragment"
    private lateinit var mContext: Context


    private lateinit var arrTextView: Array<TextView>
    /**
     * -1 means updateDigits has not run yet; afterwards it holds the last text length, which can
     * be above 3.
     */
    private var inputLength = -1

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        SdkLogger.log(this,"$tag onCreateView", "i")
        binding = FragmentPickAreaCodeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SdkLogger.log(this,"$tag onAttach", "i")
        this.mContext = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.log(this,"$tag onDestroyView", "i")
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        SdkLogger.log(this,"$tag onDetach", "i")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.log(this,"$tag onViewCreated", "i")

        // Array order decides which character each box shows; it is filled before the watcher is
        // added because onTextChanged reads it.
        arrTextView = arrayOf(binding!!.mDigit1ImageView, binding!!.mDigit2ImageView, binding!!.mDigit3ImageView)
        binding!!.mHiddenCodeTextView.addTextChangedListener(this)
        binding!!.mDigit1ImageView.setOnClickListener(::onConfirmClick)
        binding!!.mDigit2ImageView.setOnClickListener(::onPickCodeClick)
        binding!!.mDigit3ImageView.setOnClickListener(::onUseCodeClick)
        binding!!.mUseCodeButton.setOnClickListener(::onHelpClick)
        binding!!.mPickCodeButton.setOnClickListener(::ignoreClick)
    }


    private fun resetInput() {
        binding!!.mHiddenCodeTextView.isEnabled = true
        KeyboardUtils.showKeyboard(mContext)
        // Only a reset before any text change draws the empty state (first box highlighted, button
        // disabled); later resets keep what was typed.
        if (inputLength == -1) updateDigits("")
    }

    // Shows each typed digit in its box and highlights the next empty box
    private fun updateDigits(string: String) {
        for (digit in arrTextView) {
            val index = arrTextView.indexOf(digit)
            digit.setBackgroundResource(R.drawable.dash_inactive_bg)
            // Example: "47" gives boxes "4", "7", "" and inputLength 2, so the third box is
            // highlighted below and the button stays disabled.
            digit.text = if (string.isNotEmpty() && string.length > index) string[index].toString() else ""
            inputLength = string.length
        }

        // At 3 or more characters no box is highlighted, and characters past the third are not
        // shown.
        if (inputLength < 3) {
            arrTextView[inputLength].setBackgroundResource(R.drawable.dash_active_bg)
            binding!!.mUseCodeButton.isEnabled = false
        } else {
            binding!!.mUseCodeButton.isEnabled = true
        }
    }

    private fun ignoreClick(view: View) {
        // clicks on this button do nothing
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // nop
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        updateDigits(s.toString())
    }

    override fun afterTextChanged(s: Editable?) {
        // nop
    }

    fun onHelpClick(view: View) = KeyboardUtils.hideKeyboard(mContext)
    fun onUseCodeClick(view: View) = resetInput()
    fun onPickCodeClick(view: View) = resetInput()
    fun onConfirmClick(view: View) = resetInput()
}
