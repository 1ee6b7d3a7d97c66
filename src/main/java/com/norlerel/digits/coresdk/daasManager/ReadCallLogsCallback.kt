/*
 * Turns the reply to a read-call-logs request into a single onReadCallLogsResult call. A fixed set
 * of status codes counts as success, and no body is parsed for them. Every other code triggers the
 * session or token recovery check and an attempt to parse SyncErrorResponseRoot from the error
 * body. Transport failures report code -1. The request JSON, request id, line id and retry count
 * are passed back unchanged with each result.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncErrorResponseRoot
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class ReadCallLogsCallback(private val daasResultObserver: DaasSyncResult, private val readCallLogsJson: String,
                           private val matchingRequestId: String, private val lineId: String, private val retryCount: Int,
                           private val agent: DaasSyncRequestAgent, private val retrofitClient: Retrofit,
                           private val retVal: Ref.BooleanRef = Ref.BooleanRef()) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        when (response.code()) {
            // These five codes all report true with a null error. For example, a 504 reaches the
            // observer as success with code 504.
            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED, HttpURLConnection.HTTP_NO_CONTENT,
            HttpURLConnection.HTTP_PARTIAL, HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {

                daasResultObserver.onReadCallLogsResult(true, response.code(), null, readCallLogsJson, matchingRequestId, lineId, retryCount)
            }
            else -> {
                //  Any other return code, non-success
                DaasManager.checkIfSessionOrTokenRecoveryNeeded(agent.getRecoveryCodeForSync(response.code()))
                // This stays null if there is no error body or if conversion throws, so the
                // observer can get false with a null error response.
                var syncErrorResponse: SyncErrorResponseRoot? = null
                try {
                    val converter = retrofitClient.responseBodyConverter<SyncErrorResponseRoot>(SyncErrorResponseRoot::class.java, arrayOfNulls<Annotation>(0))
                    syncErrorResponse = response.errorBody()?.let { converter?.convert(it) }
                } catch (e : Exception) {
                    e.let {
                        SdkLog.e(DaasSyncRequestAgent.TAG, "readCallLogs() onResponse() error exception == ${it.message}")
                    }
                }

                daasResultObserver.onReadCallLogsResult(false, response.code(), syncErrorResponse, readCallLogsJson,
                        matchingRequestId, lineId, retryCount)
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

        // A transport failure has no status code, so -1 is reported, with no error body.
        daasResultObserver.onReadCallLogsResult(false, -1, null, readCallLogsJson,
                matchingRequestId, lineId, retryCount)

        retVal.element = false
    }
}
