/*
 * Sends chat, capability, file-upload and file-download requests as Retrofit calls to the gateway
 * at apigeeNodeFqdn, using the token and session values fixed when the agent is built. Most public
 * methods follow the same path: they log their inputs with phone numbers and tokens masked, and
 * reject empty required strings. They then build a fresh Retrofit client and service and enqueue a
 * callback object that later reports the outcome to a DaasMessagingResult observer. In most
 * methods, failures that happen before anything is queued are reported to the observer at once,
 * with -2 for empty input and -1 for an exception while registering or enqueuing. File-transfer
 * calls are also registered with DaasManager.messagingAPI under the Int form of matchingRequestId,
 * and are removed again if enqueuing fails. Every client comes from DaasManager.sharedOkHttpClient
 * and adds per-call timeouts, optional header-redacting HTTP logging and a RetryInterceptor that
 * resends certain upload requests once.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasFileBody
import com.norlerel.digits.coresdk.daasManager.model.FileDownloadRequests
import com.norlerel.digits.coresdk.daasManager.model.FileProgressCountingRequestBody
import com.norlerel.digits.coresdk.daasManager.model.FileUploadRequests
import com.norlerel.digits.coresdk.daasManager.model.MessagingRequests
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The agent holds only immutable constructor values and the dispatcher, and it keeps no
 * per-request state. Each request therefore carries its own context (observer, line,
 * matchingRequestId, flags) into a new callback object. A true return from a request method only
 * means the call was handed to OkHttp. The success or HTTP failure arrives later through that
 * callback, so callers must treat the Boolean and the observer result as two separate signals.
 */
class DaasMessagingRequestAgent
    (
    private val apigeeNodeFqdn: String,
    private val daasAccessToken: String,
    private val userAgent: String,
    private val uniqueSessionNumber: String,
    private val deviceId: String,
    private val clientVersion: String
) {

    companion object {
        /**
         * Used by every SdkLog call in the class, including those inside the nested
         * RetryInterceptor, which reads the companion constant directly.
         */
        internal const val TAG: String = "DaasMessagingRequestAgent"

        /**
         * This is the default, in seconds, that getRequestHandlingClient applies separately to
         * read, connect and write. A transfer can therefore run longer than 32 seconds in total,
         * as long as no single connect, read or write wait exceeds it.
         */
        const val HTTP_REQUEST_TIMEOUT = 32L
        /**
         * Passed explicitly only by initiateFileUploadRequest and actualFileUploadRequest. Every
         * other request, including sendFileUrl and sendMSRPFT, keeps the 32-second default.
         */
        const val HTTP_REQUEST_TIMEOUT_60L = 60L
    }
    // Dispatcher for the async blocks of actualFileUploadRequest and sendMSRPFT, and used nowhere
    // else. It is read each time those methods run, so a replacement affects only calls made after
    // it.
    private var ioDispatcher = Dispatchers.IO

    // Lets tests swap ioDispatcher so the coroutine work of the two suspend upload methods runs
    // under the test's control. It is a plain field write, so set it before issuing requests that
    // should use it.
    fun setTestIoDispatcher(dispatcher: CoroutineDispatcher){
        this.ioDispatcher = dispatcher
    }

    /**
     * Generate a map of the headers which are common for all the messaging requests
     *
     * @return The map of common headers
     */
    private fun getCommonHeaders(): MutableMap<String, String> {
        // A new HashMap is returned on every call, so callers can replace Content-Type, add
        // headers or remove entries without touching other requests. The map always starts with
        // Content-Type application/json, which is why the replace calls in callers find an entry
        // to overwrite. Both session headers carry the same uniqueSessionNumber.
        return HashMap<String, String>().apply {
            set("Content-Type", "application/json")
            set("Unique-Session-Number", uniqueSessionNumber)
            set("X-Login-USN", uniqueSessionNumber)
            set("X-Mav-Client-Version", clientVersion)
        }
    }

    // Starts a one-to-one chat from associatedFromLine to recipient with a JSON body built by the
    // caller. Example: if recipient is empty, the observer gets
    // onStartOneToOneChatSessionResult(associatedFromLine, false, -2, null, matchingRequestId)
    // before the method returns false. With all values set, the call is enqueued, and
    // StartOneToOneChatSessionCallback, which also receives the Retrofit client and this agent,
    // reports the outcome.
    fun startOneToOneChatSession(
        recipient: String,
        associatedFromLine: String,
        daasResultObserver: DaasMessagingResult,
        startOneToOneChatSessionBodyJsonString: String,
        matchingRequestId: String
    ): Boolean {
        // Line numbers go through maskMsisdn with the debug-build flag, and only whether the JSON
        // body is empty is logged, never the body itself.
        SdkLog.i(
            TAG,
            "startOneToOneChatSession(), recipient:" + LoggingMaskUtil.maskMsisdn(recipient,
                        Logger.isDebugBuild()) + ", associatedFromLine:" +
                    LoggingMaskUtil.maskMsisdn(associatedFromLine, Logger.isDebugBuild()) +
                    ", startOneToOneChatSessionBodyJsonString.isEmpty():" +
                    startOneToOneChatSessionBodyJsonString.isEmpty() + ", matchingRequestId: " + matchingRequestId)
        // The host and token from the constructor are checked together with the call arguments. An
        // agent built with an empty token therefore rejects every request here, and nothing goes
        // out on the network.
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || recipient.isEmpty() ||
            associatedFromLine.isEmpty() || startOneToOneChatSessionBodyJsonString.isEmpty()
        ) {
            // The host is logged in clear, while the token goes through maskText.
            SdkLog.e(TAG,
                    "startOneToOneChatSession()" + " apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                            LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId)
            // The observer is called on the caller's thread before the method returns false, so
            // observer code may run before the caller sees the return value.
            daasResultObserver.onStartOneToOneChatSessionResult(
                associatedFromLine,
                false,
                -2,
                null, matchingRequestId
            )
            return false
        }
        // Every request builds its own Retrofit instance and OkHttpClient. newBuilder on the
        // shared client keeps that client's connection pool and dispatcher, so connections are
        // still reused across these per-request clients.
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        // The JSON string is sent exactly as given; nothing here parses or checks it. With no
        // charset in the media type, OkHttp encodes the string as UTF-8.
        val requestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    startOneToOneChatSessionBodyJsonString
                )
        // The literal "false" is passed where startGroupChatSession passes "true", and recipient
        // fills the position that the group call gives to associatedFromLine a second time.
        val call = service.startOneToOneChatSession(
                    getCommonHeaders(),
                    "false",
                    associatedFromLine,
                    recipient,
                    requestBody
                )
        // Only enqueue sits inside the try. The client, service and call above are built outside
        // it, so only an exception thrown while enqueuing turns into the -1 result and the false
        // return.
        try {
            call.enqueue(
                        StartOneToOneChatSessionCallback(
                            daasDaasMessagingRestClient,
                            daasResultObserver,
                            associatedFromLine,
                            matchingRequestId,
                            this
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(TAG,
                        "startOneToOneChatSession() exception == " + e.localizedMessage)
            daasResultObserver.onStartOneToOneChatSessionResult(
                        associatedFromLine,
                        false,
                        -1, null, matchingRequestId
                    )
            return false
        }
        return true
    }

    // Starts a group chat that has no single recipient. It follows the same check, build, enqueue
    // and report path as the one-to-one start, and its early failures go to
    // onStartGroupChatSessionResult with -2 or -1.
    fun startGroupChatSession(
        associatedFromLine: String,
        daasResultObserver: DaasMessagingResult,
        startGroupChatSessionBodyJsonString: String,
        matchingRequestId: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "startGroupChatSession(), associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                associatedFromLine,
                Logger.isDebugBuild()
            ) +
                    ", startGroupChatSessionBodyJsonString.isEmpty():" + startGroupChatSessionBodyJsonString.isEmpty() + "matchingRequestId: " + matchingRequestId
        )
        // Only the host, token, originating line and JSON body are required here. Anything about
        // the participants can only come from the body.
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() ||
            associatedFromLine.isEmpty() || startGroupChatSessionBodyJsonString.isEmpty()
        ) {
            SdkLog.e(
                        TAG,
                        "startGroupChatSession()" + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId + ", apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())
                    )
            daasResultObserver.onStartGroupChatSessionResult(
                        associatedFromLine,
                        false,
                        -2,
                        null, matchingRequestId
                    )
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        val requestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                   startGroupChatSessionBodyJsonString
                )
        // The flag is "true", and associatedFromLine fills both the position the one-to-one call
        // uses for the line and the one it uses for recipient.
        val call = service.startGroupChatSession(
                    getCommonHeaders(),
                    "true",
                    associatedFromLine,
                    associatedFromLine,
                    requestBody
                )
        try {
            // This callback takes matchingRequestId first, while StartOneToOneChatSessionCallback
            // takes it fourth. Keep each argument list in step with its own constructor when
            // changing either.
            call.enqueue(
                        StartGroupChatSessionCallback(
                            matchingRequestId,
                            daasDaasMessagingRestClient,
                            daasResultObserver,
                            associatedFromLine, this
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "startGroupChatSession() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onStartGroupChatSessionResult(
                        associatedFromLine,
                        false,
                        -1, null, matchingRequestId
                    )
            return false
        }
        return true
    }

    // Rejoins the group conversation named by conversationSessionId. The method sends no group
    // flag and passes conversationSessionId before associatedFromLine. Early failures go to
    // onRejoinGroupChatSessionResult with -2 or -1 and null in the fourth position.
    fun rejoinGroupChatSession(
        associatedFromLine: String,
        conversationSessionId: String,
        daasResultObserver: DaasMessagingResult,
        rejoinGroupChatSessionBodyJsonString: String,
        matchingRequestId: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "rejoinGroupChatSession(), conversationSessionId:$conversationSessionId" +
                    ", associatedFromLine:" +
                    LoggingMaskUtil.maskMsisdn(
                        associatedFromLine,
                        Logger.isDebugBuild()
                    ) + ", rejoinGroupChatSessionBodyJsonString.isEmpty():" +
                    rejoinGroupChatSessionBodyJsonString.isEmpty()  + ", matchingRequestId: " + matchingRequestId
        )
        // Unlike the start calls, conversationSessionId is required here, because it identifies
        // which existing conversation to rejoin.
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || conversationSessionId.isEmpty() ||
            associatedFromLine.isEmpty() || rejoinGroupChatSessionBodyJsonString.isEmpty()
        ) {
            SdkLog.e(
                        TAG,
                        "rejoinGroupChatSession()" + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId + ", apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())
                    )
            daasResultObserver.onRejoinGroupChatSessionResult(
                        associatedFromLine,
                        false,
                        -2,
                        null, matchingRequestId
                    )
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        val requestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    rejoinGroupChatSessionBodyJsonString
                )
        val call = service.rejoinGroupChat(
                    getCommonHeaders(),
                    conversationSessionId,
                    associatedFromLine,
                    requestBody
                )
        try {
            // RejoinGroupChatSessionCallback gets the client, observer, line and id, but not this
            // agent, unlike the two start callbacks.
            call.enqueue(
                        RejoinGroupChatSessionCallback(
                            matchingRequestId,
                            daasDaasMessagingRestClient,
                            daasResultObserver,
                            associatedFromLine
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "rejoinGroupChatSession() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onRejoinGroupChatSessionResult(
                        associatedFromLine,
                        false,
                        -1, null, matchingRequestId
                    )
            return false
        }
        return true
    }

    // Asks whether conversationSessionId is still available. On every early failure, isGroup picks
    // the observer method. Example: isGroup true with an empty conversationSessionId gives
    // onIsGroupChatSessionAvailableResult(conversationSessionId, associatedFromLine, false, -2,
    // null, matchingRequestId) and a false return. The same inputs with isGroup false go to
    // onIsOneToOneChatSessionAvailableResult.
    fun isChatSessionAvailable(
        associatedFromLine: String,
        daasResultObserver: DaasMessagingResult,
        conversationSessionId: String,
        isGroup: Boolean,
        matchingRequestId: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "isChatSessionAvailable(), associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                associatedFromLine,
                Logger.isDebugBuild()
            ) +
                    ", conversationSessionId:" + conversationSessionId  + ", matchingRequestId: " + matchingRequestId
        )
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() ||
            associatedFromLine.isEmpty() || conversationSessionId.isEmpty()
        ) {
            SdkLog.e(
                        TAG,
                        "isChatSessionAvailable()" + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId + ", apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())
                    )
            if (isGroup) {
                daasResultObserver.onIsGroupChatSessionAvailableResult(
                            conversationSessionId,
                            associatedFromLine,
                            false,
                            -2, null, matchingRequestId
                        )
            } else {
                daasResultObserver.onIsOneToOneChatSessionAvailableResult(
                            conversationSessionId,
                            associatedFromLine,
                            false,
                            -2, null, matchingRequestId
                        )
            }
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        // No body is sent. isGroup travels as the string "true" or "false", and associatedFromLine
        // fills the last two parameters.
        val call = service.isSessionAvailable(
                    getCommonHeaders(),
                    conversationSessionId,
                    if (isGroup) "true" else "false",
                    associatedFromLine,
                    associatedFromLine
                )
        try {
            // The callback receives isGroup together with conversationSessionId and
            // associatedFromLine, which are the same values the two observer methods above take.
            call.enqueue(
                        IsChatSessionAvailableCallback(
                            matchingRequestId,
                            isGroup,
                            daasDaasMessagingRestClient,
                            daasResultObserver,
                            conversationSessionId,
                            associatedFromLine
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "isChatSessionAvailable() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            if (isGroup) {
                daasResultObserver.onIsGroupChatSessionAvailableResult(
                            conversationSessionId,
                            associatedFromLine,
                            false,
                            -1, null, matchingRequestId
                        )
            } else {
                daasResultObserver.onIsOneToOneChatSessionAvailableResult(
                            conversationSessionId,
                            associatedFromLine,
                            false,
                            -1, null, matchingRequestId
                        )
            }
            return false
        }
        return true
    }

    // Accepts an invitation from originator for one-to-one or group chat. The early-failure
    // results echo originator and participantUrl to onGroupChatSessionAcceptedResult or
    // onOneToOneChatSessionAcceptedResult, depending on isGroup. conversationSessionId and the
    // JSON body are not checked, so either may be empty when the call is sent.
    fun acceptChatSessionInvitation(
        associatedFromLine: String,
        conversationSessionId: String,
        daasResultObserver: DaasMessagingResult,
        isGroup: Boolean,
        participantUrl: String,
        originator: String,
        isFTSessionAccept: Boolean,
        acceptChatSetupRequestRootJsonString: String,
        matchingRequestId: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "acceptChatSessionInvitation(), isGroup = " + isGroup + " , participantUrl = " + participantUrl +
                    " , associatedFromLine = " + LoggingMaskUtil.maskMsisdn(
                        associatedFromLine,
                        Logger.isDebugBuild()
                    ) +
                    " , originator = " + LoggingMaskUtil.maskMsisdn(
                        originator,
                        Logger.isDebugBuild()
                    ) + " , matchingRequestId: " + matchingRequestId
        )
        // Because && binds tighter than ||, participantUrl is required only when isGroup is true.
        // Example: isGroup false with participantUrl "" and the other values set passes this
        // check, and the empty participantUrl is sent.
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || isGroup && participantUrl.isEmpty() || associatedFromLine.isEmpty() || originator.isEmpty()) {
            SdkLog.e(
                        TAG,
                        "acceptChatSessionInvitation()" + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId + ", apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())
                    )
            if (isGroup) {
                daasResultObserver.onGroupChatSessionAcceptedResult(
                            associatedFromLine,
                            false,
                            -2,
                            originator,
                            participantUrl, matchingRequestId
                        )
            } else {
                daasResultObserver.onOneToOneChatSessionAcceptedResult(
                            associatedFromLine,
                            false,
                            -2,
                            originator,
                            participantUrl, matchingRequestId
                        )
            }
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        val requestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    acceptChatSetupRequestRootJsonString
                )
        // isFTSessionAccept is handed to the service as a Boolean, while isGroup is converted to
        // "true" or "false" first.
        val call = service.acceptChatSessionInvitation(
                    getCommonHeaders(),
                    if (isGroup) "true" else "false",
                    associatedFromLine,
                    conversationSessionId,
                    participantUrl,
                    originator,
                    isFTSessionAccept,
                    requestBody
                )
        try {
            // This callback gets neither the Retrofit client nor this agent. It carries originator
            // and participantUrl so it can report the same values the early-failure paths pass.
            call.enqueue(
                        AcceptChatSessionInvitationCallback(
                            matchingRequestId,
                            isGroup,
                            daasResultObserver,
                            associatedFromLine,
                            originator,
                            participantUrl
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "acceptChatSessionInvitation() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            if (isGroup) {
                daasResultObserver.onGroupChatSessionAcceptedResult(
                            associatedFromLine,
                            false,
                            -1,
                            originator,
                            participantUrl, matchingRequestId
                        )
            } else {
                daasResultObserver.onOneToOneChatSessionAcceptedResult(
                            associatedFromLine,
                            false,
                            -1,
                            originator,
                            participantUrl, matchingRequestId
                        )
            }
            return false
        }
        return true
    }

    // Sends a chat message in conversationSessionId to recipient. Both are required even for
    // groups. On early failure, isGroup picks onGroupSendMessageResult or
    // onOneToOneSendMessageResult; conversationSessionId is echoed in the fourth position and null
    // is passed in the fifth.
    fun sendMessage(
        recipient: String,
        associatedFromLine: String,
        conversationSessionId: String,
        daasResultObserver: DaasMessagingResult,
        isGroup: Boolean,
        sendMessageBodyJsonString: String,
        matchingRequestId: String
    ): Boolean {
        // Logged at debug level, while most other requests log their entry at info level.
        SdkLog.d(
            TAG,
            "sendMessage(), recipient:" + LoggingMaskUtil.maskMsisdn(
                recipient,
                Logger.isDebugBuild()
            ) +
                    ", associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                        associatedFromLine,
                        Logger.isDebugBuild()
                    ) +
                    ", conversationSessionId:" + conversationSessionId +
                    ", sendMessageBodyJsonString.isEmpty():" + sendMessageBodyJsonString.isEmpty() + ", matchingRequestId: " + matchingRequestId
        )
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || recipient.isEmpty() || associatedFromLine.isEmpty() || conversationSessionId.isEmpty() || sendMessageBodyJsonString.isEmpty()) {
            SdkLog.e(
                        TAG,
                        "sendMessage()" + " apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId
                    )
            if (isGroup) {
                daasResultObserver.onGroupSendMessageResult(
                            associatedFromLine,
                            false,
                            -2,
                            conversationSessionId,
                            null, matchingRequestId
                        )
            } else {
                daasResultObserver.onOneToOneSendMessageResult(
                            associatedFromLine,
                            false,
                            -2,
                            conversationSessionId,
                            null, matchingRequestId
                        )
            }
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        val requestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    sendMessageBodyJsonString
                )
        // The argument order is session, group flag, line, then recipient. sendFileUrl's group
        // branch calls this same service method in the same order.
        val call = service.sendMessage(
                    getCommonHeaders(),
                    conversationSessionId,
                    if (isGroup) "true" else "false",
                    associatedFromLine,
                    recipient,
                    requestBody
                )
        try {
            // SendMessageCallback receives isGroup and this agent but not the Retrofit client.
            call.enqueue(
                        SendMessageCallback(
                            matchingRequestId,
                            isGroup,
                            daasResultObserver,
                            associatedFromLine,
                            conversationSessionId, this
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(TAG, "sendMessage() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId)
            if (isGroup) {
                daasResultObserver.onGroupSendMessageResult(
                            associatedFromLine,
                            false,
                            -1,
                            conversationSessionId,
                            null, matchingRequestId
                        )
            } else {
                daasResultObserver.onOneToOneSendMessageResult(
                            associatedFromLine,
                            false,
                            -1,
                            conversationSessionId,
                            null, matchingRequestId
                        )
            }
            return false
        }
        return true
    }

    // Sends a typing indicator in conversationSessionId. The outcome always goes to
    // onSendIsComposingResult, whatever isGroup is, so the observer cannot tell group from
    // one-to-one by the method called.
    fun sendIsComposing(
        associatedFromLine: String,
        conversationSessionId: String,
        daasResultObserver: DaasMessagingResult,
        isGroup: Boolean,
        sendIsComposingBodyJsonString: String,
        matchingRequestId: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "sendIsComposing(), associatedFromLine: " + LoggingMaskUtil.maskMsisdn(
                associatedFromLine,
                Logger.isDebugBuild()
            ) +
                    ", conversationSessionId: " + conversationSessionId +
                    ", sendIsComposingBodyJsonString.isEmpty(): " + sendIsComposingBodyJsonString.isEmpty() + ", matchingRequestId: " + matchingRequestId
        )
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || associatedFromLine.isEmpty() || conversationSessionId.isEmpty() || sendIsComposingBodyJsonString.isEmpty()) {
            // On this path the empty-value case is logged with SdkLog.d, not SdkLog.e as in the
            // other requests.
            SdkLog.d(
                        TAG,
                        "sendIsComposing()" + " apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onSendIsComposingResult(
                        associatedFromLine,
                        false,
                        -2,
                        conversationSessionId,
                        null, matchingRequestId
                    )
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        val requestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    sendIsComposingBodyJsonString
                )
        // The order here is session, line, then flag, which differs from sendMessage's session,
        // flag, line. Keep it in step with the sendIsComposing declaration in MessagingRequests.
        val call = service.sendIsComposing(
                    getCommonHeaders(),
                    conversationSessionId,
                    associatedFromLine,
                    if (isGroup) "true" else "false",
                    requestBody
                )
        try {
            call.enqueue(
                        SendIsComposingCallback(
                            matchingRequestId,
                            daasDaasMessagingRestClient,
                            daasResultObserver,
                            associatedFromLine,
                            conversationSessionId
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(TAG, "sendIsComposing() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId)
            daasResultObserver.onSendIsComposingResult(
                        associatedFromLine,
                        false,
                        -1,
                        conversationSessionId,
                        null, matchingRequestId
                    )
            return false
        }
        return true
    }

    // Sends a message whose mode string is passed to the service and echoed in every observer
    // result. conversationSessionId is not checked and is not part of the request. It reaches only
    // the observer and the callback.
    fun sendPagerOrLargeModeMessage(
        recipient: String,
        associatedFromLine: String,
        conversationSessionId: String,
        daasResultObserver: DaasMessagingResult,
        mode: String,
        sendPagerOrLargeModeMessageBodyJsonString: String,
        matchingRequestId: String
    ): Boolean {
        // Unlike most sends, the body content itself is logged, passed through maskText with the
        // debug-build flag.
        SdkLog.i(
            TAG,
            "sendPagerOrLargeModeMessage(), matchingRequestId:$matchingRequestId" +
                    ", recipient:" +
                    LoggingMaskUtil.maskMsisdn(recipient, Logger.isDebugBuild()) +
                    ", associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                        associatedFromLine,
                        Logger.isDebugBuild()
                    ) +
                    ", sendPagerOrLargeModeMessageBodyJsonString:" +
                    LoggingMaskUtil.maskText(sendPagerOrLargeModeMessageBodyJsonString, Logger.isDebugBuild()) + ", mode: " + mode
        )
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || recipient.isEmpty() || associatedFromLine.isEmpty() || sendPagerOrLargeModeMessageBodyJsonString.isEmpty()) {
            SdkLog.e(
                        TAG,
                        "sendPagerOrLargeModeMessage()" + " apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onSendPagerOrLargeModeMessageResult(
                        associatedFromLine,
                        mode,
                        false,
                        -2,
                        conversationSessionId,
                        null, matchingRequestId
                    )
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        val requestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    sendPagerOrLargeModeMessageBodyJsonString
                )
        // mode comes first, then associatedFromLine twice, then recipient. sendTextMessageToEmail
        // and sendFileToEmail use the same pattern.
        val call = service.sendPagerOrLargeModeMessage(
                    getCommonHeaders(),
                    mode,
                    associatedFromLine,
                    associatedFromLine,
                    recipient,
                    requestBody
                )
        try {
            call.enqueue(
                        SendPagerOrLargeModeMessageCallback(
                            matchingRequestId,
                            daasDaasMessagingRestClient,
                            daasResultObserver,
                            associatedFromLine,
                            mode,
                            conversationSessionId, this
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "sendPagerOrLargeModeMessage() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onSendPagerOrLargeModeMessageResult(
                        associatedFromLine,
                        mode,
                        false,
                        -1,
                        conversationSessionId,
                        null, matchingRequestId
                    )
            return false
        }
        return true
    }

    // Sends text to an email recipient, so recipient is masked with maskEmailAddress rather than
    // maskMsisdn. Unlike sendFileToEmail, the call is not registered with
    // DaasManager.messagingAPI, so it is not tracked as a file-transfer request.
    fun sendTextMessageToEmail(
        recipient: String,
        associatedFromLine: String,
        conversationSessionId: String,
        daasResultObserver: DaasMessagingResult,
        mode: String,
        sendMessageToEmailBodyJsonString: String,
        matchingRequestId: String,
        outerBoundary: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "sendTextMessageToEmail(), matchingRequestId:$matchingRequestId" + ", recipient:" +
                    LoggingMaskUtil.maskEmailAddress(recipient, Logger.isDebugBuild()) +
                    ", associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                        associatedFromLine,
                        Logger.isDebugBuild()
                    ) +
                    ", sendMessageToEmailBodyJsonString:" + LoggingMaskUtil.maskText(sendMessageToEmailBodyJsonString, Logger.isDebugBuild()) + ", mode: " + mode
        )
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || recipient.isEmpty() || associatedFromLine.isEmpty() || sendMessageToEmailBodyJsonString.isEmpty()) {
            SdkLog.e(
                        TAG,
                        "sendTextMessageToEmail()" + " apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onSendTextMessageToEmailResult(
                        associatedFromLine,
                        mode,
                        false,
                        -2,
                        conversationSessionId,
                        null, matchingRequestId
                    )
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        val requestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    sendMessageToEmailBodyJsonString
                )
        // Retrofit treats a Content-Type entry in a header map as the body's media type, so this
        // multipart value is what is sent, not the application/json given to RequestBody.create.
        // Example: outerBoundary b1 gives multipart/form-data; boundary="b1". The body string is
        // sent unchanged under that header.
        val headerMap: MutableMap<String, String> = getCommonHeaders()
        headerMap.replace(
                    "Content-Type",
                    String.format("multipart/form-data; boundary=\"%s\"", outerBoundary)
                )
        val call = service.sendMessageToEmail(
                    headerMap,
                    mode,
                    associatedFromLine,
                    associatedFromLine,
                    recipient,
                    requestBody
                )
        try {
            call.enqueue(
                        SendTextMessageToEmailCallback(
                            matchingRequestId,
                            daasDaasMessagingRestClient,
                            daasResultObserver,
                            associatedFromLine,
                            mode,
                            conversationSessionId, this
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "sendTextMessageToEmail() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onSendTextMessageToEmailResult(
                        associatedFromLine,
                        mode,
                        false,
                        -1,
                        conversationSessionId,
                        null, matchingRequestId
                    )
            return false
        }
        return true
    }

    // Uses the same sendMessageToEmail service method as sendTextMessageToEmail, but with a
    // different header pair. The call is also registered as a file-transfer upload under
    // matchingRequestId before it is enqueued.
    fun sendFileToEmail(
        recipient: String,
        associatedFromLine: String,
        conversationSessionId: String,
        daasResultObserver: DaasMessagingResult,
        mode: String,
        sendMessageToEmailBodyJsonString: String,
        matchingRequestId: String,
        outerBoundary: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "sendFileToEmail(), matchingRequestId:$matchingRequestId" + ", recipient:" +
                    LoggingMaskUtil.maskEmailAddress(recipient, Logger.isDebugBuild()) +
                    ", associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                        associatedFromLine,
                        Logger.isDebugBuild()
                    ) +
                    ", sendMessageToEmailBodyJsonString:" + LoggingMaskUtil.maskText(sendMessageToEmailBodyJsonString, Logger.isDebugBuild()) + ", mode: " + mode
        )
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || recipient.isEmpty() || associatedFromLine.isEmpty() || sendMessageToEmailBodyJsonString.isEmpty()) {
            SdkLog.e(
                        TAG,
                        "sendFileToEmail()" + " apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onSendFileToEmailResult(
                        associatedFromLine,
                        mode,
                        false,
                        -2,
                        conversationSessionId,
                        null, matchingRequestId
                    )
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        val requestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    sendMessageToEmailBodyJsonString
                )
        val headerMap: MutableMap<String, String> = getCommonHeaders()
        // By the Retrofit header rule above, text/plain becomes the media type sent. The multipart
        // description with the boundary moves to the Wrg-Content-Type header.
        headerMap.replace("Content-Type", "text/plain")
        headerMap["Wrg-Content-Type"] =
                    String.format("multipart/form-data; boundary=\"%s\"", outerBoundary)
        val call = service.sendMessageToEmail(
                    headerMap,
                    mode,
                    associatedFromLine,
                    associatedFromLine,
                    recipient,
                    requestBody
                )
        try {
            // Registration comes before enqueue, so the entry already exists by the time any
            // callback for this call can run. matchingRequestId must parse as an Int here, because
            // toInt is the registration key.
            DaasManager.messagingAPI.addFTUploadRequest(
                matchingRequestId.toInt(),
                call
            )
            call.enqueue(
                        SendFileToEmailCallback(
                            matchingRequestId,
                            daasDaasMessagingRestClient,
                            daasResultObserver,
                            associatedFromLine,
                            mode,
                            conversationSessionId, this
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "sendFileToEmail() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            // The observer hears -1 before the registered entry is removed, so observer code runs
            // while the call is still in the table.
            daasResultObserver.onSendFileToEmailResult(
                associatedFromLine,
                mode,
                false,
                -1,
                conversationSessionId,
                null,
                matchingRequestId
            )
            // Removing the entry keeps the table from holding a call that was never queued. It
            // uses the same Int key as the add above.
            DaasManager.messagingAPI.removeFTUploadRequest(
                matchingRequestId.toInt()
            )
            return false
        }
        return true
    }

    // Queries capabilities for recipient, with isList sent as "true" or "false". recipient is not
    // part of the empty-value check, so an empty recipient is still sent. The request body JSON
    // appears in the log only on debug builds.
    fun getCapabilities(
        associatedFromLine: String,
        isList: Boolean,
        recipient: String,
        getCapabilitiesRequestBodyJsonString: String,
        daasResultObserver: DaasMessagingResult,
        matchingRequestId: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "getCapabilities(), associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                associatedFromLine,
                Logger.isDebugBuild()
            ) +
                    ", isList: $isList, recipient:" + LoggingMaskUtil.maskMsisdn(
                        recipient,
                        Logger.isDebugBuild()
                    ) + ", " + if (Logger.isDebugBuild()) "getCapabilitiesRequestBodyJsonString: $getCapabilitiesRequestBodyJsonString" else ""
        )
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || associatedFromLine.isEmpty() || getCapabilitiesRequestBodyJsonString.isEmpty()) {
            SdkLog.e(
                        TAG,
                        "getCapabilities()" + " apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) + ", request cannot be completed due to empty values!, recipient:" +
                                LoggingMaskUtil.maskMsisdn(recipient, Logger.isDebugBuild())
                    )
            daasResultObserver.onGetCapabilitiesResult(
                        associatedFromLine,
                        false,
                        -2,
                        null, matchingRequestId
                    )
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)

        // The call carries only headers and three values: the line, the list flag and recipient.
        val call = service.getCapabilities(
                    getCommonHeaders(),
                    associatedFromLine,
                    if (isList) "true" else "false",
                    recipient
                )
        try {
            // GetCapabilitiesCallback takes recipient first and matchingRequestId last, which
            // differs from the order most other callbacks here use.
            call.enqueue(
                        GetCapabilitiesCallback(
                            recipient,
                            daasDaasMessagingRestClient,
                            daasResultObserver,
                            associatedFromLine, matchingRequestId
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "getCapabilities() exception == " + e.localizedMessage
                    )
            daasResultObserver.onGetCapabilitiesResult(
                        associatedFromLine,
                        false,
                        -1,
                        null, matchingRequestId
                    )
            return false
        }
        return true
    }

    // Sends a status for the message identified by imdnMsgId in conversationSessionId, addressed
    // to recipient. Besides host and token, all five string arguments must be non-empty. Early
    // failures go to onSendMessageStatusResult with conversationSessionId echoed.
    fun sendMessageStatus(
        associatedFromLine: String,
        conversationSessionId: String,
        imdnMsgId: String,
        recipient: String,
        isGroup: Boolean,
        daasResultObserver: DaasMessagingResult,
        sendMessageStatusBodyJsonString: String,
        matchingRequestId: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "sendMessageStatus(), associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                associatedFromLine,
                Logger.isDebugBuild()
            ) +
                    ", conversationSessionId:" + conversationSessionId + ", imdnMsgId:" + imdnMsgId +
                    ", recipient:" + LoggingMaskUtil.maskMsisdn(
                        recipient,
                        Logger.isDebugBuild()
                    ) + ", matchingRequestId: " + matchingRequestId + if (Logger.isDebugBuild()) "sendMessageStatusBodyJsonString:" + sendMessageStatusBodyJsonString + ", " else ""
        )
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() ||
            associatedFromLine.isEmpty() || conversationSessionId.isEmpty() || imdnMsgId.isEmpty() || recipient.isEmpty() ||
            sendMessageStatusBodyJsonString.isEmpty()
        ) {
            SdkLog.e(
                        TAG,
                        "sendMessageStatus()" + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId + ", apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())
                    )
            daasResultObserver.onSendMessageStatusResult(
                        associatedFromLine,
                        false,
                        -2,
                        conversationSessionId,
                        null, matchingRequestId
                    )
            return false
        }
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        val requestBody = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    sendMessageStatusBodyJsonString
                )
        // The order is session, line, flag, recipient, imdnMsgId, then body. Keep it in step with
        // the MessagingRequests declaration.
        val call = service.sendMessageStatus(
                    getCommonHeaders(),
                    conversationSessionId,
                    associatedFromLine,
                    if (isGroup) "true" else "false",
                    recipient,
                    imdnMsgId,
                    requestBody
                )
        try {
            call.enqueue(
                        SendMessageStatusCallback(
                            matchingRequestId,
                            daasDaasMessagingRestClient,
                            daasResultObserver,
                            associatedFromLine,
                            conversationSessionId
                        )
                    )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "sendMessageStatus() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onSendMessageStatusResult(
                        associatedFromLine,
                        false,
                        -1,
                        conversationSessionId,
                        null, matchingRequestId
                    )
            return false
        }
        return true
    }

    // Posts an empty request to the upload service, carrying the token, userAgent and the literal
    // "0", with the 60-second timeout. Only host and token are checked. InitiateFileUploadCallback
    // reports the result through onInitiateFileUploadResult, which takes just a code and the id.
    fun initiateFileUploadRequest(
        daasResultObserver: DaasMessagingResult,
        matchingRequestId: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "initiateFileUploadRequest(), matchingRequestId: " + matchingRequestId
        )
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty()) {
            SdkLog.e(
                        TAG,
                        "initiateFileUploadRequest()" + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId + ", apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                                LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())
                    )
            daasResultObserver.onInitiateFileUploadResult(
                        -2,
                        matchingRequestId
                    )
            return false
        }
        val daasDaasMessagingRestClient: Retrofit = getRequestHandlingClient(
            apigeeNodeFqdn, HTTP_REQUEST_TIMEOUT_60L
        )
        // FileUploadRequests takes the token and userAgent as explicit arguments instead of the
        // common header map used by the messaging calls.
        val service = daasDaasMessagingRestClient.create(FileUploadRequests::class.java)
        val call = service.postEmptyHTTPRequest(
                    daasAccessToken,
                    userAgent,
                    "0"
                )
        try {
            // The call is registered under the Int form of matchingRequestId before it is
            // enqueued. The catch below removes it with the same key.
            DaasManager.messagingAPI.addFTUploadRequest(
                matchingRequestId.toInt(),
                call
            )
            call.enqueue(
                InitiateFileUploadCallback(
                    matchingRequestId,
                    daasResultObserver
                )
            )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "initiateFileUploadRequest() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onInitiateFileUploadResult(
                        -1,
                        matchingRequestId
                    )
            DaasManager.messagingAPI.removeFTUploadRequest(
                matchingRequestId.toInt()
            )
            return false
        }
        return true
    }

    // Builds a multipart upload made of a part from createTIDBody, a thumbnail part and the file
    // part, then enqueues it. The method suspends until the file part is ready. The thumbnail is
    // built from thumbUri, or from fileUri itself when thumbUri is empty. If either part comes
    // back null, nothing is sent and the observer gets -1, the same code as an enqueue failure.
    suspend fun actualFileUploadRequest(
        thumbUri: String,
        fileUri: String,
        originatorLineId: String,
        isUploadWithBase64: Boolean,
        daasResultObserver: DaasMessagingResult,
        matchingRequestId: String
    ): Boolean {

        SdkLog.i(TAG, "actualFileUploadRequest()," +
                " thumbUri:$thumbUri, fileUri:$fileUri, isUploadWithBase64:$isUploadWithBase64," +
                    " matchingRequestId:$matchingRequestId"
        )

        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty()) {
            SdkLog.e(
                        TAG,
                        "actualFileUploadRequest()" + ", request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId + ", apigeeNodeFqdn:" +
                                apigeeNodeFqdn + ", daasAccessToken:" + LoggingMaskUtil.maskText(
                                daasAccessToken,
                                Logger.isDebugBuild()
                            )
                    )
            daasResultObserver.onActualFileUploadResult(
                null,
                -2,
                matchingRequestId
            )
            return false
        }
        // The third argument turns body logging off, so HttpLoggingInterceptor logs only headers
        // and never copies file content into the log.
        val daasDaasMessagingRestClient: Retrofit = getRequestHandlingClient(
            apigeeNodeFqdn,
            HTTP_REQUEST_TIMEOUT_60L,
            false
        )

        // Each call creates a new random UUID for createTIDBody, so two uploads of the same file
        // carry different values.
        val randomUuidStr = UUID.randomUUID().toString()
        val tidBody = DaasFileBody.createTIDBody(randomUuidStr)
        val thumbBody = DaasFileBody.createThumbnailBody(
            if(thumbUri.isNotEmpty())thumbUri else fileUri,
            isUploadWithBase64,
        )

        val requestFile = File(fileUri)
        // The length depends on isUploadWithBase64, so it matches the form in which the file will
        // be sent. It is handed to requestActualFileJob.
        val encodedFileSize = DaasFileBody.calculateEncodedFileLength(requestFile,isUploadWithBase64)

        // Each async runs in its own CoroutineScope built from ioDispatcher, not in the caller's
        // scope. Cancelling the caller therefore cancels only the await below, not these two jobs.
        val counterDeferred = CoroutineScope(ioDispatcher).async {
            requestActualFileJob(
                matchingRequestId,
                requestFile,
                daasResultObserver,
                encodedFileSize,
                isUploadWithBase64
            )
        }

        // fileBodyJob receives counterDeferred itself rather than its result, so any waiting on
        // the first job happens inside this one. Only fileBodyDeferred is awaited in this method.
        val fileBodyDeferred = CoroutineScope(ioDispatcher).async {
            fileBodyJob(
                requestFile,
                counterDeferred,
                isUploadWithBase64,
            )
        }

        // The caller suspends here until the file part exists. An exception from fileBodyJob is
        // rethrown by await at this point, outside the try below.
        val fileBody: MultipartBody.Part? = fileBodyDeferred.await()

        if (thumbBody != null && fileBody != null) {

            val service = daasDaasMessagingRestClient.create(FileUploadRequests::class.java)
            val call = service.uploadActualFileRequest(
                daasAccessToken,
                "*/*",
                userAgent,
                originatorLineId,
                tidBody,
                thumbBody,
                fileBody)
            try {
                // The call is registered before enqueue, like the other upload calls, so
                // cancellation or tracking by matchingRequestId can find it as soon as it is
                // queued.
                DaasManager.messagingAPI.addFTUploadRequest(
                    matchingRequestId.toInt(),
                    call
                )
                call.enqueue(
                    ActualFileUploadCallback(
                        matchingRequestId,
                        daasResultObserver
                    )
                )
            } catch (e: Exception) {
                SdkLog.e(
                    TAG,
                    "actualFileUploadRequest() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                )
                daasResultObserver.onActualFileUploadResult(
                    null,
                    -1,
                    matchingRequestId
                )
                DaasManager.messagingAPI.removeFTUploadRequest(
                    matchingRequestId.toInt()
                )
                return false
            }
            return true
        } else {
            // Reached when createThumbnailBody or fileBodyJob produced null. Nothing was
            // registered, and the result is logged at debug level rather than as an error.
            SdkLog.d(
                        TAG,
                        "actualFileUploadRequest() " + "thumbBody = $thumbBody fileBody = $fileBody, ignored the request, matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onActualFileUploadResult(
                null,
                -1,
                matchingRequestId
            )
            return false
        }
    }

    // Sends a file-reference JSON into a conversation. Groups go through
    // MessagingRequests.sendMessage with the common JSON headers, while one-to-one goes through
    // FileUploadRequests.sendFileUrl with Content-Type text/plain and Wrg-Content-Type
    // application/json. Both paths are registered as file-transfer requests. Failures reach
    // onSendFileResult with false as the last argument, where sendMSRPFT passes true.
    fun sendFileUrl(
        conversationSessionId: String,
        to: String,
        associatedFromLine: String,
        isGroup: Boolean,
        daasResultObserver: DaasMessagingResult,
        sendFileJsonString: String,
        matchingRequestId: String
    ): Boolean {

        SdkLog.i(
            TAG,
            "sendFileUrl(), associatedFromLine:"+
                    LoggingMaskUtil.maskMsisdn(associatedFromLine,Logger.isDebugBuild()) +
                    ", conversationSessionId: " + conversationSessionId + ",to: " + to + ", isGroup: " + isGroup +
                    ", sendFileJsonString.isEmpty(): " +
                    sendFileJsonString.isEmpty() +
                    ", matchingRequestId: " + matchingRequestId
        )
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || associatedFromLine.isEmpty() || conversationSessionId.isEmpty() || to.isEmpty() || sendFileJsonString.isEmpty()) {
            SdkLog.e(
                        TAG,
                        "sendFileUrl(), request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId + ", apigeeNodeFqdn:" +
                                apigeeNodeFqdn + ", daasAccessToken:" + LoggingMaskUtil.maskText(
                            daasAccessToken,
                            Logger.isDebugBuild()
                        )
                    )
            daasResultObserver.onSendFileResult(
                associatedFromLine,
                false,
                -2,
                conversationSessionId, null, matchingRequestId,
                false
            )
            return false
        }

        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        // service is typed Any and cast back in the branches below. The casts hold because both
        // decisions test the same isGroup.
        val service: Any = if (isGroup) {
            //Use the Group request class
            daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        } else {
            //Use the File Transfer request class by default
            daasDaasMessagingRestClient.create(FileUploadRequests::class.java)
        }

        val requestBody = sendFileJsonString.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )

        val headerMap: MutableMap<String, String> = getCommonHeaders()
        // call is assigned in both branches, so Kotlin smart-casts it to non-null for the
        // addFTUploadRequest and enqueue calls below.
        var call: Call<ResponseBody>? = null
        if (isGroup) {
            // In this branch isGroup is true, so the conditional always yields "true"; in the
            // other branch it always yields "false".
            call = (service as MessagingRequests).sendMessage(
                headerMap,
                conversationSessionId,
                if (isGroup) "true" else "false",
                associatedFromLine,
                to,
                requestBody
            )
        } else {
            // Set the Content-Type for File Transfer.
            headerMap.replace("Content-Type", "text/plain")
            // Given Retrofit's handling of a Content-Type entry, text/plain is the media type
            // actually sent, and the JSON type is carried in Wrg-Content-Type.
            headerMap["Wrg-Content-Type"] = "application/json"
            call = (service as FileUploadRequests).sendFileUrl(
                headerMap,
                conversationSessionId,
                if (isGroup) "true" else "false",
                associatedFromLine,
                to,
                requestBody
            )
        }

        try {
            DaasManager.messagingAPI.addFTUploadRequest(
                matchingRequestId.toInt(),
                call
            )
            // SendFileUrlCallback receives isGroup, so one callback class serves both branches.
            call.enqueue(
                SendFileUrlCallback(
                    matchingRequestId,
                    isGroup,
                    daasDaasMessagingRestClient,
                    daasResultObserver,
                    associatedFromLine,
                    conversationSessionId, this
                )
            )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "sendFileUrl() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onSendFileResult(
                associatedFromLine,
                false,
                -1,
                conversationSessionId, null, matchingRequestId, false
            )
            DaasManager.messagingAPI.removeFTUploadRequest(
                matchingRequestId.toInt()
            )
            return false
        }
        return true
    }

    /**
     * Sending MSRPFT messages
     */
    suspend fun sendMSRPFT(
        conversationSessionId: String,
        to: String,
        associatedFromLine: String,
        isGroup: Boolean,
        daasResultObserver: DaasMessagingResult,
        sendFileJsonString: String,
        boundary: String?,
        matchingRequestId: String,
        emojiCountInFileName: Int
    ): Boolean {
        // Sends a file-transfer request through FileUploadRequests.sendFileUrl, as sendFileUrl
        // does for one-to-one, but groups use the same service method too. The JSON is wrapped by
        // createFileBodyRequest on ioDispatcher, and the multipart boundary is optional.
        // emojiCountInFileName is only forwarded to createFileBodyRequest. Observer results carry
        // true as the last argument.
        SdkLog.i(TAG, "sendMSRPFT(), associatedFromLine:" +
                        LoggingMaskUtil.maskMsisdn(associatedFromLine,Logger.isDebugBuild()) +
                        ", conversationSessionId: " + conversationSessionId + ",to: " + LoggingMaskUtil.maskMsisdn(to, Logger.isDebugBuild()) +
                        ", sendFileJsonString.isEmpty(): " + sendFileJsonString.isEmpty() + ", boundary: " + boundary + ", matchingRequestId: " +
                        matchingRequestId + ", emojiCountInFileName: $emojiCountInFileName")

        // boundary is not checked; a null boundary only leaves out the Wrg-Content-Type header.
        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || associatedFromLine.isEmpty() ||
            conversationSessionId.isEmpty() || to.isEmpty() || sendFileJsonString.isEmpty()
        ) {
            SdkLog.e(TAG, "sendMSRPFT(), request cannot be completed due to empty values!, matchingRequestId: " +
                            matchingRequestId + ", apigeeNodeFqdn:" + apigeeNodeFqdn + ", daasAccessToken:" +
                            LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())
            )
            daasResultObserver.onSendFileResult(associatedFromLine, false, -2,
                conversationSessionId, null, matchingRequestId, true)
            return false
        }

        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)

        val service = daasDaasMessagingRestClient.create(FileUploadRequests::class.java)

        val requestBody = sendFileJsonString.toRequestBody("application/json".toMediaTypeOrNull())

        // createFileBodyRequest wraps the JSON body in a FileProgressCountingRequestBody on
        // ioDispatcher, and await suspends this call until it is ready.
        var counterDeferred = CoroutineScope(ioDispatcher).async {
            createFileBodyRequest(matchingRequestId, requestBody, daasResultObserver, boundary, sendFileJsonString,emojiCountInFileName)
        }

        // An exception from createFileBodyRequest is rethrown by await here, before the header map
        // and call are built and outside the try below.
        val fileBody: FileProgressCountingRequestBody = counterDeferred.await()
        val headerMap: MutableMap<String, String> = getCommonHeaders()
        headerMap.replace("Content-Type", "text/plain")
        // Example: boundary b1 adds Wrg-Content-Type multipart/form-data; boundary="b1". A null
        // boundary leaves only Content-Type text/plain.
        boundary?.let {
            headerMap.put(
                "Wrg-Content-Type",
                String.format("multipart/form-data; boundary=\"%s\"", boundary)
            )
        }
        // The counting body, not the plain requestBody, is what the call sends, so any progress it
        // tracks covers the bytes actually written.
        val call = service.sendFileUrl(
            headerMap,
            conversationSessionId,
            if (isGroup) "true" else "false",
            associatedFromLine,
            to,
            fileBody
        )

        try {
            DaasManager.messagingAPI.addFTUploadRequest(
                matchingRequestId.toInt(),
                call
            )
            // SendFileCallback is not given isGroup, unlike SendFileUrlCallback, and it receives
            // this agent.
            call.enqueue(
                SendFileCallback(
                    matchingRequestId, daasDaasMessagingRestClient, daasResultObserver,
                    associatedFromLine, conversationSessionId, this
                )
            )
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "sendMSRPFT() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onSendFileResult(associatedFromLine,false, -1,
                conversationSessionId, null, matchingRequestId, true)
            DaasManager.messagingAPI.removeFTUploadRequest(
                matchingRequestId.toInt()
            )
            return false
        }
        return true
    }

    fun downloadFile(
        fileUrl: String,
        lineId: String,
        isPayloadDownload: Boolean,
        daasResultObserver: DaasMessagingResult.DaasFTMessagingResult,
        matchingRequestId: String,
        contentEncoding: String?,
        isBlob: Boolean
    ): Boolean {

        // while dealing with binary file downloads or blob files are log body disabled.
        // else based on the log level enabling body logs.
        val logBody = ! ((!isPayloadDownload && "base64".equals(contentEncoding, ignoreCase = false)) || isBlob)

        // Examples of logBody: isPayloadDownload false with contentEncoding base64 gives false.
        // The same with BASE64 gives true, because the comparison is case-sensitive. isBlob true
        // always gives false. isPayloadDownload true with isBlob false gives true, whatever the
        // encoding.
        SdkLog.i(
            TAG,
            "downloadFile(), " + "fileUrl: " + fileUrl + ", lineId: " + LoggingMaskUtil.maskMsisdn(
                lineId,
                Logger.isDebugBuild()
            ) +
                    ", isPayloadDownload: " + isPayloadDownload + ", matchingRequestId: " + matchingRequestId +
                    ", contentEncoding: " + contentEncoding + ", isBlob: " + isBlob + ", logBody: $logBody"
        )

        if (apigeeNodeFqdn.isEmpty() || daasAccessToken.isEmpty() || fileUrl.isEmpty()) {
            SdkLog.e(
                        TAG,
                        "downloadFile(), request cannot be completed due to empty values!, matchingRequestId: " + matchingRequestId + ", apigeeNodeFqdn:" +
                                apigeeNodeFqdn + ", daasAccessToken:" + LoggingMaskUtil.maskText(
                                daasAccessToken,
                                Logger.isDebugBuild()
                            )
                    )
            // The empty-value result carries a message string in the third argument and echoes
            // contentEncoding and isPayloadDownload in the last positions.
            daasResultObserver.onFileDownloadResult(
                null,
                -2,
                "downloadFile() request cannot be completed due to empty values!",
                null,
                matchingRequestId,
                contentEncoding,
                isPayloadDownload
            )
            return false
        }

        // logBody is passed by name while the timeout keeps its 32-second default.
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn,
            logBody = logBody
        )

        val service = daasDaasMessagingRestClient.create(FileDownloadRequests::class.java)

        val headerMap: MutableMap<String, String> = getCommonHeaders()
        // With the entry gone, the map contributes no Content-Type. The other common headers stay.
        headerMap.remove("Content-Type")
        // isBlob travels as the string "true" or "false" in a header named blob.
        headerMap["blob"] = if (isBlob) "true" else "false"

        val call = service.downloadFile(
            headerMap,
            "*/*",
            daasAccessToken,
            fileUrl,
            lineId
        )
        // try is used as an expression: the method returns true when enqueue returns, and false
        // after the observer has received -1 with the exception message.
        return try {
            call.enqueue(
                DownloadFileCallback(
                    matchingRequestId,
                    isPayloadDownload,
                    fileUrl,
                    contentEncoding,
                    daasResultObserver
                )
            )
            true
        } catch (e: Exception) {
            SdkLog.e(
                        TAG,
                        "downloadFile() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
                    )
            daasResultObserver.onFileDownloadResult(
                null,
                -1,
                e.message,
                null,
                matchingRequestId,
                contentEncoding,
                isPayloadDownload
            )
            false
        }
    }

    // Starts an emergency chat from associatedFromLine to recipient with a body described by
    // boundary. If host, token, recipient or line is empty, it logs and returns false without
    // calling the observer, so in that case the caller must act on the return value. The JSON
    // string and boundary are not checked.
    fun startEmergencyChatSession(
        recipient: String,
        associatedFromLine: String,
        daasResultObserver: DaasMessagingResult,
        matchingRequestId: String,
        startEmergencyRequestBodyJsonString: String,
        boundary: String
    ): Boolean {
        SdkLog.i(
            TAG,
            "startEmergencyChatSession(), recipient:" + LoggingMaskUtil.maskMsisdn(
                recipient,
                Logger.isDebugBuild()
            ) +
                    ", associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                        associatedFromLine,
                        Logger.isDebugBuild()
                    ) + ", matchingRequestId: " + matchingRequestId
        )

        if (!(apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && recipient.isNotEmpty() && associatedFromLine.isNotEmpty())) {
            SdkLog.e(
                        TAG,
                        "startEmergencyChatSession()" + " apigeeNodeFqdn = $apigeeNodeFqdn" +
                                " daasAccessToken = " + LoggingMaskUtil.maskText(
                            daasAccessToken,
                            Logger.isDebugBuild()
                        ) + " cannot be completed!, matchingRequestId: " + matchingRequestId
                    )
            return false
        }

        val body = startEmergencyRequestBodyJsonString.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )
        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        // The boundary is quoted in this argument; for example, boundary b1 gives
        // multipart/form-data; boundary="b1". associatedFromLine fills two positions ahead of
        // recipient.
        val call = service.startEmergencyChatSession(
            getCommonHeaders(),
            "multipart/form-data; boundary=\"$boundary\"",
            associatedFromLine,
            associatedFromLine, recipient, body
        )
        return try {
            call.enqueue(
                StartEmergencyChatSessionCallback(
                    matchingRequestId,
                    daasDaasMessagingRestClient,
                    daasResultObserver,
                    associatedFromLine
                )
            )
            true
        } catch (e: Exception) {
            // On an exception while enqueuing, the observer gets -1 and null in the fourth
            // position, and the failure is then logged.
            daasResultObserver.onStartEmergencyChatSessionResult(
                associatedFromLine,
                false,
                -1,
                null,
                matchingRequestId
            )
            SdkLog.e(
                TAG,
                "startEmergencyChatSession() exception == " + e.localizedMessage + ", matchingRequestId: " + matchingRequestId
            )
            false
        }
    }

    // Reads message logs for lineId, using the query in readMessageLogsJson. readMessageLogsJson,
    // matchingRequestId, lineId and retryCount are echoed unchanged in every observer result and
    // passed to the callback, so the caller receives the full request context with the result.
    // lineId is not checked for emptiness.
    fun readMessageLogs(
        daasResultObserver: DaasMessagingResult,
        readMessageLogsJson: String,
        matchingRequestId: String,
        lineId: String,
        retryCount: Int
    ): Boolean {

        SdkLog.d(TAG, "readMessageLogs()")

        // successResult changes only in the catch. The BooleanRef passed to the callback is a
        // separate holder that starts as true, so nothing the callback does can change this
        // method's return value.
        var successResult = true

        if (!(apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && readMessageLogsJson.isNotEmpty())) {
            // When a check fails, the full query JSON is logged at info level before -2 is
            // reported.
            SdkLog.i(
                        TAG,
                        "readMessageLogs()" + " apigeeNodeFqdn = $apigeeNodeFqdn" +
                                " daasAccessToken = " + LoggingMaskUtil.maskText(
                            daasAccessToken,
                            Logger.isDebugBuild()
                        ) +
                                " readMessageLogsJson = " + readMessageLogsJson + " cannot be completed!"
                    )
            daasResultObserver.onReadMessageLogsResult(
                false,
                -2,
                null, readMessageLogsJson, matchingRequestId, lineId, retryCount
            )
            return false
        }

        val daasDaasMessagingRestClient = getRequestHandlingClient(apigeeNodeFqdn)
        val service = daasDaasMessagingRestClient.create(MessagingRequests::class.java)
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            readMessageLogsJson
        )

        val headers = getCommonHeaders()
        // Each call gets a new random correlation id, so a repeat call with a higher retryCount
        // sends a different id.
        headers["x-correlation-id"] = UUID.randomUUID().toString()
        // Example: lineId 123 gives the header value tel:+123. A lineId that already starts with +
        // would produce tel:++ followed by the digits.
        headers["line"] = "tel:+$lineId"
        headers["read"] = "true"
        val call = service.readMessageLogsLogs(headers, body)


        try {
            call.enqueue(
                ReadMessageLogsCallback(
                    daasResultObserver, readMessageLogsJson, matchingRequestId,
                    lineId, retryCount, daasDaasMessagingRestClient, Ref.BooleanRef().apply { element = successResult }
                )
            )
        } catch (e: Exception) {
            daasResultObserver.onReadMessageLogsResult(
                false,
                -1,
                null, readMessageLogsJson, matchingRequestId, lineId, retryCount
            )
            successResult = false
            SdkLog.e(TAG, "readMessageLogs() matchingRequestId: $matchingRequestId", e)
        }

        return successResult
    }

    // Builds a Retrofit instance for gatewayUrl with Gson conversion, on top of a client from
    // prepareOkHttpClient. The defaults are a 32-second timeout and body logging. Retrofit's
    // baseUrl throws IllegalArgumentException for a URL it cannot parse, and every caller invokes
    // this method outside its try block.
    private fun getRequestHandlingClient(
        gatewayUrl: String,
        httpRequestTimeout: Long = HTTP_REQUEST_TIMEOUT,
        logBody: Boolean = true,
    ): Retrofit {
        val okHttpClient: OkHttpClient = prepareOkHttpClient(httpRequestTimeout,logBody)
        return Retrofit.Builder()
            .baseUrl(gatewayUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    // Derives a client from DaasManager.sharedOkHttpClient with newBuilder, which keeps the shared
    // client's connection pool, dispatcher and existing interceptors. It then overrides the three
    // timeouts and appends the logging and retry interceptors. The shared client itself is not
    // modified.
    private fun prepareOkHttpClient(httpRequestTimeout: Long, logBody: Boolean): OkHttpClient {
        val okHttpClientBuilder: OkHttpClient.Builder = DaasManager.sharedOkHttpClient.newBuilder()
        okHttpClientBuilder.readTimeout(httpRequestTimeout, TimeUnit.SECONDS)
        okHttpClientBuilder.connectTimeout(httpRequestTimeout, TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(httpRequestTimeout, TimeUnit.SECONDS)

        if (Logger.isLogEnabled()) {
            val logger = BufferedHttpLogger(logToString = {
                SdkLog.i(TAG, it)
            })
            val logging = HttpLoggingInterceptor(logger)
            // Inside this branch Logger.isLogEnabled() is already true, so the level depends only
            // on logBody: BODY when true and HEADERS when false.
            val logLevel =  if (Logger.isLogEnabled() && logBody)
                                HttpLoggingInterceptor.Level.BODY
                            else
                                HttpLoggingInterceptor.Level.HEADERS
            logging.level = logLevel
            // Outside debug log level, HttpLoggingInterceptor prints these headers with their
            // values hidden, matching header names without regard to case. At debug level every
            // header, including the token, is logged in clear.
            if(!Logger.isLogLevelDebug()) {
                logging.redactHeader("daasAccessToken")
                logging.redactHeader("X-P-Associated-From")
                logging.redactHeader("from")
                logging.redactHeader("to")
                logging.redactHeader("line")
                logging.redactHeader("Authorization")
                logging.redactHeader("resourceUrl")
                logging.redactHeader("location")
                logging.redactHeader("X-Login-USN")
                logging.redactHeader("Unique-Session-Number")
                logging.redactHeader("set-cookie") //cookie header
            }
            // Application interceptors run in the order they are added. This logging interceptor
            // therefore wraps RetryInterceptor and logs the request once and the final response it
            // returns, not each attempt.
            okHttpClientBuilder.addInterceptor(logging)
        }

        // Add the retry interceptor after the logging interceptor.
        okHttpClientBuilder.addInterceptor(RetryInterceptor())

        return okHttpClientBuilder.build()
    }

    // A throwable counts as a timeout when it is a SocketTimeoutException, or when its own
    // toString or its cause's mentions timeout, SocketTimeoutException or ConnectException,
    // ignoring case. A null t or a null cause becomes the string "null", which matches nothing.
    // Example: an IOException whose cause is a SocketTimeoutException matches through the cause,
    // and any ConnectException counts as well.
    internal fun isTimeOutException(t: Throwable?): Boolean {
        return t is SocketTimeoutException || isTimeOutException(t.toString()) || isTimeOutException(
            t?.cause.toString()
        )
    }

    // The checks match substrings, so a text of just "read timed out" does not match, while
    // "Connect timeout" does. A SocketTimeoutException's toString matches through its class name
    // alone.
    internal fun isTimeOutException(exception: String): Boolean {
        return exception.contains("timeout", true) ||
                exception.contains("SocketTimeoutException", true) ||
                exception.contains("ConnectException", true)
    }

    /**
     * RetryInterceptor retries a failed request once, but only for the urls listed in
     * [FileUploadRequests.urls] and for the response codes 408 and 502.
     */
    private class RetryInterceptor: Interceptor {

        /**
         * A request URL matches when its full text, query string included, contains any entry of
         * FileUploadRequests.urls as a substring.
         */
        private val urlList = FileUploadRequests.urls
        /**
         * Only these two codes cause a resend, and only when the URL also matches.
         */
        private val codeList = listOf(408, 502)

        /**
         * Example: a 502 from a listed URL closes that response and sends the request again. If
         * the second attempt returns 200, that response is returned; if it returns 502 again, that
         * 502 is returned. A 500 from a listed URL, or a 502 from an unlisted one, is returned
         * after the first attempt.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            var tryCount = 0
            var result = false
            val request = chain.request()
            // The loop always runs at least once, so this placeholder is always replaced; it only
            // gives response a non-null starting value.
            var response: Response = unexpectedResponse(request)
            // The loop allows at most two attempts, with tryCount 0 and then 1. A response ends
            // the loop only when shouldRetry is false. A 408 or 502 on a listed URL is therefore
            // sent once more, and the second response is returned whatever its code.
            while ((result.not() && tryCount <= 1)) {
                try {
                    response = chain.proceed(request)
                    result = !shouldRetry(response)
                    if (!result) {
                        SdkLog.e(
                            TAG,
                            "RetryInterceptor() request failed. response code=${response.code}, tryCount=$tryCount"
                        )
                        // Closing the first failed response releases its body and connection
                        // before the resend. The final response stays open for the caller.
                        if (tryCount < 1) response.close()
                    }
                } catch (e: Exception) {
                    // An exception leaves result false only for a listed URL, so a throwing
                    // attempt is retried only on those URLs. If the last attempt also throws,
                    // nothing is rethrown. The synthetic code-0 response is returned, so the
                    // Retrofit callback sees onResponse with code 0 rather than onFailure.
                    SdkLog.e(TAG, "RetryInterceptor()  tryCount=$tryCount, exception=${e.javaClass.name}, message=${e.message}")
                    response = unexpectedResponse(request,e)
                    result = !shouldRetryUrl(request.url)
                }
                tryCount++
            }

            return response
        }

        /**
         * A response qualifies only if it is unsuccessful (code outside 200 to 299), its code is
         * 408 or 502, and its request URL matches the list. That URL is the one on the response's
         * own request, which after redirects can differ from the URL first sent.
         */
        private fun shouldRetry(response: Response): Boolean {
            return (!response.isSuccessful && codeList.contains(response.code)
                   && shouldRetryUrl(response.request.url))
        }

        private fun shouldRetryUrl(url: HttpUrl):Boolean {
            val urlText = url.toString()
            return urlList.any { it -> urlText.contains(it) }
        }

        /**
         * Builds a synthetic HTTP/1.1 response with code 0 and the body UNEXPECTED. The message is
         * the exception's message, or its class name when the message is null, or the word
         * exception when no exception is given.
         */
        private fun unexpectedResponse(request: Request, e: Exception? = null): Response {
            return Response.Builder()
                .body("UNEXPECTED".toResponseBody())
                .code(0)
                .message(e?.message ?: (e?.javaClass?.name ?: "exception"))
                .protocol(Protocol.HTTP_1_1)
                .request(request)
                .build()
        }
    }
}
