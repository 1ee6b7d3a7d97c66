/*
 * Passes the reply to a message lookup by IMDN id straight to the observer without converting the
 * body, after a session or token recovery check on the status code. Only 200 counts as success, so
 * a 201 reports false. A transport failure reports code -1 with the throwable's message and null
 * headers.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.SdkLog
import java.net.HttpURLConnection.HTTP_OK
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetMessageObjectByIMDNIDCallback(private val matchingRequestId: Int,
                                       private val daasResultObserver: DaasSyncResult,
                                       private val retVal: Ref.BooleanRef = Ref.BooleanRef()) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
        SdkLog.i(DaasSyncRequestAgent.TAG, "getMessageObjectByIMDNID() onResponse= == $response, onResponse.errorBody == ${response.errorBody()?.string()}, matchingRequestId: $matchingRequestId")
        // Unlike the sync callbacks, this passes the raw HTTP code to the recovery check with no
        // agent mapping.
        DaasManager.checkIfSessionOrTokenRecoveryNeeded(response.code())
        daasResultObserver.onGetMessageObjectByIMDNIDResult(response.code() == HTTP_OK, response.body(),
            response.code(), response.message(), response.headers(), matchingRequestId)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        daasResultObserver.onGetMessageObjectByIMDNIDResult(false, null, -1, t?.message,
            null, matchingRequestId)
        retVal.element = false
        SdkLog.e(DaasSyncRequestAgent.TAG, "getMessageObjectByIMDNID() onFailure() exception == ${t?.cause}, matchingRequestId: $matchingRequestId")
    }
}
