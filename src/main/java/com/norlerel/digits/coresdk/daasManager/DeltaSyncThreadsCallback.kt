/*
 * Completes a delta thread sync request by converting the Retrofit response and passing it to the
 * DaasSyncResult observer's onDeltaSyncThreadsResult. For a 200 or 201 status the body is parsed
 * as a SyncThreadsResult. Any other status triggers DaasManager's session or token recovery check
 * with the agent's recovery code before the error body is parsed as a SyncErrorResponseRoot.
 * Network failures report -1 and null bodies. On every path the outcome is also logged through the
 * MessageLogPNS metadata builder, the same one the message sync uses.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Retrofit

/**
 * The observer receives the request id, JSON, userInitiated flag and retry count unchanged; retVal
 * defaults to a new BooleanRef that only onFailure writes to.
 */
internal class DeltaSyncThreadsCallback constructor(private val retrofitClient: Retrofit,
                                                    private val agent: DaasSyncRequestAgent,
                                                    private val daasResultObserver: DaasSyncResult,
                                                    private val matchingRequestId: String,
                                                    private val deltaSyncThreadsJson: String,
                                                    private val userInitiated: Boolean,
                                                    private val retryCount: Int,
                                                    private val retVal: Ref.BooleanRef = Ref.BooleanRef()) : retrofit2.Callback<ResponseBody> {

    override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
        val code = response.code()
        var daasSuccess: DaasSyncBody.SyncThreadsResult? = null
        var daasError: DaasSyncBody.SyncErrorResponseRoot? = null
        when (code) {
            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                try {
                    // Retrofit delivers the raw ResponseBody, so the typed result is built here
                    // with the converter that the Retrofit client registers for SyncThreadsResult.
                    val converter = retrofitClient.responseBodyConverter<DaasSyncBody.SyncThreadsResult>(DaasSyncBody.SyncThreadsResult::class.java, arrayOfNulls<Annotation>(0))

                    daasSuccess = response.body()?.let { converter.convert(it) }
                } catch (e: Exception) {
                    SdkLog.e(DaasSyncRequestAgent.TAG, "deltaSyncThreads() onResponse() exception == ${e.message}")
                }
                // Logged as true from the status alone, so a body that failed to convert still
                // produces a successful event.
                Logger.event(DaasSyncRequestAgent.TAG, "DeltaSyncThreadsRequest",
                    LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(true, ""))
            }
            else -> {
                DaasManager.checkIfSessionOrTokenRecoveryNeeded(agent.getRecoveryCodeForSync(code))
                try {
                    val converter = retrofitClient.responseBodyConverter<DaasSyncBody.SyncErrorResponseRoot>(DaasSyncBody.SyncErrorResponseRoot::class.java, arrayOfNulls<Annotation>(0))
                    // errorBody() may be null, in which case daasError stays null and the observer
                    // gets only the status code.
                    daasError = response.errorBody()?.let { converter.convert(it) }
                } catch (e: Exception) {
                    SdkLog.e(DaasSyncRequestAgent.TAG, "deltaSyncThreads() onResponse() error exception == ${e.message}")
                }
                Logger.event(DaasSyncRequestAgent.TAG, "DeltaSyncThreadsRequest",
                    LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(false, ""))
            }
        }
        // Success is daasSuccess != null; for example a 200 whose body throws during conversion
        // reaches the observer as false with code 200 and both bodies null.
        daasResultObserver.onDeltaSyncThreadsResult(daasSuccess != null, code, daasSuccess, daasError,
            matchingRequestId, deltaSyncThreadsJson, userInitiated, retryCount)

    }

    override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
        daasResultObserver.onDeltaSyncThreadsResult(false, -1,
            null ,null, matchingRequestId, deltaSyncThreadsJson, userInitiated, retryCount)
        // Set only on transport failure and after the observer call, so the BooleanRef never
        // changes on any HTTP response path.
        retVal.element = false
        Logger.event(DaasSyncRequestAgent.TAG, "DeltaSyncThreadsRequest",
            LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(false, ""))
    }
}
