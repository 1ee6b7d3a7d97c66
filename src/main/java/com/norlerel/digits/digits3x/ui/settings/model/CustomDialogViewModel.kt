/*
 * Holds the state of a confirm dialog as pairs of LiveData fields, where the view observes each
 * read-only field and the ViewModel writes the mutable one. Button taps become one-shot click
 * events, and the title passed to setProgressBarVisibility decides whether a progress bar or the
 * dialog content is shown. Progress bar and dialog content visibility are always written together.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import javax.inject.Inject

class CustomDialogViewModel @Inject constructor() : ViewModel() {
    val _viewClickEvent: MutableLiveData<ClickEvent> = MutableLiveData()
    val viewClickEvent: LiveData<ClickEvent> = _viewClickEvent

    val _shouldShowProgressBar: MutableLiveData<Int> = MutableLiveData()
    val shouldShowProgressBar: LiveData<Int> = _shouldShowProgressBar

    val _dialogBody: MutableLiveData<String> = MutableLiveData()
    val dialogBody: LiveData<String> = _dialogBody

    /**
     * Starts as an empty string so header observers get a value at once, while the other fields
     * hold no value until first written.
     */
    val _dialogHeader: MutableLiveData<String> = MutableLiveData("")
    val dialogHeader: LiveData<String> = _dialogHeader

    val _shouldShowDialog: MutableLiveData<Int> = MutableLiveData()
    val shouldShowDialog: LiveData<Int> = _shouldShowDialog

    /**
     * Writes the event and then clears it straight away, so active observers see the click
     * followed by null, and a view that subscribes later gets null instead of a replayed click;
     * observers must ignore null.
     */
    fun setClickEvent(event: ClickEvent) {
        _viewClickEvent.value = event
        _viewClickEvent.value = null
    }

    fun onPositiveButtonClicked() {
        setClickEvent(ClickEvent.POSITIVE_BUTTON)
    }

    fun onNegativeButtonClicked() {
        setClickEvent(ClickEvent.NEGATIVE_BUTTON)
    }

    /**
     * An empty title means content is still loading: "" gives progress VISIBLE and dialog GONE,
     * while "Title" gives progress GONE and dialog VISIBLE.
     */
    fun setProgressBarVisibility(title: String) {
        if (TextUtils.isEmpty(title)) {
            _shouldShowProgressBar.value = View.VISIBLE
            _shouldShowDialog.value = View.GONE
        } else {
            _shouldShowProgressBar.value = View.GONE
            _shouldShowDialog.value = View.VISIBLE

        }
    }

    fun setDialogBody(body: String) {
        _dialogBody.value = body

    }

    fun setDialogHeader(header: String) {
        _dialogHeader.value = header

    }

    enum class ClickEvent {
        POSITIVE_BUTTON, NEGATIVE_BUTTON,
    }
}
