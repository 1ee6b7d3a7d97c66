/*
 * Sends device registration requests to the DaaS orchestrator through Retrofit and, for most of
 * them, waits for the outcome on a server-sent events channel. Each public method first rejects an
 * empty token and then builds a fresh Retrofit client over the shared OkHttp client. It then
 * issues its call and hands it on: to processTokenRequestResult for the token calls, straight to
 * getRetrofitCallResult for logout, or to getSseChannelResult for the rest. getSseChannelResult
 * expects HTTP 202, opens the status URL from the accepted body as an event stream, and blocks the
 * calling thread until the stream is marked done, a timeout fires or its retries run out. The
 * event handler fills one shared SseCompoundFlowResult, and each public method copies out the
 * fields of its own flow.
 */
package com.norlerel.digits.coresdk.daasManager

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.launchdarkly.eventsource.EventHandler
import com.launchdarkly.eventsource.EventSource
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.CapabilitiesBody
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasDeviceInstancesResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasDndStateResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasGetLinesResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasLogoutResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasManageConnectivityResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasManageLocationAndTcInfoResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasManageSessionResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasOrchestratorAccepted
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasOrchestratorFailure
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasRegisterResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasServiceStateResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasTokenResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasUpdatePushTokenResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.DaasVerifyNumberCodeResult
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.LineRegStatus
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.LinesAndDeviceInfo
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody.TokenBodySuccess
import com.norlerel.digits.coresdk.daasManager.model.RegistrationRequests
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.net.HttpURLConnection
import java.net.URI
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * DaaS Orchestrator Request Agent class
 * Provides DaaS (Orchestrator) specific logic and interface for orchestrator
 * API communication.
 */
class DaasRegistrationRequestAgent(
    private val apigeeNodeFqdn: String,
    private val deviceId: String,
    private val cdrInfo: String,
    private val userAgent: String,
    private val uniqueSessionNumber: String
) {

    /**
     * Timing and retry settings for the synchronous SSE wait in getSseChannelResult.
     */
    companion object {
        internal const val TAG = "DaasRegistrationRequestAgent"
        /**
         * Basis for the SSE no-response timeout below; no other shown code reads it.
         */
        const val HTTP_REQUEST_TIMEOUT = 32L // seconds
        /**
         * Worked value: (32 + 8) * 1000 = 40000 ms without any event before the waiting loop gives
         * up on the current attempt.
         */
        const val SSE_NO_RESPONSE_TIMEOUT = (HTTP_REQUEST_TIMEOUT + 8) * 1000 // ms
        /**
         * Each of these three counts is added to the attempt budget only after the first attempt,
         * so any failing flow gets at most one extra attempt in total.
         */
        const val SSE_NUM_RETRY_ON_EXCEPTION: Long = 1
        const val SSE_NUM_RETRY_ON_UNEXPECTED_CLOSING: Long = 1
        const val SSE_NUM_RETRY_ON_OPEN_FAILURE: Long = 1
        /**
         * Also the interval at which the waiting loop checks for the no-response timeout, and the
         * pause before retrying after code 222 or 600.
         */
        const val SHORTER_SSE_RETRY_DELAY: Long = 1000 // ms
        /**
         * Pause before retrying after an exception result (-1) or an open failure.
         */
        const val LONGER_SSE_RETRY_DELAY: Long = 2000 // ms
    }

    /**
     * Event handler of the most recently opened SSE channel.
     */
    var eventSourceListener: EventHandler? = null
        /**
         * Replaced on every SSE flow and reused when the retry branches rebuild the EventSource,
         * so those retries keep feeding the same handler and the same result object.
         */
        private set

    /**
     * Defaults to the UiEventManager object; every UI event posted by this class goes through this
     * field.
     */
    private var uiEventManagerInstance: UiEventManager = UiEventManager

    /**
     * Swaps the event manager used by reportSocManagementFailedLines; it affects only events
     * posted after the call.
     */
    fun setUiEventManagerInstance(uiEventManagerMock: UiEventManager) {
        uiEventManagerInstance = uiEventManagerMock
    }

    /**
     * Returns a new map on each call, so callers such as register and manageLocationTcInfo can add
     * headers without changing what the other requests send.
     */
    private fun getCommonHeaders(): MutableMap<String, String> = hashMapOf(
        "Content-Type" to "application/json",
        "cdrInfo" to cdrInfo
    )

    /**
     * Collects the msisdn of every line whose errorCode is exactly "SOC_MANAGEMENT_FAILED" and
     * posts them all in one OnSocErrorRegistrationFailed event. Example: three lines, two of them
     * with that code, give one event carrying those two msisdns.
     */
    fun reportSocManagementFailedLines(lineRegResultList:
                                    List<LineRegStatus>) {
        // Runs the same filter a second time only to log how many lines failed.
        SdkLog.d(TAG, "reportSocManagementFailedLines() failedLines.size == ${lineRegResultList.filter { 
            it.errorCode == "SOC_MANAGEMENT_FAILED" }.map { 
                it.msisdn }.size }")
        lineRegResultList.filter {
            it.errorCode == "SOC_MANAGEMENT_FAILED"
        }.map {
            it.msisdn
        }.run {
            // An empty result posts nothing, so listeners never get an event with an empty list.
            if (this.isNotEmpty()) {
                uiEventManagerInstance.postEvent(RegistrationUiEvents.OnSocErrorRegistrationFailed(this))
            }
        }
    }

    /**
     * Exchanges the IAM auth code for a DaaS token.
     *
     * @param iamAuthCode IAM token retrieved by IAM auth flow.
     * @return token result, holding the DaaS token data on success.
     */
    fun getToken(iamAuthCode: String, uniqueSessionNumber: String):
            DaasTokenResult {
        // Blocks until the HTTP call finishes, so it must not run on a thread that cannot wait.
        SdkLog.d(TAG, "getToken()")

        // Returned untouched when the auth code is empty: response code 0, empty status, no body
        // and no error string.
        val result = DaasTokenResult(0, "", null, null)
        if (iamAuthCode.isEmpty()) {
            return result
        }
        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(RegistrationRequests::class.java)
        // Sends the method parameter uniqueSessionNumber, not the constructor property of the same
        // name, together with the fixed grant type "DAAS_OTT".
        val retrofitCallResult = retrofitApi.getToken(getCommonHeaders(), iamAuthCode, "DAAS_OTT", uniqueSessionNumber)
        // The shared token parser turns HTTP 200 into the body's own returnCode. Every other
        // outcome keeps the code from getRetrofitCallResult.
        val parsedResult = processTokenRequestResult(retrofitCallResult, retrofitClient)
        SdkLog.d(TAG, "getToken() responseCode == ${parsedResult.responseCode}")
        return parsedResult
    }

    /**
     * Refreshes the DaaS access token.
     *
     * @param daasAccessToken current DaaS access token.
     * @param daasRefreshToken DaaS refresh token retrieved by getToken() call.
     * @return token result, holding the DaaS token data on success.
     */
    fun refreshToken(
        daasAccessToken: String,
        daasRefreshToken: String,
        uniqueSessionNumber: String
    ): 
            DaasTokenResult {
        SdkLog.d(TAG, "refreshToken()")

        // Empty default result, returned when either token is missing.
        val result = DaasTokenResult(0, "", null, null)
        // Both tokens must be non-empty, but only the refresh token and the session number are
        // passed to the call itself.
        if (daasAccessToken.isEmpty() || daasRefreshToken.isEmpty()) {
            SdkLog.d(TAG, "refreshToken() clear refresh token flag if daasToken is empty")
            return result
        }
        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(RegistrationRequests::class.java)
        val retrofitCallResult = retrofitApi.refreshToken(
            getCommonHeaders(),
            daasRefreshToken,
            uniqueSessionNumber
        )
        // Parsed the same way as getToken, so callers see the same codes for both token flows.
        val parsedResult = processTokenRequestResult(retrofitCallResult, retrofitClient)
        SdkLog.d(TAG, "refreshToken() responseCode == ${parsedResult.responseCode}")
        return parsedResult
    }

    /**
     * Shared by getToken and refreshToken. It first copies the HTTP-level outcome, then on HTTP
     * 200 parses TokenBodySuccess and replaces the response code with its returnCode. Example:
     * HTTP 200 with a body whose returnCode is R gives responseCode R and the token data; HTTP 401
     * keeps 401, or the failure body's returnCode if one was parsed.
     */
    private fun processTokenRequestResult(
        retrofitApi: Call<ResponseBody>,
        retrofitClient: Retrofit
    ): DaasTokenResult {
        val parsedResult = DaasTokenResult(0, "", null, null)
        val retrofitCallResult = getRetrofitCallResult(
            retrofitApi,
            HttpURLConnection.HTTP_OK,
            retrofitClient
        )
        parsedResult.responseCode = retrofitCallResult.responseCode
        parsedResult.responseStatus = retrofitCallResult.responseStatus
        parsedResult.errorString = retrofitCallResult.exceptionString

        // Only a 200 is parsed as a token; any other code leaves responseBody null.
        if (retrofitCallResult.responseCode == HttpURLConnection.HTTP_OK) {
            try {
                val converter = retrofitClient.responseBodyConverter<TokenBodySuccess>(
                    TokenBodySuccess::class.java, arrayOfNulls<Annotation>(0)
                )
                val parsedToken: TokenBodySuccess? =
                    retrofitCallResult.responseBody?.let { converter.convert(it) as TokenBodySuccess }
                // A null body leaves the HTTP 200 code and a null token, so callers must check the
                // body as well as the code.
                if (parsedToken != null) {
                    parsedResult.responseBody = parsedToken.data
                    parsedResult.responseCode = parsedToken.returnCode
                }
            } catch (exception: Exception) {
                SdkLog.d(TAG, "processTokenRequestResult() exception == ${exception.localizedMessage}")
                parsedResult.responseCode = -1
                parsedResult.errorString = exception.localizedMessage
            }
        }
        return parsedResult
    }

    /**
     * Runs the call synchronously and returns one RetrofitCallResult. If the HTTP code equals
     * successCode, the raw body is kept for the caller to convert. Otherwise the error body is
     * parsed as DaasOrchestratorFailure, and its returnCode and status replace the HTTP code.
     * Example: HTTP 404 with a failure body whose returnCode is N gives N; without an error body
     * it stays 404. Exceptions give -1, or -4 when the message mentions an unresolved host.
     */
    private fun getRetrofitCallResult(
        retrofitApi: Call<ResponseBody>,
        successCode: Int,
        retrofitClient: Retrofit
    ): RetrofitCallResult {
        val result =
            RetrofitCallResult(0, "", null, null)
        try {
            // execute() blocks the calling thread until the response or an exception arrives.
            val response = retrofitApi.execute()

            result.responseCode = response.code()
            if (response.code() == successCode) {
                // The body is kept unread here; processTokenRequestResult or getSseChannelResult
                // converts it.
                result.responseBody = response.body()
            } else {
                val converter = retrofitClient.responseBodyConverter<DaasOrchestratorFailure>(
                    DaasOrchestratorFailure::class.java,
                    arrayOfNulls<Annotation>(0)
                )
                val orchestratorFailureResponse: DaasOrchestratorFailure? =
                    response.errorBody()?.let { converter.convert(it) }
                if (orchestratorFailureResponse != null) {
                    result.responseCode = orchestratorFailureResponse.returnCode
                    result.responseStatus = orchestratorFailureResponse.status
                }
            }
        } catch (exception: Exception) {
            result.responseCode = -1
            result.exceptionString = exception.localizedMessage

            // host name could not be resolved
            exception.localizedMessage?.run {
                // Matched on the exception text, so -4 holds only while the message wording
                // contains this phrase.
                if (this.contains("Unable to resolve host")) {
                    result.responseCode = -4
                }
            }
            SdkLog.e(TAG, "getRetrofitCallResult() exception == ${exception.localizedMessage}")
        }
        return result
    }

    /**
     * Creates or resumes a device session.
     *
     * @param daasAccessToken Valid DaaS access token.
     * @return result of the manage session flow.
     */
    fun manageSession(
        daasAccessToken: String, capabilitiesBody: CapabilitiesBody
    ): DaasManageSessionResult {
        // Blocks until the SSE flow ends, so the call can take up to the 40 s timeout per attempt.
        SdkLog.d(TAG, "manageSession()")

        val result =
            DaasManageSessionResult(0, "", null, null, null)
        // An empty token returns before the progress flag is set, so the flag is never left on by
        // this early exit.
        if (daasAccessToken.isEmpty()) {
            return result
        }
        // Marks a manage-session flow as running in DaasManager; it is reset to false once the SSE
        // result has been copied below.
        DaasManager.updateManageSessionProgress(true)

        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )

        // Falls back to the literal "toBeDefined" when no WRG environment has been persisted.
        val wrgEnvironment = RegistrationManager.getWRGEnvironmentFromPersistence() ?: "toBeDefined"

        // Capability flags passed as the first argument of the manageSession call; every value is
        // true. The capabilitiesBody parameter is not sent here.
        val voipMap: Map<String, Boolean> = hashMapOf(
            Pair("voip", true),
            Pair("voip", true),
            Pair("chat", true),
            Pair("ft", true),
            Pair("racm", true),
            Pair("ussd", true),
            Pair("stMsg", true),
            Pair("nms", true)
        )

        val retrofitCallResult = retrofitApi.manageSession(
            voipMap,
            getCommonHeaders(),
            wrgEnvironment
        )

        // Among the shown callers, only manageSession reads back channelUrl.
        val sseResult = getSseChannelResult(retrofitCallResult,
            retrofitClient, SseFlow.MANAGE_SESSION)
        result.responseCode = sseResult.responseCode
        result.responseStatus = sseResult.responseStatus
        result.channelUrl = sseResult.channelUrl
        result.errorString = sseResult.errorString
        result.lines = sseResult.linesRegistrationStatus
        SdkLog.d(TAG, "manageSession() responseCode == ${result.responseCode}")
        DaasManager.updateManageSessionProgress(false)
        return result
    }

    /**
     * Core of every SSE flow. It expects HTTP 202, reads the status URL from the accepted body,
     * and opens it as an EventSource whose handler shares isSseDone, the last-event time, the
     * open-failure flag and the result object. The calling thread waits until the stream is done,
     * then may retry once, depending on the result code and flags. lineMsisdn is passed only to
     * the handler.
     */
    private fun getSseChannelResult(
        retrofitApi: Call<ResponseBody>,
        retrofitClient: Retrofit,
        sseFlowActive: SseFlow,
        lineMsisdn: String? = null): SseCompoundFlowResult {

        // One mutable result for the whole flow; the handler writes into it from its own thread
        // while this method waits.
        val parsedSseResult: SseCompoundFlowResult =
            SseCompoundFlowResult(
                0,
                "",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null)
        val retrofitCallResult = getRetrofitCallResult(
            retrofitApi,
            HttpURLConnection.HTTP_ACCEPTED,
            retrofitClient
        )
        // Only 202 Accepted starts an event stream; any other outcome is copied into the result in
        // the else branch.
        if (retrofitCallResult.responseCode == HttpURLConnection.HTTP_ACCEPTED) {
            val converter = retrofitClient.responseBodyConverter<DaasOrchestratorAccepted>(
                DaasOrchestratorAccepted::class.java, arrayOfNulls<Annotation>(0)
            )
            var parsedChannelUrl: String? = null
            try {
                val accepted: DaasOrchestratorAccepted? =
                    retrofitCallResult.responseBody?.let { converter.convert(it) as DaasOrchestratorAccepted }
                if (accepted != null) {
                    parsedSseResult.responseCode = accepted.returnCode
                    parsedChannelUrl = accepted.statusUrl
                }
            } catch (exception: Exception) {
                // A parse failure returns at once with -1 and opens no stream, so none of the
                // retry logic applies.
                parsedSseResult.responseCode = -1
                parsedSseResult.errorString = exception.localizedMessage
                SdkLog.e(TAG, "getSseChannelResult() exception == ${exception.localizedMessage}")

                return parsedSseResult
            }
            // An accepted body without a status URL ends the flow with the accepted returnCode and
            // no stream data.
            if (parsedChannelUrl == null) {
                return parsedSseResult
            }
            // Mutable boxes, so the handler and this waiting loop see the same flags and
            // timestamp.
            var isSseDone = Ref.BooleanRef()
            var isSseOnOpenFailure = Ref.BooleanRef()
            var lastSseEventTimeMs = Ref.LongRef().apply {
                element = System.currentTimeMillis()
            }

            // Attempt budget: it starts at 1 and drops by one after each attempt. Example: the
            // first attempt fails with -1, so 1 - 1 + 1 = 1 and a second attempt runs; after the
            // second attempt 1 - 1 = 0 ends the loop whatever its result.
            var totalNumOfAttempts = 1L
            // extra attempts are only granted after the first attempt
            var isFirstAttempt = true

            SdkLog.d(TAG, "getSseChannelResult() sseChannelUrl == $parsedChannelUrl")

            // create custom EventHandler implementation class
            val eventHandlerImpl =
                SseChannelEventHandler(
                    isSseDone,
                    lastSseEventTimeMs,
                    parsedSseResult,
                    isSseOnOpenFailure,
                    sseFlowActive,
                    lineMsisdn,
                    this
                )
            // Stored so the retry branches can rebuild the EventSource around this same handler.
            eventSourceListener = eventHandlerImpl
            var eventSource = EventSource.Builder(
                eventHandlerImpl,
                URI(parsedChannelUrl)
            ).build()

            // Each pass runs one stream attempt; the pass ends when isSseDone is set, either
            // through the handler's shared reference or by the timeout below.
            do {
                SdkLog.d(TAG, "getSseChannelResult() before SSE waiting loop " +
                        "EVENT SOURCE START")
                eventSource.start()
                // Resets the no-response clock to the start time of this attempt, so time spent on
                // earlier attempts and sleeps does not count.
                lastSseEventTimeMs.element = System.currentTimeMillis()
                // waiting until isSseDone
                var ticketMs = System.currentTimeMillis()
                // Polls without sleeping and reads the flag under a lock on its box, so a value
                // set by the handler's thread is seen.
                while (!synchronized(isSseDone) { isSseDone.element }) {
                    // The timeout check runs at most once every 1000 ms, so the 40000 ms limit can
                    // be passed by up to about a second.
                    if ((System.currentTimeMillis() - ticketMs) >
                        SHORTER_SSE_RETRY_DELAY) {
                        ticketMs = System.currentTimeMillis()
                        SdkLog.d(TAG, "getSseChannelResult() " +
                                "Waiting loop ping")

                        // Measured from the last event time, which the handler shares, so only a
                        // stream that has gone quiet for 40 s is ended here.
                        if ((System.currentTimeMillis() - lastSseEventTimeMs
                                .element)
                            > SSE_NO_RESPONSE_TIMEOUT) {
                            isSseDone.element = true
                            SdkLog.e(TAG, "getSseChannelResult() " +
                                    "NO RESPONSE TIMEOUT, exit loop")
                        }
                    }
                }
                SdkLog.d(TAG, "getSseChannelResult() after SSE waiting loop " +
                        "EVENT SOURCE STOP")
                // The stream is closed after every attempt; a retry builds a new EventSource
                // rather than restarting this one.
                eventSource.close()
                totalNumOfAttempts--
                SdkLog.d(TAG, "getSseChannelResult() CHECKING " +
                        "totalNumOfAttempts == $totalNumOfAttempts")
                // The first branch that matches wins: exception (-1), then open failure, then code
                // 222 or 600; any other code stops retrying by zeroing the budget.
                if (parsedSseResult.responseCode == -1) {
                    // retry on exception
                    if (isFirstAttempt) {
                        totalNumOfAttempts += SSE_NUM_RETRY_ON_EXCEPTION
                    }
                    SdkLog.e(
                        TAG, "getSseChannelResult() " +
                                "retry SSE_NUM_RETRY_ON_EXCEPTION"
                    )
                    Thread.sleep(LONGER_SSE_RETRY_DELAY)
                    // Built with the stored handler, so events of the retry land in the same
                    // parsedSseResult.
                    eventSource = EventSource.Builder(eventSourceListener, URI(parsedChannelUrl)).build()
                } else if (isSseOnOpenFailure.element) {
                    // retry on open failure
                    if (isFirstAttempt) {
                        totalNumOfAttempts += SSE_NUM_RETRY_ON_OPEN_FAILURE
                    }
                    SdkLog.e(
                        TAG,
                        "getSseChannelResult() retry SSE_NUM_RETRY_ON_OPEN_FAILURE"
                    )
                    Thread.sleep(LONGER_SSE_RETRY_DELAY)
                    eventSource = EventSource.Builder(eventSourceListener, URI(parsedChannelUrl)).build()
                } else if (parsedSseResult.responseCode == 222 ||
                    parsedSseResult.responseCode == 600) {
                    // retry on unexpected closing
                    if (isFirstAttempt) {
                        totalNumOfAttempts += SSE_NUM_RETRY_ON_UNEXPECTED_CLOSING
                    }
                    SdkLog.e(
                        TAG, "getSseChannelResult() " +
                                "retry SSE_NUM_RETRY_ON_UNEXPECTED_CLOSING"
                    )
                    Thread.sleep(SHORTER_SSE_RETRY_DELAY)
                    eventSource = EventSource.Builder(eventSourceListener, URI(parsedChannelUrl)).build()
                } else {
                    totalNumOfAttempts = 0
                }
                // Both flags are cleared so the next attempt waits again and does not inherit an
                // old open failure.
                isSseDone.element = false
                isSseOnOpenFailure.element = false
                SdkLog.d(TAG, "getSseChannelResult() remaining " +
                        "totalNumOfAttempts == ${totalNumOfAttempts}")
                // From here on no branch adds attempts, which caps each flow at two attempts.
                isFirstAttempt = false
            } while (totalNumOfAttempts > 0)
        } else {
            // Non-202 outcomes pass through the HTTP or orchestrator code, status and exception
            // text from getRetrofitCallResult.
            parsedSseResult.responseCode = retrofitCallResult.responseCode
            parsedSseResult.responseStatus = retrofitCallResult.responseStatus
            parsedSseResult.errorString = retrofitCallResult.exceptionString
        }
        SdkLog.d(TAG, "getSseChannelResult() responseCode == " +
                "${parsedSseResult.responseCode}")
        return parsedSseResult
    }

    /**
     * Get all lines and device info.
     *
     * @param daasAccessToken Valid DaaS access token.
     * @return result of the get lines flow.
     */
    fun getLines(
        daasAccessToken: String, 
        getLinesRequestBodyJsonString: String, 
        fetchDeviceConfig: Boolean
    ): DaasGetLinesResult {
        // Runs the GET_LINES SSE flow and returns only code, status and the lines and device info
        // that the handler stored.
        SdkLog.d(TAG, "getLines() fetchDeviceConfig == $fetchDeviceConfig")

        val result =
            DaasGetLinesResult(0, "", null)
        // Default result with code 0 and no lines info when the token is empty; no request is
        // made.
        if (daasAccessToken.isEmpty()) {
            return result
        }
        SdkLog.d(TAG, "getLines() JSON == $getLinesRequestBodyJsonString")
        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )
        val body = getLinesRequestBodyJsonString.toRequestBody("application/json".toMediaTypeOrNull())

        // The second argument is always true, and fetchDeviceConfig passes the caller's choice
        // through.
        val retrofitCallResult = retrofitApi.linesAndDeviceInfo(
            getCommonHeaders(),
            true,
            fetchDeviceConfig,
            body
        )
        val sseResult = getSseChannelResult(retrofitCallResult,
            retrofitClient, SseFlow.GET_LINES)
        result.responseCode = sseResult.responseCode
        result.responseStatus = sseResult.responseStatus
        result.linesAndDeviceInfo = sseResult.linesAndDeviceInfo

        SdkLog.d(TAG, "getLines() responseCode == ${result.responseCode}")
        return result
    }

    /**
     * Send the register request
     *
     * @param daasAccessToken Valid DaaS access token.
     * @return result of the register flow.
     */
    fun register(
        daasAccessToken: String,
        registrationRequestBodyJsonString: String,
        modeChangeHappened: Boolean,
        isCellularModeFallback: Boolean,
        isUpgrade: Boolean,
        permissionChangeTrigger: Boolean
    ): DaasRegisterResult {
        // Runs the REGISTER SSE flow; the body is passed through as a ready-made JSON string.
        SdkLog.d(TAG, "register()")

        val result =
            DaasRegisterResult(0, "", null, null)
        // Only the token's emptiness is checked; an empty JSON body is still sent.
        if (daasAccessToken.isEmpty()) {
            return result
        }
        SdkLog.d(TAG, "register() JSON == $registrationRequestBodyJsonString")
        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )
        val body = registrationRequestBodyJsonString.toRequestBody("application/json".toMediaTypeOrNull())

        // The three flags are sent as the strings "true" or "false".
        val modeChangeHappenedString = if (modeChangeHappened) "true" else "false"
        val isCellModeFallbackString = if (isCellularModeFallback) "true" else "false"
        val permissionChangeTriggerString = if (permissionChangeTrigger) "true" else "false"

        // Copy of the fresh common headers; is_upgrade is added only for upgrades and is omitted
        // rather than sent as "false".
        val headers = getCommonHeaders().toMutableMap()
        if (isUpgrade) {
            // add is_upgrade in header
            headers["is_upgrade"] = "true"
        }

        val retrofitCallResult = retrofitApi.register(
            headers,
            modeChangeHappenedString,
            isCellModeFallbackString,
            permissionChangeTriggerString,
            body
        )

        val sseResult = getSseChannelResult(retrofitCallResult,
            retrofitClient, SseFlow.REGISTER)
        result.responseCode = sseResult.responseCode
        result.responseStatus = sseResult.responseStatus
        // Per-line registration outcomes filled by the SSE handler; they are null when no stream
        // data arrived.
        result.linesRegistrationStatus = sseResult.linesRegistrationStatus
        result.errorString = sseResult.errorString
        return result
    }

    /**
     * Ends a device session.
     *
     * @param daasAccessToken The valid DaaS access token.
     * @return result of the logout request.
     */
    fun logout(daasAccessToken: String): DaasLogoutResult {
        // Plain request without SSE: success means HTTP 200, and any other code comes from
        // getRetrofitCallResult.
        SdkLog.d(TAG, "logout()")

        // Empty default: code 0 and an empty status when the token is missing.
        val result = DaasLogoutResult(0, "")
        if (daasAccessToken.isEmpty()) {
            return result
        }
        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )

        val retrofitCallResult = retrofitApi.logout(
            getCommonHeaders()
        )
        val parsedResult = getRetrofitCallResult(
            retrofitCallResult,
            HttpURLConnection.HTTP_OK,
            retrofitClient
        )
        // Only code and status are copied; the body and exception text are not part of the logout
        // result.
        result.responseCode = parsedResult.responseCode
        result.responseStatus = parsedResult.responseStatus

        SdkLog.d(TAG, "logout() responseCode == ${result.responseCode}")
        return result
    }

    /**
     * DND
     */
    fun dndState(daasAccessToken: String, dndStateRequestBodyJsonString: String):
            DaasDndStateResult {
        // Runs the DND_STATE SSE flow and returns the updated service instances the handler
        // collected.
        SdkLog.d(TAG, "dndState()")

        val result =
            DaasDndStateResult(0, "", null)
        // The token is only checked for emptiness; the call itself uses the common headers and the
        // JSON body.
        if (daasAccessToken.isEmpty()) {
            return result
        }
        SdkLog.d(TAG, "dndState() JSON == $dndStateRequestBodyJsonString")
        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )
        val body = dndStateRequestBodyJsonString.toRequestBody("application/json".toMediaTypeOrNull())

        val retrofitCallResult = retrofitApi.dndState(
            getCommonHeaders(),
            body
        )
        val sseResult = getSseChannelResult(
            retrofitCallResult,
            retrofitClient, SseFlow.DND_STATE
        )
        // Only code, status and dndStatusSettingResult are copied; errorString is not.
        result.responseCode = sseResult.responseCode
        result.responseStatus = sseResult.responseStatus
        result.dndStatusSettingResult = sseResult.dndStatusSettingResult

        return result
    }

    /**
     * Service State
     */
    fun serviceState(daasAccessToken: String, serviceStateRequestBodyJsonString: String):
            DaasServiceStateResult {
        // Runs the SERVICE_STATE SSE flow and returns the queried service instances.
        SdkLog.d(TAG, "serviceState()")

        val result =
            DaasServiceStateResult(0, "", null)
        // An empty token returns code 0 without a network call.
        if (daasAccessToken.isEmpty()) {
            return result
        }
        SdkLog.d(TAG, "serviceState() JSON == $serviceStateRequestBodyJsonString")
        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )

        val body = serviceStateRequestBodyJsonString.toRequestBody("application/json".toMediaTypeOrNull())

        val retrofitCallResult = retrofitApi.serviceState(
            getCommonHeaders(),
            body
        )

        val sseResult = getSseChannelResult(
            retrofitCallResult,
            retrofitClient, SseFlow.SERVICE_STATE
        )
        result.responseCode = sseResult.responseCode
        result.responseStatus = sseResult.responseStatus
        // Null unless the handler stored service instances during the stream.
        result.serviceStatusQueryResult = sseResult.serviceStatusQueryResult

        return result
    }

    /**
     * Sends new push token data through the UPDATE_PUSH_TOKEN SSE flow and returns the data
     * instances the handler stored.
     */
    fun updatePushToken(daasAccessToken: String, updatePushTokenRequestBodyJsonString: String):
            DaasUpdatePushTokenResult {
        SdkLog.d(TAG, "updatePushToken()")

        val result =
            DaasUpdatePushTokenResult(0, "", null)
        // Empty token means no request and a result with code 0.
        if (daasAccessToken.isEmpty()) {
            return result
        }
        SdkLog.d(TAG, "updatePushToken() JSON == $updatePushTokenRequestBodyJsonString")
        val body = updatePushTokenRequestBodyJsonString.toRequestBody("application/json".toMediaTypeOrNull())
        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )

        val retrofitCallResult = retrofitApi.updatePushToken(
            getCommonHeaders(),
            body
        )
        val sseResult = getSseChannelResult(
            retrofitCallResult,
            retrofitClient,
            SseFlow.UPDATE_PUSH_TOKEN
        )
        result.responseCode = sseResult.responseCode
        result.responseStatus = sseResult.responseStatus
        // The result field is named dataResult, but it is filled from updatePushTokenResult.
        result.dataResult = sseResult.updatePushTokenResult

        SdkLog.d(TAG, "updatePushToken() responseCode == ${result.responseCode}")
        return result
    }

    /**
     * Device Instances
     */
    fun deviceInstances(daasAccessToken: String, lineMsisdn: String): DaasDeviceInstancesResult {
        // Queries the device instances of one line through the DEVICE_INSTANCES SSE flow.
        SdkLog.d(TAG, "deviceInstances()")

        val result = DaasDeviceInstancesResult(0, "", null)
        // Both the token and the line number must be non-empty; the log masks both according to
        // the build type.
        if (daasAccessToken.isEmpty() || lineMsisdn.isEmpty()) {
            SdkLog.d(TAG, "deviceInstances() cannot complete: daasAccessToken == " +
                    "${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())}, " +
                    "lineMsisdn == ${LoggingMaskUtil.maskMsisdn(lineMsisdn, Logger.isDebugBuild())}")
            return result
        }

        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )

        // The line number is a call argument; the handler is not given it for this flow.
        val retrofitCallResult = retrofitApi.deviceInstances(
            getCommonHeaders(),
            lineMsisdn
        )

        // Only code, status and deviceInstancesQueryResult reach the caller.
        val sseResult = getSseChannelResult(
            retrofitCallResult,
            retrofitClient, SseFlow.DEVICE_INSTANCES
        )
        result.responseCode = sseResult.responseCode
        result.responseStatus = sseResult.responseStatus
        result.deviceInstancesQueryResult = sseResult.deviceInstancesQueryResult

        SdkLog.d(TAG, "deviceInstances() responseCode == ${result.responseCode}")

        return result
    }

    /**
     * Location And TC Info
     */
    fun manageLocationTcInfo(daasAccessToken: String, lineMsisdn: String): DaasManageLocationAndTcInfoResult {
        // Queries location and TC info for one line through the MANAGE_LOCATION_AND_TC SSE flow.
        SdkLog.d(TAG, "manageLocationTcInfo()")

        val result = DaasManageLocationAndTcInfoResult(0, "", null)
        // Either value empty returns code 0 with no request; the log masks both values.
        if (daasAccessToken.isEmpty() || lineMsisdn.isEmpty()) {
            SdkLog.d(TAG, "manageLocationTcInfo() cannot complete: daasAccessToken == " +
                    "${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())}, " +
                    "lineMsisdn == ${LoggingMaskUtil.maskMsisdn(lineMsisdn, Logger.isDebugBuild())}")
            return result
        }

        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )

        // This flow alone adds an Accept header to the common headers.
        val headers = getCommonHeaders().toMutableMap()
        headers["Accept"] = "application/json"

        val retrofitCallResult = retrofitApi.manageLocationAndTC(
            headers,
            lineMsisdn
        )

        // The only shown caller that passes lineMsisdn on to the SSE handler.
        val sseResult = getSseChannelResult(
            retrofitCallResult,
            retrofitClient, SseFlow.MANAGE_LOCATION_AND_TC, lineMsisdn
        )
        result.responseCode = sseResult.responseCode
        result.responseStatus = sseResult.responseStatus
        result.locTcInfoQueryResult = sseResult.locationTcInfoQueryResult

        SdkLog.d(TAG, "manageLocationTcInfo() responseCode == ${result.responseCode}")

        return result
    }

    /**
     * Verify Number Code
     */
    fun verifyNumberCode(daasAccessToken: String, codeVerification: Boolean,
                         verifyNumberCodeRequestBodyJsonString: String):
            DaasVerifyNumberCodeResult {
        // Runs the VERIFY_NUMBER_CODE SSE flow; the result carries only code and status.
        SdkLog.d(TAG, "verifyNumberCode()")

        val result = DaasVerifyNumberCodeResult(0, "")
        // Unlike the other body-based methods, an empty JSON body is rejected here as well as an
        // empty token.
        if (daasAccessToken.isEmpty() || verifyNumberCodeRequestBodyJsonString.isEmpty()) {
            SdkLog.d(TAG, "verifyNumberCode() cannot complete: daasAccessToken == " +
                    "${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())}, " +
                    "verifyNumberCodeRequestBodyJsonString == " +
                    LoggingMaskUtil.maskText(verifyNumberCodeRequestBodyJsonString,
                        Logger.isDebugBuild()))
            return result
        }
        SdkLog.d(TAG, "verifyNumberCode() JSON == " +
                "$verifyNumberCodeRequestBodyJsonString")
        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )

        val body = verifyNumberCodeRequestBodyJsonString.toRequestBody("application/json".toMediaTypeOrNull())
        // Sent as the string "true" or "false" next to the JSON body.
        val codeVerificationString = if (codeVerification) "true" else "false"
        val retrofitCallResult = retrofitApi.verifyNumberCode(
            getCommonHeaders(),
            codeVerificationString,
            body
        )
        val sseResult = getSseChannelResult(
            retrofitCallResult,
            retrofitClient, SseFlow.VERIFY_NUMBER_CODE
        )
        result.responseCode = sseResult.responseCode
        result.responseStatus = sseResult.responseStatus

        SdkLog.d(TAG, "verifyNumberCode() responseCode == ${result.responseCode}")
        return result
    }

    /**
     * Manage Connectivity
     */
    fun manageConnectivity(daasAccessToken: String): DaasManageConnectivityResult {
        // Runs the MANAGE_CONNECTIVITY SSE flow with a fixed request body and returns the device
        // configuration string that the handler stored.
        SdkLog.d(TAG, "manageConnectivity()")

        val result = DaasManageConnectivityResult(0, "", null)
        if (daasAccessToken.isEmpty()) {
            // Logged as an error, whereas the other methods log a missing token at debug level.
            SdkLog.e(TAG, "manageConnectivity() cannot complete: daasAccessToken == " +
                    "${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())}")
            return result
        }
        // Fixed request body; no caller value goes into it.
        val jsonString = "{ \"message-id\": 1, \"method\": \"manageConnectivity\", \"operation\": 3, \"device-group\": \"Production-DIGITS-3x-Android\" }"
        val body = jsonString.toRequestBody("application/json".toMediaTypeOrNull())
        val retrofitClient = getRequestHandlingClient(apigeeNodeFqdn)
        val retrofitApi =
            retrofitClient.create(
                RegistrationRequests::class.java
            )

        val retrofitCallResult = retrofitApi.manageConnectivity(
            getCommonHeaders(),
            body
        )
        val sseResult = getSseChannelResult(
            retrofitCallResult,
            retrofitClient, SseFlow.MANAGE_CONNECTIVITY
        )
        result.responseCode = sseResult.responseCode
        result.responseStatus = sseResult.responseStatus
        // Null unless the stream delivered a device configuration.
        result.deviceConfig = sseResult.deviceConfig

        SdkLog.d(TAG, "manageConnectivity() responseCode == ${result.responseCode}")
        return result
    }

    /**
     * Data classes.
     */
    data class RetrofitCallResult(
        var responseCode: Int,
        var responseStatus: String,
        var responseBody: ResponseBody?,
        var exceptionString: String?
    )

    /**
     * Passed to the SSE handler so it knows which flow's events it is reading; each public SSE
     * method uses its own value.
     */
    enum class SseFlow {
        MANAGE_SESSION, GET_LINES, REGISTER, DND_STATE, SERVICE_STATE, DEVICE_INSTANCES, VERIFY_NUMBER_CODE, UPDATE_PUSH_TOKEN,
        MANAGE_CONNECTIVITY, MANAGE_LOCATION_AND_TC
    }

    /**
     * Single mutable result shared between getSseChannelResult and its handler. Each public method
     * copies only the fields of its own flow and ignores the rest.
     */
    data class SseCompoundFlowResult (

        var responseCode: Int,
        var responseStatus: String,
        var channelUrl: String?,
        var errorString: String?,
        var linesAndDeviceInfo: LinesAndDeviceInfo?,
        var linesRegistrationStatus: List<DaasRegistrationBody.LineRegStatus>?,
        var dndStatusSettingResult: List<DaasRegistrationBody.UpdatedServiceInstance>?,
        var serviceStatusQueryResult: List<DaasRegistrationBody.QueryServiceInstance>?,
        var deviceInstancesQueryResult: List<DaasRegistrationBody.QueryDeviceInfo>?,
        var updatePushTokenResult: List<DaasRegistrationBody.DataInstance>?,
        var deviceConfig: String?,
        var locationTcInfoQueryResult: DaasRegistrationBody.LocationTcInfo?
    )

    /**
     * Builds the Retrofit client for the given gateway.
     *
     * @param gatewayUrl Base URL of the gateway.
     * @return Retrofit client used for the call.
     */
    private fun getRequestHandlingClient(gatewayUrl: String): Retrofit {
        /**
         * A new Retrofit instance and OkHttp builder are made for every request; the OkHttp
         * builder starts from DaasManager.sharedOkHttpClient.
         */
        val okHttpClient = prepareOkHttpClient()
        return Retrofit.Builder()
            .baseUrl(gatewayUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Derives the client from the shared OkHttp client so it keeps that client's settings. When
     * logging is on, it adds a logger that logs bodies at debug level and only headers otherwise.
     */
    private fun prepareOkHttpClient(): OkHttpClient {
        SdkLog.w(
            TAG, "prepareOkHttpClient() Logger.isLogEnabled=${Logger.isLogEnabled()}, " +
                    "Logger.isLogLevelDebug()=${Logger.isLogLevelDebug()}")

        // newBuilder keeps the shared client's connection pool and settings; interceptors added
        // here do not change the shared client.
        val builder = DaasManager.sharedOkHttpClient.newBuilder()

        if (Logger.isLogEnabled()) {
            val logger = BufferedHttpLogger { message ->
                if (message.isNotEmpty()) {
                    // The Unicode replacement character means the payload did not decode as text,
                    // so a placeholder line is logged instead.
                    if (message.contains("\uFFFD")) {
                        // contains binary data
                        SdkLog.i(TAG, "---Binary data----")
                    } else {
                        SdkLog.i(TAG, message)
                    }
                }
            }

            val loggingInterceptor = HttpLoggingInterceptor(logger)
            loggingInterceptor.level =
                if (Logger.isLogLevelDebug()) HttpLoggingInterceptor.Level.BODY
                else HttpLoggingInterceptor.Level.HEADERS

            // Redaction applies only at non-debug levels; debug logging keeps these header values
            // in full.
            if (!Logger.isLogLevelDebug()) {
                // keep the access token and cookies out of the log
                loggingInterceptor.redactHeader("daasAccessToken")
                loggingInterceptor.redactHeader("set-cookie")
            }

            builder.addInterceptor(loggingInterceptor)
        }

        return builder.build()
    }

    /**
     * Modified factory class to prevent failures on parsing errors.
     */
    class IgnoreFailureTypeAdapterFactory : TypeAdapterFactory {
        override fun <T> create(
            gson: Gson,
            type: TypeToken<T>
        ): TypeAdapter<T> {
            // getDelegateAdapter skips this factory, so the wrapper wraps the next matching
            // adapter and not itself.
            val delegateAdapter = gson.getDelegateAdapter(this, type)
            return createCustomTypeAdapter(delegateAdapter)
        }

        private fun <T> createCustomTypeAdapter(delegate: TypeAdapter<T>): TypeAdapter<T> {
            return IgnoreFailureTypeAdapter(delegate)
        }
    }
}
