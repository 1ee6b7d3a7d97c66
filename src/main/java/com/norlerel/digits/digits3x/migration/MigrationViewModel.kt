/*
 * Drives the sign-out flows of the migration screen and exposes their outcomes through single-shot
 * LiveData. logout2xUser subscribes to MigrationUiEvents on the main thread before it starts
 * MigrationManager.handleMigrationSupport on an IO coroutine, so events emitted after that call
 * starts reach the handler. When the handler receives OnSESLogout, it logs out of the EUI SDK
 * agent if one is available, resets the stored 2.x build version in the background and posts true
 * to isSignOutComplete. logout is a separate path through RegistrationInteractor that clears the
 * logged-in user info, either from its callback or, when the result did not arrive as an event,
 * from its return value.
 */
package com.norlerel.digits.digits3x.migration

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.migration.MigrationUiEvents
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DaasUtil
import com.norlerel.digits.settingssdk.util.PersistenceManager

import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@HiltViewModel
class MigrationViewModel @Inject constructor(
    private val mPersistenceManager: PersistenceManager,
    private val mEUISdkLogin: EUISDKLoginImpl,
    private val registrationInteractor: RegistrationInteractor):
    ViewModel() {

    companion object {
        internal const val TAG = "MigrationViewModel"
        private const val CLIENT_ID = "YOUR_CLIENT_ID"
    }

    /**
     * Only one subscription is kept at a time: subscribeToMigrationUiEvents disposes the previous
     * one before replacing it, and onCleared disposes the last.
     */
    private var migrationDisposable: Disposable? = null

    private val _itemClicked = SingleLiveEvent<Boolean>()
    /**
     * Set to true by openEnvironmentMenuClicked; nothing in this class sets it to false.
     */
    val itemClicked: LiveData<Boolean> = _itemClicked

    private val _isSignOutComplete = SingleLiveEvent<Boolean>()
    val isSignOutComplete: LiveData<Boolean> = _isSignOutComplete




    fun openEnvironmentMenuClicked() {
        AppLog.i(TAG, "openEnvironmentMenuClicked()")
        _itemClicked.value = true
    }

    fun logout2xUser() {
        subscribeToMigrationUiEvents()

        // This coroutine is not tied to viewModelScope, so it keeps running after the view model
        // is cleared.
        CoroutineScope(Dispatchers.IO).launch {
            // The address is read from PersistenceManager through DaasUtil on the IO thread and
            // passed unchanged to the migration manager.
            val url = DaasUtil.getDaasFqdnFromPersistence(mPersistenceManager)
            MigrationManager.handleMigrationSupport(url)
        }
    }

    private fun subscribeToMigrationUiEvents() {
        AppLog.d(TAG, "subscribeToMigrationUiEvents")
        unsubscribeToMigrationEvents()
        migrationDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(MigrationUiEvents::class.java)
            .subscribe { event ->
                AppLog.d(TAG, "subscribeToMigrationUiEvents event $event")
                if (event is MigrationUiEvents.OnSESLogout) {
                    // If the agent is null, only the SDK logout is skipped; the version reset and
                    // the completion signal below still happen.
                    val eemoAgent = mEUISdkLogin.getEUISDKAgentService(App.instance, CLIENT_ID)
                    if (eemoAgent != null) {
                        mEUISdkLogin.logOut(eemoAgent)
                    } else {
                        AppLog.d(TAG, "subscribeToMigrationUiEvents eui sdk instance is null")
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        MigrationManager.reset2xBuildVersion()
                    }
                    // This value is posted right after the reset coroutine is launched, so
                    // observers may see it before reset2xBuildVersion has finished.
                    _isSignOutComplete.postValue(true)
                } else if (event is MigrationUiEvents.OnRegister) {

                }
            }
    }

    override fun onCleared() {
        AppLog.d(TAG, "onCleared() $this")
        super.onCleared()
        unsubscribeToMigrationEvents()
    }

    private fun unsubscribeToMigrationEvents() {
        // Disposing a subscription that is already disposed does nothing, so onCleared and a
        // repeated subscribe can both call this.
        migrationDisposable?.dispose()
    }
    fun logout() {
        viewModelScope.launch {
            AppLog.d(TAG, "logout")

            // The lambda clears the stored user info when the event reports success; the returned
            // pair carries the direct result and the isEventResult flag, which decides whether the
            // block below repeats that check.
            val (actionResult, isEventResult) = registrationInteractor.logout {
                    logoutResult ->
                AppLog.d(TAG, "logout() == sign out success: $logoutResult Event Result")
                if (logoutResult) {
                    Logger.updateLogoutUserInfo(App.applicationContext)
                }
            }
            // If the logout result comes back as a return value (no event), handle logging clearing here
            if (!isEventResult) {
                AppLog.d(TAG, "logout() == sign out success: $actionResult Return Result")
                if (actionResult) {
                    Logger.updateLogoutUserInfo(App.applicationContext)
                }
            }
        }
    }
}
