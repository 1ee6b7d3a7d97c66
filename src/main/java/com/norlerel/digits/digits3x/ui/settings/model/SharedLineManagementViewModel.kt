/*
 * Relays line-management clicks between views: onLineMgmtItemClicked stores a
 * LineManagementViewModel.LineManagementClick in a MutableLiveData exposed read-only as
 * lineMgmtSelection. The toolbar is hidden through setToolBarVisibility(false) at construction and
 * shown again in onCleared, once the base class has done its own cleanup.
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
import com.norlerel.digits.digits3x.ui.settings.LineManagementViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

@HiltViewModel
class SharedLineManagementViewModel @Inject constructor(
    var dmsSdkManager: DMSSDKManager,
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
    init {
        setToolBarVisibility(false)
    }

    /**
     * Keeps the last selection, so observers that attach later, such as after a configuration
     * change, receive it again; the parameter type does not allow a null item.
     */
    private val _lineMgmtSelection = MutableLiveData<LineManagementViewModel.LineManagementClick>()

    val lineMgmtSelection: LiveData<LineManagementViewModel.LineManagementClick> =
        _lineMgmtSelection
    fun onLineMgmtItemClicked(item: LineManagementViewModel.LineManagementClick) {
        // Uses value rather than postValue, so this must be called on the main thread, and active
        // observers are notified before it returns.
        _lineMgmtSelection.value = item
    }

    override fun onCleared() {
        super.onCleared()
        setToolBarVisibility(true)
    }

}
