/*
 * Runs a four-digit PIN screen that enables, disables or changes the passcode lock and turns
 * fingerprint unlock on or off. The action is chosen by an integer extra from the launching
 * intent. Digits and the delete key arrive through the keyboard view model's LiveData, and each
 * digit is appended to the PIN field; once four are present, the code is validated and the field
 * is cleared. Validation dispatches on the current type to a handler that either checks the code
 * against PassCodeManageViewModel or, when a new code is being created, asks for it twice and
 * keeps the first entry in unVerifiedPassCode. On success the app is marked unlocked, RESULT_OK is
 * returned and the screen finishes; on failure the layout shakes and the mismatch text is shown.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityPasscodeManageBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.ui.settings.fragment.SecurityFragment
import com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel
import com.norlerel.digits.digits3x.ui.settings.model.PassCodeManageViewModel
import com.norlerel.digits.digits3x.util.PinEntryEditText
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity

@AndroidEntryPoint(AppCompatActivity::class)
class PassCodeManageActivity : Hilt_PassCodeManageActivity() {

    private lateinit var binding: ActivityPasscodeManageBinding
    private val passCodeViewModel: PassCodeManageViewModel by viewModels()
    private val keyBoardViewModel: PassCodeKeyBoardViewModel by viewModels()

    /**
     * Holds the first entry while a new passcode awaits confirmation. When it is null, the next
     * four digits are treated as that first entry.
     */
    private var unVerifiedPassCode: String? = null
    /**
     * Holds the action read from the KEY_TYPE extra, or -1 when no extras are sent, in which case
     * onValidatePassword matches no branch and does nothing. handleChangePassLock rewrites it to
     * ENABLE_PASSLOCK partway through the flow.
     */
    private var type: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utils.setUpScreenRotation(this)
        setContentView(R.layout.activity_passcode_manage)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_passcode_manage)
        binding.lifecycleOwner = this
        binding.viewModel = passCodeViewModel
        binding.keyboardViewModel = keyBoardViewModel

        binding.pinField.requestFocus()
        // Focus goes to the PIN field, but the system keyboard is kept from opening, so input
        // comes only from the on-screen keypad bound to keyBoardViewModel.
        binding.pinField.showSoftInputOnFocus = false

        addFocus(binding.passcodelockPrompt)
        val bundle = intent.extras
        if (bundle != null) {
            type = bundle.getInt(KEY_TYPE, -1)

            // 5: change passcode, starts by asking for the old one
            if (type == SecurityFragment.CHANGE_PASSLOCK) {
                val passCodeTextString = getString(R.string.passcode_enter_old_passcode)
                passCodeViewModel.handlePassCodePromptTextChange(passCodeTextString)
            }
        }

        // The keypad sends "x" for delete and any other value as a digit. Null emissions are
        // ignored.
        keyBoardViewModel.enteredPassword.observe(this) {
            it?.let {
                if (it == "x") {
                    onDeleteClicked()
                } else {
                    onPasswordEntered(it, binding.pinField)
                }
            }
        }
    }

    /**
     * Appends one dialed digit, reads it aloud, hides any earlier mismatch text, and triggers
     * validation once four digits are present.
     */
    fun onPasswordEntered(dialedDigit: String, pinField: PinEntryEditText) {
        val cursor = pinField.text
        // The length is read from the Editable fetched before append, so this relies on append
        // updating that same object. If getText returned null, the null length skips every step
        // below.
        val passwordLength = pinField.append(dialedDigit).let { cursor?.length }

        passwordLength?.let {
            if (passwordLength > 0) {
                Utils.readOutData(this, dialedDigit)
                passCodeViewModel.handleTxtDontMatchVisibility(View.GONE)
            }

            // For example, if the field holds "123" and "4" is dialed, the length becomes 4, the
            // code is validated, and the field is emptied for the next entry, such as a
            // confirmation.
            if (passwordLength >= 4) {
                onValidatePassword()
                pinField.setText("")
            }
        }
    }

    /**
     * Removes only the last character, and an empty field is left unchanged.
     */
    private fun onDeleteClicked() {
        val cursor = binding.pinField.text
        val passwordLength = cursor?.length

        passwordLength?.let {
            if (it > 0) {
                cursor?.delete(passwordLength - 1, passwordLength)
            }
        }
    }

    private fun onValidatePassword() {
        AppLog.d(TAG, "onValidatePassword->")
        val newPassCode: String = binding.pinField.text.toString()
        // Only exactly four characters proceed; any other length shows a toast and leaves the
        // state untouched.
        if (newPassCode.length != 4) {
            Toast.makeText(this, getString(R.string.enter_4_digit_pin), Toast.LENGTH_SHORT).show()
            return
        }
        when (type) {
            SecurityFragment.ENABLE_PASSLOCK -> {
                handleEnablePassLock(newPassCode)
            }
            SecurityFragment.DISABLE_PASSLOCK -> {
                handleDisablePassLock(newPassCode)
            }
            SecurityFragment.DISABLE_FINGER_SCAN -> {
                handleDisableFingerScan(newPassCode)
            }
            SecurityFragment.ENABLE_FINGER_SCAN -> {
                handleEnableFingerScan(newPassCode)
            }
            SecurityFragment.CHANGE_PASSLOCK -> {
                handleChangePassLock(newPassCode)
            }
        }
    }

    /**
     * Checks the entered code against the stored one; on a match it clears both the lock code and
     * fingerprint unlock and then finishes.
     */
    private fun handleDisablePassLock(passLock: String) {
        AppLog.d(
            TAG,
            "handleDisablePassLock() = " + LoggingMaskUtil.maskText(passLock, Logger.isDebugBuild())
        )
        if (passCodeViewModel.verifyLockCode(passLock)) {
            // The message is chosen before the lock code and fingerprint are cleared, so it
            // describes the state the user is turning off.
            val accessibilityMessage = if (passCodeViewModel.isFingerprintEnabled()) getString(R.string.passcode_fingerprint_disabled) else getString(R.string.passcode_disabled)
            passCodeViewModel.setLockCode(null)
            passCodeViewModel.disableFingerPrint()
            authenticationSucceeded(accessibilityMessage)
            AppLog.event(
                TAG,
                "Disable passcode",
                LogMetadataBuilder.Settings.logPasscodeDisable(true, accessibilityMessage)
            )
        } else {
            authenticationFailed()
            AppLog.event(
                TAG,
                "Disable passcode",
                LogMetadataBuilder.Settings.logPasscodeDisable(false, "")
            )
        }
    }

    /**
     * Runs in two passes: the first call stores the entry and asks for it again, and the second
     * call saves the code only if both entries are equal.
     */
    private fun handleEnablePassLock(passLock: String) {
        AppLog.d(
            TAG,
            "handleEnablePassLock() = " + LoggingMaskUtil.maskText(passLock, Logger.isDebugBuild())
        )
        if (unVerifiedPassCode == null) {
            val passCodeTextString = getString(R.string.passcode_re_enter_passcode)
            passCodeViewModel.handlePassCodePromptTextChange(passCodeTextString)
            passCodeViewModel.handleTxtDontMatchVisibility(View.GONE)
            binding.passcodelockPrompt.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            unVerifiedPassCode = passLock
        } else {
            // A mismatch keeps unVerifiedPassCode, so each later attempt is compared with the same
            // first entry until one matches.
            if (passLock == unVerifiedPassCode) {
                passCodeViewModel.setLockCode(passLock)
                val accessibilityMessage = getString(R.string.passcode_enabled)
                authenticationSucceeded(accessibilityMessage)
                AppLog.event(
                    TAG,
                    "Enable passcode",
                    LogMetadataBuilder.Settings.logPasscodeEnable(true, "")
                )
            } else {
                authenticationFailed()
                showPasswordError()
                AppLog.event(
                    TAG,
                    "Enable passcode",
                    LogMetadataBuilder.Settings.logPasscodeEnable(false, "")
                )
            }
        }
    }

    /**
     * After the old code is verified, the flow switches into the enable path so that the next two
     * entries set and confirm the new code.
     */
    private fun handleChangePassLock(passLock: String) {
        if (passCodeViewModel.verifyLockCode(passLock)) {
            val passCodeTextString = getString(R.string.passcode_lock_new_pin)
            passCodeViewModel.handlePassCodePromptTextChange(passCodeTextString)
            passCodeViewModel.handleTxtDontMatchVisibility(View.GONE)
            // continue as enabling a new passcode
            type = SecurityFragment.ENABLE_PASSLOCK
            binding.passcodelockPrompt.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            // Clearing the stored entry makes the next four digits the first entry of the new
            // code.
            unVerifiedPassCode = null
            AppLog.event(
                TAG,
                "Change passcode",
                LogMetadataBuilder.Settings.logChangePasscode(true, "")
            )
        } else {
            authenticationFailed()
            AppLog.event(
                TAG,
                "Change passcode",
                LogMetadataBuilder.Settings.logChangePasscode(false, "")
            )
        }
    }

    /**
     * Turns fingerprint unlock off only after the entered code matches the stored passcode; the
     * passcode itself stays set.
     */
    private fun handleDisableFingerScan(passLock: String) {
        AppLog.d(
            TAG,
            "handleDisableFingerScan() = " + LoggingMaskUtil.maskText(passLock, Logger.isDebugBuild())
        )
        if (passCodeViewModel.verifyLockCode(passLock)) {
            passCodeViewModel.disableFingerPrint()
            val accessibilityMessage = getString(R.string.fingerprint_disabled)
            authenticationSucceeded(accessibilityMessage)
            AppLog.event(
                TAG,
                "Disable fingerprint",
                LogMetadataBuilder.Settings.logFingerPrintDisable(true, "")
            )
        } else {
            authenticationFailed()
            AppLog.event(
                TAG,
                "Disable fingerprint",
                LogMetadataBuilder.Settings.logFingerPrintDisable(false, "")
            )
        }
    }

    /**
     * When a passcode already exists it must be verified before fingerprint is enabled; otherwise
     * a new passcode is created first.
     */
    private fun handleEnableFingerScan(passLock: String) {
        AppLog.d(
            TAG,
            "handleEnableFingerScan() = " + LoggingMaskUtil.maskText(passLock, Logger.isDebugBuild())
        )
        if (passCodeViewModel.isPasswordLocked()) {
            if (passCodeViewModel.verifyLockCode(passLock)) {
                passCodeViewModel.enableFingerPrint()
                val accessibilityMessage = getString(R.string.fingerprint_enabled)
                authenticationSucceeded(accessibilityMessage)
                AppLog.event(
                    TAG,
                    "Enable fingerprint",
                    LogMetadataBuilder.Settings.logFingerPrintEnable(true, "")
                )
            } else {
                authenticationFailed()
                AppLog.event(
                    TAG,
                    "Enable fingerprint",
                    LogMetadataBuilder.Settings.logFingerPrintEnable(false, "")
                )
            }
        } else {
            // With no passcode set, this follows the same enter-then-confirm steps as
            // handleEnablePassLock and then enables fingerprint together with saving the code.
            if (unVerifiedPassCode == null) {
                val passCodeTextString = getString(R.string.passcode_re_enter_passcode)
                passCodeViewModel.handlePassCodePromptTextChange(passCodeTextString)
                passCodeViewModel.handleTxtDontMatchVisibility(View.GONE)
                binding.passcodelockPrompt.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                unVerifiedPassCode = passLock
            } else {
                if (passLock == unVerifiedPassCode) {
                    passCodeViewModel.enableFingerPrint()
                    passCodeViewModel.setLockCode(passLock)
                    val accessibilityMessage = getString(R.string.passcode_fingerprint_enabled)
                    authenticationSucceeded(accessibilityMessage)
                    AppLog.event(
                        TAG,
                        "Enable fingerprint",
                        LogMetadataBuilder.Settings.logFingerPrintEnable(true, "")
                    )
                } else {
                    // Unlike handleEnablePassLock, a mismatch here discards the first entry and
                    // restores the original prompt, so the user must enter both codes again.
                    unVerifiedPassCode = null
                    val passCodeTextString = getString(R.string.passcodelock_pin)
                    passCodeViewModel.handlePassCodePromptTextChange(passCodeTextString)
                    showPasswordError()
                    authenticationFailed()
                    AppLog.event(
                        TAG,
                        "Enable fingerprint",
                        LogMetadataBuilder.Settings.logFingerPrintEnable(false, "")
                    )
                }
            }
        }
    }

    /**
     * Shared end of every successful action: it marks the app unlocked, returns RESULT_OK to the
     * caller, and announces the message.
     */
    private fun authenticationSucceeded(message: String) {
        passCodeViewModel.setPasscodeUnlocked(true)
        // The result is set before finish so the launching component receives RESULT_OK. finish
        // only schedules closing, so the read-out below still runs.
        setResult(RESULT_OK)
        finish()
        Utils.readOutData(this, message)
    }

    /**
     * Shared failure path: it shakes the unlock layout and shows the mismatch text, with both
     * steps posted to the UI thread.
     */
    private fun authenticationFailed() {
        runOnUiThread(Runnable {
            val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
            binding.appUnlockLayout.startAnimation(shake)
            showPasswordError()
        })
    }

    /**
     * Makes the mismatch text visible and moves accessibility focus to it so screen-reader users
     * hear the error.
     */
    fun showPasswordError() {
        passCodeViewModel.handleTxtDontMatchVisibility(View.VISIBLE)
        addFocus(binding.tvNotMatch)
    }

    /**
     * Waits 300 ms on the main thread, then gives the view accessibility focus and sends a
     * selected event. The coroutine runs in lifecycleScope, so it is cancelled if the activity is
     * destroyed first.
     */
    private fun addFocus(view: View) {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            view.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null)
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
    }

    companion object {
        private const val TAG = "PassCodeManageActivity"
        /**
         * Intent extra key that onCreate reads to pick the action; an unknown or missing value
         * leaves type at -1.
         */
        const val KEY_TYPE = "type"
    }
}
