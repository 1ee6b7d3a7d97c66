/*
 * Sends sync, delta-sync, call-log, delete, read and message-lookup requests as JSON over HTTP,
 * using Retrofit on top of a copy of the shared OkHttp client from DaasManager. Each public method
 * follows the same path: it checks that the gateway address, the access token and its input are
 * non-empty, builds a new Retrofit instance, fills in headers, and enqueues the call with a
 * request-specific callback. The callback gets this agent, the Retrofit instance and the original
 * request parameters, and reports the outcome to the DaasSyncResult observer later. A true return
 * means only that the call was queued. When enqueue throws, the observer is told at once with code
 * -1; when the input checks fail, only a log line is written.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.SyncRequests
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The constructor values stay fixed for the agent's life and feed every request: apigeeNodeFqdn is
 * the Retrofit base URL, the session number and client version go into the common headers, and an
 * empty address or token makes every method return false without sending anything.
 */
class DaasSyncRequestAgent(
        private val apigeeNodeFqdn: String,
        private val daasAccessToken: String,
        private val userAgent: String,
        private val uniqueSessionNumber: String,
        private val deviceId: String,
        private val clientVersion: String) {

    /**
     * TAG labels this class's log lines and analytics events, and URI_PREFIX_TEL_WITH_PLUS is put
     * in front of line numbers to build the tel URI header values.
     */
    companion object {
        const val HTTP_REQUEST_TIMEOUT = 32L
        internal const val TAG = "DaasSyncRequestAgent"
        const val URI_PREFIX_TEL_WITH_PLUS = "tel:+"
    }

    /**
     * Builds a new map on each call, so later additions of per-request headers never leak into
     * other requests. The same session number is sent twice, under both Unique-Session-Number and
     * X-Login-USN.
     */
    private fun getCommonHeaders(): MutableMap<String, String>{
        return mutableMapOf("Content-Type" to "application/json",
                            "Unique-Session-Number"  to uniqueSessionNumber,
                            "X-Login-USN" to uniqueSessionNumber,
                "X-Mav-Client-Version" to clientVersion
        )
    }

    /**
     * Maps an HTTP 403 response to the sync recovery code; other codes are returned unchanged.
     */
    internal fun getRecoveryCodeForSync(responseCode: Int) = if (responseCode == 403) 222 else responseCode

    /**
     * Requests a full thread sync for the first entry of lines; the remaining entries are not read
     * here. The observer, matchingRequestId, retry count and fullSyncRetry flag are passed to
     * SyncThreadsCallback unchanged, so the observer can match the result to this request.
     */
    fun syncThreads(lines: List<String>, daasResultObserver: DaasSyncResult, syncThreadsJson: String,
                    matchingRequestId: String, userInitiated: Boolean, retryCount: Int, fullSyncRetry: Boolean): Boolean {
        SdkLog.d(TAG, "syncThreads()")
        // Stays false on every path except a successful enqueue, so the caller can tell a queued
        // request from one that was never sent.
        var result = false

        // All four inputs must be non-empty, and lines must be non-empty because lines[0] is read
        // below. If any check fails, the observer is never called and only the boolean reports the
        // failure.
        if (apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && lines.isNotEmpty() && syncThreadsJson.isNotEmpty()) {

            // A new Retrofit instance is built for every request. Because this happens before the
            // try block, an invalid base URL throws to the caller and the observer is not told.
            val requestHandlingClient = getRequestHandlingClient(apigeeNodeFqdn)
            val syncRequests = requestHandlingClient.create(SyncRequests::class.java)

            // The caller's JSON string is sent as is, with no parsing or checking here.
            val requestBody: RequestBody = syncThreadsJson.toRequestBody("application/json".toMediaTypeOrNull())

            // The correlation id is a random UUID per call, so a retry of the same request gets a
            // new id.
            val headers = getCommonHeaders().toMutableMap()
            headers["x-correlation-id"] = UUID.randomUUID().toString()
            // For example, lines = ["123"] gives the header value "tel:+123".
            headers["X-P-Associated-From"] = URI_PREFIX_TEL_WITH_PLUS + lines[0]

            val call: Call<ResponseBody> = syncRequests.syncThreads(headers, requestBody)

            try {
                // enqueue returns at once and the HTTP exchange runs on OkHttp's dispatcher
                // threads. The success or failure of the response reaches the observer only
                // through SyncThreadsCallback, never through this method's return value.
                call.enqueue(SyncThreadsCallback(requestHandlingClient, this, daasResultObserver, matchingRequestId, syncThreadsJson,
                        userInitiated, retryCount, fullSyncRetry))
                result = true
            } catch (exception: Exception) {
                // Only failures thrown while queueing land here. The observer gets success false,
                // code -1 and null payloads, along with the original request data so it can decide
                // whether to retry.
                daasResultObserver.onSyncThreadsResult(false, -1, null, null, matchingRequestId, syncThreadsJson, userInitiated, retryCount, fullSyncRetry)
                Logger.event(TAG, "syncThreadsRequest",LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(false, ""),)
                SdkLog.e(TAG, "syncThreads()", exception)
            }
        } else {
            // The token and lines are passed through LoggingMaskUtil before logging; the other
            // values are written as they are.
            SdkLog.e(TAG, "syncThreads() apigeeNodeFqdn = " + apigeeNodeFqdn + " daasAccessToken = " + LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) +
                    " lines = ${LoggingMaskUtil.maskText(lines.toString(), Logger.isDebugBuild())}" + "syncThreadsJson = " + syncThreadsJson + " cannot be completed!")
        }

        return result
    }

    /**
     * Works like syncThreads but needs no line list and sends no X-P-Associated-From header. It
     * also passes the delta flag to SyncMessagesCallback and to the observer so both report which
     * kind of sync this was.
     */
    fun syncMessages(daasResultObserver: DaasSyncResult, syncMessagesJson: String, matchingRequestId: String,
                     userInitiated: Boolean, delta: Boolean, retryCount: Int, fullSyncRetry: Boolean): Boolean {
        SdkLog.d(TAG, "syncMessages()")
        var result = false

        // There is no lines check here, because this request does not read a line number.
        if (apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && syncMessagesJson.isNotEmpty()) {

            val requestHandlingClient = getRequestHandlingClient(apigeeNodeFqdn)
            val syncRequests = requestHandlingClient.create(SyncRequests::class.java)

            val requestBody: RequestBody = syncMessagesJson.toRequestBody("application/json".toMediaTypeOrNull())

            val headers = getCommonHeaders().toMutableMap()
            headers["x-correlation-id"] = UUID.randomUUID().toString()

            val call: Call<ResponseBody> = syncRequests.syncMessages(headers, requestBody)

            try {
                call.enqueue(SyncMessagesCallback(requestHandlingClient, this, daasResultObserver, matchingRequestId, syncMessagesJson,
                        userInitiated, delta, retryCount, fullSyncRetry))
                result = true
            } catch (exception: Exception) {
                // The failure report carries delta and fullSyncRetry unchanged, in the same order
                // the callback would use.
                daasResultObserver.onSyncMessagesResult(false, -1, null, null, matchingRequestId, syncMessagesJson, userInitiated, delta, retryCount, fullSyncRetry)
                Logger.event(TAG, "SyncMessagesRequest", LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(false, ""))
                SdkLog.e(TAG, "syncMessages()", exception)
            }
        } else {
            SdkLog.e(TAG, "syncMessages() apigeeNodeFqdn = " + apigeeNodeFqdn + " daasAccessToken = " + LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) +
                    " syncThreadsJson = " + syncMessagesJson + " cannot be completed!")
        }
        return result
    }

    /**
     * Delta version of syncThreads: it needs the same inputs, sends the body through the deltaSync
     * endpoint, and has no fullSyncRetry flag in its callback or result.
     */
    fun deltaSyncThreads(lines: List<String>, daasResultObserver: DaasSyncResult, deltaSyncThreadsJson: String,
                         matchingRequestId: String, userInitiated: Boolean, retryCount: Int): Boolean {
        SdkLog.d(TAG, "deltaSyncThreads()")
        var result = false

        // lines must be non-empty because lines[0] builds the associated-from header.
        if (apigeeNodeFqdn.isNotEmpty() && lines.isNotEmpty() && daasAccessToken.isNotEmpty() && deltaSyncThreadsJson.isNotEmpty()) {

            val requestHandlingClient = getRequestHandlingClient(apigeeNodeFqdn)
            val deltaSyncRequest = requestHandlingClient.create(SyncRequests::class.java)

            val requestBody: RequestBody = deltaSyncThreadsJson.toRequestBody("application/json".toMediaTypeOrNull())

            val headers = getCommonHeaders().toMutableMap()
            headers["x-correlation-id"] = UUID.randomUUID().toString()
            // Same tel URI form as in syncThreads, built from the first line only.
            headers["X-P-Associated-From"] = URI_PREFIX_TEL_WITH_PLUS + lines[0]

            val call: Call<ResponseBody> = deltaSyncRequest.deltaSync(headers, requestBody)

            try {
                call.enqueue(DeltaSyncThreadsCallback(requestHandlingClient, this, daasResultObserver, matchingRequestId, deltaSyncThreadsJson,
                        userInitiated, retryCount))
                result = true
            } catch (exception: Exception) {
                daasResultObserver.onDeltaSyncThreadsResult(false, -1, null, null, matchingRequestId, deltaSyncThreadsJson, userInitiated, retryCount)
                Logger.event(TAG, "DeltaSyncThreadsRequest", LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(false, ""))
                SdkLog.e(TAG, "deltaSyncThreads()", exception)
            }
        } else {
            SdkLog.e(TAG, "deltaSyncThreads() apigeeNodeFqdn = " + apigeeNodeFqdn + " daasAccessToken = " + LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) +
                    " lines = ${LoggingMaskUtil.maskText(lines.toString(), Logger.isDebugBuild())}" + " syncThreadsJson = " + deltaSyncThreadsJson + " cannot be completed!")
        }
        return result
    }

    /**
     * Delta message sync. Unlike the other sync methods, it sends only the common headers, with no
     * correlation id and no associated-from line.
     */
    fun deltaSyncMessages(daasResultObserver: DaasSyncResult, deltaSyncMessagesJson: String,
                          matchingRequestId: String, userInitiated: Boolean, retryCount: Int): Boolean {
        SdkLog.d(TAG, "deltaSyncMessages()")
        var result = false

        if (apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && deltaSyncMessagesJson.isNotEmpty()) {

            val requestHandlingClient = getRequestHandlingClient(apigeeNodeFqdn)
            val deltaSyncRequest = requestHandlingClient.create(SyncRequests::class.java)

            val requestBody: RequestBody = deltaSyncMessagesJson.toRequestBody("application/json".toMediaTypeOrNull())

            // The map from getCommonHeaders is used directly. This is enough because each call
            // returns a new map and nothing is added here.
            val headers = getCommonHeaders()

            val call: Call<ResponseBody> = deltaSyncRequest.deltaSyncMessages(headers, requestBody)

            try {
                call.enqueue(DeltaSyncMessagesCallback(requestHandlingClient, this, daasResultObserver, matchingRequestId, deltaSyncMessagesJson,
                        userInitiated, retryCount))
                result = true
            } catch (exception: Exception) {
                daasResultObserver.onDeltaSyncMessagesResult(false, -1, null, null, matchingRequestId, deltaSyncMessagesJson, userInitiated, retryCount)
                Logger.event(TAG, "DeltaSyncMessagesRequest", LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(false, ""))
                SdkLog.e(TAG, "deltaSyncMessages()", exception)
            }
        } else {
            SdkLog.e(TAG, "deltaSyncMessages() apigeeNodeFqdn = " + apigeeNodeFqdn + " daasAccessToken = " + LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) +
                    " syncThreadsJson = " + deltaSyncMessagesJson + " cannot be completed!")
        }
        return result
    }

    /**
     * Asks for the latest sync thread. The callback gets neither the JSON nor a userInitiated
     * flag, so the observer result carries only the match id and the retry count.
     */
    fun getLatestSyncThread(daasResultObserver: DaasSyncResult, getLatestThreadJson: String, matchingRequestId: String, retryCount: Int): Boolean {
        SdkLog.d(TAG, "getLatestSyncThread()")
        var result = false

        if (apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && getLatestThreadJson.isNotEmpty()) {

            val requestHandlingClient = getRequestHandlingClient(apigeeNodeFqdn)
            val getLatestThreadRequest = requestHandlingClient.create(SyncRequests::class.java)

            val requestBody: RequestBody = getLatestThreadJson.toRequestBody("application/json".toMediaTypeOrNull())

            // Only the common headers are sent: no correlation id and no line header.
            val headers = getCommonHeaders()

            val call: Call<ResponseBody> = getLatestThreadRequest.getLatestSyncThread(headers, requestBody)

            try {
                call.enqueue(GetLatestSyncThreadCallback(requestHandlingClient, this, daasResultObserver, matchingRequestId, retryCount))
                result = true
            } catch (exception: Exception) {
                // This failure path sends no Logger.event, unlike the thread and message sync
                // methods.
                daasResultObserver.onGetLatestSyncThreadResult(false, -1, null, null, matchingRequestId, retryCount)
                SdkLog.e(TAG, "getLatestSyncThread()", exception)
            }
        } else {
            SdkLog.e(TAG, "getLatestSyncThread() apigeeNodeFqdn = " + apigeeNodeFqdn + " daasAccessToken = " + LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) +
                    " syncThreadsJson = " + getLatestThreadJson + " cannot be completed!")
        }
        return result
    }

    /**
     * Full call-log sync. The value used for the line header comes from matchingRequestId, not
     * from a separate line argument.
     */
    fun syncCallLogs(daasResultObserver: DaasSyncResult, syncCallLogsJson: String, matchingRequestId: String, userInitiated: Boolean, retryCount: Int): Boolean {
        SdkLog.d(TAG, "syncCallLogs()")
        var result = false

        if (apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && syncCallLogsJson.isNotEmpty()) {

            val requestHandlingClient = getRequestHandlingClient(apigeeNodeFqdn)
            val syncCallLogRequest = requestHandlingClient.create(SyncRequests::class.java)

            val requestBody: RequestBody = syncCallLogsJson.toRequestBody("application/json".toMediaTypeOrNull())

            val headers = getCommonHeaders().toMutableMap()
            headers["x-correlation-id"] = UUID.randomUUID().toString()
            // For example, matchingRequestId = "123" gives X-P-Associated-From = "tel:+123".
            headers["X-P-Associated-From"] = URI_PREFIX_TEL_WITH_PLUS + matchingRequestId

            val call: Call<ResponseBody> = syncCallLogRequest.syncCallLogs(headers, requestBody)

            try {
                call.enqueue(SyncCallLogsCallback(requestHandlingClient, this, daasResultObserver, matchingRequestId, syncCallLogsJson, userInitiated, retryCount))
                result = true
            } catch (exception: Exception) {
                // The false in sixth place tells the observer this was a full call-log sync;
                // deltaSyncCallLogs sends true in the same slot, and both report through
                // onCallLogSyncResult.
                daasResultObserver.onCallLogSyncResult(false, -1, null, null, matchingRequestId, false, syncCallLogsJson, userInitiated, retryCount)
                Logger.event(TAG, "syncCallLogsRequest", LogMetadataBuilder.CallLogPNS.logCallLogPNSData(false, ""))
                SdkLog.e(TAG, "syncCallLogs()", exception)
            }
        } else {
            SdkLog.e(TAG, "syncCallLogs() apigeeNodeFqdn = " + apigeeNodeFqdn + " daasAccessToken = " + LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) +
                    " syncCallLogsJson = " + syncCallLogsJson + " cannot be completed!")
        }
        return result
    }

    /**
     * Delta call-log sync with the same inputs and headers as syncCallLogs, but it uses the
     * deltaSyncCallLogs endpoint and DeltaSyncCallLogsCallback.
     */
    fun deltaSyncCallLogs(daasResultObserver: DaasSyncResult, syncCallLogsJson: String, matchingRequestId: String, userInitiated: Boolean, retryCount: Int): Boolean {
        SdkLog.d(TAG, "delatSyncCallLogs()")
        var result = false

        if (apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && syncCallLogsJson.isNotEmpty()) {

            val requestHandlingClient = getRequestHandlingClient(apigeeNodeFqdn)
            val syncCallLogRequest = requestHandlingClient.create(SyncRequests::class.java)

            val requestBody: RequestBody = syncCallLogsJson.toRequestBody("application/json".toMediaTypeOrNull())

            val headers = getCommonHeaders().toMutableMap()
            headers["x-correlation-id"] = UUID.randomUUID().toString()
            headers["X-P-Associated-From"] = URI_PREFIX_TEL_WITH_PLUS + matchingRequestId

            val call: Call<ResponseBody> = syncCallLogRequest.deltaSyncCallLogs(headers, requestBody)

            try {
                call.enqueue(DeltaSyncCallLogsCallback(requestHandlingClient, this, daasResultObserver, matchingRequestId, syncCallLogsJson,
                        userInitiated, retryCount))
                result = true
            } catch (exception: Exception) {
                // true marks this as the delta variant in the shared onCallLogSyncResult callback.
                daasResultObserver.onCallLogSyncResult(false, -1, null, null, matchingRequestId, true, syncCallLogsJson, userInitiated, retryCount)
                Logger.event(TAG, "deltaSyncCallLogsRequest", LogMetadataBuilder.CallLogPNS.logCallLogPNSData(false, ""))
                SdkLog.e(TAG, "deltaSyncCallLogs()", exception)
            }
        } else {
            SdkLog.e(TAG, "delatSyncCallLogs() apigeeNodeFqdn = " + apigeeNodeFqdn + " daasAccessToken = " + LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild()) +
                    " syncCallLogsJson = " + syncCallLogsJson + " cannot be completed!")
        }
        return result
    }

    /**
     * Sends a delete request for logs. folder is not sent in the request; it is only passed to the
     * callback and the observer, so the result can be tied back to the folder it was for.
     */
    fun deleteLogs(daasResultObserver: DaasSyncResult, deleteLogsJson: String, matchingRequestId: String,
                         folder: String,retryCount: Int): Boolean {
        SdkLog.d(TAG, "deleteLogs()")
        var result = false

        if (apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && deleteLogsJson.isNotEmpty()) {

            val requestHandlingClient = getRequestHandlingClient(apigeeNodeFqdn)
            val syncCallLogRequest = requestHandlingClient.create(SyncRequests::class.java)

            val requestBody: RequestBody = deleteLogsJson.toRequestBody("application/json".toMediaTypeOrNull())

            val headers = getCommonHeaders().toMutableMap()
            headers["x-correlation-id"] = UUID.randomUUID().toString()
            // This endpoint takes the line under a header named "line" instead of
            // X-P-Associated-From, and it is still built from matchingRequestId with the tel
            // prefix.
            headers["line"] = URI_PREFIX_TEL_WITH_PLUS + matchingRequestId

            val call: Call<ResponseBody> = syncCallLogRequest.deleteLogs(headers, requestBody)

            try {
                call.enqueue(DeleteLogsCallback(requestHandlingClient, this, daasResultObserver, matchingRequestId, deleteLogsJson,folder, retryCount))
                result = true
            } catch (exception: Exception) {
                // Failure reports here send no analytics event, only the observer call and the
                // error log.
                daasResultObserver.onDeleteLogsResult(false, -1, null, null, matchingRequestId,deleteLogsJson,folder,retryCount)
                SdkLog.e(TAG, "deleteLogs()", exception)
            }
        } else {
            SdkLog.e(TAG, "deleteLogs() apigeeNodeFqdn = $apigeeNodeFqdn daasAccessToken = ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())} deleteLogsJson = $deleteLogsJson cannot be completed!folder $folder matchingRequestId $matchingRequestId")
        }
        return result
    }

    /**
     * Marks call logs as read for lineId. ReadCallLogsCallback takes its arguments in a different
     * order from the other callbacks, with the agent and the Retrofit instance last.
     */
    fun readCallLogs(daasResultObserver: DaasSyncResult, readCallLogsJson: String, matchingRequestId: String,
                     lineId : String,
                     retryCount: Int): Boolean {
        SdkLog.d(TAG, "readCallLogs()")
        var result = false

        if (apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && readCallLogsJson.isNotEmpty()) {

            val requestHandlingClient = getRequestHandlingClient(apigeeNodeFqdn)
            val syncCallLogRequest = requestHandlingClient.create(SyncRequests::class.java)

            val requestBody: RequestBody = readCallLogsJson.toRequestBody("application/json".toMediaTypeOrNull())

            val headers = getCommonHeaders().toMutableMap()
            headers["x-correlation-id"] = UUID.randomUUID().toString()
            // Here the line comes from the separate lineId argument, not from matchingRequestId;
            // for example, lineId = "123" gives "tel:+123".
            headers["line"] = URI_PREFIX_TEL_WITH_PLUS + lineId
            // The read flag is sent as the header string "true" rather than in the JSON body.
            headers["read"] = "true"

            val call: Call<ResponseBody> = syncCallLogRequest.readCallLogsLogs(headers, requestBody)

            try {
                call.enqueue(ReadCallLogsCallback(daasResultObserver, readCallLogsJson, matchingRequestId,lineId, retryCount, this, requestHandlingClient))
                result = true
            } catch (exception: Exception) {
                // onReadCallLogsResult has one fewer null slot than the other results and also
                // returns lineId, so the observer knows which line's read request failed.
                daasResultObserver.onReadCallLogsResult(false, -1, null, readCallLogsJson, matchingRequestId, lineId, retryCount)
                SdkLog.e(TAG, "readCallLogs()", exception)
            }
        } else {
            SdkLog.e(TAG, "readCallLogs() apigeeNodeFqdn = $apigeeNodeFqdn daasAccessToken = ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())} readCallLogsJson = $readCallLogsJson cannot be completed!")
        }
        return result
    }

    /**
     * Looks up one message by its IMDN id. Unlike the other methods, it sends no JSON body, takes
     * an Int match id, and gives its callback only that id and the observer, not this agent or the
     * Retrofit instance.
     */
    fun getMessageObjectByIMDNID(messageImdn: String?, associatedFromLine: String?, daasResultObserver: DaasSyncResult,
                                 matchingRequestId: Int, httpFtPayloadUrls: Boolean): Boolean {
        // associatedFromLine is masked as an MSISDN in the log line; a null value is logged as an
        // empty masked string.
        SdkLog.i(TAG, "getMessageObjectByIMDNID(), messageImdn:$messageImdn, associatedFromLine: ${LoggingMaskUtil.maskMsisdn(associatedFromLine ?: "", Logger.isDebugBuild()) }, matchingRequestId: $matchingRequestId, httpFtPayloadUrls: $httpFtPayloadUrls")
        var result = false
        // A null or empty IMDN or line fails the check, so the values passed to the request below
        // are known to be non-empty.
        if (apigeeNodeFqdn.isNotEmpty() && daasAccessToken.isNotEmpty() && !messageImdn.isNullOrEmpty() && !associatedFromLine.isNullOrEmpty()) {

            val requestHandlingClient = getRequestHandlingClient(apigeeNodeFqdn)
            val messageObjectRequest = requestHandlingClient.create(SyncRequests::class.java)

            val headers = getCommonHeaders()

            // httpFtPayloadUrls is sent as its text form, "true" or "false", in whatever part of
            // the request the SyncRequests interface maps it to.
            val call: Call<ResponseBody> = messageObjectRequest.getMessageObjectUsingIMDNID(messageImdn, headers, associatedFromLine, httpFtPayloadUrls.toString())
            try {
                call.enqueue(GetMessageObjectByIMDNIDCallback(matchingRequestId, daasResultObserver))
                result = true
            } catch (exception: Exception) {
                // Unlike the other failure paths, this one passes the exception message to the
                // observer, in a different argument order: success, null, -1, message, null, id.
                daasResultObserver.onGetMessageObjectByIMDNIDResult(false, null, -1, exception.message, null, matchingRequestId)
                SdkLog.e(TAG, "getMessageObjectByIMDNID() exception == ${exception.localizedMessage}, matchingRequestId: $matchingRequestId")
            }
        } else {
            SdkLog.e(TAG, "getMessageObjectByIMDNID() apigeeNodeFqdn = $apigeeNodeFqdn daasAccessToken = ${LoggingMaskUtil.maskText(daasAccessToken, Logger.isDebugBuild())} cannot be completed!, matchingRequestId: $matchingRequestId")
        }
        return result
    }

    /**
     * gatewayUrl must be a full http or https URL that Retrofit accepts as a base URL; otherwise
     * Retrofit.Builder throws. Gson is registered, but the calls here use raw ResponseBody
     * results, so any parsing happens in the callbacks.
     */
    private fun getRequestHandlingClient(gatewayUrl: String): Retrofit {
        val client = prepareOkHttpClient()
        val retrofit = Retrofit.Builder()
                .baseUrl(gatewayUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        return retrofit
    }

    /**
     * newBuilder makes a builder that shares the shared client's connection pool and dispatcher.
     * Adding an interceptor to it changes only the new client, so interceptors do not pile up on
     * DaasManager.sharedOkHttpClient across requests.
     */
    private fun prepareOkHttpClient(): OkHttpClient {

        val okHttpClientBuilder = DaasManager.sharedOkHttpClient.newBuilder()

        // HTTP traffic is logged only when SDK logging is on, and the log messages go to SdkLog.i
        // through BufferedHttpLogger.
        if(Logger.isLogEnabled()) {

            val httpLoggingInterceptor = HttpLoggingInterceptor(BufferedHttpLogger { message ->
                SdkLog.i(TAG, message)
            })
            // At debug level, full bodies and headers are logged. At any other enabled level only
            // headers are logged, and the listed headers appear with their values replaced.
            httpLoggingInterceptor.level = if(Logger.isLogLevelDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.HEADERS
            if (!Logger.isLogLevelDebug()) {
                httpLoggingInterceptor.redactHeader("daasAccessToken")
                httpLoggingInterceptor.redactHeader("X-P-Associated-From")
                httpLoggingInterceptor.redactHeader("X-Login-USN")
                httpLoggingInterceptor.redactHeader("Unique-Session-Number")
                httpLoggingInterceptor.redactHeader("daasAccessToken")
                httpLoggingInterceptor.redactHeader("set-cookie")
            }
            okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)
        }

        return okHttpClientBuilder.build()
    }
}
