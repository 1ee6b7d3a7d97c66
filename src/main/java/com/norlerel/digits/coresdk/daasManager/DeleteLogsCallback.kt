/*
 * Handles the asynchronous Retrofit response of a delete-logs request and passes the outcome to a
 * DaasSyncResult observer. A 200 or 201 status has its body converted into a DeleteResponseRoot.
 * Any other status first maps the code to a recovery code for DaasManager, then converts the error
 * body into a SyncErrorResponseRoot. Both outcomes, and transport failures, end in one
 * onDeleteLogsResult call that echoes the request id, JSON, folder and retry count back to the
 * observer.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Retrofit

internal class DeleteLogsCallback constructor(private val retrofitClient: Retrofit,
                                              private val agent: DaasSyncRequestAgent,
                                              private val daasResultObserver: DaasSyncResult,
                                              private val matchingRequestId: String,
                                              private val deleteLogsJson: String,
                                              private val folder: String,
                                              private val retryCount: Int,
                                              private val retVal: Ref.BooleanRef = Ref.BooleanRef()) : retrofit2.Callback<ResponseBody> {
    override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
        val code = response.code()
        // Both results start null, and the success flag sent to the observer is only daasSuccess
        // != null, so a 200 with an empty or unconvertible body is reported as unsuccessful.
        var daasSuccess: DaasSyncBody.DeleteResponseRoot? = null
        var daasError: DaasSyncBody.SyncErrorResponseRoot? = null
        when (code) {
            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                try {
                    val converter = retrofitClient.responseBodyConverter<DaasSyncBody.DeleteResponseRoot>(DaasSyncBody.DeleteResponseRoot::class.java, arrayOfNulls<Annotation>(0))
                    daasSuccess = response.body()?.let { converter.convert(it) }

                } catch (e: Exception) {
                    SdkLog.e(DaasSyncRequestAgent.TAG, "deleteLogs() onResponse() exception == ${e.message}")
                }

            }
            else -> {
                // Recovery is checked before the error body is parsed, so it runs even when the
                // error body is missing or fails to convert.
                DaasManager.checkIfSessionOrTokenRecoveryNeeded(agent.getRecoveryCodeForSync(code))
                try {
                    val converter = retrofitClient.responseBodyConverter<DaasSyncBody.SyncErrorResponseRoot>(DaasSyncBody.SyncErrorResponseRoot::class.java, arrayOfNulls<Annotation>(0))

                    daasError = response.errorBody()?.let { converter.convert(it) }
                } catch (e: Exception) {
                    SdkLog.e(DaasSyncRequestAgent.TAG, "deleteLogs() onResponse() error exception == ${e.message}")
                }
            }
        }
        daasResultObserver.onDeleteLogsResult(daasSuccess != null, code, daasSuccess, daasError,
            matchingRequestId, deleteLogsJson, folder, retryCount)
    }

    override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
        // No HTTP response exists on this path, so the observer gets -1 as the code and null for
        // both bodies.
        daasResultObserver.onDeleteLogsResult(false, -1,
            null, null , matchingRequestId, deleteLogsJson, folder, retryCount)
        retVal.element = false
    }

}
