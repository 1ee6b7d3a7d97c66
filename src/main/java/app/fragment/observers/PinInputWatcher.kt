package app.fragment.observers

import android.text.Editable
import android.text.TextWatcher
import app.common.ViewUtils
import app.common.log
import com.valsaro.dsdk.ui.fragments.LineCodeVerificationFragment.CodeTextWatcher

/**
 * Moves the focus on to the next code field; once every field is filled,
 * locks the input and sends the pin for validation.
 */
abstract class PinInputWatcher : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // Acts only when a field holds exactly one character. Clearing a field (length 0) or
        // pasting several characters does nothing here.
        if (editable != null && editable.length == 1) {
            // The cast throws ClassCastException for any subclass other than CodeTextWatcher.
            with(this@PinInputWatcher as CodeTextWatcher) {
                // The last field has no next field, so focus stays where it is.
                if (index < fragment.codeFields.size - 1) {
                    fragment.codeFields[index + 1].requestFocus()
                }
                fragment.log("${fragment.logTag} try2VerifyCode", "i")
                val sb = StringBuilder()
                for (field in fragment.codeFields) {
                    // Returns at the first empty field, so validatePin runs only once all fields
                    // hold text. For example, fields "1", "2", "3", "4" give the pin "1234".
                    if (field.text.isNullOrEmpty()) {
                        // not every field is filled yet
                        return
                    } else {
                        sb.append(field.text)
                    }
                }
                // lock the input and show the verifying step
                fragment.apply {
                    binding!!.focusHolder.requestFocus()
                    setCodeFieldsEnabled(false)
                    setProgressStep(1)
                    setResendVisible(false)
                    ViewUtils.hideKeyboard(context, binding!!.codeContainer)
                    viewModel.validatePin(sb.toString(), lineSentVerificationCode)
                }
            }
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
}
