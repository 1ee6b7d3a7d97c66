/*
 * Backs the passcode management screen with two pieces of UI state, the mismatch-message
 * visibility and the prompt text. Every lock operation, such as verifying, setting the code,
 * toggling fingerprint and the unlocked flag, is forwarded straight to the injected
 * DefaultAppLock, so this class keeps no lock state of its own.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.util.DefaultAppLock
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PassCodeManageViewModel @Inject constructor(private var defaultAppLock: DefaultAppLock) :
    ViewModel() {

    /**
     * Holds a View visibility constant and starts as GONE, so the mismatch message stays hidden
     * until handleTxtDontMatchVisibility changes it.
     */
    private val _passCodeDoNotMatchViewVisibility = MutableLiveData<Int>(View.GONE)
    val passCodeDoNotMatchViewVisibility: LiveData<Int>
        get() = _passCodeDoNotMatchViewVisibility

    /**
     * The initial prompt is read from the application context once, when the ViewModel is created.
     */
    private val _passCodePromptText =
        MutableLiveData<String>(App.applicationContext.getString(R.string.enter_passcode))
    val passCodePromptText: LiveData<String>
        get() = _passCodePromptText


    fun handleTxtDontMatchVisibility(visibility: Int) {
        _passCodeDoNotMatchViewVisibility.value = visibility
    }

    fun handlePassCodePromptTextChange(text: String) {
        _passCodePromptText.value = text
    }

    fun verifyLockCode(passLock: String): Boolean = defaultAppLock.verifyLockCode(passLock)

    /**
     * Null is accepted and passed on unchanged, so DefaultAppLock decides what a null code means.
     */
    fun setLockCode(passLock: String?) {
        defaultAppLock.setLockCode(passLock)
    }

    fun disableFingerPrint() {
        defaultAppLock.disableFingerprint()
    }

    fun isFingerprintEnabled(): Boolean = defaultAppLock.isFingerprintEnabled()

    fun isPasswordLocked(): Boolean = defaultAppLock.isPasswordLocked

    fun enableFingerPrint() {
        defaultAppLock.enableFingerprint()
    }

    fun setPasscodeUnlocked(unLocked: Boolean) {
        defaultAppLock.setPasscodeUnlocked(unLocked)
    }

    companion object {
        private const val TAG = "PassCodeManageViewModel"
    }
}
