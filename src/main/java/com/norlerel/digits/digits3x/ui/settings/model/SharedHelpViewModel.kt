/*
 * Shares help-screen clicks between views: OnHelpItemClicked writes the item string to a
 * MutableLiveData that observers read through the read-only helpItemClick. Like the other settings
 * view models here, it calls setToolBarVisibility(false) when created and
 * setToolBarVisibility(true) in onCleared, after the base cleanup.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import com.norlerel.digits.digits3x.di.DispatcherIO
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

@HiltViewModel
class SharedHelpViewModel @Inject constructor(
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    linesRepository: LinesRepository,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    var dmsSdkManager: DMSSDKManager,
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
    init {
        setToolBarVisibility(false)
    }

    /**
     * Holds the latest item; plain LiveData replays its current value, so a newly attached
     * observer receives the last clicked item again.
     */
    private val _helpItemClick = MutableLiveData<String>()

    val helpItemClick: LiveData<String> = _helpItemClick
    fun OnHelpItemClicked(item: String) {
        // Setting value directly, rather than posting it, requires calling from the main thread.
        _helpItemClick.value = item
    }

    override fun onCleared() {
        super.onCleared()
        setToolBarVisibility(true)
    }

}
