/*
 * Receives the Retrofit outcome of a chat-message send and reports one result to the observer:
 * through onGroupSendMessageResult when isGroup is set, and onOneToOneSendMessageResult otherwise.
 * On a 200 or 201 the body is read as a string, and its top-level keys pick one of two Gson
 * shapes. The resourceURL is taken from whichever shape was filled. isSuccessful is true when
 * either shape parsed, even if that shape carries no resourceURL. A transport failure reports no
 * URL and code -3 when the agent judges it a timeout, -1 otherwise.
 */
package com.norlerel.digits.coresdk.daasManager

import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody.SendChatMessageResponseRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody.SendOutgoingMultimediaChatMessageRoot
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SendMessageCallback(private val matchingRequestId: String,
                                   private val isGroup: Boolean,
                                   private val daasResultObserver: DaasMessagingResult,
                                   private val associatedFromLine: String,
                                   private val conversationSessionId: String,
                                   private val agent: DaasMessagingRequestAgent
) :
    Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>?,
                            response: Response<ResponseBody>) {

        // The error body is read here only to put it in the log line.
        SdkLog.i(DaasMessagingRequestAgent.TAG,
            "sendMessage() onResponse= == $response, onResponse.errorBody == ${response.errorBody()?.string()}, matchingRequestId: $matchingRequestId")

        response.code().let { responseCode ->
            var sendChatMessageResponseRoot: SendChatMessageResponseRoot?
            var sendOutgoingMultimediaChatMessageRoot: SendOutgoingMultimediaChatMessageRoot?
            DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)

            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                try {
                    var requestResponseBodyString: String? = null
                    // The body is read once into a string because it is needed twice: once by
                    // JSONObject for the key test and once by Gson.
                    response.body()?.let { responseBody ->
                        requestResponseBodyString = responseBody.string()
                    }
                    val gson = GsonBuilder().disableHtmlEscaping().create()

                    // The choice is made on the top-level keys of the body. Only a body whose root
                    // holds outgoingMultimediaChatMessage is parsed as the multimedia shape.
                    if(requestResponseBodyString?.let { JSONObject(it).has("outgoingMultimediaChatMessage") } == true) {
                        sendOutgoingMultimediaChatMessageRoot = gson.fromJson(requestResponseBodyString,SendOutgoingMultimediaChatMessageRoot::class.java)
                        sendChatMessageResponseRoot = null
                    } else {
                        // A null string reaches this branch too, and Gson returns null for it, so
                        // a 200 without a body is reported as unsuccessful. A body such as
                        // {"chatMessage":{...}} fills only this root.
                        sendChatMessageResponseRoot = gson.fromJson(requestResponseBodyString,SendChatMessageResponseRoot::class.java)
                        sendOutgoingMultimediaChatMessageRoot = null
                    }
                } catch (e: JSONException) {
                    // JSONObject throws this when the body is not a JSON object, such as a
                    // top-level array, so neither root is set.
                    sendChatMessageResponseRoot = null
                    sendOutgoingMultimediaChatMessageRoot = null

                    SdkLog.e(DaasMessagingRequestAgent.TAG,"sendMessage() onResponse() JSONException == ${e.message}, matchingRequestId: $matchingRequestId")
                } catch (e: Exception) {
                    // Gson parse errors and other failures land here with the same effect: the
                    // code stays 200 or 201 but isSuccessful becomes false.
                    sendChatMessageResponseRoot = null
                    sendOutgoingMultimediaChatMessageRoot = null
                    SdkLog.e(DaasMessagingRequestAgent.TAG,"sendMessage() onResponse() exception == ${e.message}, matchingRequestId: $matchingRequestId")
                }
            } else {
                // Any other code skips parsing, so the observer gets that code with isSuccessful
                // false and a null resourceURL.
                sendChatMessageResponseRoot = null
                sendOutgoingMultimediaChatMessageRoot = null
            }

            if (isGroup) {
                // The chat-message URL is tried first. Because the branches above set at most one
                // root, the elvis fallback only matters for the multimedia shape.
                daasResultObserver.onGroupSendMessageResult(
                    associatedFromLine = associatedFromLine,
                    isSuccessful = sendChatMessageResponseRoot != null
                            || sendOutgoingMultimediaChatMessageRoot != null,
                    responseCode = responseCode,
                    conversationSessionId,
                    resourceURL = sendChatMessageResponseRoot?.chatMessage?.resourceURL ?: sendOutgoingMultimediaChatMessageRoot?.outgoingMultimediaChatMessage?.resourceURL,
                    matchingRequestId = matchingRequestId
                )
            } else {
                daasResultObserver.onOneToOneSendMessageResult(
                    associatedFromLine = associatedFromLine,
                    isSuccessful = sendChatMessageResponseRoot != null
                            || sendOutgoingMultimediaChatMessageRoot != null,
                    responseCode = responseCode,
                    conversationSessionId,
                    resourceURL = sendChatMessageResponseRoot?.chatMessage?.resourceURL ?: sendOutgoingMultimediaChatMessageRoot?.outgoingMultimediaChatMessage?.resourceURL,
                    matchingRequestId = matchingRequestId
                )
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG,
            "sendMessage() onFailure() exception=$t, cause==${t?.cause}, matchingRequestId: $matchingRequestId")

        // Group and one-to-one failures carry the same -1 or -3 code, chosen by the agent's
        // timeout test on t.
        if (isGroup) {
            daasResultObserver.onGroupSendMessageResult(
                associatedFromLine = associatedFromLine,
                isSuccessful = false,
                responseCode = if (agent.isTimeOutException(t)) -3 else -1, //errorCode =-1 (-3 for time out error)
                conversationSessionId = conversationSessionId,
                resourceURL = null,
                matchingRequestId = matchingRequestId
            )
        } else {
            daasResultObserver.onOneToOneSendMessageResult(
                associatedFromLine = associatedFromLine,
                isSuccessful = false,
                responseCode = if (agent.isTimeOutException(t)) -3 else -1,  //errorCode = -1 (-3 for time out error)
                conversationSessionId = conversationSessionId,
                resourceURL = null,
                matchingRequestId = matchingRequestId
            )
        }
    }
}
