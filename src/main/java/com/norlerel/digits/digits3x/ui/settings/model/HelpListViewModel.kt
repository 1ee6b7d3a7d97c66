/*
 * Turns taps on help and legal menu items into a string published on url, and records in
 * selectedEvent which item produced it. Items backed by the device configuration repository fetch
 * their address in a viewModelScope coroutine and publish it with postValue. About and Feedback
 * publish fixed marker strings synchronously with setValue. Observers of url are expected to read
 * selectedEvent to tell the cases apart, so each handler sets selectedEvent before publishing. A
 * separate counter feeds an unread-message indicator.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class HelpListViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val deviceConfigRepo: DeviceConfigRepository
) : AndroidViewModel(context as Application) {
    val _url = MutableLiveData<String>()
    val url: LiveData<String> = _url

    /**
     * Plain field, not LiveData, so changing it alone does not notify anyone; it is meaningful
     * only when read alongside a url update.
     */
    var selectedEvent: SelectedEvent? = null

    /**
     * Starts at 0 so the indicator has a value as soon as it is observed.
     */
    val _unreadApptentiveCount = MutableLiveData(0)
    val unreadApptentiveCount: LiveData<Int> = _unreadApptentiveCount

    fun updateApptentiveUnreadIndicator(count: Int) {
        _unreadApptentiveCount.value = count
    }

    /**
     * The repository call may suspend; the event and url are set only after it returns, so nothing
     * is published while the lookup is pending.
     */
    fun onFaqClick() {
        viewModelScope.launch {
            deviceConfigRepo.getFaqURL().also {
                selectedEvent = SelectedEvent.FAQ
                _url.postValue(it)
            }
        }
    }

    fun onSupportClick() {
        viewModelScope.launch {
            deviceConfigRepo.getSupportURL().also {
                selectedEvent = SelectedEvent.SUPPORT
                _url.postValue(it)
            }
        }
    }

    fun onPrivacyClick() {
        viewModelScope.launch {
            deviceConfigRepo.getPrivacyURL().also {
                selectedEvent = SelectedEvent.PRIVACY
                _url.postValue(it)
            }
        }
    }

    fun onPrivacyCenterClick() {
        viewModelScope.launch {
            deviceConfigRepo.getPrivacyCenterURL().also {
                selectedEvent = SelectedEvent.PRIVACY_CENTER
                _url.postValue(it)
            }
        }
    }

    fun onDoNotSellPersonalInfoClick() {
        viewModelScope.launch {
            deviceConfigRepo.getDoNotSellURL().also {
                selectedEvent = SelectedEvent.DO_NOT_SELL
                _url.postValue(it)
            }
        }
    }

    fun onTermsAndConditionClick() {
        viewModelScope.launch {
            deviceConfigRepo.getTandCURL().also {
                selectedEvent = SelectedEvent.TERM_CONDITION
                _url.postValue(it)
            }
        }
    }

    /**
     * No lookup is needed here, so the value is set directly on the calling thread, which must be
     * the main thread for setValue.
     */
    fun onAboutClick() {
        selectedEvent = SelectedEvent.ABOUT
        _url.value = ABOUT
    }

    fun onFeedbackClick() {
        selectedEvent = SelectedEvent.FEEDBACK
        _url.value = FEEDBACK
    }

    companion object {
        const val FAQ_URL = "https://www.carrier.example/offers/app"
        const val PRIVACY_URL = "https://www.carrier.example/company/website/privacypolicy.aspx"
        const val PRIVACY_CENTER_URL = "https://www.carrier.example/privacy-center"
        const val DNS_URL = "https://www.carrier.example/dns?brand=Brand&site=NoSell_App&origin_url=com.example.app"
        const val SUPPORT_URL = "https://www.carrier.example/support/plans-features/using-app"
        /**
         * Marker values sent through url in place of an address; observers must check
         * selectedEvent rather than treat these strings as links.
         */
        const val ABOUT = "about"
        const val FEEDBACK = "feedback"
    }

    enum class SelectedEvent {
        FAQ, SUPPORT, PRIVACY, PRIVACY_CENTER, DO_NOT_SELL, TERM_CONDITION, ABOUT, FEEDBACK
    }
}
