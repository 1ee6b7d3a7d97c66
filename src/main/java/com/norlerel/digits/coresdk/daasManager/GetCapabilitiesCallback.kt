/*
 * Handles the response to a capabilities query for one recipient. Only a 200 or 201 body is
 * parsed, using the Retrofit client's own converter for GetCapabilitiesResponseRoot. The observer
 * is told success only if parsing produced an object, together with the raw status and the parsed
 * root.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody.GetCapabilitiesResponseRoot
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

internal class GetCapabilitiesCallback(
    private val recipient: String,
    private val retrofitClient: Retrofit,
    private val daasResultObserver: DaasMessagingResult,
    private val associatedFromLine: String,
    private val matchingRequestId: String,
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The recipient number is masked before logging. Reading errorBody here consumes it.
        SdkLog.i(
            DaasMessagingRequestAgent.TAG,
            "getCapabilities() onResponse= == $response, onResponse.errorBody == ${response.errorBody()
                ?.string()}, recipient:${LoggingMaskUtil.maskMsisdn(recipient, Logger.isDebugBuild)}"
        )
        val statusCode = response.code()
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(statusCode)
        var getCapabilitiesResponseRoot: GetCapabilitiesResponseRoot? = null
        // Any other status, such as 204, leaves the root null, so it is reported as failed.
        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED) {
            try {
                // The converter comes from the Retrofit instance's registered converter factories.
                // The empty array means no annotations are passed in.
                val getCapabilitiesResponseConverter: Converter<ResponseBody, GetCapabilitiesResponseRoot> =
                    retrofitClient.responseBodyConverter(GetCapabilitiesResponseRoot::class.java, arrayOfNulls(0))

                // A null body yields a null root without calling the converter.
                getCapabilitiesResponseRoot = response.body()?.let {
                    getCapabilitiesResponseConverter.convert(
                        it
                    )
                } as GetCapabilitiesResponseRoot?
            } catch (e: Exception) {
                // A conversion error is only logged. The root stays null, so the result is failed
                // but keeps the real status code.
                SdkLog.e(
                    DaasMessagingRequestAgent.TAG,
                    "getCapabilities() onResponse() exception == ${e.message}"
                )
            }
        }
        // Success depends on parsing, not on the status. For example, a 200 with a malformed body
        // reports false with code 200.
        daasResultObserver.onGetCapabilitiesResult(
            associatedFromLine,
            getCapabilitiesResponseRoot != null,
            statusCode,
            getCapabilitiesResponseRoot,
            matchingRequestId
        )
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
        SdkLog.e(
            DaasMessagingRequestAgent.TAG,
            "getCapabilities() onFailure() exception == ${t?.cause} "
        )
        // A transport failure reports failed, code -1 and no capabilities.
        daasResultObserver.onGetCapabilitiesResult(
            associatedFromLine,
            false,
            -1,
            null,
            matchingRequestId
        )
    }
}
