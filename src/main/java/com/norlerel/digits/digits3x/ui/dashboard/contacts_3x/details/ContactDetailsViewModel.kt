/*
 * View model for the contact details screen that keeps no state of its own. It forwards all
 * injected dependencies as they are to BaseLineViewModel and touches only toolbar visibility,
 * hiding it on creation and showing it again when cleared.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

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
class ContactDetailsViewModel @Inject constructor(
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
     * Runs once when the view model is built, so the toolbar is hidden while this screen's scope
     * is alive.
     */
    init {
        setToolBarVisibility(false)
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes the init call by showing the toolbar again as the scope ends.
        setToolBarVisibility(true)
    }
}
