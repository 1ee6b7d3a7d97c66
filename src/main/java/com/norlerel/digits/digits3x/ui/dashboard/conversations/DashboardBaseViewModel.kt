/*
 * Holds list and search state for dashboard screens: a dummy-data list, a voicemail list that
 * other classes can only read, a string for the selected position across rotation, and a search
 * text bound through data binding.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.app.Application
import androidx.databinding.Bindable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norlerel.digits.digits3x.BR
import com.norlerel.digits.digits3x.data.DummyData
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsVoicemail
import com.norlerel.digits.digits3x.ui.onboarding.ObservableAndroidViewModel

open class DashboardBaseViewModel(application: Application) : ObservableAndroidViewModel(application) {
    val items: MutableLiveData<List<DummyData>> = MutableLiveData()
    private val _vmItems: MutableLiveData<List<DigitsVoicemail>> = MutableLiveData()
    val vmItems: LiveData<List<DigitsVoicemail>> = _vmItems
    var selectedItemPositionOnRotation: MutableLiveData<String> = MutableLiveData<String>()


    @Bindable
    var searchText: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.searchText)
        }

    fun setVoicemailData(data: List<DigitsVoicemail>) {
        // postValue lets this be called off the main thread; if several posts arrive before the
        // main thread runs, observers see only the last list.
        _vmItems.postValue(data)
    }
}
