/*
 * Drives the security settings screen on top of BaseLineViewModel. It mirrors DefaultAppLock's
 * passcode and fingerprint flags into two switch-state LiveData values and turns row clicks into
 * one-shot ClickEvent emissions. The switches reflect those flags only after refreshUI or the
 * update methods run. The toolbar is hidden for the ViewModel's lifetime: init turns it off and
 * onCleared turns it back on.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import com.norlerel.digits.digits3x.di.DispatcherIO
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.DefaultAppLock
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

@HiltViewModel
class SecurityViewModel @Inject constructor(
    private var defaultAppLock: DefaultAppLock,
    linesRepository: LinesRepository,
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher
) :
    BaseLineViewModel(
        networkCallbackManager, connectivityUtils, linesRepository, persistenceManager,
        callingEventsHandler, badgeCountManager, ioDispatcher
    ) {
    enum class ClickEvent {
        PASSCODE, FINGERPRINT, RECOVERY, CHANGE_PASSCODE
    }

    val _isCheckedPassCode = MutableLiveData<Boolean>()
    val isCheckedPassCode: LiveData<Boolean>
        get() = _isCheckedPassCode

    val _isCheckedFingerPrint = MutableLiveData<Boolean>()
    val isCheckedFingerPrint: LiveData<Boolean>
        get() = _isCheckedFingerPrint

    /**
     * Nullable so that setClickEvent can clear it after each emission.
     */
    val _viewClickEvent = MutableLiveData<ClickEvent?>()
    val viewClickEvent: LiveData<ClickEvent?>
        get() = _viewClickEvent

    init {
        setToolBarVisibility(false)
    }

    /**
     * Emits the event and immediately resets it to null on the main thread. Active observers get
     * the event synchronously, an observer that is inactive at that moment only sees null, and a
     * new observer is never replayed a stale click.
     */
    fun setClickEvent(event: ClickEvent) {
        _viewClickEvent.value = event
        _viewClickEvent.value = null
    }

    fun onPassCodeClicked() {
        AppLog.d(TAG, "onPassCodeClicked()")
        setClickEvent(ClickEvent.PASSCODE)
    }

    fun onFingerPrintClicked() {
        AppLog.d(TAG, "onFingerPrintClicked() ")
        setClickEvent(ClickEvent.FINGERPRINT)
    }

    fun onRecoveryClicked() {
        AppLog.d(TAG, "onFingerPrintClicked()= ")
        setClickEvent(ClickEvent.RECOVERY)
    }

    fun onChangePassCodeClicked() {
        setClickEvent(ClickEvent.CHANGE_PASSCODE)
    }

    fun updatePassCodeCheckState(isChecked: Boolean) {
        _isCheckedPassCode.value = isChecked
    }

    fun updateFingerPrintCheckState(isChecked: Boolean) {
        _isCheckedFingerPrint.value = isChecked
    }

    fun isPasswordLocked(): Boolean = defaultAppLock.isPasswordLocked

    fun isFingerprintEnabled(): Boolean = defaultAppLock.isFingerprintEnabled()

    /**
     * Re-reads both flags from DefaultAppLock. For example, a set passcode with fingerprint off
     * gives isCheckedPassCode=true and isCheckedFingerPrint=false.
     */
    fun refreshUI() {
        updatePassCodeCheckState(isPasswordLocked())
        updateFingerPrintCheckState(isFingerprintEnabled())
    }

    /**
     * Undoes the init call, so the toolbar is shown again once this ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        setToolBarVisibility(true)
    }

    companion object {
        private const val TAG = "SecurityViewModel"
    }

}
