/*
 * Turns events from the app's UI event bus into screen state, notifications and stored settings.
 * Registration API errors are mapped to LiveData flags that screens observe, core events raise
 * notifications or start logout work, and migration events update persisted settings or start
 * background work. Each subscribe method stores its Disposable, and unsubscribeToMessagingEvents
 * disposes all three. Most flags are read by observers and then put back to their resting values
 * through the setXToDefault methods or clearAllUiEventLiveData. subscribeToMigrationUiEvents must
 * run before accountPreferences is read, and the signOutTriggered guard is shared between the
 * sign-out and get-line core events.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.migration.MigrationUiEvents
import com.norlerel.digits.coresdk.migration.Preferences.AccountPreferences
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.migration.MigrationService
import com.norlerel.digits.digits3x.util.DefaultAppLock
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.contacts.ContactsSDK
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The injector keeps one shared instance, so every LiveData field and signOutTriggered holds state
 * for all screens that observe it. Two constructor parameters share the DigitsNotificationManager
 * type: the notifyOn* methods use notificationManager, while onLogout and the OnGetLineDone branch
 * use mNotificationManager.
 */
@Singleton
class RegistrationUiEventsHandler @Inject constructor(
    private val notificationManager: DigitsNotificationManager,
    internal val mPersistenceManager: PersistenceManager,
    internal val registrationInteractor: RegistrationInteractor,
    internal val dmsSdkManager: DMSSDKManager,
    internal val linesRepository: LinesRepository,
    internal val mNotificationManager: DigitsNotificationManager,
    private val contactsSDK: ContactsSDK,
    private val userProf: UserProfileRepository
) {
    
    internal val TAG = "RegistrationUiEventsHandler"
    /**
     * Stays null until subscribeToRegistrationEvents runs. It is kept so
     * unsubscribeToMessagingEvents can dispose of the subscription.
     */
    private var registrationEventsDisposable: Disposable?=null
    /**
     * Stays null until subscribeToCoreUiEvents runs. It is disposed in
     * unsubscribeToMessagingEvents.
     */
    private var coreEventsDisposable: Disposable?=null
    
    /**
     * Starts false. Only handleOnSocErrorRegistrationFailed sets it to true, and it stays true
     * until setDisplaySocErrorValueToDefault resets it.
     */
    public val _shouldDisplaySocError = MutableLiveData(false)
    val shouldDisplaySocError: LiveData<Boolean> = _shouldDisplaySocError
    
    /**
     * Set to true only by handleDndStateError, for DND responses that pass its exclusion filter
     * but match none of its recognised code and status pairs.
     */
    public val _shouldDisplayInfoDialog = SingleLiveEvent<Boolean>()
    val shouldDisplayInfoDialog: SingleLiveEvent<Boolean> = _shouldDisplayInfoDialog
    
    /**
     * The first value is the show flag and the second is the list of failed line statuses.
     * handleRegError and handleDndStateError each filter that list with their own rules.
     */
    public val _shouldDisplayRegErrorDialog =SingleLiveEvent<Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>>>()
    val shouldDisplayRegErrorDialog: SingleLiveEvent<Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>>> = _shouldDisplayRegErrorDialog
    
    /**
     * Has no initial value, so observers receive nothing until a handler sets it. The second value
     * is true only for MAX_DEVICES_REACHED in handleGetLinesError. Pair(false, false) is the reset
     * value.
     */
    public val _shouldDisplayLogOutDialog = MutableLiveData<Pair<Boolean, Boolean>>()
    val shouldDisplayLogOutDialog: LiveData<Pair<Boolean, Boolean>> = _shouldDisplayLogOutDialog
    
    /**
     * Has three states: null means no decision yet, false means registration failed and activation
     * should stop, and true means activation may proceed. handleRegError is the only method that
     * sets false or true.
     */
    public val _shouldProcessLineActivation = MutableLiveData<Boolean?>(null)
    val shouldProcessLineActivation: LiveData<Boolean?> = _shouldProcessLineActivation
    
    /**
     * Stays null until subscribeToMigrationUiEvents runs.
     */
    private var migrationDisposable: Disposable?=null
    /**
     * Assigned only in subscribeToMigrationUiEvents. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var accountPreferences: AccountPreferences
    
    /**
     * Makes a burst of sign-out pushes start logout work only once. Only OnGetLineDone clears it
     * again, and the emergency-call branch never sets it.
     */
    private var signOutTriggered = false
    
    /**
     * Set to true when an error in a pre-activation flow was not turned into a logout dialog.
     * Reset to false by setLoginFailureToDefault.
     */
    private val _daasLoginFailure = SingleLiveEvent<Boolean>()
    
    var daasLoginFailure: LiveData<Boolean> = _daasLoginFailure
    
    /**
     * Only handleManageLocationAndTcError sets it. No reset method in this class touches it.
     */
    private val _displayE911AddressErrorDialog = SingleLiveEvent<Pair<Boolean, Boolean>>()
    val displayE911AddressErrorDialog: LiveData<Pair<Boolean, Boolean>> =
        _displayE911AddressErrorDialog
    
    /**
     * Field-injected. It must be in place before an UpdateBiometricSettingsData event arrives, or
     * the lateinit access throws.
     */
    @Inject
    lateinit var defaultAppLock: DefaultAppLock
    
    internal var retryCount = 0
    
    fun subscribeToRegistrationEvents() {
        // ofType narrows the shared bus to RegistrationUiEvents. Only two subtypes are acted on;
        // every other registration event is only logged.
        registrationEventsDisposable= UiEventManager.observeEventsOnMainThread().ofType(
            RegistrationUiEvents::class.java
        ).subscribe{ event ->
            AppLog.i(
                TAG,
                "UiEventManager.observeEventOnMainThread event = $event"
            )
            when (event) {
                is RegistrationUiEvents.OnRegistrationApiError -> {
                    handleRegistrationApiError(event)
                }
                
                is RegistrationUiEvents.OnSocErrorRegistrationFailed -> {
                    handleOnSocErrorRegistrationFailed(event)
                }
                
                else -> {
                    //Do nothing
                }
            }
        }
    }
    
    private fun handleRegistrationApiError(event: RegistrationUiEvents.OnRegistrationApiError) {
        AppLog.d(TAG, "handleRegistrationApiError() - event = $event")
        // Chooses a handler by the API that failed. VERIFY_CODE and VERIFY_NUMBER share one
        // handler.
        when (event.apiExecuted) {
            RegistrationUiEvents.RegistrationApi.REGISTER -> {
                handleRegError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.MANAGE_CONNECTIVITY -> {
                handleManageConnectivityError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.VERIFY_CODE -> {
                handleVerifyNumberCodeError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.VERIFY_NUMBER -> {
                handleVerifyNumberCodeError(event)
                
            }
            
            RegistrationUiEvents.RegistrationApi.DEVICE_INSTANCES -> {
                handleDeviceInstanceError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.MANAGE_PUSH_TOKEN -> {
                handleUpdatePushTokenError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.LOGOUT -> {
                handleLogOutError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.SERVICE_STATUS_QUERY -> {
                handleServiceStateError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.SERVICE_STATUS_UPDATE -> {
                handleDndStateError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.MANAGE_LOCATION_AND_TC -> {
                handleManageLocationAndTcError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.MANAGE_SESSION -> {
                handleManageSessionError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.GET_TOKEN -> {
                handleGetTokenError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.GET_LINES -> {
                handleGetLinesError(event)
            }
            
            RegistrationUiEvents.RegistrationApi.REFRESH_TOKEN -> {
                handleRefreshTokenError(event)
            }
            
            else->{
                //Ignore
            }
        }
    }
    
    private fun handleGetLinesError(event: RegistrationUiEvents.OnRegistrationApiError) {
        // Runs on the IO dispatcher in a new scope that no lifecycle owns, so every result must be
        // sent with postValue rather than setValue.
        CoroutineScope(Dispatchers.IO).launch {
            var triggerFailure = false
            // triggerFailure becomes true only when the stored login has both a non-blank access
            // token and a non-blank refresh token. A missing profile, a missing login entity or a
            // blank token means nothing is posted at all.
            userProf.getUserProfile()?.userLoginEntity?.let {
                if (!it.daasAccessToken.isNullOrBlank() &&
                    !it.daasRefreshToken.isNullOrBlank()
                ) {
                    triggerFailure = true
                }
            }
            AppLog.d(TAG, "handleGetLinesError() == triggerFailure: $triggerFailure")
            if (triggerFailure) {
                var isErrorSkipped = true
                // Only acts when the code is positive, onboarding is complete and line activation
                // is not. For example, 202 with REQUEST_ACCEPTED is ignored, 500 with
                // MAX_DEVICES_REACHED posts Pair(true, true), and 404 with any status posts
                // Pair(true, false).
                if (event.responseCode > 0 && mPersistenceManager.isOnboardingComplete() && !mPersistenceManager.isLineActivationComplete()) {
                    if ((event.responseCode == 202 && event.responseStatus == "REQUEST_ACCEPTED") || (event.responseCode == 200 && event.responseStatus == "SUCCESS") || (event.responseCode == 500 && (event.responseStatus == "MAX_USERS_REACHED" || event.responseStatus == "DEVICE_LOCKED"))
                    ) {
                        //ignore
                    } else if (event.responseCode == 500 && event.responseStatus == "MAX_DEVICES_REACHED") {
                        _shouldDisplayLogOutDialog.postValue(Pair(first = true, second = true))
                        isErrorSkipped = false
                    } else {
                        _shouldDisplayLogOutDialog.postValue(Pair(first = true, second = false))
                        isErrorSkipped = false
                    }
                }
                AppLog.d(
                    TAG,
                    "handleGetLinesError() == isErrorSkipped: $isErrorSkipped isLineActivationComplete: ${mPersistenceManager.isLineActivationComplete()}"
                )
                // If no logout dialog was posted and activation is still pending, login failure is
                // posted instead. This also covers a zero response code and incomplete onboarding.
                if(isErrorSkipped && !mPersistenceManager.isLineActivationComplete()) _daasLoginFailure.postValue(true)
            }
        }
    }
    
    private fun handleRegError(event: RegistrationUiEvents.OnRegistrationApiError) {
        // While login is required, register errors change no flag at all.
        if (!mPersistenceManager.isLoginRequired()) {
            // Timeouts (408 and 504) log the user out only before line activation completes. After
            // that they fall through to the last else and set the activation flag to true. 400,
            // 401 and the three listed 500 statuses always lead to logout.
            if (((event.responseCode == 408 || event.responseCode == 504) && !mPersistenceManager.isLineActivationComplete())
                || (event.responseCode == 400 || event.responseCode == 401)  // 400 : invalid parameters, 401: Authentication failed
                || (event.responseCode == 500 && event.responseStatus == "INVALID_SESSION")
                || (event.responseCode == 500 && event.responseStatus == "INTERNAL_SERVER_ERROR")
                || (event.responseCode == 500 && event.responseStatus == "LOGGED_OUT")
            ) {
                // Both values are set synchronously with setValue. That call is only legal on the
                // main thread, which the main-thread bus subscription provides.
                _shouldProcessLineActivation.setValue(false)
                _shouldDisplayLogOutDialog.setValue(Pair(true, false))
            } else if (event.responseCode == 200 && event.responseStatus == "REGISTERED") {
                // A successful registration can still carry per-line statuses, and those decide
                // whether activation continues.
                if (!event.lineErrorStatusList.isNullOrEmpty()) {
                    var displayRegErrorDialog = false
                    val failedLineEntitiesForAnalytics: MutableList<RegistrationUiEvents.LineErrorStatus> =
                        arrayListOf()
                    for (lineErrorStatus in event.lineErrorStatusList!!) {
                        // INVALID_DEVICE_ID anywhere in the list stops the scan and shows the
                        // logout dialog, dropping any lines already collected. Setting
                        // displayRegErrorDialog here only skips the branch below; it does not show
                        // the registration error dialog.
                        if (lineErrorStatus.errorCodeString == "INVALID_DEVICE_ID") {
                            _shouldProcessLineActivation.value = false
                            _shouldDisplayLogOutDialog.setValue(Pair(first = true, second = false))
                            displayRegErrorDialog = true
                            break
                        } else if (lineErrorStatus.errorCodeString != "INVALID_PUSH_TOPIC" &&
                            lineErrorStatus.errorCodeString != "DEVICE_LOCKED"
                        ) {
                            // INVALID_PUSH_TOPIC and DEVICE_LOCKED are tolerated, and every other
                            // code counts as a failed line. For example, [INVALID_PUSH_TOPIC,
                            // OTHER] gives [OTHER], which shows the error dialog and stops
                            // activation.
                            failedLineEntitiesForAnalytics.add(lineErrorStatus)
                        }
                    }
                    if (!displayRegErrorDialog) {
                        if (failedLineEntitiesForAnalytics.isNotEmpty()) {
                            _shouldProcessLineActivation.value = false
                            _shouldDisplayRegErrorDialog.setValue(Pair(true, failedLineEntitiesForAnalytics))
                        } else {
                            // Every status in the list was tolerated, so activation proceeds as if
                            // the list were empty.
                            _shouldProcessLineActivation.value = true
                        }
                    }
                } else {
                    _shouldProcessLineActivation.value = true
                }
            } else {
                // Any other combination proceeds, such as 200 with a status other than REGISTERED,
                // 404, or 504 after activation has completed.
                _shouldProcessLineActivation.value = true
            }
        }
    }
    
    private fun handleRefreshTokenError(event: RegistrationUiEvents.OnRegistrationApiError) {
        // Only positive codes are considered, and only while login is not required. 400 or 401
        // shows the logout dialog; any other code is ignored.
        if (event.responseCode > 0 && !mPersistenceManager.isLoginRequired()) {
            if (event.responseCode == 400 || event.responseCode == 401) {  // 400 : invalid parameters, 401: Authentication failed
                _shouldDisplayLogOutDialog.setValue(Pair(true, false))
            }
        }
    }
    
    private fun handleDeviceInstanceError(event: RegistrationUiEvents.OnRegistrationApiError) {
    }
    
    private fun handleLogOutError(event: RegistrationUiEvents.OnRegistrationApiError) {
    }
    
    private fun handleManageConnectivityError(event: RegistrationUiEvents.OnRegistrationApiError) {
    }
    
    private fun handleManageLocationAndTcError(event: RegistrationUiEvents.OnRegistrationApiError) {
        AppLog.d(TAG, "handleManageLocationAndTcError() event=$event")
        // Any status other than the exact "SUCCESS" shows the address error dialog, whatever the
        // response code is.
        if (event.responseStatus != "SUCCESS") {   // Status should contain success
            _displayE911AddressErrorDialog.setValue(Pair(true, false))
        }
    }
    
    private fun handleManageLocationTcInfoError(event: RegistrationUiEvents.OnRegistrationApiError) {
    }
    
    private fun handleManageSessionError(event: RegistrationUiEvents.OnRegistrationApiError) {
        var errorHandled = true
        // Before activation completes, any positive code except 200, 202, 408 or 504 logs out.
        // After activation, only 400 or 500 with LOGGED_OUT does.
        if (event.responseCode > 0 && mPersistenceManager.isOnboardingComplete()) {
            
            if (!mPersistenceManager.isLineActivationComplete()) {
                // onboarding completed but line is pending
                if (event.responseCode != 202 && event.responseCode != 200 && event.responseCode != 408 && event.responseCode != 504) {
                    _shouldDisplayLogOutDialog.setValue(Pair(true, false))
                    errorHandled = false
                }
            } else if (event.responseCode == 400 ||
                (event.responseCode == 500 && event.responseStatus == "LOGGED_OUT")
            ) {
                // 400 - invalid parameters, 500 - LoggedOut
                _shouldDisplayLogOutDialog.setValue(Pair(true, false))
                errorHandled = false
            }
        }
        // For example, 504 before activation leaves errorHandled true, so login failure is
        // signalled instead of logout. A zero code also ends up here while activation is pending.
        if (errorHandled && !mPersistenceManager.isLineActivationComplete()) {
            _daasLoginFailure.setValue(true)
        }
    }
    
    
    /***
     * Handle DND related API error and shows error/info dialog accordingly
     * @param event OnRegistrationApiError
     */
    private fun handleDndStateError(event: RegistrationUiEvents.OnRegistrationApiError) {
        //Only display DND error once line activation is complete
        if (event.responseCode > 0 && mPersistenceManager.isLineActivationComplete()) {
            // Silently ignores 408, 504, 400, 202, and 200 with a null list. A 200 with an empty
            // list still passes this filter.
            if (!(event.responseCode == 408 || event.responseCode == 504 || (event.responseCode == 400) ||
                (event.responseCode == 202) ||
                (event.responseCode == 200 && event.lineErrorStatusList == null))
            ) {
                // Recognised pairs go on to per-line analysis. Anything else that passed the
                // filter, such as 401 or 500 with another status, shows the info dialog.
                if ((event.responseCode == 200 && event.responseStatus == "SUCCESS") || (event.responseCode == 206 && event.responseStatus == "PARTIAL_SUCCESS") || (event.responseCode == 500 && event.responseStatus == "GENERIC_FAILURE")
                ) {
                    if (!event.lineErrorStatusList.isNullOrEmpty()) {
                        val list = event.lineErrorStatusList!!
                        val failedLineEntitiesForAnalytics: MutableList<RegistrationUiEvents.LineErrorStatus> =
                            arrayListOf()
                        for (lineErrorStatus in list) {
                            // Keeps only the four listed error codes. For example, [DEVICE_LOCKED,
                            // OTHER] gives [DEVICE_LOCKED]. Unlike handleRegError, DEVICE_LOCKED
                            // counts here as a failure.
                            if (lineErrorStatus.errorCodeString != "INVALID_PUSH_TOPIC" &&
                                ((lineErrorStatus.errorCodeString == "INVALID_DEVICE_ID") ||
                                    (lineErrorStatus.errorCodeString == "DEVICE_LOCKED") ||
                                    (lineErrorStatus.errorCodeString == "INVALID_SERVICE_NAME") ||
                                    (lineErrorStatus.errorCodeString == "GENERIC_FAILURE"))
                            ) {
                                failedLineEntitiesForAnalytics.add(lineErrorStatus)
                            }
                        }
                        // When no status matches, no dialog is shown, not even the info dialog.
                        if (failedLineEntitiesForAnalytics.isNotEmpty()) {
                            _shouldDisplayRegErrorDialog.setValue(
                                Pair(
                                    true,
                                    failedLineEntitiesForAnalytics
                                )
                            )
                        }
                    }
                } else {
                    _shouldDisplayInfoDialog.setValue(true)
                }
            }
            
        }
    }
    
    private fun handleUpdatePushTokenError(event: RegistrationUiEvents.OnRegistrationApiError) {
    }
    
    private fun handleServiceStateError(event: RegistrationUiEvents.OnRegistrationApiError) {
    }
    
    private fun handleGetTokenError(event: RegistrationUiEvents.OnRegistrationApiError) {
        var errorHandled = true
        // Only positive codes are checked, and only once onboarding is complete and activation is
        // not. Anything other than exactly 200 with SUCCESS shows the logout dialog.
        if (event.responseCode > 0 && !mPersistenceManager.isLineActivationComplete() && mPersistenceManager.isOnboardingComplete()) {
            if (event.responseCode != 200 ||
                event.responseStatus != "SUCCESS") {
                errorHandled = false
                _shouldDisplayLogOutDialog.setValue(Pair(true, false))
            }
        }
        // For example, 200 with SUCCESS keeps errorHandled true, so a pending activation is
        // reported as a login failure.
        if (errorHandled && !mPersistenceManager.isLineActivationComplete()) {
            _daasLoginFailure.setValue(true)
        }
    }
    
    /***
     * Verify number and code error handling for registration
     */
    private fun handleVerifyNumberCodeError(event: RegistrationUiEvents.OnRegistrationApiError) {
    }
    
    fun subscribeToCoreUiEvents() {
        AppLog.d(TAG, "subscribeToCoreUiEvents()")
        // ofType narrows the bus to CoreUiEvents. Each branch below is reached from the
        // main-thread subscription.
        coreEventsDisposable= UiEventManager.observeEventsOnMainThread().ofType(
            CoreUiEvents::class.java
        ).subscribe {
            AppLog.d(TAG, "subscribeToCoreUiEvents() : $it")
            when (it) {
                is CoreUiEvents.OnUserLoggedInNotification -> {
                    notifyOnUserLoggedIn(it.deviceName)
                }
                is CoreUiEvents.OnLineActivateNotification -> {
                    notifyOnLineActivationPNS(it.deviceName, it.lineName)
                }
                is CoreUiEvents.OnLineGrantOrRevoked -> {
                    // Each grant or revoke event starts its own coroutine on the IO dispatcher, so
                    // several events can be handled at the same time.
                    CoroutineScope(Dispatchers.IO).launch {
                        handleLineGrantOrRevoked(it)
                    }
                }
                is CoreUiEvents.OnSignoutPNSReceived -> {
                    // During an emergency call, logout is postponed by storing Pair(true,
                    // shouldNotify). signOutTriggered is left unchanged in this case.
                    if (CallInteractor.isEmergencyCallActive) {
                        AppLog.d(
                            TAG,
                            "CoreUiEvents.OnSignoutPNSReceived() == Do Not Logout Immediately: On a Emergency Call!"
                        )
                        mPersistenceManager.setPnsLogoutStatus(Pair(true, it.shouldNotify))
                    } else if (!signOutTriggered) {
                        // Set before the coroutine starts, so a second sign-out push that arrives
                        // while the first is in progress is ignored.
                        signOutTriggered = true
                        // Calls are cleared on the main thread, before the IO work begins.
                        CallInteractor.clearAllCalls()
                        CoroutineScope(Dispatchers.IO).launch {
                            handleSignoutPnsReceived(it)
                        }
                    }
                }
                is CoreUiEvents.OnGetLineDone -> {
                    // Re-arms the sign-out guard and removes the silent logout notification once
                    // lines have been fetched again.
                    signOutTriggered = false
                    mNotificationManager.cancelSilentLogoutNotification()
                }
                
                else -> {
                    AppLog.d(TAG, "subscribeToCoreUiEvents() == Event not handled: $it")
                }
            }
        }
    }
    
    /*
    Clears notifications, shows the logout reason on the main thread when requested
    and opens the main screen with a fresh task when the app is in the foreground.
    */
    internal suspend fun onLogout(appInForeGround: Boolean, shouldNotify: Boolean) {
       
        AppLog.d(
            TAG,
            "onLogout() == appInForeGround: $appInForeGround shouldNotify: $shouldNotify"
        )
        // Suspend function, so callers must run it inside a coroutine. Notifications are cleared
        // before any logout message is shown.
        mNotificationManager.clearNotifications()
        val intent =
            getMainActivityLogoutIntent(BaseApplication.applicationContext)
        // NEW_TASK is required to start an activity from the application context. Combined with
        // CLEAR_TASK, the activity starts in a fresh task with the existing one cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (shouldNotify) {
            // The repository reference is nullable, so logoutReason can be null. It is then passed
            // on unchanged to the toast or notification helper.
            val logoutReason = App.instance.deviceConfigRepository?.getModalMessage("CDACT20")
            // A toast is shown in the foreground and a notification carrying the same intent in
            // the background. Both are shown on the main dispatcher.
            if (appInForeGround) {
                withContext(Dispatchers.Main) {
                    showLogoutToast(logoutConfig = logoutReason)
                }
            } else {
                withContext(Dispatchers.Main) {
                    showSilentLogoutNotification(
                        logoutConfig = logoutReason,
                        mainActivityIntent = intent
                    )
                }
            }
        }
        // The activity is started only in the foreground. In the background, the notification's
        // intent is the way back into the app.
        if (appInForeGround)
            BaseApplication.applicationContext
                .startActivity(intent)
    }
    
    /**
     * Marks the MainActivity intent with the extra is_signout set to true.
     */
    private fun getMainActivityLogoutIntent(context: Context) = Intent(
        context,
        MainActivity::class.java
    ).apply {
        putExtra("is_signout", true)
    }
    
    fun subscribeToMigrationUiEvents() {
        AppLog.d(TAG, "subscribeToMigrationUiEvents")
        // A new AccountPreferences is created on every call, which satisfies the lateinit field
        // before any event is handled.
        accountPreferences = AccountPreferences()
        migrationDisposable= UiEventManager.observeEventsOnMainThread().ofType(
            MigrationUiEvents::class.java
            ).subscribe{ event ->
            AppLog.d(TAG, "subscribeToMigrationUiEvents event $event")
            when (event) {
                is MigrationUiEvents.OnPNSMigrationTrigger -> {
                    startMigrationServiceInForeground()
                }
                
                is MigrationUiEvents.UpdateLoggingSettingsData -> {
                    // Only turns logging on. An event with enabled false leaves all three settings
                    // unchanged.
                    if (event.enabled) {
                        mPersistenceManager.setEnableEngineeringMenuLogsStatus(true)
                        mPersistenceManager.setEnableFRCRemoteLogsStatus(true)
                        mPersistenceManager.setEnableFRCLocalLogsStatus(true)
                    }
                }
                
                is MigrationUiEvents.UpdateBiometricSettingsData -> {
                    // A lockPreferenceKey of -1 skips the whole biometric update. Otherwise both
                    // keys are stored, and the app lock is enabled in its locked state.
                    if (event.lockPreferenceKey != -1) {
                        mPersistenceManager.setFingerPrintEnabled(event.fingerprintEnabledKey)
                        mPersistenceManager.setLockPasscode(event.lockPreferenceKey)
                        defaultAppLock.enable()
                        defaultAppLock.setPasscodeUnlocked(false)
                    }
                }
                
                is MigrationUiEvents.OnGetLine -> {
                    AppLog.d(TAG, "MigrationUiEvents ==>> OnGetLine")
                    // A failed OnGetLine event is only logged.
                    if (event.success) {
                        CoroutineScope(Dispatchers.IO).launch {
                            handleMigrationEvent(event)
                        }
                    }
                }
                
                is MigrationUiEvents.OnRegister -> {
                    AppLog.d(TAG, "MigrationUiEvents ==>> OnRegister")
                    // The ringtone restore and the contacts sync start separate coroutines, and no
                    // order between them is guaranteed.
                    CoroutineScope(Dispatchers.IO).launch {
                        restoreRingtones()
                    }
                    syncXdmsContacts(contactsSDK)
                }
                
                else -> {
                }
            }
        }
    }
    
    /**
     * The caller chooses the ContactsSDK. The sync runs in a new IO-dispatcher coroutine and this
     * method returns at once.
     */
    internal fun syncXdmsContacts(contactsSDK: ContactsSDK) {
        AppLog.d(TAG, "syncXdmsContacts() == contactsSDK: $contactsSDK")
        CoroutineScope(Dispatchers.IO).launch {
            collectXdmsContacts(contactsSDK)
        }
    }
    
    /**
     * Uses the header and body of [errorHandlingEntity], falling back to the default
     * texts when they are missing or "n/a"
     */
    internal fun notifyOnLineGranted(errorHandlingEntity: ErrorHandlingEntity?) {
        AppLog.d(TAG,"notifyOnLineGranted() == errorHandlingEntity: $errorHandlingEntity")
        // A null entity or header falls back to the default title through the outer elvis. "n/a"
        // maps to null and then to the same default, so any other header text is used as it is.
        val title = errorHandlingEntity?.headerText?.let { headerText ->
            if (headerText == "n/a") null else headerText ?: App.applicationContext
                .getString(R.string.notification_line_granted_title)
        } ?: App.applicationContext.getString(R.string.notification_line_granted_title)
        
        // The body follows the same rule as the title: null or "n/a" gives the default granted
        // message.
        val contentText = errorHandlingEntity?.bodyText?.let { bodyText ->
            if (bodyText == "n/a") null else bodyText ?: App.applicationContext
                .getString(R.string.notification_line_granted_message)
        } ?: App.applicationContext.getString(R.string.notification_line_granted_message)
        // Always passes the same fixed identifier and true as the last argument.
        notificationManager.notifyOnLineGrantOrRevoked(
            1011111,
            title,
            contentText,
            true
        )
    }
    
    /**
     * Uses the header and body of [errorHandlingEntity], falling back to the default
     * texts when they are missing or "n/a"
     */
    internal fun notifyOnLineRevoked(
        linesEntity: LinesEntity,
        errorHandlingEntity: ErrorHandlingEntity?
    ) {
        AppLog.d(TAG,"notifyOnLineRevoked() == linesEntity: $linesEntity errorHandlingEntity: $errorHandlingEntity")
        // Same fallback rule as notifyOnLineGranted, but with the revoked title and the
        // account-revoked text.
        val title = errorHandlingEntity?.headerText?.let { headerText ->
            if (headerText == "n/a") null else headerText ?: App.applicationContext
                .getString(R.string.notification_line_revoked_title)
        } ?: App.applicationContext.getString(R.string.notification_line_revoked_title)
        
        val contentText = errorHandlingEntity?.bodyText?.let { bodyText ->
            if (bodyText == "n/a") null else bodyText ?: App.applicationContext
                .getString(R.string.notification_account_revoked)
        } ?: App.applicationContext.getString(R.string.notification_account_revoked)
        
        // The body is prefixed with the line's msisdn and a space. For example, msisdn A and body
        // B become "A B".
        notificationManager.notifyOnLineGrantOrRevoked(
            1100000,
            title,
            "${linesEntity.msisdn} $contentText",
            true
        )
    }
    
    private fun notifyOnUserLoggedIn(deviceName: String) {
        AppLog.d(TAG, "notifyOnUserLoggedIn() deviceName $deviceName")
        // Passes an empty title and false as the last argument. notifyOnLineActivationPNS passes
        // the same first argument.
        notificationManager.notifyOnLineGrantOrRevoked(
            1010111,
            "",
            App.applicationContext.getString(
                R.string.notification_user_loggedin,
                deviceName
            ),
            false
        )
    }
    
    private fun notifyOnLineActivationPNS(deviceName: String, line: String) {
        AppLog.d(TAG, "notifyOnLineActivationPNS() deviceName $deviceName lineName $line")
        // Uses the app-name string as the title. The activated-line text is formatted with the
        // line name first and the device name second.
        notificationManager.notifyOnLineGrantOrRevoked(
            1010111,
            App.applicationContext.getString(R.string.digits),
            App.applicationContext.getString(
                R.string.notification_line_activated,
                line,
                deviceName
            ),
            false
        )
    }
    
    private fun handleOnSocErrorRegistrationFailed(events: RegistrationUiEvents.OnSocErrorRegistrationFailed) {
        // An empty msisdn list leaves the flag unchanged.
        if (events.failedMsisdns.isNotEmpty()) {
            _shouldDisplaySocError.value = true
        }
    }
    
    /**
     * Each dispose is null-safe, so calling this before subscribing does nothing. The fields keep
     * their disposed references until the next subscribe call replaces them.
     */
    fun unsubscribeToMessagingEvents() {
        registrationEventsDisposable?.dispose()
        coreEventsDisposable?.dispose()
        migrationDisposable?.dispose()
    }
    
    
    /**
     * This reset and the ones below use setValue, so they must be called on the main thread.
     */
    fun setDisplaySocErrorValueToDefault() {
        _shouldDisplaySocError.setValue(false)
    }
    
    fun setDisplayInfoDialogValueToDefault() {
        _shouldDisplayInfoDialog.setValue(false)
    }
    
    fun setDisplayLogOutDialogValueToDefault() {
        _shouldDisplayLogOutDialog.setValue(Pair(false, false))
    }
    
    fun setShouldProgressLineActivationToDefault() {
        _shouldProcessLineActivation.setValue(null)
    }
    
    fun setLoginFailureToDefault() {
        _daasLoginFailure.setValue(false)
    }
    
    /**
     * Resets five flags. The registration error dialog and the address error dialog are not reset
     * here.
     */
    fun clearAllUiEventLiveData() {
        AppLog.d(TAG, "clearAllUiEventLiveData()")
        setDisplaySocErrorValueToDefault()
        setDisplayInfoDialogValueToDefault()
        setDisplayLogOutDialogValueToDefault()
        setShouldProgressLineActivationToDefault()
        setLoginFailureToDefault()
    }
    
    private fun getErrorCodeWithApi(api: String, code: Int): String {
        // Appends the code to the API name. For example, "REGISTER" with 401 gives "REGISTER401".
        return StringBuilder(api).append(code).toString()
    }

    private fun startMigrationServiceInForeground() {
        AppLog.d(TAG, "startMigrationServiceInForeground()")
        // Any exception, such as a refused foreground start, is logged here and not thrown into
        // the migration event subscription.
        try{
            val applicationContext = App.applicationContext
            val mIntent = Intent(applicationContext, MigrationService::class.java)
            applicationContext.startForegroundService(mIntent)
        }catch (exception: Exception) {
            AppLog.e(TAG, "startMigrationServiceInForeground() exception", exception)
        }
    }
    
    /**
     * Response codes and a status name kept as constants. The handlers above compare against
     * literal values.
     */
    companion object {
        const val HUNTGROUP_MANAGEMENT_FAILED = "HUNTGROUP_MANAGEMENT_FAILED"
        const val ERROR_5XX = 500
        const val CODE_200 = 200
        const val CODE_202 = 202
        const val CODE_206 = 206
        const val CODE_222 = 222
        const val CODE_400 = 400
        const val CODE_401 = 401
        const val CODE_408 = 408
        const val CODE_500 = 500
        const val CODE_504 = 504
        const val CODE_600 = 600
        const val CODE_701 = 701
    }
}
