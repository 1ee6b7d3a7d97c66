/*
 * Runs device login, session and line registration through one process-wide object that talks to
 * the back end via DaasManager and stores results in the database repositories. Each entry point
 * builds a CoreRequest and puts it on coreRequestQueue, whose head dequeueCoreRequest sends to a
 * handleXxxFlow method. That method makes the call, retries on most errors after 3000 ms for at
 * most three attempts, and writes the outcome to the lines, user profile and device config tables.
 * A 401 puts the request back with its attempt count and last response, so a token refresh can run
 * first. Flow methods return a Pair whose second value is true while the outcome is still pending;
 * only when it is false do the dequeue methods invoke the request's callback.
 * setApplicationContext must run first, because every repository stays null until it does.
 */
package com.norlerel.digits.coresdk.registrationManager

import android.content.Context
import android.telephony.PhoneNumberUtils
import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasDndStateResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasRegisterResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.LineRegStatus
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.RegistrationRequestBody
import com.norlerel.digits.coresdk.daasManager.model.ResponseCode
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity
import com.norlerel.digits.coresdk.database.model.DeviceConfig
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MStoreDataRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.deviceConfig.parser.DeviceConfigUtil
import com.norlerel.digits.coresdk.deviceConfig.parser.DeviceConfigXmlParser
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatus.CONNECTED
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatus.NOT_CONNECTED
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatusBroadcast
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.NetworkBearer
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.NetworkBearer.MOBILE_DATA
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.NetworkBearer.WIFI
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.notificationManager.NotificationManager
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.registration.PNSOnInactiveLine
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.ChangedLineRegistrations
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.ChangedRegistrationStatus
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.LineErrorStatus
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents.RegistrationApi
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.VoicemailSDKEnvironment
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import io.reactivex.disposables.Disposable
import java.net.URI
import java.nio.charset.Charset
import java.util.UUID
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

object RegistrationManager {

    internal const val TAG = "RegistrationManager"
    private const val E911_ADDRESS_NOT_SET = "E911 Address Not Set"
    private const val MSISDN_FORMAT = "tel:+"
    private const val PREEMPTIVE_REFRESH_TOKEN_THRESHOLD = 0.8
    private const val COMFORT_REFRESH_TOKEN_COMPLETION_TIME_SECONDS = 7200
    private const val AVOID_INCOMING_CALL_REFRESH_TOKEN_COLLISION_DELAY_MSEC = 3000L
    private const val AVOID_CONFLICTING_MANAGE_SESSION_REQUESTS_DELAY = 3000L
    private const val REQUEST_RETRY_TIMEOUT_MSEC = 3000L
    private const val REQUEST_RETRY_MAX_NUM = 3L

    /**
     * Set only by setApplicationContext. Until then every repository below is null, and each use
     * goes through ?., so earlier calls do nothing and the token getters return empty text.
     */
    private var db: DataBaseProvider? = null

    /**
     * Kept as vars so setApplicationContext and the setters further down can replace them.
     * internal ones are also read by other classes of the module, such as the handler objects
     * passed as callbacks.
     */
    internal var userProfileRepository: UserProfileRepository? = null
    private var messagesRepository: MessagesRepository? = null
    private var callLogRepository: CallLogRepository? = null
    internal var linesRepository: LinesRepository? = null
    internal var deviceConfigRepository: DeviceConfigRepository? = null
    private var mStoreDataRepository: MStoreDataRepository? = null

    /**
     * Hold the three event-bus subscriptions made in setApplicationContext. Each call of that
     * method overwrites the stored references with new subscriptions.
     */
    private var registrationEventsSubscriber: Disposable? = null
    private var callEventsSubscriber: Disposable? = null
    private var coreEventsSubscriber: Disposable? = null

    /**
     * In-memory values written by setWRGEnvironment and setEnvironment. environmentFromPersistence
     * selects the voicemail environment when handleGetTokenFlow calls setVoicemailSdkEnvironment.
     */
    private var WRGenvironmentFromPersistence: String? = null
    internal var environmentFromPersistence: String? = null

    /**
     * Written only by updateAppGuiState. The private setter lets callers outside the object read
     * the value but not change it.
     */
    var isAppInForeground = false
        private set

    private var appIsInForeground: Boolean = false
    /**
     * Three-valued gate read by handleManageSession: null before the first call that is not after
     * an app restart, then true, then false. The trace is at the check in handleManageSession.
     */
    private var breakManageSessionFlow: Boolean? = null

    /**
     * Collaborators the flows call through these fields, defaulting to the singletons. Some paths
     * still call DaasManager, UiEventManager and CoreSdk directly, for example the token progress
     * flags, OnGetLineDone and OnDmsConfigUpdated. Replacing a field therefore redirects only the
     * calls made through it.
     */
    private var daasManagerInstance: DaasManager.Registration = DaasManager.Registration
    private var coreSdkInstance: CoreSdk = CoreSdk
    private var coreEventManagerInstance: CoreEventManager = CoreEventManager
    internal var uiEventManagerInstance: UiEventManager = UiEventManager
    internal var voicemailRepository: VoicemailRepository =
        VoicemailRepository.getInstance()

    /**
     * Snapshot written by updateInternetConnectivityState after shouldTriggerManageSession has
     * compared the new event against it. It stays NO_INFO until the first update, and
     * handleWebSocketError treats NO_INFO like any state other than NOT_CONNECTED.
     */
    private var lastKnownInternetConnectivityStatus =
        CoreStatus.InternetConnectivityStatus.NO_INFO
    private var lastKnownNetworkBearer = CoreStatus.NetworkBearer.NO_INFO

    /**
     * registerLines clears this before each registration, and onResisterResponse reports success
     * whenever it is true.
     */
    internal var deRegistrationTriggeredSuccessfulManageSession: Boolean = false

    /**
     * Epoch milliseconds of the last incoming call. checkIfDaasTokenExpired holds back a
     * preemptive refresh within 3000 ms of it. The start value 0 makes the difference equal to the
     * current time, so no call counts as recent until one is recorded.
     */
    internal var lastKnownIncomingCallTimestamp: Long = 0
    /**
     * Per-line statuses stored by preRegistrationBroadcastRegistrationStatusEvent (REGISTERING or
     * DE_REGISTERING) before a registration. Cleared when handleRegisterLineFlow gets 200 or 701,
     * and when onHandleRegisterLineFlowResult handles a failure. isLineDeRegistering reads it.
     */
    private var registrationRequestSummary: List<CoreStatus.LineStatus>? = null
    /**
     * Stored by controlSslPinning and read back by isSslPinningEnabled; nothing else in this
     * object reads it.
     */
    private var sslPinningEnabled = true
    /**
     * Serial request queue whose head is the request being worked on. Plain requests join the
     * tail, while combined requests (a token refresh and the session or lines call chained to
     * another request) go to the front. The deque is thread-safe for single operations, which
     * matters because requests are added from IO, Default and GlobalScope coroutines.
     */
    internal val coreRequestQueue = LinkedBlockingDeque<CoreRequest>()

    /**
     * Called with the id of a finished request. At the head, a combined request is only removed; a
     * plain one goes to initNextQueuedRequest with isNextRequest left true. A finished request
     * that is not at the head is only marked COMPLETED, and dequeueCoreRequest passes over it once
     * it reaches the head.
     */
    internal fun onRequestCompleted(requestId: String, isCombinedRequest: Boolean = false) {
        SdkLog.i(
                TAG,
                "onRequestCompleted() == requestId: $requestId isCombinedRequest: $isCombinedRequest"
        )
        // An id that is no longer queued, for example after clearAllRequest, only produces the log
        // line.
        coreRequestQueue.find { it.requestId == requestId }?.let { request ->
            val index = coreRequestQueue.indexOf(request)
            SdkLog.d(TAG, "onRequestCompleted == index: $index request: ${request.requestType}")
            if (index == 0) {
                if (isCombinedRequest) removeRequest()
                else initNextQueuedRequest(requestId = requestId)
            } else {
                request.requestState = RequestState.COMPLETED
            }
        } ?: SdkLog.i(TAG, "onRequestCompleted == No chance to reach over here!")
    }

    /**
     * isNextRequest removes the current head first. success and skipTokenState decide
     * whether the next queued request is dispatched.
     */
    internal fun initNextQueuedRequest(
        isNextRequest: Boolean = true,
        success: Boolean = true,
        skipTokenState: Boolean = false,
        requestId: String? = null
    ) {
        SdkLog.i(
                TAG,
                "initNextQueuedRequest() == isNextRequest: $isNextRequest, isValidToken: $success, ignoreTokenState: $skipTokenState, requestId:${requestId}"
        )
        // The task runs on a new IO scope, so this method returns before the next request is
        // dispatched. The four flags go to NextQueuedRequestTask unchanged.
        CoroutineScope(Dispatchers.IO).launch {
            NextQueuedRequestTask(isNextRequest, requestId, skipTokenState, success).run()
        }
    }

    /**
     * Replaces the DaaS registration object used by the dequeue steps.
     */
    fun setDaasManagerRegistrationInstance(daasManagerRegistrationMock: DaasManager.Registration) {
        daasManagerInstance = daasManagerRegistrationMock
    }

    /**
     * This setter and the ones down to setUiEventManagerInstance each replace one collaborator,
     * taking effect for the next flow that reads the field. A repository set to null turns its
     * calls in this object into no-ops through ?.
     */
    fun setCoreSdkInstance(coreSdkMock: CoreSdk) {
        coreSdkInstance = coreSdkMock
    }

    fun setUserProfileRepository(userProfileRepositoryMock: UserProfileRepository?) {
        userProfileRepository = userProfileRepositoryMock
    }

    fun setmessagesRepository(messagesRepositoryMock: MessagesRepository?) {
        messagesRepository = messagesRepositoryMock
    }

    fun setCallLogRepository(callLogRepositoryMock: CallLogRepository?) {
        callLogRepository = callLogRepositoryMock
    }

    fun setLinesRepository(linesRepositoryMock: LinesRepository?) {
        linesRepository = linesRepositoryMock
    }

    fun setDeviceConfigRepository(deviceConfigRepositoryMock: DeviceConfigRepository?) {
        deviceConfigRepository = deviceConfigRepositoryMock
    }

    fun setMstoreDataRepository(mStoreDataRepositoryMock: MStoreDataRepository?) {
        mStoreDataRepository = mStoreDataRepositoryMock
    }

    fun setVoicemailRepository(voicemailRepositoryMock: VoicemailRepository) {
        voicemailRepository = voicemailRepositoryMock
    }

    fun setCoreEventManagerInstance(coreEventManagerMock: CoreEventManager) {
        coreEventManagerInstance = coreEventManagerMock
    }

    fun setUiEventManagerInstance(uiEventManagerMock: UiEventManager) {
        uiEventManagerInstance = uiEventManagerMock
    }

    /**
     * Follows the same path as a received inactive-line notification: the stored line with this id
     * is marked to be corrected.
     */
    internal suspend fun simulatePnsOnInactiveLineReceived(mockPNSOnInactiveLine: PNSOnInactiveLine) {
        pnsOnInactiveLine(mockPNSOnInactiveLine.lineId)
    }

    /**
     * Builds all six repositories over one DataBaseProvider and subscribes to the core event bus.
     * Each call fetches the provider again and rebuilds the repositories, so the objects that
     * flows use afterwards are the new ones.
     */
    fun setApplicationContext(context: Context) {
        db = DataBaseProvider.getInstance(context)
        db?.let { db ->
            userProfileRepository = UserProfileRepository(db)
            linesRepository = LinesRepository(db)
            deviceConfigRepository = DeviceConfigRepository(db)
            callLogRepository = CallLogRepository(db)
            messagesRepository = MessagesRepository(db)
            mStoreDataRepository = MStoreDataRepository(db)
        }

        // Registration notifications, call notifications and CoreStatus broadcasts are routed by
        // type to their handler objects. The subscriptions observe CoreEventManager itself, not
        // coreEventManagerInstance, so replacing that field does not move them.
        registrationEventsSubscriber =
                CoreEventManager.observeEvents()
                        .ofType(NotificationEvents.RegistrationNotification::class.java)
                        .subscribe { pnsEvent -> pnsEvent.apply(SetApplicationContextNotificationHandler) }

        callEventsSubscriber =
                CoreEventManager.observeEvents()
                        .ofType(NotificationEvents.CallNotification::class.java)
                        .subscribe { pnsEvent -> pnsEvent.apply(SetApplicationContextCallHandler) }

        coreEventsSubscriber =
                CoreEventManager.observeEvents()
                        .ofType(CoreStatus::class.java)
                        .subscribe { coreStatus -> coreStatus.apply(CoreStatusEventHandler) }
    }



    /**
     * Runs when a request that got 401 has been put back at the head. The request carries the
     * token that failed; the stored token is compared with it to tell whether a refresh has
     * already replaced it.
     */
    private suspend fun initRefreshToken(coreRequest: CoreRequest) {
        SdkLog.i(TAG, "initRefreshToken()")

        val accessTokenFromDB = getAccessTokenFromDB() // To prevent using expired access token
        /**
         * If the Refresh Token has already been called for the coreRequest
         * and the access token has been updated already, that's okay to simply skip and
         * move to next request in the queue.
         */
        if (coreRequest.accessToken != accessTokenFromDB) {
            SdkLog.i(TAG, "initRefreshToken() == Refresh token has been recovered already!")
            // isNextRequest is false, so the head stays where it is and the same request is
            // dispatched again with the token now stored.
            initNextQueuedRequest(false)
            return
        }


        // The result of updateTokenInProgressStateIfNot decides whether this call starts a
        // refresh. A MANAGE_SESSION request always takes the refresh branch, and its refresh
        // passes ignoreManageSession true, because the queued request is itself the session to
        // run.
        val isRefreshTokenInProgress =  DaasManager.updateTokenInProgressStateIfNot()
        if (!isRefreshTokenInProgress && coreRequest.requestType != CoreRequestType.MANAGE_SESSION) {
            SdkLog.i(TAG, "initRefreshToken() == Refresh token is already in progress!")
        } else {
            SdkLog.i(TAG, "initRefreshToken() == Refresh token initiated!")
            // The callback given here ignores the new token. The refresh is queued as a combined
            // request at the front, and its chained manage session moves the queue on.
            refreshToken(
                    accessTokenFromDB, coreRequest.requestType == CoreRequestType.MANAGE_SESSION,
                    { }
            )
        }
    }


    /**
     * Returns false only when no access token is stored, and then nothing is queued. Every other
     * path returns true, including the caught exception and a retry whose id is no longer queued.
     * numOfRepeats tells a new request (0) from a retry coming back after a 401.
     */
    suspend fun addRequest(coreRequest: CoreRequest,
                           isCombinedRequest: Boolean = false,
                           ignoreTokenState: Boolean = false) : Boolean {
        SdkLog.i(TAG, "addRequest() == coreRequest: isCombinedRequest: $isCombinedRequest " +
                "Core Request Queue Size: ${getRequestQueueSize()}")
        SdkLog.d(TAG, "addRequest() == coreRequest: $coreRequest")

        val accessToken = getAccessTokenFromDB()
        // Blank covers a missing repository as well as a user who has not logged in or has logged
        // out.
        if (accessToken.isBlank()) {
            return false
        }
        try {
            val numOfRepeats = coreRequest.numOfRepeats
            if (numOfRepeats == 0) {
                /**
                 * This request is new and it can be added to the queue directly.
                 */
                if (isCombinedRequest) {
                    // While a refresh is running, a combined request is not queued again; the
                    // queued one with the same combinedRequestId is reset to INITIATE instead. If
                    // none matches, the request is queued as usual.
                    if (ignoreTokenState || !DaasManager.isRefreshTokenAlreadyInProgress() ||
                        coreRequestQueue.none { it.combinedRequestId == coreRequest.combinedRequestId }) {
                        // The combined request is placed ahead of everything already waiting. With
                        // ignoreTokenState set (the refresh request itself) it is queued
                        // unconditionally.
                        coreRequestQueue.addFirst(coreRequest)
                    } else {
                        // Only the first matching request is reset to INITIATE so it is sent
                        // again. The caller's new object is not queued, so only the queued
                        // request's callback fires later.
                        coreRequestQueue.firstOrNull {
                            it.combinedRequestId == coreRequest.combinedRequestId
                        }?.apply {
                            requestState = RequestState.INITIATE
                        }
                        return true
                    }
                } else {
                    // Plain requests wait their turn at the tail.
                    coreRequestQueue.add(coreRequest)
                }
                // A plain request starts dispatch only when it is the only entry; otherwise the
                // completion of the current head reaches it later. Example: queue [A] plus a new B
                // has size 2, so B only waits.
                if (!isCombinedRequest && coreRequestQueue.size != 1) return true

                // isNextRequest false removes nothing; the current head, possibly the request just
                // added, is dispatched. ignoreTokenState is passed on so a refresh is not held
                // back by the token check.
                initNextQueuedRequest(false, skipTokenState = ignoreTokenState)
                return true
            }

            /**
             * The number of retries for this request has changed since this request
             * was first added in the queue, that means the coreRequest passed to here
             * is the failure one and the failure is already updated there of the response
             * and time of the failure.
             */

            val requestFound = coreRequestQueue.firstOrNull {
                it.requestId == coreRequest.requestId
            }
            requestFound?.let {
                // Retries are found by requestId, which stays the same across attempts because
                // every 401 path re-enqueues with the original id.
                val index = coreRequestQueue.indexOf(it)
                SdkLog.i(TAG, "addRequest == index: $index request: ${it.requestType}")
                /**
                 * If the request added to queue is the current ongoing request at the queue.
                 */
                if (index == 0) {
                    // The old object is dropped and the retry copy takes the head, keeping its
                    // place ahead of waiting requests; then initRefreshToken either re-dispatches
                    // it or starts a refresh. removeRequest returns Unit, so let here only orders
                    // the two steps.
                    removeRequest() //Core Request should be still added at the top of the queue
                            .let {
                                coreRequestQueue.addFirst(coreRequest)
                                initRefreshToken(coreRequest)
                            }
                    return true
                }

                /**
                 * Updating the request what so ever data is required to be updated for
                 * core request.
                 */
                updateRequestWithLastFailure(it, coreRequest)
                // A retry whose original is not at the head keeps the queued object;
                // updateRequestWithLastFailure, called above, copied the failure data onto it.
                return true
            }

            // Reached when a retry's id is no longer queued. The retry is not added, and true is
            // still returned.
            SdkLog.i(TAG, "addRequest == No chance to reach over here!")
        } catch (e: Exception) {
            SdkLog.e(TAG, "addRequest() == Exception: $e")
        }

        return true;
    }

    /**
     * Copies what a queued request needs to report its final outcome later. The state goes back to
     * INITIATE so dequeueCoreRequest sends it again, and the attempt count is carried over. The
     * per-type lastResponse is read with !! by the dequeue methods when the token turns out
     * invalid. Each cast needs both requests to be the subclass that matches requestType.
     */
    private fun updateRequestWithLastFailure(queuedRequest: CoreRequest,
                                             failureRequest: CoreRequest) {
        SdkLog.i(TAG, "updateRequestWithLastFailure()")
        queuedRequest.requestState = RequestState.INITIATE //Forwarding the request state to INITIATE
        queuedRequest.numOfRepeats = failureRequest.numOfRepeats //Updating the repeat request number
        when (failureRequest.requestType) {
            // Refresh requests are queued only with numOfRepeats 0 in this object, and
            // handleRefreshTokenFlowRetry repeats internally without re-enqueuing, so this branch
            // only logs.
            CoreRequestType.REFRESH_TOKEN -> {
                SdkLog.i(TAG, "updateRequestWithLastFailure == It should not fall here only!")
            }
            CoreRequestType.MANAGE_SESSION -> {
                updateFailureForManageSession(queuedRequest as ManageSessionRequest,
                        failureRequest as ManageSessionRequest)
            }
            CoreRequestType.GET_LINE -> {
                updateFailureForGetLine(queuedRequest as GetLineRequest, failureRequest as GetLineRequest)
            }
            // A LineStatusRequest keeps only state and attempt count; dequeueLineStatus answers an
            // invalid token with an empty list and needs no stored response.
            CoreRequestType.LINE_STATUS -> {
                SdkLog.i(TAG, "updateRequestWithLastFailure == As of now nothing specific to update for LineStatusRequest!")
            }
            CoreRequestType.REGISTER -> {
                updateFailureForRegister(queuedRequest as RegisterRequest, failureRequest as RegisterRequest)
            }
            CoreRequestType.VERIFY_NUMBER_CODE -> {
                updateFailureForVerifyNumberCode(queuedRequest as VerifyNumberCodeRequest, failureRequest as VerifyNumberCodeRequest)
            }
            CoreRequestType.SET_DND -> {
                updateFailureForSetDnd(queuedRequest as SetDndRequest, failureRequest as SetDndRequest)
            }
            CoreRequestType.GET_DND -> {
                updateFailureForGetDnd(queuedRequest as GetDndRequest, failureRequest as GetDndRequest)
            }
            CoreRequestType.MANAGE_PUSH_TOKEN -> {
                updateFailureForManagePushToken(queuedRequest as ManagePushTokenRequest, failureRequest as ManagePushTokenRequest)
            }
            CoreRequestType.MANAGE_LOCATION_AND_TC -> {
                updateFailureForManageLocationAndTCRequest(queuedRequest as ManageLocationAndTCRequest, failureRequest as ManageLocationAndTCRequest)
            }
            CoreRequestType.DEVICE_INSTANCES -> {
                updateFailureForDeviceInstances(queuedRequest as DeviceInstancesRequest, failureRequest as DeviceInstancesRequest)
            }
            CoreRequestType.LOGOUT -> {
                updateFailureForLogout(queuedRequest as LogoutRequest, failureRequest as LogoutRequest)
            }
            CoreRequestType.MANAGE_CONNECTIVITY -> {
                updateFailureForManageConnectivity(queuedRequest as ManageConnectivityRequest, failureRequest as ManageConnectivityRequest)
            }
            else -> {
                SdkLog.i(TAG, "updateRequestWithLastFailure() == ${failureRequest.requestType} not handled yet!")
            }

        }
    }

    private fun updateFailureForManageSession(queuedRequest: ManageSessionRequest,
                                              failureRequest: ManageSessionRequest) {
        SdkLog.i(TAG, "updateFailureForManageSession()")
        // Both values are read by dequeueManageSession for a retry closed without a token;
        // requestTime is read with !!, so it must arrive with the failure.
        queuedRequest.isAfterDeRegisterFailure = failureRequest.isAfterDeRegisterFailure
        queuedRequest.requestTime = failureRequest.requestTime
        queuedRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForGetLine(queuedRequest: GetLineRequest,
                                        failureRequest: GetLineRequest) {
        SdkLog.d(TAG, "updateFailureForGetLine()")
        queuedRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForRegister(queuedRequest: RegisterRequest,
                                         failureRequest: RegisterRequest) {
        SdkLog.d(TAG, "updateFailureForRegister()")
        queuedRequest.isSomeLineDeRegistrationRequested = failureRequest.isSomeLineDeRegistrationRequested
        // requestStarted is read with !! by dequeueRegisterLine when a retry ends without a valid
        // token; it is the start time of the attempt that failed.
        queuedRequest.requestStarted = failureRequest.requestStarted
        queuedRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForVerifyNumberCode(queuedRequest: VerifyNumberCodeRequest,
                                                 failureRequest: VerifyNumberCodeRequest) {
        SdkLog.d(TAG, "updateFailureForVerifyNumberCode()")
        // codeVerification decides whether a final error is reported as VERIFY_CODE or
        // VERIFY_NUMBER.
        queuedRequest.codeVerification = failureRequest.codeVerification
        queuedRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForSetDnd(queuedRequest: SetDndRequest, failureRequest: SetDndRequest) {
        SdkLog.d(TAG, "updateFailureForSetDnd()")
        // The failure list is carried so the SERVICE_STATUS_UPDATE event can list the lines that
        // failed.
        queuedRequest.failedMSISDNs = failureRequest.failedMSISDNs
        queuedRequest.lastResponse = failureRequest.lastResponse
    }

    //======================================================================
    // CORE REQUESTS
    //======================================================================

    private fun updateFailureForGetDnd (coreRequest : GetDndRequest, failureRequest : GetDndRequest) {
        SdkLog.d(TAG, "updateFailureForGetDnd()")

        coreRequest.failedMSISDNs = failureRequest.failedMSISDNs
        coreRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForManagePushToken(coreRequest: ManagePushTokenRequest, failureRequest: ManagePushTokenRequest) {
        SdkLog.d(TAG, "updateFailureForManagePushToken()")

        coreRequest.failedMSISDNs = failureRequest.failedMSISDNs
        coreRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForManageLocationAndTCRequest(coreRequest: ManageLocationAndTCRequest, failureRequest: ManageLocationAndTCRequest) {
        SdkLog.d(TAG, "updateFailureForManageLocationAndTCRequest()")

        coreRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForDeviceInstances (coreRequest: DeviceInstancesRequest, failureRequest: DeviceInstancesRequest) {
        SdkLog.d(TAG, "updateFailureForDeviceInstances()")

        // registeredDevices is read with !! by dequeueDeviceInstances on an invalid token; the 401
        // path passes the list it had collected, which is empty on a 401.
        coreRequest.registeredDevices = failureRequest.registeredDevices
        coreRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForLogout (coreRequest: LogoutRequest, failureRequest: LogoutRequest) {
        SdkLog.d(TAG, "updateFailureForLogout()")

        coreRequest.lastResponse = failureRequest.lastResponse
    }

    private fun updateFailureForManageConnectivity (coreRequest: ManageConnectivityRequest, failureRequest : ManageConnectivityRequest) {
        SdkLog.d(TAG, "updateFailureForManageConnectivity()")

        coreRequest.lastResponse = failureRequest.lastResponse
    }

    /**
     * Clear Core Request list
     */

    internal fun clearAllRequest () {
        // Drops every request, the running head included, without invoking any callback.
        SdkLog.d(TAG, "clearAllRequest()")
        try {
            coreRequestQueue.clear()
        } catch (e: Exception) {
            SdkLog.e(TAG, "clearAllRequest() == Exception: $e")
        }
    }

    /**
     * Removes the head of the queue.
     */

    internal fun removeRequest() {
        // remove() throws on an empty queue; that case only produces the log line.
        SdkLog.d(TAG, "removeRequest()")
        try {
            coreRequestQueue.remove()
        } catch (e: Exception) {
            SdkLog.e(TAG, "removeRequest() == Exception: $e")
        }
    }

    /**
     * Method use to remove specific request from queue with given requestId
     */

    internal fun removeRequestById (requestId: String?) {

        // The deque's iterator is weakly consistent, so removing entries during the loop does not
        // throw. Every entry with the id is removed, and a null id removes nothing.
        SdkLog.d(TAG, "removeRequestById(): requestId:$requestId")

        try {
            if (requestId != null) {
                for (coreRequest in coreRequestQueue) {
                    if (coreRequest.requestId == requestId){
                        coreRequestQueue.remove(coreRequest)
                    }
                }
            }
        } catch (e: Exception) {
            SdkLog.e(TAG, "removeRequestById() == Exception: $e")
        }


    }

    /**
     * Returns the first element of the queue.
     */

    private fun peekRequest() : CoreRequest? {
        SdkLog.d(TAG, "peekRequest()")
        try {
            // peek() returns null on an empty queue instead of throwing.
            return coreRequestQueue.peek()
        } catch (e: Exception) {
            SdkLog.e(TAG, "peekRequest() == Exception: $e")
        }

        return null
    }

    /**
     * Returns the number of elements in the queue.
     */

    internal fun getRequestQueueSize () : Int? {
        SdkLog.d(TAG, "getRequestQueueSize()")
        try {
            return coreRequestQueue.size
        } catch (e: Exception) {
            SdkLog.e(TAG, "getRequestQueueSize() == Exception: $e")
        }

        return null
    }

    /**
     * Dequeue Core Request - check and update state and send to Core request to handle.
     * Completed moves on to the next queued request, In Progress is left to finish.
     */

    internal suspend fun dequeueCoreRequest (isValidToken : Boolean) {

        // isValidToken is the outcome of the token check made before dispatch. When false, each
        // request is resolved from its stored data without a network call.
        val coreRequestQueueSize = getRequestQueueSize()
        SdkLog.i(TAG, "dequeueCoreRequest() == Core Request Queue Size: $coreRequestQueueSize")

        if (coreRequestQueueSize != 0 && coreRequestQueueSize != null) {

            val coreRequest =  peekRequest()

            if (coreRequest != null) {
                SdkLog.i(TAG, "dequeueCoreRequest() == coreRequest: $coreRequest")

                when {
                    // A COMPLETED head finished while it was not at the head (see
                    // onRequestCompleted); passing its id moves the queue past it.
                    coreRequest.requestState == RequestState.COMPLETED -> initNextQueuedRequest(
                        requestId = coreRequest.requestId
                    )

                    // The head is already running; its own completion moves the queue on.
                    coreRequest.requestState == RequestState.IN_PROGRESS -> return

                    else -> {
                        // The state is checked and set in one step before dispatch, so a second call
                        // that peeks the same head, while it runs or at the same moment on another
                        // thread (a token's result and the request's own start), does not send it again.
                        if (!synchronized(coreRequest) { (coreRequest.requestState == RequestState.INITIATE).also { if (it) coreRequest.requestState = RequestState.IN_PROGRESS } }) return
                        // Each dequeue method returns once its flow resolves or re-enqueues. A
                        // mismatch between requestType and the request's subclass would make the
                        // cast throw.
                        when (coreRequest.requestType) {
                            CoreRequestType.REFRESH_TOKEN -> dequeueRefreshToken(coreRequest as RefreshTokenRequest)
                            CoreRequestType.MANAGE_SESSION -> dequeueManageSession(coreRequest as ManageSessionRequest, isValidToken)
                            CoreRequestType.GET_LINE -> dequeueGetLine(coreRequest as GetLineRequest, isValidToken)
                            CoreRequestType.LINE_STATUS -> dequeueLineStatus(coreRequest as LineStatusRequest, isValidToken)
                            CoreRequestType.REGISTER -> dequeueRegisterLine(coreRequest as RegisterRequest, isValidToken)
                            CoreRequestType.VERIFY_NUMBER_CODE -> dequeueVerifyNumberCode(coreRequest as VerifyNumberCodeRequest, isValidToken)
                            CoreRequestType.SET_DND -> dequeueSetDnd(coreRequest as SetDndRequest, isValidToken)
                            CoreRequestType.GET_DND -> dequeueGetDnd(coreRequest as GetDndRequest, isValidToken)
                            CoreRequestType.MANAGE_PUSH_TOKEN -> dequeueManagePushToken(coreRequest as ManagePushTokenRequest, isValidToken)
                            CoreRequestType.MANAGE_LOCATION_AND_TC -> dequeueManageLocationAndTC(coreRequest as ManageLocationAndTCRequest, isValidToken)
                            CoreRequestType.DEVICE_INSTANCES -> dequeueDeviceInstances(coreRequest as DeviceInstancesRequest, isValidToken)
                            CoreRequestType.LOGOUT -> dequeueLogout(coreRequest as LogoutRequest, isValidToken)
                            CoreRequestType.MANAGE_CONNECTIVITY -> dequeueManageConnectivity(coreRequest as ManageConnectivityRequest, isValidToken)
                            else -> { SdkLog.d(TAG, "handleCoreRequest() == ${coreRequest.requestType} not handled yet!") }
                        }
                    }
                }
            }
        }
    }

    //======================================================================
    // REFRESH TOKEN
    //======================================================================

    suspend fun enqueueRefreshToken(requestId: String, numOfRepeats: Int, ignoreManageSession: Boolean, result: (Boolean) -> Unit) {

        // Refresh requests are combined and skip the token state check, so addRequest puts them at
        // the front and dispatches them at once, even while a refresh is flagged as running.
        SdkLog.i(TAG, "enqueueRefreshToken()")

        val coreRequest: CoreRequest =
            RefreshTokenRequest(requestId, requestType = CoreRequestType.REFRESH_TOKEN, numOfRepeats = numOfRepeats, ignoreManageSession = ignoreManageSession, result = result)

        val isRequestEnqueued = addRequest(coreRequest, isCombinedRequest = true, ignoreTokenState = true)

        // Update RefreshToken Flag when coreRequest is not enqueued
        if (!isRequestEnqueued) {
            // With no stored token nothing was queued, so the progress flag that refreshToken set
            // through its IN_PROGRESS broadcast is cleared here. The result callback is not
            // invoked on this path.
            DaasManager.updateRefreshTokenProgress(false)
        }
    }

    private suspend fun dequeueRefreshToken(coreRequest: RefreshTokenRequest) {

        SdkLog.i(TAG, "dequeueRefreshToken()")

        val requestId = coreRequest.requestId
        // Credentials are read at dispatch time rather than when the request was queued, so a
        // token stored meanwhile is used.
        val accessToken = getAccessTokenFromDB()
        val refreshToken = getRefreshTokenFromDB()
        val usn = getUsnFromDB()
        val fqdn = getNodeFqdnFromDB()

        val manageSessionResponse =  handleRefreshTokenFlow(requestId, accessToken, refreshToken, usn, fqdn, coreRequest.ignoreManageSession, coreRequest.result)

        SdkLog.i(TAG, "dequeueRefreshToken() == Refresh Token Response: $manageSessionResponse")

        // With second true the follow-up manage session is pending, and the outcome reaches the
        // caller through the handler built by refreshTokenFlowHandler.
        if (!manageSessionResponse.second) {
            coreRequest.result.invoke(manageSessionResponse.first)
        }
    }

    private suspend fun enqueueManageSession(
        ignoreTokenState: Boolean = false,
        requestId: String,
        accessToken: String? = null,
        isCombinedRequest: Boolean = false,
        numOfRepeats: Int,
        combinedRequestId: String? = null,
        isAfterNewBearerConnected: Boolean = false,
        isAfterDeRegisterFailure: Boolean = false,
        requestTime: Long? = null,
        lastResponse: DaasRegistrationBody.DaasManageSessionResult? = null,
        onResult: ((Pair<Boolean, Boolean>) -> Unit)
    ) {
        // Every manage-session attempt enters the queue here. First attempts come from
        // manageSession with no token or history. Retries after a 401 come from
        // handleManageSessionFlow with the failed token, the attempt's start time and its
        // response.
        SdkLog.i(TAG, "enqueueManageSession()")
        addRequest(
            coreRequest = ManageSessionRequest(
            requestId = requestId,
            accessToken = accessToken,
            requestType = CoreRequestType.MANAGE_SESSION,
            numOfRepeats = numOfRepeats,
            combinedRequestId = combinedRequestId,
            isAfterNewBearerConnected = isAfterNewBearerConnected,
            isAfterDeRegisterFailure = isAfterDeRegisterFailure,
            requestTime = requestTime,
            lastResponse = lastResponse,
            result = onResult
            ), isCombinedRequest = isCombinedRequest,
            ignoreTokenState = ignoreTokenState
        )
    }

    /**
     * handle manage session dequeue
     */
    private suspend fun dequeueManageSession(request: ManageSessionRequest, isValidToken: Boolean){
        SdkLog.i(TAG, "dequeueManageSession() == isValidToken: $isValidToken")

        // Without a valid token a first attempt fails at once with (false, false). A retry is
        // closed with its stored start time and response, which the 401 path always sets.
        val responseForManageSession = if(!isValidToken){
            if (request.numOfRepeats == 0) {
                Pair(false, false)
            } else {
                onFinalResultManageSession(
                    false,
                    request.isAfterDeRegisterFailure,
                    request.requestTime!!,
                    request.lastResponse!!
                )
            }
        }else {
            // Token, node and session number are read now, so a refresh that ran while the request
            // waited is picked up.
            handleManageSessionFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                getUsnFromDB(),
                request.numOfRepeats,
                request.isAfterNewBearerConnected,
                request.isAfterDeRegisterFailure,
                request.result
            )
        }
        SdkLog.i(TAG, "dequeueManageSession() == Manage Session Response: $responseForManageSession")

        // With second true the result arrives later through the re-enqueued request, or through
        // the combined request this one waits on.
        if (!responseForManageSession.second) {
            request.result.invoke(responseForManageSession)
        }
    }

    /**
     * Enqueue request for getLines API
     *
     * @param requestId The request ID
     * @param accessToken The access token
     * @param isCombinedRequest flag to determine if the request is combined request
     * @param combinedRequestId The combined request ID
     * @param numOfRepeats number of repeats
     * @param lastResponse The last get lines response
     * @param onResult callback to retrieve the result
     */
    private suspend fun enqueueGetLine(
        requestId: String,
        accessToken: String? = null,
        isCombinedRequest: Boolean = false,
        numOfRepeats: Int,
        combinedRequestId: String? = null,
        mSISDN: String?,
        fetchDeviceConfig: Boolean,
        isOnDeviceOnboard: Boolean,
        lastResponse: DaasRegistrationBody.DaasGetLinesResult?,
        onResult: ((Pair<Boolean, Boolean>) -> Unit)
    ) {
        SdkLog.d(TAG, "enqueueGetLine()")
        addRequest(
            coreRequest = GetLineRequest(
                requestId = requestId,
                accessToken = accessToken,
                requestType = CoreRequestType.GET_LINE,
                numOfRepeats = numOfRepeats,
                combinedRequestId = combinedRequestId,
                msisdn = mSISDN,
                fetchDeviceConfig = fetchDeviceConfig,
                isOnDeviceOnboard = isOnDeviceOnboard,
                lastResponse = lastResponse,
                result = onResult
            ), isCombinedRequest = isCombinedRequest
        )
    }

    /**
     * handle get lines dequeue
     */
    private suspend fun dequeueGetLine(request: GetLineRequest, isValidToken: Boolean) {
        SdkLog.d(TAG,"dequeueGetLine() == isValidToken: $isValidToken")
        // A retry closed without a token reuses the stored response, which posts
        // OnGetLineDone(false) and the GET_LINES error event.
        val responseForGetLines = if(!isValidToken) {
            if (request.numOfRepeats == 0) {
                Pair(false, false)
            } else {
                onFinalResultGetLines(false, request.lastResponse!!)
            }
        }else{
            handleGetLinesFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                request.numOfRepeats,
                request.msisdn,
                request.fetchDeviceConfig,
                request.isOnDeviceOnboard,
                request.result
            )
        }
        SdkLog.d(TAG, "dequeueGetLine() == Get Line Response: $responseForGetLines")
        if (!responseForGetLines.second) {
            request.result.invoke(responseForGetLines)
        }
    }

    /**
     * enqueue getLineStatus
     */
    private suspend fun enqueueLineStatus(
        requestId: String,
        accessToken: String? = null,
        isOnRefreshLine: Boolean,
        msisdnList: List<String>,
        numOfRepeats: Int,
        onResult: ((Pair<ArrayList<LinesEntity>, Boolean>) -> Unit)
    ) {
        SdkLog.d(TAG, "enqueueLineStatus()")
        // The request carries its MSISDN list and refresh flag, so a retry after 401 repeats the
        // same query.
        addRequest(
            coreRequest = LineStatusRequest(
                requestId = requestId,
                accessToken = accessToken,
                requestType = CoreRequestType.LINE_STATUS,
                numOfRepeats = numOfRepeats,
                isOnRefreshLine = isOnRefreshLine,
                msisdnList = msisdnList,
                result = onResult
            )
        )
    }

    /**
     * handle line status dequeue
     */
    private suspend fun dequeueLineStatus(request: LineStatusRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueLineStatus() == isValidToken: $isValidToken")

        // Line status keeps no stored response, so an invalid token ends with an empty list and no
        // error event, whatever the attempt count.
        val responseForGetLineStatus = if (!isValidToken) {
            Pair(arrayListOf<LinesEntity>(), false)
        }else {
            handleLineStatusFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                request.isOnRefreshLine,
                request.msisdnList,
                request.numOfRepeats,
                request.result
            )
        }
        SdkLog.d(TAG, "dequeueLineStatus() == Line Status Response: $responseForGetLineStatus")
        if (!responseForGetLineStatus.second) {
            request.result.invoke(responseForGetLineStatus)
        }
    }

    // Enqueue and dequeue steps for register line, verify number code and set DND requests.

    private suspend fun enqueueRegisterLine(
        requestId: String,
        accessToken: String? = null,
        registrationRequestBody: DaasRegistrationBody.RegistrationRequestBody,
        modeChangeHappened: Boolean,
        numOfRepeats: Int,
        isCellularModeFallback: Boolean,
        isUpgrade: Boolean,
        permissionChangeTrigger: Boolean,
        isSomeLineDeRegistrationRequested: Boolean,
        lastResponse: DaasRegistrationBody.DaasRegisterResult?,
        requestStarted: Long?,
        result: (Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean>) -> Unit
    ) {
        SdkLog.d(TAG, "enqueueRegisterLine()")
        // Registration requests are plain, tail-queued requests. lastResponse and requestStarted
        // are null on the first attempt and are set by the 401, 406 and INVALID_SESSION paths of
        // handleRegisterLineFlow.
        addRequest(
            RegisterRequest(
                requestId = requestId,
                accessToken = accessToken,
                requestType = CoreRequestType.REGISTER,
                registrationRequestBody = registrationRequestBody,
                modeChangeHappened = modeChangeHappened,
                numOfRepeats = numOfRepeats,
                isCellularModeFallback = isCellularModeFallback,
                isUpgrade = isUpgrade,
                permissionChangeTrigger = permissionChangeTrigger,
                isSomeLineDeRegistrationRequested = isSomeLineDeRegistrationRequested,
                lastResponse = lastResponse,
                requestStarted = requestStarted,
                result = result
            )
        )
    }

    // Without a valid token a retried request ends with its last response; otherwise the flow runs.
    private suspend fun dequeueRegisterLine(request: RegisterRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueRegisterLine() == isValidToken: $isValidToken")
        val response = if(!isValidToken) {
            // Example: a register retry queued after a 401 with numOfRepeats 1 and no valid token
            // goes to onFinalResultRegisterLine with the stored 401 response and start time. That
            // posts the REGISTER error event and returns (null, false).
            if(request.numOfRepeats == 0)
                Pair(null, false)
            else
                onFinalResultRegisterLine(
                    requestId = request.requestId,
                    isSomeLineDeRegistrationRequested = request.isSomeLineDeRegistrationRequested,
                    responseForRegisterLines = request.lastResponse!!,
                    requestStarted = request.requestStarted!!,
                    callback = request.result
                )
        } else
            handleRegisterLineFlow(
                requestId = request.requestId,
                tokenFromDB = getAccessTokenFromDB(),
                fqdnFromDB = getNodeFqdnFromDB(),
                requestBody = request.registrationRequestBody,
                isRegistrationTriggeredByCallback = request.modeChangeHappened,
                numberOfRepeat = request.numOfRepeats,
                isCellularModeFallback = request.isCellularModeFallback,
                isRegistrationTriggeredByMobLibUpgrade = request.isUpgrade,
                isRegistrationTriggeredByPermissionChange = request.permissionChangeTrigger,
                isSomeLineDeRegistrationRequested = request.isSomeLineDeRegistrationRequested,
                callback = request.result
            )
        SdkLog.d(TAG, "dequeueRegisterLine() == Register Response: $response")

        // Only a final result reaches the callback here. Second true means the request was handed
        // back to the queue or is waiting on a combined manage session or lines call.
        if(!response.second)
            request.result.invoke(response)
    }

    private suspend fun enqueueVerifyNumberCode(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        requestBodyJson: String,
        codeVerification: Boolean,
        lastResponse: DaasRegistrationBody.DaasVerifyNumberCodeResult?,
        result: (Pair<Boolean, Boolean>) -> Unit
    ) {
        SdkLog.d(TAG, "enqueueVerifyNumberCode()")
        // codeVerification true sends a PIN check and false a number check; the same JSON body is
        // resent unchanged on every retry.
        addRequest(
            VerifyNumberCodeRequest(
                requestId = requestId,
                accessToken = accessToken,
                requestType = CoreRequestType.VERIFY_NUMBER_CODE,
                numOfRepeats = numOfRepeats,
                requestBodyJson = requestBodyJson,
                codeVerification = codeVerification,
                lastResponse = lastResponse,
                result = result
            )
        )
    }

    private suspend fun dequeueVerifyNumberCode(request: VerifyNumberCodeRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueVerifyNumberCode() == isValidToken: $isValidToken")
        val response = if(!isValidToken) {
            if(request.numOfRepeats == 0)
                Pair(false, false)
            else
                onFinalResultVerifySimDeviceNumberCode(
                    retVal = false,
                    codeVerification = request.codeVerification,
                    responseForVerifySimDeviceNumberCode = request.lastResponse!!
                )
        } else
            handleVerifySimDeviceNumberCodeFlow(
                requestId = request.requestId,
                daasAccessToken = getAccessTokenFromDB(),
                daasFqdn = getNodeFqdnFromDB(),
                numOfRepeats = request.numOfRepeats,
                requestBodyJson = request.requestBodyJson,
                codeVerification = request.codeVerification,
                callback = request.result
            )
        SdkLog.d(TAG, "dequeueVerifyNumberCode() == Verify Number Code Response: $response")

        if(!response.second)
            request.result.invoke(response)
    }

    private suspend fun enqueueSetDnd(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        requestBodyJson: String,
        lastResponse: DaasRegistrationBody.DaasDndStateResult?,
        failedMSISDNs: MutableList<RegistrationUiEvents.LineErrorStatus>?,
        result: (List<DaasRegistrationBody.UpdatedServiceInstance>?) -> Unit
    ) {
        SdkLog.d(TAG, "enqueueSetDnd()")
        // failedMSISDNs is null on the first attempt. The 401 path of handleSetDndFlow passes its
        // current list, which is still null there because only a 206 fills it.
        addRequest(
            SetDndRequest(
                requestId = requestId,
                accessToken = accessToken,
                requestType = CoreRequestType.SET_DND,
                numOfRepeats = numOfRepeats,
                requestBodyJson = requestBodyJson,
                lastResponse = lastResponse,
                failedMSISDNs = failedMSISDNs,
                result = result
            )
        )
    }

    private suspend fun dequeueSetDnd(request: SetDndRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueSetDnd() == isValidToken: $isValidToken")
        val response = if(!isValidToken) {
            if(request.numOfRepeats == 0)
                Pair(null, false)
            else
                onFinalResultSetDnd(
                    responseForDndState = request.lastResponse!!,
                    failedMSISDNs = request.failedMSISDNs
                )
        } else
            handleSetDndFlow(
                requestId = request.requestId,
                daasToken = getAccessTokenFromDB(),
                daasNodeFqdn = getNodeFqdnFromDB(),
                numOfRepeats = request.numOfRepeats,
                dndStateRequestBodyJsonString = request.requestBodyJson,
                function = request.result
            )
        SdkLog.d(TAG, "dequeueSetDnd() == Set DND Response: $response")

        if(!response.second)
            // The Set DND callback receives only the updated service instances; null stands for
            // every outcome other than a 200 from handleSetDndFlow.
            request.result.invoke(response.first)
    }


    // CoreRequestType.GET_DND //
    // ---------------------------Get DND State--------------------------------------

    private suspend fun enqueueGetDnd(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        requestBodyJson: String,
        lastResponse: DaasRegistrationBody.DaasServiceStateResult?,
        failedMsisdnList: List<RegistrationUiEvents.LineErrorStatus>?,
        result: (List<DaasRegistrationBody.QueryServiceInstance>?) -> Unit
    ) {

        SdkLog.d(TAG, "enqueueGetDnd()")

        // The three positional values after accessToken follow the order noted in
        // enqueueManageLocationAndTC: no refresh token, and empty usn and node. The flows read
        // token and node from the database, not from the request.
        val request = GetDndRequest(
            requestId, accessToken, null, "", "", CoreRequestType.GET_DND,
            numOfRepeats, requestBodyJson = requestBodyJson, lastResponse = lastResponse, failedMSISDNs = failedMsisdnList,
            result = result
        )
        addRequest(request)
    }


    private suspend fun dequeueGetDnd(
        request: GetDndRequest,
        isValidToken: Boolean,
    ) {

        SdkLog.d(TAG, "dequeueGetDnd() == isValidToken: $isValidToken")

        // Same pattern as the other dequeue methods: a first attempt without a valid token fails
        // with no event, and a retry is closed with its stored response and failures.
        val response = if (!isValidToken) {

            if (request.numOfRepeats == 0) {
                Pair(null, false)
            } else {
                onFinalResultGetDnd(
                    request.lastResponse!!,
                    request.failedMSISDNs
                )
            }
        } else {
            handleGetDndStateFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                request.requestBodyJson,
                request.numOfRepeats,
                request.result
            )

        }
        SdkLog.d(TAG, "dequeueGetDnd() == Get DND Response: $response")
        if (!response.second) {
            request.result(response.first)
        }
    }


    // CoreRequestType.MANAGE_PUSH_TOKEN //

    // ---------------------------Manage Push Token--------------------------------------

    private suspend fun enqueueManagePushToken(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        requestBodyJson: String,
        lastResponse: DaasRegistrationBody.DaasUpdatePushTokenResult?,
        failedMsisdnList: List<RegistrationUiEvents.LineErrorStatus>?,
        result: (Boolean) -> Unit
    ) {

        SdkLog.d(TAG, "enqueueManagePushToken()")

        val request = ManagePushTokenRequest(
            requestId, accessToken, null, "", "", CoreRequestType.MANAGE_PUSH_TOKEN,
            numOfRepeats, requestBodyJson = requestBodyJson, lastResponse = lastResponse, failedMSISDNs = failedMsisdnList,
            result = result
        )
        addRequest(request)
    }

    private suspend fun dequeueManagePushToken(
        request: ManagePushTokenRequest,
        isValidToken: Boolean
    ) {

        SdkLog.d(TAG, "dequeueManagePushToken() == isValidToken: $isValidToken")

        // A retry closed without a token posts the MANAGE_PUSH_TOKEN error with the stored
        // response and returns false.
        val response = if (!isValidToken) {

            if (request.numOfRepeats == 0) {
                Pair(false, false)
            } else {
                onFinalResultManagePushToken(
                    request.lastResponse!!,
                    request.failedMSISDNs
                )
            }
        } else {
            handleManagePushTokenFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                request.requestBodyJson,
                request.numOfRepeats,
                request.result
            )
        }
        SdkLog.d(TAG, "dequeueManagePushToken() == Manage Push Token Response: $response")
        if (!response.second) {
            request.result(response.first)
        }
    }

    // CoreRequestType.DEVICE_INSTANCES //

    // ---------------------------Device Instances--------------------------------------

    private suspend fun enqueueDeviceInstances(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        msisdn: String,
        lastResponse: DaasRegistrationBody.DaasDeviceInstancesResult?,
        registeredDevices: List<RegisteredDevices>?,
        result: (List<RegisteredDevices>) -> Unit
    ) {

        SdkLog.d(TAG, "enqueueDeviceInstances()")

        val request = DeviceInstancesRequest(
            requestId, accessToken, null, "", "", CoreRequestType.DEVICE_INSTANCES,
            numOfRepeats, msisdn = msisdn, lastResponse = lastResponse, registeredDevices = registeredDevices,
            result = result
        )
        addRequest(request)
    }

    private suspend fun dequeueDeviceInstances(
        request: DeviceInstancesRequest,
        isValidToken: Boolean
    ) {

        SdkLog.d(TAG, "dequeueDeviceInstances() == isValidToken: $isValidToken")

        val response = if (!isValidToken) {

            if (request.numOfRepeats == 0) {
                // An empty mutable list gives the caller no devices and posts no error event.
                Pair(emptyList<RegisteredDevices>().toMutableList(), false)
            } else {
                onFinalResultDeviceInstances(
                    request.registeredDevices!!,
                    request.lastResponse!!
                )
            }
        } else {
            handleDeviceInstancesFlow(
                request.requestId,
                getAccessTokenFromDB(),
                getNodeFqdnFromDB(),
                request.msisdn,
                request.numOfRepeats,
                request.result
            )
        }
        SdkLog.d(TAG, "dequeueDeviceInstances() == Device Instances Response: $response")
        if (!response.second) {
            request.result(response.first)
        }
    }

    // CoreRequestType.MANAGE_LOCATION_AND_TC //

    // ---------------------------Manage Location AND TC--------------------------------------

    private suspend fun enqueueManageLocationAndTC(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        msisdn: String,
        lastResponse: DaasRegistrationBody.DaasManageLocationAndTcInfoResult?,
        failedMsisdnList: List<RegistrationUiEvents.LineErrorStatus>?,
        result: (DaasRegistrationBody.LocationTcInfo?) -> Unit
    ) {

        SdkLog.d(TAG, "enqueueManageLocationAndTC()")

        // The positional refreshToken, usn and nodeFQDN arguments match the other enqueue methods.
        val request = ManageLocationAndTCRequest(
            requestId, accessToken, null, "", "", CoreRequestType.MANAGE_LOCATION_AND_TC,
            numOfRepeats, msisdn = msisdn, lastResponse = lastResponse, failedMSISDNs = failedMsisdnList,
            result = result
        )
        addRequest(request)
    }

    /**
     *  Manage Location & TC Info
     */

    private suspend fun dequeueManageLocationAndTC(request: ManageLocationAndTCRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueManageLocationAndTC() == isValidToken: $isValidToken")
        val result = if (!isValidToken) {
            if (request.numOfRepeats == 0) {
                Pair(null, false)
            } else {
                // Unlike the other dequeue methods, a missing lastResponse falls back to (null,
                // false) instead of failing on !!.
                request.lastResponse?.let { lastResponse ->
                    onFinalResultManageLocTcInfo(lastResponse, null, request.failedMSISDNs)
                } ?: Pair(null, false)
            }
        } else {
            // lastResponse and failedMSISDNs travel with the request so that a 401 re-enqueue
            // inside the flow keeps them.
            handleManageLocationTCInfoFlow(
                requestId = request.requestId,
                daasToken = getAccessTokenFromDB(),
                daasNodeFqdn = getNodeFqdnFromDB(),
                lineMSISDN = request.msisdn,
                numOfRepeats = request.numOfRepeats,
                lastResponse = request.lastResponse,
                failedMSISDNs = request.failedMSISDNs,
                onLineConfigReceived = request.result
            )
        }
        SdkLog.d(TAG, "dequeueDeviceInstances() == Device Instances Response: $result")
        if (!result.second) {
            request.result.invoke(result.first)
        }
    }

    private suspend fun enqueueLogout(requestId: String, accessToken: String? = null, numOfRepeats: Int, lastResponse: DaasRegistrationBody.DaasLogoutResult?, function: (Boolean) -> Unit) {
        SdkLog.d(TAG, "enqueueLogout()")
        val requestAdded = addRequest(
            coreRequest = LogoutRequest(
                requestId = requestId,
                accessToken = accessToken,
                requestType = CoreRequestType.LOGOUT,
                numOfRepeats = numOfRepeats,
                lastResponse = lastResponse,
                result = function
            )
        )
        // Without a stored token nothing is queued, and the callback gets false at once. The other
        // enqueue methods leave their caller without any callback in that case.
        if (!requestAdded) function.invoke(false)
    }

    private suspend fun dequeueLogout(request: LogoutRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueLogout() == isValidToken: $isValidToken")
        // A first attempt runs even without a valid token. A retry without a token passes
        // numOfRepeats - 1, so onFinalResultLogout posts LOGGED_OUT only for a first retry.
        // Example: a 401 on attempt 0 queues numOfRepeats 1, and 1 - 1 = 0 sends the broadcast
        // that handleLogoutFlow would have sent at numOfRepeats 1.
        val result = if (request.numOfRepeats == 0 || isValidToken) {
            handleLogoutFlow(
                requestId = request.requestId,
                daasToken = getAccessTokenFromDB(),
                daasNodeFqdn = getNodeFqdnFromDB(),
                numOfRepeats = request.numOfRepeats,
                function = request.result
            )
        } else {
            onFinalResultLogout(false, request.lastResponse!!, request.numOfRepeats - 1)
        }
        SdkLog.d(TAG, "dequeueLogout() == Logout Response: $result")
        if (!result.second) request.result(result.first)
    }

    private suspend fun enqueueManageConnectivity(
        requestId: String,
        accessToken: String? = null,
        numOfRepeats: Int,
        lastResponse: DaasRegistrationBody.DaasManageConnectivityResult?,
        function: (Boolean) -> Unit
    ) {
        SdkLog.d(TAG, "enqueueManageConnectivity()")
        // Connectivity requests are plain and tail-queued; each carries only its attempt count and
        // last response.
        addRequest(
            coreRequest = ManageConnectivityRequest(
                requestId = requestId,
                accessToken = accessToken,
                requestType = CoreRequestType.MANAGE_CONNECTIVITY,
                numOfRepeats = numOfRepeats,
                lastResponse = lastResponse,
                result = function
            )
        )
    }

    private suspend fun dequeueManageConnectivity(request: ManageConnectivityRequest, isValidToken: Boolean) {
        SdkLog.d(TAG, "dequeueManageConnectivity() == isValidToken: $isValidToken")
        val result = if (!isValidToken) {
            if (request.numOfRepeats == 0) {
                Pair(false, false)
            } else {
                onFinalResultManageConnectivity(false, request.lastResponse!!)
            }
        } else {
            handleManageConnectivityFlow(
                requestId = request.requestId,
                daasToken = getAccessTokenFromDB(),
                daasNodeFqdn = getNodeFqdnFromDB(),
                numOfRepeats = request.numOfRepeats,
                result = request.result
            )
        }
        SdkLog.d(TAG, "dequeueManageConnectivity() == Manage Connectivity Response: $result")
        if (!result.second) request.result(result.first)
    }

    suspend fun initGetLinesAndDevices(iamAuthCode: String?, uniqueSessionNumber: String?, daasNodeFqdn: String?,
                                       pushToken: String?, mSISDN: String?, function: (Boolean) -> Unit):
            Pair<Boolean?,Boolean> {
        // Login chain: fetch the token, then manage a session, then get lines. Returns (false,
        // false) when no token could be fetched; otherwise (null, true), and function later
        // receives the outcome of the chain.
        SdkLog.i(TAG, "initGetLinesAndDevices()")
        SdkLog.d(TAG, "initGetLinesAndDevices() iamAuthCode == ${LoggingMaskUtil.maskText(iamAuthCode, Logger.isDebugBuild())}, " +
                "uniqueSessionNumber == $uniqueSessionNumber, " + "daasNodeFqdn == $daasNodeFqdn, " +
                "pushToken == ${LoggingMaskUtil.maskText(pushToken, Logger.isDebugBuild())}")

        // The elvis return leaves the whole method when every token attempt failed. The token
        // itself is not used further, because handleGetTokenFlow has already stored it.
        val authToken = handleGetTokenFlow(iamAuthCode, uniqueSessionNumber, daasNodeFqdn, pushToken, 0)
                ?: return Pair(false,false)
        initManageSessionOnGetToken(mSISDN, function)
        return Pair(null,true)
    }

    private suspend fun initManageSessionOnGetToken(mSISDN: String?, function: (Boolean) -> Unit) {
        // The manage session is queued as a plain request. Only its success starts get lines, on a
        // new IO scope because the callback is not a suspend function.
        SdkLog.d(TAG, "initManageSessionOnGetToken()")
        // Once the session is managed, continue with fetching the lines
        val callback: ((Pair<Boolean, Boolean>) -> Unit) = { (isSuccess, _) ->
            if (isSuccess) {
                CoroutineScope(Dispatchers.IO).launch { initGetLinesOnManageSession(mSISDN, function) }
            } else {
                function(false)
            }
        }
        manageSession(function = callback)
        SdkLog.d(TAG, "initManageSessionOnGetToken() == wait for event :: ManageSession")
    }

    internal suspend fun initGetLinesOnManageSession(mSISDN: String?, function: (Boolean) -> Unit) {
        SdkLog.d(TAG, "initGetLinesOnManageSession()")
        // Once the lines are fetched, report the login and hand the result back
        val callback: ((Pair<Boolean, Boolean>) -> Unit) = { (isSuccess, _) ->
            if (isSuccess) {
                // LOGGED_IN is posted only when get lines succeeded; function receives the result
                // in both cases.
                onGetLinesAndDevicesResult()
            }
            function(isSuccess)
        }
        // With both flags true, new lines are stored with isLineTobeDeactivated 0 and no line
        // status check follows, and the device config is requested too.
        getLines(mSISDN = mSISDN, fetchDeviceConfig = true, isOnDeviceOnboard = true, response = callback)
        SdkLog.d(TAG, "initGetLinesOnManageSession() == wait for event :: Get Lines")
    }

    internal fun onGetLinesAndDevicesResult() {
        val loginStatusBroadcast =
            CoreStatus.LoginStatusBroadcast(CoreStatus.UserLoginStatus.LOGGED_IN)
        coreEventManagerInstance.postEvent(loginStatusBroadcast)
        SdkLog.d(
            TAG, "onGetLinesAndDevicesResult() post LoginStatusBroadcast userLoginStatus == " +
                    loginStatusBroadcast.userLoginStatus
        )
    }

    private const val REST_API_TOKEN_REPETITION_INTERVAL = 3000L
    private const val REST_API_TOKEN_REPEATS = 3L

    private suspend fun handleGetTokenFlow(
        iamAuthCode: String?,
        uniqueSessionNumber: String?,
        daasNodeFqdn: String?,
        pushToken: String?,
        numOfRepeats: Int
    ): String? {
        // Fetches the first token pair with the auth code. On success it stores tokens, node
        // address and push token, and hands the token to voicemail and contacts. Recursion gives
        // at most three calls: numOfRepeats 0, 1 and 2 give counts 1, 2 and 3, and retrying stops
        // once the count reaches REST_API_TOKEN_REPEATS. A 200 does not retry, even without a
        // token in the body.
        var accessToken: String? = null
        val getTokenStartTime = System.currentTimeMillis()

        val tokenApiResponse = daasManagerInstance.getToken(iamAuthCode.orEmpty(), uniqueSessionNumber.orEmpty(), daasNodeFqdn.orEmpty())

        SdkLog.i(TAG, "handleGetTokenFlow() responseCode=${tokenApiResponse.responseCode}, numOfRepeats=$numOfRepeats, accessToken=" + LoggingMaskUtil.maskText(tokenApiResponse.responseBody?.accessToken, Logger.isDebugBuild()))

        var keepTrying = false
        val currentRepititionCount = numOfRepeats + 1
        when (tokenApiResponse.responseCode) {
            200 -> {
                accessToken = tokenApiResponse.responseBody?.accessToken

                if (accessToken != null) {
                    // Store user login details
                    val refreshToken = tokenApiResponse.responseBody?.refreshToken ?: ""
                    // A missing expiry becomes 0. getPreemptiveExpireTimeValue then returns a time
                    // in the past, and checkIfDaasTokenExpired sees 0 minus now below zero, so the
                    // next check treats the token as expired.
                    val expiresIn = tokenApiResponse.responseBody?.expire_time ?: 0

                    // Token stored before this update, reported in the status broadcast
                    val previousAccessToken = getAccessTokenFromDB()

                    userProfileRepository?.setTokens(
                        uniqueSessionNumber,
                        accessToken,
                        refreshToken,
                        expiresIn,
                        getPreemptiveExpireTimeValue(expiresIn)
                    )
                    userProfileRepository?.setDaasUrl(daasNodeFqdn)
                    userProfileRepository?.setPushToken(pushToken)

                    // set sdk environment after storing the new tokens
                    setVoicemailSdkEnvironment(environmentFromPersistence, accessToken)
                    voicemailRepository.setAuthToken(accessToken)
                    ContactsSDK.setAuthToken(accessToken)

                    // The SUCCESS status also clears the refresh progress flag inside
                    // broadcastRefreshTokenStatusEvent.
                    broadcastRefreshTokenStatusEvent(previousAccessToken, accessToken, true, CoreStatus.RefreshTokenStatus.SUCCESS)
                }
            }
            400, 500 -> {
                // Example: a 500 on the first call gives count 1 < 3, so the flow waits 3000 ms
                // and calls again with numOfRepeats 1. A third failure has count 3 and ends with
                // the GET_TOKEN error event.
                if (currentRepititionCount < REST_API_TOKEN_REPEATS) {
                    keepTrying = true
                }
            }
            else -> {
                keepTrying = currentRepititionCount < REST_API_TOKEN_REPEATS
            }
        }

        if (keepTrying) {
            delay(REST_API_TOKEN_REPETITION_INTERVAL)
            return handleGetTokenFlow(iamAuthCode, uniqueSessionNumber, daasNodeFqdn, pushToken, currentRepititionCount)
        }

        // Also reached after a 200 whose body had no token, so that case posts the error event
        // too.
        if (accessToken == null) {
            val responseStatus = tokenApiResponse.responseStatus
            val responseCodeString = tokenApiResponse.responseCode

            // The status and code of the last attempt are reported; earlier attempts leave no
            // event.
            postRegistrationApiErrorEvent(RegistrationUiEvents.RegistrationApi.GET_TOKEN, responseCodeString, responseStatus, null)

        }

        // LogFlow: log credentials fetched with error code
        Logger.event(
            TAG,
            "handleGetTokenFlow()",
            LogMetadataBuilder.Login.fetchAccessToken(
                accessToken != null,
                getDurationMsec(getTokenStartTime),
                getErrorMessage(accessToken != null, tokenApiResponse.responseCode, tokenApiResponse.responseStatus, tokenApiResponse.errorString)
            )

        )

        return accessToken
    }


    private suspend fun getUsnFromDB(): String {
        // These getters return empty text when the repository or the value is missing. Callers
        // pass the result straight to DaasManager, which then gets empty arguments.
        return userProfileRepository?.getUsnFromUserLoginTable().orEmpty()
    }

    internal suspend fun getAccessTokenFromDB(): String {
        // addRequest treats a blank result as logged out and refuses to queue; initRefreshToken
        // compares it with the token a request failed with.
        return userProfileRepository?.getDaasAccessToken().orEmpty()
    }

    private suspend fun getRefreshTokenFromDB(): String {
        return userProfileRepository?.getRefreshToken().orEmpty()
    }

    suspend fun getNodeFqdnFromDB(): String {
        return userProfileRepository?.getDaasUrl().orEmpty()
    }

    suspend fun recoverNodeFqdnInDB(daasNodeFqdn: String) {
        SdkLog.d(TAG, "recoverNodeFqdnInDB: daasNodeFqdn == $daasNodeFqdn")
        // Overwrites the stored node address; the flows read it again before each retry.
        userProfileRepository?.setDaasUrl(daasNodeFqdn)
    }

    /**
     * Class used for Regisration Purpose
     **/

    /**
     * Returns the push token from the database.
     *
     * @return A Push Token String.
     */
    private suspend fun getPushTokenFromDB(): String {
        // Empty text when no push token has been stored; it is then sent as is in get-lines,
        // register and push-token bodies.
        return userProfileRepository?.getPushToken() ?: ""
    }

    fun getCapabilitiesBodyMock(): DaasRegistrationBody.CapabilitiesBody {
        // Fixed capability set sent with every manage-session call.
        return DaasRegistrationBody.CapabilitiesBody(
            voip = true,
            video = true,
            chat = true,
            fileTransfer = false,
            racm = true,
            ussd = true,
            stMsg = false,
            nms = true
        )
    }

    /**************  PRIVATE HELPER FUNCTIONS  *******************/


    private suspend fun manageSession(
        combinedRequestId: String? = null,
        ignoreTokenState: Boolean = false,
        isCombinedRequest: Boolean = false,
        isAfterNewBearerConnected: Boolean = false,
        isAfterDeRegisterFailure : Boolean = false,
        function: (Pair<Boolean, Boolean>) -> Unit
    ) {
        // Queues a new manage session with a new requestId and numOfRepeats 0. combinedRequestId
        // ties it to a parent request, and isCombinedRequest puts it at the front.
        // ignoreTokenState lets it be queued even while a refresh is flagged as running.
        SdkLog.i(TAG, "manageSession() == isCombinedRequest: $isCombinedRequest")

        val requestId = UUID.randomUUID().toString()



        enqueueManageSession(
            ignoreTokenState = ignoreTokenState,
            requestId = requestId,
            combinedRequestId = combinedRequestId,
            isCombinedRequest = isCombinedRequest,
            numOfRepeats = 0,
            isAfterNewBearerConnected = isAfterNewBearerConnected,
            isAfterDeRegisterFailure = isAfterDeRegisterFailure,
            requestTime = null,
            lastResponse = null,
            onResult = ManageSessionCallback(requestId, isCombinedRequest) { result -> function(result) }
        )

        return

    }



    private suspend fun handleManageSessionFlow(
        requestId: String,
        daasToken: String?,
        daasNodeFqdn: String?,
        uniqueSessionNumber: String?,
        numOfRepeats: Int,
        isAfterNewBearerConnected: Boolean,
        isAfterDeRegisterFailure: Boolean,
        function: (Pair<Boolean,Boolean>) -> Unit,
    ): Pair<Boolean, Boolean> {

        // One manage-session attempt, repeated by recursion after 3000 ms with freshly read token,
        // node and session number. The attempt is numOfRepeats + 1; -4, 400, 500 and unknown codes
        // retry while it is below 3, and 400 and 500 stop at once on LOGGED_OUT. Example: three
        // 500 responses give three calls and a final (false, false).
        SdkLog.i(TAG, "handleManageSessionFlow : $daasNodeFqdn")
        var isManageSessionLiveSuccess = false

        // Stamped before the call. shouldTriggerManageSession suppresses new triggers within 3000
        // ms of this time, and parseAndUpdateConfigXML sets it only while it is still 0.
        deviceConfigRepository?.updateManageSessionLastRefreshTime(System.currentTimeMillis())
        /* Make MANAGE SESSION REQUEST */
        val manageSessionStartTime: Long = System.currentTimeMillis()
        val deRegOutcome = daasManagerInstance.manageSession(
            daasNodeFqdn = daasNodeFqdn.orEmpty(),
            daasToken = daasToken.orEmpty(),
            usn = uniqueSessionNumber.orEmpty(),
            capabilitiesBody = getCapabilitiesBodyMock()
        )

        SdkLog.i(
            TAG,
            "handleManageSessionFlow() responseCode == ${deRegOutcome.responseCode}, " +
                    "channelUrl == ${deRegOutcome.channelUrl}, " +
                    "numOfRepeats == ${numOfRepeats}"
        )
        var currentAttempt = numOfRepeats + 1
        /* Analyse Manage Session Result */
        when (deRegOutcome.responseCode) {
            200 -> { /* SUCCESS */
                // Success needs a channel URL. Without one, the line statuses and broadcast are
                // still updated, but the final result is false.
                deRegOutcome.channelUrl?.let { channelUrl ->
                    userProfileRepository?.setWsChannelUrl(channelUrl)
                    // The coroutine runs on its own scope with the URL just stored; this method
                    // does not wait for it.
                    CoroutineScope(Dispatchers.Default).launch {
                        manageSessionFlowCoroutine(channelUrl)
                    }
                    isManageSessionLiveSuccess = true
                }
                // Update lines registration status
                val linesRegStatus = deRegOutcome.lines
                // The registration flags come from the lines listed in this 200 response; see the
                // method for null and empty lists.
                updateRegistrationStatusAfterManageSessionSuccess(linesRegStatus)
                broadcastManageSessionStatusEvent(isAfterNewBearerConnected)
                // Final result of Manage Session
                return onFinalResultManageSession(
                    isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                    manageSessionStartTime, deRegOutcome
                )
            }

            -4 -> {
                if (currentAttempt < 3L) {
                    /* Retry Manage Session */
                } else {
                    /* Max retries reached = Failed */
                    return onFinalResultManageSession(
                        isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                        manageSessionStartTime, deRegOutcome
                    )
                }
            }

            500 -> {
                if (currentAttempt < 3L && deRegOutcome.responseStatus != "LOGGED_OUT") {
                    /* Retry Manage Session */
                } else {
                    /* Max retries reached = Failed */
                    return onFinalResultManageSession(
                        isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                        manageSessionStartTime, deRegOutcome
                    )
                }
            }

            400 -> {
                if (currentAttempt < 3L && deRegOutcome.responseStatus != "LOGGED_OUT") {
                    /* Retry Manage Session */
                } else {
                    /* Max retries reached = Failed */
                    return onFinalResultManageSession(
                        isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                        manageSessionStartTime, deRegOutcome
                    )
                }
            }

            401 -> {
                // The failed token travels with the request so initRefreshToken can tell whether a
                // refresh already replaced it. numOfRepeats becomes the current attempt, so a
                // third 401 ends as final.
                if (currentAttempt < 3L) {
                    /* Retry Manage Session */
                    enqueueManageSession(
                        ignoreTokenState = false,
                        requestId = requestId,
                        accessToken = daasToken,
                        numOfRepeats = currentAttempt,
                        isAfterNewBearerConnected = isAfterNewBearerConnected,
                        isAfterDeRegisterFailure = isAfterDeRegisterFailure,
                        requestTime = manageSessionStartTime,
                        lastResponse = deRegOutcome,
                        onResult = function
                    )
                    // The final outcome comes later through function, attached to the re-queued
                    // request.
                    return Pair(false, true)
                } else {
                    /* Max retries reached = Failed */
                    return onFinalResultManageSession(
                        isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                        manageSessionStartTime, deRegOutcome
                    )
                }
            }

            else -> {
                if (currentAttempt < 3L) {
                    /* Retry Manage Session */
                } else {
                    /* Max retries reached = Failed */
                    return onFinalResultManageSession(
                        isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                        manageSessionStartTime, deRegOutcome
                    )
                }
            }
        }
        // Wait for some time before next attempt
        delay(3000)

        // FALLTHROUGH FOR MANAGE SESSION RETRY

        // Before next attempt get new access token
        val updatedAccessToken: String? = getAccessTokenFromDB()

        // Before next attempt get new node FQDN
        val updatedNodeFqdn: String? = getNodeFqdnFromDB()

        val updatedUsn: String? = getUsnFromDB()
        /* Retry Manage Session */
        return handleManageSessionFlow(
            requestId,
            updatedAccessToken,
            updatedNodeFqdn,
            updatedUsn,
            currentAttempt,
            isAfterNewBearerConnected,
            isAfterDeRegisterFailure,
            function
        )

    }


    /***********************************************************************************************
     * Manage Registration
     ***********************************************************************************************/

    private suspend fun onFinalResultManageSession(retVal: Boolean, isAfterDeRegisterFailure: Boolean, requestStarted: Long, responseForManageSession: DaasRegistrationBody.DaasManageSessionResult): Pair<Boolean, Boolean> {
        // Posts the session recovery status for every final outcome. The MANAGE_SESSION error
        // event is skipped when the session followed a de-registration failure. The logged
        // duration starts at requestStarted, which for a retry closed without a token is the
        // failed attempt's start time.
        uiEventManagerInstance.postEvent(RegistrationUiEvents.OnSessionRecoveryFinalStatus(if (retVal) RegistrationUiEvents.SessionRecoveryStatus.SUCCESSFUL else RegistrationUiEvents.SessionRecoveryStatus.FAILED))
        if (!retVal && !isAfterDeRegisterFailure) {
            postRegistrationApiErrorEvent(RegistrationUiEvents.RegistrationApi.MANAGE_SESSION, responseForManageSession.responseCode, responseForManageSession.responseStatus, null)
        }
        Logger.event(TAG, "handleManageSessionFlow()", LogMetadataBuilder.Login.createChannel(retVal, getDurationMsec(requestStarted), getErrorMessage(retVal, responseForManageSession.responseCode, responseForManageSession.responseStatus, responseForManageSession.errorString)))
        return Pair(retVal, false)
    }

    private suspend fun updateRegistrationStatusAfterManageSessionSuccess(lines: List<DaasRegistrationBody.LineRegStatus>?) {
        // Aligns stored registration flags with the lines a successful manage session returned. A
        // null list changes nothing. An empty list means no line is registered, so every
        // registered line is cleared. Otherwise each listed line with status 0 or 1 is compared
        // and updated. Lines not stored locally are ignored, and broadcasts go out only when a
        // flag changed.
        SdkLog.i(TAG, "updateRegistrationStatusAfterManageSessionSuccess()")
        var registrationStatusUpdated = false
        val linesChangedList = mutableListOf<ChangedLineRegistrations>()

        val lineUpdatedList = lines ?: return

        if (lineUpdatedList.isNotEmpty()) {
            lineUpdatedList.forEach { lineInfo ->
                val receivedRegStatus = lineInfo.regStatus.toInt()
                if (receivedRegStatus != 0 && receivedRegStatus != 1) {
                    SdkLog.i(TAG, "updateRegistrationStatusAfterManageSessionSuccess() == Invalid line registration status: ${LoggingMaskUtil.maskMsisdn(lineInfo.msisdn, Logger.isDebugBuild())}")
                    return@forEach
                }
                linesRepository?.getLineById(lineInfo.msisdn)?.let {
                    if (it.isLineRegistered != receivedRegStatus) {
                        it.isLineRegistered = receivedRegStatus
                        linesRepository?.updateData(it)
                        registrationStatusUpdated = true
                        linesChangedList.add(ChangedLineRegistrations(lineInfo.msisdn,
                            if (receivedRegStatus == 1) ChangedRegistrationStatus.CHANGED_TO_REGISTERED else ChangedRegistrationStatus.CHANGED_TO_NOT_REGISTERED))
                        // The stored value is inferred: the received status is 0 or 1 and differs
                        // from the stored one. Example: received 1 logs dbRegStatus=0, because 1
                        // xor 1 = 0.
                        SdkLog.e(TAG, "updateRegistrationStatusAfterManageSessionSuccess() Registration status INCONSISTENCY. lineInfo.msisdn=${LoggingMaskUtil.maskMsisdn(lineInfo.msisdn, Logger.isDebugBuild())} receivedRegStatus=${receivedRegStatus}, dbRegStatus=${receivedRegStatus xor 1}")
                    } else {
                        SdkLog.i(TAG, "updateRegistrationStatusAfterManageSessionSuccess : NO CHANGE, isLineRegistered=${receivedRegStatus}, lineInfo.msisdn == ${LoggingMaskUtil.maskMsisdn(lineInfo.msisdn, Logger.isDebugBuild())}")
                    }
                }
            }
        } else {
            // getAllLines returns a flow; firstOrNull takes its first emitted list as a snapshot.
            linesRepository?.getAllLines()?.firstOrNull()?.forEach {
                if (it.isLineRegistered == 1) {
                    it.isLineRegistered = 0
                    linesRepository?.updateData(it)
                    registrationStatusUpdated = true
                    linesChangedList.add(ChangedLineRegistrations(it.msisdn, ChangedRegistrationStatus.CHANGED_TO_NOT_REGISTERED))
                    SdkLog.e(TAG, "updateRegistrationStatusAfterManageSessionSuccess() Registration status INCONSISTENCY. lineInfo.msisdn=${LoggingMaskUtil.maskMsisdn(it.msisdn, Logger.isDebugBuild())} receivedRegStatus=0, dbRegStatus=1")
                } else {
                    SdkLog.i(TAG, "updateRegistrationStatusAfterManageSessionSuccess : NO CHANGE, isLineRegistered=0, lineInfo.msisdn == ${LoggingMaskUtil.maskMsisdn(it.msisdn, Logger.isDebugBuild())}")
                }
            }
        }

        if (registrationStatusUpdated) {
            // The status broadcast re-reads the table after the updates, so it lists every line,
            // while the change event lists only the changed ones.
            broadcastRegistrationStatusEvent(getListOfDbRegistrationStatuses())
            postLineRegistrationChangedEvent(linesChangedList)
        }
    }

    /***********************************************************************************************
     * Refresh token feature
     ***********************************************************************************************/

    suspend fun handleTriggerRefreshTokenAndManageSession() {
        SdkLog.i(TAG, "handleTriggerRefreshTokenAndManageSession()")
        // A refresh starts only when updateTokenInProgressStateIfNot allows it.
        // ignoreManageSession keeps its default false, so the refresh queues a manage session
        // after it succeeds.
        if (DaasManager.updateTokenInProgressStateIfNot()) {
            SdkLog.i(TAG, "handleTriggerRefreshTokenAndManageSession() == Refresh token initiated!")
            refreshToken(getAccessTokenFromDB(), function = { })
        }
    }

    private suspend fun refreshToken(daasAccessToken: String, ignoreManageSession: Boolean = false, function: (String?) -> Unit, resetPendingRequests: Boolean = true) {
        // Each call creates a new requestId. The IN_PROGRESS broadcast sets the progress flag
        // before the request is queued, and resetPendingRequests travels only on that broadcast.
        SdkLog.i(TAG, "refreshToken() ignoreManageSession=$ignoreManageSession, daasAccessToken=${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())}, resetPendingRequests=$resetPendingRequests")

        val externalRequestId = UUID.randomUUID().toString()
        broadcastRefreshTokenStatusEvent(daasAccessToken, null, false, CoreStatus.RefreshTokenStatus.IN_PROGRESS, resetPendingRequests)

        // The callback reports the outcome and hands the new token, or null on failure, to function.
        enqueueRefreshToken(externalRequestId, 0, ignoreManageSession, RefreshTokenCallback(daasAccessToken, function))
    }


    internal const val MAX_NUMBER_RETRY_FOR_REFRESH_TOKEN = 3L
    private const val PREEMPTIVE_EXPIRE_TIME_BUFFER = 0.8


    private suspend fun handleRefreshTokenFlow(
        requestId: String,
        daasAccessToken: String?,
        daasRefreshToken: String?,
        uniqueSessionNumber: String?,
        daasNodeFqdn: String?,
        ignoreManageSession: Boolean,
        onComplete: ((Boolean) -> Unit)?
    ): Pair<Boolean, Boolean> {

        // Result pairs: (true, false) when the token was refreshed and no session is wanted;
        // (false, true) while the follow-up manage session is pending and onComplete will get its
        // outcome; (false, false) when all refresh attempts failed.
        SdkLog.i(
            TAG,
            "handleRefreshTokenFlow() requestId=${requestId}, ignoreManageSession=${ignoreManageSession}"
        )

        val result =
            handleRefreshTokenFlowRetry(
                requestId,
                daasAccessToken,
                daasRefreshToken,
                uniqueSessionNumber,
                daasNodeFqdn,
                0
            )

        SdkLog.d(TAG, "handleRefreshTokenFlow() == result :" + result)
        if (result.second) {
            if (ignoreManageSession) {
                return Pair(true, false)
            }

            // The outcome is reported once the session has been managed
            val manageSessionCallBack: (Boolean) -> Unit = { onComplete?.invoke(it) }
            // The session reuses the refresh's requestId as combinedRequestId and is combined, so
            // it goes to the front and runs before requests waiting for the new token.
            // ignoreTokenState lets it be queued even if the progress flag is still set.
            manageSession(
                requestId,
                ignoreTokenState = true,
                isCombinedRequest = true,
                function = refreshTokenFlowHandler(manageSessionCallBack)
            )
            SdkLog.i(TAG, "handleRefreshTokenFlow() == wait for event :: ManageSession")
            return Pair(false, true)

        }
        return Pair(false, false)
    }

    private suspend fun handleRefreshTokenFlowRetry(
        requestId: String,
        daasAccessToken: String?,
        daasRefreshToken: String?,
        uniqueSessionNumber: String?,
        daasNodeFqdn: String?,
        numOfRepeats: Int
    ): Pair<String?, Boolean> {
        // Calls are repeated back to back without a delay, at most
        // MAX_NUMBER_RETRY_FOR_REFRESH_TOKEN times, and tokens are read again from the database
        // between calls. Success needs both tokens non-blank in the body; they are then stored
        // with their preemptive time and pushed to voicemail and contacts.
        SdkLog.i(
            TAG,
            "handleRefreshTokenFlowRetry() daasAccessToken="+ LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) + ", daasRefreshToken=" + LoggingMaskUtil.maskText(
                daasRefreshToken,Logger.isDebugBuild()) + ", numOfRepeats=" + numOfRepeats.toString()
        )
        val refreshTokenResponse =
            daasManagerInstance.refreshToken(
                daasAccessToken.orEmpty(),
                daasRefreshToken.orEmpty(),
                uniqueSessionNumber.orEmpty(),
                daasNodeFqdn.orEmpty()
            )

        SdkLog.i(
            TAG,
            "handleRefreshTokenFlowRetry() == responseCode == ${refreshTokenResponse.responseCode}" + "accessToken == ${
                LoggingMaskUtil.maskText(
                    refreshTokenResponse.responseBody?.accessToken ?: "",
                    Logger.isDebugBuild()
                )
            }"
        )

        val increasedNumOfRepeats = numOfRepeats + 1
        SdkLog.i(
            TAG,
            "handleRefreshTokenFlowRetry() increasedNumOfRepeats == ${increasedNumOfRepeats}"
        )

        val accessToken = refreshTokenResponse.responseBody?.accessToken ?: ""
        val refreshToken = refreshTokenResponse.responseBody?.refreshToken ?: ""
        // A missing expiry is stored as 0, which the next expiry check treats as already expired.
        val daasTokenExpiry = refreshTokenResponse.responseBody?.expire_time ?: 0

        SdkLog.i(
            "handleRefreshTokenFlowRetry",
            "oldDassToken:${
                LoggingMaskUtil.maskText(
                    daasAccessToken,
                    Logger.isDebugBuild()
                )
            } newDassToken:${LoggingMaskUtil.maskText(accessToken, Logger.isDebugBuild())}"
        )

        // Example: three responses without tokens. The third gives increasedNumOfRepeats 3, so the
        // FAILED recovery status and the REFRESH_TOKEN error are posted, and the body's token
        // (null or blank) is returned with false.
        return if (refreshTokenResponse.responseBody?.accessToken.isNullOrBlank().not() &&
            refreshTokenResponse.responseBody?.refreshToken.isNullOrBlank().not()
        ) {
            //updating dbtokens here
            val expireTime: Int = daasTokenExpiry
            userProfileRepository?.setTokens(
                uniqueSessionNumber,
                accessToken,
                refreshToken,
                expireTime,
                getPreemptiveExpireTimeValue(expireTime)
            )

            // Setting Access token to VoiceMail
            voicemailRepository.setAuthToken(accessToken)
            ContactsSDK.setAuthToken(accessToken)

            Pair(refreshTokenResponse.responseBody?.accessToken, true)
        } else if (increasedNumOfRepeats >= MAX_NUMBER_RETRY_FOR_REFRESH_TOKEN) {
            uiEventManagerInstance.postEvent(
                RegistrationUiEvents.OnSessionRecoveryFinalStatus(
                    RegistrationUiEvents.SessionRecoveryStatus.FAILED
                )
            )
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.REFRESH_TOKEN,
                refreshTokenResponse.responseCode,
                refreshTokenResponse.responseStatus,
                null
            )
            Pair(refreshTokenResponse.responseBody?.accessToken, false)
        } else {
            // The database may hold newer tokens from another path, so the next call uses those
            // rather than the ones just rejected.
            val lDaasAccessToken = getAccessTokenFromDB()
            val lDaasRefreshToken = getRefreshTokenFromDB()
            handleRefreshTokenFlowRetry(
                requestId,
                lDaasAccessToken,
                lDaasRefreshToken,
                uniqueSessionNumber,
                daasNodeFqdn,
                increasedNumOfRepeats
            )
        }
    }


    fun setVoicemailSdkEnvironment(environment: String?, daasAccessToken: String?) {
        // Null or unknown environment names map to production; the device id and token (empty when
        // null) go along.
        voicemailRepository.setEnvironment(
            when (environment) {
                "STAGING" -> VoicemailSDKEnvironment.VMSVC_STAGING
                "LAB" -> VoicemailSDKEnvironment.VMSVC_LAB
                "DEVELOPMENT" -> VoicemailSDKEnvironment.VMSVC_DEV
                else -> VoicemailSDKEnvironment.VMSVC_PROD
            }, CoreSdk.getDeviceId(), daasAccessToken.orEmpty()
        )
    }

    /**
     * This method is to calculate preemptive expire time.
     *
     * A buffer is applied to the remaining validity of the token so that
     * the result is less than the expire time from server.
     */
    fun getPreemptiveExpireTimeValue(expireTime: Int): Int {
        // expireTime is an epoch time in seconds. Example: now 1000 and expireTime 4600 give a
        // validity of 3600, and 0.8 × 3600 = 2880, so 3880 is returned, 720 s before expiry.
        // checkIfDaasTokenExpired compares the stored result with the clock to start a preemptive
        // refresh.
        val currentDateTime = (System.currentTimeMillis() / 1000L).toInt()
        val estimatedDaasTokenValidityDuration = (expireTime - currentDateTime)
        SdkLog.d(
            TAG,
            "getPreemptiveExpireTimeValue() estimatedDaasTokenValidityDuration == ${estimatedDaasTokenValidityDuration}"
        )
        val preemptiveExpireTime =
            currentDateTime + (PREEMPTIVE_EXPIRE_TIME_BUFFER * estimatedDaasTokenValidityDuration).toInt()
        SdkLog.d(
            TAG,
            "getPreemptiveExpireTimeValue() preemptiveExpireTime == ${preemptiveExpireTime}"
        )
        return preemptiveExpireTime
    }

    fun getGetLinesRequestBody(pushToken: String): DaasRegistrationBody.GetLinesRequestBody {
        // A single push info entry carries the stored push token, empty text included.
        val pushInfo =
            emptyList<DaasRegistrationBody.PushInfoGetLines>().toMutableList().apply {
                add(DaasRegistrationBody.PushInfoGetLines(pushToken = pushToken))
            }

        // deviceOsType is always 0, and every field except the device values is constant.
        return DaasRegistrationBody.GetLinesRequestBody(
            pushInfos = pushInfo,
            deviceType = CoreSdk.getDeviceType(),
            deviceOsType = 0,
            clientId = "com.example.digits",
            deviceModel = "Production-DIGITS-3x-Android",
            deviceName = CoreSdk.getDeviceName() ?: "Android Device",
            applicationCategory = "cdigits",
            deviceCapabilityMask = "00000000000000000000000000000006"
        )
    }

    /**
     * Makes a request to get the MSISDNs data.
     *
     * @param mSISDN            primary MSISDN. Can be null
     * @param fetchDeviceConfig optional param. Default value is false.
     * @param isOnDeviceOnboard optional param. Default value is false.
     * @param response          The response which will be notified back to the observers.
     */
    private suspend fun getLines(
        combinedRequestId: String? = null,
        isCombinedRequest: Boolean = false,
        mSISDN: String?,
        fetchDeviceConfig: Boolean = false,
        isOnDeviceOnboard: Boolean = false,
        response: ((Pair<Boolean, Boolean>) -> Unit)?
    ) {
        SdkLog.i(
            TAG,
            "getLines() == isCombinedRequest: ${isCombinedRequest}"
        )
        // Each get-lines call gets a new requestId and starts at attempt 0. The handler wraps
        // response, which may be null, with the requestId and combined flag.
        val requestId = UUID.randomUUID().toString()
        // The retry count starts at 0.
        enqueueGetLine(
            requestId,
            isCombinedRequest = isCombinedRequest,
            numOfRepeats = 0,
            combinedRequestId = combinedRequestId,
            mSISDN = mSISDN,
            fetchDeviceConfig = fetchDeviceConfig,
            isOnDeviceOnboard = isOnDeviceOnboard,
            lastResponse = null,
            onResult = RegistrationManagerGetLinesHandler(requestId, isCombinedRequest) { result ->
                SdkLog.i(
                    TAG,
                    "getLines() == requestId: ${requestId}, isCombinedRequest: ${isCombinedRequest}, result: ${result}"
                )
                response?.invoke(result)
            }
        )
    }

    private const val MAX_REPEATS_GET_LINE = 3L

    private suspend fun handleGetLinesFlow(
        requestId: String,
        daasToken: String, daasNodeFqdn: String, numOfRepeats: Int,
        mSISDN: String?, fetchDeviceConfig: Boolean, isOnDeviceOnboard: Boolean,
        enqueueGetLine: (Pair<Boolean, Boolean>) -> Unit
    ): Pair<Boolean, Boolean> {
        // One get-lines attempt. On success the profile is stored, returned lines are merged into
        // the lines table, and lines the server no longer returns are deleted with their data. Any
        // device config is then applied, and a line status check may follow. 401 is re-enqueued,
        // four 500 statuses end at once, and other failures retry after 3000 ms while attempts
        // remain.
        val pushToken = getPushTokenFromDB()
        val reqBodyGetLines = getGetLinesRequestBody(pushToken)
        // The push token is read per attempt, so a token changed between retries is sent.
        val requestBodyJson = GsonBuilder().create().toJson(reqBodyGetLines).toString()

        // get lines
        val responseForGetLines = daasManagerInstance.getLines(
            daasToken, daasNodeFqdn, requestBodyJson, fetchDeviceConfig = fetchDeviceConfig)
        SdkLog.i(TAG, "handleGetLinesFlow() responseCode == ${responseForGetLines.responseCode}" +
                ", linesNum == ${responseForGetLines.linesAndDeviceInfo?.lines?.size}" +
                ", numOfRepeats == $numOfRepeats")

        val newNumOfRepeats = (numOfRepeats + 1)
        var shouldGetLinesAgain = false
        var retVal = false

        if (responseForGetLines.responseCode == ResponseCode.SUCCESS) {
            retVal = true
            // Posted on UiEventManager directly, not through uiEventManagerInstance.
            UiEventManager.postEvent(CoreUiEvents.OnGetLineDone(true))
            responseForGetLines.linesAndDeviceInfo?.also { linesAndDeviceInfo ->
                userProfileRepository?.setConsumerProfile(
                    linesAndDeviceInfo.consumerProfile.firstName, linesAndDeviceInfo.consumerProfile.lastName, linesAndDeviceInfo.consumerProfile.email
                )
                Logger.setUserInfo(linesAndDeviceInfo.consumerProfile.email)
                // A missing repository gives an empty list, so every returned line is treated as
                // new and its insert becomes a no-op.
                val dbLines = linesRepository?.getAllLines()?.firstOrNull() ?: ArrayList()
                val linesList = dbLines as ArrayList<LinesEntity>
                val newLines = ArrayList<String>()
                var isLineRegister = false

                // Example: stored lines A, B, C and returned lines B, D. B is updated and taken
                // out of linesList, D is inserted and listed as new. A and C remain in linesList
                // and are deleted below.
                for (apiLine in linesAndDeviceInfo.lines) {
                    val dbLineMatch = linesList.find { dbLine ->
                        dbLine.msisdn == apiLine.msisdn
                    }
                    if (dbLineMatch != null) {
                        // merge with line from DB
                        dbLineMatch.lineName = apiLine.lineName
                        dbLineMatch.isDefaultAccount = if (apiLine.defaultAccount) 1 else 0
                        dbLineMatch.isOwner = if (apiLine.owner) 1 else 0
                        dbLineMatch.email = linesAndDeviceInfo.consumerProfile.email
                        // The device line is recomputed on every merge, comparing the given native
                        // number with PhoneNumberUtils.compare.
                        dbLineMatch.isDeviceLine = if (PhoneNumberUtils.compare(mSISDN, apiLine.msisdn)) 1 else 0
                        dbLineMatch.isLineToBeCorrected = 0
                        linesRepository?.updateData(dbLineMatch)
                        // isLineRegister turns true when any returned line is registered locally
                        // or is new; it decides the status check below.
                        if (dbLineMatch.isLineRegistered == 1) {
                            isLineRegister = true
                        }
                        // Matched lines leave linesList, so only lines the server did not return
                        // remain for deletion.
                        linesList.remove(dbLineMatch)
                    } else {
                        // no DB line, create a new one
                        val newLineEntity = LinesEntity(
                            apiLine.msisdn,
                            lineName = apiLine.lineName,
                            isDefaultAccount = if (apiLine.defaultAccount) 1 else 0,
                            isOwner = if (apiLine.owner) 1 else 0,
                            email = linesAndDeviceInfo.consumerProfile.email,
                            isDeviceLine = if (PhoneNumberUtils.compare(mSISDN, apiLine.msisdn)) 1 else 0,
                            isLineTobeDeactivated = if (isOnDeviceOnboard) 0 else 1
                        )
                        // A new line is stored with isLineTobeDeactivated 0 during onboarding and
                        // 1 otherwise.
                        linesRepository?.insertData(newLineEntity)
                        newLines.add(newLineEntity.msisdn)
                        isLineRegister = true
                    }
                }

                // remove redundant lines from DB
                SdkLog.d(TAG, "handleGetLinesFlow() == To be removed dbLines: $linesList")
                for (dbLine in linesList) {
                    // deleteLineData removes the line's voicemail, call log, messages,
                    // conversations and stored data before the line row.
                    deleteLineData(dbLine)
                }

                linesAndDeviceInfo.deviceConfig?.also {
                    parseAndUpdateConfigMetadata(it.configMetadata)
                }

                SdkLog.d(TAG, "handleGetLinesFlow() == New Lines: $newLines" +
                            " triggerServiceState: $isLineRegister")

                // No status check runs during onboarding. Otherwise only the new lines are sent,
                // with isOnRefreshLine true so the check also covers every line already
                // registered.
                if (!isOnDeviceOnboard && isLineRegister) {
                    getLineStatus(newLines, true)
                }
            }

            // Stamped on every 200, even without a body; checkForSetupValuesNeedRefresh measures
            // the MSISDN timer from it.
            deviceConfigRepository?.updateMSISDNLastRefreshTime(System.currentTimeMillis())
        } else if (responseForGetLines.responseCode == ResponseCode.UNAUTHORIZED && (newNumOfRepeats < MAX_REPEATS_GET_LINE)) {
            // this. is needed because the parameter enqueueGetLine hides the method of the same
            // name.
            this.enqueueGetLine(
                requestId, daasToken,
                numOfRepeats = newNumOfRepeats,
                mSISDN = mSISDN,
                fetchDeviceConfig = fetchDeviceConfig,
                isOnDeviceOnboard = isOnDeviceOnboard,
                lastResponse = responseForGetLines,
                onResult = enqueueGetLine
            )
            // The true second value tells the caller this attempt was handed to enqueueGetLine
            // and no final result exists yet; every other exit goes through onFinalResultGetLines
            // and returns false here.
            return Pair(false, true)
        // Get Line API should not be re-called if the response code is 500 and the error code
        // is either set to max devices reached, max users reached, device locked or invalid device id
        } else if (!(responseForGetLines.responseCode == ResponseCode.INTERNAL_SERVER_ERROR &&
                (responseForGetLines.responseStatus == "MAX_DEVICES_REACHED" || responseForGetLines.responseStatus == "MAX_USERS_REACHED"
                    || responseForGetLines.responseStatus == "DEVICE_LOCKED" || responseForGetLines.responseStatus == "INVALID_DEVICE_ID"))) {
            // Example: a 503 on attempt 1 gives newNumOfRepeats 2 < 3, so the flow retries. A 401
            // on the third attempt also lands here and stops, because 3 < 3 is false.
            shouldGetLinesAgain = newNumOfRepeats < MAX_REPEATS_GET_LINE
        }

        // A success is final at once, so retVal true never retries.
        return if (!shouldGetLinesAgain || retVal) {
            onFinalResultGetLines(retVal, responseForGetLines)
        } else {
            // wait before next attempt
            delay(3000)
            // The new locals hide the parameters, so the next attempt uses the stored token and
            // node.
            val daasToken = getAccessTokenFromDB()
            val nodeFqdn = getNodeFqdnFromDB()
            handleGetLinesFlow(
                requestId, daasToken, nodeFqdn, newNumOfRepeats, mSISDN, fetchDeviceConfig, isOnDeviceOnboard, enqueueGetLine
            )
        }
    }

    private suspend fun onFinalResultGetLines(retVal: Boolean, responseForGetLines: DaasRegistrationBody.DaasGetLinesResult): Pair<Boolean, Boolean> {
        // Failure posts OnGetLineDone(false) and the GET_LINES error. A running migration is told
        // the result either way.
        if (!retVal) {
            UiEventManager.postEvent(CoreUiEvents.OnGetLineDone(false))
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.GET_LINES,
                responseForGetLines.responseCode,
                responseForGetLines.responseStatus,
                null
            )
        }
        if (MigrationManager.isMigrationInProgress) {
            MigrationManager.getLinesConfirmation(retVal)
        }
        return Pair(retVal, false)
    }

    private suspend fun parseAndUpdateConfigMetadata(configMetadata: String) {
        SdkLog.d(TAG, "parseAndUpdateConfigMetadata()")
        // The metadata is decoded first, then parsed as a server copy (isLocalRead 0).
        val decodedMetaData = DeviceConfigUtil.decodeConfigMetadata(configMetadata)
        parseAndUpdateConfigXML(decodedMetaData, 0)
    }

    /*
     **  parseAndUpdateConfigXML() -- To parse the config and update/create the config to the DB
     **  Return: True/False(In case on Parsing Failure/Empty config, False will be returned)
     */
    private suspend fun parseAndUpdateConfigXML(
        phoneConfig: String,
        isLocalRead: Int
    ): Boolean {
        // Applies a device config XML to the database. An equal stored version returns true with
        // no writes. The main entity is updated in place when one exists, else inserted. Timers,
        // error-handling entries and DMS entries are then merged by timerType, errorId and dmsKey:
        // matches are updated and the rest inserted. isLocalRead 1 marks a config from a local
        // copy and 0 one from the server.
        var isRecAppVersionChanged = false
        val deviceConfigParsed: DeviceConfigEntity
        var deviceConfigUID: Number? = null
        SdkLog.d(TAG, "parseAndUpdateConfigXML()")
        //Get the current DeviceConfig entity from the DB
        val deviceConfigDB: DeviceConfig? = deviceConfigRepository?.getDeviceConfig()
        SdkLog.d(TAG, "parseAndUpdateConfigXML() == deviceConfigDB: $deviceConfigDB")

        // A null parse result returns false without touching the database.
        val parsedConfig = DeviceConfigXmlParser.parseDeviceConfig(phoneConfig, deviceConfigDB?.deviceConfigEntity?.version) ?: run {
            return false
        }

        parsedConfig.let {
            // Example: stored and parsed version both "12" returns true here. switchDeviceConfig
            // sets the stored version to "0" so that a refresh with an unchanged server version is
            // still applied.
            if(deviceConfigDB?.deviceConfigEntity?.version == it.configInfo?.version)
                return true
            deviceConfigParsed = DeviceConfigUtil.buildDeviceConfigEntity(it) ?: run {
                SdkLog.d(TAG,"parseAndUpdateConfigXML() == Return, Empty DeviceConfigEntity!")
                return false
            }
        }
        deviceConfigParsed.isLocalConfig = isLocalRead

        deviceConfigDB?.deviceConfigEntity?.let { deviceConfigEntity ->
            //Check if the "Recommended Application Version" has been updated
            isRecAppVersionChanged = deviceConfigParsed.recommendedApplicationVersion != deviceConfigEntity.recommendedApplicationVersion
            deviceConfigParsed.apply {
                id = deviceConfigEntity.id
                // The id is copied so the update hits the stored row. deviceConfigUID stays null
                // when the update returns null, which sends the entity to the insert below.
                deviceConfigUID = deviceConfigRepository?.updateDeviceConfig(deviceConfigParsed)
            }
        }
        // Insert the DeviceConfig to DB only if it's not already present.
        if (deviceConfigUID == null)
            deviceConfigUID = deviceConfigRepository?.insertInDeviceConfig(deviceConfigParsed)

        if (deviceConfigUID == null) {
            SdkLog.d(TAG, "parseAndUpdateConfigXML() == Return, Empty DeviceConfigEntity!")
            return false
        }

        // Get the stored DeviceConfig entity, its id links the inserted entries to it
        val deviceConfigEntityDB = deviceConfigRepository?.getDeviceConfigEntity()
        SdkLog.d(TAG, "parseAndUpdateConfigXML() == isRecAppVersionChanged: $isRecAppVersionChanged")

        // Insert the parsed timerRetry in DB
        /*
         * The stored last refresh time is kept for GET_REG_TIMER, and for recVersionTimer
         * only if the recommended app version has not changed
         */
        parsedConfig.timerRetryList?.forEach { timerRetryParsed ->
            var isUpdated = false
            deviceConfigDB?.timerRetryEntity?.let { timerRetryEntityDBList ->
                //Check if TimerRetryEntity is already present in the DB with same request type. If it's present then update it,
                //otherwise insert it to the DB
                timerRetryEntityDBList.find { it.timerType == timerRetryParsed.timerType }
                        ?.let { timerRetryEntityDB ->
                            timerRetryParsed.apply {
                                // Example: with an unchanged recommended version, both
                                // recVersionTimer and GET_REG_TIMER keep their stored
                                // lastRefreshTime. After a version change only GET_REG_TIMER keeps
                                // it, and recVersionTimer takes the parsed value.
                                if ((!isRecAppVersionChanged && timerType == "recVersionTimer") || timerType == "GET_REG_TIMER") {
                                    lastRefreshTime = timerRetryEntityDB.lastRefreshTime
                                }
                                id = timerRetryEntityDB.id
                                deviceConfigId = timerRetryEntityDB.deviceConfigId
                            }
                            deviceConfigRepository?.updateTimerRetry(timerRetryParsed)
                            (timerRetryEntityDBList as ArrayList<TimerRetryEntity>).remove(timerRetryEntityDB)
                            isUpdated = true
                        }
            }
            if (!isUpdated) {
                // Without a stored entity id, new rows are tied to id 1.
                timerRetryParsed.apply { deviceConfigId = deviceConfigEntityDB?.id ?: 1 }
                deviceConfigRepository?.insertInTimerRetry(timerRetryParsed)
            }
        }

        // Reset lastRefreshTime of recVersionTimer to null if the recommended app version has changed
        if (isRecAppVersionChanged)
            deviceConfigDB?.timerRetryEntity?.forEach { timerRetryEntityDB ->
                if (timerRetryEntityDB.timerType == "recVersionTimer") {
                    timerRetryEntityDB.apply { lastRefreshTime = null }
                    deviceConfigRepository?.updateTimerRetry(timerRetryEntityDB)
                }
            }

        // update manage session lastRefreshed time in DeviceConfig if it is not set yet
        deviceConfigRepository?.let {
            // Set only while still 0, so a time stamped by a real manage session is kept.
            if (it.getManageSessionLastRefreshTime() == 0L) {
                it.updateManageSessionLastRefreshTime(System.currentTimeMillis())
            }
        }

        // Insert the parsed errorHandling in DB
        parsedConfig.phone2?.errorHandling?.errorHandlingEntityList?.forEach { errorHandlingParsed ->
            var isUpdated = false
            deviceConfigDB?.errorHandlingEntity?.let { errorHandlingEntityDBList ->
                //Check if ErrorHandlingEntity is already present in the DB with same errorId. If it's present then update it,
                //otherwise insert it to the DB
                errorHandlingEntityDBList.find { it.errorId == errorHandlingParsed.errorId }
                        ?.let { errorHandlingEntityDB ->
                            errorHandlingParsed.apply {
                                id = errorHandlingEntityDB.id
                                deviceConfigId = errorHandlingEntityDB.deviceConfigId
                            }
                            val response =
                                deviceConfigRepository?.updateErrorHandling(errorHandlingParsed)
                            response?.let {
                                // isUpdated depends on the update returning non-null; otherwise
                                // the entry is inserted as well.
                                isUpdated = true
                            }
                        }
            }
            if (!isUpdated) {
                errorHandlingParsed.apply { deviceConfigId = deviceConfigEntityDB?.id ?: 1 }
                deviceConfigRepository?.insertInErrorHandling(errorHandlingParsed)
            }
        }

        // Insert DMS config entry to DB
        var isUpdated = false
        val dmsMap = HashMap<String, String>()
        // dmsMap collects every parsed key that has a value and is posted in full, whether its row
        // was updated or inserted.
        parsedConfig.dmsConfig?.dmsItemList?.forEach { dmsEntity ->
            dmsEntity.dmsKey?.let { dmsKey ->
                dmsEntity.dmsValue?.let { dmsValue ->
                    dmsMap[dmsKey] = dmsValue
                }
            }
            // Reset per entry so one update does not stop the next entry from being inserted.
            isUpdated = false
            deviceConfigDB?.dmsConfigEntity?.let { dmsEntities ->
                //Check if dms config entry is already present in the DB with same dmsKey. If it's present then update it,
                //otherwise insert it to the DB
                dmsEntities.find { it.dmsKey == dmsEntity.dmsKey }
                        ?.let { dmsEntityDB ->
                            dmsEntity.apply {
                                id = dmsEntityDB.id
                                deviceConfigId = dmsEntityDB.deviceConfigId
                            }
                            val response = deviceConfigRepository?.updateDmsConfig(dmsEntity)
                            response?.let {
                                isUpdated = true
                            }
                        }
            }
            if (!isUpdated) {
                dmsEntity.apply { deviceConfigId = deviceConfigEntityDB?.id ?: 1 }
                deviceConfigRepository?.insertInDmsConfig(dmsEntity)
            }
        }

        //Update config change to UI/listener clients for DMS Config
        UiEventManager.postEvent(CoreUiEvents.OnDmsConfigUpdated(dmsMap))

        return true
    }

    private suspend fun getRegistrationRequestBody(
        linesEntities: List<LinesEntity>,
        nativeLineMSISDN: String?,
        isCellularMode: Boolean
    ): DaasRegistrationBody.RegistrationRequestBody {
        // Builds one vowifi service item per line, each with two push info entries that use the
        // stored push token. Example: a line with DND off sends vowifi 0 and vowifi-dnd 1; with
        // DND on it sends 1 and 0, the pairing getDndStateRequestBody uses for enable true.
        val pushToken = getPushTokenFromDB()
        val services = emptyList<DaasRegistrationBody.ServiceItem>().toMutableList()
        for (index in linesEntities.indices) {
            val msisdn = linesEntities[index].msisdn
            val lineName = linesEntities[index].lineName
            val pushInfoList = emptyList<DaasRegistrationBody.PushInfoRegister>().toMutableList()
            var vowifiValue = 0
            var vowifiDndValue = 1
            // With DND enabled the two push entries swap their values.
            if (linesRepository?.getLineById(msisdn)?.isDNDEnabled == 1) {
                vowifiValue = 1
                vowifiDndValue = 0
            }
            pushInfoList.add(DaasRegistrationBody.PushInfoRegister(pushToken, "vowifi", vowifiValue))
            pushInfoList.add(DaasRegistrationBody.PushInfoRegister(pushToken, "vowifi-dnd", vowifiDndValue))
            // The fourth value uses plain string equality with nativeLineMSISDN, unlike the
            // PhoneNumberUtils.compare used when storing lines.
            services.add(
                DaasRegistrationBody.ServiceItem(
                    "vowifi",
                    linesEntities[index].serviceInstanceId,
                    msisdn,
                    msisdn == nativeLineMSISDN,
                    lineName ?: "",
                    pushInfoList
                )
            )
        }

        val features = emptyList<String>().toMutableList()
        features.add("supportPnsCompression")
        // The mode text follows isCellularMode, and an unknown native line is sent as empty text.
        val ottSimAndPnsInfo = DaasRegistrationBody.OttSimAndPnsInfo(
            nativeLineMSISDN.orEmpty(),
            if (isCellularMode) "CellularMode" else "DataMode",
            true,
            true,
            true,
            features
        )
        return DaasRegistrationBody.RegistrationRequestBody(
            "wrg",
            pushToken,
            services,
            ottSimAndPnsInfo,
            CoreSdk.getDeviceType(),
            0,
            "Production-DIGITS-3x-Android",
            CoreSdk.getDeviceName() ?: "Android Device",
            "cdigits"
        )
    }

    // True when a line registered in the database is missing from the lines to be registered.
    private suspend fun isAnyLineDeRegistrationRequested(linesEntities: List<LinesEntity>): Boolean {
        // Example: stored registered lines A and B with lines to register [A] gives true, because
        // B would be dropped; [A, B, C] gives false. Unregistered stored lines never count.
        var isDeRegistrationRequested = false
        linesRepository?.getAllLines()?.firstOrNull()?.forEach { line ->
            if (line.isLineRegistered == 1) {
                // let { } returns Unit, which is never null, so run executes only when no entity
                // matches the stored line.
                linesEntities.firstOrNull { it.msisdn == line.msisdn }?.let { } ?: run {
                    isDeRegistrationRequested = true
                }
            }
        }
        SdkLog.d(TAG, "isAnyLineDeRegistrationRequested() == $isDeRegistrationRequested")
        return isDeRegistrationRequested
    }

    suspend fun registerLines(
        linesEntities: List<LinesEntity>,
        nativeLineMSISDN: String?,
        isCellularMode: Boolean,
        modeChangeHappened: Boolean,
        isCellularModeFallback: Boolean,
        isUpgrade: Boolean = false,
        registerResult: ((Boolean) -> Unit)? = null
    ) {
        // Builds the body and flags from the given lines and queues a plain REGISTER request under
        // a new id. The permission flag is true if any entity has permissionChangeTrigger 1.
        // registerResult, which may be null, gets the boolean produced by RegisterLinesCallback.
        val registrationRequestBody = getRegistrationRequestBody(linesEntities, nativeLineMSISDN, isCellularMode)

        // Cleared before each registration so an earlier de-registration session cannot force this
        // result to success.
        deRegistrationTriggeredSuccessfulManageSession = false
        val sessionId = UUID.randomUUID().toString()

        val permissionChangeTriggerCase = linesEntities.any { it.permissionChangeTrigger == 1 }
        val isDeRegistrationRequested = isAnyLineDeRegistrationRequested(linesEntities)

        // Initiate the registration process via the queue dispatcher.
        enqueueRegisterLine(
            requestId = sessionId,
            registrationRequestBody = registrationRequestBody,
            modeChangeHappened = modeChangeHappened,
            numOfRepeats = 0,
            isCellularModeFallback = isCellularModeFallback,
            isUpgrade = isUpgrade,
            permissionChangeTrigger = permissionChangeTriggerCase,
            isSomeLineDeRegistrationRequested = isDeRegistrationRequested,
            lastResponse = null,
            requestStarted = null,
            result = RegisterLinesCallback(sessionId, nativeLineMSISDN, isCellularMode, isCellularModeFallback) { isSuccess: Boolean ->
                SdkLog.d(
                    TAG,
                    "registerLines() - sessionId = $sessionId, isCellularMode = $isCellularMode, " +
                        "isCellularModeFallback = $isCellularModeFallback, isSuccess = $isSuccess"
                )
                registerResult?.invoke(isSuccess)
            }
        )
    }

    internal suspend fun onResisterResponse(
        nativeLineMSISDN: String?,
        isCellularMode: Boolean,
        isCellularModeFallback: Boolean,
        linesRegistrationStatus: List<DaasRegistrationBody.LineRegStatus>?
    ): Boolean {
        // Applies per-line registration results to the lines table and computes the overall
        // result. Stored lines missing from the response are marked not registered. The result is
        // true only for a non-empty list with no status "0", or when a successful de-registration
        // manage session is flagged. initialRegistration only appears in the log.
        SdkLog.i(TAG, "onResisterResponse() == Response: $linesRegistrationStatus")

        var retVal = false

        var initialRegistration = true

        //Update registration status in Persistence Layer
        linesRegistrationStatus?.let {
            val linesList = linesRepository?.getAllLines()
            val lines = linesList?.firstOrNull()
            lines?.forEach { line ->
                if (line.isLineRegistered == 1) {
                    initialRegistration = false
                }
                // Stored lines are matched by exact msisdn text.
                val regStatus = linesRegistrationStatus.firstOrNull { line.msisdn == it.msisdn }

                if (regStatus != null) {
                    val lineRegistered = regStatus.regStatus.toInt()
                    if (lineRegistered == 1) {
                        // A registered line clears its permission change trigger so later
                        // registrations do not report it again.
                        line.permissionChangeTrigger = 0
                    }
                    line.isLineRegistered = lineRegistered
                    line.serverData = regStatus.locTcInfo?.serverData
                    line.serverUrl = regStatus.locTcInfo?.serverUrl
                    regStatus.locTcInfo?.locationStatus?.let { locationStatus ->
                        line.locationStatus = if (locationStatus) 1 else 0
                        // locationStatus true clears lineStatus, and false sets the
                        // address-not-set text; without locTcInfo both stay as stored.
                        line.lineStatus = if (locationStatus) null else "E911 Address Not Set"
                    }
                } else {
                    line.isLineRegistered = 0
                }

                // If any line is registered, set retVal = true
                if (line.isLineRegistered == 1) {
                    retVal = true
                }

                line.isDeviceLine = if(PhoneNumberUtils.compare(nativeLineMSISDN, line.msisdn)) 1 else 0
                linesRepository?.updateData(line)
            }
        }
        val errorStatuses = mutableListOf<LineErrorStatus>()
        linesRegistrationStatus?.let {
            linesRegistrationStatus.forEachIndexed { index, status ->
                if (status.regStatus == "0") {
                    // A missing error code is reported as UNKNOWN.
                    val regErrorStatus = LineErrorStatus(status.errorCode ?: "UNKNOWN", status.msisdn)
                    errorStatuses.add(regErrorStatus)
                }
            }
        }

        if (retVal) {
            //If there is atleast one line registered successfully, set the Mode in Persistence Layer
            userProfileRepository?.setClientMode(isCellularMode, isCellularModeFallback)
            // 0 means never stamped; checkIfPushTokenTimeExpired does nothing until this stamp
            // exists.
            if (deviceConfigRepository?.getPushTokenTTLLastRefreshTime() == 0L) {
                deviceConfigRepository?.updatePushTokenTTLLastRefreshTime(System.currentTimeMillis())
            }
        }

        // Example: A with "1" and B with "0" and no error code gives false and an error event
        // listing (UNKNOWN, B). A null list skips this branch and the next one, leaving false
        // because no line was updated.
        if (errorStatuses.isNotEmpty() || linesRegistrationStatus?.isEmpty() == true) {
            retVal = false
            //If Registration is not successful for atleast one line, post the error event
            postRegistrationApiErrorEvent(RegistrationApi.REGISTER, 200, "REGISTERED", errorStatuses)
        } else if (linesRegistrationStatus != null) {
            retVal = true
        }

        // A successful ManageSession during de-registration always reports success
        if (deRegistrationTriggeredSuccessfulManageSession) {
            retVal = true
        }

        SdkLog.d(TAG, "registerLines() == retVal: $retVal, initialRegistration: $initialRegistration")
        // The broadcast re-reads the table after the updates.
        val lineRegistrationStatuses = getListOfDbRegistrationStatuses()
        broadcastRegistrationStatusEvent(lineRegistrationStatuses)
        return retVal
    }

    private fun getDurationMsec(requestStartedTimestamp: Long): Long {
        return System.currentTimeMillis() - requestStartedTimestamp
    }

    /**
     * Empty text on success; otherwise the error string when present, else the code and status.
     * Used as the logged error text.
     */
    private fun getErrorMessage(successful: Boolean, responseCode: Int, responseStatus: String, errorDescriptionString: String?): String {
        if (successful) {
            return ""
        } else if (errorDescriptionString != null) {
            return errorDescriptionString
        } else {
            return "returnCode: $responseCode, status: $responseStatus"
        }
    }

    private suspend fun handleRegisterLineFlow(requestId: String,
                                                       tokenFromDB: String?,
                                                       fqdnFromDB: String?,
                                                       requestBody: DaasRegistrationBody.RegistrationRequestBody,
                                                       isRegistrationTriggeredByCallback: Boolean = false,
                                                       numberOfRepeat: Int = 0,
                                                       isCellularModeFallback: Boolean,
                                                       isRegistrationTriggeredByMobLibUpgrade: Boolean = false,
                                                       isRegistrationTriggeredByPermissionChange: Boolean = false,
                                                       isSomeLineDeRegistrationRequested : Boolean = false,
                                                       callback: (Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean>) -> Unit): Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean> {

        // One registration attempt, retried by recursion after 3000 ms. 200 and 701 finish unless
        // a line failed with GENERIC_FAILURE, which retries. 401 re-enqueues, 406 on the first
        // attempt refreshes lines first, and 500 INVALID_SESSION on the first attempt runs a
        // manage session first. 500 GENERIC_FAILURE or INTERNAL_SERVER_ERROR and unknown codes
        // retry while attempts remain; anything else goes to onFinalResultRegisterLine.
        SdkLog.d(TAG, "handleRegisterLineFlow()")

        val gson = GsonBuilder().create()
        val regRequestStartTime = System.currentTimeMillis()
        val regResponse = daasManagerInstance.register(
                tokenFromDB.orEmpty(),
                fqdnFromDB.orEmpty(),
                gson.toJson(requestBody).toString(),
                isRegistrationTriggeredByCallback,
                isCellularModeFallback,
                isRegistrationTriggeredByMobLibUpgrade,
                isRegistrationTriggeredByPermissionChange)

        SdkLog.i(TAG,"handleRegisterLineFlow() responseCode == ${regResponse.responseCode}, numOfRepeats == $numberOfRepeat")
        var doRetry = false
        // Example: numberOfRepeat 0 gives attempt 1; retries are allowed while the attempt is
        // below 3, so at most three calls happen.
        val currentRepeatAttempt = numberOfRepeat + 1

        when (regResponse.responseCode) {
            200, 701 -> {
                registrationRequestSummary = null
                if(MigrationManager.isMigrationInProgress) {
                    // allLinesNonRegistered is true when the list is null or empty, or when no
                    // entry has status "1".
                    val registeredStatus = regResponse.linesRegistrationStatus?.filter { it.regStatus == "1" }
                    val allLinesNonRegistered = if ((regResponse.linesRegistrationStatus?.isNotEmpty() == true)) registeredStatus?.isEmpty() == true else true
                    MigrationManager.registrationConfirmation(true, allLinesNonRegistered)
                }

                // The logged status is true only when the code equals ResponseCode.REGISTERED,
                // even though both 200 and 701 take this branch.
                val regResult = regResponse.responseCode == ResponseCode.REGISTERED
                if(!checkIfAnyLineFailedWithGenericFailure(regResponse.linesRegistrationStatus)) {
                    if (isInitialRegistration()) {
                        Logger.event(TAG, "handleRegisterLineFlow()", LogMetadataBuilder.Login.registerWithWRG(
                            status = regResult,
                            durationMsec = getDurationMsec(regRequestStartTime),
                            errorMessageString = getErrorMessage(regResult, regResponse.responseCode, regResponse.responseStatus, null)))
                    } else {

                        Logger.event(TAG, "handleRegisterLineFlow()", LogMetadataBuilder.Session.registerWithWRG(
                            status = regResult,
                            durationMsec = getDurationMsec(regRequestStartTime),
                            errorMessageString = getErrorMessage(regResult, regResponse.responseCode, regResponse.responseStatus, null)))
                    }
                    // The list is final and reaches the caller's callback through
                    // dequeueRegisterLine or retryRegisterLineFlow.
                    return Pair(regResponse.linesRegistrationStatus, false)
                }

                // On the third attempt a GENERIC_FAILURE line ends in onFinalResultRegisterLine,
                // which returns no statuses.
                if (currentRepeatAttempt < 3L) {
                    doRetry = true
                }
            }

            401 -> {
                if (currentRepeatAttempt < 3L) {
                    // Positional order: requestId, failed token, body, mode change, attempt count,
                    // fallback, upgrade, permission change, de-registration flag, last response,
                    // start time, callback.
                    enqueueRegisterLine(
                                    requestId,
                                    tokenFromDB,
                                    requestBody,
                                    isRegistrationTriggeredByCallback,
                                    currentRepeatAttempt,
                                    isCellularModeFallback,
                                    isRegistrationTriggeredByMobLibUpgrade,
                                    isRegistrationTriggeredByPermissionChange,
                                    isSomeLineDeRegistrationRequested,
                                    regResponse, regRequestStartTime,
                                    callback)

                    return Pair(null, true)
                }
            }

            // Repeat registration request with only native line
            406 -> {

                // Only the first attempt takes this path; a 406 on a later attempt falls through
                // to a final failure.
                if (numberOfRepeat == 0) {
                    SdkLog.d(TAG, "handleRegisterLineFlow() BEFORE registrationRequestBody.serviceItems.size == ${requestBody.serviceItems.size}")
                    // getLines is combined with requestId as its combinedRequestId, so it goes to
                    // the front. Its result is ignored, and registration is queued again from
                    // GlobalScope because the callback cannot suspend.
                    val nativeLine : String? = userProfileRepository?.getNativeLine()

                    // get lines and register just native line
                    getLines(requestId, true, nativeLine) { _ ->
                        // Queue the registration again with a fresh access token
                        GlobalScope.launch {
                            enqueueRegisterLine(
                                    requestId,
                                    getAccessTokenFromDB(),
                                    requestBody,
                                    isRegistrationTriggeredByCallback,
                                    currentRepeatAttempt,
                                    isCellularModeFallback,
                                    isRegistrationTriggeredByMobLibUpgrade,
                                    isRegistrationTriggeredByPermissionChange,
                                    isSomeLineDeRegistrationRequested,
                                    regResponse, regRequestStartTime,
                                    callback)
                        }
                    }
                    SdkLog.d(TAG,"handleRegisterLineFlow() == wait for event :: Get Lines")
                    return Pair(null, true)
                }
            }

            500 -> {
                when (regResponse.responseStatus) {
                    "INVALID_SESSION" -> if (numberOfRepeat == 0) {
                                        // The manage session is combined under the same id, so it
                                        // runs before waiting requests. Whatever its result,
                                        // registration is queued again with the current attempt
                                        // count and a freshly read token.
                                        manageSession(
                                                        requestId,
                                                        isCombinedRequest = true) { _ ->
                                            // Queue the registration again with a fresh access token
                                            GlobalScope.launch {
                                                enqueueRegisterLine(
                                                        requestId,
                                                        getAccessTokenFromDB(),
                                                        requestBody,
                                                        isRegistrationTriggeredByCallback,
                                                        currentRepeatAttempt,
                                                        isCellularModeFallback,
                                                        isRegistrationTriggeredByMobLibUpgrade,
                                                        isRegistrationTriggeredByPermissionChange,
                                                        isSomeLineDeRegistrationRequested,
                                                        regResponse, regRequestStartTime,
                                                        callback)
                                            }
                                        }
                                        SdkLog.d(TAG,"handleRegisterLineFlow() == wait for event :: ManageSession")
                        return Pair(null, true)
                    }

                    "GENERIC_FAILURE", "INTERNAL_SERVER_ERROR" -> if (currentRepeatAttempt < 3L) {
                        // Other 500 statuses, and INVALID_SESSION after the first attempt, leave
                        // doRetry false and end as final.
                        doRetry = true
                    }
                }
            }

            else -> if (currentRepeatAttempt < 3L) {
                doRetry = true
            }
        }

        if (doRetry) {
            delay(3000L)

            // Token and node are read again, so a refresh during the pause is used.
            val newToken = getAccessTokenFromDB()
            val newFqdn = getNodeFqdnFromDB()

            val result = handleRegisterLineFlow(requestId,
                    newToken,
                    newFqdn,
                    requestBody,
                    isRegistrationTriggeredByCallback,
                    currentRepeatAttempt,
                    isCellularModeFallback,
                    isRegistrationTriggeredByMobLibUpgrade,
                    isRegistrationTriggeredByPermissionChange,
                    isSomeLineDeRegistrationRequested,
                    callback)
            return result
        } else {
            return onFinalResultRegisterLine(requestId,
                isSomeLineDeRegistrationRequested,
                regResponse, regRequestStartTime, callback)
        }
    }

    /** Retries the registration flow, or handles the final result when no retry is requested. */
    internal suspend fun retryRegisterLineFlow(requestId:String, isRetry: Boolean, registrationRequestBody: RegistrationRequestBody, modeChangeHappened : Boolean, increasedNumOfRepeats : Int, isCellularModeFallback : Boolean, isUpgrade: Boolean, permissionChangeTrigger: Boolean, isSomeLineDeRegistrationRequested: Boolean, responseForRegisterLines: DaasRegisterResult, requestStarted: Long, callback : (Pair<List<LineRegStatus>?, Boolean>) -> Unit ){
        // Unlike handleRegisterLineFlow, this calls callback itself when the result is final. A
        // pending result (second true) is left to the request that was queued again.
        if(isRetry) {
            val dToken = getAccessTokenFromDB()
            val dataSessionUrl = getNodeFqdnFromDB()

            val res = handleRegisterLineFlow(
                requestId, dToken, dataSessionUrl,
                registrationRequestBody,
                modeChangeHappened, increasedNumOfRepeats, isCellularModeFallback, isUpgrade, permissionChangeTrigger, isSomeLineDeRegistrationRequested, callback)

            SdkLog.d(TAG, "handleRegisterLineFlow() == Ignore if waiting! Result: ${res.second} NOT_ACCEPTABLE")

            if (res.second.not()) {
                callback(res)
            }
        } else {
            val res = onFinalResultRegisterLine(requestId, isSomeLineDeRegistrationRequested, responseForRegisterLines, requestStarted, callback)
            SdkLog.d(
                TAG,
                "handleRegisterLineFlow() == Ignore if waiting! Failure: ${res.second} NOT_ACCEPTABLE"
            )

            if (res.second.not()) {
                callback(res)
            }
        }
    }

    private suspend fun onFinalResultRegisterLine(requestId: String, isSomeLineDeRegistrationRequested: Boolean, responseForRegisterLines: DaasRegisterResult, requestStarted: Long, callback: (Pair<List<LineRegStatus>?, Boolean>) -> Unit
    ): Pair<List<LineRegStatus>?, Boolean> {
        // Stays false in this method, so the else path posts the REGISTER error event.
        var manageSessionWasSuccess = false
        // Response codes -1 and -4 after a de-registration request are resolved through ManageSession first
        if(isSomeLineDeRegistrationRequested && (responseForRegisterLines.responseCode == -1 || responseForRegisterLines.responseCode == -4)) {
            // The callback records the ManageSession outcome and then delivers the register result.
            manageSession(requestId, isCombinedRequest = true, isAfterDeRegisterFailure = true,
                function = FinalResultRegisterLineCallback(Ref.BooleanRef(), requestStarted, responseForRegisterLines, callback))
            // The combined session carries isAfterDeRegisterFailure, so onFinalResultManageSession
            // skips its own error event, and the register outcome arrives through the callback.
            SdkLog.d(TAG, "onFinalResultRegisterLine() == wait for event :: ManageSession")
            return Pair(null, true)
        } else {
            return onHandleRegisterLineFlowResult(requestStarted, manageSessionWasSuccess, responseForRegisterLines)
        }
    }

    /** Removes the service items whose lines are not in the database; returns whether any line was found. */
    internal suspend fun onRegisterLineNotAcceptResponse(registrationRequestBody: RegistrationRequestBody): Boolean{

        // Service items are removed in place through the list iterator, so the caller's body
        // shrinks. Example: items for A and B with only A stored leave [A] and return true; none
        // stored leaves an empty list and false.
        var isRegisterLineEligible = false

        val iterator = registrationRequestBody.serviceItems.listIterator()

        while (iterator.hasNext()) {
            val option = iterator.next()
            // Checking if option is present in db
            SdkLog.d(TAG, "handleRegisterLineFlow() check == ${LoggingMaskUtil.maskMsisdn(option.msisdn, Logger.isDebugBuild())}")
            if(linesRepository?.getLineById(option.msisdn) != null) {
                isRegisterLineEligible = true
                SdkLog.d(TAG, "handleRegisterLineFlow() found == ${LoggingMaskUtil.maskMsisdn(option.msisdn, Logger.isDebugBuild())}")
            }
            // Removing option from List
            else{
                SdkLog.d(TAG, "handleRegisterLineFlow() removed == ${LoggingMaskUtil.maskMsisdn(option.msisdn, Logger.isDebugBuild())}")
                iterator.remove()
            }
        }

        return isRegisterLineEligible
    }

    /** Posts the error event if needed, resets the request summary and logs the failed registration. */
    internal suspend fun onHandleRegisterLineFlowResult(
        requestStarted: Long,
        manageSessionWasSuccess: Boolean,
        responseForRegisterLines: DaasRegisterResult
    ): Pair<List<LineRegStatus>?, Boolean> {

        // Posts the REGISTER error unless a manage session succeeded. It logs a failed
        // registration, as a login when no stored line is registered and as a session event
        // otherwise, and returns (null, false).
        if (manageSessionWasSuccess.not()) {
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.REGISTER,
                responseForRegisterLines.responseCode,
                responseForRegisterLines.responseStatus,
                null
            )
        }
        val result = responseForRegisterLines


        /** 1. reset request summary **/
        registrationRequestSummary = null

        /** 2. check whether this is the initial registration **/
        val isInitialReg = isInitialRegistration()

        /** 3. update logs **/

        if (isInitialReg) { // Login Operation
            Logger.event(
                TAG, "handleRegisterLineFlow()", LogMetadataBuilder.Login.registerWithWRG(
                    status = false,
                    durationMsec = getDurationMsec(requestStarted),
                    errorMessageString = getErrorMessage(
                        successful = false,
                        result.responseCode, result.responseStatus, result.errorString
                    )
                )
            )
        } else { // RegisterLine || DeregisterLine Operation
            Logger.event(
                TAG, "handleRegisterLineFlow()", LogMetadataBuilder.Session.registerWithWRG(
                    status = false,
                    durationMsec = getDurationMsec(requestStarted),
                    errorMessageString = getErrorMessage(
                        successful = false,
                        result.responseCode, result.responseStatus, result.errorString
                    )
                )
            )
        }
        return Pair(null, false)
    }

    private fun postRegistrationApiErrorEvent(
        apiExecuted: RegistrationUiEvents.RegistrationApi,
        responseCode: Int,
        responseStatus: String?,
        lineErrorStatusList: List<RegistrationUiEvents.LineErrorStatus>?
    ) {
        SdkLog.d(
            TAG, "postRegistrationApiErrorEvent()" +
                    " apiExecuted == $apiExecuted," +
                    " responseCode == $responseCode," +
                    " responseStatus == $responseStatus," +
                    " lineErrorStatusList == $lineErrorStatusList"
        )
        // A null status is sent as empty text.
        uiEventManagerInstance.postEvent(
            RegistrationUiEvents.OnRegistrationApiError(
                apiExecuted,
                responseCode,
                responseStatus.orEmpty(),
                lineErrorStatusList
            )
        )
    }

    private fun postLineRegistrationChangedEvent(linesChangedList: List<RegistrationUiEvents.ChangedLineRegistrations>) {

        SdkLog.d(TAG, "postLineRegistrationChangedEvent() linesChangedList == $linesChangedList")

        uiEventManagerInstance.postEvent(
            RegistrationUiEvents.OnLineRegistrationChanged(
                linesChangedList
            )
        )
    }

    // Handles line registration, registration status checks and the broadcasts that report them.

    private fun isLineDeRegistering(lineId: String): Boolean {

        // True only while a registration summary exists and lists the line as DE_REGISTERING.
        // Outside a registration the summary is null and the answer is false.
        val isLineDeRegistering = registrationRequestSummary?.let {
            var isDeregisteringLine = false

            val lineStatus = it.firstOrNull { it.lineMSISDN == lineId }

            if (lineStatus != null && lineStatus.lineRegistrationStatus == CoreStatus.LineRegistrationStatus.DE_REGISTERING) {
                isDeregisteringLine = true
            }

            isDeregisteringLine
        } ?: false

        SdkLog.d(TAG, "isLineDeRegistering()" +
                " ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}" +
                " == $isLineDeRegistering")

        return isLineDeRegistering
    }

    suspend fun preRegistrationBroadcastRegistrationStatusEvent(linesEntities: List<LinesEntity>) {
        // Example: stored A registered, B not, C registered, and lines to register [A, B]. A stays
        // REGISTERED, B becomes REGISTERING, C becomes DE_REGISTERING. The list is kept as
        // registrationRequestSummary and broadcast.
        val allExistingRegistrationStatus = getListOfDbRegistrationStatuses()

        for (indexInDb in allExistingRegistrationStatus.indices) {

            var shouldRegister = false

            for (lineEntityForRegister in linesEntities.indices) {

                val shouldRegisterThisLine =
                    allExistingRegistrationStatus[indexInDb].lineMSISDN == linesEntities[lineEntityForRegister].msisdn

                if (shouldRegisterThisLine) {
                    shouldRegister = true
                }
            }

            if (shouldRegister) {
                if(allExistingRegistrationStatus[indexInDb].lineRegistrationStatus != CoreStatus.LineRegistrationStatus.REGISTERED) {
                    allExistingRegistrationStatus[indexInDb].lineRegistrationStatus = CoreStatus.LineRegistrationStatus.REGISTERING
                }
            } else {
                if (allExistingRegistrationStatus[indexInDb].lineRegistrationStatus == CoreStatus.LineRegistrationStatus.REGISTERED) {
                    allExistingRegistrationStatus[indexInDb].lineRegistrationStatus =
                        CoreStatus.LineRegistrationStatus.DE_REGISTERING
                }
            }
        }

        registrationRequestSummary = allExistingRegistrationStatus

        broadcastRegistrationStatusEvent(allExistingRegistrationStatus)
    }

    private fun broadcastManageSessionStatusEvent(completedAfterNewBearerConnected: Boolean) {
        // Tells listeners a session was managed and whether it followed a new network bearer.
        val event = CoreStatus.ManageSessionStatusBroadcast(completedAfterNewBearerConnected)

        coreEventManagerInstance.postEvent(event)

        SdkLog.d(
            TAG,
            "broadcastManageSessionStatusEvent()" +
                    " post ManageSessionStatusBroadcast" +
                    " completedAfterNewBearerConnected == ${event.completedAfterNewBearerConnected}"
        )
    }

    internal fun broadcastRegistrationStatusEvent(
        listOfLineStatuses: List<CoreStatus.LineStatus>,
        isAfterAppRestart: Boolean? = null,
        isInForeground: Boolean? = null
    ) {
        // The two optional flags are passed through as null unless given.
        val event =
            CoreStatus.RegistrationStatusBroadcast(listOfLineStatuses, isAfterAppRestart, isInForeground)

        coreEventManagerInstance.postEvent(event)

        SdkLog.d(
            TAG,
            "broadcastRegistrationStatusEvent()" +
                    " post RegistrationStatusBroadcast" +
                    " linesRegistrationStatus == ${event.linesRegistrationStatus}" +
                    ", isAfterAppRestart == ${event.isAfterAppRestart}" +
                    ", isInForeground == ${event.isInForeground}"
        )
    }

    internal suspend fun getListOfDbRegistrationStatuses(): List<CoreStatus.LineStatus> {

        // Every stored line is listed as REGISTERED or NOT_REGISTERED from its flag; no repository
        // or no lines gives an empty list.
        val listOfRegistrationStatus: MutableList<CoreStatus.LineStatus> = listOf<CoreStatus.LineStatus>().toMutableList()
        val lineEntityList = linesRepository?.getAllLines()?.firstOrNull()

        lineEntityList?.forEach { lineEntity ->

            if (lineEntity.isLineRegistered == 1) {
                listOfRegistrationStatus.add(CoreStatus.LineStatus(
                    lineEntity.msisdn,
                    CoreStatus.LineRegistrationStatus.REGISTERED
                ))
            } else {
                listOfRegistrationStatus.add(CoreStatus.LineStatus(
                    lineEntity.msisdn,
                    CoreStatus.LineRegistrationStatus.NOT_REGISTERED
                ))
            }
        }

        return listOfRegistrationStatus
    }

    private suspend fun isInitialRegistration(): Boolean {

        // True when no stored line is registered, which includes having no lines at all.
        var isInitialRegistration = true
        val lineEntityList = linesRepository?.getAllLines()?.firstOrNull()

        lineEntityList?.forEach { lineEntity ->

            if (lineEntity.isLineRegistered == 1) {
                isInitialRegistration = false
            }
        }

        return isInitialRegistration
    }

    private suspend fun internallyTriggerRegister(eventLineStatusesStarter: List<CoreStatus.LineStatus>) {
        // Re-registers the registered lines with the stored mode. The native line is set in
        // cellular and in fallback mode, and stays empty text in neither. A null result from
        // getRegisteredLines, not an empty list, sends only the push token update.
        broadcastRegistrationStatusEvent(eventLineStatusesStarter)

        var isCellularMode = false
        var nativeLine = ""

        if (userProfileRepository?.getIsCellularMode() == 1) {
            isCellularMode = true
            userProfileRepository?.getNativeLine()?.let { nativeLine = it }
        }

        var isCellularModeFallback = false

        if (userProfileRepository?.getIsCellularModeFallback() == 1) {
            isCellularModeFallback = true
            userProfileRepository?.getNativeLine()?.let { nativeLine = it }
        }


        val getRegisteredLines = linesRepository?.getRegisteredLines()

        getRegisteredLines?.let { linesEntities ->

            registerLines(
                linesEntities,
                nativeLine,
                isCellularMode,
                false,
                isCellularModeFallback
            ) { }

            SdkLog.d(
                TAG,
                "internallyTriggerRegister() == wait for event :: RegisterLines"
            )
        } ?: run {
            SdkLog.d(
                TAG,
                "internallyTriggerRegister() == No Registered Lines"
            )

            managePushToken { }
        }
    }

    fun checkIfAnyLineFailedWithGenericFailure(linesRegistrationStatus: List<DaasRegistrationBody.LineRegStatus>?): Boolean {
        // Example: [(A, "0", GENERIC_FAILURE)] gives true; [(A, "0", OTHER), (B, "1", null)] gives
        // false. regStatus is text parsed with toInt.
        return linesRegistrationStatus?.find {
            it.regStatus.toInt() == 0 && it.errorCode == "GENERIC_FAILURE"
        }?.let { true } ?: false
    }

    internal fun broadcastRefreshTokenStatusEvent(
        oldAccessToken: String,
        newAccessToken: String?,
        completedSuccessfully: Boolean,
        refreshTokenStatus: CoreStatus.RefreshTokenStatus,
        resetPendingRequests: Boolean = false
    ) {
        // The progress flag follows the status: set for IN_PROGRESS and cleared for any other, so
        // posting SUCCESS or a failure status ends a refresh.
        SdkLog.i(TAG, "broadcastRefreshTokenStatusEvent() == Refresh Token Status: $refreshTokenStatus")
        DaasManager.updateRefreshTokenProgress(refreshTokenStatus == CoreStatus.RefreshTokenStatus.IN_PROGRESS)

        val broadcastInfo = CoreStatus.RefreshTokenStatusBroadcast(
            oldAccessToken,
            newAccessToken,
            completedSuccessfully,
            refreshTokenStatus,
            resetPendingRequests)
        coreEventManagerInstance.postEvent(broadcastInfo)
        SdkLog.d(TAG, "broadcastRefreshTokenStatusEvent() post RefreshTokenStatusBroadcast == $broadcastInfo")
    }

    /**
     * Triggers Manage Session, for example after a new bearer is connected.
     */
    suspend fun handleTriggerManageSession(isAfterNewBearerConnected: Boolean, callback: (connectedTo: Boolean) -> Unit) {
        SdkLog.i(TAG, "handleTriggerManageSession() == isAfterNewBearerConnected: $isAfterNewBearerConnected")
        // The wrapper turns the Pair result into the single boolean the caller expects.
        manageSession(isAfterNewBearerConnected = isAfterNewBearerConnected, function = ManageSessionResultCallback(callback))
        SdkLog.d(TAG, "handleTriggerManageSession() == wait for event :: ManageSession")
    }

    fun handleWebSocketError() {
        SdkLog.e(TAG, "handleWebSocketError()")
        // A manage session is queued only when none is running and connectivity is not known to be
        // lost; NO_INFO counts as not lost.
        if (!DaasManager.getManageSessionProgress() && lastKnownInternetConnectivityStatus != CoreStatus.InternetConnectivityStatus.NOT_CONNECTED) {
            SdkLog.e(TAG, "handleWebSocketError() unhandled case covered")
            CoroutineScope(Dispatchers.Default).launch { manageSession { } }
        }
    }

    /**
     * After an app restart, checks whether the device config or MSISDN refresh timers have passed
     * and refreshes them if so. If nothing needs a refresh, or it is not after an app restart,
     * the push token timer is checked instead.
     * */
    internal suspend fun checkForSetupValuesNeedRefresh(isAfterAppRestart: Boolean) {
        // Timers are in seconds and last refresh times in epoch milliseconds, so differences are
        // divided by 1000 before comparing.
        SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() == isAfterAppRestart: $isAfterAppRestart")

        if (!isAfterAppRestart) {
            checkIfPushTokenTimeExpired()
            return
        }
        var getConfigs = false
        var getLines = false
        deviceConfigRepository?.getConfigLastRefreshTime()?.let { lastRefreshTime ->
            deviceConfigRepository?.getConfigRefreshTimer()?.let { configTimerInSeconds ->
                val timeInSecondsSinceLastRefreshInSeconds: Long = (System.currentTimeMillis() - lastRefreshTime) / 1000
                SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() getConfigLastRefreshTime == " +
                        "timeInSecondsSinceLastRefresh: $timeInSecondsSinceLastRefreshInSeconds , RefreshTimer: $configTimerInSeconds second")
                // Example: a last refresh 900000 ms ago is 900 s, so with a 600 s timer the config
                // is due.
                if (timeInSecondsSinceLastRefreshInSeconds > configTimerInSeconds) {
                    getConfigs = true
                }
            }
        }

        deviceConfigRepository?.getMSISDNLastRefreshTime()?.let { lastRefreshTime ->
            deviceConfigRepository?.getMSISDNTimer()?.let { configTimerInSeconds ->
                val timeInSecondsSinceLastRefreshInSeconds: Long = (System.currentTimeMillis() - lastRefreshTime) / 1000
                SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() getMSISDNLastRefreshTime == " +
                        "timeInSecondsSinceLastRefresh: $timeInSecondsSinceLastRefreshInSeconds , RefreshTimer: $configTimerInSeconds second")
                if (timeInSecondsSinceLastRefreshInSeconds > configTimerInSeconds) {
                    getLines = true
                }
            }
        }


        // Check MSISDN first, then check Device config
        if (getLines) {
            // When lines are due the config goes with them: fetchDeviceConfig is getConfigs, so
            // one get-lines call covers both.
            val nativeLine = userProfileRepository?.getNativeLine()
            getLines(mSISDN = nativeLine, fetchDeviceConfig = getConfigs, response = SetupRefreshPairHandler)
            SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() == wait for event :: Get Lines")
        } else if (getConfigs) {
            refreshDeviceConfig(RefreshDeviceConfigHandler)
            SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() == wait for event :: Refresh Device Config")
        } else {
            // If nothing was needed check for other timers
            checkIfPushTokenTimeExpired()
        }

    }

    /**
     * Triggers registration when the push token TTL has passed since its last refresh
     */
    internal suspend fun checkIfPushTokenTimeExpired() {
        val pushTokenTTLLastRefreshTime = deviceConfigRepository?.getPushTokenTTLLastRefreshTime() ?: return
        // 0 means the TTL was never stamped; onResisterResponse sets it after the first
        // registration that succeeds.
        if (pushTokenTTLLastRefreshTime == 0L) {
            return
        }
        val configTimerInSeconds = deviceConfigRepository?.getPushTokenTTL() ?: return
        val timeInSecondsSinceLastRefreshInSeconds: Long = (System.currentTimeMillis() - pushTokenTTLLastRefreshTime) / 1000
        SdkLog.d(TAG, "checkForSetupValuesNeedRefresh() getPushTokenTTLLastRefreshTime == " +
                "timeInSecondsSinceLastRefresh: $timeInSecondsSinceLastRefreshInSeconds , RefreshTimer: $configTimerInSeconds second")
        // Example: stamped 90000 s ago with an 86400 s TTL is due, so the registered lines are
        // registered again.
        if (timeInSecondsSinceLastRefreshInSeconds > configTimerInSeconds) {
            val statusList = getListOfDbRegistrationStatuses()
            internallyTriggerRegister(statusList)
        }
    }

    /**
     * Marks the DND change of the line as in progress and enqueues the request that sets
     * the DND state of the line.
     */
    suspend fun setDndState(lineMSISDN: String, enabled: Boolean, function: (Boolean) -> Unit) {
        // Sets isDNDProgress on the stored line before queuing. onSetDndState clears it, and
        // handleAppKillAndLaunch resets the flags after a restart.
        SdkLog.d(TAG, "setDndState()")
        val lineMSISDNList: MutableList<String> = emptyList<String>().toMutableList()
        lineMSISDNList.add(lineMSISDN)
        val gson = GsonBuilder().create()

        // update the progress
        linesRepository?.getLineById(lineMSISDN)
            ?.let { lineEntity ->
                lineEntity.isDNDProgress = 1
                linesRepository?.updateData(lineEntity)
            }

        // prepare request
        val apiReqId = UUID.randomUUID().toString()
        val requestBody = getDndStateRequestBody(lineMSISDNList, enabled)
        val requestBodyJson = gson.toJson(requestBody).toString()
        val numOfRepeats = 0
        val responseForDndState = null
        val failedMSISDNs = null

        // prepare callback
        val callback = DndStateResponseHandler(apiReqId, function, lineMSISDN, enabled)

        // enqueue the request; the token is left to its default
        enqueueSetDnd(
            apiReqId, numOfRepeats = numOfRepeats, requestBodyJson = requestBodyJson,
            lastResponse = responseForDndState, failedMSISDNs = failedMSISDNs, result = callback
        )
    }

    internal suspend fun onSetDndState(
        updatedServiceInstance: List<DaasRegistrationBody.UpdatedServiceInstance>?,
        lineMSISDN: String,
        enabled: Boolean
    ): Boolean {
        var result = false
        // result is true when the server returned any updated instance, even one for another line;
        // the line's DND flag changes only when its msisdn is among them. Progress is cleared
        // whatever the outcome.
        updatedServiceInstance
            ?.forEach { instance ->
                result = true
                instance.msisdn
                    ?.run {
                        if (this == lineMSISDN) {
                            // update the flag of the line
                            linesRepository?.getLineById(lineMSISDN)
                                ?.let { lineEntity ->
                                    lineEntity.isDNDEnabled = if (enabled) 1 else 0
                                    linesRepository?.updateData(lineEntity)
                                }
                        }
                    }
            }
        // reset progress
        linesRepository?.getLineById(lineMSISDN)
            ?.let { lineEntity ->
                lineEntity.isDNDProgress = 0
                linesRepository?.updateData(lineEntity)
            }
        SdkLog.d(TAG, "onSetDndState() == result: $result")
        return result
    }

    private suspend fun handleSetDndFlow(
        requestId: String,
        daasToken: String,
        daasNodeFqdn: String,
        dndStateRequestBodyJsonString: String,
        numOfRepeats: Int,
        function: (List<DaasRegistrationBody.UpdatedServiceInstance>?) -> Unit
    ): Pair<List<DaasRegistrationBody.UpdatedServiceInstance>?, Boolean> {
        // One Set DND attempt. 200 returns the updated instances as final. 206 collects the failed
        // lines and ends. 401 re-enqueues, 500 retries only on GENERIC_FAILURE or FAILED, and
        // other codes retry after 3000 ms while fewer than three attempts were made.
        val responseForDndState = daasManagerInstance.dndState(
            daasToken,
            daasNodeFqdn,
            dndStateRequestBodyJsonString
        )
        SdkLog.i(TAG, "handleSetDndFlow() responseCode == ${responseForDndState.responseCode}, numOfRepeats == $numOfRepeats")
        val newNumOfRepeat = numOfRepeats + 1
        val needRepeat: Boolean
        var failedMSISDNs: MutableList<LineErrorStatus>? = null

        when (responseForDndState.responseCode) {

            200 -> {
                return Pair(responseForDndState.dndStatusSettingResult, false)
            }

            206 -> {
                // obtain a list of errored lines
                var failedMSISDN: String? = null
                // Only entries with both an msisdn and a response code are listed as failed.
                failedMSISDNs = emptyList<LineErrorStatus>().toMutableList()
                responseForDndState.dndStatusSettingResult
                    ?.forEach {
                        failedMSISDN = null
                        it.msisdn?.run {
                            failedMSISDN = this
                        }
                        val failedMSISDN1 = failedMSISDN
                        val responseCode = it.responseCode
                        if (failedMSISDN1 != null && responseCode != null) {
                            failedMSISDNs.add(
                                LineErrorStatus(
                                    responseCode,
                                    failedMSISDN1
                                )
                            )
                        }
                    }
                needRepeat = false
            }

            401 -> {
                // At the third attempt the 401 ends as final instead of being queued again.
                needRepeat = newNumOfRepeat < 3L
            }

            500 -> {
                val responseStatus = responseForDndState.responseStatus
                needRepeat =
                    (newNumOfRepeat < 3L) && (responseStatus == "GENERIC_FAILURE" || responseStatus == "FAILED")
            }

            else -> {
                needRepeat = newNumOfRepeat < 3L
            }
        }

        if (needRepeat) {
            when (responseForDndState.responseCode) {
                401 -> {
                    // The failed token travels with the request so initRefreshToken can compare
                    // it; failedMSISDNs is still null here.
                    enqueueSetDnd(
                        requestId, daasToken, newNumOfRepeat,
                        dndStateRequestBodyJsonString, responseForDndState, failedMSISDNs, function)
                    return Pair(null, true)

                }

                else -> {
                    delay(3000L)
                    val accessToken = getAccessTokenFromDB()
                    val fqdn = getNodeFqdnFromDB()

                    return handleSetDndFlow(
                        requestId, accessToken, fqdn,
                        dndStateRequestBodyJsonString, newNumOfRepeat, function
                    )
                }
            }
        } else {
            return onFinalResultSetDnd(responseForDndState, failedMSISDNs)
        }

    }

    /**
     * Posts an error event for the DND request with the list of failed lines.
     */
    private suspend fun onFinalResultSetDnd(
        responseForDndState: DaasDndStateResult,
        failedMSISDNs: List<LineErrorStatus>?
    ): Pair<List<DaasRegistrationBody.UpdatedServiceInstance>?, Boolean> {
        // Posts SERVICE_STATUS_UPDATE with the collected failures. This runs after a 206, a final
        // 401, a 500 that is not retried or exhausted retries, but not after a 200.
        postRegistrationApiErrorEvent(
            apiExecuted = RegistrationUiEvents.RegistrationApi.SERVICE_STATUS_UPDATE,
            responseCode = responseForDndState.responseCode,
            responseStatus = responseForDndState.responseStatus,
            lineErrorStatusList = failedMSISDNs
        )
        return Pair(null, false)

    }

    /**
     * Builds the DND state request body: for every line the "vowifi" push info carries the
     * enable flag and the "vowifi-dnd" push info carries its inverse.
     */
    private suspend fun getDndStateRequestBody(
        lineMSISDNs: List<String>,
        enable: Boolean
    ): DaasRegistrationBody.DndStateRequestBody {
        // Example: enable true gives vowifi 1 and vowifi-dnd 0 for each line; false gives 0 and 1.
        val serviceItems = mutableListOf<DaasRegistrationBody.ServiceItemDnd>()
        for (index in lineMSISDNs.indices) {
            val pushInfoItem = mutableListOf<DaasRegistrationBody.PushInfoDnd>()

            val pushInfo1 = DaasRegistrationBody.PushInfoDnd("vowifi", if (enable) 1 else 0)
            pushInfoItem.add(pushInfo1)

            val pushInfo2 = DaasRegistrationBody.PushInfoDnd("vowifi-dnd", if (!enable) 1 else 0)
            pushInfoItem.add(pushInfo2)

            val serviceItem = DaasRegistrationBody.ServiceItemDnd("vowifi", lineMSISDNs[index], pushInfoItem)
            serviceItems.add(serviceItem)
        }
        return DaasRegistrationBody.DndStateRequestBody("cDigits", serviceItems)
    }

    suspend fun getDndState(
        lineMSISDN: String,
        function: (Boolean) -> Unit
    ) {
        val lineMSISDNs: MutableList<String> = mutableListOf()
        lineMSISDNs.add(lineMSISDN)
        val gsonBuilder = GsonBuilder()
        val gson = gsonBuilder.create()
        // Each query gets its own id; the listener receives the id with the line and callback.
        val requestId: String = UUID.randomUUID().toString()
        val getDndStateQueryRequestBodyJsonString =
            gson.toJson(getServiceStateRequestBody(lineMSISDNs)).toString()
        // Handles the service state query result for this line
        val probeResult = DndStateQueryListener(requestId, lineMSISDN, function)
        enqueueGetDnd(
            requestId = requestId,
            numOfRepeats = 0,
            requestBodyJson = getDndStateQueryRequestBodyJsonString,
            lastResponse = null,
            failedMsisdnList = null,
            result = probeResult
        )
    }

    /**
     * Stores the DND status from the service state query for the given line.
     * If any queried instance has no push token status, managePushToken() is asked for it
     * and the result is delivered by its event.
     * */
    internal suspend fun onGetDndState(
        queryServiceInstance: List<DaasRegistrationBody.QueryServiceInstance>?,
        lineMSISDN: String,
        function: (Boolean) -> Unit
    ): Pair<Boolean?, Boolean> {
        // Stores the DND state reported for the queried line. Entries whose status maps to -1 or
        // belong to other lines change nothing. If any entry lacks push token status, a push token
        // update is queued and function gets its result later, with (null, true) returned.
        // finalResult is true whenever the list is non-empty.
        var finalResult = false
        var needEvent = false
        queryServiceInstance?.let {
            for (index in it.indices) {
                it.get(index).pushTokensStatus?.let { pushTokensStatus ->
                    val dbStatus = getDbStatusFromDaasPushTokenStatus(pushTokensStatus)
                    if (dbStatus != -1 && it.get(index).msisdn == lineMSISDN) {
                        linesRepository?.getLineById(lineMSISDN)?.let {
                            it.isDNDEnabled = dbStatus
                            linesRepository?.updateData(it)
                        }
                    }
                } ?: run {
                    // No push token status in the response
                    needEvent = true
                }
                finalResult = true
            }
        }
        if (needEvent == false) {
            return Pair(finalResult, false)
        }
        val eventCallbackFunc: (Boolean) -> Unit = { dndEnabled ->
            SdkLog.d(TAG, "onGetDndState() == finalResult: $finalResult, dndEnabled: $dndEnabled")
            function(dndEnabled)
        }
        managePushToken(eventCallbackFunc)
        SdkLog.d(TAG, "onGetDndState() == wait for event :: ManagePushToken")
        return Pair(null, true)
    }

    /**
     * Sends the DND service state query and handles its response, retrying while repeats remain.
     * */
    private suspend fun handleGetDndStateFlow(
        requestId: String,
        daasToken: String,
        daasNodeFqdn: String,
        getDndStateQueryRequestBodyJsonString: String,
        numOfRepeats: Int,
        function: (List<DaasRegistrationBody.QueryServiceInstance>?) -> Unit
    ): Pair<List<DaasRegistrationBody.QueryServiceInstance>?, Boolean> {
        // One service state query for the DND flag. 200 returns the result as final. 206 collects
        // lines with an error code. 401 re-enqueues, 500 retries on GENERIC_FAILURE or FAILED, and
        // other codes retry while fewer than three attempts were made.
        val responseForQueryDndState =
            daasManagerInstance.serviceState(
                daasAccessToken = daasToken,
                daasNodeFqdn = daasNodeFqdn,
                serviceStateRequestBodyJsonString = getDndStateQueryRequestBodyJsonString
            )
        SdkLog.i(
            TAG, "handleGetDndStateFlow() " +
                    "responseCode == ${responseForQueryDndState.responseCode}, " +
                    "numOfRepeats == $numOfRepeats"
        )
        var _numOfRepeats = numOfRepeats.inc()
        var _retryMechanism: Boolean = false
        var _listFailedMSISDNs: MutableList<RegistrationUiEvents.LineErrorStatus>? = null
        when (responseForQueryDndState.responseCode) {
            /**
             * Success: return the query result
             * */
            200 -> {
                return Pair(responseForQueryDndState.serviceStatusQueryResult, false)
            }
            /**
             * Partial result: collect the lines that returned an error code
             * */
            206 -> {
                _retryMechanism = false
                _listFailedMSISDNs = mutableListOf()
                responseForQueryDndState.serviceStatusQueryResult?.let {
                    for (index in it.indices) {
                        it.get(index).let {
                            if (it.responseCode != null) {
                                // The !! is guarded by the null check above.
                                _listFailedMSISDNs.add(
                                    RegistrationUiEvents.LineErrorStatus(
                                        it.responseCode!!,
                                        it.msisdn
                                    )
                                )
                            }
                        }
                    }
                }
            }
            /***
             * 401 Unauthorized
             * */
            401 -> {
                /**
                 * Enqueue the request again while repeats remain
                 * */
                _retryMechanism = if (_numOfRepeats < 3) {
                    enqueueGetDnd(
                        requestId = requestId,
                        accessToken = daasToken,
                        numOfRepeats = _numOfRepeats,
                        requestBodyJson = getDndStateQueryRequestBodyJsonString,
                        lastResponse = responseForQueryDndState,
                        failedMsisdnList = _listFailedMSISDNs,
                        result = function
                    )
                    return Pair(null, true)
                } else {
                    false
                }
            }
            /**
             * 500
             * */
            500 -> {
                /**
                 * For 500 check response in responseStatus string,
                 * based on failure reason perform re-try/not
                 * */
                _retryMechanism = when (responseForQueryDndState.responseStatus) {
                    "GENERIC_FAILURE" -> {
                        true
                    }
                    "FAILED" -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
                /**
                 * Additional Check for number of repeats
                 * */
                _retryMechanism = _retryMechanism and (_numOfRepeats < 3)
            }
            else -> {
                /**
                 * Any other response: retry while repeats remain
                 * */
                _retryMechanism = _numOfRepeats < 3
            }
        }
        if (_retryMechanism) {
            delay(3000)
            val token = getAccessTokenFromDB()
            val nodeFqdn = getNodeFqdnFromDB()
            return handleGetDndStateFlow(
                requestId,
                token,
                nodeFqdn,
                getDndStateQueryRequestBodyJsonString,
                _numOfRepeats,
                function
            )
        } else {
            return onFinalResultGetDnd(responseForQueryDndState, _listFailedMSISDNs)
        }
    }

    private suspend fun onFinalResultGetDnd(
        responseForQueryDndState: DaasRegistrationBody.DaasServiceStateResult,
        failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>?
    ): Pair<List<DaasRegistrationBody.QueryServiceInstance>?, Boolean> {
        // Reached for every outcome except a 200 and a pending 401, so each of them posts
        // SERVICE_STATUS_QUERY with any failures.
        postRegistrationApiErrorEvent(
            RegistrationUiEvents.RegistrationApi.SERVICE_STATUS_QUERY,
            responseForQueryDndState.responseCode,
            responseForQueryDndState.responseStatus,
            failedMSISDNs
        )
        return Pair(null, false)
    }

    private suspend fun getLineStatus(msisdnList: List<String>, isOnRefreshLine: Boolean = false) {
        SdkLog.d(TAG, "getLineStatus() == msisdnList: $msisdnList")

        // The handler completes the request and registers the returned lines; this method gives
        // its caller nothing back.
        val requestId: String = UUID.randomUUID().toString()
        // The callback completes the request and registers the returned lines; callers of
        // getLineStatus get no result back.
        enqueueLineStatus(
            requestId = requestId,
            isOnRefreshLine = isOnRefreshLine,
            msisdnList = msisdnList,
            numOfRepeats = 0,
            onResult = RegistrationManagerGetLineStatusHandler(requestId)
        )
    }

    private suspend fun handleLineStatusFlow(
        requestId: String,
        daasToken: String,
        daasNodeFqdn: String,
        isOnRefreshLine: Boolean,
        msisdnList: List<String>,
        numOfRepeats: Int,
        function: (Pair<ArrayList<LinesEntity>, Boolean>) -> Unit
    ): Pair<ArrayList<LinesEntity>, Boolean> {
        // 1. Create service state request body with given MSISDNs (and optionally with all already registered)
        // 2. Make Service State request
        // 3. Iterate over service state result and according to push tokens "vowifi" and "vowifi-dnd" states update lines DB table
        // 4. If any line state was changed, return the registered lines from the lines DB table

        SdkLog.d(TAG, "handleLineStatusFlow() == msisdnList: " +
                LoggingMaskUtil.maskText(msisdnList.toString(), Logger.isDebugBuild()))

        // Collects lines to register again. It stays empty unless some stored line's flag
        // disagreed with the server, in which case it holds every registered line after the
        // update.
        val listOfLinesToBeRegistered = ArrayList<LinesEntity>()

        val request = mutableListOf<String>()
        request.addAll(msisdnList)
        // Example: msisdnList [D] with registered lines A and D queries D and A; without the
        // refresh flag only D is queried.
        if (isOnRefreshLine) {
            val registeredMSISDNs = linesRepository?.getRegisteredLines()?.filterNot { msisdnList.contains(it.msisdn) }?.map { it.msisdn }
            SdkLog.d(TAG, "handleLineStatusFlow() == registeredMSISDN: $registeredMSISDNs")
            if (registeredMSISDNs != null) {
                request.addAll(registeredMSISDNs)
            }
        }
        SdkLog.d(TAG, "handleLineStatusFlow() == serviceStateMSISDN: $request")

        val gson = GsonBuilder().create()
        val serviceStateBody = getServiceStateRequestBody(request)
        val serviceStateJson = gson.toJson(serviceStateBody).toString()
        val serviceStateResponse = daasManagerInstance.serviceState(daasToken, daasNodeFqdn, serviceStateJson)
        SdkLog.d(TAG, "handleLineStatusFlow() == serviceStateResponse: $serviceStateResponse " +
                "numOfRepeats: $numOfRepeats " +
                "Response Code: ${serviceStateResponse.responseCode}")

        var shouldRepeat = false
        val newNumberOfRepeats = numOfRepeats + 1
        when (serviceStateResponse.responseCode) {
            200,
            206 -> {
                var shouldAddMoreLines = false
                serviceStateResponse.serviceStatusQueryResult?.forEach {
                    // DND counts as on when the vowifi-dnd topic reports state 0.
                    val isDndOnForLine = it.pushTokensStatus?.any { pushTokenStatus ->
                        (pushTokenStatus.pushTopic == "vowifi-dnd") && (pushTokenStatus.state == 0)
                    } ?: false
                    SdkLog.d(TAG, "handleLineStatusFlow() == Is Dnd enabled for ${it.msisdn}: $isDndOnForLine")

                    it.pushTokensStatus?.forEach { pushTokensStatus ->
                        when (pushTokensStatus.pushTopic) {
                            "vowifi" -> {
                                if (pushTokensStatus.state == 0 || pushTokensStatus.state == 1) {    // Can either be 0 (registered) or 1 (to be corrected)
                                    linesRepository?.getLineById(it.msisdn)?.also { foundLine ->
                                        if (!isDndOnForLine) {
                                            // Stored 1 means registered, and server state 0 means
                                            // registered, so equal numbers mean disagreement.
                                            // Example: stored 1 with state 1 sets the flag and
                                            // stores 0. Stored 1 with state 0 leaves it false.
                                            // Once true, the flag stays true.
                                            if (!shouldAddMoreLines) {
                                                val numericBooleanOfCurrentStateOfLine = foundLine.isLineRegistered
                                                val numericBooleanOfNewStateOfLine = pushTokensStatus.state
                                                shouldAddMoreLines =
                                                    numericBooleanOfCurrentStateOfLine == numericBooleanOfNewStateOfLine
                                            }

                                            // lineRegistered flag should be 1 only if line is registered (0) and DND is not on (1).
                                            // Otherwise it means that line should NOT be registered (0).
                                            foundLine.isLineRegistered = if (pushTokensStatus.state == 0) { 1 } else { 0 }
                                        }
                                        // Any valid vowifi state clears the to-be-corrected mark,
                                        // with or without DND.
                                        foundLine.isLineToBeCorrected = 0                                                  // Saving whether line is to be corrected
                                        linesRepository?.updateData(foundLine)
                                    }
                                } else {
                                    SdkLog.d(TAG, "handleLineStatusFlow() == Invalid line state: ${pushTokensStatus.state}!")
                                }
                            }
                            "vowifi-dnd" -> {
                                if (pushTokensStatus.state == 0 || pushTokensStatus.state == 1) {    // Can either be 0 (on) or 1 (off)
                                    linesRepository?.getLineById(it.msisdn)?.also { foundLine ->
                                        if (isDndOnForLine) {
                                            // With DND on, an unregistered line is marked
                                            // registered and the registered set is sent again.
                                            if (foundLine.isLineRegistered == 0) {
                                                foundLine.isLineRegistered = 1
                                                shouldAddMoreLines = true
                                            }
                                        }

                                        // Correcting the DND enabled flag according to the service state from DaaS
                                        foundLine.isDNDEnabled = if (pushTokensStatus.state == 0) { 1 } else { 0 }
                                        linesRepository?.updateData(foundLine)
                                    }
                                } else {
                                    SdkLog.d(TAG, "handleLineStatusFlow() == Invalid dnd state: ${pushTokensStatus.state}!")
                                }
                            }
                            else -> {
                                SdkLog.d(TAG, "handleLineStatusFlow() == Invalid pushTopic: ${pushTokensStatus.pushTopic}!")
                            }
                        }
                    }
                }

                if (shouldAddMoreLines) {
                    // If all existing lines are checked anyway, then they must be in listOfLinesToBeRegistered (if DND is ON their lineRegistered value should be updated to 1 in previous step).
                    linesRepository?.getRegisteredLines()?.also { listOfLinesToBeRegistered.addAll(it) }
                }
            }
            401 -> {
                if (newNumberOfRepeats < 3L) {
                    enqueueLineStatus(
                        requestId,
                        daasToken,
                        isOnRefreshLine,
                        msisdnList,
                        newNumberOfRepeats,
                        function
                    )
                    // A 401 ends this call with an empty list, and the re-queued request returns
                    // the lines later.
                    return Pair(listOfLinesToBeRegistered, true)
                }
            }
            500 -> {
                // A 500 with GENERIC_FAILURE ends at once; other 500 statuses retry while attempts
                // remain.
                shouldRepeat = newNumberOfRepeats < 3L &&
                        serviceStateResponse.responseStatus != "GENERIC_FAILURE"
            }
            else -> {
                shouldRepeat = newNumberOfRepeats < 3L
            }
        }

        SdkLog.d(TAG, "handleLineStatusFlow() == toBeRegisterLines: $listOfLinesToBeRegistered")

        // Finally repeat handleLineStatusFlow() while the repeat limit is not reached,
        // except after a 401 or a 500 GENERIC_FAILURE response.
        if (shouldRepeat) {
            delay(3000)
            // In case of repeat refresh access token and node fqdn
            val refreshedAccessToken = getAccessTokenFromDB()
            val refreshedNodeFqdn = getNodeFqdnFromDB()
            return handleLineStatusFlow(
                requestId,
                refreshedAccessToken,
                refreshedNodeFqdn,
                isOnRefreshLine,
                msisdnList,
                newNumberOfRepeats,
                function)
        }

        return Pair(listOfLinesToBeRegistered, false)
    }

    suspend fun manageLinesToBeCorrected() {
        SdkLog.d(TAG, "manageLinesToBeCorrected()")
        // A null result, from a missing repository or lookup, ends here; an empty list queues no
        // check.
        val tobeCorrected = linesRepository?.getToBeCorrectedMSISDN() ?: return

        if (tobeCorrected.isNotEmpty()) {
            getLineStatus(tobeCorrected)
        }
    }

    // Removes all stored data of the line, then the line itself
    suspend fun deleteLineData(dbLine: LinesEntity) {
        // Voicemail keys the line as "tel:+" followed by the msisdn. Dependent data is removed
        // before the line row.
        voicemailRepository.deleteData(listOf(MSISDN("tel:+${dbLine.msisdn}")))
        callLogRepository?.deleteCallLog(lineId = dbLine.msisdn)
        messagesRepository?.deleteMessageByLineId(dbLine.msisdn)
        messagesRepository?.deleteConversationsByLineId(dbLine.msisdn)
        mStoreDataRepository?.deleteMstoreDataByLineId(dbLine.msisdn)
        linesRepository?.deleteData(dbLine)
    }

    suspend fun onLineRevokedAction(msisdn: String, isRevokeForNotActiveLine: Boolean) {
        SdkLog.d(TAG, "onLineRevokedAction() == Revoked msisdn: $msisdn  isRevokeForNotActiveLine: $isRevokeForNotActiveLine")
        // Unknown lines are ignored.
        val dbLine = linesRepository?.getLineById(msisdn) ?: return

        // A registered line is kept when the revoke came for a not active line
        if (dbLine.isLineRegistered == 1 && isRevokeForNotActiveLine) {
            SdkLog.d(TAG, "onLineRevokedAction() == Ignore this PNS")
            return
        }

        // Posted before the delete, so listeners still get the full entity.
        UiEventManager.postEvent(CoreUiEvents.OnLineGrantOrRevoked(dbLine,true))
        deleteLineData(dbLine)
    }


    suspend fun onLineGrantAction() {
        SdkLog.d(TAG, "onLineGrantAction()")
        // Posted with a null line; the lines are refetched for the native line and the result is
        // ignored.
        UiEventManager.postEvent(CoreUiEvents.OnLineGrantOrRevoked(null,false))

        val nativeMSISDN = userProfileRepository?.getNativeLine()

        getLines(mSISDN = nativeMSISDN, response = { })

    }

    //Received PNS on Inactive Line, mark lineToBeCorrected
    suspend fun pnsOnInactiveLine(lineId: String?) {
        SdkLog.d(TAG, "pnsOnInactiveLine() == lineId: ${LoggingMaskUtil.maskMsisdn(lineId?:"", Logger.isDebugBuild())}")
        // A null id does nothing; an unknown line is not created.
        if (lineId == null) return
        val dbLine = linesRepository?.getLineById(lineId)
        dbLine?.apply {
            this.isLineToBeCorrected = 1
            linesRepository?.updateData(this)
        }
    }

    suspend fun isPNSOnInactiveLine(sender: String?, recipients: String?): Boolean {
        SdkLog.d(TAG, "isPNSOnInactiveLine() == sender: ${LoggingMaskUtil.maskMsisdn(sender?:"", Logger.isDebugBuild())}, recipients: ${LoggingMaskUtil.maskMsisdn(recipients?:"", Logger.isDebugBuild())}")

        // Both parties must be present. The check runs on IO, and this method suspends until it
        // finishes.
        return if (!sender.isNullOrEmpty() && !recipients.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.IO).async {
                PnsInactiveLineCheck(sender, recipients).check()
            }.await()
        } else {
            false
        }
    }

    suspend fun isCallPNSOnInactiveLine(lineId: String?): Boolean {
        SdkLog.d(TAG, "isCallPNSOnInactiveLine() == lineId: ${LoggingMaskUtil.maskMsisdn(lineId?:"", Logger.isDebugBuild())}")
        // A null line id is false without a check.
        return if (lineId == null)
            false
        else
            CoroutineScope(Dispatchers.IO).async {
                CallPnsInactiveLineCheck(lineId).check()
            }.await()
    }

    private fun getDbStatusFromDaasPushTokenStatus(queryResult: List<DaasRegistrationBody.PushInfoDnd>?): Int {
        // Only the first entry is read. Examples: [vowifi state 0] gives 0, [vowifi state 1] gives
        // 1, [vowifi-dnd state 0] gives 1, and an empty list or other topic gives -1.
        var dbValue = -1 //-1 is for  not set
        if (queryResult != null && queryResult.size > 0) {
            if (queryResult[0].pushTopic == "vowifi") {
                dbValue = if (queryResult[0].state == 0) 0 else 1
            } else if (queryResult[0].pushTopic ==
                "vowifi-dnd"
            ) {
                dbValue = if (queryResult[0].state == 0) 1 else 0
            }
        }
        SdkLog.d(TAG, "getDbStatusFromDaasPushTokenStatus() retVal == $dbValue")
        return dbValue
    }

    private suspend fun getServiceStateRequestBody(lineMSISDNs: List<String>):
            DaasRegistrationBody.ServiceStateRequestBody {
        // The same two-topic list object is shared by every service item.
        val serviceItemsQueryList: MutableList<DaasRegistrationBody.ServiceItemQuery> = mutableListOf()
        val pushTopicList: MutableList<String> = mutableListOf()

        pushTopicList.add("vowifi")
        pushTopicList.add("vowifi-dnd")
        for (i in lineMSISDNs.indices) {
            // Query the vowifi service of each line
            serviceItemsQueryList.add(
                DaasRegistrationBody.ServiceItemQuery(
                    "vowifi",
                    lineMSISDNs[i], pushTopicList
                )
            )
        }
        return DaasRegistrationBody.ServiceStateRequestBody("cDigits", serviceItemsQueryList)
    }

    /**
     * Updates PushToken to the DaaS system.
     * Invokes Manage Push token API
     */
    suspend fun managePushToken(callback: (Boolean) -> Unit) {
        // The first push info entry uses the conn-mgr topic with no line. Each registered line
        // adds a vowifi entry whose flag string depends on its DND flag. No registered lines
        // leaves only the first entry.
        SdkLog.d(TAG, "managePushToken()")

        val gson = GsonBuilder().create()

        val pushToken = getPushTokenFromDB()
        val pushInfoUpdateList = mutableListOf<DaasRegistrationBody.PushInfoUpdate>()
        pushInfoUpdateList.add(DaasRegistrationBody.PushInfoUpdate(pushToken, "conn-mgr", null, null))

        //fetch registered line msisdns from DB
        val linesList = linesRepository?.getRegisteredLines()
        linesList?.forEach {
            //push flags of the line depend on whether DND is enabled
            var dndCode = "00000000000000000000000000000110"
            if (it.isDNDEnabled == 1) {
                dndCode = "00000000000000000000000000001111"
            }
            pushInfoUpdateList.add(DaasRegistrationBody.PushInfoUpdate(pushToken, "vowifi", it.msisdn, dndCode))
        }
        val managePushTokenRequestBody = DaasRegistrationBody.ServiceItemUpdatePushToken("com.example.app", pushInfoUpdateList)

        val requestId = UUID.randomUUID().toString()
        val managePushTokenRequestBodyJsonString = gson.toJson(managePushTokenRequestBody).toString()
        enqueueManagePushToken(requestId = requestId, numOfRepeats = 0, requestBodyJson = managePushTokenRequestBodyJsonString, lastResponse = null, failedMsisdnList = null, result = ManagePushTokenCallback(requestId, callback))
    }

    /**
     * Returns (true, false) on success, (false, true) when the request was re-enqueued after a 401,
     * and (false, false) once it finally fails.
     */
    private suspend fun handleManagePushTokenFlow(
        requestId:String,
        daasToken: String,
        daasNodeFqdn: String,
        managePushTokenRequestBodyJsonString: String,
        numOfRepeats: Int,
        callback: (Boolean) -> Unit
    ): Pair<Boolean, Boolean>{
        // One push token update. 200 returns (true, false). 206 collects failed lines and ends as
        // failure. 401 re-enqueues, 500 retries only on GENERIC_FAILURE or INTERNAL_SERVER_ERROR,
        // and other codes retry after 3000 ms while fewer than three attempts were made.
        val responseForManagePushToken = daasManagerInstance.updatePushToken(daasToken,
            daasNodeFqdn, managePushTokenRequestBodyJsonString)
        SdkLog.i(TAG, "handleManagePushTokenFlow() responseCode == ${responseForManagePushToken.responseCode}, numOfRepeats == $numOfRepeats")

        val numOfRepeatsCnt = numOfRepeats+1
        var lineErrorStatusList:  MutableList<RegistrationUiEvents.LineErrorStatus>? = null

        var tryAgain: Boolean = when(responseForManagePushToken.responseCode){
            200 -> {
                //request is successful, return
                return Pair(first = true, second = false)
            }

            206 -> {
                //partially successful, at least one msisdn is failed
                lineErrorStatusList = mutableListOf()
                // A partial 206 is final and goes to onFinalResultManagePushToken, so the caller
                // gets false even though some lines succeeded.
                responseForManagePushToken.dataResult?.forEach {
                    if(it.responseCode!= null && it.msisdn!=null) {
                        lineErrorStatusList.add(RegistrationUiEvents.LineErrorStatus(it.responseCode!!, it.msisdn!!))
                    }
                }
                false //no need to retry for partial result
            }

            401 -> {
                //token expired, re-enqueue the request
                if(numOfRepeatsCnt<3) {
                    enqueueManagePushToken(requestId, daasToken, numOfRepeatsCnt, managePushTokenRequestBodyJsonString, responseForManagePushToken, lineErrorStatusList, callback)
                    return Pair(first = false, second = true)
                }else{
                    false //max retries reached
                }
            }

            500 -> {
                // Example: a 500 GENERIC_FAILURE on attempt 1 gives 2 < 3 and retries; a 500 with
                // any other status ends at once.
                if (numOfRepeatsCnt>=3 || (responseForManagePushToken.responseStatus != "GENERIC_FAILURE"
                            && responseForManagePushToken.responseStatus!="INTERNAL_SERVER_ERROR")
                    ){
                    false //max retries reached, no need to re-try
                }else{
                    true //try again
                }
            }

            else -> {
                //all other response codes, re-try until the limit is reached
                (numOfRepeatsCnt<3)
            }
        }

        if(tryAgain){
            delay(3000) //wait for 3 sec
            val daasToken = getAccessTokenFromDB()
            val daasNodeFqdn = getNodeFqdnFromDB()
            return handleManagePushTokenFlow(requestId, daasToken, daasNodeFqdn, managePushTokenRequestBodyJsonString, numOfRepeatsCnt, callback)
        }

        return onFinalResultManagePushToken(responseForManagePushToken, lineErrorStatusList)
    }

    private suspend fun onFinalResultManagePushToken(responseForManagePushToken: DaasRegistrationBody.DaasUpdatePushTokenResult, lineErrorStatusList: List<RegistrationUiEvents.LineErrorStatus>?): Pair<Boolean, Boolean>{
        // Posts MANAGE_PUSH_TOKEN with the code, status and any failed lines; the result is false.
        postRegistrationApiErrorEvent(RegistrationUiEvents.RegistrationApi.MANAGE_PUSH_TOKEN, responseForManagePushToken.responseCode, responseForManagePushToken.responseStatus, lineErrorStatusList)
        return Pair(first = false, second = false) //do nothing for pushToken failure, response/error case
    }

    /**
     * Fetches the devices registered for a particular Line
     * Device Instances API
     */
    suspend fun getRegisteredDevices(lineMSISDN: String, callback: (List<RegisteredDevices>) -> Unit){
        SdkLog.d(TAG, "getRegisteredDevices()")
        // Each call gets its own id; the handler hands the device list to callback.
        val requestId = UUID.randomUUID().toString()
        enqueueDeviceInstances(requestId = requestId, numOfRepeats = 0, msisdn = lineMSISDN, lastResponse = null, registeredDevices = null, result = RegistrationManagerGetRegisteredDevicesHandler(requestId, callback))
    }

    suspend fun getManageLocationAndTC(lineMSISDN: String, callback: (DaasRegistrationBody.LocationTcInfo?) -> Unit){
        SdkLog.d(TAG, "getManageLocationAndTC()")
        val requestId = UUID.randomUUID().toString()
        enqueueManageLocationAndTC(requestId = requestId, numOfRepeats = 0, msisdn = lineMSISDN, lastResponse = null, failedMsisdnList = null, result = RegistrationManagerGetManageLocationAndTCHandler(requestId, callback))
    }

    /**
     * Uses Device Instance path of Access Token to get device details -
     * If it gets 401, a new Device Instance request is enqueued.
     * Any other error code is retried after a delay, for at most three attempts in total;
     * after that this goes to final result tagged with the error code.
     */
    private suspend fun handleDeviceInstancesFlow(
        requestId: String,
        daasToken: String,
        daasNodeFqdn: String,
        lineMSISDN: String,
        numOfRepeats: Int,
        onRegDevicesReceived: (registeredDevices: List<RegisteredDevices>) -> Unit
    ): Pair<List<RegisteredDevices>, Boolean> {
        // Lists the other devices registered for the line, leaving out this device's id. 401
        // re-enqueues; any other failure retries after REQUEST_RETRY_TIMEOUT_MSEC while fewer than
        // three attempts were made.
        val responseForDeviceInstances =
            daasManagerInstance.deviceInstances(daasToken, lineMSISDN, daasNodeFqdn)

        SdkLog.i(
            TAG,
            "handleDeviceInstancesFlow() responseCode == ${responseForDeviceInstances.responseCode}, " +
                "numOfRepeats == $numOfRepeats"
        )
        val registeredDevices: MutableList<RegisteredDevices> = mutableListOf()
        val newNumOfRepeats = numOfRepeats + 1

        val tryGetAgain: Boolean
        when (responseForDeviceInstances.responseCode) {
            ResponseCode.SUCCESS -> {
                responseForDeviceInstances.deviceInstancesQueryResult?.let { deviceInfoList ->
                    for (index in 0 until deviceInfoList.size) {
                        deviceInfoList[index].deviceName?.let { deviceName ->
                            deviceInfoList[index].deviceId?.let { deviceId ->
                                // The current device is not listed among the registered ones
                                if (deviceId != coreSdkInstance.getDeviceId()) {
                                    registeredDevices.add(
                                        RegisteredDevices(
                                            deviceName, deviceId, deviceInfoList[index].deviceStatus
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                tryGetAgain = false
            }
            ResponseCode.UNAUTHORIZED -> {
                if (newNumOfRepeats < 3L) {
                    enqueueDeviceInstances(
                        requestId, daasToken, newNumOfRepeats, lineMSISDN,
                        responseForDeviceInstances, registeredDevices, onRegDevicesReceived
                    )

                    return Pair(registeredDevices, true)
                } else {
                    tryGetAgain = false
                }
            }
            else -> {
                // At most three attempts in total
                tryGetAgain = (newNumOfRepeats < 3L)
            }
        }

        // registeredDevices is empty on every failure path, so only tryGetAgain decides the retry.
        return if (tryGetAgain && registeredDevices.isEmpty()) {
            delay(REQUEST_RETRY_TIMEOUT_MSEC)
            handleDeviceInstancesFlow(
                requestId, getAccessTokenFromDB(), getNodeFqdnFromDB(),
                lineMSISDN, newNumOfRepeats, onRegDevicesReceived
            )
        } else {
            onFinalResultDeviceInstances(registeredDevices, responseForDeviceInstances)
        }
    }

    private suspend fun onFinalResultDeviceInstances(
        registeredDevices: List<RegisteredDevices>,
        responseForDeviceInstances: DaasRegistrationBody.DaasDeviceInstancesResult
    ): Pair<List<RegisteredDevices>, Boolean> {
        // An empty list posts the DEVICE_INSTANCES error, including after a 200 that listed only
        // this device.
        if (registeredDevices.isEmpty()) {
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.DEVICE_INSTANCES, responseForDeviceInstances.responseCode,
                responseForDeviceInstances.responseStatus, null
            )
        }
        return Pair(registeredDevices, false)
    }

    /**
     * Uses Manage Location and TC Info path of Access Token to get root url and dataroot -
     * The failed MSISDNs are reported together with the final result.
     * If it gets 401, a new Manage Location request is enqueued.
     * Any other error code is retried after a delay, for at most three attempts in total;
     * after that this goes to final result tagged with the error code.
     */
    internal suspend fun handleManageLocationTCInfoFlow(
        requestId: String,
        daasToken: String,
        daasNodeFqdn: String,
        lineMSISDN: String,
        numOfRepeats: Int,
        lastResponse: DaasRegistrationBody.DaasManageLocationAndTcInfoResult?,
        failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>?,
        onLineConfigReceived: (locTcInfo: DaasRegistrationBody.LocationTcInfo?) -> Unit
    ): Pair<DaasRegistrationBody.LocationTcInfo?, Boolean> {
        // Fetches location and terms data for a line. 401 re-enqueues; any other failure retries
        // while fewer than three attempts were made.
        val responseForManageLocTcInfo =
            daasManagerInstance.manageLocationAndTcInfo(daasToken, lineMSISDN, daasNodeFqdn)

        SdkLog.i(
            TAG,
            "handleManageLocationTCInfoFlow() responseCode == ${responseForManageLocTcInfo.responseCode}, " +
                "numOfRepeats == $numOfRepeats"
        )
        var locTcInfo: DaasRegistrationBody.LocationTcInfo? = null
        val newNumOfRepeats = numOfRepeats + 1

        val tryGetAgain: Boolean
        when (responseForManageLocTcInfo.responseCode) {
            ResponseCode.SUCCESS -> {
                responseForManageLocTcInfo.locTcInfoQueryResult?.let { locTcInfoQueryResult ->
                    locTcInfo = locTcInfoQueryResult
                    locTcInfoQueryResult.serverUrl?.let { rootUrl ->
                        locTcInfoQueryResult.serverData?.let { dataRoot ->
                            withContext(Dispatchers.IO) {
                                // The server URL and data are stored on IO, and this call waits
                                // for it; the store needs both values present.
                                RegistrationManagerUpdateServerData(
                                    lineMSISDN,
                                    rootUrl,
                                    dataRoot,
                                    locTcInfoQueryResult
                                )()
                            }
                        }
                    }
                }
                tryGetAgain = false
            }
            ResponseCode.UNAUTHORIZED -> {
                if (newNumOfRepeats < 3L) {
                    enqueueManageLocationAndTC(
                        requestId, daasToken, newNumOfRepeats, lineMSISDN,
                        responseForManageLocTcInfo, failedMSISDNs, onLineConfigReceived
                    )

                    return Pair(locTcInfo, true)
                } else {
                    tryGetAgain = false
                }
            }
            else -> {
                // At most three attempts in total
                tryGetAgain = (newNumOfRepeats < 3L)
            }
        }

        // A success with a null result also retries while attempts remain. The retry runs in an IO
        // async that this call awaits, so the caller still suspends until it ends.
        return if (tryGetAgain && locTcInfo == null) {
            delay(REQUEST_RETRY_TIMEOUT_MSEC)
            val deferred = CoroutineScope(Dispatchers.IO).async {
                handleManageLocationTCInfoFlow(
                    requestId, getAccessTokenFromDB(), getNodeFqdnFromDB(), lineMSISDN,
                    newNumOfRepeats, lastResponse, failedMSISDNs,
                    onLineConfigReceived
                )
            }
            deferred.await()
        } else {
            onFinalResultManageLocTcInfo(
                responseForManageLocTcInfo, locTcInfo, failedMSISDNs
            )
        }
    }

    private suspend fun onFinalResultManageLocTcInfo(
        responseForManageLocTcInfo: DaasRegistrationBody.DaasManageLocationAndTcInfoResult,
        locTcInfo: DaasRegistrationBody.LocationTcInfo?,
        failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>?
    ): Pair<DaasRegistrationBody.LocationTcInfo?, Boolean> {
        // Posts the MANAGE_LOCATION_AND_TC event for every final outcome, success included, with
        // the response code and failed lines.
        postRegistrationApiErrorEvent(
            RegistrationUiEvents.RegistrationApi.MANAGE_LOCATION_AND_TC, responseForManageLocTcInfo.responseCode,
            responseForManageLocTcInfo.responseStatus, failedMSISDNs
        )

        return Pair(locTcInfo, false)
    }

    /**
     * Logout process will start here to send Daas a call to logoff this device.
     */
    suspend fun logout(onLoggedOff: (success: Boolean) -> Unit) {
        // Each logout gets a new id; LogoutResultHandler hands the boolean to onLoggedOff.
        SdkLog.d(TAG, "logout()")
        // A new requestId is created for every logout call.
        val requestId = UUID.randomUUID().toString()
        enqueueLogout(requestId, numOfRepeats = 0, lastResponse = null, function = LogoutResultHandler(onLoggedOff))
    }

    private const val MAX_REQ_REPEATS = 3L

    // Logout flow: retries the daas logout with delays, refreshing the stored token and
    // node address, then clears stored user data and line registration state.
    private suspend fun handleLogoutFlow(
        requestId: String,
        daasToken: String,
        daasNodeFqdn: String,
        numOfRepeats: Int,
        function: (Boolean) -> Unit
    ): Pair<Boolean, Boolean> {
        // Broadcasts LOGGING_OUT before the first call and LOGGED_OUT before the second. 401
        // re-enqueues; other failures retry after 3000 ms while fewer than three attempts were
        // made. Example: 200 on the first call gives LOGGING_OUT, then LOGGED_OUT from
        // onFinalResultLogout at numOfRepeats 0.
        var retVal = false
        var shouldRepeat = false

        if (numOfRepeats == 0) {
            val loginStatusBroadcast =
                CoreStatus.LoginStatusBroadcast(CoreStatus.UserLoginStatus.LOGGING_OUT)
            coreEventManagerInstance.postEvent(loginStatusBroadcast)

            SdkLog.d(
                TAG,
                "handleLogoutFlow() post LoginStatusBroadcast userLoginStatus == ${loginStatusBroadcast.userLoginStatus}"
            )
        } else if (numOfRepeats == 1) {
            val loginStatusBroadcast =
                CoreStatus.LoginStatusBroadcast(CoreStatus.UserLoginStatus.LOGGED_OUT)
            coreEventManagerInstance.postEvent(loginStatusBroadcast)

            SdkLog.d(
                TAG,
                "handleLogoutFlow() post LoginStatusBroadcast userLoginStatus == ${loginStatusBroadcast.userLoginStatus}"
            )
        }

        val responseForLogout = daasManagerInstance.logout(daasToken, daasNodeFqdn)

        SdkLog.i(TAG, "handleLogoutFlow() responseCode == ${responseForLogout.responseCode}, numOfRepeats == $numOfRepeats")

        val nextNumOfRepeats = numOfRepeats + 1

        when (responseForLogout.responseCode.toInt()) {
            200 -> {
                retVal = true
            }
            401 -> {
                // Unauthorized: hand the retry over to the logout queue
                if (nextNumOfRepeats < MAX_REQ_REPEATS) {
                    enqueueLogout(requestId, daasToken, nextNumOfRepeats, responseForLogout, function)
                    return Pair(false, true)
                }
            }
            else -> {
                shouldRepeat = nextNumOfRepeats < MAX_REQ_REPEATS

            }
        }

        // retVal true, from a 200, never repeats.
        if (shouldRepeat && !retVal) {
            delay(3000)

            val newToken: String = getAccessTokenFromDB()
            val newFqdn: String = getNodeFqdnFromDB()

            return handleLogoutFlow(requestId, newToken, newFqdn, nextNumOfRepeats, function)
        }

        return onFinalResultLogout(retVal, responseForLogout, numOfRepeats)
    }

    private suspend fun onFinalResultLogout(
        retVal: Boolean,
        responseForLogout: DaasRegistrationBody.DaasLogoutResult,
        numOfRepeats: Int
    ): Pair<Boolean, Boolean> {

        // LOGGED_OUT is posted here only for a result of the first attempt; later attempts have
        // already posted it.
        if (numOfRepeats == 0) {
            val loginStatusBroadcast =
                CoreStatus.LoginStatusBroadcast(CoreStatus.UserLoginStatus.LOGGED_OUT)
            coreEventManagerInstance.postEvent(loginStatusBroadcast)

            SdkLog.d(
                TAG,
                "handleLogoutFlow() post LoginStatusBroadcast userLoginStatus == ${loginStatusBroadcast.userLoginStatus}"
            )
        }

        if (!retVal) {
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.LOGOUT,
                responseForLogout.responseCode,
                responseForLogout.responseStatus,
                null
            )
        }

        // Login and profile rows are deleted and line registration is reset in every final result,
        // even when the server call failed.
        userProfileRepository?.getUserProfile()?.userLoginEntity?.let {
            userProfileRepository?.deleteFromUserLogin(it)
        }
        userProfileRepository?.getUserProfile()?.userProfileEntity?.let {
            userProfileRepository?.deleteFromUserProfile(it)
        }
        linesRepository?.resetLineRegStatusOnLogout()
        return Pair(retVal, false)
    }

    suspend fun switchDeviceConfig(xmlConfig: String?, isLoggedIn: Boolean,
                                           callback: (isSuccess: Boolean) -> Unit): Pair<Boolean, Boolean> {
        // A null config refreshes from the server when logged in, or deletes the stored config
        // when logged out. Empty text does nothing, and other text is applied as a local copy.
        // (false, true) means the outcome will arrive through callback.
        SdkLog.d(TAG, "switchDeviceConfig() == isLoggedIn: $isLoggedIn Local xmlConfig: $xmlConfig")
        return if (xmlConfig == null) {
            val deviceConfigDB = deviceConfigRepository?.getDeviceConfig()
            SdkLog.d(TAG, "switchDeviceConfig() == deviceConfigDB: $deviceConfigDB")
            if (isLoggedIn) { // Refresh DeviceConfig
                // The old version is kept so a failed refresh can put it back.
                val oldConfigVersion = deviceConfigDB?.deviceConfigEntity?.version
                deviceConfigDB?.deviceConfigEntity?.apply {
                    version = "0" // reset the stored version before refreshing
                }
                val count = deviceConfigDB?.deviceConfigEntity?.let {
                    deviceConfigRepository?.updateDeviceConfig(it)
                }
                SdkLog.d(TAG, "switchDeviceConfig() == Update DeviceConfig count: $count")
                // On failure, the old version is put back on the loaded entity and stored again;
                // the store runs on IO, so the caller's callback may run before it ends.
                val switchDeviceConfigCallback: (Boolean) -> Unit = { isSuccess ->
                    if (!isSuccess) {
                        // restore the previous version when the refresh failed
                        oldConfigVersion?.let { oldVersion ->
                            deviceConfigDB?.deviceConfigEntity?.let { entity ->
                                entity.version = oldVersion
                                // The restore runs on IO without waiting, so callback can run
                                // before the row is written.
                                CoroutineScope(Dispatchers.IO).launch {
                                    deviceConfigRepository?.updateDeviceConfig(entity)
                                }
                            }
                        }
                    }
                    callback(isSuccess)
                }
                refreshDeviceConfig(switchDeviceConfigCallback)
                SdkLog.d(TAG, "switchDeviceConfig() == wait for event :: Refresh Device Config")
                Pair(false, true)
            } else {
                SdkLog.d(TAG, "switchDeviceConfig() == Delete DeviceConfig")
                // The main entity goes first, then its DMS, error-handling and timer rows; a
                // missing stored config deletes nothing but still returns (true, false).
                deviceConfigDB?.let {
                    deviceConfigRepository?.deleteFromDeviceConfig(it.deviceConfigEntity)

                    deviceConfigDB.dmsConfigEntity.forEach {
                        deviceConfigRepository?.deleteFromDmsConfig(it)
                    }
                    deviceConfigDB.errorHandlingEntity.forEach {
                        deviceConfigRepository?.deleteFromErrorHandling(it)
                    }
                    deviceConfigDB.timerRetryEntity.forEach {
                        deviceConfigRepository?.deleteFromTimerRetry(it)
                    }
                }
                Pair(true, false)
            }
        } else {
            // Empty local text returns (false, false) and leaves the database unchanged.
            if (xmlConfig.isEmpty()) {
                // Empty local copy, nothing to set up
                Pair(false, false)
            } else {
                // Set up the device configuration from the local copy
                val initDeviceTrackingConfigSuccess = parseAndUpdateConfigXML(
                    xmlConfig,
                    1
                )
                Pair(initDeviceTrackingConfigSuccess, false)
            }
        }
    }

    suspend fun refreshDeviceConfig(callback: ((Boolean) -> Unit)?) {
        SdkLog.d(TAG, "refreshDeviceConfig()")
        // The refresh travels as a MANAGE_CONNECTIVITY request under a new id; callback may be
        // null.
        val uuid = UUID.randomUUID().toString()
        // the second parameter keeps its default value
        enqueueManageConnectivity(uuid, numOfRepeats = 0, lastResponse = null, function = RefreshDeviceConfigCallback(uuid) { isSuccess: Boolean ->
            SdkLog.d(TAG, "refreshDeviceConfig() == requestId: $uuid isSuccess: $isSuccess")
            callback?.invoke(isSuccess)
        })
    }

    private suspend fun handleManageConnectivityFlow(requestId:String,
                                                     daasToken: String,
                                                     daasNodeFqdn: String,
                                                     numOfRepeats: Int,
                                                     result: (Boolean) -> Unit): Pair<Boolean, Boolean> {

        // One connectivity call that may return a device config. 200 applies it and stamps the
        // MSISDN refresh time. 401 re-enqueues. 500 retries only on GENERIC_FAILURE or
        // INTERNAL_SERVER_ERROR. 400 and other codes retry after 3000 ms until the third attempt.
        var retVal = false
        var inProgress = false
        val response = daasManagerInstance.manageConnectivity(daasToken, daasNodeFqdn)
        SdkLog.i(TAG, "handleManageConnectivityFlow() responseCode == "+
                response.responseCode+", numOfRepeats == "+numOfRepeats)
        var numOfRepeatsRes = numOfRepeats + 1

        when (response.responseCode) {
            200 ->  {
                val config = response.deviceConfig
                if(config != null){
                    parseAndUpdateConfigMetadata(config)
                }
                // Stamped even when no config came back, which resets the MSISDN timer that
                // checkForSetupValuesNeedRefresh reads.
                deviceConfigRepository?.updateMSISDNLastRefreshTime(System.currentTimeMillis())
                retVal = true
            }
            400 -> {

                if (numOfRepeatsRes >= 3) {
                    // final result
                    return onFinalResultManageConnectivity(retVal = false,
                            responseForManageConnectivity = response)
                } else {
                    // retry after the timeout below
                }
            }
            401 -> {
                if (numOfRepeatsRes >= 3) {
                    // final result
                    return onFinalResultManageConnectivity(retVal = false, responseForManageConnectivity = response)
                } else {
                    // the queued request takes over the retry
                    enqueueManageConnectivity(requestId, daasToken, numOfRepeatsRes, response, result)
                    // inProgress true returns (false, true), leaving the outcome to the re-queued
                    // request.
                    inProgress = true
                }
            }
            500 -> {
                if (numOfRepeatsRes >= 3) {
                    return onFinalResultManageConnectivity(retVal = false,
                            responseForManageConnectivity = response)
                } else if (response.responseStatus == "GENERIC_FAILURE"
                        || response.responseStatus == "INTERNAL_SERVER_ERROR") {
                    // retry after the timeout below
                } else {
                    // final result
                    return onFinalResultManageConnectivity(retVal = false,
                            responseForManageConnectivity = response)
                }
            }
            else -> {
                if (numOfRepeatsRes >= 3) {
                    // final result
                    return onFinalResultManageConnectivity(retVal = false,
                            responseForManageConnectivity = response)
                } else {
                    // retry after the timeout below
                }
            }
        }

        // Example: a 400 on attempt 1 waits 3000 ms and tries with numOfRepeats 1; the third 400
        // returns false from the branch above.
        if (retVal || inProgress)
            return Pair(retVal, inProgress)
        else {
            delay(3000)// timeout
            val accessTokenFromDB = getAccessTokenFromDB()
            val fqdnFromDB = getNodeFqdnFromDB()
            return handleManageConnectivityFlow(requestId, accessTokenFromDB,
                    fqdnFromDB, numOfRepeatsRes, result)
        }
    }

    private suspend fun onFinalResultManageConnectivity(retVal: Boolean,
                                                        responseForManageConnectivity: DaasRegistrationBody.DaasManageConnectivityResult): Pair<Boolean, Boolean> {
        // Only failures post the MANAGE_CONNECTIVITY error.
        if (!retVal)
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.MANAGE_CONNECTIVITY,
                responseForManageConnectivity.responseCode,
                responseForManageConnectivity.responseStatus,
                null)

        return Pair(retVal, false)
    }

    suspend fun setPushToken(pushToken: String?): Boolean {
        SdkLog.d(TAG, "setPushToken() pushToken == $pushToken")
        // Returns true whether or not a repository was there to store it.
        userProfileRepository?.setPushToken(pushToken)
        return true
    }

    suspend fun refreshLines(function:((Boolean) -> Unit)?) {
        SdkLog.d(TAG, "refreshLines()")

        // Lines are refetched for the native line; only the success flag reaches function.
        getLines(mSISDN = userProfileRepository?.getNativeLine(),
                response = { (isSuccess, _) -> function?.invoke(isSuccess) })
        SdkLog.d(TAG, "refreshLines() == wait for event :: Get Lines")
    }

    suspend fun handleAppKillAndLaunch(): Boolean {
        SdkLog.d(TAG, "handleAppKillAndLaunch()")
        // The stored token goes to voicemail and contacts before any network call.
        voicemailRepository.setAuthToken(getAccessTokenFromDB())
        ContactsSDK.setAuthToken(getAccessTokenFromDB())
        refreshContactsInDb()
        // isAfterAppRestart true skips the socket-only branch, so a session is managed when lines
        // are registered and a token exists.
        handleManageSession(true, true, null)
        // DND changes that were running before the restart lost their callbacks, so their progress
        // flags are reset.
        linesRepository?.resetLineDndProgressStatusOnLaunch()
        return true
    }

    internal fun refreshContactsInDb(){
        SdkLog.d(TAG, "refreshContactsInDb")
        // Builds a separate MessagesRepository over coreSdkInstance.context, independent of the
        // messagesRepository field.
        MessagesRepository(DataBaseProvider.getInstance(coreSdkInstance.context)).refreshContactDetails()
    }

    // Call to set the environment variable
    internal fun setEnvironment(environment: String): Boolean {
        SdkLog.d(TAG, "setEnvironment() environment=$environment" )
        // Stored in memory only; handleGetTokenFlow reads it on the next login.
        environmentFromPersistence = environment
        return true
    }

    // Call to set the WRG environment variable
    internal fun setWRGEnvironment(environment: String): Boolean {
        SdkLog.d(TAG, "setWRGEnvironment() environment=$environment" )
        // Stored in memory only and read back by getWRGEnvironmentFromPersistence.
        WRGenvironmentFromPersistence = environment
        return true
    }

    suspend fun controlSslPinning(enable: Boolean): Boolean {
        var retVal = false

        SdkLog.d(TAG, "controlSslPinning() enable == $enable")
        // Stores the flag and reports true in every case.
        sslPinningEnabled = enable
        retVal = true

        return retVal
    }

    fun isSslPinningEnabled(): Boolean = sslPinningEnabled

    suspend fun handleManageSession(
        isInForeground: Boolean,
        isAfterAppRestart: Boolean,
        isAfterNewBearerConnected: Boolean? = null
    ) {
        SdkLog.i(
            TAG,
            "handleManageSession() == " +
                "isInForeground: $isInForeground, " +
                "isAfterAppRestart: $isAfterAppRestart, " +
                "isAfterNewBearerConnected: $isAfterNewBearerConnected, " +
                "breakManageSessionFlow: $breakManageSessionFlow"
        )

        // Trace: with the flag null, a call not after a restart only checks the web socket and
        // sets the flag to true. A second such call sets it to false. From then on calls reach the
        // session checks. A restart call while the flag is null or true skips the inner block and
        // goes on, leaving the flag unchanged.
        if (breakManageSessionFlow == null || breakManageSessionFlow == true) {

            if (isAfterAppRestart.not()) {
                // The first call sets the flag, a later one clears it
                breakManageSessionFlow = breakManageSessionFlow == null

                // A socket is opened only when none is connected or connecting and a channel URL
                // is stored; an invalid URL is caught and logged.
                if (NotificationManager.isWebSocketConnectedOrConnecting().not()) {
                    userProfileRepository?.apply {
                        getWsChannelUrl()?.let { wsUrl ->
                            try {
                                SdkLog.i(TAG, "handleManageSession(), calling createWebSocketConnection()")
                                NotificationManager.createWebSocketConnection(URI(wsUrl))
                            } catch (e: Exception) {
                                SdkLog.d(TAG, "handleManageSession() exception == ${e.localizedMessage}")
                            }
                        }
                    }
                }
                return
            }
        }

        val registeredLines = linesRepository?.getRegisteredLines()
        // After a restart with no registered line nothing is done.
        if (isAfterAppRestart && registeredLines.isNullOrEmpty()) {
            SdkLog.d(TAG, "handleManageSession() no line active!")
            return
        }

        val accessToken = getAccessTokenFromDB()
        // Without a token no session or refresh is attempted.
        if (accessToken.isEmpty()) {
            SdkLog.d(TAG, "handleManageSession() accessToken is NOT SET!")
            return
        }

        if (isInForeground) {
            SdkLog.d(TAG, "handleManageSession() == Proceed Manage Session Flow!")
            // This runs in a new scope, so this method returns before the manage-session flow finishes.
            CoroutineScope(Dispatchers.Default).launch {
                SdkLog.d(
                    TAG,
                    "RegistrationManager.handleManageSession() " +
                            "isAfterAppRestart: $isAfterAppRestart, " +
                            "isInForeground: $isInForeground, " +
                            "isAfterNewBearerConnected: $isAfterNewBearerConnected"
                )

                manageSessionCoroutine(isAfterNewBearerConnected, isAfterAppRestart, isInForeground)
            }
        } else {
            // In the background only the token is checked, and a refresh is started if it is due;
            // the callback only logs.
            checkIfDaasTokenExpired { isExpired ->
                SdkLog.d(TAG, "handleManageSession() == isExpired: $isExpired")
            }
        }
    }

    // =========================
    // Manage session call flow
    // =========================

    suspend fun initManageSession(isAfterAppRestart: Boolean, isAfterNewBearerConnected: Boolean) {
        // Trace: with no refresh needed, checkIfDaasTokenExpired returns (false, false), so
        // onInitManageSession(false) triggers a manage session. If a refresh starts, it returns
        // (null, true), and the callback later calls onInitManageSession(true). That skips the
        // session, since the refresh flow queued one, and goes on to the refresh checks.
        SdkLog.d(TAG, "initManageSession() isAfterAppRestart == $isAfterAppRestart, isAfterNewBearerConnected == $isAfterNewBearerConnected")

        val tokenResult: (Boolean) -> Unit = { isTokenValid ->
            CoroutineScope(Dispatchers.Default).launch {
                onInitManageSession(isTokenValid, isAfterAppRestart, isAfterNewBearerConnected)
            }
        }

        val isWaitingForBearerConnectionResult = (checkIfDaasTokenExpired(tokenResult))

        SdkLog.d(TAG, "initManageSession() == return result :${isWaitingForBearerConnectionResult.first} wait for event: ${isWaitingForBearerConnectionResult.second}")

        // The second value tells whether to wait for an event before going on
        if (isWaitingForBearerConnectionResult.second) return

        // first is false in every non-waiting return, so this path passes false.
        onInitManageSession(isTokenValid = isWaitingForBearerConnectionResult.first == true, isAfterAppRestart, isAfterNewBearerConnected)
    }

    /**
     * Continues the manage-session flow once the DaaS token check is done.
     */
    suspend fun onInitManageSession(isTokenValid: Boolean, isAfterAppRestart: Boolean, isAfterNewBearerConnected: Boolean) {
        // isTokenValid true comes only from the refresh callback. False triggers a manage session
        // whose success runs the same checks as below, except after a new bearer.
        if (isTokenValid.not()) {
            handleTriggerManageSession(isAfterNewBearerConnected) { isSessionManaged ->
                if (isSessionManaged && isAfterNewBearerConnected.not()) {
                    CoroutineScope(Dispatchers.Default).launch {
                        checkForSetupValuesNeedRefresh(isAfterAppRestart)
                        manageLinesToBeCorrected()
                    }
                }
            }

            SdkLog.d(TAG, "onInitManageSession() == wait for event :: HandleTriggerManageSession")
            return
        }
        if (isAfterNewBearerConnected) {
            return
        }

        checkForSetupValuesNeedRefresh(isAfterAppRestart)

        //ManageLinesToBeCorrected
        manageLinesToBeCorrected()
    }

    /**
     * Manages device registration
     */

    /**
     * Checks if it is necessary to refresh the daas token
     *
     * The token will be refreshed if it has expired or if it is close to be expired (preemptiveRefresh)
     * and no incoming call was received during the last 3 seconds, or the token expires within 2 hours
     *
     * @param function callback passed on to the token refresh
     * @return Pair whose second value tells whether a token refresh was initiated
     */
    private suspend fun checkIfDaasTokenExpired(function: (isDaasTokenRefreshed: Boolean) -> Unit):
            Pair<Boolean?, Boolean> {

        // Example: expiry at now + 5000 s, preemptive time 10 s ago, last incoming call 1000 ms
        // ago. The call is recent and 5000 < 7200, so a preemptive refresh starts with
        // isExpiredTokenRefresh false. With expiry at now + 9000 s the refresh waits. Without a
        // recent call it starts at once.
        SdkLog.d(TAG, "checkIfDaasTokenExpired()")

        var isDaasTokenExpired = false
        // stays true when the token has already expired, false for a preemptive refresh
        var isExpiredTokenRefresh = true

        // A missing expiry or preemptive time skips the check and returns (false, false).
        val expireTime = userProfileRepository?.getDaasExpireTime()
        if (expireTime != null) {

            val daasTokenElapsedTime = userProfileRepository?.getDaasTokenElapsedTime()
            if (daasTokenElapsedTime != null) {

                val currentUtcTimeSeconds = (System.currentTimeMillis() / 1000).toInt()
                val diffInTimeExpire: Int = expireTime - currentUtcTimeSeconds
                // The preemptive time is the stored value that getPreemptiveExpireTimeValue
                // produced at login or refresh.
                val diffInTimePreemptive: Int = daasTokenElapsedTime - currentUtcTimeSeconds

                SdkLog.d(
                    TAG, "checkIfDaasTokenExpired() " +
                            "currentUtcTimeSeconds == $currentUtcTimeSeconds, " +
                            "it_expire_timestamp == $expireTime, " +
                            "diffInTimeExpire == $diffInTimeExpire, " +
                            "diffInTimePreemptive == $diffInTimePreemptive"
                )

                val delaySinceLastIncomingCall = System.currentTimeMillis() - lastKnownIncomingCallTimestamp
                SdkLog.d(TAG, "checkIfDaasTokenExpired() delaySinceIncomingCall == $delaySinceLastIncomingCall")
                // Check for recent incoming call (within the last 3000 ms = 3 seconds)
                val isDeviceInteractedRecently = delaySinceLastIncomingCall < 3000L

                when {
                    // token is expired
                    diffInTimeExpire < 0 -> {
                        isDaasTokenExpired = true
                    }
                    // token is about to be expired (preemptiveRefresh)
                    diffInTimePreemptive < 0 -> {

                        if (isDeviceInteractedRecently) {
                            if (diffInTimeExpire < 7200) {
                                isDaasTokenExpired = true
                                isExpiredTokenRefresh = false
                            }
                        } else {
                            isDaasTokenExpired = true
                            isExpiredTokenRefresh = false
                        }
                    }
                }
            }
        }

        if (isDaasTokenExpired) {

            // Only the caller that sets the progress flag starts the refresh; others return
            // (false, false).
            val isTokenInProgressStateUpdated = DaasManager.updateTokenInProgressStateIfNot()
            SdkLog.d(TAG, "checkIfDaasTokenExpired() == TokenInProgress isUpdated: $isTokenInProgressStateUpdated")

            if (isTokenInProgressStateUpdated) {
                SdkLog.i(TAG, "checkIfDaasTokenExpired() == Refresh token initiated!")

                val accessToke = getAccessTokenFromDB()
                refreshToken(
                    accessToke,
                    function = { _ -> function(true) },
                    resetPendingRequests = isExpiredTokenRefresh
                )

                // function gets true after the refresh whatever token it delivers, and
                // resetPendingRequests is true only for a token that had already expired.
                return Pair(null, true)
            }

            return Pair(false, false)
        }

        return Pair(false, false)
    }

    /**
     * Update GUI state of the app and triggers the manage session handling
     */
    suspend fun updateAppGuiState(isInForeground: Boolean): Boolean {

        SdkLog.d(TAG, "updateAppGuiState() == isInForeground: $isInForeground")

        // Stored before the session handling runs, so later reads see the new state.
        this.isAppInForeground = isInForeground

        handleManageSession(isInForeground, false, null)
        return true
    }

    /**
     * Updates the internet connectivity state, triggers the manage session handling
     * and posts the connectivity broadcast
     */
    suspend fun updateInternetConnectivityState(
        isConnected: Boolean,
        isBearerWiFi: Boolean
    ): Boolean {
        SdkLog.d(TAG, "updateInternetConnectivityState()")

        // prepare event
        val eventInternetConnectivityStatusBroadcast = InternetConnectivityStatusBroadcast(
            if (isConnected) CONNECTED else NOT_CONNECTED,
            if (isBearerWiFi) WIFI else MOBILE_DATA
        )

        // Computed before the snapshot fields are updated below, so the comparison is against the
        // previous state.
        val shouldTriggerManageSession = shouldTriggerManageSession(eventInternetConnectivityStatusBroadcast)

        // The trigger result is passed as isAfterNewBearerConnected.
        handleManageSession(true, false, shouldTriggerManageSession)

        // init new values
        lastKnownInternetConnectivityStatus = eventInternetConnectivityStatusBroadcast.internetConnectivityStatus
        lastKnownNetworkBearer = eventInternetConnectivityStatusBroadcast.networkBearer

        // send event
        coreEventManagerInstance.postEvent(eventInternetConnectivityStatusBroadcast)

        SdkLog.d(
            TAG, "updateInternetConnectivityState() post InternetConnectivityStatusBroadcast " +
                    "internetConnectivityStatus == ${eventInternetConnectivityStatusBroadcast.internetConnectivityStatus}, " +
                    "networkBearer == ${eventInternetConnectivityStatusBroadcast.networkBearer}"
        )

        return true
    }

    /**
     * Tells whether manageSession should be triggered for the new connectivity status:
     * when moving from not-connected to connected, or when the network bearer changed while connected.
     * Not triggered if the last manageSession refresh was less than 3 seconds ago.
     */
    private suspend fun shouldTriggerManageSession(newStatus: InternetConnectivityStatusBroadcast): Boolean {
        // Example: previous NOT_CONNECTED on MOBILE_DATA, new CONNECTED on WIFI, last session 10 s
        // ago gives true; the same with the last session 2 s ago gives false. The first CONNECTED
        // event also counts as a bearer change, because the stored bearer starts as NO_INFO.
        SdkLog.d(TAG, "shouldTriggerManageSession() == event: $newStatus")

        var shouldTriggerManageSession = false

        val internetConnectivityStatus = newStatus.internetConnectivityStatus
        val networkBearer = newStatus.networkBearer

        /**
         * Trigger the manageSession only if the internet connectivity has been
         * restored or it is related to network bearer change.
         */
        if (internetConnectivityStatus == CONNECTED &&
            lastKnownInternetConnectivityStatus == NOT_CONNECTED
        ) {
            SdkLog.d(
                TAG, "shouldTriggerManageSession() == " +
                        "clearly we move from not-connected to connected status"
            )
            shouldTriggerManageSession = true
        }

        // cover Network bearer change
        if (internetConnectivityStatus == CONNECTED &&
            networkBearer != lastKnownNetworkBearer
        ) {
            SdkLog.d(TAG, "shouldTriggerManageSession() == cover Network bearer change")
            shouldTriggerManageSession = true
        }

        // prevent multiple manageSession
        deviceConfigRepository?.getManageSessionLastRefreshTime()?.let { lastRefreshTime ->
            val currentTimestamp = System.currentTimeMillis()
            val delay = currentTimestamp - lastRefreshTime
            // Counts from the stamp handleManageSessionFlow writes before each call.
            if (delay < 3000) {
                shouldTriggerManageSession = false
                SdkLog.d(TAG, "shouldTriggerManageSession() == prevent multiple manageSession")
            }
        }
        return shouldTriggerManageSession
    }

    fun setAppBuildVersionAndPackage(
        buildVersionString: String,
        buildVersionCode: String,
        appPackage: String
    ): Boolean {
        // Passed straight to DaasManager; the result is always true.
        DaasManager.setAppBuildVersionAndPackage(
            buildVersionString,
            buildVersionCode,
            appPackage
        )
        return true
    }

    /**
     * Verifies whether the phone number belongs to the SIM of this device.
     * The outcome is passed to verifyResult; in case of false, verifySimDeviceCode()
     * can be used to confirm the phone number with the received code.
     *
     * @param phoneNumber User confirmed phone number to use for registration.
     */
    suspend fun verifySimDeviceNumber(phoneNumber: String?, verifyResult: ((isSim: Boolean) -> Unit)?) {
        SdkLog.d(TAG, "verifySimDeviceNumber()")

        val gson = GsonBuilder().create()
        val requestBodyJson =
            gson.toJson(getVerifyNumberCodeRequestBody(phoneNumber, null))
                .toString()

        // Only the first value of the Pair reaches verifyResult; a missing verifyResult drops the
        // outcome.
        verifySimDeviceNumberCode(requestBodyJson, false) { result -> verifyResult?.invoke(result.first) }
    }

    /**
     * Verifies the code provided by the user for the phone number.
     *
     * @param phoneNumber User confirmed phone number to use for registration.
     * @param codeReceived Verification code received from user.
     * @param verifyResult Callback with the verification outcome.
     */
    suspend fun verifySimDeviceCode(
        phoneNumber: String?,
        codeReceived: String?,
        verifyResult: ((isRegistered: Boolean) -> Unit)?
    ) {
        SdkLog.d(TAG, "verifySimDeviceCode()")

        val gson = GsonBuilder().create()
        val requestBodyJson =
            gson.toJson(getVerifyNumberCodeRequestBody(phoneNumber, codeReceived))
                .toString()

        // Same path with the code included in the body, so the request is sent as a PIN check.
        verifySimDeviceNumberCode(requestBodyJson, true) { result -> verifyResult?.invoke(result.first) }
    }

    private suspend fun verifySimDeviceNumberCode(
        requestBodyJson: String, codeVerification: Boolean, callback: ((Pair<Boolean, Boolean>) -> Unit)
    ) {
        SdkLog.d(TAG, "verifySimDeviceNumberCode() == codeVerification: $codeVerification")
        // Each verification gets its own id; the handler receives it with callback.
        val requestId = UUID.randomUUID().toString()

        enqueueVerifyNumberCode(
                requestId = requestId, numOfRepeats = 0, requestBodyJson = requestBodyJson,
                codeVerification = codeVerification, lastResponse = null,
                result = VerifySimDeviceNumberCodeHandler(requestId, callback)
        )
    }

    private suspend fun handleVerifySimDeviceNumberCodeFlow(
            requestId: String, daasAccessToken: String?, daasFqdn: String?,
            requestBodyJson: String, codeVerification: Boolean, numOfRepeats: Int,
            callback: ((Pair<Boolean, Boolean>) -> Unit)
    ): Pair<Boolean, Boolean> {
        // Empty text is sent when the token or node is null.
        val responseForVerifySimDeviceNumberCode = daasManagerInstance.verifyNumberCode(
                daasAccessToken.orEmpty(), codeVerification, requestBodyJson, daasFqdn.orEmpty()
        )

        SdkLog.d(
            TAG, "handleVerifySimDeviceNumberCodeFlow() " +
                    "responseCode == ${responseForVerifySimDeviceNumberCode.responseCode}, numOfRepeats == $numOfRepeats"
        )
        val updatedNumOfRepeats = numOfRepeats + 1
        val responseCode = responseForVerifySimDeviceNumberCode.responseCode

        val shouldRetry: Boolean
        val retVal: Boolean

        // Up to 3 attempts; 401 is re-enqueued, other errors are retried after a delay
        when (responseCode) {
            200 -> {
                shouldRetry = false
                retVal = true
            }
            // 400 and 500 retry after 3000 ms while fewer than three attempts were made; 401
            // re-enqueues; 200 ends with true.
            500, 400 -> {
                shouldRetry = (updatedNumOfRepeats < 3)
                retVal = false
            }
            401 -> {
                if (updatedNumOfRepeats < 3) {
                    enqueueVerifyNumberCode(
                        requestId,
                        daasAccessToken,
                        updatedNumOfRepeats,
                        requestBodyJson,
                        codeVerification,
                        responseForVerifySimDeviceNumberCode,
                        callback
                    )
                    return Pair(false, true)
                }
                shouldRetry = false
                retVal = false
            }
            else -> {
                shouldRetry = updatedNumOfRepeats < 3
                retVal = false
            }
        }

        // retVal true only comes with shouldRetry false, so a success is never sent again.
        if (shouldRetry && !retVal) {
            delay(3000L)
            val newDaasAccessToken = getAccessTokenFromDB()
            val newDaasNodeFqdn = getNodeFqdnFromDB()
            return handleVerifySimDeviceNumberCodeFlow(
                    requestId, newDaasAccessToken, newDaasNodeFqdn,
                    requestBodyJson, codeVerification, updatedNumOfRepeats, callback
            )
        }
        return onFinalResultVerifySimDeviceNumberCode(
                retVal, codeVerification, responseForVerifySimDeviceNumberCode
        )
    }

    private suspend fun onFinalResultVerifySimDeviceNumberCode(
        retVal: Boolean,
        codeVerification: Boolean,
        responseForVerifySimDeviceNumberCode: DaasRegistrationBody.DaasVerifyNumberCodeResult
    ): Pair<Boolean, Boolean> {

        if (!retVal) {
            // The error is labelled by whether a code or a number was being checked.
            val apiExecuted = if (codeVerification) {
                RegistrationUiEvents.RegistrationApi.VERIFY_CODE
            } else {
                RegistrationUiEvents.RegistrationApi.VERIFY_NUMBER
            }
            postRegistrationApiErrorEvent(
                apiExecuted,
                responseForVerifySimDeviceNumberCode.responseCode,
                responseForVerifySimDeviceNumberCode.responseStatus,
                null
            )
        }

        return Pair(retVal, false)
    }

    private fun getVerifyNumberCodeRequestBody(
            phoneNumber: String?, codeReceived: String?
    ): DaasRegistrationBody.VerifyNumberCodeRequestBody {
        // The key comes from digesting the device id and the timestamp separately, joining them
        // after a fixed prefix and digesting the result; its bytes in the default charset key the
        // Blowfish step. The plaintext lists the number, device name, device id, timestamp and,
        // when given, the PIN. The timestamp is also sent in clear.
        try {
            val timestampString = RegistrationUtils.getUtcTimestampString()

            val deviceId = coreSdkInstance.getDeviceId()
            val processedDeviceId = RegistrationUtils.getMd5DigestedString(deviceId)
            val processedTimestamp = RegistrationUtils.getMd5DigestedString(timestampString)

            val Ph2 = "Ph2Pre"
            val blowfishCipheredPrapre = Ph2 + processedDeviceId + processedTimestamp

            val blowfishPrapre = RegistrationUtils.getMd5DigestedString(blowfishCipheredPrapre)
            val blowfishPrapreBytes = blowfishPrapre.toByteArray(Charset.defaultCharset())

            var codeVerificationString =
                    "msisdn=$phoneNumber, " +
                            "device-name=${CoreSdk.getDeviceName()}, " +
                            "device-id=$deviceId, " +
                            "Timestamp=$timestampString"

            if (codeReceived != null) {
                codeVerificationString += ", PIN=$codeReceived"
            }

            val blowfishCiphered = RegistrationUtils.getBlowfishCipheredBase64EncodedString(
                blowfishPrapreBytes,
                codeVerificationString,
            )
            return DaasRegistrationBody.VerifyNumberCodeRequestBody(blowfishCiphered, timestampString)
        } catch (e: Exception) {
            SdkLog.e(TAG, "getVerifyNumberCodeRequestBody() exception == ${e.localizedMessage}")
            // Any exception yields a body with two empty strings, which is still sent.
            return DaasRegistrationBody.VerifyNumberCodeRequestBody("", "")
        }
    }

    suspend fun createWebSocketConnection() {
        // Nothing happens without a stored channel URL; the connection runs on its own Default
        // scope.
        userProfileRepository?.getWsChannelUrl()?.let {
            CoroutineScope(Dispatchers.Default).launch {
                createWebSocketConnectionAsync(it)
            }
        }
    }

    suspend fun startMigrationManageSession(mSISDN: String?, callback: (retVal: Boolean) -> Unit) {
        SdkLog.i(TAG, "startMigrationManageSession()")
        // The migration handler receives the result of the session together with the number for
        // the follow-up get lines.
        val sessionBlock: (Pair<Boolean, Boolean>) -> Unit =
            MigrationSessionEventHandler(callback, mSISDN)
        manageSession(function = sessionBlock)
        SdkLog.d(TAG, "StartMigrationManageSession() == wait for event :: ManageSession")
    }

    internal suspend fun onMigrationManageSession(mSISDN: String?, callback: (retVal: Boolean) -> Unit) {
        val linesBlock: (Pair<Boolean, Boolean>) -> Unit = MigrationManageSessionCallback(callback)
        // Same flags as the login chain, so new lines count as onboarded and the device config is
        // fetched.
        getLines(mSISDN = mSISDN, fetchDeviceConfig = true, isOnDeviceOnboard = true, response = linesBlock)
        SdkLog.d(TAG, "onMigrationManageSession() == wait for event :: Get Lines")
    }

    fun getEnvironmentFromPersistence(): String? {
        return environmentFromPersistence
    }

    fun getWRGEnvironmentFromPersistence(): String? {
        return WRGenvironmentFromPersistence
    }

    fun sendUserLoggedInNotification(deviceName: String) {
        SdkLog.d(TAG, "sendUserLoggedInNotification($deviceName)")
        // Posts through uiEventManagerInstance, so a replaced manager receives it.
        uiEventManagerInstance.postEvent(
            CoreUiEvents.OnUserLoggedInNotification(deviceName)
        )
    }

    fun sendSignOutNotification(deviceId: String, shouldNotify: Boolean = true) {
        SdkLog.d(TAG, "sendSignOutNotification($deviceId)")
        // shouldNotify defaults to true and is passed along with the event.
        uiEventManagerInstance.postEvent(
            CoreUiEvents.OnSignoutPNSReceived(deviceId, shouldNotify)
        )
    }

    fun sendLineActivateNotification(deviceName: String, line: String) {
        SdkLog.d(TAG, "sendLineActivateNotification($deviceName, $line)")
        CoroutineScope(Dispatchers.IO).launch {
            // Fully qualified so the call goes to the package-level function; unqualified, it
            // would resolve to this member and call itself.
            com.norlerel.digits.coresdk.registrationManager.sendLineActivateNotification(line, deviceName)
        }
    }

    suspend fun getUserId(): String? {
        SdkLog.d(TAG, "getUserId()")
        // Null when no repository is set.
        return userProfileRepository?.getUserId()
    }
}

/**
 * Closed set of three object states; a when over it can be exhaustive without an else branch.
 */
sealed class InternetConnectionEnableStatus {
    object Enabled : InternetConnectionEnableStatus()
    object Disabled : InternetConnectionEnableStatus()
    object DaasAvailable : InternetConnectionEnableStatus()
}

/**
 * Closed set of two object states, compared by identity since each is a singleton.
 */
sealed class RequestDataConnectionCheck {
    object ValidInternetConnection : RequestDataConnectionCheck()
    object InvalidInternetConnection : RequestDataConnectionCheck()
}
