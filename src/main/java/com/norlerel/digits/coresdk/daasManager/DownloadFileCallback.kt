/*
 * Routes a finished file download either to the payload handler or to the generic file handler of
 * the file-transfer observer. The choice depends on the request flags, the URL and the response
 * Content-Type. A transport failure always goes to the file handler.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DownloadFileCallback (
    private val matchingRequestId: String,
    private val isPayloadDownload: Boolean,
    private val fileUrl: String,
    private val contentEncoding: String?,
    private val daasResultObserver:
    DaasMessagingResult.DaasFTMessagingResult,
): Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        SdkLog.i(DaasMessagingRequestAgent.TAG,
            "downloadFile(), onResponse()" +
                    ", responseCode == ${response.code()}" +
                    ", responseMessage == ${ response.message()}" +
                    ", matchingRequestId: ${matchingRequestId}")
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(response.code())
        // The payload path needs all four conditions: a payload download, a URL without the
        // substring "mstore" (case-sensitive), contentEncoding not "base64" (null passes), and a
        // Content-Type not exactly "application/json" (a missing header passes). A payload
        // download with "base64" encoding therefore goes to onFileDownloadResult with
        // isPayloadDownload true.
        if (isPayloadDownload && ! fileUrl.contains("mstore", false)
            && !contentEncoding.equals
                ("base64", false)
            && ! response.headers()["Content-Type"]
                .equals("application/json", false)) {
            daasResultObserver.onPayloadDownloadResult(response.body(),
                response.code(),
                response.message(),
                response.headers(),
                matchingRequestId)
        } else {
            daasResultObserver.onFileDownloadResult(
                response.body(),
                response.code(),
                response.message(),
                response.headers(),
                matchingRequestId,
                contentEncoding,
                isPayloadDownload
            )
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
        SdkLog.e(DaasMessagingRequestAgent.TAG, "downloadFile() onFailure()" +
                " exception == ${t?.cause}" + ", matchingRequestId: ${matchingRequestId}")
        // On failure there is no body and no headers, the code is -1, and the message comes from
        // the throwable. The original flags are still passed along.
        daasResultObserver.onFileDownloadResult(
            null,
            -1,
            t?.message,
            null,
            matchingRequestId,
            contentEncoding,
            isPayloadDownload
        )
    }
}
