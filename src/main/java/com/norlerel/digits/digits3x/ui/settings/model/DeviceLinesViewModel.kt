/*
 * Backs the settings screen for one line, publishing its state to the UI as LiveData. Setting
 * lineId starts fetchLines, which loads the line from LinesRepository and assigns line; that
 * setter then calls init to refresh the switch, DND and admin-row state. enableLine adds the
 * current line to the registered set or removes it, then re-registers the set. Its result arrives
 * either through the interactor callback or through the returned pair, and both paths end in
 * updateLineActivationStatus. handleDndChange sends a DND request through RegistrationAgent, and
 * the callback reports back through onDndStateChange.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import com.norlerel.digits.digits3x.di.DispatcherIO
import com.norlerel.digits.digits3x.di.ApplicationScopeQualifier
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.model.UserProfile
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.dsdk.sdk.model.RoleType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class DeviceLinesViewModel @Inject constructor(
    private val repository: LinesRepository?,
    private val registrationInteractor: RegistrationInteractor,
    private val persistenceManager: PersistenceManager,
    private val userProf: UserProfileRepository,
    private val connectivityUtils: ConnectivityUtils,
    @ApplicationScopeQualifier private val applicationScope: CoroutineScope = App.instance.applicationScope,
    @DispatcherIO private val dispatcherIO: CoroutineDispatcher
) : ViewModel() {
    /**
     * Every assignment runs init, including assigning null. So each reload by fetchLines or
     * processLineDeactivation re-posts connectivity and DND state and starts another profile
     * lookup.
     */
    var line: LinesEntity? = null
        set(value) {
            field = value
            init()
        }
    /**
     * The fetch runs asynchronously, so line keeps its previous value until the repository
     * returns.
     */
    var lineId: String? = null
        set(value) {
            field = value
            fetchLines()
        }

    /**
     * fetchLines never fills this; it posts to _name instead. onRingToneClicked sends whatever a
     * caller has stored here.
     */
    var lineName: String = ""

    // Shared live data for line activation status
    val isEnabled = MutableLiveData<Boolean>()

    val _isInProgress = MutableLiveData(false) //line activation
    val isInProgress: LiveData<Boolean> = _isInProgress

    val _dndEnable: MutableLiveData<Boolean> = MutableLiveData(false) //dnd
    val dndEnable: LiveData<Boolean>
        get() = _dndEnable

    val _isDnDInProgress: MutableLiveData<Boolean> = MutableLiveData(false) //dnd
    val isDnDInProgress: LiveData<Boolean> = _isDnDInProgress

    val _shouldShowDialog = MutableLiveData(false)
    val shouldShowDialog: LiveData<Boolean> = _shouldShowDialog

    val _name = MutableLiveData("")
    val name: LiveData<String>
        get() = _name

    private val _ringtoneClicked = MutableLiveData<String>()
    val ringtoneClicked: LiveData<String> = _ringtoneClicked

    val _deviceLineClickEvents = MutableLiveData<DeviceLineClickEvents>()
    val deviceLineClickEvents: LiveData<DeviceLineClickEvents> = _deviceLineClickEvents

    /**
     * This starts as GONE, and updateLinePermissionVisibility only ever posts VISIBLE, so once
     * shown the row is never hidden again by this class.
     */
    val _linePermissionVisibility: MutableLiveData<Int> = MutableLiveData(View.GONE) // only visible to ADMIN users
    val linePermissionVisibility: LiveData<Int> = _linePermissionVisibility

    private val _isUnregistered = MutableLiveData<Boolean>()
    val isUnregistered: LiveData<Boolean> = _isUnregistered

    /**
     * The switch is seeded from internet connectivity, not from the line's registration flag. DND
     * comes from the stored line and reads false while line is null.
     */
    fun init() {
        isEnabled.postValue(connectivityUtils.isInternetConnectivityAvailable())
        _dndEnable.postValue(isDNDModeOn())
        updateLinePermissionVisibility()
    }

    fun updateLinePermissionVisibility() {
        viewModelScope.launch {
            val profile: UserProfile? = userProf.getUserProfile()
            // The role string is matched against the enum names. A null profile or any other role
            // leaves the visibility unchanged.
            when (profile?.userProfileEntity?.roleType) {
                RoleType.ADMIN.toString(),
                RoleType.GRANTED_ADMIN.toString(),
                RoleType.BUSINESS_ADMIN.toString(),
                -> {
                    _linePermissionVisibility.postValue(View.VISIBLE)
                }
            }
        }
    }

    fun updateBannerVisibility(visibility: Int) {
        // Inverts the banner: GONE gives true, and VISIBLE or INVISIBLE gives false.
        isEnabled.value = visibility == View.GONE
    }

    fun fetchLines() {
        viewModelScope.launch {
            // A null lineId or repository makes line null, and the setter still calls init.
            line = lineId?.let { repository?.getLineById(it) }
            line?.let {
                // Falls back to the email when lineName is null.
                _name.postValue(it.lineName ?: it.email)
            }
        }
    }

    /**
     * These flags are stored as Ints. Only exactly 1 counts as true, and a null line gives false.
     */
    fun isLineRegistered(): Boolean = line?.isLineRegistered == 1
    fun isDNDModeOn(): Boolean = line?.isDNDEnabled == 1
    fun isDeviceLine(): Boolean = line?.isDeviceLine == 1

    fun updateSwitchState(isChecked: Boolean) {
        isEnabled.value = isChecked
    }

    fun onRingToneClicked() {
        _ringtoneClicked.postValue(lineName)
    }

    fun onE911Clicked() {
        _deviceLineClickEvents.value = DeviceLineClickEvents.E911_ADDRESS
    }

    fun onVoicemailPinClicked() {
        _deviceLineClickEvents.value = DeviceLineClickEvents.VOICEMAIL_PIN
    }

    fun onVoicemailEmailClicked() {
        _deviceLineClickEvents.value = DeviceLineClickEvents.VOICEMAIL_EMAIL
    }

    fun onVoicemailGreetingClicked() {
        _deviceLineClickEvents.value = DeviceLineClickEvents.VOICEMAIL_GREETING
    }

    fun onLinePermissionsClicked() {
        _deviceLineClickEvents.value = DeviceLineClickEvents.LINE_PERMISSION
    }

    /**
     * The progress flag and the switch change synchronously with .value, before any work is
     * launched, so this must run on the main thread.
     */
    fun enableLine() {
        _isInProgress.value = true
        isEnabled.value = false
        viewModelScope.launch {
            // Only the first emission of the flow is read. A null repository, a flow that ends
            // without emitting, or an empty list all report the line as not enabled.
            val allLines = repository?.getAllLines()?.firstOrNull()
            if (allLines.isNullOrEmpty()) {
                AppLog.e(TAG, "enableLine: There are no lines to activate")
                updateLineActivationStatus(false)
                return@launch
            }
            val registeredLines = allLines.filter { line -> line.isLineRegistered == 1 }
                .toMutableList()
            // Toggles membership by msisdn. For example, with A and B registered, acting on B
            // registers [A], while acting on C registers [A, B, C].
            if (registeredLines.any { registeredLine -> registeredLine.msisdn == line?.msisdn }) {
                registeredLines.removeIf { registeredLine -> registeredLine.msisdn == line?.msisdn }
            } else {
                line?.let { registeredLines.add(it) }
            }
            AppLog.d(TAG, "activating line: $registeredLines")
            val msisdns = registeredLines.map { it.msisdn }

            // Both cellular settings count as on only when they equal 1.
            val isCellularSetting = userProf.getIsCellularMode() == 1
            val isCellularFallbackSetting = userProf.getIsCellularModeFallback() == 1

            try {
                // The callback reports an event result; its inverse becomes the activation state,
                // so res true means the line is now inactive.
                val result = registrationInteractor.registerLines(registeredLines, Utils.getNativeLine(), isCellularSetting, false, isCellularFallbackSetting) { res ->
                    AppLog.d(TAG, "enableLine() == event result :$res")
                    // A successful event reports the line as inactive; a failed event reports it
                    // as still active.
                    updateLineActivationStatus(!res)
                    AppLog.event(TAG, "Deactivate line",LogMetadataBuilder.Settings.logLineDeactivationSettings(res, ""))
                }
                AppLog.d(TAG, "enableLine() == return result :${result.first} wait for event: ${result.second}")
                // The pair's second value says whether a callback will follow. When it is false,
                // the first value is inverted here, so (true, false) posts isEnabled false and
                // isUnregistered true.
                if (!result.second) updateLineActivationStatus(!result.first)
            } catch (e: Exception) {
                // On any exception the line is reported as still active.
                updateLineActivationStatus(true)
                AppLog.e(TAG, "Error activating line", e)
            }
        }
    }

    /**
     * Re-reads the line on the IO dispatcher and reports activation straight from its stored
     * registration flag.
     */
    fun processLineDeactivation() {
        AppLog.d(TAG, "processLineDeactivation()")
        viewModelScope.launch(dispatcherIO) {
            line = lineId?.let { repository?.getLineById(it) }
            updateLineActivationStatus(line?.isLineRegistered == 1)
        }
    }

    fun handleDndChange() {
        // The work runs on the application scope, so the request and its callback can outlive this
        // ViewModel.
        applicationScope.launch(dispatcherIO) {
            // In cellular mode no DND request is sent; the UI is only told to show the dialog.
            if (userProf.getIsCellularMode() == 1) {
                _shouldShowDialog.postValue(true)
            } else {
                _isDnDInProgress.postValue(true)
                line?.let {
                    // True and null are both treated as DND on, so this branch disables it. A
                    // successful disable posts false, and a failure posts true because DND stays
                    // on.
                    if (dndEnable.value != false) {
                        RegistrationAgent.setDndState(it.msisdn, false) { res ->
                            AppLog.d(TAG, "handleDndChange() == event result :$res DISABLE")
                            onDndStateChange(!res)
                            AppLog.event(TAG, "Disable DND",LogMetadataBuilder.Settings.logLineDNDDisable(res, ""))
                        }
                        AppLog.d(TAG, "handleDndChange() == wait for event :: SetDndState DISABLE")
                    } else {
                        // Enabling posts the result directly: true on success, false on failure.
                        RegistrationAgent.setDndState(it.msisdn, true) { res ->
                            AppLog.d(TAG, "handleDndChange() == event result :$res ENABLE")
                            onDndStateChange(res)
                            AppLog.event(TAG, "Enable DND",LogMetadataBuilder.Settings.logLineDNDEnable(res, ""))
                        }
                        AppLog.d(TAG, "handleDndChange() == wait for event :: SetDndState ENABLE")
                    }
                }
            }
        }
    }
    /**
     * Posts the new DND state and ends the progress indicator together, so the observers see both
     * from the same callback.
     */
    internal fun onDndStateChange(status: Boolean) {
        _dndEnable.postValue(status)
        _isDnDInProgress.postValue(false)
    }

    fun updateCheckState() {
        // Uses .value, so it must be called on the main thread. It resets the toggle from the
        // stored line flag.
        _dndEnable.value = isDNDModeOn()
    }

    /**
     * This is the single place that finishes an activation attempt. It clears progress and posts
     * the state along with its inverse as isUnregistered. The parameter shadows the property,
     * hence this.isEnabled.
     */
    fun updateLineActivationStatus(isEnabled: Boolean) {
        _isInProgress.postValue(false)
        this.isEnabled.postValue(isEnabled)
        _isUnregistered.postValue(!isEnabled)
    }

    /**
     * Click events are set with .value on the main thread, and the screen observes them through
     * deviceLineClickEvents.
     */
    enum class DeviceLineClickEvents {
        E911_ADDRESS,
        VOICEMAIL_PIN,
        VOICEMAIL_EMAIL,
        VOICEMAIL_GREETING,
        LINE_PERMISSION
    }

    companion object {
        /**
         * Used as the tag on every AppLog call in this class.
         */
        const val TAG = "DeviceLinesViewModel"
    }
}
