/*
 * Hilt view model for the contact upsert screen; it passes every injected dependency straight to
 * BaseLineViewModel and adds only toolbar handling tied to its own lifecycle.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert

import com.norlerel.digits.digits3x.di.DispatcherIO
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
class UpsertContactViewModel @Inject constructor(
    linesRepository: LinesRepository,
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher,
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
     * Hides the toolbar as soon as the view model is created, so it stays hidden for the whole
     * time this screen's view model lives.
     */
    init {
        setToolBarVisibility(false)
    }

    override fun onCleared() {
        super.onCleared()
        // Shows the toolbar again once the view model is cleared, undoing the hide done in init.
        setToolBarVisibility(true)
    }
}
