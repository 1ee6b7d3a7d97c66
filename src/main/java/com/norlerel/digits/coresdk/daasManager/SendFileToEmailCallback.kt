/*
 * Handles the reply to a send-file-to-email request and reports it through onSendFileToEmailResult
 * with the mode and conversation session id given at construction. It then removes this request's
 * pending upload entry from DaasManager.messagingAPI. Success means a 200 or 201 whose body
 * converts into SendMessageToEmailResponseRoot. Transport failures report -3 or -1, as chosen by
 * the agent's timeout check. Both paths remove the same upload entry.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody.SendMessageToEmailResponseRoot
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

class SendFileToEmailCallback(
    private val matchingRequestId: String,
    private val retrofitClient: Retrofit,
    private val daasResultObserver: DaasMessagingResult,
    private val associatedFromLine: String,
    private val mode: String,
    private val conversationSessionId: String,
    private val agent: DaasMessagingRequestAgent
) : Callback<ResponseBody?> {
    override fun onResponse(
        call: Call<ResponseBody?>?,
        response: Response<ResponseBody?>
    ) {
        // This logs the whole Response and drains its error body via string(). The body converted
        // below is a separate stream.
        SdkLog.i(
            DaasMessagingRequestAgent.TAG,
            "sendFileToEmail() onResponse= == $response, " +
                    "onResponse.errorBody == ${response.errorBody()?.string()}, matchingRequestId: $matchingRequestId"
        )
        val responseCode: Int = response.code()
        // The recovery check runs for each status code, before the success test.
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
        var sendMessageToEmailResponseRoot: SendMessageToEmailResponseRoot? = null
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            try {
                val responseConverter: Converter<ResponseBody?, SendMessageToEmailResponseRoot> =
                    retrofitClient.responseBodyConverter(
                        SendMessageToEmailResponseRoot::class.java,
                        arrayOfNulls(0)
                    )
                // A null body or a converter exception leaves the root null, so the observer sees
                // false even for a 200.
                sendMessageToEmailResponseRoot = response.body()?.let { responseConverter.convert(it) }
            } catch (e: Exception) {
                SdkLog.e(
                    DaasMessagingRequestAgent.TAG,
                    "sendFileToEmail() onResponse() exception == ${e.message}," +
                            "matchingRequestId: $matchingRequestId"
                )
            }
        }
        daasResultObserver.onSendFileToEmailResult(
            associatedFromLine,
            mode,
            sendMessageToEmailResponseRoot != null,
            responseCode,
            conversationSessionId,
            sendMessageToEmailResponseRoot,
            matchingRequestId
        )
        // This runs after the observer is notified, in both callbacks, so the upload entry is
        // removed however the call ends. matchingRequestId must be a decimal integer, or toInt()
        // throws NumberFormatException.
        DaasManager.messagingAPI.removeFTUploadRequest(matchingRequestId.toInt())
    }

    /**
     * t is nullable, and a null t is passed to agent.isTimeOutException as it is.
     */
    override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
        SdkLog.e(
            DaasMessagingRequestAgent.TAG,
            "sendFileToEmail() onFailure() exception=$t, cause==${t?.cause}, " +
                    "matchingRequestId: $matchingRequestId"
        )
        daasResultObserver.onSendFileToEmailResult(
            associatedFromLine,
            mode,
            false,
            // -3 reports a timeout, -1 any other failure
            if (agent.isTimeOutException(t)) -3 else -1,
            conversationSessionId,
            null,
            matchingRequestId
        )
        DaasManager.messagingAPI.removeFTUploadRequest(matchingRequestId.toInt())
    }

}
