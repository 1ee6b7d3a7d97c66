/*
 * Passes the status of the initiate-file-upload request to the observer, then removes the pending
 * upload entry keyed by the numeric request id. Cleanup happens whether the call got a response or
 * failed.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class InitiateFileUploadCallback(
    private val matchingRequestId: String,
    private val daasResultObserver: DaasMessagingResult
): Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        SdkLog.i(DaasMessagingRequestAgent.TAG, "initiateFileUploadRequest(), " +
                "onResponse(), responseCode == ${response.code()}" +
                ", responseMessage == ${response.message()}" +
                ", matchingRequestId: ${matchingRequestId}")
        val responseCode = response.code()
        // The recovery check uses the same code that is forwarded on the next line.
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(responseCode)
        daasResultObserver.onInitiateFileUploadResult(responseCode, matchingRequestId)
        // toInt() throws unless matchingRequestId is a decimal integer string.
        DaasManager.messagingAPI.removeFTUploadRequest(matchingRequestId.toInt())
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG, "initiateFileUploadRequest() onFailure()" +
                " exception == ${t?.cause}" +
                ", matchingRequestId: ${matchingRequestId}")
        // A transport failure is reported as code -1.
        daasResultObserver.onInitiateFileUploadResult(-1, matchingRequestId)
        DaasManager.messagingAPI.removeFTUploadRequest(matchingRequestId.toInt())
    }
}
