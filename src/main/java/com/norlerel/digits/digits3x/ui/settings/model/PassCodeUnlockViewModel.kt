/*
 * Supports the unlock screen by exposing the mismatch-message visibility as LiveData. Code
 * checking and the unlocked flag are delegated to the shared DefaultAppLock, so this class holds
 * no lock state.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlerel.digits.digits3x.util.DefaultAppLock
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PassCodeUnlockViewModel @Inject constructor(private var defaultAppLock: DefaultAppLock) :
    ViewModel() {

    /**
     * Starts as GONE, and only handleTxtDontMatchVisibility changes it, using any View visibility
     * constant.
     */
    private val _doNotMatchTextVisibility = MutableLiveData<Int>(View.GONE)
    val doNotMatchTextVisibility: LiveData<Int>
        get() = _doNotMatchTextVisibility


    fun handleTxtDontMatchVisibility(visibility: Int) {
        _doNotMatchTextVisibility.value = visibility
    }

    fun setPasscodeUnlocked(unLocked: Boolean) {
        defaultAppLock.setPasscodeUnlocked(unLocked)
    }

    fun verifyLockCode(passLock: String): Boolean = defaultAppLock.verifyLockCode(passLock)
}
