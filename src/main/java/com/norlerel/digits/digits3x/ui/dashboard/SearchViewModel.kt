/*
 * Holds the search query and a clear-button flag as LiveData, and keeps an activity result
 * launcher used to start voice input. initial must run before displaySpeechRecognizer, which does
 * nothing while no launcher is stored.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchViewModel @Inject constructor() : ViewModel() {
    private val query = MutableLiveData<String>()
    private var startForResult: ActivityResultLauncher<Intent>? = null
    val queryData: LiveData<String> = query

    private val _clearClicked = MutableLiveData(false)
    val clearClicked = _clearClicked

    fun setQuery(query: String?) {
        this.query.value = query
    }

    fun onClearClicked() {
        // The flag stays true after this, because nothing in this class sets it back.
        _clearClicked.value = true
        query.value = null
    }

    fun initial(startForResult: ActivityResultLauncher<Intent>): Job = viewModelScope.launch {
        // The launcher is stored when this coroutine on viewModelScope runs.
        this@SearchViewModel.startForResult = startForResult
    }

    fun displaySpeechRecognizer() {
        startForResult?.apply {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                // Asks for free-form recognition in the device's default language.
                putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
                putExtra(RecognizerIntent.EXTRA_PROMPT, "Bicara sekarang")
            }
            launch(intent)
        }
    }
}
