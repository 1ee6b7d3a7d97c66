/*
 * Handles the reply to a call-log sync request. It parses the reply into either SyncCallLogResult
 * or SyncErrorResponseRoot, records a call-log event through Logger, and reports through
 * onCallLogSyncResult. Codes 200 and 201 take the result-parsing branch. Other codes run the
 * session or token recovery check before parsing the error body. Conversion errors are logged and
 * leave the parsed value null. A transport failure reports code -1 and also records a failed
 * event. The sync JSON, user-initiated flag and retry count travel through unchanged.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncCallLogResult
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncErrorResponseRoot
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class SyncCallLogsCallback(private val retrofitClient: Retrofit,
                           private val agent: DaasSyncRequestAgent,
                           private val daasResultObserver: DaasSyncResult,
                           private val matchingRequestId: String,
                           private val syncCallLogsJson: String,
                           private val userInitiated: Boolean,
                           private val retryCount: Int,
                           private val retVal: Ref.BooleanRef = Ref.BooleanRef()) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        var syncCallLogResult: SyncCallLogResult? = null
        var syncCallLogErrorResp :  SyncErrorResponseRoot? = null

        when (response.code()) {
            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                try {
                    // The converter is found by type only. A null body skips convert and leaves
                    // the result null.
                    val converter = retrofitClient.responseBodyConverter<SyncCallLogResult>(SyncCallLogResult::class.java, arrayOfNulls<Annotation>(0))
                    val errorResponse = response.body()?.let { converter.convert(it) }
                    syncCallLogResult = errorResponse
                } catch (e : Exception) {
                    e.let {
                        SdkLog.e(DaasSyncRequestAgent.TAG, "syncCallLogs() onResponse() exception == ${it.message}")
                    }
                }
                // The event status follows the HTTP code, not the parse. A 200 whose body fails to
                // convert logs true here, while the observer below receives false.
                Logger.event(DaasSyncRequestAgent.TAG, "syncCallLogsRequest", LogMetadataBuilder.CallLogPNS.logCallLogPNSData( status = true, data = ""))
            }
            else -> {
                // The code is mapped by the agent before the recovery check, and the check runs
                // before the error body is read.
                DaasManager.checkIfSessionOrTokenRecoveryNeeded(agent.getRecoveryCodeForSync(response.code()))
                try {
                    val converter = retrofitClient.responseBodyConverter<SyncErrorResponseRoot>(SyncErrorResponseRoot::class.java, arrayOfNulls<Annotation>(0))
                    val errorResponse = response.errorBody()?.let { converter.convert(it) }
                    syncCallLogErrorResp = errorResponse
                } catch (e : Exception) {
                    e.let {
                        SdkLog.e(DaasSyncRequestAgent.TAG, "syncCallLogs() onResponse() error exception == ${it.message}")
                    }
                }
                Logger.event(DaasSyncRequestAgent.TAG, "syncCallLogsRequest", LogMetadataBuilder.CallLogPNS.logCallLogPNSData( status = false, data = ""))
            }
        }

        // The sixth argument is the constant false in both onResponse and onFailure. Success means
        // a parsed result exists, so a 201 with an empty body reports false with code 201.
        daasResultObserver.onCallLogSyncResult(syncCallLogResult != null, response.code(), syncCallLogResult,
                syncCallLogErrorResp, matchingRequestId, false, syncCallLogsJson, userInitiated, retryCount)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        daasResultObserver.onCallLogSyncResult(false, -1, null,
                null, matchingRequestId, false, syncCallLogsJson, userInitiated, retryCount)

        retVal.element = false
        // The failed event is logged after the observer has been told, and retVal is set to false.
        Logger.event(DaasSyncRequestAgent.TAG, "syncCallLogsRequest", LogMetadataBuilder.CallLogPNS.logCallLogPNSData( status = false, data = ""))
    }
}
