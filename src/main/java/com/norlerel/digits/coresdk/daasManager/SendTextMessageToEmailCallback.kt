/*
 * Reports the result of sending a text message to an email address to the DaasMessagingResult
 * observer, with one onSendTextMessageToEmailResult call per request. Retrofit calls onResponse
 * when the server answers, whatever the status, and onFailure when the call itself fails. The
 * constructor values travel back untouched, so the observer can tie the result to
 * matchingRequestId and its session. Only a 200 or 201 body is parsed, into
 * SendMessageToEmailResponseRoot.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody.SendMessageToEmailResponseRoot
import java.net.HttpURLConnection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import okhttp3.ResponseBody

class SendTextMessageToEmailCallback(
        private val matchingRequestId: String,
        private val retrofitClient: Retrofit,
        private val daasResultObserver: DaasMessagingResult,
        private val associatedFromLine: String,
        private val mode: String,
        private val conversationSessionId: String,
        private val agent: DaasMessagingRequestAgent
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
        SdkLog.i(DaasMessagingRequestAgent.TAG, "sendTextMessageToEmail() onResponse= == $response, " +
                "onResponse.errorBody == ${response.errorBody()?.string()}, matchingRequestId: $matchingRequestId")
        val responseCode = response.code()

        // The status code goes to DaasManager on every reply, error codes included, before the
        // body is touched.
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)

        var responseRoot: SendMessageToEmailResponseRoot? = null

        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            try {

                val actualConverterToUse = retrofitClient.responseBodyConverter<SendMessageToEmailResponseRoot>(
                        SendMessageToEmailResponseRoot::class.java,
                        arrayOfNulls<Annotation>(0))

                // A null body on a 200 leaves responseRoot null, so the observer then sees success
                // false with code 200.
                if (response.body() != null) {
                    responseRoot = actualConverterToUse.convert(response.body()!!)
                }
            } catch (e: Exception) {
                // Conversion errors are only logged, and the method still reaches the observer
                // call below with a null root.
                SdkLog.e(DaasMessagingRequestAgent.TAG, "sendTextMessageToEmail() onResponse() exception == ${e.message},matchingRequestId: $matchingRequestId")
            }

        }

        daasResultObserver.onSendTextMessageToEmailResult(associatedFromLine,
                mode, responseRoot != null, responseCode, conversationSessionId, responseRoot, matchingRequestId)

    }

    /**
     * Here the code slot carries a negative marker instead of an HTTP status, so observers can
     * tell a transport failure from any server reply.
     */
    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG, "sendTextMessageToEmail() onFailure() exception=$t, " +
                "cause==${t?.cause}, matchingRequestId: $matchingRequestId")
        // -3 reports a timeout, -1 any other failure
        daasResultObserver.onSendTextMessageToEmailResult(associatedFromLine,
                mode, false, if (agent.isTimeOutException(t)) { -3 } else { -1 },
                conversationSessionId, null, matchingRequestId)
    }
}
