package com.norlerel.digits.digits3x.engmenu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class UserRoleDialogViewModel @Inject constructor() : ViewModel() {

    /**
     * This enum represent which button in the View was clicked
     */
    enum class ClickEvent {
        /**
         * CANCEL closes the dialog without changing the stored role.
         */
        ADMIN, NON_ADMIN, GUEST, CANCEL
    }

    /**
     * View click event livedata object that gets populated on a button in the view is clicked
     */
    val _viewClickEvent = MutableLiveData<ClickEvent>()

    /**
     * This public View click event livedata object that the View can subscribe to and get notified on a button click
     */
    val viewClickEvent: LiveData<ClickEvent> = _viewClickEvent

    /**
     * Common method of updating view click event livedata able to notify the View
     * @param event is the ClickEvent of the button that was clicked in the View
     */
    fun setClickEvent(event: ClickEvent) {
        // Clearing the value right after delivery stops LiveData from replaying the last click to
        // a new observer, such as after the view is re-created. Must be called on the main thread.
        _viewClickEvent.value = event
        _viewClickEvent.value = null
    }

    fun onAdminClicked() {
        setClickEvent(ClickEvent.ADMIN)
    }

    fun onNonAdminClicked() {
        setClickEvent(ClickEvent.NON_ADMIN)
    }

    fun onGuestClicked() {
        setClickEvent(ClickEvent.GUEST)
    }

    fun onCancelClicked() {
        setClickEvent(ClickEvent.CANCEL)
    }
}
