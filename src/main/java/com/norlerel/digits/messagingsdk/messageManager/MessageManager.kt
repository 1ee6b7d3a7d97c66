package com.norlerel.digits.messagingsdk.messageManager

import android.telephony.PhoneNumberUtils
import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.provider.MessagesRepositoryProvider
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.CoreSessionRecoveryStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.LineRegistrationStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.LineStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.NetworkBearer
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.UserLoginStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.WebSocketStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationCoreEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents.MessagingNotification
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgFSM.FileMsgFSM
import com.norlerel.digits.messagingsdk.message.msgFSM.MsgFSM
import com.norlerel.digits.messagingsdk.message.msgFSM.TextMsgFSM
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

object MessageManager : DaasMessagingResult {
    internal const val TAG = "MessageManager"
    val linesRegistrationStatus: ConcurrentHashMap<String, LineRegistrationStatus> =
        ConcurrentHashMap()
    private var sessionRecoveryStatus = CoreSessionRecoveryStatus.SUCCESSFUL

    var uiEventManagerInstance: UiEventManager = UiEventManager
        private set
    private var msgFSM: MsgFSM = MsgFSM()
    private var textMsgFSM = TextMsgFSM()
    internal var fileMsgFSM = FileMsgFSM()
    private val messageHandler = MessageHandler()
    private val mutex = Mutex()
    var coreEventManagerInstance: CoreEventManager = CoreEventManager
    /**
     * LinkedHashMap keeps insertion order, so pending transfers are iterated in the order they
     * were queued.
     */
    val msrpFTPendingQueue: LinkedHashMap<Int, List<Any>> = LinkedHashMap()
    var msrpFTInProgressCount = 0
    var ftInviteSessionAndConversationMap: MutableMap<String, Int> = LinkedHashMap()

    private var coreEventsSubscriber: Disposable? = null
    private var messageEventsSubscriber: Disposable? = null

    private var refreshTokenStatus = false

    private var userLoginStatus: UserLoginStatus? = null
    private var networkBearer: NetworkBearer? = null
    private var webSocketStatus: WebSocketStatus? = null
    private var internetConnectivityStatus: InternetConnectivityStatus? = null
    lateinit var messagesRepository: MessagesRepository

    lateinit var messagesRepositoryProvider: MessagesRepositoryProvider
    lateinit var userProfileRepository: UserProfileRepository
    lateinit var deviceConfigRepository: DeviceConfigRepository

    /**
     * Each of these four getters throws UninitializedPropertyAccessException if it is called
     * before initialize() has assigned the repositories.
     */
    fun getMessagesRepositoryInstance(): MessagesRepository {
        return messagesRepository
    }

    fun getMessagesRepositoryProviderInstance(): MessagesRepositoryProvider {
        return messagesRepositoryProvider
    }

    fun getUserProfileRepositoryInstance(): UserProfileRepository {
        return userProfileRepository
    }

    fun getDeviceConfigRepositoryInstance(): DeviceConfigRepository {
        return deviceConfigRepository
    }

    /**
     * The map is cleared and then refilled, so readers in between can briefly see no lines. An
     * empty list leaves no lines known. A repeated MSISDN keeps the status of its last entry.
     */
    fun setLinesRegistrationStatus(linesStatus: List<LineStatus>) {
        linesRegistrationStatus.clear()
        if (linesStatus.isNotEmpty()) {
            for (status in linesStatus) {
                linesRegistrationStatus[status.lineMSISDN] = status.lineRegistrationStatus
            }
        }
    }

    /**
     * This returns a snapshot copy. Lines whose status is neither REGISTERED nor NOT_REGISTERED
     * appear in neither this list nor the unregistered one.
     */
    fun getAllRegisteredLines(): List<String> {
        val list = ArrayList<String>()
        for ((key, value) in linesRegistrationStatus) {
            if (value == LineRegistrationStatus.REGISTERED) {
                list.add(key)
            }
        }
        return list
    }

    fun getUnregisteredLines(): List<String> {
        val list = ArrayList<String>()
        for ((key, value) in linesRegistrationStatus) {
            if (value == LineRegistrationStatus.NOT_REGISTERED) {
                list.add(key)
            }
        }
        return list
    }

    fun getAllLines(): List<String> {
        val list = ArrayList<String>()
        for ((key, _) in linesRegistrationStatus) {
            list.add(key)
        }
        return list
    }

    /**
     * PhoneNumberUtils.compare matches loosely, so a differently formatted form of a stored number
     * still finds its entry. The first match in map iteration order wins. A null or unknown MSISDN
     * gives null.
     */
    fun getLineRegStatus(msisdn: String?): LineRegistrationStatus? {
        if (msisdn != null) {
            for ((line, status) in linesRegistrationStatus) {
                if (PhoneNumberUtils.compare(line, msisdn)) {
                    return status
                }
            }
        }
        return null
    }

    fun setInternetConnectivityStatus(internetConnectivityStatus: InternetConnectivityStatus) {
        this.internetConnectivityStatus = internetConnectivityStatus
    }

    /**
     * This is null until the first status event sets it. The other status getters behave the same
     * way.
     */
    fun getInternetConnectivityStatus(): InternetConnectivityStatus? {
        return internetConnectivityStatus
    }

    fun setSessionRecoveryStatus(sessionRecoveryStatus: CoreSessionRecoveryStatus) {
        this.sessionRecoveryStatus = sessionRecoveryStatus
    }

    // A failed recovery counts as still in progress
    fun isSessionRecoveryInProgress(): Boolean {
        return sessionRecoveryStatus == CoreSessionRecoveryStatus.IN_PROGRESS ||
            sessionRecoveryStatus == CoreSessionRecoveryStatus.FAILED
    }

    fun setRefreshTokenStatus(refreshTokenStatus: Boolean) {
        MsgSdkLog.i(TAG, "setRefreshTokenStatus() refreshTokenStatus=$refreshTokenStatus")
        this.refreshTokenStatus = refreshTokenStatus
    }

    fun isRefreshTokenInProgress(): Boolean {
        MsgSdkLog.d(TAG, "isRefreshTokenInProgress() refreshTokenStatus=$refreshTokenStatus")
        return refreshTokenStatus
    }

    fun setNetworkBearer(networkBearer: NetworkBearer) {
        this.networkBearer = networkBearer
    }

    fun getNetworkBearer(): NetworkBearer? {
        return networkBearer
    }

    fun setLoginStatus(userLoginStatus: UserLoginStatus) {
        this.userLoginStatus = userLoginStatus
    }

    fun getLoginStatus(): UserLoginStatus? {
        return userLoginStatus
    }

    fun setWebSocketStatus(webSocketStatus: WebSocketStatus) {
        this.webSocketStatus = webSocketStatus
    }

    fun getWebSocketStatus(): WebSocketStatus? {
        return webSocketStatus
    }

    /**
     * This is false whenever the connectivity status has not been set yet. It is also false when
     * lineId is null or matches no known line, because the registration status is then null.
     */
    fun isInternetAndRegAvailable(lineId: String?): Boolean {
        MsgSdkLog.i(
            TAG,
            "isInternetAndRegAvailable(), lineId : " +
                LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild())
        )
        MsgSdkLog.i(TAG, "isInternetAndRegAvailable(), internet status : " + getInternetConnectivityStatus())
        MsgSdkLog.i(
            TAG,
            "isInternetAndRegAvailable(), getLineRegStatus(" +
                LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild()) +
                ") : " + getLineRegStatus(lineId)
        )
        return getInternetConnectivityStatus() == InternetConnectivityStatus.CONNECTED &&
            getLineRegStatus(lineId) == LineRegistrationStatus.REGISTERED
    }

    /**
     * The repositories are assigned before any subscription is made, so event handlers that reach
     * the lateinit fields find them set.
     */
    fun initialize() {
        MsgSdkLog.d(TAG, "initialize()")
        val database = DataBaseProvider.getInstance(MessagingSdk.getContext())
        messagesRepository = MessagesRepository(database)
        messagesRepositoryProvider = MessagesRepositoryProvider(messagesRepository)
        userProfileRepository = UserProfileRepository(database)
        deviceConfigRepository = DeviceConfigRepository(database)
        messageEventsSubscriber = CoreEventManager.observeEvents()
            .ofType(MessagingNotification::class.java)
            .subscribe { event ->
                onMessagingNotification(event)
            }
        // The disposable from this subscription is not stored, unlike the other two, so it is not
        // kept in a field for disposal.
        CoreEventManager.observeEvents()
            .ofType(MigrationCoreEvents::class.java).subscribe { event ->
                onMigrationCoreEvents(event)
            }
        coreEventsSubscriber = CoreEventManager.observeEvents()
            .ofType(CoreStatus::class.java)
            .subscribe { event ->
                onCoreStatusEvent(event)
            }
        // The background work starts only after the subscriptions exist and does not block the
        // caller. Events can still arrive before it finishes.
        CoroutineScope(Dispatchers.IO).launch {
            initializeInBackground()
        }
    }
}
