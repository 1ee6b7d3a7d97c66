/*
 * Receives the Retrofit outcome of a file-upload request and reports one onSendFileResult to the
 * DaasMessagingResult observer for it. A response first hands its code to DaasManager's recovery
 * check. A 200 or 201 body is then turned into a FileSendResponseRoot by the Retrofit client's own
 * converter, and success is reported only if that object was produced. A transport failure reports
 * -3 when the agent judges it a timeout, or -1 otherwise. Both paths then remove the upload entry
 * under matchingRequestId from DaasManager.messagingAPI, so the id must parse as an Int.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasFileBody.FileSendResponseRoot
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

internal class SendFileCallback(private val matchingRequestId: String,
                                private val retrofitClient: Retrofit,
                                private val daasResultObserver: DaasMessagingResult,
                                private val associatedFromLine: String,
                                private val conversationSessionId: String,
                                private val agent: DaasMessagingRequestAgent
) :
    Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>?,
                            response: Response<ResponseBody>) {
        SdkLog.i(DaasMessagingRequestAgent.TAG,
            "sendMSRPFT(), onResponse(), responseCode == " + response.code()
                    + ", responseMessage == " + response.message() + ", matchingRequestId: $matchingRequestId")

        response.code().let { responseCode ->
            DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
            var requestResponseObject: FileSendResponseRoot? = null

            // Any other code skips parsing and reports isSuccessful false with that code. A 201
            // whose body fails conversion ends the same way: code 201, isSuccessful false.
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                try {
                    val converter: Converter<ResponseBody?, FileSendResponseRoot> = retrofitClient
                        .responseBodyConverter(FileSendResponseRoot::class.java, arrayOfNulls(0))
                    requestResponseObject = response.body()?.let { converter.convert(it) }
                } catch (e: Exception) {
                    SdkLog.e(DaasMessagingRequestAgent.TAG,
                        "sendMSRPFT() onResponse() exception == ${e.message}, matchingRequestId: $matchingRequestId")
                }
            }
            val sentViaSockets = true
            daasResultObserver.onSendFileResult(
                associatedFromLine = associatedFromLine,
                isSuccessful = requestResponseObject != null,
                responseCode = responseCode,
                conversationSessionId,
                responseBody = requestResponseObject,
                matchingRequestId = matchingRequestId,
                sentViaSockets
            )
            // This runs after the observer is notified, for every response code; toInt throws if
            // matchingRequestId is not numeric.
            DaasManager.messagingAPI.removeFTUploadRequest(matchingRequestId.toInt())
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG,
            "sendMSRPFT() onFailure() exception=$t, cause==${t?.cause}, matchingRequestId: $matchingRequestId")
        daasResultObserver.onSendFileResult(
            associatedFromLine = associatedFromLine,
            isSuccessful = false,
            responseCode = if (agent.isTimeOutException(t)) -3 else -1,  //errorCode =-1 or -3 (-3 for network timeout error)
            conversationSessionId,
            responseBody = null,
            matchingRequestId = matchingRequestId,
            isMSRPFT = true
        )
        DaasManager.messagingAPI.removeFTUploadRequest(matchingRequestId.toInt())
    }
}
