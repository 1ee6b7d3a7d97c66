/*
 * Receives the Retrofit outcome of an is-composing request and reports one onSendIsComposingResult
 * to the observer. A response first goes to DaasManager's session or token recovery check. A 200
 * or 201 body is then turned into a SendIsComposingResponseRoot by the Retrofit client's
 * converter, and isSuccessful is true only when that object exists. A transport failure always
 * reports code -1 with no body, and there is no separate timeout case.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody.SendIsComposingResponseRoot
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

internal class SendIsComposingCallback(private val matchingRequestId: String,
                                       private val retrofitClient: Retrofit,
                                       private val daasResultObserver: DaasMessagingResult,
                                       private val associatedFromLine: String,
                                       private val conversationSessionId: String) :
    Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>?,
                            response: Response<ResponseBody>) {
        SdkLog.i(DaasMessagingRequestAgent.TAG,
            "sendIsComposing(), onResponse()" + ", responseCode == " + response.code()
                    + ", responseMessage == " + response.message() + ", matchingRequestId: $matchingRequestId")

        response.code().let { responseCode ->
            DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
            var requestResponseObject: SendIsComposingResponseRoot? = null

            // Any other code, such as 204, leaves the object null, so the observer gets
            // isSuccessful false alongside the real code.
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                try {
                    val converter: Converter<ResponseBody?, SendIsComposingResponseRoot> = retrofitClient
                        .responseBodyConverter(SendIsComposingResponseRoot::class.java, arrayOfNulls(0))
                    // A null body skips conversion, and a converter throw is caught below, so a
                    // 200 with a malformed body is reported as code 200, isSuccessful false.
                    requestResponseObject = response.body()?.let { converter.convert(it) }
                } catch (e: Exception) {
                    SdkLog.e(DaasMessagingRequestAgent.TAG,
                        "sendIsComposing() onResponse() exception == ${e.message}, matchingRequestId: $matchingRequestId")
                }
            }
            daasResultObserver.onSendIsComposingResult(
                associatedFromLine = associatedFromLine,
                isSuccessful = requestResponseObject != null,
                responseCode = responseCode,
                conversationSessionId,
                responseBody = requestResponseObject,
                matchingRequestId = matchingRequestId
            )
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG,
            "sendIsComposing() onFailure() " +
                    "exception == ${t?.cause}, matchingRequestId: $matchingRequestId"
        )
        // A negative code cannot match any HTTP status, so the observer can tell a transport
        // failure from a server reply.
        daasResultObserver.onSendIsComposingResult(
            associatedFromLine = associatedFromLine,
            isSuccessful = false,
            responseCode = -1,
            conversationSessionId,
            responseBody = null,
            matchingRequestId = matchingRequestId
        )
    }
}
