/*
 * Reports the outcome of a request to accept a chat session invitation to the DaasMessagingResult
 * observer, on both an HTTP response and a transport failure. The isGroup flag picks the group or
 * one-to-one result method. Both methods receive the same line, originator, participant URL and
 * request id, so that the observer can match the result to its request.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AcceptChatSessionInvitationCallback(
    private val matchingRequestId: String,
    private val isGroup: Boolean,
    private val daasResultObserver: DaasMessagingResult,
    private val associatedFromLine: String,
    private val originator: String,
    private val participantUrl: String
): Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // Calling string() reads the whole error body into the log line, and an OkHttp body can be
        // read only once.
        SdkLog.i(DaasMessagingRequestAgent.TAG, "acceptChatSessionInvitation(), " +
                "onResponse(), responseCode == ${response.code()}" +
                ", responseMessage == ${response.message()}, " +
                "onResponse.errorBody == ${response.errorBody()?.string()}, " +
                "matchingRequestId: ${matchingRequestId}")
        val statusCode = response.code()
        // The session or token recovery check runs on every HTTP status, before the observer is
        // told, and it does not change what is reported.
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(statusCode)
        if (isGroup) {
            // Success means exactly HTTP 204. A 200, for example, is reported as failed, with code
            // 200 passed through.
            daasResultObserver.
            onGroupChatSessionAcceptedResult(
                associatedFromLine,
                statusCode == HttpURLConnection.HTTP_NO_CONTENT,
                response.code(),
                originator,
                participantUrl,
                matchingRequestId
            )
        } else {
            daasResultObserver.
            onOneToOneChatSessionAcceptedResult(
                associatedFromLine,
                statusCode == HttpURLConnection.HTTP_NO_CONTENT,
                response.code(),
                originator,
                participantUrl,
                matchingRequestId
            )
        }
    }

    /**
     * A transport failure has no HTTP status, so it reports failed with code -1 and skips the
     * recovery check.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG, "acceptChatSessionInvitation() onFailure()" +
                " exception == ${t?.cause}, matchingRequestId: ${matchingRequestId}")
        if (isGroup) {
            daasResultObserver.onGroupChatSessionAcceptedResult(
                associatedFromLine,
                false,
                -1,
                originator,
                participantUrl,
                matchingRequestId
            )
        } else {
            daasResultObserver.
            onOneToOneChatSessionAcceptedResult(
                associatedFromLine,
                false,
                -1,
                originator,
                participantUrl,
                matchingRequestId
            )
        }
    }

}
