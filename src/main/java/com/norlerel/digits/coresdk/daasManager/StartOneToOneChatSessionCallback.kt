/*
 * Reports the outcome of a one-to-one chat session start request to the DaasMessagingResult
 * observer through onStartOneToOneChatSessionResult. onResponse parses a 200 or 201 body into
 * OneToOneChatSessionInformationResponseRoot and flags success only when that yields an object.
 * onFailure sends a null root with -3 for a timeout or -1 otherwise.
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

/**
 * Unlike the sibling callbacks, matchingRequestId comes fourth here, after associatedFromLine.
 * Both are Strings, so a swapped argument still compiles.
 */
class StartOneToOneChatSessionCallback (
        private val retrofitClient: Retrofit,
        private val daasResultObserver: DaasMessagingResult,
        private val associatedFromLine: String,
        private val matchingRequestId:String,
        private val agent: DaasMessagingRequestAgent
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
        SdkLog.i(DaasMessagingRequestAgent.TAG, "startOneToOneChatSession() onResponse= == $response" +
                ", onResponse.errorBody == ${response.errorBody()?.string()}")
        val responseCode = response.code()

        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)

        var responseRoot: OneToOneChatSessionInformationResponseRoot? = null

        // A 204 or any 4xx or 5xx code skips conversion, and the observer still gets that code
        // with success false.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            try {

                val actualConverterToUse = retrofitClient.responseBodyConverter<OneToOneChatSessionInformationResponseRoot>(
                        OneToOneChatSessionInformationResponseRoot::class.java,
                        arrayOfNulls<Annotation>(0))

                if (response.body() != null) {
                    responseRoot = actualConverterToUse.convert(response.body()!!)
                }
            } catch (e: Exception) {
                SdkLog.e(DaasMessagingRequestAgent.TAG, "startOneToOneChatSession() onResponse() exception == ${e.message}")
            }

        }

        // The observer gets the real status code even when parsing failed, so a 200 with a bad
        // body reads as success false with code 200.
        daasResultObserver.onStartOneToOneChatSessionResult(associatedFromLine, responseRoot != null, responseCode, responseRoot, matchingRequestId)

    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG, "startOneToOneChatSession() onFailure() exception=$t, " +
                "cause==${t?.cause}")
        // -3 reports a timeout, -1 any other failure
        daasResultObserver.onStartOneToOneChatSessionResult(associatedFromLine, false, if (agent.isTimeOutException(t)) { -3 } else { -1 }, null, matchingRequestId)
    }
}
