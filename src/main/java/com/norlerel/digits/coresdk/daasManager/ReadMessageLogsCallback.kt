/*
 * Handles the Retrofit reply to a read-message-logs request and forwards it to
 * DaasMessagingResult.onReadMessageLogsResult. The original JSON, request id, line id and retry
 * count go with it unchanged, so the observer can match the request or resend it. A 200 or 201
 * reports success without reading the body. Other codes parse the error body into
 * ErrorResponseRoot. Transport failures report code -1 and also clear the shared retVal flag.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

class ReadMessageLogsCallback(
    private val daasResultObserver: DaasMessagingResult,
    private val readMessageLogsJson: String,
    private val matchingRequestId: String,
    private val lineId: String,
    private val retryCount: Int,
    private val retrofitClient: Retrofit,
    private val retVal: Ref.BooleanRef
) : Callback<ResponseBody?> {
    override fun onResponse(
        call: Call<ResponseBody?>,
        response: Response<ResponseBody?>
    ) {
        val responseCode: Int = response.code()
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            daasResultObserver.onReadMessageLogsResult(
                true,
                responseCode,
                null,
                readMessageLogsJson,
                matchingRequestId,
                lineId,
                retryCount
            )
        } else {
            // Only non-success codes reach DaasManager.checkIfSessionOrTokenRecoveryNeeded here;
            // 200 and 201 skip it.
            DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
            var errorResponseRoot: DaasMessagingBody.ErrorResponseRoot? = null
            try {
                val responseConverter: Converter<ResponseBody?, DaasMessagingBody.ErrorResponseRoot> =
                    retrofitClient.responseBodyConverter(
                        DaasMessagingBody.ErrorResponseRoot::class.java,
                        arrayOfNulls(0)
                    )
                // This parses errorBody(), not body(). A missing error body or a conversion
                // exception leaves errorResponseRoot null, so the observer gets (false, code,
                // null).
                errorResponseRoot = response.errorBody()?.let { responseConverter.convert(it) }
            } catch (e: Exception) {
                SdkLog.e(
                    DaasMessagingRequestAgent.TAG,
                    "readMessageLogs() onResponse() exception converting " +
                            "response.errorBody. exception.message=${e.message}"
                )
            }
            daasResultObserver.onReadMessageLogsResult(
                false,
                responseCode,
                errorResponseRoot,
                readMessageLogsJson,
                matchingRequestId,
                lineId,
                retryCount
            )
        }
    }

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        SdkLog.e(
            DaasMessagingRequestAgent.TAG,
            "readMessageLogs() onFailure() error exception == ${t.message}"
        )
        daasResultObserver.onReadMessageLogsResult(
            false, -1, null, readMessageLogsJson,
            matchingRequestId, lineId, retryCount
        )
        // retVal is a Ref.BooleanRef shared with the caller. Only this failure path writes it,
        // after the observer has been notified; onResponse leaves it untouched.
        retVal.element = false
    }
}
