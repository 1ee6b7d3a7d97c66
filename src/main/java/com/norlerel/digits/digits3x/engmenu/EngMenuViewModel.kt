/*
 * Backs an engineering settings screen: each click handler either flips a value in
 * PersistenceManager and mirrors it into a LiveData the screen observes, or fires a
 * SingleLiveEvent asking the screen to open a picker whose choice comes back through a matching
 * setter. Several LiveData start from persisted values when the view model is built. Actions that
 * need a logout first register this view model as the EUISDKLogin callback and set a flag, then
 * call the registration interactor, so the later success or error callback knows whether to
 * restart the process, clear app data or ask the screen to sign out. Device-config work runs on
 * the IO dispatcher and reports back through postValue.
 */
package com.norlerel.digits.digits3x.engmenu

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jakewharton.processphoenix.ProcessPhoenix
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.model.DeviceConfig
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.interactor.login.EUISDKLogin
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.util.DaasUtil
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.commonssdk.models.AuthCode
import com.valsaro.environmentsdk.Environment
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements EUISDKLogin.Callback only to react to logout results; the auth-code and environment
 * callbacks at the end are empty. The injected context is the application context, so it is used
 * for system services, toasts and the restart intent rather than anything tied to an activity.
 */
@HiltViewModel
class EngMenuViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val persistenceManager: PersistenceManager,
    private val registrationInteractor: RegistrationInteractor,
    private val deviceConfig: DeviceConfigRepository,
    private val mEUISdkLogin: EUISDKLoginImpl
) : ViewModel(), EUISDKLogin.Callback {
    /**
     * Set only on the path where a logout must finish before app data is cleared; both logout
     * callbacks read it and then call clearApplicationUserData. Nothing resets it, so once true it
     * stays true for the rest of this view model's life.
     */
    private var deleteAppDataAfterLogout = false
    /**
     * Set only by logoutAndRestartApp before its logout; makes both logout callbacks restart the
     * process instead of emitting SIGN_OUT.
     */
    private var restartAppAfterLogout = false

    /**
     * Nullable so onClickDeleteLogs can push true and then null; LiveData hands its latest value
     * to new observers, so an observer attached later sees null and does not reopen the dialog.
     */
    private val _showDeleteLogsConfirmationDialog = MutableLiveData<Boolean?>()
    val showDeleteLogsConfirmationDialog: LiveData<Boolean?>
        get() = _showDeleteLogsConfirmationDialog

    /**
     * Seeded from the persisted switch state; onEnableLogsClicked and updateEnableLogSwitch keep
     * it matched to persistence afterwards.
     */
    private val _enableLogs: MutableLiveData<Boolean> =
        MutableLiveData(persistenceManager.getEnableEngineeringMenuLogsStatus())
    val enableLogs: LiveData<Boolean>
        get() = _enableLogs

    /**
     * Starts false and is replaced in init by the persisted pinning state; handleSSLPinning
     * changes persistence but does not write to this LiveData.
     */
    private val _enableSSLPinning = MutableLiveData(false)
    val enableSSLPinning: LiveData<Boolean>
        get() = _enableSSLPinning

    /**
     * Kotlin Live data holding the DisplayEvent to delegate it
     * to the interface in activity to launch required fragment call using interface.
     */
    val _displayDialogEvent = MutableLiveData<DisplayEvent>()
    val displayDialogEvent: LiveData<DisplayEvent>
        get() = _displayDialogEvent

    /**
     * Kotlin Live data for Enable911 switch in dialog
     */
    private val _enable911: MutableLiveData<Boolean> =
        MutableLiveData(persistenceManager.getEnable911Status())
    val enable911: LiveData<Boolean>
        get() = _enable911

    /**
     * Kotlin Live data for 911 Latitude switch in dialog
     */
    private val _click911Latitude: MutableLiveData<Boolean> = MutableLiveData(false)
    val click911Latitude: LiveData<Boolean>
        get() = _click911Latitude

    /**
     * Kotlin Live data for 911 Longitude switch in dialog
     */
    private val _click911Longitude: MutableLiveData<Boolean> = MutableLiveData(false)
    val click911Longitude: LiveData<Boolean>
        get() = _click911Longitude

    /**
     * Carries no data; onSetEnvClicked fires it with call(), and the environment the user picks
     * returns through setDaasEnvironment.
     */
    private val _clickEnvSelection = SingleLiveEvent<Unit>()
    val clickEnvSelection: LiveData<Unit>
        get() = _clickEnvSelection

    /**
     * Initial value comes from persistence through DaasUtil; afterwards only setDaasEnvironment
     * changes it, and that setter also writes persistence.
     */
    private val _daasEnvironment =
        MutableLiveData(DaasUtil.getEnvironmentFromPersistence(persistenceManager))
    val daasEnvironment: LiveData<String?>
        get() = _daasEnvironment

    private val _clickSelectEuiEnvironment = SingleLiveEvent<Unit>()
    val clickSelectEuiEnvironment: LiveData<Unit>
        get() = _clickSelectEuiEnvironment

    /**
     * Read once at construction with Environment.PROD.name handed to the getter; setEuiEnvironment
     * updates both persistence and this value.
     */
    private val _euiEnvironment = MutableLiveData(
        persistenceManager.getEuiConfigurationEnvironment(
            Environment.PROD.name
        )
    )
    val euiEnvironment: LiveData<String?>
        get() = _euiEnvironment

    private val _clickSelectWrgEnvironment = SingleLiveEvent<Unit>()
    val clickSelectWrgEnvironment: LiveData<Unit>
        get() = _clickSelectWrgEnvironment

    /**
     * Fired by onClickResetWrgEnvironmentToDefault; nothing is written to persistence here, the
     * screen observing it performs the reset.
     */
    private val _resetWrgEnvironmentToDefault = SingleLiveEvent<Unit>()
    val resetWrgEnvironmentToDefault: LiveData<Unit>
        get() = _resetWrgEnvironmentToDefault

    /**
     * Changed only through setWrgEnvironment, which persists the value first and may store null.
     */
    private val _wrgEnvironment =
        MutableLiveData(persistenceManager.getWRGConfigurationEnvironment())
    val wrgEnvironment: LiveData<String?>
        get() = _wrgEnvironment

    /**
     * Coordinates are kept as the strings stored in persistence; when 911 is disabled the stored
     * values are blanked but these LiveData keep what they held.
     */
    private val _latitude = MutableLiveData(persistenceManager.getEmergencyNumberLatitude())
    val latitude: LiveData<String?>
        get() = _latitude

    private val _longitude = MutableLiveData(persistenceManager.getEmergencyNumberLongitude())
    val longitude: LiveData<String?>
        get() = _longitude

    /**
     * Fired with true by onDeleteAppDataClicked; the actual deletion waits for
     * onDeleteAppDataConfirmed.
     */
    private val _showDeleteApplicationDataConfirmationDialog = SingleLiveEvent<Boolean>()
    val showDeleteApplicationDataConfirmationDialog: LiveData<Boolean>
        get() = _showDeleteApplicationDataConfirmationDialog

    /**
     * True means the stored device config is marked local; handleDeviceConfigClick and
     * updateEnableLocalDeviceConfigLoading post to it from IO coroutines.
     */
    private val _enableLocalDeviceConfigLoading = MutableLiveData(false)
    val enableLocalDeviceConfigLoading: LiveData<Boolean>
        get() = _enableLocalDeviceConfigLoading

    /**
     * Posted true only when switching to the local config fails with an immediate result and no
     * later event is awaited.
     */
    private val _configVersionMismatch = SingleLiveEvent<Boolean>()
    val configVersionMismatch: LiveData<Boolean>
        get() = _configVersionMismatch

    /**
     * Updated together with persistence in setLogLevel so the screen shows the saved level.
     */
    private val _logLevel = MutableLiveData(persistenceManager.getSelectedLogLevel())
    val logLevel: LiveData<String?>
        get() = _logLevel

    /**
     * Dialog requests delivered through displayDialogEvent; SIGN_OUT is emitted only from the
     * logout callbacks when no restart was requested.
     */
    enum class DisplayEvent {
        SHOW_SET_LOG_LEVEL,
        SHOW_SET_USER_ROLE,
        SIGN_OUT
    }

    /**
     * Runs after the property initializers declared above it, so it overwrites the false that
     * _enableSSLPinning started with.
     */
    init {
        _enableSSLPinning.value = persistenceManager.isSSLPinningEnabled()
    }

    fun onClickShareLogs() {
        // Sharing touches log files, so it runs on the IO dispatcher instead of the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            EngMenuUtil.shareLogs(context)
        }
    }

    /**
     * Shows a confirmation dialog before deleting all the saved application data
     */
    fun onDeleteAppDataClicked() {
        AppLog.d(TAG, "onDeleteAppDataClicked()")
        _showDeleteApplicationDataConfirmationDialog.value = true // Show confirmation dialog
    }

    /**
     * Handler for clicking on DELETE button in the confirmation dialog for Delete application data.
     * This method clears all the saved application data.
     * If the application has user login, then this method triggers user logout before deleting app data.
     */
    fun onDeleteAppDataConfirmed() {
        AppLog.d(TAG, "onDeleteAppDataConfirmed()")
        // When login is required, user data is cleared at once without a logout; otherwise the
        // view model registers for logout results and flags the deletion, which then happens in
        // onRequestLogoutSuccess or onRequestLogoutError. clearApplicationUserData wipes the app's
        // data and ends its process.
        if (persistenceManager.isLoginRequired()) {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
        } else {
            // Registration and the flag must be in place before logout starts, because the
            // callbacks read the flag when the result arrives.
            mEUISdkLogin.setCallbackListener(this)
            deleteAppDataAfterLogout = true
            viewModelScope.launch {
                // The result lambda is empty; the outcome is handled in the EUISDKLogin callbacks
                // registered just above.
                registrationInteractor.logout(result = {})
            }
        }
    }

    /**
     * This method triggers user logout and restarts the application
     */
    fun logoutAndRestartApp() {
        AppLog.d(TAG, "logoutAndRestartApp()")
        if (persistenceManager.isLoginRequired()) {
            // Restarts the process straight away with the sign-out intent; no logout runs on this
            // branch.
            ProcessPhoenix.triggerRebirth(context, getMainActivityLogoutIntent(context))
        } else {
            mEUISdkLogin.setCallbackListener(this)
            restartAppAfterLogout = true
            viewModelScope.launch {
                registrationInteractor.logout(result = {})
            }
        }
    }

    /**
     * Builds the intent used for every restart in this class: is_signout=true is carried for
     * MainActivity, and FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
     * application context rather than an activity.
     */
    private fun getMainActivityLogoutIntent(appContext: Context): Intent {
        return Intent(appContext, MainActivity::class.java).apply {
            putExtra("is_signout", true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /**
     * Handler for Engineering menu item "Set Log Level"
     * Show the view to the user to select the log level
     */
    fun onClickSetLogLevel() {
        // The screen observes displayDialogEvent and opens the log level picker; the chosen level
        // comes back through setLogLevel.
        _displayDialogEvent.value = DisplayEvent.SHOW_SET_LOG_LEVEL
    }

    /**
     * This fun is called for "Set User Role" UI item
     */
    fun onClickSetUserRole() {
        _displayDialogEvent.value = DisplayEvent.SHOW_SET_USER_ROLE
    }

    /**
     * Handler for Engineering menu item "Delete Logs". Displays the confirmation dialog
     * to decide if the user really wants to delete the logs or not
     */
    fun onClickDeleteLogs() {
        // Emit true, then clear the value right away
        _showDeleteLogsConfirmationDialog.value = true
        // Observers that are active see true first; the null left behind keeps a re-attached
        // observer from showing the dialog again.
        _showDeleteLogsConfirmationDialog.value = null
    }

    /**
     * Handler for updating the log level for logs
     * @param selectedLogLevel String representing the log level to set to
     */
    fun setLogLevel(selectedLogLevel: String) {
        // Logs both the chosen level and the remote config level so the two can be compared in the
        // log.
        AppLog.i(
            TAG,
            "setLogLevel() selectedLogLevel=" + selectedLogLevel + ", frcRemoteConfigLogLevel=" + persistenceManager.getFrcRemoteConfigLogLevel()
        )
        // Saves first, then updates the LiveData, then reconfigures Logger with logging on, the
        // new level and the remote config level; the selected level is passed directly, not reread
        // from persistence.
        persistenceManager.setSelectedLogLevel(selectedLogLevel)
        _logLevel.value = selectedLogLevel
        Logger.setDeviceConfig(
            true,
            selectedLogLevel,
            persistenceManager.getFrcRemoteConfigLogLevel()
        )
    }

    fun onEnableLogsClicked() {
        AppLog.i(TAG, "onEnableLogsClicked()")
        // Decides from the persisted flag, not from the LiveData. Turning off hands Logger an
        // empty level; turning on hands it the saved level, or an empty string when none was
        // saved.
        if (persistenceManager.getEnableEngineeringMenuLogsStatus()) {
            persistenceManager.setEnableEngineeringMenuLogsStatus(false)
            _enableLogs.value = false
            Logger.setDeviceConfig(
                false,
                "",
                persistenceManager.getFrcRemoteConfigLogLevel()
            )
        } else {
            persistenceManager.setEnableEngineeringMenuLogsStatus(true)
            _enableLogs.value = true
            Logger.setDeviceConfig(
                true,
                persistenceManager.getSelectedLogLevel() ?: "",
                persistenceManager.getFrcRemoteConfigLogLevel()
            )
        }
    }

    /**
     * Runs on the main dispatcher of viewModelScope; the enableSSLPinning LiveData is left as it
     * was.
     */
    fun handleSSLPinning() {
        viewModelScope.launch {
            // Reads the stored flag, asks RegistrationAgent for the opposite state, then stores
            // the inverse of a fresh read. Example: stored true leads to controlSslPinning(false)
            // and then a stored false.
            val status = persistenceManager.isSSLPinningEnabled()
            RegistrationAgent.controlSslPinning(!status)
            persistenceManager.setSSLPinningEnabled(!persistenceManager.isSSLPinningEnabled())
        }
    }

    fun updateEnableLogSwitch() {
        // Resyncs the switch with the persisted flag without changing Logger settings.
        _enableLogs.value = persistenceManager.getEnableEngineeringMenuLogsStatus()

    }

    /**
     * Called on clicking the confirmation dialog for "Delete Logs"
     */
    fun onClickDeleteLogsConfirmed() {
        // File deletion runs on the IO dispatcher; the confirmation dialog was shown earlier by
        // onClickDeleteLogs.
        viewModelScope.launch(Dispatchers.IO) {
            EngMenuUtil.deleteLogFiles(context)
        }
    }

    /**
     * Called on clicking the "Enable 911" switch.
     * It toggles the 911 status and clears the stored coordinates when disabling
     */
    fun onEnable911InputClicked() {
        // Disabling writes empty strings for both stored coordinates and leaves the coordinate
        // LiveData unchanged; enabling rereads the stored coordinates and pushes any non-null ones
        // into the LiveData through setLatitude and setLongitude.
        if (persistenceManager.getEnable911Status()) {
            persistenceManager.setEnable911Status(false)
            persistenceManager.setEmergencyNumberLatitude("")
            persistenceManager.setEmergencyNumberLongitude("")
            _enable911.value = false
        } else {
            persistenceManager.setEnable911Status(true)
            persistenceManager.getEmergencyNumberLatitude()?.let { setLatitude(it) }
            persistenceManager.getEmergencyNumberLongitude()?.let { setLongitude(it) }
            _enable911.value = true
        }
    }

    /**
     * Logs the device config stored in the database
     */
    fun logCurrentConfig() {
        // The repository read runs on IO; when no config is stored, nothing is logged.
        viewModelScope.launch(Dispatchers.IO) {
            deviceConfig.getDeviceConfig()?.let { printDeviceConfig(it) }
        }
    }

    /**
     * helper to print device config to the log
     */
    private fun printDeviceConfig(deviceConfig: DeviceConfig) {
        AppLog.d(TAG, getDeviceConfigContent(deviceConfig))
    }

    /**
     * Builds a multi-line text: a fixed header, one line per field of the main entity, then one
     * line for each DMS key and value, each error-handling entry and each timer retry entry, every
     * line ending in a newline.
     */
    private fun getDeviceConfigContent(deviceConfig: DeviceConfig): String {
        val deviceConfigEntity = deviceConfig.deviceConfigEntity

        val builder = StringBuilder()

        builder.append("DeviceConfig Info").append('\n')
        builder.append("------------------------------------").append('\n')
        builder.append("version: ${deviceConfigEntity.version}").append('\n')
        builder.append("minimum_version: ${deviceConfigEntity.minVersion}").append('\n')
        builder.append("minVersionText: ${deviceConfigEntity.minVersionText}").append('\n')
        builder.append("logout: ${deviceConfigEntity.logout}").append('\n')
        builder.append("recommended_application_version: ${deviceConfigEntity.recommendedApplicationVersion}").append(
            '\n'
        )
        builder.append("recVersionText: ${deviceConfigEntity.recVersionText}").append('\n')
        builder.append("app_store_links: ${deviceConfigEntity.appStoreLinks}").append('\n')
        builder.append("entitlement_server_FQDN: ${deviceConfigEntity.serverFqdn}").append('\n')
        builder.append("SwitchtoDM: ${deviceConfigEntity.switchToDM}").append('\n')
        builder.append("CallonDM: ${deviceConfigEntity.callOnDM}").append('\n')
        builder.append("CustomerCarePhoneNumber: ${deviceConfigEntity.customerCarePhoneNumber}").append(
            '\n'
        )
        builder.append("wakeup: ${deviceConfigEntity.cnsmwWakeupUrl}").append('\n')
        builder.append("feedback_Enabled: ${deviceConfigEntity.feedbackEnable}").append('\n')
        builder.append("feedback: ${deviceConfigEntity.feedbackUrl}").append('\n')
        builder.append("FAQText: ${deviceConfigEntity.faqText}").append('\n')
        builder.append("FAQURL: ${deviceConfigEntity.faqURL}").append('\n')
        builder.append("SupportURL: ${deviceConfigEntity.supportURL}").append('\n')
        builder.append("PrivacyURL: ${deviceConfigEntity.privacyURL}").append('\n')
        builder.append("TandCURL: ${deviceConfigEntity.termsandConditionURL}").append('\n')
        builder.append("PrivacyCenterURL: ${deviceConfigEntity.privacyCenterURL}").append('\n')
        builder.append("DNSURL: ${deviceConfigEntity.dnsURL}").append('\n')
        builder.append("DualNotification: ${deviceConfigEntity.dualNotification}").append('\n')
        builder.append("bulk_delete_limit: ${deviceConfigEntity.bulkDeleteLimit}").append('\n')
        builder.append("session_mode: ${deviceConfigEntity.emergencyMessage}").append('\n')
        builder.append("emergency_calls: ${deviceConfigEntity.emergencyCalls}").append('\n')
        builder.append("MAAP_chatbots: ${deviceConfigEntity.maapChatbots}").append('\n')
        builder.append("ADR11_telephony_framework_enabled: ${deviceConfigEntity.adr11TelephonyFrameworkEnabled}").append(
            '\n'
        )
        builder.append("max_adhoc_group_size: ${deviceConfigEntity.maxAdhocGroupSize}").append('\n')
        builder.append("max_file_size: ${deviceConfigEntity.maxFileSize}").append('\n')
        builder.append("supported_legacy_file_types: ${deviceConfigEntity.supportedLegacyFileTypes}").append(
            '\n'
        )
        builder.append("supported_RCS_DELTA_file_types: ${deviceConfigEntity.supportedRCSDeltaFileTypes}").append(
            '\n'
        )
        builder.append("supported_UP1_DELTA_file_types: ${deviceConfigEntity.supportedUP1DeltaFileTypes}").append(
            '\n'
        )
        builder.append("UP_max_file_size: ${deviceConfigEntity.upMaxFileSize}").append('\n')
        builder.append("mint_hec_url_prod: ${deviceConfigEntity.mintHecUrlProd}").append('\n')
        // The token is a secret and is not written to the log
        builder.append("mint_hec_token_prod: ****").append('\n')
        builder.append("CD_RESPONSE_WAIT: ${deviceConfigEntity.cdResponseWait}").append('\n')
        builder.append("SOCManagement: ${deviceConfigEntity.socManagement}").append('\n')

        // The related lists follow the main entity in this order; an empty list adds no lines.
        val dmsConfigEntity = deviceConfig.dmsConfigEntity
        for (item in dmsConfigEntity) {
            builder.append("${item.dmsKey}: ${item.dmsValue}").append('\n')
        }

        val errorHandlingEntity = deviceConfig.errorHandlingEntity
        for (item in errorHandlingEntity) {
            builder.append(
                "${item.errorId}: headertext : ${item.headerText}, bodytext : ${item.bodyText} , " +
                        "cleft: ${item.cLeft} ,cright: ${item.cRight}" + "}"
            ).append('\n')
        }

        val timerRetryEntity = deviceConfig.timerRetryEntity
        for (item in timerRetryEntity) {
            builder.append(
                "timerType : ${item.timerType} , time : ${item.time} , " +
                        "lastRefreshTime : ${item.lastRefreshTime}"
            ).append('\n')
        }

        return builder.toString()
    }

    /**
     * Method to handle device config menu click
     */
    fun handleDeviceConfigClick() {
        // Works as a toggle on the stored entity's isLocalConfig flag: when no entity exists or
        // the flag is not 1, the local XML is read and passed to switchDeviceConfig; when the flag
        // is 1, switchDeviceConfig gets null.
        viewModelScope.launch(Dispatchers.IO) {
            val config = deviceConfig.getDeviceConfigEntity()
            val isLocalConfig = config != null && config.isLocalConfig == 1
            AppLog.d(TAG, "handleDeviceConfigClick() : isLocalConfig - $isLocalConfig")
            if (!isLocalConfig) {
                try {
                    val xmlConfig = FileUtils.getLocalRemoteDeviceConfigData(context)
                    AppLog.d(TAG, "handleDeviceConfigClick :: xmlConfig -  $xmlConfig")
                    if (xmlConfig.isNotEmpty()) {
                        // An update after authentication is requested only when login is not
                        // required.
                        val updateAfterAuthentication = !persistenceManager.isLoginRequired()
                        // Per the logging below, the pair's first value is the immediate result
                        // and the second says whether to wait for the lambda event; when the
                        // second is true only the lambda posts to the LiveData.
                        val resultPair = RegistrationAgent.switchDeviceConfig(
                            xmlConfig,
                            updateAfterAuthentication
                        ) { result ->
                            AppLog.d(TAG, "handleDeviceConfigClick() == event result :$result insert local config")
                            // The lambda posts its result through a new IO coroutine instead of
                            // posting in place.
                            viewModelScope.launch(Dispatchers.IO) {
                                _enableLocalDeviceConfigLoading.postValue(result)
                            }
                        }
                        if (!resultPair.second) {
                            AppLog.d(TAG, "handleDeviceConfigClick() == return result :${resultPair.first} wait for event: ${resultPair.second} insert local config")
                            _enableLocalDeviceConfigLoading.postValue(resultPair.first)

                            // Only an immediate failure raises the mismatch event; a failure
                            // reported later through the lambda does not.
                            if (!resultPair.first)
                                _configVersionMismatch.postValue(true)
                        }

                    } else {
                        // An empty result means no usable local XML was read; the switch goes off
                        // and a toast shows the expected file path.
                        AppLog.d(TAG, "handleDeviceConfigClick() : insert local config false")
                        _enableLocalDeviceConfigLoading.postValue(false)
                        showToast()
                    }

                } catch (e: Exception) {
                    // Any exception while reading or switching leaves the switch off; only a stack
                    // trace is printed.
                    e.printStackTrace()
                    _enableLocalDeviceConfigLoading.postValue(false)
                }
            } else {
                val updateAfterAuthentication = !persistenceManager.isLoginRequired()
                val resultPair =
                    RegistrationAgent.switchDeviceConfig(null, updateAfterAuthentication) { result ->
                        AppLog.d(TAG, "handleDeviceConfigClick() == event result :$result delete local config")
                        // Inverted on purpose: success here means the local config was removed, so
                        // the switch goes off. Example: result true posts false.
                        _enableLocalDeviceConfigLoading.postValue(!result)
                    }
                if (!resultPair.second) {
                    AppLog.d(TAG, "handleDeviceConfigClick() == return result :${resultPair.first} wait for event: ${resultPair.second} delete local config")
                    // Same inversion for the immediate result when no event is awaited: first true
                    // posts false.
                    _enableLocalDeviceConfigLoading.postValue(!resultPair.first)
                }
            }
        }
    }

    /**
     * Builds the path on the caller's thread and shows the toast on Main, since Toast must be
     * shown from a looper thread. When getExternalFilesDir returns null, toString makes the path
     * begin with the text null.
     */
    suspend fun showToast() {
        val path = context.getExternalFilesDir(null)
            .toString() + File.separator + "local_device_config.xml"
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                "Config read fail, Please check if file is present at below location : $path",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun updateEnableLocalDeviceConfigLoading() {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads the stored entity on IO; a missing entity counts as not local, so the switch
            // posts false.
            val config = deviceConfig.getDeviceConfigEntity()
            val isLocalConfig = config != null && config.isLocalConfig == 1
            AppLog.d(TAG, "updateEnableLocalDeviceConfigLoading() : isLocalConfig - $isLocalConfig")
            _enableLocalDeviceConfigLoading.postValue(isLocalConfig)
        }
    }

    /**
     * Called when 911 Set Latitude Button clicked
     */
    fun onSet911LatitudeClicked() {
        // Nothing in this class sets it back to false.
        _click911Latitude.value = true

    }

    /**
     * Called when 911 Set Longitude Button clicked
     */
    fun onSet911LongitudeClicked() {
        _click911Longitude.value = true
    }

    /**
     * Called when API environment option is clicked.
     */
    fun onSetEnvClicked() {
        AppLog.d(TAG, "onSetEnvClicked()")
        // Carries no data; the environment chosen in the screen returns through
        // setDaasEnvironment.
        _clickEnvSelection.call()
    }

    /**
     * Method called from Activity when an API environment is selected.
     * @param daasEnv Selected API environment.
     */
    fun setDaasEnvironment(daasEnv: String) {
        AppLog.d(TAG, "setDaasEnvironment() daasEnv=$daasEnv")
        // Persists first, then publishes the value to the LiveData on the calling thread.
        persistenceManager.setApiEnvironmentToPersistence(daasEnv)
        _daasEnvironment.value = daasEnv
    }

    /**
     * Called when EUI environment option is clicked.
     */
    fun onClickSelectEuiEnvironment() {

        AppLog.d(TAG, "onClickSelectEuiEnvironment()")
        // The chosen value returns through setEuiEnvironment.
        _clickSelectEuiEnvironment.call()
    }

    /**
     * Method called from Activity when an EUI environment is selected
     * @param euiEnv Selected EUI environment.
     */
    fun setEuiEnvironment(euiEnv: String) {
        AppLog.d(TAG, "setEuiEnvironment() euiEnv=$euiEnv")
        // Persists first, then publishes, so the stored and shown values match.
        persistenceManager.setEuiConfigurationEnvironment(euiEnv)
        _euiEnvironment.value = euiEnv
    }

    /**
     * Called when WRG environment option is clicked.
     */
    fun onClickSelectWrgEnvironment() {
        AppLog.d(TAG, "onClickSelectWrgEnvironment()")
        // The chosen value returns through setWrgEnvironment.
        _clickSelectWrgEnvironment.call()
    }

    fun onClickResetWrgEnvironmentToDefault() {
        AppLog.d(TAG, "onClickResetWrgEnvironmentToDefault()")
        _resetWrgEnvironmentToDefault.call()
    }

    /**
     * Method called from Activity when a WRG environment is selected
     * @param wrgEnv Selected WRG environment.
     */
    fun setWrgEnvironment(wrgEnv: String?) {
        AppLog.d(TAG, "setWrgEnvironment() wrgEnv=$wrgEnv")
        // A null environment is passed to persistence as it is and also published as null.
        persistenceManager.setWRGConfigurationEnvironment(wrgEnv)
        _wrgEnvironment.value = wrgEnv
    }

    /**
     * Only updates the LiveData; persistence is left alone. onEnable911InputClicked uses it to
     * mirror stored values.
     */
    fun setLatitude(value: String) {
        _latitude.value = value
    }

    /**
     * Only updates the LiveData; persistence is left alone, as with setLatitude.
     */
    fun setLongitude(value: String) {
        _longitude.value = value
    }

    /**
     * The restart path clears ContactsSDK data first and restarts; otherwise SIGN_OUT goes to the
     * screen. The deletion check runs after either branch, so with deletion requested and no
     * restart, SIGN_OUT is set and the data is then cleared.
     */
    override fun onRequestLogoutSuccess(silentLogout: Boolean) {
        AppLog.d(TAG, "onRequestLogoutSuccess()")
        AppLog.event(TAG, "onRequestLogoutSuccess() Logout successful", LogMetadataBuilder.logOut())
        if (restartAppAfterLogout) {
            AppLog.d(TAG, "onRequestLogoutSuccess() restartAppAfterLogout clear ContactsSDK data")
            ContactsSDK.deleteContactsData()
            ProcessPhoenix.triggerRebirth(context, getMainActivityLogoutIntent(context))
        } else
            _displayDialogEvent.value = DisplayEvent.SIGN_OUT
        if (deleteAppDataAfterLogout)
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()

    }

    /**
     * Handles a failed logout the same way as a successful one, except that ContactsSDK data is
     * not cleared before a restart.
     */
    override fun onRequestLogoutError(error: String?) {
        AppLog.d(TAG, "onRequestLogoutError() error=$error")
        AppLog.event(
            TAG,
            "onRequestLogoutError() Logout successful. error=$error",
            LogMetadataBuilder.logOutFailed()
        )
        if (restartAppAfterLogout) {
            ProcessPhoenix.triggerRebirth(context, getMainActivityLogoutIntent(context))
        } else
            _displayDialogEvent.value = DisplayEvent.SIGN_OUT
        if (deleteAppDataAfterLogout)
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()

    }

    /**
     * Required by EUISDKLogin.Callback; this screen only reacts to logout results, so these stay
     * empty.
     */
    override fun onEnvironmentChange(isSuccess: Boolean) {}
    override fun onRequestAuthCodeSuccess(authCode: AuthCode, isForWRG: Boolean) {}
    override fun onRequestAuthCodeError(error: String, isForWRG: Boolean) {}

    companion object {
        /**
         * Tag passed to every AppLog call in this class.
         */
        private const val TAG = "EngMenuViewModel"
    }
}
