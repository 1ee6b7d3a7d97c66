/*
 * Gates the app behind a passcode or a biometric prompt. Digits from the keyboard view model are
 * added to the pin field, and once it holds four or more characters the code is checked by the
 * unlock view model. On success the unlocked flag is set, RESULT_OK is returned and the activity
 * finishes. A biometric prompt is built in onCreate and shown on resume when fingerprint unlock is
 * enabled; its success marks the lock verified with a bypass constant and then takes the same
 * success path. Failure shakes the layout, shows a mismatch message, clears the field and moves
 * accessibility focus to that message.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.core.os.CancellationSignal
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.UnlockActivityBinding
import com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel
import com.norlerel.digits.digits3x.ui.settings.model.PassCodeUnlockViewModel
import com.norlerel.digits.digits3x.util.DefaultAppLock
import com.norlerel.digits.digits3x.util.PinEntryEditText
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class PassCodeUnlockActivity : Hilt_PassCodeUnlockActivity() {

    private val viewModel: PassCodeUnlockViewModel by viewModels()
    private val keyBoardViewModel: PassCodeKeyBoardViewModel by viewModels()

    private lateinit var binding: UnlockActivityBinding

    /**
     * Biometric callbacks run on this single background thread rather than the main thread;
     * onDestroy shuts it down.
     */
    var executor: Executor = Executors.newSingleThreadExecutor()
    var biometricPrompt: BiometricPrompt? = null
    var promptInfo: PromptInfo? = null
    var mCancel: CancellationSignal? = null

    @Inject
    lateinit var defaultAppLock: DefaultAppLock


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setUpScreenRotation(this)
        setContentView(R.layout.unlock_activity)
        binding = DataBindingUtil.setContentView(this, R.layout.unlock_activity)

        binding.lifecycleOwner = this

        binding.viewModel = viewModel
        binding.keyBoardViewModel = keyBoardViewModel
        binding.pinField.requestFocus()
        // Keeps the system keyboard hidden, so only the on-screen keypad feeds digits into the
        // field.
        binding.pinField.showSoftInputOnFocus = false
        addFocus(binding.tvHeader)

        // Null values are ignored; "x" removes the last character and any other value is appended
        // as a digit.
        keyBoardViewModel.enteredPassword.observe(this) {password ->

            password?.let {
                // "x" is sent by the keyboard's delete key
                if (password == "x") onDeleteClicked()
                else
                    onPasswordEntered(password, binding.pinField)
            }
        }


        biometricPrompt = BiometricPrompt(this@PassCodeUnlockActivity, executor, object : AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                // Records the lock as verified with the bypass constant before taking the same
                // success path as a typed passcode.
                defaultAppLock.verifyLockCode(DefaultAppLock.FINGERPRINT_VERIFICATION_BYPASS)
                authenticationSucceeded()
            }
        })

        promptInfo = PromptInfo.Builder()
            .setTitle(getString(R.string.unlock_digits))
            .setDescription(getString(R.string.finger_print_sensor))
            .setNegativeButtonText(getString(R.string.use_passcode))
            .build()

        // Clears the unlocked flag on creation, so it becomes true only after an unlock succeeds
        // here.
        defaultAppLock.setPasscodeUnlocked(false)
    }

    override fun onResume() {
        super.onResume()
        // The prompt is only shown when fingerprint unlock is enabled and both prompt objects were
        // built in onCreate.
        if (defaultAppLock.isFingerprintEnabled()) {
            mCancel = CancellationSignal()
            val thisPromptInfo = promptInfo
            val thisBiometricPrompt = biometricPrompt
            if (thisPromptInfo != null && thisBiometricPrompt != null)
                thisBiometricPrompt.authenticate(thisPromptInfo)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (executor as? ExecutorService)?.shutdown()
    }

    private fun onDeleteClicked() {
        // A null or empty field is left alone; for "123", deleting from 2 to 3 leaves "12".
        binding.pinField.text?.run {
            if (this.isNotEmpty()) {
                this.delete(this.length - 1, this.length)
            }
        }
    }

    fun onPasswordEntered(dialedDigit: String, pinField: PinEntryEditText) {
        val text = pinField.text
        // The checks below run after this append, so the fourth digit brings the length to 4 and
        // starts validation.
        pinField.append(dialedDigit)
        text?.run {
            if (this.isNotEmpty()) {
                // Speaks the entered digit aloud through the utility's read-out.
                Utils.readOutData(this@PassCodeUnlockActivity, dialedDigit)
            }
            if (this.length >= 4) {
                onValidatePassword()
            }
        }


    }

    private fun onValidatePassword() {
        val passCode = binding.pinField.text.toString()
        // A true result takes the success path; a false one shakes the layout and clears the
        // field.
        if (viewModel.verifyLockCode(passCode)) {
            authenticationSucceeded()
        } else {
            authenticationFailed()
        }
    }

    private fun authenticationSucceeded() {
        viewModel.setPasscodeUnlocked(true)
        setResult(RESULT_OK)
        finish()
    }

    private fun authenticationFailed() {
        // Posts to the main thread, so the view changes are safe whichever thread calls this.
        this.runOnUiThread {
            val vibrationEffect = AnimationUtils.loadAnimation(this, R.anim.shake)
            binding.AppUnlockLinearLayout1.startAnimation(vibrationEffect)
            showPasswordError()
            // Empties the field so the next attempt starts from zero characters.
            binding.pinField.setText(null)
        }
    }

    fun showPasswordError() {
        // The view model sets the visibility of the mismatch text, which the layout reads through
        // data binding.
        viewModel.handleTxtDontMatchVisibility(View.VISIBLE)
        addFocus(binding.tvNotMatch)
    }

    private fun addFocus(view: View) {
        // Runs in lifecycleScope, so a pending focus move is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            // Waits 300 ms before moving accessibility focus and announcing the view as selected.
            delay(300)
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
    }
}
