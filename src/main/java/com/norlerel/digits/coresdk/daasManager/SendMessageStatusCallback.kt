/*
 * Receives the Retrofit outcome of a message-status request and reports one
 * onSendMessageStatusResult to the observer. The code is passed to DaasManager's recovery check
 * first. A 200 or 201 body is then turned into a SendMessageStatusResponseRoot by the Retrofit
 * client's converter, and success means that object exists. A transport failure always reports -1
 * and a null body.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody.SendMessageStatusResponseRoot
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

internal class SendMessageStatusCallback(private val matchingRequestId: String,
                                         private val retrofitClient: Retrofit,
                                         private val daasResultObserver: DaasMessagingResult,
                                         private val associatedFromLine: String,
                                         private val conversationSessionId: String) :
    Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>?,
                            response: Response<ResponseBody>) {
        SdkLog.i(DaasMessagingRequestAgent.TAG,
            "sendMessageStatus(), onResponse()" + ", responseCode == " + response.code()
                    + ", responseMessage == " + response.message() + ", matchingRequestId = $matchingRequestId")

        response.code().let { responseCode ->
            DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
            var requestResponseObject: SendMessageStatusResponseRoot? = null

            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                try {
                    // An empty annotation array asks Retrofit for the first registered converter
                    // factory that can produce this type.
                    val converter: Converter<ResponseBody?, SendMessageStatusResponseRoot> = retrofitClient
                        .responseBodyConverter(SendMessageStatusResponseRoot::class.java, arrayOfNulls(0))
                    // With no body the object stays null; for example, a 201 with no body is
                    // reported as code 201, isSuccessful false.
                    requestResponseObject = response.body()?.let { converter.convert(it) }
                } catch (e: Exception) {
                    // A conversion failure is logged and likewise leaves isSuccessful false while
                    // keeping the real response code.
                    SdkLog.e(DaasMessagingRequestAgent.TAG,
                        "sendMessageStatus() onResponse() exception == ${e.message}")
                }
            }
            daasResultObserver.onSendMessageStatusResult(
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
            "sendMessageStatus() onFailure() exception == ${t?.cause}, matchingRequestId: $matchingRequestId"
        )
        // -1 sits outside the HTTP status range, marking a failure with no server reply.
        daasResultObserver.onSendMessageStatusResult(
            associatedFromLine = associatedFromLine,
            isSuccessful = false,
            responseCode = -1,
            conversationSessionId,
            responseBody = null,
            matchingRequestId = matchingRequestId
        )
    }
}
