/*
 * Holds a contact selection that several screens share, exposed as LiveData: a launch mode and a
 * calling number packed into a Bundle that observers read. It gets line, connectivity and badge
 * handling from BaseLineViewModel by passing every injected dependency straight through. It calls
 * setToolBarVisibility(false) when constructed and setToolBarVisibility(true) when the view model
 * is cleared.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

@HiltViewModel
class SharedContactViewModel @Inject constructor(
    linesRepository: LinesRepository,
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher
) : BaseLineViewModel(
    networkCallbackManager,
    connectivityUtils,
    linesRepository,
    persistenceManager,
    callingEventsHandler,
    badgeCountManager,
    ioDispatcher
) {
    /**
     * Only setContactData writes this. It starts with no value, so observers receive nothing until
     * the first call.
     */
    private val _selectedContact = MutableLiveData<Bundle>()
    val selectedContact: LiveData<Bundle>
        get() = _selectedContact

    /**
     * Builds a fresh Bundle on each call and assigns it through value, which must happen on the
     * main thread; each call replaces the earlier selection outright.
     */
    fun setContactData(launchMode: Int, callingNumber: String) {
        val contactInfo = Bundle().apply {
            putInt("launch_mode_key", launchMode)
            putString("calling_number", callingNumber)
        }
        this._selectedContact.value = contactInfo
    }

    init {
        setToolBarVisibility(false)
    }

    /**
     * Runs after super.onCleared() and sets the flag back to true, undoing the false from init.
     */
    override fun onCleared() {
        super.onCleared()
        setToolBarVisibility(true)
    }
}
