/*
 * Hands every injected dependency unchanged to BaseLineViewModel and adds one behaviour: the
 * toolbar is switched off when this ViewModel is created and back on when it is cleared.
 */
package com.norlerel.digits.digits3x.ui.settings.model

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
class AboutViewModel @Inject constructor(
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    linesRepository: LinesRepository,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher
) :
    BaseLineViewModel(networkCallbackManager, connectivityUtils, linesRepository, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher) {
    /**
     * Runs once per instance, so the toolbar stays hidden for this ViewModel's whole lifetime.
     */
    init {
        setToolBarVisibility(false)
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes the call made in init, so the toolbar is visible again once this ViewModel's
        // owner is finished with it for good.
        setToolBarVisibility(true)
    }
}
