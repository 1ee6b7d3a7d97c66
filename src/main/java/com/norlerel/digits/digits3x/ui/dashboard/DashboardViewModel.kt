/*
 * Holds the dashboard's UI state and turns screen actions into one-shot events and background
 * work. Lines from the base class's lines LiveData are filtered into linesMap, each paired with a
 * LineStatus, and the map is rebuilt on every change while each line keeps its enabled and
 * in-progress flags. A line toggle flows from onCheckedStateChanged through activateLines and
 * handleActivateLines to updateLineActivationStatus, which re-enables the rows and publishes the
 * outcome. lineToActivate and _isActivating are the shared state tying these steps and
 * processLineActivation together. The event-bus subscriptions and lines observer start in init and
 * are released in onCleared.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.model.UserProfile
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationUiEvents
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.AddressBookStub
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager
import com.norlerel.digits.digits3x.domain.interactor.login.EUISDKLogin
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.esflow.LineStatus
import com.norlerel.digits.digits3x.fcm.FcmClient
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.logout
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.commonssdk.models.AuthCode
import com.valsaro.dsdk.sdk.model.RoleType
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Dashboard View Model, host dashboard data (e.g. lines data read from DB), and accepting user event from UI.
 */
@HiltViewModel
class DashboardViewModel @Inject constructor(
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    private val mEUISdkLogin: EUISDKLoginImpl,
    private val linesRepository: LinesRepository,
    private val registrationInteractor: RegistrationInteractor,
    persistenceManager: PersistenceManager,
    internal val userProfileRepository: UserProfileRepository,
    callingEventsHandler: CallingEventsHandler,
    internal val badgeCountManager: BadgeCountManager,
    private val deviceConfigRepository: DeviceConfigRepository,
    dmsSdkManager: DMSSDKManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher,
    private val mRegistrationUiEventsHandler: RegistrationUiEventsHandler,
) : BaseLineViewModel(
    networkCallbackManager,
    connectivityUtils,
    linesRepository,
    persistenceManager,
    callingEventsHandler,
    badgeCountManager,
    ioDispatcher
), EUISDKLogin.Callback {

    /**
     * Values sent through drawerClick; SIGN_OUT_CLICK comes from both logout callbacks, not from a
     * menu handler.
     */
    enum class NavigationDrawerClick {
        LINES_ITEM_CLICK,
        APP_SETTING_CLICK,
        APP_SETTING_DND_CLICK,
        APP_SETTING_CONTACT_CLICK,
        HELP_CLICK,
        ADD_LINE_CLICK,
        SECURITY_CLICK,
        SIGN_OUT_CLICK,
    }

    interface SignOutClickListener {
        fun onSignOutClick()
    }

    /**
     * Holds a FAB result only briefly: onFABClicked sets it and clears it back to null in the same
     * call.
     */
    private val _fabClick = MutableLiveData<Int?>()
    val fabClick: LiveData<Int?> = _fabClick

    /**
     * Carries the requested checked state from onCheckedStateChanged so the UI can run its
     * permission check before activateLines is called.
     */
    private val _isCheckPermissiondashBoardRequired = SingleLiveEvent<Boolean>()
    val isCheckPermissiondashBoardRequired: LiveData<Boolean> = _isCheckPermissiondashBoardRequired

    /**
     * Drawer navigation requests. For LINES_ITEM_CLICK the chosen line is read from
     * clickedLinesEntity.
     */
    private val _drawerClick = SingleLiveEvent<NavigationDrawerClick>()
    val drawerClick: LiveData<NavigationDrawerClick> = _drawerClick

    /**
     * Pair of (msisdn, in progress) from the latest line data migration event; null until the
     * first event arrives.
     */
    private val _lineDataMigrationStatus = MutableLiveData<Pair<String, Boolean>?>(null)
    val lineDataMigrationStatus = _lineDataMigrationStatus as LiveData<Pair<String, Boolean>?>

    /**
     * Pair of (was an activation, succeeded). A StateFlow drops a value equal to the current one,
     * so resetStateFlow must null it before the same pair can be emitted again.
     */
    private val _lineActivateSuccess = MutableStateFlow<Pair<Boolean, Boolean>?>(null)
    val lineActivateSuccess: StateFlow<Pair<Boolean, Boolean>?> =
        _lineActivateSuccess


    /**
     * Set by onItemClick just before LINES_ITEM_CLICK is emitted, so observers of drawerClick can
     * read which line was tapped.
     */
    var clickedLinesEntity: LinesEntity? = null

    /**
     * Maps each line read from the DB to its UI status.
     */
    val linesMap = MutableLiveData<MutableMap<LinesEntity, LineStatus>>(linkedMapOf())
    private val _userProfile = MutableLiveData<UserProfile?>()
    val userProfile: LiveData<UserProfile?> = _userProfile

    /**
     * The line the user last toggled. It is read by resetCheckedStatus, activateLines,
     * chooseRegErrorDialog and processLineActivation, so it must be set before any of them runs.
     */
    var lineToActivate: LinesEntity? = null

    private val _onMsgClick = MutableLiveData(false)
    val onMsgClick: LiveData<Boolean> = _onMsgClick

    private val _onClickAddContactFromCallLogDetail = MutableLiveData(false)
    val onClickAddContactFromCallLogDetail: LiveData<Boolean> = _onClickAddContactFromCallLogDetail

    var dmsSdkManager: DMSSDKManager = dmsSdkManager

    /**
     * Cleared either by the onRefresh callback or by a CoreUiEvents.OnGetLineDone event.
     */
    internal val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    //sign-out result
    private val _shouldStopProgress = MutableLiveData(false)
    val shouldStopProgress: LiveData<Boolean> = _shouldStopProgress

    private val _shouldShowE911Dialog =
        MutableLiveData<Pair<Boolean, LinesEntity?>>()
    val shouldShowE911Dialog: LiveData<Pair<Boolean, LinesEntity?>> =
        _shouldShowE911Dialog

    /**
     * Assigned from outside; when set, its contacts are cleared after a successful logout.
     */
    var contactsViewModel: ContactsViewModel? = null

    private val _displayRetryDialog = MutableLiveData<Boolean>()
    val displayRetryDialog: LiveData<Boolean> = _displayRetryDialog

    /**
     * Stays false when the profile has no role type, because onUserRoleUpdated posts only when a
     * role is present.
     */
    val _isAdmin = MutableLiveData(false)
    val isAdmin: LiveData<Boolean> = _isAdmin

    /**
     * Both disposables are created in subscribeToCoreUiEvents and disposed in onCleared.
     */
    var coreEventsDisposable: Disposable? = null
    var migrationEventsDisposable: Disposable? = null

    // Kept as a single instance so that it can be removed again in onCleared()
    private val linesObserver = Observer<List<LinesEntity>> { onLinesReady(it) }

    init {
        // Runs on viewModelScope's default main dispatcher, so the profile arrives after init
        // returns and userProfile is empty until then.
        viewModelScope.launch {
            userProfileRepository.getUserProfile().also { userProfile ->
                _userProfile.postValue(userProfile)
                AppLog.d(TAG, "User-id  UID: " + userProfile?.userProfileEntity?.uid)
                AppLog.d(TAG, "User eMail: " + userProfile?.userProfileEntity?.email)
                AppLog.i(TAG, "User-id  UID & User eMail fetched ")
            }
        }
        Logger.updateUserInfo(App.applicationContext)
        // This instance takes the login callbacks until resetCallbackListeners sets null; logout
        // registers it again before signing out.
        mEUISdkLogin.setCallbackListener(this)
        // A ViewModel has no lifecycle owner, so observeForever is used, and onCleared must remove
        // the same observer instance to stop updates after the ViewModel is cleared.
        lines.observeForever(linesObserver)
        subscribeToCoreUiEvents()
    }

    /**
     * Opens two independent subscriptions on the UI event bus, one for core events and one for
     * migration events, each held in its own disposable.
     */
    private fun subscribeToCoreUiEvents() {
        AppLog.d(TAG, "subscribeToCoreUiEvents()")

        coreEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(CoreUiEvents::class.java)
            .subscribe(
                { events ->
                    when (events) {
                        is CoreUiEvents.OnDmsConfigUpdated -> {
                            // Passes the new DMS config map to the current dmsSdkManager, which is
                            // a var and so may have been replaced.
                            dmsSdkManager.updateDmsConfig(events.dmsConfigMap)
                        }

                        is CoreUiEvents.OnGetLineDone -> {
                            // Stops the pull-to-refresh spinner after any line fetch finishes,
                            // including fetches started by refreshLines, whose callback is empty.
                            _isRefreshing.postValue(false)
                        }

                        else -> {
                            AppLog.d(TAG, "subscribeToCoreUiEvents() == Event not handled: $events")
                        }
                    }
                })
        //to get the line migration status event
        migrationEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(MigrationUiEvents::class.java)
            .subscribe(
                { events ->
                    AppLog.d(TAG, "subscribeToCoreUiEvents() == MigrationUiEvent: $events")
                    when (events) {
                        is MigrationUiEvents.OnLineDataMigrationStatus -> {
                            // Uses setValue, not postValue, so it depends on this subscription
                            // delivering on the main thread.
                            _lineDataMigrationStatus.value = Pair(events.msisdn, events.isInProgress)
                        }

                        else -> Unit // No other events currently
                    }

                })
    }

    /**
     * The null-safe dispose calls allow running this even when a subscription was never created.
     */
    private fun unSubscribeToCoreUiEvents() {
        AppLog.d(TAG, "unSubscribeToCoreUiEvents()")
        coreEventsDisposable?.dispose()
        migrationEventsDisposable?.dispose()
    }

    /**
     * Triggered by pull-to-refresh; the completion callback clears isRefreshing without waiting
     * for the OnGetLineDone event.
     */
    fun onRefresh() {
        AppLog.d(TAG, "onRefresh")
        viewModelScope.launch(ioDispatcher) {
            RegistrationAgent.refreshLines { _isRefreshing.postValue(false) }
        }
    }

    /**
     * Starts the same line refresh with an empty callback, so it never touches isRefreshing
     * itself.
     */
    fun refreshLines() {
        viewModelScope.launch(ioDispatcher) {
            RegistrationAgent.refreshLines { }
        }
    }

    /**
     * Removes the forever-observer and disposes both bus subscriptions; the login callback is left
     * as it is.
     */
    override fun onCleared() {
        super.onCleared()
        lines.removeObserver(linesObserver)
        unSubscribeToCoreUiEvents()
    }

    /**
     * linesMap post-processing after new lines data has arrived
     */
    internal fun onLinesReady(lines: List<LinesEntity>) {
        // Backup old Lines map
        val oldLinesList = linesMap.value?.toMap()

        // oldLinesList is a copy made by toMap(), so clearing the live map here does not erase the
        // backup used to carry over flags.
        linesMap.value?.clear()

        // Device lines are kept only when registered; non-device lines are always kept. An
        // isDeviceLine value other than 0 or 1 drops the line.
        lines.filter { (it.isDeviceLine == 1 && it.isLineRegistered == 1) || (it.isDeviceLine == 0) }
            .forEach { linesEntity ->
                val lineStatus = LineStatus().apply {
                    // Old flags are matched by msisdn, not by entity equality, because the DB
                    // emits new entity objects. Example: old line X with isEnabled=false and
                    // isInProgress=true, now registered, gives isEnabled=false, isChecked=true,
                    // isInProgress=true. A new msisdn gets true, registered state and false.
                    isEnabled = oldLinesList?.keys?.find { it.msisdn == linesEntity.msisdn }
                        ?.let { key ->
                            oldLinesList[key]?.isEnabled
                        } ?: true
                    isChecked = linesEntity.isLineRegistered == 1
                    isInProgress = oldLinesList?.keys?.find { it.msisdn == linesEntity.msisdn }
                        ?.let { key ->
                            oldLinesList[key]?.isInProgress
                        } ?: false
                }
                linesMap.value?.put(linesEntity, lineStatus)
            }

        // The map was changed in place, so assigning the same instance back is what notifies
        // observers. This uses setValue and expects the main thread, where the observer runs.
        linesMap.value = linesMap.value
    }

    /**
     * Rules in order: the calls tab id is passed through, then -1 when activeLines is known to be
     * empty, otherwise the id cast to Int, or null if it is not one. A null activeLines value
     * skips the -1 branch.
     */
    fun onFABClicked(drawableId: Any?) {
        _fabClick.value = if (drawableId == R.id.navigation_calls) {
            R.id.navigation_calls
        } else if (activeLines.value?.isEmpty() == true) -1 else drawableId as? Int
        // setValue delivers to active observers at once, so they already saw the click; clearing
        // to null stops a later observer from replaying it.
        _fabClick.value = null
    }

    fun onAppSettingClick() {
        _drawerClick.value = NavigationDrawerClick.APP_SETTING_CLICK
    }

    fun onDndSettingClick() {
        _drawerClick.value = NavigationDrawerClick.APP_SETTING_DND_CLICK
    }

    fun onContactSettingClick() {
        _drawerClick.value = NavigationDrawerClick.APP_SETTING_CONTACT_CLICK
    }

    fun onHelpClick() {
        _drawerClick.value = NavigationDrawerClick.HELP_CLICK
    }

    /**
     * clickedLinesEntity must be set before the event so the observer reads the right line.
     */
    fun onItemClick(line: LinesEntity) {
        clickedLinesEntity = line
        _drawerClick.value = NavigationDrawerClick.LINES_ITEM_CLICK
    }

    /**
     * Only records the line and the requested state; activation is not started here.
     */
    fun onCheckedStateChanged(line: LinesEntity, isEnable: Boolean) {
        lineToActivate = line
        _isCheckPermissiondashBoardRequired.value = isEnable
    }

    /**
     * Updates the LineStatus object of lineToActivate in place; putting it back stores the same
     * object. A null lineToActivate or an unknown line changes nothing, yet the map is still
     * posted.
     */
    fun resetCheckedStatus(aIsChecked: Boolean) {
        val status = linesMap.value?.get(lineToActivate)?.apply {
            isChecked = aIsChecked
        }
        lineToActivate?.let { line ->
            status?.let {linesMap.value?.put(line ,status)}
        }
        linesMap.postValue(linesMap.value)
    }

    fun onAddLineClick() {
        _drawerClick.value = NavigationDrawerClick.ADD_LINE_CLICK
    }

    fun onErrorClicked(line: LinesEntity) {
        _shouldShowE911Dialog.value = Pair(true, line)
    }

    /**
     * Determine if Lines activation/deactivation is allowed based on network availability.
     */
    fun isLineSwitchingEnabled(): Boolean {
        // Switching is allowed only when the no-network banner is GONE; VISIBLE, INVISIBLE or a
        // null value all give false.
        return noNetworkBannerVisibility.value == View.GONE
    }

    fun setE911ValueToDefault(line: LinesEntity) {
        _shouldShowE911Dialog.value = Pair(false, line)
    }
    /**
     * With no toggled line it falls back to the retry dialog. Otherwise it reloads the line by
     * msisdn and shows the E911 dialog only when the stored lineStatus equals the localized
     * e911_address_not_set text.
     */
    fun chooseRegErrorDialog() {
        val line = lineToActivate
        if (line == null) {
            _displayRetryDialog.postValue(true)
            return
        }
        viewModelScope.launch(ioDispatcher) {
            val lineOfInterest = linesRepository.getLineById(line.msisdn)
            // Compared against a string resource, so the result depends on the lineStatus text
            // matching the current locale.
            if (lineOfInterest?.lineStatus == App.applicationContext.getString(R.string.e911_address_not_set)) {
                _shouldShowE911Dialog.postValue(Pair(true, lineOfInterest))
            } else {
                _displayRetryDialog.postValue(true)
            }
        }
    }

    /**
     * True when the last activateLines call added a line, false when it removed one;
     * processLineActivation and dismissInProgress read it later.
     */
    val _isActivating = MutableLiveData(false)  // Initial value is false

    // Function to activate or deactivate lines
    fun activateLines() {
        // Ensure we have a valid list of lines to start
        if (linesMap.value == null) return
        // The map instance is captured here, and the status flags set below change that same
        // shared instance.
        val linesList = linesMap.value!!

        // Starts from the lines registered now; the toggled line is then added or removed to form
        // the set sent for registration.
        val linesToActivate = linesList.keys.filter { it.isLineRegistered == 1 }.toMutableList()

        val currentSize = linesToActivate.size
        // Toggle rule: a registered line is removed and an unregistered one added, and either way
        // its row is marked in progress. Example: A and B registered, toggling C gives [A, B, C]
        // with size 3 > 2, so activate; toggling A gives [B], so not. A null lineToActivate leaves
        // the size unchanged, giving false.
        lineToActivate?.run {
            if (linesToActivate.contains(this)) {
                linesList[this]?.isInProgress = true
                linesToActivate.remove(this)
            } else {
                linesList[this]?.isInProgress = true
                linesToActivate.add(this)
            }
        }
        val shouldActivate = linesToActivate.size > currentSize

        _isActivating.value = shouldActivate
        // Every row is disabled until updateLineActivationStatus re-enables them, which blocks
        // further toggles while a request is pending.
        linesList.forEach { it.value.isEnabled = false }
        linesMap.postValue(linesList)

        // Handle activation or deactivation
        viewModelScope.launch(ioDispatcher) {
            // _isActivating was set on the main thread just above, so the non-null assertion holds
            // when this is read.
            handleActivateLines(shouldActivate, linesToActivate, false, false, _isActivating.value!!)

        }

    }

    /**
     * Only an activation reaches the registration interactor. Otherwise this just ends the pending
     * state via updateLineActivationStatus with status false.
     */
    internal suspend fun handleActivateLines(
        shouldActivate: Boolean,
        linesToActivate: MutableList<LinesEntity>,
        isCmMode: Boolean,
        isCmFallBack: Boolean,
        isActivating: Boolean
    ) {
        if (shouldActivate) {
            handleLineActivation(linesToActivate, isCmMode, isCmFallBack, isActivating)
        } else {
            updateLineActivationStatus(isActivating, false)
        }
    }

    /**
     * registerLines returns a pair of (success, wait for event). When waiting, the rows stay
     * disabled until the callback, processLineActivation or dismissInProgress ends the pending
     * state.
     */
    suspend fun handleLineActivation(
        linesToActivate: MutableList<LinesEntity>,
        isCmMode: Boolean,
        isCmFallBack: Boolean,
        isActivating: Boolean
    ) {
        val result = registrationInteractor.registerLines(
            linesEntities = linesToActivate,
            nativeLineMsisdn = Utils.getNativeLine(),
            isCellularMode = isCmMode,
            modeChangeHappened = false,
            isCmFallBackMode = isCmFallBack,
            result = {result ->
                // Once the EULA has been accepted, the pending activation is processed again
                AppLog.d(TAG, "onEulaAccepted() == result: $result")
                viewModelScope.launch(ioDispatcher) {
                    // The callback's Boolean is used as shouldActivate for a new pass with the
                    // same line list, and the row state is then reset with status false.
                    handleActivateLines(result,linesToActivate,false,false,isActivating)
                    //update Line Activation Status
                    updateLineActivationStatus(isActivating, false)
                }
            }
        )
        AppLog.d(TAG, "handleLineActivation() == return result :${result.first} wait for event: ${result.second}")
        //if not wait for CallBack
        if (result.second) {
            return
        } else {
            // A request that is not waiting and not successful ends at once with a failure status,
            // and badge counts are not reset.
            if (!result.first) {
                updateLineActivationStatus(isActivating, false)
                return
            }
        }
        //update Line Activation Status
        updateLineActivationStatus(isActivating, result.first)
        // Send the param for badge count update
        badgeCountManager.initBadgeCountVariables()
    }

    /**
     * Publishes (isActivation, status) and then clears the disabled and in-progress flags on every
     * row, whatever the outcome. postValue is used because callers run on the IO dispatcher.
     */
    internal fun updateLineActivationStatus(isActivation: Boolean, status: Boolean) {
        _lineActivateSuccess.value = Pair(isActivation, status)
        linesMap.value?.forEach {
            it.value.isEnabled = true
            it.value.isInProgress = false
        }
        linesMap.postValue(linesMap.value)
    }
    /**
     * Call after handling a result so the next identical outcome pair is emitted again.
     */
    fun resetStateFlow() {
        _lineActivateSuccess.value = null
    }
    /**
     * Same row reset as updateLineActivationStatus, but without publishing an activation outcome.
     */
    fun resetLineStatus() {
        linesMap.value?.forEach {
            it.value.isEnabled = true
            it.value.isInProgress = false
        }
        linesMap.postValue(linesMap.value)
    }

    fun resetCallbackListeners() {
        mEUISdkLogin.setCallbackListener(null)
    }
    /**
     * Decides the outcome of the toggle from the first DB emission rather than from an interactor
     * result.
     */
    fun processLineActivation() {
        viewModelScope.launch(ioDispatcher) {
            val linesList = linesRepository.getAllLinesExceptDeviceLine().firstOrNull()
            // Only the entry whose msisdn matches lineToActivate decides the result; other entries
            // keep the accumulator. For an activation, success means the line is now registered;
            // otherwise it means the line is now unregistered. A missing line or a null list gives
            // false.
            val linesRegistered = linesList?.fold(false) { acc, linesEntity ->
                if (linesEntity.msisdn == lineToActivate?.msisdn) {
                    if (_isActivating.value == true) {
                        linesEntity.isLineRegistered == 1
                    } else {
                        _isActivating.value != true && linesEntity.isLineRegistered == 0
                    }
                } else {
                    acc
                }
            } ?: false

            // The rows are reset before logging, and badge counts are reset only on success.
            updateLineActivationStatus(_isActivating.value == true, linesRegistered)

            if (linesRegistered) {
                AppLog.d(TAG, "Activation of line ${lineToActivate} succeeded")
                badgeCountManager.initBadgeCountVariables()
            } else {
                AppLog.d(TAG, "Activation of line ${lineToActivate} failed")
            }
        }
    }

    fun dismissInProgress() {
        updateLineActivationStatus(_isActivating.value == true, false)
    }

    /**
     * UI listener from Side menu. user click security.
     */
    fun onSecurityClick() {
        _drawerClick.value = NavigationDrawerClick.SECURITY_CLICK
    }

    /**
     * Runs on the main dispatcher; the interactor's callback is what stops the progress indicator
     * on the async path.
     */
    fun logout() {
        viewModelScope.launch {
            AppLog.d(TAG, "logout")
            // Registers this instance again because resetCallbackListeners may have cleared it,
            // and the logout callbacks below drive the sign-out navigation.
            mEUISdkLogin.setCallbackListener(this@DashboardViewModel)
            val result = registrationInteractor.logout {
                _shouldStopProgress.postValue(true)
            }
            // The second value means the outcome comes later through a callback; only an immediate
            // result is logged here.
            if (result.second.not()) {
                AppLog.d(
                    TAG,
                    "logout() == sign out success: ${result.first} Return Result"
                )
                // Logger user info and contacts are cleared only when sign-out succeeded right
                // away.
                if (result.first) {
                    Logger.updateLogoutUserInfo(App.applicationContext)
                    contactsViewModel?.clearContactsData()
                }
                AppLog.event(
                    TAG,
                    "Sign out",
                    LogMetadataBuilder.Settings.logSignOut(result.first, "")
                )

            }
        }
    }

    /**
     * Acts once per kill-and-launch: the flag is cleared on the calling thread right after the
     * coroutine is launched, without waiting for it.
     */
    fun handleKillAndLaunch(fcmClient: FcmClient) {
        if (persistenceManager.isAppKillAndLaunch) {
            AppLog.d(TAG, "DashboardViewModel  handleKillAndLaunch() is true")
            viewModelScope.launch(ioDispatcher) {
                val pushTokenTTL = deviceConfigRepository.getPushTokenTTL().toLong()
                val refreshTime = deviceConfigRepository.getPushTokenTTLLastRefreshTime().toLong()
                // A stored refresh time of 0 skips the check. Otherwise the new refresh time is
                // saved before the registration id is requested with true as its first argument.
                if (refreshTime != 0L && Utils.shouldRefreshPushToken(refreshTime, pushTokenTTL)) {
                    deviceConfigRepository.updatePushTokenTTLLastRefreshTime(System.currentTimeMillis())
                    fcmClient.getRegistrationId(true, null)
                }
            }
            persistenceManager.isAppKillAndLaunch = false
        }
    }

    /**
     * [EUISDKLogin.Callback]
     */
    override fun onEnvironmentChange(isSuccess: Boolean) {}

    override fun onRequestAuthCodeSuccess(authCode: AuthCode, isForWRG: Boolean) {}

    override fun onRequestAuthCodeError(error: String, isForWRG: Boolean) {}

    /**
     * [EUISDKLogin.Callback]
     */
    override fun onRequestLogoutSuccess( silentLogout: Boolean ) {
        // Both logout callbacks end on SIGN_OUT_CLICK, so the UI leaves the dashboard whether
        // logout succeeded or failed.
        AppLog.d(TAG, "onRequestLogoutSuccess(" + silentLogout + ")")

        // send event for sign out click
        _drawerClick.postValue(NavigationDrawerClick.SIGN_OUT_CLICK)
        // flush all persistence value
        persistenceManager.logout()

        AppLog.event(
            TAG,
            "onRequestLogoutSuccess() Logout successful",
            LogMetadataBuilder.logOut()
        )
        // postValue is used for every LiveData here, so these callbacks may run off the main
        // thread.
        _shouldStopProgress.postValue( true )
        mRegistrationUiEventsHandler.clearAllUiEventLiveData()
    }

    override fun onRequestLogoutError( error: String? ) {
        AppLog.d(TAG, "onRequestLogoutError($error)")

        // send event for sign out click
        _drawerClick.postValue(NavigationDrawerClick.SIGN_OUT_CLICK)
        // Unlike the success path, persistence is not cleared; only the user's logout status is
        // set to true.
        persistenceManager.setUserLogoutStatus(true)
        AppLog.event(
            TAG,
            "onRequestLogoutError() Logout successful. error=$error",
            LogMetadataBuilder.logOutFailed()
        )
        _shouldStopProgress.postValue( true )
    }

    fun addLocationAttributeToFirebaseTraces(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    fun navigateToMessages() {
        _onMsgClick.value = true
    }

    fun onAddContactClickedFromCallLogDetailFragment() {
        _onClickAddContactFromCallLogDetail.value = true
    }

    /**
     * Returns a fixed list of six address-book entries in display order, with localized names and
     * type tags "all", "addr_book", "linked" or "device"; the context is used only to resolve
     * strings.
     */
    fun getDummyAddressBookData(context: Context): ArrayList<AddressBookStub> {
        val addressBookList = ArrayList<AddressBookStub>()

        addressBookList.add(
            AddressBookStub(
                name = context.getString(R.string.all_contacts),
                type = "all"
            )
        )
        addressBookList.add(
            AddressBookStub(
                name = context.getString(R.string.favorites),
                type = "addr_book"
            )
        )
        addressBookList.add(
            AddressBookStub(
                name = context.getString(R.string.microsoft_account),
                type = "linked"
            )
        )
        addressBookList.add(
            AddressBookStub(
                name = context.getString(R.string.work_contacts),
                type = "addr_book"
            )
        )
        addressBookList.add(
            AddressBookStub(
                name = context.getString(R.string.device_contacts),
                type = "device"
            )
        )
        addressBookList.add(
            AddressBookStub(
                name = context.getString(R.string.google_contacts),
                type = "linked"
            )
        )

        return addressBookList
    }

    /**
     * Reloads the profile on the IO dispatcher and republishes it along with the admin flag.
     */
    fun onUserRoleUpdated() {
        viewModelScope.launch(Dispatchers.IO) {
            userProfileRepository.getUserProfile().also { userProfile ->
                _userProfile.postValue(userProfile)

                // Admin is true for both ADMIN and GRANTED_ADMIN, compared as the enum's string
                // form.
                userProfile?.userProfileEntity?.roleType?.let { roleType ->
                    _isAdmin.postValue(
                        roleType == RoleType.ADMIN.toString() || roleType == RoleType.GRANTED_ADMIN.toString()
                    )
                }

                AppLog.d(TAG, "User-id  UID: " + userProfile?.userProfileEntity?.uid)
                AppLog.d(TAG, "User eMail: " + userProfile?.userProfileEntity?.email)
                AppLog.i(TAG, "User-id  UID & User eMail fetched ")
            }

        }
    }

    /**
     * Stores the current time as the last refresh time of the rec version.
     */
    fun updateRecVersion() {
        viewModelScope.launch(Dispatchers.IO) {
            val time = System.currentTimeMillis()
            val count = deviceConfigRepository?.updateRecVersionLastRefreshTime(time)
        }
    }

    companion object {
        private const val TAG = "DashboardViewModel"
        private const val LOCATION_INFO_TRACE_NAME = "Location_Info"
        private const val LOCATION_CUSTOM_ATTRIBUTE = "location"
    }
}
