/*
 * Receives the result of a delta call-log sync request and reports it to the DaasSyncResult
 * observer through onCallLogSyncResult. A 200 or 201 status has its body converted into a
 * SyncCallLogResult. Any other status runs DaasManager's session or token recovery check with the
 * agent's recovery code, then converts the error body into a SyncErrorResponseRoot. The response
 * path and the failure path both record a CallLogPNS event through Logger with a success flag. The
 * observer gets back the request id, original JSON, userInitiated flag and retry count, so it can
 * match or resend the request.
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
 * Apart from the Retrofit client and agent, the constructor values are only carried through to the
 * observer; retVal defaults to a new BooleanRef, so only a caller passing its own reference can
 * observe the failure flag.
 */
internal class DeltaSyncCallLogsCallback constructor(private val retrofitClient: Retrofit,
                                                     private val agent: DaasSyncRequestAgent,
                                                     private val daasResultObserver: DaasSyncResult,
                                                     private val matchingRequestId: String,
                                                     private val syncCallLogsJson: String,
                                                     private val userInitiated: Boolean,
                                                     private val retryCount: Int,
                                                     private val retVal: Ref.BooleanRef = Ref.BooleanRef()) : retrofit2.Callback<ResponseBody> {

    override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
        val code = response.code()
        var daasSuccess: DaasSyncBody.SyncCallLogResult? = null
        var daasError: DaasSyncBody.SyncErrorResponseRoot? = null
        when (code) {
            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                try {
                    // The call is typed as a raw ResponseBody, so parsing is done here with a
                    // converter looked up from the Retrofit instance for the target class, with no
                    // annotations.
                    val converter = retrofitClient.responseBodyConverter<DaasSyncBody.SyncCallLogResult>(DaasSyncBody.SyncCallLogResult::class.java, arrayOfNulls<Annotation>(0))

                    daasSuccess = response.body()?.let { converter.convert(it) }
                } catch (e: Exception) {
                    SdkLog.e(DaasSyncRequestAgent.TAG, "deltaSyncCallLogs() onResponse() exception == ${e.message}")
                }
                // This event is logged as successful for any 200 or 201, even when conversion
                // failed and daasSuccess stayed null.
                Logger.event(
                    DaasSyncRequestAgent.TAG,
                    "DeltaSyncCallLogsRequest",
                    LogMetadataBuilder.CallLogPNS.logCallLogPNSData(
                        true,
                        ""
                    )
                )
            }
            else -> {
                DaasManager.checkIfSessionOrTokenRecoveryNeeded(agent.getRecoveryCodeForSync(code))
                try {
                    val converter = retrofitClient.responseBodyConverter<DaasSyncBody.SyncErrorResponseRoot>(DaasSyncBody.SyncErrorResponseRoot::class.java, arrayOfNulls<Annotation>(0))

                    daasError = response.errorBody()?.let { converter.convert(it) }
                } catch (e: Exception) {
                    SdkLog.e(DaasSyncRequestAgent.TAG, "deltaSyncCallLogs() onResponse() error exception == ${e.message}")
                }
                Logger.event(
                    DaasSyncRequestAgent.TAG, "deltayncCallLogsRequest",
                    LogMetadataBuilder.CallLogPNS.logCallLogPNSData(
                        false,
                        ""
                    )
                )
            }
        }
        // The success flag is derived from a parsed body, not from the status code; the fixed true
        // argument is sent on both this path and the failure path.
        daasResultObserver.onCallLogSyncResult(daasSuccess != null, code, daasSuccess, daasError,
            matchingRequestId, true, syncCallLogsJson, userInitiated, retryCount)
    }

    override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
        daasResultObserver.onCallLogSyncResult(false, -1,
            null, null, matchingRequestId, true, syncCallLogsJson, userInitiated, retryCount)
        // The flag is written after the observer call, so code reading retVal during
        // onCallLogSyncResult still sees its previous value.
        retVal.element = false
        Logger.event(
            DaasSyncRequestAgent.TAG,
            "deltaSyncCallLogsRequest",
            LogMetadataBuilder.CallLogPNS.logCallLogPNSData(
                false,
                ""
            )
        )
    }
}
