/*
 * Turns each key press into a one-shot LiveData emission of that single character, so the
 * ViewModel never holds an accumulated passcode.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlerel.digits.digits3x.logging.AppLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PassCodeKeyBoardViewModel @Inject constructor() : ViewModel() {

    val _enteredPassword = MutableLiveData<String>()
    val enteredPassword: LiveData<String>
        get() = _enteredPassword

    /**
     * Must run on the main thread because it uses setValue. Active observers receive the character
     * synchronously before the reset, but an observer that is inactive at that moment only sees
     * the later null.
     */
    fun addToInput(input: Char) {

        AppLog.d(TAG, "addToInput() input=$input")
        // Emit the key once, then reset so the same key can be observed again
        _enteredPassword.value = input.toString()
        _enteredPassword.value = null

    }

    companion object {
        private const val TAG = "PassCodeKeyBoardViewModel"
    }
}
