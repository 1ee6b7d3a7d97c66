/*
 * Hands the result of a group chat session start request to the DaasMessagingResult observer, once
 * per request. A 200 or 201 reply is converted into GroupChatSessionInformationResponseRoot using
 * the converters registered on the injected Retrofit client. Every other status, an empty body or
 * a failed conversion leaves the root null. The observer receives associatedFromLine and
 * matchingRequestId as given at construction, a success flag that is true only when the root is
 * not null, and either the HTTP code or a negative failure marker.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody.GroupChatSessionInformationResponseRoot
import java.net.HttpURLConnection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import okhttp3.ResponseBody

class StartGroupChatSessionCallback (
        private val matchingRequestId:String,
        private val retrofitClient: Retrofit,
        private val daasResultObserver: DaasMessagingResult,
        private val associatedFromLine: String,
        private val agent: DaasMessagingRequestAgent
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
        // The log reads the error body through string(), which consumes it, and no later code in
        // this method uses it.
        SdkLog.i(DaasMessagingRequestAgent.TAG, "startGroupChatSession(), onResponse(), responseCode == ${response.code()}" +
                ", responseMessage == ${response.message()}" +
                ", onResponse.errorBody == ${response.errorBody()?.string()}, matchingRequestId: $matchingRequestId")
        val responseCode = response.code()

        // DaasManager receives every status code, failures included, before the body is touched.
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)

        var responseRoot: GroupChatSessionInformationResponseRoot? = null

        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            try {

                val actualConverterToUse = retrofitClient.responseBodyConverter<GroupChatSessionInformationResponseRoot>(
                        GroupChatSessionInformationResponseRoot::class.java,
                        arrayOfNulls<Annotation>(0))

                if (response.body() != null) {
                    responseRoot = actualConverterToUse.convert(response.body()!!)
                }
            } catch (e: Exception) {
                SdkLog.e(DaasMessagingRequestAgent.TAG, "startGroupChatSession() onResponse() exception == ${e.message}, matchingRequestId: $matchingRequestId")
            }

        }

        daasResultObserver.onStartGroupChatSessionResult(associatedFromLine, responseRoot != null, responseCode, responseRoot, matchingRequestId)

    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG, "startGroupChatSession() onFailure() exception=$t, " +
                "cause==${t?.cause}, matchingRequestId: $matchingRequestId")
        // -3 reports a timeout, -1 any other failure
        daasResultObserver.onStartGroupChatSessionResult(associatedFromLine, false, if (agent.isTimeOutException(t)) { -3 } else { -1 }, null, matchingRequestId)
    }
}
