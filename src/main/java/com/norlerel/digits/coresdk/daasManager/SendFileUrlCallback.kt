/*
 * Handles the reply to a file-send request, reports it through onSendFileResult, then removes this
 * request's pending upload entry from DaasManager.messagingAPI. isGroup decides the expected reply
 * shape. A one-to-one send converts the body into FileSendResponseRoot, and a group send converts
 * it into OutgoingMultimediaChatMessageResponseRoot. The same flag picks which root decides
 * success and which is passed as the payload, and the other root is always null at report time.
 * Transport failures report -3 or -1 from the agent's timeout check, with no payload.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasFileBody.FileSendResponseRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasFileBody.OutgoingMultimediaChatMessageResponseRoot
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

class SendFileUrlCallback(
    private val matchingRequestId: String,
    private val isGroup: Boolean,
    private val retrofitClient: Retrofit,
    private val daasResultObserver: DaasMessagingResult,
    private val associatedFromLine: String,
    private val conversationSessionId: String,
    private val agent: DaasMessagingRequestAgent
) : Callback<ResponseBody?> {
    override fun onResponse(call: Call<ResponseBody?>?, response: Response<ResponseBody?>) {
        SdkLog.i(
            DaasMessagingRequestAgent.TAG,
            "sendFileUrl(), onResponse(), " +
                    "responseCode == ${response.code()}, " +
                    "responseMessage == ${response.message()}, matchingRequestId: $matchingRequestId"
        )
        val responseCode: Int = response.code()
        // Each status code goes to DaasManager.checkIfSessionOrTokenRecoveryNeeded before parsing.
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
        var sendFileWebResponseRoot: FileSendResponseRoot? = null
        var outgoingMultimediaChatMessageResponseRoot: OutgoingMultimediaChatMessageResponseRoot? =
            null
        // Codes other than 200 and 201 skip parsing; for example, a 500 yields success false, code
        // 500 and a null payload.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            // One try covers both branches. A conversion exception from either type is logged and
            // leaves its root null.
            try {
                if (!isGroup) {
                    val responseConverter: Converter<ResponseBody?, FileSendResponseRoot> =
                        retrofitClient.responseBodyConverter(
                            FileSendResponseRoot::class.java,
                            arrayOfNulls(0)
                        )
                    sendFileWebResponseRoot = response.body()?.let { responseConverter.convert(it) }
                } else {
                    val responseConverter: Converter<ResponseBody?, OutgoingMultimediaChatMessageResponseRoot> =
                        retrofitClient.responseBodyConverter(
                            OutgoingMultimediaChatMessageResponseRoot::class.java,
                            arrayOfNulls(0)
                        )
                    outgoingMultimediaChatMessageResponseRoot =
                        response.body()?.let { responseConverter.convert(it) }
                }
            } catch (e: Exception) {
                SdkLog.e(
                    DaasMessagingRequestAgent.TAG,
                    "sendFileUrl() onResponse() exception == ${e.message}, matchingRequestId: $matchingRequestId"
                )
            }
        }
        // Success and payload follow isGroup: a group 201 with a parsable body gives (true, 201,
        // outgoingMultimediaChatMessageResponseRoot). The final argument is false on this path and
        // in onFailure.
        daasResultObserver.onSendFileResult(
            associatedFromLine, if (isGroup) outgoingMultimediaChatMessageResponseRoot != null else sendFileWebResponseRoot != null,
            responseCode, conversationSessionId, if (isGroup) outgoingMultimediaChatMessageResponseRoot else sendFileWebResponseRoot,
            matchingRequestId, false
        )
        // This is called after the observer is notified. toInt() throws NumberFormatException if
        // matchingRequestId is not a decimal integer.
        DaasManager.messagingAPI.removeFTUploadRequest(matchingRequestId.toInt())
    }

    override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
        SdkLog.e(
            DaasMessagingRequestAgent.TAG,
            "sendFileUrl() onFailure() exception=$t, cause==${t?.cause}, " +
                    "matchingRequestId: $matchingRequestId"
        )
        daasResultObserver.onSendFileResult(
            associatedFromLine,
            false,
            // -3 reports a timeout, -1 any other failure
            if (agent.isTimeOutException(t)) -3 else -1,
            conversationSessionId,
            null,
            matchingRequestId,
            false
        )
        DaasManager.messagingAPI.removeFTUploadRequest(matchingRequestId.toInt())
    }

}
