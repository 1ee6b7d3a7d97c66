/*
 * Wraps the injected DMSApi calls that make up the add-line flow: token registration, eligible
 * rate plans, plan text, PIN generation and validation, and the line purchase. Each suspend method
 * awaits a Retrofit Response. A non-null body becomes ApiResult.DmsApiSuccess, a null body is
 * handed to ApiResult.DmsApiError.of(response), and any thrown exception becomes DmsApiError
 * carrying its message. purchaseNewLine is not suspend and blocks its calling thread on execute().
 * The methods share no state besides dmsApi.
 */
package com.valsaro.dsdk.ui.repositories

import com.google.gson.reflect.TypeToken
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.valsaro.dsdk.sdk.DMSKoinComponent
import com.valsaro.dsdk.sdk.model.response.AddLineRequest
import com.valsaro.dsdk.sdk.model.response.AddLineResponse
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.EligibleRateplansResponse
import com.valsaro.dsdk.sdk.model.response.GeneratePinResponse
import com.valsaro.dsdk.sdk.model.response.RatePlanResponse
import com.valsaro.dsdk.sdk.model.response.RatePlanTextResponse
import com.valsaro.dsdk.sdk.model.response.RegisteredTokenResponse
import com.valsaro.dsdk.sdk.network.DMSApi
import com.valsaro.dsdk.ui.utils.printLog
import okhttp3.ResponseBody
import retrofit2.Response
import org.koin.core.component.inject

class AddLineRepository : DMSKoinComponent {
    /**
     * Koin resolves this lazily on first access, which happens inside each method's try block, so
     * a resolution failure is returned as DmsApiError rather than thrown.
     */
    private val dmsApi: DMSApi by inject()

    suspend fun registerToken(token: String?, tmoId: String?): ApiResult<RegisteredTokenResponse> {
        return try {
            val response = dmsApi.postRegisterToken(token, tmoId)
            // A null body, as Retrofit gives for non-2xx replies, exits early with an error built
            // from the whole response, so the success log is skipped.
            val body = response.body() ?: return ApiResult.DmsApiError.of(response)
            printLog(this, "registerToken: $body ")
            ApiResult.DmsApiSuccess(body)
        } catch (ex: Exception) {
            printLog(this, ex.message)
            ApiResult.DmsApiError(msg = ex.message)
        }
    }

    suspend fun getEligibileRatePlans(token: String?): ApiResult<EligibleRateplansResponse> {
        return try {
            val response = dmsApi.getEligibileRatePlans(token)
            val body = response.body() ?: return ApiResult.DmsApiError.of(response)
            printLog(this, "getEligibileRatePlans: $body ")
            ApiResult.DmsApiSuccess(body)
        } catch (ex: Exception) {
            printLog(this, ex.message)
            ApiResult.DmsApiError(msg = ex.message)
        }
    }

    suspend fun getRatePlanText(ratePlanName: String?): ApiResult<RatePlanTextResponse> {
        return try {
            // Plan-specific text endpoints, generic one otherwise
            val response = if (ratePlanName == "DIGITSTT2") {
                dmsApi.getTT2RatePlanText()
            } else if (ratePlanName == "DIGITTTE") {
                dmsApi.getTTERatePlanText()
            } else {
                dmsApi.getRatePlanText()
            }
            val body = response.body() ?: return ApiResult.DmsApiError.of(response)
            printLog(this, "getRatePlanText: $body ")
            ApiResult.DmsApiSuccess(body)
        } catch (ex: Exception) {
            printLog(this, ex.message)
            ApiResult.DmsApiError(msg = ex.message)
        }
    }

    suspend fun generatePin(token: String?, msisdn: String?): ApiResult<GeneratePinResponse> {
        return try {
            val response = dmsApi.generatePinApi(token, msisdn)
            val body = response.body() ?: return ApiResult.DmsApiError.of(response)
            printLog(this, "generatePin: $body ")
            ApiResult.DmsApiSuccess(body)
        } catch (ex: Exception) {
            printLog(this, ex.message)
            ApiResult.DmsApiError(msg = ex.message)
        }
    }

    suspend fun validatePin(
        pin: String?,
        token: String?,
        msisdn: String?
    ): ApiResult<ResponseBody> {
        return try {
            val response = dmsApi.validatePinApi(pin, token, msisdn)
            // The raw ResponseBody is passed on unread, so the caller owns reading and closing it.
            val body = response.body() ?: return ApiResult.DmsApiError.of(response)
            printLog(this, "validatePin: $body ")
            ApiResult.DmsApiSuccess(body)
        } catch (ex: Exception) {
            printLog(this, ex.message)
            ApiResult.DmsApiError(msg = ex.message)
        }
    }

    fun purchaseNewLine(
        token: String,
        plan: RatePlanResponse
    ): ApiResult<String> {
        return try {
            // execute() runs the call synchronously, unlike the awaited calls above.
            val response: Response<AddLineResponse> = dmsApi.postAddLineV2(
                token,
                AddLineRequest(plan)
            ).execute()
            // string() consumes the error body, so it can be read only once; it is non-null only
            // for unsuccessful responses.
            val jsonStringList = response.errorBody()?.string()
            val errorObj: AddLineResponse? = if (jsonStringList != null) {
                try {
                    val moshi = Moshi.Builder().build()
                    // The Gson TypeToken only supplies a reflection Type, which Moshi then uses to
                    // build its adapter.
                    val itemType = object : TypeToken<AddLineResponse>() {}.type
                    val adapter: JsonAdapter<AddLineResponse> =
                        moshi.adapter(itemType)
                    adapter.fromJson(jsonStringList)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }

            val error = errorObj?.error
            // A server error code in the parsed error body takes priority over the HTTP status.
            if (error != null)
                return ApiResult.DmsApiError(msg = error.code)
            val resp: AddLineResponse.Body? = response.body()?.body
            val msisdn = resp?.msisdn
            // Success requires a msisdn; a 200 reply whose body lacks one still yields DmsApiError
            // with msg "200".
            if (msisdn != null) {
                printLog(this, "onRetrieveAddLineSuccess: new msisdn $msisdn ")
                ApiResult.DmsApiSuccess(msisdn)
            } else
                ApiResult.DmsApiError(msg = response.code().toString())
        } catch (ex: Exception) {
            printLog(this, ex.message)
            ApiResult.DmsApiError(msg = ex.message)
        }
    }

}
