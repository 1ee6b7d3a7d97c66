/*
 * Pulls its singletons from Hilt once in onCreate and copies them into fields that other code
 * reads through the companion accessors. onCreate then starts logging, crash reporting and the
 * lifecycle observers, and subscribes the event handlers. It launches long-running work in
 * applicationScope: registration start-up, voicemail migration and network change collection. The
 * order matters: sInstance and the fields must be set before initLogging, and before anything else
 * that reads them, because each of these readers returns early or throws when they are unset.
 */
package com.norlerel.digits.digits3x

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.Network
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.model.ErrorReport
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.conversations.MessagingEventsHandler
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.DaasUtil
import com.norlerel.digits.digits3x.util.DefaultAppLock
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.INetworkCallback
import com.norlerel.digits.digits3x.util.LoginUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.environmentsdk.Environment
import com.valsaro.kahuna.logging.LoggingSDK
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

/**
 * The application base: it holds the app-wide scope and the singletons that code without
 * injection reaches through [instance], starts the event handlers, the logging SDK and crash
 * reporting, follows the network and the foreground state, and tells the core SDK about both.
 */
open class BaseApplication : Application() {

    /**
     * Hilt entry point that lets this Application pull singleton-scoped bindings on demand, since
     * it declares no injected fields; each method resolves its binding from SingletonComponent.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppEntryPoint {
        fun persistenceManager(): PersistenceManager
        fun deviceConfigRepository(): DeviceConfigRepository
        fun userProfileRepository(): UserProfileRepository
        fun messagesRepository(): MessagesRepository
        fun linesRepository(): LinesRepository
        fun voicemailRepository(): VoicemailRepository
        fun defaultAppLock(): DefaultAppLock
        fun callingEventsHandler(): CallingEventsHandler
        fun registrationUiEventsHandler(): RegistrationUiEventsHandler
        fun messagingEventsHandler(): MessagingEventsHandler
        fun networkCallbackManager(): NetworkCallbackManager
        fun connectivityUtils(): ConnectivityUtils
        fun digitsNotificationManager(): DigitsNotificationManager
        fun euisdkLogin(): EUISDKLoginImpl
        fun loginUtils(): LoginUtils
    }

    val TAG = "BaseApplication"

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope, and Main is
     * the default dispatcher for each launch. The lazy scope is created on first use, which
     * happens during onCreate.
     */
    val applicationScope: CoroutineScope by lazy {
        CoroutineScope(
            SupervisorJob() + Dispatchers.Main +
                ExceptionHandlerElement(CoroutineExceptionHandler, this)
        )
    }

    /**
     * These fields are null until onCreate fills them from the entry point, so callers that read
     * them through instance must handle null.
     */
    var persistenceManager: PersistenceManager? = null
    var deviceConfigRepository: DeviceConfigRepository? = null
    var userProfileRepository: UserProfileRepository? = null
    var messagesRepository: MessagesRepository? = null
    var defaultAppLock: DefaultAppLock? = null
    var callingEventsHandler: CallingEventsHandler? = null
    var mRegistrationUiEventsHandler: RegistrationUiEventsHandler? = null
    var networkCallbackManager: NetworkCallbackManager? = null
    /**
     * Set only when collection of getNetworkEvents starts; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var networkCallback: INetworkCallback
    private var connectivityUtils: ConnectivityUtils? = null
    private var digitsNotificationManager: DigitsNotificationManager? = null
    /**
     * Assigned in onCreate and used later by getDatTokenForLoggingSdk and
     * updateMigratedVoicemails, which must not run before onCreate.
     */
    private lateinit var entryPoint: AppEntryPoint

    /** True while no activity of the app is started. */
    var isAppInBackground = true
        /**
         * It starts true and only onForegroundChanged changes it, so it stays true until the
         * process lifecycle first reports onStart.
         */
        private set

    /** The routing number that the network confirmed for the cellular call in progress. */
    var confirmedImrnNumber: String? = null
        private set

    override fun onCreate() {
        super.onCreate()
        // Set first so that any code below that reaches the companion accessors finds this
        // instance instead of throwing.
        sInstance = this
        entryPoint = EntryPointAccessors.fromApplication(this, AppEntryPoint::class.java)
        persistenceManager = entryPoint.persistenceManager()
        deviceConfigRepository = entryPoint.deviceConfigRepository()
        userProfileRepository = entryPoint.userProfileRepository()
        messagesRepository = entryPoint.messagesRepository()
        defaultAppLock = entryPoint.defaultAppLock()
        callingEventsHandler = entryPoint.callingEventsHandler()
        mRegistrationUiEventsHandler = entryPoint.registrationUiEventsHandler()
        networkCallbackManager = entryPoint.networkCallbackManager()
        connectivityUtils = entryPoint.connectivityUtils()
        digitsNotificationManager = entryPoint.digitsNotificationManager()

        // Must follow the persistenceManager assignment; otherwise initLogging returns at once and
        // the Logger is never initialized.
        initLogging()
        // Crash reporting starts only when a key is configured. The listener is set before
        // AppCenter.start so that it is in place when the service starts.
        if (BuildConfig.APP_CENTER_KEY.isNotEmpty()) {
            Crashes.setListener(AppCenterCrashesListener(this))
            AppCenter.start(this, BuildConfig.APP_CENTER_KEY, Crashes::class.java)
        }
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks(null))
        // ProcessLifecycleOwner sends onStart when the first activity starts and onStop, with a
        // short delay, after the last one stops. This gives app-wide foreground changes, not
        // per-activity ones.
        ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundObserver)

        callingEventsHandler?.subscribeToCallingEvents()
        callingEventsHandler?.subscribeToCoreEvents()
        mRegistrationUiEventsHandler?.subscribeToRegistrationEvents()
        entryPoint.messagingEventsHandler().subscribeToMessagingEvents()
        defaultAppLock?.enable()

        // Build info goes to RegistrationAgent first. Kill/relaunch handling and voicemail
        // migration run only once line activation is complete.
        applicationScope.launch {
            RegistrationAgent.setAppBuildVersionAndPackage(
                BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE.toString(), packageName
            )
            if (persistenceManager?.isLineActivationComplete() == true) {
                RegistrationAgent.handleAppKillAndLaunch()
                updateMigratedVoicemails()
            }
        }
        // Collects for as long as applicationScope stays active, so the network callback stays
        // registered that long.
        applicationScope.launch { getNetworkEvents().collect(NetworkAvailabilityCollector(this@BaseApplication)) }
    }

    private fun initLogging() {
        // Without persistence the Logger is never initialized and no DAT is fetched.
        val persistence = persistenceManager ?: return
        // The second argument is true when any log level was selected; a missing local level is
        // passed as an empty string.
        Logger.initialize(
            this,
            !persistence.getSelectedLogLevel().isNullOrEmpty(),
            persistence.getFrcLocalLogLevel() ?: "",
            persistence.getFrcRemoteConfigLogLevel(),
            DaasUtil.getLoggingServerFqdn(persistence),
            BuildConfig.DEBUG
        )
        applicationScope.launch {
            DatInvalidEventFlow(InvalidEventFilterFlow(LoggingSDK.subscribeLoggingEvent()))
                .collect(InvalidEventCollector(this@BaseApplication))
        }
        // Runs after Logger.initialize, so the token set by the fetch lands on an initialized
        // Logger.
        getDatTokenForLoggingSdk()
    }

    private val foregroundObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) = onForegroundChanged(true)
        override fun onStop(owner: LifecycleOwner) = onForegroundChanged(false)
    }

    private fun onForegroundChanged(isInForeground: Boolean) {
        AppLog.d(TAG, "onForegroundChanged() isInForeground=$isInForeground")
        // The flag changes at once, before the core SDK update, which is launched to run later on
        // the Main dispatcher.
        isAppInBackground = !isInForeground
        applicationScope.launch { updateCoreSdkAppForegroundState(isInForeground) }
    }

    /** Fetches a DAT for the logging SDK's uploads; a failed fetch leaves the old one. */
    fun getDatTokenForLoggingSdk() {
        // With no persistence there is no fetch, and the Logger keeps whatever token it had.
        val persistence = persistenceManager ?: return
        applicationScope.launch(Dispatchers.IO) {
            val login = entryPoint.euisdkLogin()
            // An unset environment falls back to PROD's name. Environment.valueOf throws
            // IllegalArgumentException for a stored name that is not one of its constants.
            val environment = Environment.valueOf(
                persistence.getEuiConfigurationEnvironment(Environment.PROD.name)
            )
            // A null token skips setDatToken, which is how a failed fetch leaves the previous
            // token in place.
            login.getDatToken(login.getDatAgent(entryPoint.loginUtils().getLoginClientId(), environment))
                ?.let { Logger.setDatToken(it) }
        }
    }

    /**
     * Emits a network on every network gain or loss, while collected; the network callback is
     * registered for the collection and unregistered when it ends.
     */
    fun getNetworkEvents(): Flow<Network> = callbackFlow {
        // The callback gets the producer scope so it can send networks into this flow; storing it
        // in networkCallback lets other code reach it.
        val callback = NetworkEventCallback(this@BaseApplication, this)
        networkCallback = callback
        networkCallbackManager?.register(callback, false)
        // Suspends until the collector is cancelled; only then does the unregistering run.
        awaitClose(UnregisterNetworkCallback(this@BaseApplication))
    }

    suspend fun onNetworkAvailabilityChanged() {
        // Without connectivityUtils no state is sent to the core SDK.
        val connectivity = connectivityUtils ?: return
        RegistrationAgent.updateInternetConnectivityState(
            connectivity.isInternetConnectivityAvailable(), connectivity.isWifiConnected()
        )
    }

    /** Lets the voicemail store finish moving each line's voicemails from the older version. */
    private suspend fun updateMigratedVoicemails() {
        val voicemailRepository = entryPoint.voicemailRepository()
        // Each collect suspends until that line's migration flow completes, so lines are handled
        // one after another; a flow that never completes holds back all later lines.
        entryPoint.linesRepository().getRegisteredLines().forEach { line ->
            voicemailRepository.onAppUpgrade(MSISDN(line.msisdn))
                .collect(MigratedVoicemailStatusCollector(this, line))
        }
    }

    fun errorReportToString(report: ErrorReport): String =
        "ErrorReport(id=${report.id}, threadName=${report.threadName}, " +
            "appErrorTime=${report.appErrorTime}, stackTrace=${report.stackTrace})"

    /**
     * isBackgroundRestricted exists only from API 28, so older devices always report false.
     */
    val isAppRestrictedInBg: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isBackgroundRestricted

    fun isNotificationChannelEnabled(channelId: String): Boolean {
        val notificationManager = NotificationManagerCompat.from(this)
        if (!notificationManager.areNotificationsEnabled()) return false
        // getNotificationChannelCompat returns null below API 26 and for unknown ids; both cases
        // count as enabled, because app-level notifications are already on at this point.
        val channel = notificationManager.getNotificationChannelCompat(channelId) ?: return true
        return channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
    }

    /** The call overlay's last position, saved as "x;y". */
    val overlayPosition: String?
        get() = getSharedPreferences(OVERLAY_PREFS, Context.MODE_PRIVATE).getString(OVERLAY_POSITION, null)

    fun setOverlayPosition(x: Int, y: Int) {
        // For example, x=120 and y=300 are stored as "120;300". apply writes asynchronously, so a
        // read right after may come before the disk write.
        getSharedPreferences(OVERLAY_PREFS, Context.MODE_PRIVATE).edit().putString(OVERLAY_POSITION, "$x;$y").apply()
    }

    fun clearCallLineNotification() {
        digitsNotificationManager?.dismissOngoingCallNotification()
    }

    fun onIMRNNumberConfirmed(number: String?, isConfirmed: Boolean, isInboundMessage: Boolean) {
        AppLog.d(TAG, "onIMRNNumberConfirmed() isConfirmed=$isConfirmed, isInboundMessage=$isInboundMessage")
        // An unconfirmed result clears the stored number even when a number is passed in.
        confirmedImrnNumber = if (isConfirmed) number else null
    }

    companion object {
        private const val OVERLAY_PREFS = "call_overlay"
        private const val OVERLAY_POSITION = "overlay_position"

        /**
         * Stays unset until onCreate, so every accessor below throws if it is called earlier.
         */
        lateinit var sInstance: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication = sInstance

        val instance: BaseApplication
            /**
             * The JvmName avoids a JVM signature clash with the getInstance() function, since both
             * would compile to getInstance.
             */
            @JvmName("instanceProperty") get() = sInstance

        fun getApplicationContext(): Context = sInstance

        val applicationContext: Context
            /**
             * Renamed for the same reason, because getApplicationContext() is already declared
             * above.
             */
            @JvmName("applicationContextProperty") get() = sInstance
    }
}
