/*
 * Keeps the DaaS session state in one singleton and builds a new request agent from that state for
 * every outgoing call. That state is the access token, the unique session number, the node FQDN,
 * the header strings and the refresh and recovery flags. The nested Registration, Calling,
 * Messaging and Sync objects route each call through those agent builders. Registration calls such
 * as getToken, manageSession and register seed the token, session number and host that later
 * calling, messaging and sync agents copy. Response codes passed to
 * checkIfSessionOrTokenRecoveryNeeded start background recovery, and while a refresh or recovery
 * is flagged the gated calls answer their observer at once with a 401 or 222 result and send no
 * request.
 */
package com.norlerel.digits.coresdk.daasManager

import android.content.Context
import android.os.Build

import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult.DaasFTMessagingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.CapabilitiesBody
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasDeviceInstancesResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasDndStateResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasGetLinesResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasLogoutResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasManageConnectivityResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasManageLocationAndTcInfoResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasManageSessionResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasRegisterResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasServiceStateResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasUpdatePushTokenResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasVerifyNumberCodeResult
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.CoreSessionRecoveryStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.OnSessionRecoveryStatusChanged
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.SessionRecoveryStatus
import com.norlerel.digits.coresdk.utils.atomic
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Call

/**
 * All state lives in plain fields of this object. Those fields are read and written both from
 * callers and from the coroutines this object launches on Dispatchers.Default and Dispatchers.IO.
 */
object DaasManager
{
    // The value is in milliseconds, because it is compared with differences of
    // System.currentTimeMillis(). For 10 seconds after lastRefreshTokenTime,
    // isRefreshTokenAlreadyInProgress reports true even when the flag itself is false.
    private const val TOKEN_REFRESH_GUARD_TIME = 10000L
    // Every calling, messaging, sync and MStore agent copies this value when it is built. It is
    // written by manageSession and refreshToken, and by register only while nodeFqdn is empty.
    // When blank, internalGetDaasAccessToken reloads it from the database.
    internal var daasAccessToken: String by atomic("")
    // Only this object and its nested objects can write it, through Registration.getToken and
    // manageSession. Every agent builder passes it on.
    internal var uniqueSessionNumber: String by atomic("")
        private set
    internal const val TAG = "DaasManager"
    // Set only by setApplicationContext, and used there only to build the repository.
    private var db: DataBaseProvider? = null
    // Stays null until setApplicationContext or setUserProfileRepository runs. While it is null,
    // internalGetDaasAccessToken can only yield an empty token.
    internal var userProfileRepository: UserProfileRepository? = null
    private var appBuildVersion = ""
    private var appBuildVersionCode = ""
    private var appPackage = ""
    // Both header strings are computed by setAppBuildVersionAndPackage. Agents built before that
    // call receive the initial values instead.
    var userAgent = ""
    var clientVersion = ""
    // Passed unchanged to every registration agent.
    private const val cdrInfo = "daasreg"
    // Host used by the calling, messaging and sync agents. manageSession overwrites it with any
    // non-empty argument, register fills it only while it is empty, and refreshToken falls back to
    // it.
    internal var nodeFqdn = ""
    // Besides updateManageSessionProgress and getManageSessionProgress, the code shown only logs
    // this flag.
    internal var manageSessionAlreadyInProgress = false
    // Gates every Calling method except sendDtmfSequence, and every Sync method except
    // getMessageObjectByIMDNID, plus Messaging.readMessageLogs. Unlike
    // isRefreshTokenAlreadyInProgress, those gates read the raw flag and ignore the guard window.
    private var refreshTokenAlreadyInProgress = false
    // Zero makes the guard-window difference huge, so isWithinTokenRefreshGuardTime is false until
    // the first updateRefreshTokenTime call.
    private var lastRefreshTokenTime: Long = 0
    // Holds only the most recent job started by updateRefreshTokenTime, which cancels the previous
    // job before replacing it.
    var flushRetryQueueJob: Job? = null
    // Changed only by postSessionRecoveryStatus and by Registration.logout. While it is true, the
    // gated Sync methods and readMessageLogs report 222 without sending anything.
    private var sessionRecoveryInProgress = false
    // Replaceable through setCoreSdkInstance. Each agent builder asks it for the device id at
    // build time.
    internal var coreSdkInstance: CoreSdk = CoreSdk
    private var uiEventManagerInstance: UiEventManager = UiEventManager
    // Receives the core-side copy of every session recovery status that postSessionRecoveryStatus
    // decides to publish.
    internal var coreEventManagerInstance: CoreEventManager = CoreEventManager
    // Guards only the check-and-set in updateTokenInProgressStateIfNot. Every other read and write
    // of the flags happens outside it.
    private val mutex = Mutex()
    // Maps a message id to its pending file-transfer upload call, so the upload can be cancelled
    // later by id.
    private val ftUploadRequestMap = hashMapOf<Int, Call<ResponseBody>>()
    // Built by createSharedOkHttpClient on first access and then reused for the life of the
    // process.
    val sharedOkHttpClient: OkHttpClient by lazy { createSharedOkHttpClient() }

    // These four getters each return the matching nested singleton, so callers can reach the API
    // groups as properties.
    val registrationAPI: Registration
        get() = Registration
    val callingAPI: Calling
        get() = Calling
    val messagingAPI: Messaging
        get() = Messaging
    val syncApi: Sync
        get() = Sync

    // Each call fetches the database provider for the context and replaces userProfileRepository
    // with a new repository over it. The repository is created only when the provider is non-null.
    fun setApplicationContext(context: Context)
    {
        db = DataBaseProvider.getInstance(context)
        db?.let {
            userProfileRepository = UserProfileRepository(it)
        }
    }

    // The User-Agent and client-version strings are derived once here. If the version or package
    // changes later, this must be called again, because the agents only read the cached strings.
    fun setAppBuildVersionAndPackage(buildVersion: String, buildVersionCode: String, appPackageVal: String)
    {
        appBuildVersion = buildVersion
        appBuildVersionCode = buildVersionCode
        appPackage = appPackageVal
        userAgent = getUserAgentHeader()
        clientVersion = getClientVersionHeader()
    }

    // Replaces the CoreSdk consulted for the device id. Agents built afterwards use the new
    // instance.
    fun setCoreSdkInstance(coreSdkMock: CoreSdk)
    {
        coreSdkInstance = coreSdkMock
    }

    fun setUserProfileRepository(userProfileRepositoryMock: UserProfileRepository?)
    {
        userProfileRepository = userProfileRepositoryMock
    }

    // Sets the same two fields as setMessagingConfigMocks. Agents built afterwards send to the
    // given host with the given token.
    fun setCallingConfigMocks(nodeFqdnMock: String, daasAccessTokenMock: String)
    {
        nodeFqdn = nodeFqdnMock
        daasAccessToken = daasAccessTokenMock
    }

    fun setMessagingConfigMocks(nodeFqdnMock: String, daasAccessTokenMock: String)
    {
        nodeFqdn = nodeFqdnMock
        daasAccessToken = daasAccessTokenMock
    }

    // Returns the cached token when it is not blank. Otherwise it reloads the token from the
    // repository, caches it and returns it. With no repository, the result becomes empty through
    // orEmpty.
    internal fun internalGetDaasAccessToken(): String
    {
        if (daasAccessToken.isBlank())
        {
            SdkLog.w(TAG, "internalGetDaasAccessToken() daasAccessToken is blank. Retrieving daasAccessToken value from DB")
            // runBlocking suspends nothing; it blocks the calling thread until the repository read
            // finishes.
            runBlocking {
                daasAccessToken = userProfileRepository?.getDaasAccessToken().orEmpty()
            }
        }
        return daasAccessToken
    }

    // Codes other than the four named in the comment below are ignored. Each matching code starts
    // a new coroutine, and no deduplication happens here; the in-progress flags are only logged.
    fun checkIfSessionOrTokenRecoveryNeeded(responseCode: Int)
    {
        // 222, 604 and 701 need a new session, 401 needs a token refresh
        if (responseCode == 222 || responseCode == 604 || responseCode == 701)
        {
            SdkLog.i(TAG, "checkIfSessionOrTokenRecoveryNeeded() == TRUE, ${responseCode}, manageSessionAlreadyInProgress == ${manageSessionAlreadyInProgress}")
            // A fresh CoroutineScope is created on every call, so the launched recovery is not
            // cancelled with any caller's lifecycle.
            CoroutineScope(Dispatchers.Default).launch {
                recoverSessionOrToken(responseCode)
            }
        }
        else if(responseCode == 401)
        {
            SdkLog.e(TAG, "checkIfSessionOrTokenRecoveryNeeded() == TRUE, ${responseCode}, refreshTokenAlreadyInProgress == ${refreshTokenAlreadyInProgress},  isWithinRefreshGuardTime = ${isWithinTokenRefreshGuardTime()}")
            // The 401 path hands off to handleRefreshTokenAndManageSession on Dispatchers.Default.
            // The guard-time result is only logged here and does not block the launch.
            CoroutineScope(Dispatchers.Default).launch {
                handleRefreshTokenAndManageSession()
            }
        }
    }

    // Only writes and logs the flag. Nothing here or in getManageSessionProgress starts or stops a
    // session request.
    fun updateManageSessionProgress(inProgress: Boolean)
    {
        manageSessionAlreadyInProgress = inProgress
        SdkLog.i(TAG, "updateManageSessionProgress() manageSessionAlreadyInProgress == ${manageSessionAlreadyInProgress}")
    }

    fun getManageSessionProgress(): Boolean
    {
        SdkLog.i(TAG, "getManageSessionProgress() manageSessionAlreadyInProgress == ${manageSessionAlreadyInProgress}")
        return manageSessionAlreadyInProgress
    }

    // Calling this with false reopens the gated Calling and Sync calls at once, because their
    // checks read this flag directly.
    fun updateRefreshTokenProgress(inProgress: Boolean)
    {
        refreshTokenAlreadyInProgress = inProgress
        SdkLog.i(TAG, "updateRefreshTokenProgress() refreshTokenAlreadyInProgress == ${refreshTokenAlreadyInProgress}")
    }

    // The result is true while a refresh is flagged or within 10 s of the last recorded refresh.
    // For example, with a refresh recorded at t=1,000,000 ms and a check at t=1,004,000 ms, the
    // difference is 4,000 < 10,000, so the result is true.
    fun isRefreshTokenAlreadyInProgress(): Boolean {
        val result = refreshTokenAlreadyInProgress || isWithinTokenRefreshGuardTime()
        SdkLog.i(TAG, "isRefreshTokenAlreadyInProgress() $result")
        return result
    }

    // This is a test-and-set. It returns true, and raises the flag, only for the caller that found
    // no refresh in progress and no recent refresh. All later callers get false until the flag is
    // cleared and the guard window has passed.
    suspend fun updateTokenInProgressStateIfNot() : Boolean {
        SdkLog.d(TAG, "updateTokenInProgressStateIfNot()")
        // The mutex makes the check and the write one step among coroutines using this method, so
        // two concurrent callers cannot both get true.
        mutex.withLock {
            return if (!isRefreshTokenAlreadyInProgress()) {
                refreshTokenAlreadyInProgress = true
                true
            } else {
                false
            }
        }
    }

    // Records the refresh time that opens the guard window, then restarts the flush job so that it
    // runs with the old and new tokens.
    fun updateRefreshTokenTime(oldAccessToken: String, newAccessToken: String?)
    {
        SdkLog.i(TAG, "updateRefreshTokenTime() oldAccessToken=${LoggingMaskUtil.maskText(oldAccessToken, Logger.isDebugBuild())}, newAccessToken=${LoggingMaskUtil.maskText(newAccessToken, Logger.isDebugBuild())}")
        lastRefreshTokenTime = System.currentTimeMillis()
        // The previous flush job is cancelled before a new one starts. Cancellation is
        // cooperative, so an old job may still run until its next suspension point.
        val job = flushRetryQueueJob
        job?.cancel()
        val newJob = CoroutineScope(Dispatchers.IO).launch {
            // The fully qualified name selects the package-level function. An unqualified call
            // would resolve to this member of the same name and recurse.
            com.norlerel.digits.coresdk.daasManager.updateRefreshTokenTime(oldAccessToken, newAccessToken)
        }
        flushRetryQueueJob = newJob
    }

    // Returns false until a refresh has been recorded, because lastRefreshTokenTime starts at
    // zero.
    private fun isWithinTokenRefreshGuardTime(): Boolean
    {
        val timeDiffVal = System.currentTimeMillis() - lastRefreshTokenTime
        val result = timeDiffVal < TOKEN_REFRESH_GUARD_TIME
        SdkLog.i(TAG, "isWithinTokenRefreshGuardTime() $result")
        return result
    }

    // Delegates to RegistrationManager. The flag is only logged and does not stop the call.
    suspend fun handleDirectRefreshTokenRequest()
    {
        SdkLog.i(TAG, "handleDirectRefreshTokenRequest() refreshTokenAlreadyInProgress=${refreshTokenAlreadyInProgress}")
        RegistrationManager.handleTriggerRefreshTokenAndManageSession()
    }

    // Publishes to both event managers only when the state changes. The walk-through: not in
    // progress plus IN_PROGRESS sets the state and posts. In progress plus IN_PROGRESS posts
    // nothing. In progress plus FAILED posts and stays in progress. In progress plus SUCCESSFUL
    // posts and clears the state. Not in progress plus FAILED or SUCCESSFUL posts nothing.
    fun postSessionRecoveryStatus(status: SessionRecoveryStatus)
    {
        SdkLog.i(TAG, "postSessionRecoveryStatus() status=$status, sessionRecoveryInProgress=$sessionRecoveryInProgress")

        var postSessionRecoveryStatusChanged = false

        if (!sessionRecoveryInProgress && status == SessionRecoveryStatus.IN_PROGRESS)
        {
            sessionRecoveryInProgress = true
            postSessionRecoveryStatusChanged = true
        }

        // This check runs after the first one, but since a status of IN_PROGRESS fails it, one
        // call never posts twice.
        if (sessionRecoveryInProgress && status != SessionRecoveryStatus.IN_PROGRESS)
        {
            // Only success ends recovery. After FAILED the flag stays set, so the gated Sync calls
            // and readMessageLogs keep answering 222 until success or logout.
            if (status == SessionRecoveryStatus.SUCCESSFUL)
            {
                sessionRecoveryInProgress = false
            }
            postSessionRecoveryStatusChanged = true
        }

        if (postSessionRecoveryStatusChanged)
        {
            uiEventManagerInstance.postEvent(OnSessionRecoveryStatusChanged(status))
            coreEventManagerInstance.postEvent(CoreStatus.OnCoreSessionRecoveryStatusChanged(mapUiToCoreSessionStatusRecoveryStatus(status)))
        }
    }

    // The when has no else branch. It compiles only while these three cases cover every
    // SessionRecoveryStatus value, so any new value must be mapped here.
    private fun mapUiToCoreSessionStatusRecoveryStatus(status: SessionRecoveryStatus): CoreSessionRecoveryStatus
    {
        return when(status)
        {
            SessionRecoveryStatus.IN_PROGRESS -> CoreSessionRecoveryStatus.IN_PROGRESS
            SessionRecoveryStatus.FAILED -> CoreSessionRecoveryStatus.FAILED
            SessionRecoveryStatus.SUCCESSFUL -> CoreSessionRecoveryStatus.SUCCESSFUL
        }
    }

    // The setting (the stand-in server's base URL) points every DaaS request at this machine.
    private fun localUrl(path: String, url: String) = System.getProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY)?.trimEnd('/')?.plus(path) ?: url

    // The registration agent is addressed by the given serverUrl, not by nodeFqdn, and carries no
    // access token; each Registration call passes its token separately.
    fun getDaasRegistrationRequestAgentConfig(serverUrl: String): DaasRegistrationRequestAgent
    {
        val deviceId = coreSdkInstance.getDeviceId()
        // When the base-URL system property is set, localUrl trims any trailing '/' from it and
        // appends the path, so no double slash appears. Otherwise serverUrl is used unchanged.
        return DaasRegistrationRequestAgent(localUrl("/v1/digitsApi/", serverUrl), deviceId, cdrInfo, userAgent, uniqueSessionNumber)
    }

    // The agent copies nodeFqdn, daasAccessToken and uniqueSessionNumber as they are right now. A
    // token refreshed later does not reach an agent that was already built.
    fun getDaasCallingRequestAgentConfig(): DaasCallingRequestAgent
    {
        val deviceId = coreSdkInstance.getDeviceId()
        return DaasCallingRequestAgent(localUrl("/v1/digitsApi/", nodeFqdn), daasAccessToken, userAgent, uniqueSessionNumber, deviceId, clientVersion)
    }

    // Built the same way as the calling agent, from the current host, token and session number.
    fun getDaasMessagingRequestAgentConfig(): DaasMessagingRequestAgent
    {
        val deviceId = coreSdkInstance.getDeviceId()
        return DaasMessagingRequestAgent(localUrl("/v1/digitsApi/", nodeFqdn), daasAccessToken, userAgent, uniqueSessionNumber, deviceId, clientVersion)
    }

    // Unlike the other builders, this one ignores nodeFqdn, chooses the host from the persisted
    // environment, and sends the token with a "JWT " prefix.
    fun getDaasMStoreRequestAgentConfig(): DaasMessagingRequestAgent
    {
        val deviceId = coreSdkInstance.getDeviceId()

        // The MStore host depends on the persisted environment, production by default
        val environment = RegistrationManager.getEnvironmentFromPersistence()
        // "STAGING" and "DEVELOPMENT" share one host. Any other string, including an empty one,
        // selects the last branch.
        val apiGeeNodeFqdn =  when (environment)
        {
            "LAB" -> "https://ue.fcs.mstore.msg.lab.example/"
            "STAGING", "DEVELOPMENT" -> "https://ue.fcsstg.mstore.msg.eng.example/"
            else -> "https://ue.fcs.mstore.msg.example/"
        }
        SdkLog.d(TAG, "getDaasMStoreRequestAgentConfig() apigeeNodeFqdn = $apiGeeNodeFqdn")

        // The path is "/" rather than "/v1/digitsApi/", so the base-URL property replaces the
        // MStore host with its bare root.
        return DaasMessagingRequestAgent(localUrl("/", apiGeeNodeFqdn), "JWT $daasAccessToken", userAgent, uniqueSessionNumber, deviceId, clientVersion)
    }

    // Built the same way as the calling and messaging agents.
    fun getDaasSyncRequestAgentConfig(): DaasSyncRequestAgent
    {
        val deviceId = coreSdkInstance.getDeviceId()
        return DaasSyncRequestAgent(localUrl("/v1/digitsApi/", nodeFqdn), daasAccessToken, userAgent, uniqueSessionNumber, deviceId, clientVersion)
    }

    // The result has the shape "DIGITS <version> <code> Android <release> <manufacturer> <model>",
    // after filtering. Spaces survive the filter, so the field separators stay in place.
    private fun getUserAgentHeader(): String
    {
        return removeInvalidUserAgentCharacters("DIGITS $appBuildVersion $appBuildVersionCode Android ${android.os.Build.VERSION.RELEASE} ${android.os.Build.MANUFACTURER} ${Build.MODEL}")
    }

    // The result has the shape "OTT_Android <release>_<package>_DIGITS_<version>_Gold". The dots
    // in a package name survive the filter.
    private fun getClientVersionHeader(): String
    {
        return removeInvalidUserAgentCharacters("OTT_Android ${android.os.Build.VERSION.RELEASE}_${appPackage}_DIGITS_${getAppVersionForClientVersionHeader()}_Gold")
    }

    private fun getAppVersionForClientVersionHeader(): String
    {
        var appVersion = appBuildVersion
        if (appVersion.isNotEmpty())
        {
            val appBuildVersions = appBuildVersion.split(".")
            if (appBuildVersions.size == 3)
            {
                appVersion = "${appBuildVersions[0]}.${appBuildVersions[1]}_${appBuildVersions[2]}"
            }
        }
        return appVersion
    }

    // Keeps only ASCII letters, ASCII digits, '.', '_', '-' and space, and drops every other
    // character. For example, "Pixel (8)" becomes "Pixel 8", and non-ASCII letters are removed as
    // well.
    private fun removeInvalidUserAgentCharacters(userAgent: String) : String
    {
        val filteredUserAgent = StringBuilder()
        for (c in userAgent.toCharArray())
        {
            if ((c in 'a'..'z') ||
                (c in 'A'..'Z') ||
                c in '0'..'9' ||
                (c == '.') ||
                (c == '_') ||
                (c == '-') ||
                (c == ' '))
            {
                filteredUserAgent.append(c)
            }
        }
        return filteredUserAgent.toString()
    }

    // Registration calls run on the caller's thread and return the agent's result. manageSession
    // and register also update the shared host, token and session number that later agents copy.
    object Registration
    {
        // Shared by manageSession and register, so those two requests never run at the same time
        // through this object.
        private var manageSessionAndRegisterLock = Any()

        fun getToken(iamAuthCode: String, uniqueSessionNumber: String, daasNodeFqdn: String): DaasRegistrationBody.DaasTokenResult
        {
            // The session number is stored before the agent is built, so the agent and later
            // calling, messaging and sync agents all carry this number.
            DaasManager.uniqueSessionNumber = uniqueSessionNumber
            return getDaasRegistrationRequestAgentConfig(daasNodeFqdn).getToken(iamAuthCode, uniqueSessionNumber)
        }

        // With an empty host argument and a known nodeFqdn, the request goes to nodeFqdn and
        // refreshTokenNodeFqdn runs in the background. A new access token from the response
        // replaces the cached one only when it is non-empty.
        fun refreshToken(daasAccessToken: String, daasRefreshToken: String, uniqueSessionNumber: String, daasNodeFqdn: String): DaasRegistrationBody.DaasTokenResult
        {
            SdkLog.i(TAG, "refreshToken()")

            var daasNodeFqdnModified = daasNodeFqdn
            // When both the argument and nodeFqdn are empty, the request is built with an empty
            // server URL.
            if (daasNodeFqdnModified.isEmpty() && nodeFqdn.isNotEmpty())
            {
                daasNodeFqdnModified = nodeFqdn
                CoroutineScope(Dispatchers.Default).launch {
                    refreshTokenNodeFqdn()
                }
            }
            val refreshTokenResult = getDaasRegistrationRequestAgentConfig(daasNodeFqdnModified).refreshToken(daasAccessToken, daasRefreshToken, uniqueSessionNumber)
            // A null body or an empty accessToken leaves daasAccessToken unchanged, so a failed
            // refresh keeps the old token cached.
            refreshTokenResult.responseBody?.let {
                if (it.accessToken.isNotEmpty())
                {
                    DaasManager.daasAccessToken = it.accessToken
                }
            }
            return refreshTokenResult
        }

        // Updates the shared host (only from a non-empty argument), token and session number
        // before sending, so this agent and every later one use the new values.
        fun manageSession(daasToken: String, daasNodeFqdn: String, usn: String, capabilitiesBody: CapabilitiesBody): DaasManageSessionResult
        {
            SdkLog.i(TAG, "manageSession()")

            // An empty argument keeps the cached host and, when one exists, launches
            // manageSessionNodeFqdn on Dispatchers.Default.
            if (daasNodeFqdn.isEmpty())
            {
                if (nodeFqdn.isNotEmpty())
                {
                    CoroutineScope(Dispatchers.Default).launch {
                        manageSessionNodeFqdn()
                    }
                }
            }
            else
            {
                nodeFqdn = daasNodeFqdn
            }

            daasAccessToken = daasToken
            uniqueSessionNumber = usn

            // synchronized blocks the calling thread while another manageSession or register call
            // holds the lock.
            return synchronized(manageSessionAndRegisterLock) {
                getDaasRegistrationRequestAgentConfig(nodeFqdn).manageSession(daasToken, capabilitiesBody)
            }
        }

        // This method and the pass-throughs after it build a registration agent for the given host
        // and return its result. They do not touch the cached token or host.
        fun getLines(daasToken: String, daasNodeFqdn: String, getLinesRequestBodyJsonString: String, fetchDeviceConfig: Boolean): DaasGetLinesResult
        {
            return getDaasRegistrationRequestAgentConfig(daasNodeFqdn).getLines(daasToken, getLinesRequestBodyJsonString, fetchDeviceConfig)
        }

        // The shared host and token are seeded only when no host is known yet. The request itself
        // always uses the daasNodeFqdn argument.
        fun register(daasToken: String, daasNodeFqdn: String, registrationRequestBodyJsonString: String, modeChangeHappened: Boolean, isCellularModeFallback: Boolean, isUpgrade: Boolean, permissionChangeTrigger: Boolean): DaasRegisterResult
        {
            if (nodeFqdn.isEmpty())
            {
                nodeFqdn = daasNodeFqdn
                daasAccessToken = daasToken
            }
            return synchronized(manageSessionAndRegisterLock) {
                getDaasRegistrationRequestAgentConfig(daasNodeFqdn).register(daasToken, registrationRequestBodyJsonString, modeChangeHappened, isCellularModeFallback, isUpgrade, permissionChangeTrigger)
            }
        }

        // The recovery flag is cleared before the request is sent, whatever its outcome, so sync
        // and read calls are no longer answered with 222.
        fun logout(daasToken: String, daasNodeFqdn: String): DaasLogoutResult
        {
            sessionRecoveryInProgress = false
            return getDaasRegistrationRequestAgentConfig(daasNodeFqdn).logout(daasToken)
        }

        fun dndState(daasAccessToken: String, daasNodeFqdn: String, dndStateRequestBodyJsonString: String): DaasDndStateResult
        {
            return getDaasRegistrationRequestAgentConfig(daasNodeFqdn).dndState(daasAccessToken, dndStateRequestBodyJsonString)
        }

        fun serviceState(daasAccessToken: String, daasNodeFqdn: String, serviceStateRequestBodyJsonString: String): DaasServiceStateResult
        {
            return getDaasRegistrationRequestAgentConfig(daasNodeFqdn).serviceState(daasAccessToken, serviceStateRequestBodyJsonString)
        }

        fun updatePushToken(daasAccessToken: String, daasNodeFqdn: String, updatePushTokenRequestBodyJsonString: String): DaasUpdatePushTokenResult
        {
            return getDaasRegistrationRequestAgentConfig(daasNodeFqdn).updatePushToken(daasAccessToken, updatePushTokenRequestBodyJsonString)
        }

        fun deviceInstances(daasAccessToken: String, lineMsisdn: String, daasNodeFqdn: String): DaasDeviceInstancesResult
        {
            return getDaasRegistrationRequestAgentConfig(daasNodeFqdn).deviceInstances(daasAccessToken, lineMsisdn)
        }

        fun manageLocationAndTcInfo(daasAccessToken: String, lineMsisdn: String, daasNodeFqdn: String): DaasManageLocationAndTcInfoResult
        {
            return getDaasRegistrationRequestAgentConfig(daasNodeFqdn).manageLocationTcInfo(daasAccessToken, lineMsisdn)
        }

        fun verifyNumberCode(daasAccessToken: String, codeVerification : Boolean, verifyNumberCodeRequestBodyJsonString: String, daasNodeFqdn: String): DaasVerifyNumberCodeResult
        {
            return getDaasRegistrationRequestAgentConfig(daasNodeFqdn).verifyNumberCode(daasAccessToken, codeVerification ,verifyNumberCodeRequestBodyJsonString)
        }

        fun manageConnectivity(daasAccessToken: String, daasNodeFqdn: String): DaasManageConnectivityResult
        {
            return getDaasRegistrationRequestAgentConfig(daasNodeFqdn).manageConnectivity(daasAccessToken)
        }
    }

    // Most calls return false, after answering their observer synchronously with a 401 result,
    // while refreshTokenAlreadyInProgress is set. Otherwise they return whatever the calling agent
    // returns.
    object Calling
    {
        fun startCall(callIdVal: String, daasResultObserver: DaasCallingResult, startCallRequestBodyJsonString: String, startCallRequestBodyXmlString: String?, ussdCall: Boolean = false, lineId: String? = null): Boolean
        {
            // Only the raw flag is checked, so calls go out during the guard window once the flag
            // has been cleared.
            return if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onStartCallResult(callIdVal, false, 401, 0, null, null, startCallRequestBodyJsonString, startCallRequestBodyXmlString)
                false
            }
            else
                getDaasCallingRequestAgentConfig().startCall(callIdVal, daasResultObserver, startCallRequestBodyJsonString, startCallRequestBodyXmlString, ussdCall, lineId)
        }

        fun updateCallStatus(callIdVal: String, daasResultObserver: DaasCallingResult, updateCallStatusRequestBodyJsonString: String, resourceUrl: String, requestType: DaasCallingResult.CallStatusRequestType, lineId: String? = null): Boolean
        {
            return if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onUpdateCallStatusResult(callIdVal, requestType, false, 401, 0, null, null, resourceUrl, updateCallStatusRequestBodyJsonString)
                false
            }
            else
                getDaasCallingRequestAgentConfig().updateCallStatus(callIdVal, daasResultObserver, updateCallStatusRequestBodyJsonString, resourceUrl, requestType, lineId)
        }

        fun endCall(callIdVal: String, daasResultObserver: DaasCallingResult, resourceUrl: String, endCallReasonHeader: String, isReject: Boolean, lineId: String? = null): Boolean
        {
            return if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onEndCallResult(callIdVal, false, 401, isReject, 0, null, resourceUrl, endCallReasonHeader)
                false
            }
            else
                getDaasCallingRequestAgentConfig().endCall(callIdVal, daasResultObserver, resourceUrl, endCallReasonHeader, isReject, lineId)
        }

        fun transferCall(callIdVal: String, daasResultObserver: DaasCallingResult, transferCallRequestBodyJsonString: String, resourceUrl: String, requestType: DaasCallingResult.CallTransferRequestType, lineId: String? = null): Boolean
        {
            return if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onCallTransferResult(callIdVal, requestType, false, 401, 0, null, resourceUrl, transferCallRequestBodyJsonString)
                false
            }
            else
                getDaasCallingRequestAgentConfig().transferCall(callIdVal, daasResultObserver, transferCallRequestBodyJsonString, resourceUrl, requestType, lineId)
        }

        // Not gated: DTMF is sent even during a refresh, and the agent's integer result is
        // returned as is.
        fun sendDtmfSequence(dtmfSequenceRequestBodyJsonString: String, resourceUrl: String): Int
        {
            return getDaasCallingRequestAgentConfig().sendDtmfSequence(dtmfSequenceRequestBodyJsonString, resourceUrl)
        }

        fun mergeCalls(callIdVal: String, activeCallIdVal: String, daasResultObserver: DaasCallingResult, mergeCallsRequestBodyJsonString: String, originatorAddress: String, lineId: String? = null): Boolean
        {
            return if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onMergeCallsResult(callIdVal, false, 401, null, activeCallIdVal, mergeCallsRequestBodyJsonString, originatorAddress)
                false
            }
            else
                getDaasCallingRequestAgentConfig().mergeCalls(callIdVal, activeCallIdVal, daasResultObserver, mergeCallsRequestBodyJsonString, originatorAddress, lineId)
        }

        fun removeParticipant(callIdVal: String, daasResultObserver: DaasCallingResult, participantMsisdn: String, lineId: String? = null): Boolean
        {
            return if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onRemoveParticipantResult(callIdVal, false, 401, participantMsisdn)
                false
            }
            else
                getDaasCallingRequestAgentConfig().removeParticipant(callIdVal, daasResultObserver, participantMsisdn, lineId)
        }

        // Gated like the others. The observer receives the line id, the call id and both request
        // bodies, so the request can be retried.
        fun getImrn(lineId: String, callIdVal: String, daasResultObserver: DaasCallingResult,
                    getImrnRequestBodyJsonString: String, getImrnRequestBodyXmlString: String): Boolean
        {
            return if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onGetImrnResult(lineId, callIdVal, false,401,
                    null, getImrnRequestBodyJsonString, getImrnRequestBodyXmlString )
                false
            }
            else
                getDaasCallingRequestAgentConfig().getImrn(lineId, callIdVal, daasResultObserver, getImrnRequestBodyJsonString, getImrnRequestBodyXmlString)
        }
    }

    // Except for readMessageLogs, these calls are not gated on refresh or recovery. The two
    // file-upload requests go through the MStore agent; everything else uses the messaging agent.
    object Messaging
    {
        fun startOneToOneChatSession(recipient: String, associatedFromLine: String, daasResultObserver: DaasMessagingResult, startOneToOneChatSessionBodyJsonString: String, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().startOneToOneChatSession(recipient, associatedFromLine, daasResultObserver, startOneToOneChatSessionBodyJsonString, matchingRequestId)
        }

        fun startGroupChatSession(associatedFromLine: String, daasResultObserver: DaasMessagingResult, startGroupChatSessionBodyJsonString: String, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().startGroupChatSession(associatedFromLine, daasResultObserver, startGroupChatSessionBodyJsonString, matchingRequestId)
        }

        fun rejoinGroupChatSession(associatedFromLine: String, conversationSessionId: String, daasResultObserver: DaasMessagingResult, startGroupChatSessionBodyJsonString: String, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().rejoinGroupChatSession(associatedFromLine, conversationSessionId, daasResultObserver, startGroupChatSessionBodyJsonString, matchingRequestId)
        }

        fun isChatSessionAvailable(associatedFromLine: String, daasResultObserver: DaasMessagingResult, conversationSessionId: String, isGroup: Boolean, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().isChatSessionAvailable(associatedFromLine, daasResultObserver, conversationSessionId, isGroup, matchingRequestId)
        }

        fun acceptChatSessionInvitation(associatedFromLine: String, conversationSessionId: String, daasResultObserver: DaasMessagingResult, isGroup: Boolean, participantUrl: String, originator: String, isFTSessionAccept: Boolean, acceptChatSetupRequestRootJsonString: String, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().acceptChatSessionInvitation(associatedFromLine, conversationSessionId, daasResultObserver, isGroup, participantUrl, originator, isFTSessionAccept, acceptChatSetupRequestRootJsonString, matchingRequestId)
        }

        fun sendMessage(recipient: String, associatedFromLine: String, conversationSessionId: String, daasResultObserver: DaasMessagingResult, isGroup: Boolean, sendMessageBodyJsonString: String, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().sendMessage(recipient, associatedFromLine, conversationSessionId, daasResultObserver, isGroup, sendMessageBodyJsonString, matchingRequestId)
        }

        // The location payload is sent through the agent's sendMessage, so it follows the same
        // request path as a text message.
        fun sendLocation(recipient: String, associatedFromLine: String, conversationSessionId: String, daasResultObserver: DaasMessagingResult, isGroup: Boolean, sendLocationJsonString: String, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().sendMessage(recipient, associatedFromLine, conversationSessionId, daasResultObserver, isGroup, sendLocationJsonString, matchingRequestId)
        }

        fun getCapabilities(associatedFromLine: String, isList: Boolean, recipient: String, getCapabilitiesRequestBodyJsonString: String, daasResultObserver: DaasMessagingResult, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().getCapabilities(associatedFromLine, isList, recipient, getCapabilitiesRequestBodyJsonString, daasResultObserver, matchingRequestId)
        }

        fun sendPagerOrLargeModeMessage(recipient: String, associatedFromLine: String, conversationSessionId: String, daasResultObserver: DaasMessagingResult, mode: String, sendPagerOrLargeModeMessageBodyJsonString: String, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().sendPagerOrLargeModeMessage(recipient, associatedFromLine, conversationSessionId, daasResultObserver, mode, sendPagerOrLargeModeMessageBodyJsonString, matchingRequestId)
        }

        fun sendTextMessageToEmail(recipient: String, associatedFromLine: String, conversationSessionId: String, daasResultObserver: DaasMessagingResult, mode: String, requestBodyJsonString: String, matchingRequestId: String, outerBoundary: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().sendTextMessageToEmail(recipient, associatedFromLine, conversationSessionId, daasResultObserver, mode, requestBodyJsonString, matchingRequestId, outerBoundary)
        }

        fun sendFileToEmail(recipient: String, associatedFromLine: String, conversationSessionId: String, daasResultObserver: DaasMessagingResult, mode: String, requestBodyJsonString: String, matchingRequestId: String, outerBoundary: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().sendFileToEmail(recipient, associatedFromLine, conversationSessionId, daasResultObserver, mode, requestBodyJsonString, matchingRequestId, outerBoundary)
        }

        fun sendIsComposing(associatedFromLine: String, conversationSessionId: String, daasResultObserver: DaasMessagingResult, isGroup: Boolean, sendIsComposingBodyJsonString: String, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().sendIsComposing(associatedFromLine, conversationSessionId, daasResultObserver, isGroup, sendIsComposingBodyJsonString, matchingRequestId)
        }

        fun sendMessageStatus(associatedFromLine: String, conversationSessionId: String, imdnMsgId: String, recipient: String, isGroup: Boolean, daasResultObserver: DaasMessagingResult, sendMsgStatusJsonString: String, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().sendMessageStatus(associatedFromLine, conversationSessionId, imdnMsgId, recipient, isGroup, daasResultObserver, sendMsgStatusJsonString, matchingRequestId)
        }
        // Uses the MStore host and the "JWT "-prefixed token.
        fun initiateFileUploadRequest(daasResultObserver: DaasMessagingResult, matchingRequestId: String): Boolean
        {
            return getDaasMStoreRequestAgentConfig().initiateFileUploadRequest(daasResultObserver, matchingRequestId)
        }

        suspend fun actualFileUploadRequest(thumbUri: String?, fileUri: String?, originatorLineId: String, isUploadWithBase64: Boolean, daasResultObserver: DaasMessagingResult, matchingRequestId: String): Boolean
        {
            // Null URIs are passed on as empty strings.
            return getDaasMStoreRequestAgentConfig().actualFileUploadRequest(thumbUri.orEmpty(), fileUri.orEmpty(), originatorLineId, isUploadWithBase64, daasResultObserver, matchingRequestId)
        }

        fun sendFileUrl(sessionId: String, remoteUri: String, originator: String, isGroup: Boolean, daasResultObserver: DaasMessagingResult, sendFileJsonString: String, matchingRequestId: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().sendFileUrl(sessionId, remoteUri, originator, isGroup, daasResultObserver, sendFileJsonString, matchingRequestId)
        }

        suspend fun sendMSRPFT(sessionId: String, remoteUri: String, originator: String, isGroup: Boolean, daasResultObserver: DaasMessagingResult, sendFileJsonString: String, boundary: String, matchingRequestId: String, emojiCountInFileName: Int): Boolean
        {
            return getDaasMessagingRequestAgentConfig().sendMSRPFT(sessionId, remoteUri, originator, isGroup, daasResultObserver, sendFileJsonString, boundary, matchingRequestId, emojiCountInFileName)
        }

        // Maps to the agent's downloadFile and reports to the file-transfer observer type.
        fun initiateFileDownloadRequest(fileUri: String, lineId: String, isPayloadDownload: Boolean, daasResultObserver: DaasFTMessagingResult, matchingRequestId: String, contentEncoding: String?, isBlob: Boolean): Boolean
        {
            return getDaasMessagingRequestAgentConfig().downloadFile(fileUri, lineId, isPayloadDownload, daasResultObserver, matchingRequestId, contentEncoding, isBlob)
        }

        fun startEmergencyChatSession(recipient: String, associatedFromLine: String, daasResultObserver: DaasMessagingResult, matchingRequestId: String, startEmergencyRequestBodyJsonString: String, boundary: String): Boolean
        {
            return getDaasMessagingRequestAgentConfig().startEmergencyChatSession(recipient, associatedFromLine, daasResultObserver, matchingRequestId, startEmergencyRequestBodyJsonString, boundary)
        }

        // Recovery is checked before refresh, so when both are flagged the observer gets 222
        // rather than 401. The retryCount is passed back unchanged.
        fun readMessageLogs(daasResultObserver: DaasMessagingResult, readMessageLogsJson: String, matchingRequestId: String, lineId: String, retryCount: Int = 0): Boolean
        {
            return if (sessionRecoveryInProgress)
            {
                daasResultObserver.onReadMessageLogsResult(false, 222, null, readMessageLogsJson, matchingRequestId, lineId, retryCount)
                false
            }
            else if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onReadMessageLogsResult(false, 401, null, readMessageLogsJson, matchingRequestId, lineId, retryCount)
                false
            }
            else
                getDaasMessagingRequestAgentConfig().readMessageLogs(daasResultObserver, readMessageLogsJson, matchingRequestId, lineId, retryCount)
        }

        // For a duplicate message id, the first registered call is kept and the new one is
        // ignored.
        fun addFTUploadRequest(messageId: Int, dataCall: Call<ResponseBody>)
        {
            if (ftUploadRequestMap.containsKey(messageId).not())
            {
                ftUploadRequestMap[messageId] = dataCall
            }
        }

        // Removes the entry without cancelling the call.
        fun removeFTUploadRequest(messageId: Int)
        {
            if (ftUploadRequestMap.containsKey(messageId))
            {
                ftUploadRequestMap.remove(messageId)
            }
        }

        // Cancels the stored call if it has not already been cancelled, then removes the entry. An
        // unknown id does nothing.
        fun cancelFTUploadRequest(messageId: Int)
        {
            if (ftUploadRequestMap.containsKey(messageId))
            {
                val dataCall = ftUploadRequestMap[messageId]
                if (dataCall != null && !dataCall.isCanceled)
                {
                    dataCall.cancel()
                }
                ftUploadRequestMap.remove(messageId)
            }
        }

        // The same as cancelFTUploadRequest applied to each id in order. Unknown ids are skipped.
        fun cancelFTUploadRequests(messageIds: List<Int>)
        {
            for (messageId in messageIds)
            {
                if (ftUploadRequestMap.containsKey(messageId))
                {
                    val dataCall = ftUploadRequestMap[messageId]
                    if (dataCall != null && !dataCall.isCanceled)
                    {
                        dataCall.cancel()
                    }
                    ftUploadRequestMap.remove(messageId)
                }
            }
        }
    }

    // Every method except getMessageObjectByIMDNID first reports 222 while session recovery is
    // flagged, then 401 while a refresh is flagged, and otherwise builds a sync agent from the
    // current state.
    object Sync
    {
        // The failure callbacks echo the request JSON, the request id, userInitiated, retryCount
        // and fullSyncRetry, so the observer can resend the same request.
        fun syncThreads(lines: List<String>, daasResultObserver: DaasSyncResult, syncThreadsJson: String, matchingRequestId: String, userInitiated: Boolean, retryCount: Int = 0, fullSyncRetry: Boolean): Boolean
        {
            return if (sessionRecoveryInProgress)
            {
                daasResultObserver.onSyncThreadsResult(false, 222, null, null, matchingRequestId, syncThreadsJson, userInitiated, retryCount, fullSyncRetry)
                false
            }
            else if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onSyncThreadsResult(false, 401, null, null, matchingRequestId, syncThreadsJson, userInitiated, retryCount, fullSyncRetry)
                false
            }
            else
                getDaasSyncRequestAgentConfig().syncThreads(lines, daasResultObserver, syncThreadsJson, matchingRequestId, userInitiated, retryCount, fullSyncRetry)
        }

        fun syncMessages(daasResultObserver: DaasSyncResult, syncMessagesJson: String, matchingRequestId: String, userInitiated: Boolean, delta: Boolean, retryCount: Int = 0, fullSyncRetry: Boolean): Boolean
        {
            return if (sessionRecoveryInProgress)
            {
                daasResultObserver.onSyncMessagesResult(false, 222, null, null, matchingRequestId, syncMessagesJson, userInitiated, delta, retryCount, fullSyncRetry)
                false
            }
            else if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onSyncMessagesResult(false, 401, null, null, matchingRequestId, syncMessagesJson, userInitiated, delta, retryCount, fullSyncRetry)
                false
            }
            else
                getDaasSyncRequestAgentConfig().syncMessages(daasResultObserver, syncMessagesJson, matchingRequestId, userInitiated, delta, retryCount, fullSyncRetry)
        }

        fun deltaSyncThreads(lines: List<String>, daasResultObserver: DaasSyncResult, deltaSyncThreadsJson: String, matchingRequestId: String, userInitiated: Boolean, retryCount: Int = 0): Boolean
        {
            return if (sessionRecoveryInProgress)
            {
                daasResultObserver.onDeltaSyncThreadsResult(false, 222, null, null, matchingRequestId, deltaSyncThreadsJson, userInitiated, retryCount)
                false
            }
            else if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onDeltaSyncThreadsResult(false, 401, null, null, matchingRequestId, deltaSyncThreadsJson, userInitiated, retryCount)
                false
            }
            else
                getDaasSyncRequestAgentConfig().deltaSyncThreads(lines, daasResultObserver, deltaSyncThreadsJson, matchingRequestId, userInitiated, retryCount)
        }

        fun deltaSyncMessages(daasResultObserver: DaasSyncResult, deltaSyncMessagesJson: String, matchingRequestId: String, userInitiated: Boolean, retryCount: Int = 0): Boolean
        {
            return if (sessionRecoveryInProgress)
            {
                daasResultObserver.onDeltaSyncMessagesResult(false, 222, null, null, matchingRequestId, deltaSyncMessagesJson, userInitiated, retryCount)
                false
            }
            else if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onDeltaSyncMessagesResult(false, 401, null, null, matchingRequestId, deltaSyncMessagesJson, userInitiated, retryCount)
                false
            }
            else
                getDaasSyncRequestAgentConfig().deltaSyncMessages(daasResultObserver, deltaSyncMessagesJson, matchingRequestId, userInitiated, retryCount)
        }

        fun getLatestSyncThread(daasResultObserver: DaasSyncResult, getLatestThreadJson: String, matchingRequestId: String, retryCount: Int = 0): Boolean
        {
            return if (sessionRecoveryInProgress)
            {
                daasResultObserver.onGetLatestSyncThreadResult(false, 222, null, null, matchingRequestId, retryCount)
                false
            }
            else if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onGetLatestSyncThreadResult(false, 401, null, null, matchingRequestId, retryCount)
                false
            }
            else
                getDaasSyncRequestAgentConfig().getLatestSyncThread(daasResultObserver, getLatestThreadJson, matchingRequestId, retryCount)
        }

        // Both call-log methods report through onCallLogSyncResult. The sixth argument, false here
        // and true in deltaSyncCallLogs, tells the full and delta results apart.
        fun syncCallLogs(daasResultObserver: DaasSyncResult, syncCallLogsJson: String, matchingRequestId: String, userInitiated: Boolean, retryCount: Int = 0): Boolean
        {
            return if (sessionRecoveryInProgress)
            {
                daasResultObserver.onCallLogSyncResult(false, 222, null, null, matchingRequestId, false, syncCallLogsJson, userInitiated, retryCount)
                false
            }
            else if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onCallLogSyncResult(false, 401, null, null, matchingRequestId, false, syncCallLogsJson, userInitiated, retryCount)
                false
            }
            else
                getDaasSyncRequestAgentConfig().syncCallLogs(daasResultObserver, syncCallLogsJson, matchingRequestId, userInitiated, retryCount)
        }

        fun deltaSyncCallLogs(daasResultObserver: DaasSyncResult, syncCallLogsJson: String, matchingRequestId: String, userInitiated: Boolean, retryCount: Int = 0): Boolean
        {
            return if (sessionRecoveryInProgress)
            {
                daasResultObserver.onCallLogSyncResult(false, 222, null, null, matchingRequestId, true, syncCallLogsJson, userInitiated, retryCount)
                false
            }
            else if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onCallLogSyncResult(false, 401, null, null, matchingRequestId, true,  syncCallLogsJson, userInitiated, retryCount)
                false
            }
            else
                getDaasSyncRequestAgentConfig().deltaSyncCallLogs(daasResultObserver, syncCallLogsJson, matchingRequestId, userInitiated, retryCount)
        }

        fun deleteLogs(daasResultObserver: DaasSyncResult, deleteConversationsJson: String, matchingRequestId: String, folder: String, retryCount: Int = 0): Boolean
        {
            return if (sessionRecoveryInProgress)
            {
                daasResultObserver.onDeleteLogsResult(false, 222, null, null, matchingRequestId, deleteConversationsJson, folder, retryCount)
                false
            }
            else if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onDeleteLogsResult(false, 401, null, null, matchingRequestId, deleteConversationsJson, folder, retryCount)
                false
            }
            else
                getDaasSyncRequestAgentConfig().deleteLogs(daasResultObserver, deleteConversationsJson, matchingRequestId, folder, retryCount)
        }

        fun readCallLogs(daasResultObserver: DaasSyncResult, readCallLogsJson: String, matchingRequestId: String, lineId: String, retryCount: Int = 0): Boolean
        {
            return if (sessionRecoveryInProgress)
            {
                daasResultObserver.onReadCallLogsResult(false, 222, null, readCallLogsJson, matchingRequestId, lineId, retryCount)
                false
            }
            else if (refreshTokenAlreadyInProgress)
            {
                daasResultObserver.onReadCallLogsResult(false, 401, null, readCallLogsJson, matchingRequestId, lineId, retryCount)
                false
            }
            else
                getDaasSyncRequestAgentConfig().readCallLogs(daasResultObserver, readCallLogsJson, matchingRequestId, lineId, retryCount)
        }

        // Not gated, so this lookup is sent even while recovery or a refresh is flagged.
        fun getMessageObjectByIMDNID(messageImdn: String?, lineId: String?, daasResultObserver: DaasSyncResult, messageId: Int, httpFtPayloadUrls: Boolean): Boolean
        {
            return getDaasSyncRequestAgentConfig().getMessageObjectByIMDNID(
                messageImdn,
                lineId,
                daasResultObserver,
                messageId,
                httpFtPayloadUrls
            )
        }
    }
}
