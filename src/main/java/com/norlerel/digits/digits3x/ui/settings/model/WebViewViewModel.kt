/*
 * A Hilt-built view model that takes all its line, connectivity and call handling from
 * BaseLineViewModel and adds only a toolbar visibility toggle tied to its own lifetime. The flag
 * is set to false when the instance is created and set back to true when it is cleared, so the two
 * calls bracket the life of the screen that owns it.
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
class WebViewViewModel @Inject constructor(
    linesRepository: LinesRepository,
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher
) : BaseLineViewModel(
    persistenceManager = persistenceManager,
    connectivityUtils = connectivityUtils,
    linesRepository = linesRepository,
    networkCallbackManager = networkCallbackManager,
    callingEventsHandler = callingEventsHandler,
    badgeCountManager = badgeCountManager,
    ioDispatcher = ioDispatcher
) {
    init {
        setToolBarVisibility(false)
    }

    override fun onCleared() {
        super.onCleared()
        // Reverses the false passed in init, so the flag is left true once this view model is
        // cleared.
        setToolBarVisibility(true)
    }
}
