/*
 * Drives the login flow. After onboarding it gets a push token, registers this class as the EUISDK
 * login callback and requests an auth code. The auth-code callbacks then choose the DaaS
 * environment, fetch lines and devices, and report the results through LiveData fields that the UI
 * observes. A persisted in-progress flag ties onRequestAuthCodeSuccess to login(). The flag is set
 * while the lookup runs, and a later login() that finds it still set resets state and logs out
 * instead. Core UI events are observed from construction until onCleared.
 */
package com.norlerel.digits.digits3x.ui.login

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager
import com.norlerel.digits.digits3x.domain.interactor.login.EUISDKLogin
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.fcm.FcmClient
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.util.DaasUtil
import com.norlerel.digits.digits3x.util.LoginUtils
import com.norlerel.digits.settingssdk.gcm.PushEventMessageTag
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.commonssdk.models.AuthCode
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val mPersistenceManager: PersistenceManager,
    internal val mEUISdkLogin: EUISDKLoginImpl,
    internal val loginUtils: LoginUtils,
    private val registrationInteractor: RegistrationInteractor,
    private val fcmClient: FcmClient,
    private var dmsSdkManager: DMSSDKManager
) :
    ViewModel(),
    EUISDKLogin.Callback {

    /**
     * Holds the core UI event subscription opened in init, so that onCleared can dispose it.
     */
    var coreEventsDisposable: Disposable? = null

    companion object {
        private const val TAG = "LoginViewModel"
        /**
         * Compared with the count's value before it is incremented, so values 0 through 100 each
         * allow a retry. That gives 101 retry signals, and the 102nd auth-code error gives up.
         */
        private const val RETRY_MAX_COUNT = 100
    }

    /**
     * Counts auth-code errors other than a closed UI over this ViewModel's whole life, and nothing
     * in this class resets it.
     */
    private var retrycount: Int = 0

    private val _isInProgress = MutableLiveData(false)
    val isInProgress: LiveData<Boolean> get() = _isInProgress

    private val _isSuccess = MutableLiveData<Boolean>()
    var isSuccess: LiveData<Boolean> = _isSuccess

    private val _isRetry = MutableLiveData<Boolean>()
    val isRetry: LiveData<Boolean> get() = _isRetry

    private val _fetchUserRoleDone = MutableLiveData<Boolean>()
    var fetchUserRoleDone: LiveData<Boolean> = _fetchUserRoleDone

    /**
     * Holds the remaining FCM retry budget, seeded at 2 on the first token error and decreased by
     * one on each later error.
     */
    internal val _onFcmTokenFailure = SingleLiveEvent<Int>()
    var onFcmTokenFailure: LiveData<Int> = _onFcmTokenFailure

    private val _isLogOutClicked = MutableLiveData(false)
    val isLogOutClicked: LiveData<Boolean> get() = _isLogOutClicked

    private val _userClosedUi = SingleLiveEvent<Boolean>()
    var userClosedUi: LiveData<Boolean> = _userClosedUi

    /**
     * The first element is whether lines and devices were fetched. The second is true only when
     * authCode is null or the lookup threw, and false on both normal result paths.
     */
    internal val _isDaasLoginSuccess = SingleLiveEvent<Pair<Boolean, Boolean>>()
    var isDaasLoginSuccess: LiveData<Pair<Boolean, Boolean>> = _isDaasLoginSuccess

    init {
        subscribeToCoreUiEvents()
    }

    private fun subscribeToCoreUiEvents() {
        AppLog.d(TAG, "subscribeToCoreUiEvents()")
        // Events arrive on the main thread, and only DMS config updates are acted on, by passing
        // their map to the DMS SDK manager.
        coreEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(CoreUiEvents::class.java)
            .subscribe { event ->
                when (event) {
                    is CoreUiEvents.OnDmsConfigUpdated -> dmsSdkManager.updateDmsConfig(event.dmsConfigMap)
                    else -> AppLog.d(TAG, "subscribeToCoreUiEvents() == Event not handled: $event")
                }
            }
    }

    private fun unSubscribeToCoreUiEvents() {
        AppLog.d(TAG, "unSubscribeToCoreUiEvents()")
        coreEventsDisposable?.dispose()
    }

    override fun onCleared() {
        super.onCleared()
        unSubscribeToCoreUiEvents()
    }

    override fun onEnvironmentChange(isSuccess: Boolean) {
    }


    /******
     ** LOGIN METHODS
     ******/
    fun initializeLoginForEUISdk() {
        // Registers this class as the callback so that auth-code and logout results reach the
        // handlers below. It then clears the persisted session and logout error state left by any
        // earlier attempt.
        _isInProgress.postValue(true)
        mEUISdkLogin.setCallbackListener(this)
        mPersistenceManager.setUCCSessionInfo("")
        mPersistenceManager.setDeviceConfigFetched(false)
        mPersistenceManager.setAppLogoutError("")
        mPersistenceManager.setAppLogoutEventCode(PushEventMessageTag.UNKNOWN)
    }

    fun getUserRole() {
        AppLog.d(TAG, "getUserRole()")
        viewModelScope.launch {
            // Any exception from the role lookup is reported as false, so observers always get a
            // value.
            _fetchUserRoleDone.value = try {
                dmsSdkManager.getAndStoreUserRole()
            } catch (e: Exception) {
                false
            }
            // Runs after the role lookup whether it succeeded or failed, so login is never left
            // marked as required here.
            updateLoginStatus(false)
        }
    }

    private fun updateLoginStatus(isLoginRequired: Boolean) {
        AppLog.d(TAG, "updateLoginStatus() == updateLoginStatus: $isLoginRequired")
        mPersistenceManager.setLoginRequired(isLoginRequired)
    }

    override fun onRequestAuthCodeSuccess(authCode: AuthCode, isForWRG: Boolean) {
        AppLog.event(TAG, "Login successful", LogMetadataBuilder.logIn(true))
        App.instance.mRegistrationUiEventsHandler?.clearAllUiEventLiveData()

        viewModelScope.launch {
            _isInProgress.value = true

            // Get lines and devices info, then send the result back to the caller.
            var waitForEvent = false
            try {
                // Persisted so that login() can tell the lookup was interrupted if the flag is
                // still true on a later call.
                mPersistenceManager.setInitGetLinesDevicesInProgress(true)
                if (authCode == null) {
                    _isDaasLoginSuccess.value = Pair(false, true)
                } else {
                    val url: String
                    // Only the three exact names are matched. Any other stored value falls to the
                    // production branch, and each branch tells the registration interactor its
                    // environment before the URL is used.
                    when (DaasUtil.getEnvironmentFromPersistence(mPersistenceManager)) {
                        "DEVELOPMENT" -> {
                            AppLog.d(
                                TAG,
                                "DaaS Environment = DEVELOPMENT, DaaS Url = https://api-devstg.carrier.example/v1/digitsApi/"
                            )
                            registrationInteractor.setEnvironment("DEVELOPMENT")
                            url = "https://api-devstg.carrier.example/v1/digitsApi/"
                        }
                        "STAGING" -> {
                            AppLog.d(
                                TAG,
                                "DaaS Environment = STAGING, DaaS Url = https://api-teststg.carrier.example/v1/digitsApi/"
                            )
                            registrationInteractor.setEnvironment("STAGING")
                            url = "https://api-teststg.carrier.example/v1/digitsApi/"
                        }
                        "LAB" -> {
                            AppLog.d(
                                TAG,
                                "DaaS Environment = LAB, DaaS Url = https://api-dev.lab.carrier.example/v1/digitsApi/"
                            )
                            registrationInteractor.setEnvironment("LAB")
                            url = "https://api-dev.lab.carrier.example/v1/digitsApi/"
                        }
                        else -> {
                            AppLog.d(
                                TAG,
                                "DaaS Environment = PRODUCTION, DaaS Url = https://cpaas-geo.carrier.example/v1/digitsApi/"
                            )
                            registrationInteractor.setEnvironment("PRODUCTION")
                            url = "https://cpaas-geo.carrier.example/v1/digitsApi/"
                        }
                    }
                    DaasUtil.getWRGEnvironmentFromPersistence(mPersistenceManager)
                        .also { environment ->
                            registrationInteractor.setWRGEnvironment(environment!!)
                        }

                    // Get lines and devices from DaaS.
                    // If the second value is true, the result arrives later through the callback.
                    val getLinesAndDevicesResult =
                        registrationInteractor
                            .getLinesAndDevices(authCode, url) { success ->
                                AppLog.d(TAG, "onRequestAuthCodeSuccess() == event result :$success")
                                // The callback result is posted on the view model scope, and user
                                // info is refreshed only on success. The code below skips its own
                                // refresh when it waits for this callback.
                                viewModelScope.launch {
                                    _isDaasLoginSuccess.value = Pair(success, false)
                                    if (success) {
                                        Logger.updateUserInfo(App.applicationContext)
                                    }
                                }
                            }
                    AppLog.i(
                        TAG, "onRequestAuthCodeSuccess() == return result:"
                            + getLinesAndDevicesResult.first
                            + " wait for event: "
                            + getLinesAndDevicesResult.second
                    )
                    // Records whether the outcome comes later through the callback, which decides
                    // who posts the result and refreshes user info.
                    waitForEvent = getLinesAndDevicesResult.second
                    if (!getLinesAndDevicesResult.second) {
                        // A null first value counts as failure. For example, (null, false) posts
                        // (false, false).
                        _isDaasLoginSuccess.value =
                            Pair(getLinesAndDevicesResult.first == true, false)
                    }
                }
            }catch (e: Exception) {
                AppLog.e(TAG, "Error getting lines", e)
                _isDaasLoginSuccess.value = Pair(false, true)
            }

            // Placed after the try/catch so that an exception from the lookup still clears the
            // flag.
            mPersistenceManager.setInitGetLinesDevicesInProgress(false)

            // On the callback path the user info is updated in the callback's launch instead.
            if (!waitForEvent && _isDaasLoginSuccess.value?.first == true) {
                Logger.updateUserInfo(App.applicationContext)
            }

        }
        // Runs outside the coroutine, so it does not wait for the lines and devices result.
        mPersistenceManager.setUserLogoutStatus(false)
    }

    override fun onRequestAuthCodeError(error: String, isForWRG: Boolean) {
        AppLog.e(TAG, "onRequestAuthCodeError: $error")
        AppLog.event(TAG, "Login failed", LogMetadataBuilder.logIn(false))
        App.instance.mRegistrationUiEventsHandler?.clearAllUiEventLiveData()
        // Closing the UI is reported separately and never counts toward retries.
        if (error == "User closed UI") {
            _userClosedUi.postValue(true)
        } else {
            _isRetry.postValue(false)
            // The count is incremented before the comparison result is used. An error with
            // retrycount at 100 still retries, and the next error marks login as required.
            if (retrycount++ <= RETRY_MAX_COUNT) {
                _isRetry.postValue(true)
            } else {
                // Retries exhausted: mark login as required and stop the progress state.
                updateLoginStatus(true)
                _isInProgress.postValue(false)
                _isSuccess.postValue(false)
            }
        }
    }

    /**
     * Both the success and the error handler set the logout flag and clear the in-progress flag.
     * The UI therefore moves on whether or not logout worked.
     */
    override fun onRequestLogoutSuccess(silentLogout: Boolean) {
        AppLog.event(TAG, "onRequestLogoutSuccess() Logout successful", LogMetadataBuilder.logOut())
        _isLogOutClicked.value = true
        mPersistenceManager.setInitGetLinesDevicesInProgress(false)
    }

    override fun onRequestLogoutError(error: String?) {
        AppLog.event(TAG, "onRequestLogoutError() Logout failed. error=$error", LogMetadataBuilder.logOutFailed())
        _isLogOutClicked.value = true
        mPersistenceManager.setInitGetLinesDevicesInProgress(false)
    }

    fun login(context: Context) {
        AppLog.i(TAG, "login()")
        AppLog.d(TAG, "isInitGetLinesDevicesInProgress :- ${mPersistenceManager.isInitGetLinesDevicesInProgress()}")
        viewModelScope.launch {
            // A flag still set here means an earlier lookup did not reach its cleanup. State is
            // reset and the user is logged out instead of starting a new login.
            if (mPersistenceManager.isInitGetLinesDevicesInProgress()) {
                initializeLoginForEUISdk()
                logout()
                return@launch
            }

            // Waits 100 ms before checking onboarding. If onboarding is not complete, nothing
            // further happens.
            delay(100)
            if (isOnBoardingComplete()) {
                // Continue eAS registration after FCM token issued.
                fcmClient.getNewFcmPushTokenIfNeeded(object : FcmClient.OnRegistrationIdListener {
                    override fun onRegistrationId(registrationId: String?) {
                        AppLog.i(TAG, "OnRegistrationIdListener.onRegistrationId() pushToken received")
                        // The auth code is requested only when an agent service is returned. The
                        // reset above runs either way.
                        initializeLoginForEUISdk()
                        mEUISdkLogin.getEUISDKAgentService(
                            context,
                            loginUtils.getLoginClientId()
                        )?.let {
                            mEUISdkLogin.requestAuthCodeForEasNode(context, it)
                        }
                    }

                    override fun onRegistrationError(e: Exception) {
                        AppLog.i(TAG, "OnRegistrationIdListener.onRegistrationError() ${e.message} retryCount: ${_onFcmTokenFailure.value}")

                        // Notify listener to retry FCM token.
                        val retryCount = _onFcmTokenFailure.value
                        // The posted value is read back through value on the next error, so the
                        // sequence runs 2, 1, 0, -1 as errors repeat.
                        if (retryCount == null) {
                            _onFcmTokenFailure.postValue(2)
                        } else {
                            _onFcmTokenFailure.postValue(retryCount - 1)
                        }
                    }
                })
            }
        }
    }

    /**
     * The logout callback passed to the registration interactor is empty, so completion is not
     * reported from here.
     */
    fun logout() {
        viewModelScope.launch {
            registrationInteractor.logout {
            }
        }
    }

    private fun isOnBoardingComplete(): Boolean {
        return mPersistenceManager.isOnboardingComplete()
    }
}
