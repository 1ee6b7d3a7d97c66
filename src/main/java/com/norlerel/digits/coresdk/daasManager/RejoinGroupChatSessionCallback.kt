/*
 * Handles the Retrofit reply to a group chat session rejoin request. On 200 or 201 the body is
 * converted into GroupChatSessionInformationResponseRoot through retrofitClient's converters.
 * onRejoinGroupChatSessionResult then receives four values: success as whether that value exists,
 * the status code, the value itself and the request id. Transport failures report false with code
 * -1.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

class RejoinGroupChatSessionCallback(
    private val matchingRequestId: String,
    private val retrofitClient: Retrofit,
    private val daasResultObserver: DaasMessagingResult,
    private val associatedFromLine: String
) : Callback<ResponseBody?> {
    override fun onResponse(
        call: Call<ResponseBody?>?,
        response: Response<ResponseBody?>
    ) {
        // string() drains the error body for this log line. Only body() is converted afterwards.
        SdkLog.i(
            DaasMessagingRequestAgent.TAG,
            "rejoinGroupChatSession(), onResponse(), " +
                    "responseCode == ${response.code()}, responseMessage == ${response.message()}, " +
                    "onResponse.errorBody == ${response.errorBody()?.string()}, matchingRequestId: $matchingRequestId"
        )
        val responseCode: Int = response.code()
        // This runs for every status code before parsing, so the recovery check also sees 200 and
        // 201.
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
        var groupChatSessionInformationResponseRoot: DaasMessagingBody.GroupChatSessionInformationResponseRoot? =
            null
        // Other codes skip parsing; for example, a 403 yields (false, 403, null).
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            try {
                val responseConverter: Converter<ResponseBody?, DaasMessagingBody.GroupChatSessionInformationResponseRoot> =
                    retrofitClient.responseBodyConverter(
                        DaasMessagingBody.GroupChatSessionInformationResponseRoot::class.java,
                        arrayOfNulls(0)
                    )
                // A null body or a converter exception leaves the root null, so a 200 with an
                // unreadable body still reports false with code 200.
                groupChatSessionInformationResponseRoot =
                    (response.body()?.let { responseConverter.convert(it) })
            } catch (e: Exception) {
                SdkLog.e(
                    DaasMessagingRequestAgent.TAG,
                    "rejoinGroupChatSession() onResponse() exception == ${e.message}, " +
                            "matchingRequestId: $matchingRequestId"
                )
            }
        }
        daasResultObserver.onRejoinGroupChatSessionResult(
            associatedFromLine,
            groupChatSessionInformationResponseRoot != null,
            responseCode,
            groupChatSessionInformationResponseRoot,
            matchingRequestId
        )
    }

    /**
     * With no HTTP response, the result is false with code -1 and no payload. Only t's cause is
     * logged, and it may be null.
     */
    override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
        SdkLog.e(
            DaasMessagingRequestAgent.TAG,
            "rejoinGroupChatSession() onFailure() exception == ${t?.cause}, " +
                    "matchingRequestId: $matchingRequestId"
        )
        daasResultObserver.onRejoinGroupChatSessionResult(
            associatedFromLine,
            false,
            -1,
            null,
            matchingRequestId
        )
    }
}
