/*
 * Delivers the outcome of an emergency chat session start to the DaasMessagingResult observer as
 * one onStartEmergencyChatSessionResult call. A 200 or 201 reply is parsed into the same
 * OneToOneChatSessionInformationResponseRoot used for one-to-one sessions, and success is reported
 * only when that parse yields an object. Unlike the other callbacks here, it takes no request
 * agent and carries no mode or conversation session id.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody.OneToOneChatSessionInformationResponseRoot
import java.net.HttpURLConnection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import okhttp3.ResponseBody

class StartEmergencyChatSessionCallback (
        private val matchingRequestId: String,
        private val retrofitClient: Retrofit,
        private val daasResultObserver: DaasMessagingResult,
        private val associatedFromLine: String
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
        SdkLog.i(DaasMessagingRequestAgent.TAG, "startEmergencyChatSession() onResponse= == $response, " +
                "onResponse.errorBody == ${response.errorBody()?.string()}, matchingRequestId: $matchingRequestId")
        val responseCode = response.code()

        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)

        var responseRoot: OneToOneChatSessionInformationResponseRoot? = null

        // Error replies still reach the observer with their real status code and a null root.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            try {

                val actualConverterToUse = retrofitClient.responseBodyConverter<OneToOneChatSessionInformationResponseRoot>(
                        OneToOneChatSessionInformationResponseRoot::class.java,
                        arrayOfNulls<Annotation>(0))

                if (response.body() != null) {
                    // convert may throw on a malformed body, and the catch below keeps that from
                    // escaping the Retrofit callback.
                    responseRoot = actualConverterToUse.convert(response.body()!!)
                }
            } catch (e: Exception) {
                SdkLog.e(DaasMessagingRequestAgent.TAG, "startEmergencyChatSession() onResponse() exception == ${e.message}, matchingRequestId: $matchingRequestId")
            }
        }

        daasResultObserver.onStartEmergencyChatSessionResult(associatedFromLine, responseRoot != null, responseCode, responseRoot, matchingRequestId)

    }

    /**
     * Every failure maps to -1 here, with no separate timeout code, and the observer is told
     * before the failure is logged.
     */
    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        daasResultObserver.onStartEmergencyChatSessionResult(associatedFromLine, false, -1, null, matchingRequestId)
        SdkLog.e(DaasMessagingRequestAgent.TAG, "startEmergencyChatSession() onFailure() exception == ${t?.cause}, matchingRequestId: $matchingRequestId")
    }
}
