/*
 * Retrofit callback for a thread-sync request that turns the HTTP outcome into exactly one
 * onSyncThreadsResult call. A 200 or 201 response body is converted to SyncThreadsResult with the
 * Retrofit client's converter. Any other code first asks DaasManager to check for session or token
 * recovery, then parses the error body. A transport failure is reported as code -1. The request
 * JSON, retry count and flags are echoed back so the observer can retry.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncErrorResponseRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncThreadsResult
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder.MessageLogPNS
import com.norlerel.digits.coresdk.logging.Logger
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Only onFailure writes retVal, setting it to false. A caller-supplied ref lets the caller see
 * that failure.
 */
class SyncThreadsCallback internal constructor(private val retrofitClient: Retrofit,
                                   private val agent: DaasSyncRequestAgent,
                                   private val daasResultObserver: DaasSyncResult,
                                   private val matchingRequestId: String,
                                   private val syncThreadsJson: String,
                                   private val userInitiated: Boolean,
                                   private val retryCount: Int,
                                   private val fullSyncRetry: Boolean,
                                   private val retVal: Ref.BooleanRef = Ref.BooleanRef()
): Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

        var syncThreadsResult: SyncThreadsResult? = null
        var errorResponse: SyncErrorResponseRoot? = null
        val responseCode = response.code()

        // Only 200 and 201 count as success. For example, 204 takes the error branch.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            try {
                // If conversion throws, the exception is only logged and syncThreadsResult stays
                // null. The observer then gets isSuccessful false even on a 2xx code.
                val converter = retrofitClient
                    .responseBodyConverter<SyncThreadsResult>(SyncThreadsResult::class.java, arrayOfNulls<Annotation>(0))
                // A null body also leaves the result null.
                syncThreadsResult = response.body()?.let { converter.convert(it) }

            } catch (e: Exception) {
                SdkLog.e(DaasSyncRequestAgent.TAG, "syncThreads() onResponse() exception == ${e.message}")
            }

            // The event is logged as a success for any 200 or 201, even when parsing failed.
            Logger.event(
                DaasSyncRequestAgent.TAG,
                "syncThreadsRequest",
                MessageLogPNS.logMessageLogPNSData(
                    true,
                    ""
                )
            )

        } else {
            // The recovery check runs before the error body is parsed, whether or not that body
            // parses.
            DaasManager.checkIfSessionOrTokenRecoveryNeeded(
                agent.getRecoveryCodeForSync(responseCode)
            )

            try {
                val converter = retrofitClient
                    .responseBodyConverter<SyncErrorResponseRoot>(SyncErrorResponseRoot::class.java, arrayOfNulls<Annotation>(0))
                // errorResponse stays null when there is no error body or conversion throws.
                errorResponse = response.errorBody()?.let { converter.convert(it) }

            } catch (e: Exception) {
                SdkLog.e(DaasSyncRequestAgent.TAG, "syncThreads() onResponse() error exception == ${e.message}")
            }

            Logger.event(
                DaasSyncRequestAgent.TAG,
                "syncThreadsRequest",
                MessageLogPNS.logMessageLogPNSData(
                    false,
                    ""
                )
            )
        }
        // Success comes from the parsed body, not the code. For example, a 201 with an unparseable
        // body is reported as isSuccessful false, code 201, with both the body and the error null.
        daasResultObserver.onSyncThreadsResult(
            syncThreadsResult != null,
            responseCode,
            syncThreadsResult,
            errorResponse,
            matchingRequestId,
            syncThreadsJson,
            userInitiated,
            retryCount,
            fullSyncRetry)
    }

    /**
     * Retrofit calls this when no HTTP response was obtained. -1 marks that case, since it is not
     * a real status code.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        daasResultObserver.onSyncThreadsResult(
            isSuccessful = false,
            responseCode = -1,
            errorResponse = null,
            responseBody = null,
            matchingRequestId = matchingRequestId,
            requestBody = syncThreadsJson,
            userInitiated = userInitiated,
            retryCount = retryCount,
            fullSyncRetry = fullSyncRetry)

        retVal.element = false

        Logger.event(
            DaasSyncRequestAgent.TAG,
            "syncThreadsRequest",
            MessageLogPNS.logMessageLogPNSData(
                false,
                ""
            )
        )
    }
}
