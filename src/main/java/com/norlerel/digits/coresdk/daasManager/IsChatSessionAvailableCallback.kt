/*
 * Handles the Retrofit reply to a chat-session availability check, for a group or a one-to-one
 * session as chosen by isGroup. On HTTP 200 or 201 the raw body is converted into the matching
 * session-information type, using the converters registered on retrofitClient. Availability is
 * reported as whether that conversion produced a value. Every outcome, including a transport
 * failure, ends in a call to the group or one-to-one method of DaasMessagingResult. That call
 * carries the request id, conversation session id and line given at construction.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

class IsChatSessionAvailableCallback(
    private val matchingRequestId: String,
    private val isGroup: Boolean,
    private val retrofitClient: Retrofit,
    private val daasResultObserver: DaasMessagingResult,
    private val conversationSessionId: String,
    private val associatedFromLine: String
) : Callback<ResponseBody?> {
    override fun onResponse(
        call: Call<ResponseBody?>?,
        response: Response<ResponseBody?>
    ) {
        // The log reads the error body with string(), which consumes that stream. The code below
        // converts only body(), so nothing else needs the error body.
        SdkLog.i(
            DaasMessagingRequestAgent.TAG,
            "isChatSessionAvailable(), onResponse(), " +
                    "responseCode == ${response.code()}, responseMessage == ${response.message()}, " +
                    "onResponse.errorBody == ${response.errorBody()?.string()}, matchingRequestId: $matchingRequestId"
        )
        var groupChatSessionInformationResponseRoot: DaasMessagingBody.GroupChatSessionInformationResponseRoot? =
            null
        var oneToOneChatSessionInformationResponseRoot: DaasMessagingBody.OneToOneChatSessionInformationResponseRoot? =
            null
        val responseCode = response.code()
        // Every response code, success or not, goes to
        // DaasManager.checkIfSessionOrTokenRecoveryNeeded before any parsing.
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
        // Only 200 and 201 are parsed. Any other code leaves both roots null, so a 404 is reported
        // as (false, 404, null).
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            if (isGroup) {
                try {
                    // The annotations array is empty, so the converter is looked up by target type
                    // alone among retrofitClient's converter factories.
                    val responseConverter: Converter<ResponseBody?, DaasMessagingBody.GroupChatSessionInformationResponseRoot> =
                        retrofitClient.responseBodyConverter(
                            DaasMessagingBody.GroupChatSessionInformationResponseRoot::class.java,
                            arrayOfNulls(0)
                        )
                    // A null body skips conversion and leaves the root null. A conversion
                    // exception is caught below and has the same effect.
                    groupChatSessionInformationResponseRoot =
                        (response.body()?.let { responseConverter.convert(it) })
                } catch (e: Exception) {
                    SdkLog.e(
                        DaasMessagingRequestAgent.TAG,
                        "isChatSessionAvailable() onResponse() exception == ${e.message}," +
                                "matchingRequestId: $matchingRequestId"
                    )
                }
            } else {
                try {
                    val responseConverter: Converter<ResponseBody?, DaasMessagingBody.OneToOneChatSessionInformationResponseRoot> =
                        retrofitClient.responseBodyConverter(
                            DaasMessagingBody.OneToOneChatSessionInformationResponseRoot::class.java,
                            arrayOfNulls(0)
                        )
                    oneToOneChatSessionInformationResponseRoot =
                        (response.body()?.let { responseConverter.convert(it) })
                } catch (e: Exception) {
                    SdkLog.e(
                        DaasMessagingRequestAgent.TAG,
                        "isChatSessionAvailable() onResponse() " +
                                "exception == ${e.message}, matchingRequestId: $matchingRequestId"
                    )
                }
            }
        }
        // Availability comes from the non-null check, not the status code. A 200 whose body is
        // empty or fails to parse is reported as (false, 200, null).
        if (isGroup) {
            daasResultObserver.onIsGroupChatSessionAvailableResult(
                conversationSessionId,
                associatedFromLine,
                groupChatSessionInformationResponseRoot != null,
                responseCode,
                groupChatSessionInformationResponseRoot,
                matchingRequestId
            )
        } else {
            daasResultObserver.onIsOneToOneChatSessionAvailableResult(
                conversationSessionId, associatedFromLine,
                oneToOneChatSessionInformationResponseRoot != null,
                responseCode,
                oneToOneChatSessionInformationResponseRoot,
                matchingRequestId
            )
        }
    }

    /**
     * No HTTP response exists on this path, so the result is unavailable with code -1 and no
     * payload. Only t's cause is logged, and it can be null.
     */
    override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
        SdkLog.e(
            DaasMessagingRequestAgent.TAG,
            "isChatSessionAvailable() onFailure() exception == ${t?.cause}, " +
                    "matchingRequestId: $matchingRequestId"
        )
        if (isGroup) {
            daasResultObserver.onIsGroupChatSessionAvailableResult(
                conversationSessionId,
                associatedFromLine, false, -1, null,
                matchingRequestId
            )
        } else {
            daasResultObserver.onIsOneToOneChatSessionAvailableResult(
                conversationSessionId, associatedFromLine,
                false, -1, null, matchingRequestId
            )
        }
    }
}
