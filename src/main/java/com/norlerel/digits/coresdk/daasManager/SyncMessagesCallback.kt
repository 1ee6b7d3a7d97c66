/*
 * Handles the reply to a message sync request. It parses the reply into either SyncMessagesResult
 * or SyncErrorResponseRoot, records a message event through Logger, and reports through
 * onSyncMessagesResult. Codes 200 and 201 parse the body. Any other code first runs the session or
 * token recovery check using the agent's mapped code, then parses the error body. Conversion
 * errors are logged and leave the value null. A transport failure reports code -1 and records a
 * failed event. The sync JSON and the userInitiated, delta, retryCount and fullSyncRetry values
 * are passed back as given.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncErrorResponseRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncMessagesResult
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class SyncMessagesCallback(private val retrofitClient: Retrofit,
                           private val agent: DaasSyncRequestAgent,
                           private val daasResultObserver: DaasSyncResult,
                           private val matchingRequestId: String,
                           private val syncMessagesJson: String,
                           private val userInitiated: Boolean, private val delta: Boolean,
                           private val retryCount: Int, private val fullSyncRetry: Boolean,
                           private val retVal: Ref.BooleanRef = Ref.BooleanRef()) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        var syncMessageResult: SyncMessagesResult? = null
        var syncMessageErrorResp :  SyncErrorResponseRoot? = null

        when (response.code()) {
            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                try {
                    // The lookup uses the type only. A null body or a throwing convert leaves
                    // syncMessageResult null.
                    val converter = retrofitClient.responseBodyConverter<SyncMessagesResult>(SyncMessagesResult::class.java, arrayOfNulls<Annotation>(0))
                    val errorResponse = response.body()?.let { converter.convert(it) }
                    syncMessageResult = errorResponse
                } catch (e : Exception) {
                    e.let {
                        SdkLog.e(DaasSyncRequestAgent.TAG, "SyncMessagesResult() onResponse() exception == ${it.message}")
                    }
                }
                // The event status reflects the status code alone. A 200 with an unparseable body
                // is logged as true even though the observer gets false.
                Logger.event(DaasSyncRequestAgent.TAG, "SyncMessagesRequest", LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData( status = true, data = ""))
            }
            else -> {
                // Recovery is checked with the agent's mapped code before the error body is
                // converted.
                DaasManager.checkIfSessionOrTokenRecoveryNeeded(agent.getRecoveryCodeForSync(response.code()))
                try {
                    val converter = retrofitClient.responseBodyConverter<SyncErrorResponseRoot>(SyncErrorResponseRoot::class.java, arrayOfNulls<Annotation>(0))
                    val errorResponse = response.errorBody()?.let { converter.convert(it) }
                    syncMessageErrorResp = errorResponse
                } catch (e : Exception) {
                    e.let {
                        SdkLog.e(DaasSyncRequestAgent.TAG, "syncThreads() onResponse() error exception == ${it.message}")
                    }
                }
                Logger.event(DaasSyncRequestAgent.TAG, "SyncMessagesRequest", LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData( status = false, data = ""))
            }
        }

        // The success flag is whether a SyncMessagesResult was parsed. A 201 with an empty body
        // reports false with code 201, and a non-2xx code reports false with an error object that
        // may be null.
        daasResultObserver.onSyncMessagesResult(syncMessageResult != null, response.code(), syncMessageResult,
                syncMessageErrorResp, matchingRequestId, syncMessagesJson, userInitiated, delta, retryCount, fullSyncRetry)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // With no HTTP response, -1 stands in for the code, and both parsed values are null.
        daasResultObserver.onSyncMessagesResult(false, -1, null,
                null, matchingRequestId, syncMessagesJson, userInitiated, delta, retryCount, fullSyncRetry)

        retVal.element = false
        // The failure event is recorded after the observer call and after retVal is set to false.
        Logger.event(DaasSyncRequestAgent.TAG, "SyncMessagesRequest", LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData( status = false, data = ""))
    }
}
