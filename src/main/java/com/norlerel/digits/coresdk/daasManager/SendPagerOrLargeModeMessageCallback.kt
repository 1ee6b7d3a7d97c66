/*
 * Turns the outcome of a pager-or-large-mode send request into one call on the DaasMessagingResult
 * observer. Retrofit invokes onResponse for every HTTP reply, whatever its status, and onFailure
 * when no reply arrives. Both paths pass associatedFromLine, mode, conversationSessionId and
 * matchingRequestId back unchanged from construction, so the observer can match the result to its
 * request. On a 200 or 201 the raw body is converted through the converters registered on the
 * Retrofit instance, and success means only that this conversion produced an object.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody.SendPagerOrLargeModeMessageResponseRoot
import java.net.HttpURLConnection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import okhttp3.ResponseBody

class SendPagerOrLargeModeMessageCallback(
        private val matchingRequestId: String,
        private val retrofitClient: Retrofit,
        private val daasResultObserver: DaasMessagingResult,
        private val associatedFromLine: String,
        private val mode: String,
        private val conversationSessionId: String,
        private val agent: DaasMessagingRequestAgent
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
        // Calling string() reads the error body to its end while logging, so it cannot be read
        // again later in this method.
        SdkLog.i(DaasMessagingRequestAgent.TAG, "sendPagerOrLargeModeMessage() onResponse= == $response, " +
                "onResponse.errorBody == ${response.errorBody()?.string()}, matchingRequestId: $matchingRequestId")
        val responseCode = response.code()

        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)

        var responseRoot: SendPagerOrLargeModeMessageResponseRoot? = null

        // Any other code, such as 204 or 401, skips parsing and reaches the observer with a null
        // root.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            try {

                // The empty annotation array means the converter is picked by the target type
                // alone.
                val actualConverterToUse = retrofitClient.responseBodyConverter<SendPagerOrLargeModeMessageResponseRoot>(
                        SendPagerOrLargeModeMessageResponseRoot::class.java,
                        arrayOfNulls<Annotation>(0))

                if (response.body() != null) {
                    responseRoot = actualConverterToUse.convert(response.body()!!)
                }
            } catch (e: Exception) {
                SdkLog.e(DaasMessagingRequestAgent.TAG, "sendPagerOrLargeModeMessage() onResponse() exception == ${e.message},matchingRequestId: $matchingRequestId")
            }

        }

        // The success flag comes from the parsed root, not the code. A 201 whose body fails to
        // convert is logged above and reported as false with code 201.
        daasResultObserver.onSendPagerOrLargeModeMessageResult(associatedFromLine,
                mode, responseRoot != null, responseCode, conversationSessionId, responseRoot, matchingRequestId)

    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG, "sendPagerOrLargeModeMessage() onFailure() exception=$t, " +
                "cause==${t?.cause}, matchingRequestId: $matchingRequestId")
        // -3 reports a timeout, -1 any other failure
        daasResultObserver.onSendPagerOrLargeModeMessageResult(associatedFromLine,
                mode,false, if (agent.isTimeOutException(t)) { -3 } else { -1 },
                conversationSessionId, null, matchingRequestId)
    }
}
