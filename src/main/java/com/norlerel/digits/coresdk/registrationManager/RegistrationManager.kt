package com.norlerel.digits.coresdk.registrationManager

import android.content.Context
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MStoreDataRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.registration.PNSOnInactiveLine
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import io.reactivex.disposables.Disposable
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object RegistrationManager {

    internal const val TAG = "RegistrationManager"
    private const val E911_ADDRESS_NOT_SET = "E911 Address Not Set"
    private const val MSISDN_FORMAT = "tel:+"
    private const val PREEMPTIVE_REFRESH_TOKEN_THRESHOLD = 0.8
    /**
     * 7200 seconds is two hours.
     */
    private const val COMFORT_REFRESH_TOKEN_COMPLETION_TIME_SECONDS = 7200
    /**
     * 3000 ms is three seconds.
     */
    private const val AVOID_INCOMING_CALL_REFRESH_TOKEN_COLLISION_DELAY_MSEC = 3000L
    private const val AVOID_CONFLICTING_MANAGE_SESSION_REQUESTS_DELAY = 3000L
    private const val REQUEST_RETRY_TIMEOUT_MSEC = 3000L
    private const val REQUEST_RETRY_MAX_NUM = 3L

    private var db: DataBaseProvider? = null

    internal var userProfileRepository: UserProfileRepository? = null
    private var messagesRepository: MessagesRepository? = null
    private var callLogRepository: CallLogRepository? = null
    internal var linesRepository: LinesRepository? = null
    internal var deviceConfigRepository: DeviceConfigRepository? = null
    private var mStoreDataRepository: MStoreDataRepository? = null

    private var registrationEventsSubscriber: Disposable? = null
    private var callEventsSubscriber: Disposable? = null
    private var coreEventsSubscriber: Disposable? = null

    private var WRGenvironmentFromPersistence: String? = null
    internal var environmentFromPersistence: String? = null

    /**
     * Public reads are allowed, but only this object sets it.
     */
    var isAppInForeground = false
        private set

    private var appIsInForeground: Boolean = false
    private var breakManageSessionFlow: Boolean? = null

    /**
     * Defaults to the shared DaasManager.Registration. The setter below can swap it.
     */
    private var daasManagerInstance: DaasManager.Registration = DaasManager.Registration
    private var coreSdkInstance: CoreSdk = CoreSdk
    private var coreEventManagerInstance: CoreEventManager = CoreEventManager
    internal var uiEventManagerInstance: UiEventManager = UiEventManager
    internal var voicemailRepository: VoicemailRepository =
        VoicemailRepository.getInstance()

    private var lastKnownInternetConnectivityStatus =
        CoreStatus.InternetConnectivityStatus.NO_INFO
    private var lastKnownNetworkBearer = CoreStatus.NetworkBearer.NO_INFO

    internal var deRegistrationTriggeredSuccessfulManageSession: Boolean = false

    internal var lastKnownIncomingCallTimestamp: Long = 0
    private var registrationRequestSummary: List<CoreStatus.LineStatus>? = null
    private var sslPinningEnabled = true
    /**
     * Requests are served in order from the head. Single deque operations are thread-safe, but
     * find followed by indexOf is not atomic.
     */
    internal val coreRequestQueue = LinkedBlockingDeque<CoreRequest>()

    internal fun onRequestCompleted(requestId: String, isCombinedRequest: Boolean = false) {
        SdkLog.i(
                TAG,
                "onRequestCompleted() == requestId: $requestId isCombinedRequest: $isCombinedRequest"
        )
        // With no matching id, nothing changes and only a log line is written.
        coreRequestQueue.find { it.requestId == requestId }?.let { request ->
            val index = coreRequestQueue.indexOf(request)
            SdkLog.d(TAG, "onRequestCompleted == index: $index request: ${request.requestType}")
            // Only the head of the queue advances it. A request that finishes out of order is
            // marked COMPLETED and stays in the queue, so the head is not skipped.
            if (index == 0) {
                // A combined request at the head is removed directly, without starting the next
                // queued request.
                if (isCombinedRequest) removeRequest()
                else initNextQueuedRequest(requestId = requestId)
            } else {
                request.requestState = RequestState.COMPLETED
            }
        } ?: SdkLog.i(TAG, "onRequestCompleted == No chance to reach over here!")
    }

    /**
     * isNextRequest removes the current head first. isValidToken and ignoreTokenState decide
     * whether the next QUEUED request is dispatched.
     */
    private fun initNextQueuedRequest(
        isNextRequest: Boolean = true,
        isValidToken: Boolean = true,
        ignoreTokenState: Boolean = false,
        requestId: String? = null
    ) {
        SdkLog.i(
                TAG,
                "initNextQueuedRequest() == isNextRequest: $isNextRequest, isValidToken: $isValidToken, ignoreTokenState: $ignoreTokenState, requestId:${requestId}"
        )
        // The work runs on an IO coroutine, so this returns before the head is removed or the next
        // request starts. Exceptions inside are only logged and never reach the caller.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (isNextRequest) removeRequest()
                val request =
                        coreRequestQueue.find { it.requestState == RequestState.QUEUED }
                request?.apply {
                    // If the token is invalid and ignoreTokenState is false, the queued request is
                    // left QUEUED and nothing is dispatched. Only a later call starts it.
                    if (isValidToken || ignoreTokenState) {
                        // A non-null requestId marks the next request as combined from a
                        // notification. Calls made from onRequestCompleted always pass one.
                        initRequest(this, requestId != null)
                    } else
                        SdkLog.d(
                                TAG,
                                "$requestType: Ignored. Current request tokens in invalid state."
                        )
                }
            } catch (exception: Exception) {
                SdkLog.e(
                        TAG,
                        "initNextQueuedRequest $requestId isNextRequest $isNextRequest",
                        exception
                )
            }
        }
    }


    /**
     * Sends the request to DaasManager according to its subtype, then starts its timer.
     */
    private suspend fun initRequest(
        coreRequest: CoreRequest,
        isCombinedRequestFromNotification: Boolean = false
    ) {
        // The state is set before dispatch, so a later initNextQueuedRequest never picks this
        // request again as QUEUED.
        coreRequest.requestState = RequestState.PROCESSING
        when (coreRequest) {
            is CoreRequest.SendMessageCoreRequest -> {
                // Attachment details are added only when the request already carries a map. A null
                // map stays null.
                coreRequest.attachmentPathMap?.apply {
                    messagesRepository?.getAttachmentDetails(
                            conversationIdsList = coreRequest.conversations,
                            messageType = coreRequest.messageType,
                            subject = coreRequest.contentSubject
                    )?.let {
                        addAll(it)
                    }
                }
                // Pending message ids are looked up only for first sends. Retries pass
                // pendingMessageIdArrayList as it already is.
                if (!coreRequest.retryMessage && !coreRequest.messagesPendingIdsList.isNullOrEmpty()) {
                    messagesRepository?.getMessagesWithMdnIdsWithMessageId(
                            mdnList = coreRequest.destinations,
                            messageIdsList = coreRequest.messagesPendingIdsList
                    )?.let { pendingMessages ->
                        coreRequest.pendingMessageIdArrayList.addAll(pendingMessages.map { it.messageId })
                    }
                }
                // If the repository is not set, an empty map is merged and existing entries stay
                // as they are.
                coreRequest.messageIdVsHash.putAll(
                        messagesRepository?.getConversationIdsVsHash(
                                coreRequest.messageIdVsConversationIdHashMap.map { it.value }
                        )
                                ?: emptyMap()
                )
                coreRequest.messageIdVsText.putAll(messagesRepository?.getConversationIdVsText(
                    coreRequest.messages
                ) ?: emptyMap())
                // A null flag counts as false, so the server gets "0".
                val imeTray = if (coreRequest.isSupportCommandPerformsIMETray == true) {
                    "1"
                } else {
                    "0"
                }
                daasManagerInstance.newMessages(
                        coreRequest.requestId!!,
                        coreRequest.destinations,
                        coreRequest.contentSubject,
                        coreRequest.messageType,
                        coreRequest.expiry,
                        coreRequest.imdnConfig,
                        coreRequest.conversations,
                        coreRequest.messages,
                        coreRequest.passerInfo,
                        coreRequest.pendingMessageIdArrayList,
                        coreRequest.statusPush, coreRequest.retryMessage, coreRequest.textSlaEnd,
                        coreRequest.mediaSlaEnd, coreRequest.ssuri, coreRequest.messageIdVsConversationIdHashMap,
                        coreRequest.messageIdVsHash, imeTray, coreRequest.messageIdVsText,
                        coreRequest.notificationId, coreRequest.groupId
                )
                messagesRepository?.updateMessageData(
                        mutableListOf(coreRequest.messageId ?: String()),
                        MessageState.REQUEST_IN_PROGRESS
                )
            }
            is CoreRequest.SendMessageCoreRequestPart2 -> {
                daasManagerInstance.setMessageContent(
                        coreRequest.requestId!!,
                        coreRequest.statusPush,
                        coreRequest.retryMessage,
                        coreRequest.textSlaEnd,
                        coreRequest.mediaSlaEnd,
                        coreRequest.ssuri
                )
            }
            is CoreRequest.SetDirectoryNumberStatusCoreRequest -> {
                daasManagerInstance.subscriberPreferences(coreRequest.requestId)
            }
            is CoreRequest.SendLocationCoreRequest -> {
                daasManagerInstance.newLocationshare(
                        coreRequest.requestId!!,
                        coreRequest.destinations,
                        coreRequest.eventId,
                        coreRequest.context,
                        coreRequest.imdnConfig,
                        coreRequest.expiry,
                        coreRequest.passerInfo,
                        coreRequest.offset,
                        coreRequest.latitude,
                        coreRequest.longitude,
                        coreRequest.label,
                        coreRequest.notificationId,
                        coreRequest.groupId
                )
            }
            is CoreRequest.ModifyLocationCoreRequest -> {
                daasManagerInstance.textLocationShare(
                        coreRequest.requestId!!,
                        coreRequest.note,
                        coreRequest.duration,
                        coreRequest.conversationId
                )
            }
            is CoreRequest.SendDispositionStatusCoreRequest -> {
                daasManagerInstance.sendIMDN(
                        coreRequest.requestId!!,
                        coreRequest.conversationId,
                        coreRequest.messageId,
                        coreRequest.imdnDispositionStatus
                )
            }
            is CoreRequest.SendImageCoreRequest -> {
                // Skip the request when its message is already in progress or sent.
                val messageList = messagesRepository?.getMessages(coreRequest.messageIds!!)
                messageList?.let {
                    // Only the first stored message is checked. An empty list falls through and
                    // the image is sent.
                    if (it.isNotEmpty() && (it[0].messageState == MessageState.IN_PROGRESS ||
                                    it[0].messageState == MessageState.SENT)
                    ) {
                        SdkLog.d(TAG, "Request: Send Image already in processor sent")
                        // This returns before initTimerForRequest, so no timer starts for a
                        // skipped image request, and its state stays PROCESSING.
                        return
                    }
                }
                // The stored content is cleared before the state change and the DaaS call.
                messagesRepository?.updateMessageWithContent(coreRequest.messageIds!!, null)
                val messageIdList = ArrayList<String?>()
                // Only messageId is moved to REQUEST_IN_PROGRESS, even when messageIds holds more
                // entries.
                messageIdList.add(coreRequest.messageId!!)
                messagesRepository?.updateMessageState(
                        messageIdList,
                        MessageState.REQUEST_IN_PROGRESS.ordinal
                )

                messagesRepository?.getMessageIdsList(
                        coreRequest.requestParam!!,
                        coreRequest.messageType,
                        2
                )?.let {
                    // The DaaS call is made only when the repository is set and returns a list.
                    daasManagerInstance.setCallMgmtData(coreRequest.requestId!!, it, it, "")
                }
            }
            is CoreRequest.InitiatingCallCoreRequest -> {
                daasManagerInstance.returnCallWithComfortVoiceMail(
                        coreRequest.requestId!!,
                        coreRequest.destinationTag!!,
                        coreRequest.callDirection.toString(),
                        coreRequest.callSdpBase64!!,
                        coreRequest.pauseCallFirst == true,
                        coreRequest.pause100rel!!,
                        coreRequest.privacyIdVsPreference,
                        NorlerelUtils.getLocalDirectoryNumber(
                                NorlerelUtils.mSISDNFormat(coreRequest.destinationTag)
                        ),
                        coreRequest.callType!!
                )
            }
            is CoreRequest.DeclineIncomingCallCoreRequest -> {
                daasManagerInstance.deleteCall(
                        coreRequest.requestId!!,
                        coreRequest.callId
                )
            }
            is CoreRequest.TerminateCallCoreRequest -> {
                daasManagerInstance.terminateCall(coreRequest.requestId!!, coreRequest.termMediaSessions)
            }

            is CoreRequest.GetMessageInfoCoreRequest -> {
                daasManagerInstance.getMessageDisposition(
                        coreRequest.requestId!!,
                        coreRequest.messageStatusResponse
                )
            }
            is CoreRequest.GetMessageMediaCoreRequest -> {
                daasManagerInstance.getMessageContent(
                        coreRequest.requestId!!,
                        coreRequest.mediaMessageInfo
                )
            }
            is CoreRequest.SetMessageNotificationCodeCoreRequest -> {
                // A null flag counts as false, so the server gets "0".
                val imeTray = if (coreRequest.isSupportCommandPerformsIMETray == true) {
                    "1"
                } else {
                    "0"
                }
                daasManagerInstance.setNotificationResult(
                        coreRequest.requestId!!, coreRequest.groupId,
                        coreRequest.notificationId, coreRequest.notificationResult, true, imeTray
                )
            }
            is CoreRequest.UploadUrlCoreRequest -> {
                coreRequest.messageId?.apply {
                    val messages = messagesRepository?.getMessages(listOf(this))
                    // When no stored message matches, a fresh Message() is passed to the
                    // repository with its file paths cleared.
                    val message =
                            if (!messages.isNullOrEmpty()) messages[0] else Message()
                    message.filePaths = null
                    messagesRepository?.updateFilePathToMessage(message, null)
                }
                // The upload URL is requested whether or not messageId is set.
                daasManagerInstance.getFileUploadUrl(coreRequest.requestId!!)
            }
            is CoreRequest.PauseCallCoreRequest -> {
                daasManagerInstance.pauseCall(coreRequest.requestId!!, coreRequest.mediaSessionId)
            }
            is CoreRequest.ResumeCallCoreRequest -> {
                daasManagerInstance.resumeCall(coreRequest.requestId!!, coreRequest.mediaSessionId)
            }
            is CoreRequest.AddCallToConferenceCallCoreRequest -> {
                daasManagerInstance.addCallToConference(
                        coreRequest.requestId!!,
                        coreRequest.mediaSessionId,
                        coreRequest.localSdp!!,
                        coreRequest.destination!!
                )
            }
            is CoreRequest.DeclineCallCoreRequest -> {
                daasManagerInstance.declineCall(coreRequest.requestId!!, coreRequest.mediaSessionId)
            }
            is CoreRequest.CreatePreviewMessage -> {
                daasManagerInstance.createPreviewMessage(
                    coreRequest.requestId.orEmpty(),
                    coreRequest.destinations,
                    coreRequest.contentSubject,
                    coreRequest.messageType,
                    coreRequest.expiry,
                    coreRequest.imdnConfig,
                    false,
                    coreRequest.conversations,
                    coreRequest.messages,
                    coreRequest.passerInfo,
                    coreRequest.pendingMessageIdArrayList,
                    coreRequest.statusPush,
                    coreRequest.retryMessage,
                    coreRequest.textSlaEnd,
                    coreRequest.mediaSlaEnd,
                    coreRequest.ssuri,
                    coreRequest.messageIdVsConversationIdHashMap,
                    coreRequest.messageIdVsHash,
                    "0",
                    coreRequest.messageIdVsText,
                    coreRequest.notificationId
                )
            }
            else -> {
            }
        }
        // This also runs for request types that match no branch, so those still get a timer even
        // though nothing was dispatched.
        initTimerForRequest(coreRequest)
    }

    /**
     * Replaces the DaaS registration object used by initRequest.
     */
    fun setDaasManagerRegistrationInstance(daasManagerRegistrationMock: DaasManager.Registration) {
        daasManagerInstance = daasManagerRegistrationMock
    }

    /**
     * Swaps the CoreSdk instance held here.
     */
    fun setCoreSdkInstance(coreSdkMock: CoreSdk) {
        coreSdkInstance = coreSdkMock
    }

    /**
     * Replaces the repository. Passing null turns the repository calls that use it into no-ops.
     */
    fun setUserProfileRepository(userProfileRepositoryMock: UserProfileRepository?) {
        userProfileRepository = userProfileRepositoryMock
    }

    /**
     * Replaces the repository. Passing null turns the repository calls that use it into no-ops.
     */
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
     * Only the line id of the given notification is used.
     */
    suspend fun simulatePnsOnInactiveLineReceived(mockPNSOnInactiveLine: PNSOnInactiveLine) {
        pnsOnInactiveLine(mockPNSOnInactiveLine.lineId)
    }

    fun setApplicationContext(context: Context) {
        // Repositories are created only if the provider returns a database. Otherwise any
        // previously set repositories are kept.
        db = DataBaseProvider.getInstance(context)
        db?.let { db ->
            userProfileRepository = UserProfileRepository(db)
            linesRepository = LinesRepository(db)
            deviceConfigRepository = DeviceConfigRepository(db)
            callLogRepository = CallLogRepository(db)
            messagesRepository = MessagesRepository(db)
            mStoreDataRepository = MStoreDataRepository(db)
        }

        // These subscriptions use CoreEventManager directly. Replacing coreEventManagerInstance
        // does not redirect them.
        registrationEventsSubscriber =
                CoreEventManager.observeEvents()
                        .ofType(NotificationEvents.RegistrationNotification::class.java)
                        .subscribe { pnsEvent -> pnsEvent.apply(::getPnsEventsPayload) }

        callEventsSubscriber =
                CoreEventManager.observeEvents()
                        .ofType(NotificationEvents.CallNotification::class.java)
                        .subscribe { pnsEvent -> pnsEvent.apply(::getCallPayloadEvent) }

        coreEventsSubscriber =
                CoreEventManager.observeEvents()
                        .ofType(CoreStatus::class.java)
                        .subscribe { coreStatus -> coreStatus.apply(::getStatusesEvent) }
    }

}

/**
 * initRequest sets PROCESSING, and onRequestCompleted sets COMPLETED for entries that are not at
 * the head. initNextQueuedRequest starts only QUEUED entries.
 */
enum class RequestState {
    INITIATED,
    QUEUED,
    PROCESSING,
    SUCCESS,
    FAILED,
    RETRY,
    COMPLETED
}

sealed class InternetConnectionEnableStatus {
    object Enabled : InternetConnectionEnableStatus()
    object Disabled : InternetConnectionEnableStatus()
    object DaasAvailable : InternetConnectionEnableStatus()
}

sealed class RequestDataConnectionCheck {
    object ValidInternetConnection : RequestDataConnectionCheck()
    object InvalidInternetConnection : RequestDataConnectionCheck()
}
