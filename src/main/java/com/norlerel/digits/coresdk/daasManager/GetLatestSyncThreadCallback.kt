/*
 * Handles the asynchronous reply to a latest-sync-thread request and ends each path by reporting
 * one result to the DaasSyncResult observer. On 200 or 201 the raw body is converted into
 * SyncThreadsResult with the Retrofit client's converter. On any other code a session or token
 * recovery check runs first, and then the error body is converted into SyncErrorResponseRoot. A
 * transport failure skips conversion and reports code -1. The request id and retry count given at
 * construction go back to the observer unchanged.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncErrorResponseRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncThreadsResult
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class GetLatestSyncThreadCallback(private val retrofitClient: Retrofit,
                                  private val agent: DaasSyncRequestAgent,
                                  private val daasResultObserver: DaasSyncResult,
                                  private val matchingRequestId: String,
                                  private val retryCount: Int,
                                  private val retVal: Ref.BooleanRef = Ref.BooleanRef()) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        var syncThreads  : SyncThreadsResult? = null
        var syncThreadErrorResp : SyncErrorResponseRoot? = null

        when (response.code()) {
            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                try {
                    // The converter is looked up by type alone, since the annotation array is
                    // empty. If conversion throws, the catch below logs it and syncThreads stays
                    // null.
                    val converter = retrofitClient.responseBodyConverter<SyncThreadsResult>(SyncThreadsResult::class.java, arrayOfNulls<Annotation>(0))
                    val errorResponse = response.body()?.let { converter.convert(it) }
                    syncThreads = errorResponse
                } catch (e : Exception) {
                    e.let {
                        SdkLog.e(DaasSyncRequestAgent.TAG, "getLatestSyncThread() onResponse() exception == ${it.message}")
                    }
                }
            }
            else -> {
                // The HTTP code goes through agent.getRecoveryCodeForSync before the recovery
                // check. That check runs before the error body is parsed.
                DaasManager.checkIfSessionOrTokenRecoveryNeeded(agent.getRecoveryCodeForSync(response.code()))
                try {
                    val converter = retrofitClient.responseBodyConverter<SyncErrorResponseRoot>(SyncErrorResponseRoot::class.java, arrayOfNulls<Annotation>(0))
                    val errorResponse = response.errorBody()?.let { converter.convert(it) }
                    syncThreadErrorResp = errorResponse
                } catch (e : Exception) {
                    e.let {
                        SdkLog.e(DaasSyncRequestAgent.TAG, "getLatestSyncThread() onResponse() error exception == ${it.message}")
                    }
                }
            }
        }

        // Success comes from the parsed body, not from the status. A 201 whose body is missing or
        // fails to convert reports false with code 201. An error response reports false, and
        // syncThreadErrorResp may still be null.
        daasResultObserver.onGetLatestSyncThreadResult(syncThreads != null , response.code(), syncThreads,
                syncThreadErrorResp, matchingRequestId, retryCount)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        daasResultObserver.onGetLatestSyncThreadResult(isSuccessful = false, responseCode = -1, responseBody = null, errorResponse = null,
                matchingRequestId = matchingRequestId, retryCount = retryCount)
        // Only onFailure writes retVal; onResponse leaves it untouched.
        retVal.element = false
    }
}
