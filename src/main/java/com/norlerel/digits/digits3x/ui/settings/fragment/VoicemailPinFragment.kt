/*
 * Lets the user change the voicemail PIN of one line through three fields: the current PIN, the
 * new PIN and the new PIN again. The shared view model sends text-change and save events as
 * LiveData; the observers here run the matching inline check on the fields and set error text and
 * end icons on their input layouts. On save, handlePinChangeError applies the full PIN policy.
 * Only if it passes does a progress dialog show and the request go to the view model. Success and
 * error LiveData then close the dialog and show a toast; a tablet shows the empty view, while a
 * phone finishes its activity.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentVoicemailPinBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.Fragment

/**
 * Extends the Hilt-generated base class Hilt_VoicemailPinFragment directly, as this form of the
 * annotation requires.
 */
@AndroidEntryPoint(Fragment::class)
class VoicemailPinFragment : Hilt_VoicemailPinFragment() {

    /**
     * Scoped to the host activity, so this fragment shares the instance with other fragments of
     * that activity and it survives recreation of this fragment.
     */
    private val viewModel: VoicemailsViewModel by activityViewModels()
    /**
     * Stays "" unless the arguments carry VOICEMAIL_PIN_LINE_ID. An empty or null value makes save
     * show the no-lines toast and send nothing.
     */
    private var mLineID: String? = ""
    private lateinit var binding: FragmentVoicemailPinBinding
    private var isLargeDevice = false
    /**
     * Created in onCreateView, so the null-safe calls below act on it once the view exists.
     */
    private var mProgressDialog: ProgressDialog? = null

    companion object {
        const val VOICEMAIL_PIN_LINE_ID = "voicemail_pin_line_id"
        const val VOICEMAIL_OLD_PIN = "voicemail_old_pin"
        const val VOICEMAIL_NEW_PIN = "voicemail_new_pin"
        const val VOICEMAIL_NEW_PIN_CONFIRM = "voicemail_new_pin_confirm"
        val TAG = "VoicemailPinFragment"
        /**
         * Together with TUI_PIN_MAX_LENGTH, this sets the 4 to 9 length range that the inline
         * checks use and that the {4,9} regex in handlePinChangeError repeats.
         */
        const val TUI_PIN_MIN_LENGTH = 4
        const val TUI_PIN_MAX_LENGTH = 9

        /**
         * Puts the key even when lineId is null, so onCreateView still finds it and stores null,
         * which save then treats as having no line.
         */
        fun newInstance(lineId: String?): VoicemailPinFragment {
            val args = Bundle().apply {
                putString(VOICEMAIL_PIN_LINE_ID, lineId)
            }
            val fragment = VoicemailPinFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_voicemail_pin, container, false
        )

        // Lets LiveData expressions in the layout update with this fragment's lifecycle.
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel

        // Keeps the empty view hidden until a PIN request finishes on a tablet.
        binding.showEmptyViewForVMPin = false
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        Utils.setOrientation(requireActivity(), isLargeDevice)

        mProgressDialog = ProgressDialog(activity)

        if (arguments?.containsKey(VOICEMAIL_PIN_LINE_ID) == true) {
            mLineID = arguments?.getString(VOICEMAIL_PIN_LINE_ID)
            AppLog.d(
                TAG, "init() -> " +
                        "passed lineId: " + LoggingMaskUtil.maskMsisdn(mLineID ?: "", Logger.isDebugBuild())
            )
        }

        // Puts back the three field values stored in the bundle under the same keys after
        // recreation.
        if (savedInstanceState != null) {
            binding.newPin.setText(savedInstanceState.getString(VOICEMAIL_NEW_PIN))
            binding.newPinConfirm.setText(savedInstanceState.getString(VOICEMAIL_NEW_PIN_CONFIRM))
            binding.oldPin.setText(savedInstanceState.getString(VOICEMAIL_OLD_PIN))
        }

        // Each text-change event acts only when it is true. The observers use viewLifecycleOwner,
        // so they are removed with the view and not added twice when it is rebuilt.
        viewModel.newPinAfterTextChange.observe(viewLifecycleOwner, { result ->
            if (result) onNewPinAfterTextChange()
        })


        viewModel.newPinBeforeTextChange.observe(viewLifecycleOwner, { result ->
            if (result) onNewPinBeforeTextChange()
        })

        viewModel.newPinConfirmAfterTextChange.observe(viewLifecycleOwner, { result ->
            if (result) onNewConfirmAfterTextChange()
        })

        viewModel.newPinConfirmOnTextChange.observe(viewLifecycleOwner, { result ->
            if (result) onNewConfirmOnTextChange()
        })

        // Logs the change on every emission, true or false. The dialog, the empty view and the
        // success toast are handled only when the result is true.
        viewModel.handleVoicemailPinRequest.observe(viewLifecycleOwner, { result ->
            if (result) {
                mProgressDialog?.let {
                    mProgressDialog?.dismiss()
                    showEmptyViewForVMPin(true)
                }

                Toast.makeText(activity, R.string.tui_pin_success, Toast.LENGTH_SHORT).show()
            }
            AppLog.event(TAG, "Update voicemail PIN", LogMetadataBuilder.Settings.logChangeVMPIN(result, ""))
        })

        // An update error and a verify error get the same handling: close the dialog, show the
        // failure toast and log a failed change. Null or empty messages are ignored.
        viewModel.handleVoicemailPinRequestError.observe(viewLifecycleOwner, { errorMessage ->
            if (!errorMessage.isNullOrEmpty()) {
                mProgressDialog?.let {
                    mProgressDialog?.dismiss()
                    showEmptyViewForVMPin(true)
                }
                Toast.makeText(activity, R.string.tui_pin_failure, Toast.LENGTH_SHORT).show()
                AppLog.event(TAG, "Update voicemail PIN", LogMetadataBuilder.Settings.logChangeVMPIN(false, ""))
            }
        })

        viewModel.handleVoicemailPinVerifyError.observe(viewLifecycleOwner, { errorMessage ->
            if (!errorMessage.isNullOrEmpty()) {
                mProgressDialog?.let {
                    mProgressDialog?.dismiss()
                    showEmptyViewForVMPin(true)
                }
                Toast.makeText(activity, R.string.tui_pin_failure, Toast.LENGTH_SHORT).show()
                AppLog.event(TAG, "Update voicemail PIN", LogMetadataBuilder.Settings.logChangeVMPIN(false, ""))
            }
        })

        viewModel.onClickSave.observe(viewLifecycleOwner, { result ->
            if (result) {
                // The cast on the next line holds because this check has already ruled out null
                // and empty.
                if (mLineID.isNullOrEmpty()) {
                    Toast.makeText(activity, R.string.no_lines, Toast.LENGTH_SHORT).show()
                    return@observe
                }

                // The dialog shows and the request is sent only once every policy rule passes; a
                // failed check has already shown its own toast.
                if (handlePinChangeError(mLineID as String)) {
                    mProgressDialog?.let {
                        mProgressDialog?.setMessage(getString(R.string.updating_tui_pin))
                        mProgressDialog?.show()
                    }
                    viewModel.onHandleVoicemailPinRequest(
                        mLineID as String, binding.oldPin.text.toString(),
                        binding.newPin.text.toString()
                    )
                }
            }
        })

        return binding.root
    }

    /**
     * Despite its name, this checks the current-PIN field. A length outside 4 to 9 puts an error
     * and a red icon on inputLayoutPassword; a valid length clears them.
     */
    private fun onNewPinBeforeTextChange() {
        val pin = binding.oldPin.text.toString().length
        if (pin < TUI_PIN_MIN_LENGTH || pin > TUI_PIN_MAX_LENGTH) {
            binding.inputLayoutPassword.isErrorEnabled = true
            binding.inputLayoutPassword.error = getString(R.string.invalid_old_pin)
            binding.inputLayoutPassword.setEndIconDrawable(R.drawable.ic_remove_red)
        } else {
            binding.inputLayoutPassword.isErrorEnabled = false
            binding.inputLayoutPassword.setEndIconDrawable(R.drawable.ic_dismiss_vm_pin)
        }
    }

    /**
     * Also clears the current-PIN error once that field is valid. Then it checks the new PIN in
     * this order: too short, same as the current PIN, different from a non-empty confirm field.
     * The first match sets the error. While confirm is still empty, a mismatch is not shown.
     */
    private fun onNewPinAfterTextChange() {
        val oldTuiPinInput = binding.oldPin.text.toString()
        var newTuiPin = binding.newPin.text.toString()
        val newTuiPinConfirm = binding.newPinConfirm.text.toString()

        val pinNewPinInput = newTuiPin.length
        val currentTuiPinLength = oldTuiPinInput.length
        // The number of digits still needed. For example, a new PIN "12" gives 4 - 2 = 2 for the
        // string format on the too-short message.
        val pinPolicyError = TUI_PIN_MIN_LENGTH - pinNewPinInput
        if (currentTuiPinLength >= TUI_PIN_MIN_LENGTH && currentTuiPinLength <= TUI_PIN_MAX_LENGTH) {
            binding.inputLayoutPassword.isErrorEnabled = false
            binding.inputLayoutPassword.setEndIconDrawable(R.drawable.ic_dismiss_vm_pin)
        }
        if (pinNewPinInput < TUI_PIN_MIN_LENGTH) {
            binding.inputLayoutNewPin.error =
                getString(R.string.new_pin_must_not_bigger, pinPolicyError)
            binding.inputLayoutNewPin.isErrorEnabled = true
            binding.inputLayoutNewPin.setEndIconDrawable(R.drawable.ic_remove_red)
        } else if (newTuiPin == oldTuiPinInput) {
            binding.inputLayoutNewPin.error = getString(R.string.new_pin_must_not_equal)
            binding.inputLayoutNewPin.isErrorEnabled = true
            binding.inputLayoutNewPin.setEndIconDrawable(R.drawable.ic_remove_red)
        } else if (newTuiPin != newTuiPinConfirm && newTuiPinConfirm.isNotEmpty()) {
            binding.inputLayoutNewPin.error = getString(R.string.pins_not_equal_try_again)
            binding.inputLayoutNewPin.isErrorEnabled = true
            binding.inputLayoutNewPin.setEndIconDrawable(R.drawable.ic_remove_red)
        } else {
            binding.inputLayoutNewPin.isErrorEnabled = false
            binding.inputLayoutNewPin.setEndIconDrawable(R.drawable.ic_dismiss_vm_pin)
        }
    }

    /**
     * Checks the new-PIN field, not the confirm field. A length outside 4 to 9 shows
     * invalid_new_pin on inputLayoutNewPin.
     */
    private fun onNewConfirmOnTextChange() {
        val pin = binding.newPin.text.toString().length
        if (pin < TUI_PIN_MIN_LENGTH || pin > TUI_PIN_MAX_LENGTH) {
            binding.inputLayoutNewPin.isErrorEnabled = true
            binding.inputLayoutNewPin.error = getString(R.string.invalid_new_pin)
            binding.inputLayoutNewPin.setEndIconDrawable(R.drawable.ic_remove_red)
        } else {
            binding.inputLayoutNewPin.isErrorEnabled = false
            binding.inputLayoutNewPin.setEndIconDrawable(R.drawable.ic_dismiss_vm_pin)
        }
    }

    /**
     * Starts by putting the confirm layout in the error state with a red icon. Only the final
     * branch clears it: the new PIN equals its confirmation and differs from the current PIN.
     */
    private fun onNewConfirmAfterTextChange() {
        val currentTuiPin = binding.oldPin.text.toString()
        val tuiPinBeforeChange = binding.newPin.text.toString()
        val tui_pin_confirm_after_change = binding.newPinConfirm.text.toString()

        val pin = tui_pin_confirm_after_change.length
        binding.inputLayoutConfirmPin.isErrorEnabled = true
        binding.inputLayoutConfirmPin.setEndIconDrawable(R.drawable.ic_remove_red)
        val errorPolicyDisplay: String = if (pin < TUI_PIN_MIN_LENGTH) {
            "Enter " + (TUI_PIN_MAX_LENGTH - pin) + " more digits.."
        } else {
            "  "
        }
        binding.inputLayoutConfirmPin.error = errorPolicyDisplay
        if (tuiPinBeforeChange != tui_pin_confirm_after_change) {
            binding.inputLayoutConfirmPin.error = getString(R.string.pins_not_equal_try_again)
        } else if (tuiPinBeforeChange == currentTuiPin) {
            binding.inputLayoutConfirmPin.error = getString(R.string.new_pin_must_not_equal)
        } else {
            binding.inputLayoutConfirmPin.isErrorEnabled = false
            binding.inputLayoutConfirmPin.setEndIconDrawable(R.drawable.ic_dismiss_vm_pin)
        }
    }

    /**
     * Returns true only when every rule passes. Rules are checked in order, and the first failure
     * shows its toast and returns false, so the user sees one problem at a time.
     */
    private fun handlePinChangeError(lineID: String): Boolean {
        /**
         * Function is used to check some conditions for new pin change:
         *     ** New tui pin must not be empty and must have 4 to 9 digits
         *     ** New tui pin must not be equal to old tui pin
         *     ** New tui pin must match new tui confirm pin
         *     ** Line ID must not end with the last 4 digits of new tui pin
         *     ** Pin must not contain sequential digit and repetitive warning
         */
        val oldTuiPinInput = binding.oldPin.text.toString()
        val newTuiPinInput = binding.newPin.text.toString()
        val newPinConformInput = binding.newPinConfirm.text.toString()

        AppLog.d(
            TAG,
            "Old_Pin " + LoggingMaskUtil.maskText(oldTuiPinInput, Logger.isDebugBuild()) +
                    "New_Pin " + LoggingMaskUtil.maskText(newTuiPinInput, Logger.isDebugBuild()) +
                    "Confirm_Pin " + LoggingMaskUtil.maskText(newPinConformInput, Logger.isDebugBuild()) +
                    "Line Id " + LoggingMaskUtil.maskMsisdn(lineID, Logger.isDebugBuild())
        )

        // Built before any check and reversed in place at the reverse-sequence check, so that a
        // descending run can be caught with the same ascending regex.
        val reverse = StringBuilder(newTuiPinInput)

        // Needs 4 to 9 digits only. Letters, spaces or a fifth-to-last length outside the range
        // are rejected here, which keeps the substring below in range.
        if (newTuiPinInput.isEmpty() || !newTuiPinInput.matches("(^[0-9]{4,9}$)".toRegex())) {
            Toast.makeText(activity, getString(R.string.new_pin_limit), Toast.LENGTH_SHORT).show()
            return false
        }
        //New pin must not match old pin
        if (newTuiPinInput == oldTuiPinInput) {
            Toast.makeText(activity, getString(R.string.new_pin_must_not_equal), Toast.LENGTH_SHORT).show()
            return false
        }
        //New pin must match newPinConformInput value
        if (newTuiPinInput != newPinConformInput) {
            Toast.makeText(activity, getString(R.string.pins_not_equal_try_again), Toast.LENGTH_SHORT).show()
            return false
        }

        //Pin number must not end with the last 4 digits your phone number
        val lineIDSuffix = newTuiPinInput.substring(newTuiPinInput.length - 4)
        if (lineID.endsWith(lineIDSuffix)) {
            Toast.makeText(activity, getString(R.string.pin_sud_not_end_no), Toast.LENGTH_SHORT).show()
            return false
        }

        //Pin must not contain sequential digits such as 012, 123, 234, etc
        if (newTuiPinInput.matches("(\\d*(012|123|234|345|456|567|678|789)\\d*)".toRegex())) {
            Toast.makeText(activity, getString(R.string.sequential_warning), Toast.LENGTH_SHORT).show()
            return false
        }
        //Pin must not contain reverse sequential digits such as 210, 321, 432, etc
        if (reverse.reverse().toString()
                .matches("(\\d*(012|123|234|345|456|567|678|789)\\d*)".toRegex())
        ) {
            Toast.makeText(activity, getString(R.string.sequential_warning), Toast.LENGTH_SHORT).show()
            return false
        }

        //Pin must not have more than 2 repetitive digits such as 333, 777, 111 etc
        if (newTuiPinInput.matches("(\\d*(\\d)\\1{2,}\\d*)".toRegex()) or
                newTuiPinInput.matches("(\\b([0-9])\\1\\1+\\b)".toRegex())
        ) {
            Toast.makeText(activity, getString(R.string.repetitive_warning), Toast.LENGTH_SHORT).show()
            return false
        }

        // The keyboard is hidden only when the PIN is accepted, just before the caller shows the
        // progress dialog.
        hideKeyboard(binding.oldPin)
        return true
    }

    /**
     * Closes the dialog before the view goes, so it does not stay attached to a window the
     * fragment no longer shows.
     */
    override fun onDestroyView() {
        mProgressDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * The window token of the given field is used to close the soft keyboard for that window.
     */
    private fun hideKeyboard(editText: EditText?) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText?.windowToken, 0)
    }

    /**
     * On a tablet this only toggles the layout's empty view by the given flag. On any other device
     * it finishes the host activity, and the flag is ignored.
     */
    fun showEmptyViewForVMPin(back: Boolean) {
        if (isLargeDevice) {
            binding.showEmptyViewForVMPin = back
        } else {
            activity?.finish()
        }
    }
}
