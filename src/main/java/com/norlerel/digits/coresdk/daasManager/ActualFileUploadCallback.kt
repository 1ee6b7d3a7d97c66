/*
 * Forwards the outcome of the actual file upload request to the observer, then drops the pending
 * upload entry keyed by the request id. Cleanup happens after the observer is notified, whether
 * the call got a response or failed.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ActualFileUploadCallback(
    private val matchingRequestId: String,
    private val daasResultObserver: DaasMessagingResult
): Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        SdkLog.i(DaasMessagingRequestAgent.TAG,  "actualFileUploadRequest(), " +
                "onResponse(), responseCode == ${response.code()}" +
                ", responseMessage == ${response.message()}" +
                ", matchingRequestId: ${matchingRequestId}")
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(response.code())
        // In Retrofit, body() is null for non-2xx responses, so the observer gets a null string
        // along with the error code.
        daasResultObserver.onActualFileUploadResult(
            response.body()?.string(), response.code(), matchingRequestId)
        // matchingRequestId must be a decimal integer string, because toInt() throws on any other
        // value.
        DaasManager.messagingAPI.removeFTUploadRequest(matchingRequestId.toInt())
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG, "actualFileUploadRequest()" +
                " onFailure() exception == ${t?.cause}" +
                ", matchingRequestId: ${matchingRequestId}")
        // A transport failure is reported as a null body with code -1.
        daasResultObserver.onActualFileUploadResult(null, -1, matchingRequestId)
        DaasManager.messagingAPI.removeFTUploadRequest(matchingRequestId.toInt())
    }
}
