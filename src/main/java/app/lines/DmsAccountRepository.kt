package app.lines

import app.network.ApiConfig
import app.api.DmsApi
import app.common.SdkLogger
import api.ApiResult
import api.ApiResult.ApiFailure
import api.ApiResult.ApiSuccess
import com.valsaro.dsdk.sdk.model.response.GeneratePinResponse
import com.valsaro.dsdk.sdk.model.response.RateplanDetailResponse
import com.valsaro.dsdk.sdk.model.response.RegisteredTokenResponse
import com.valsaro.dsdk.sdk.model.response.AddLineRequest
import com.valsaro.dsdk.sdk.model.response.RatePlan
import okhttp3.ResponseBody
import retrofit2.awaitResponse

class DmsAccountRepository(private val api: DmsApi) {


    /**
     * Service to generate the PIN.
     *
     * @param userId The UserId
     * @param subscriberId The SubscriberId
     */
    suspend fun generatePin(userId: String, subscriberId: String): ApiResult<GeneratePinResponse> {
        // Any Exception thrown by the call or while reading its result is returned as ApiFailure
        // rather than thrown to the caller.
        try {
            val response = api.generatePin(ApiConfig.commonHeader, userId, subscriberId)
            // The transaction id is logged before the body is checked, so failed replies are
            // traced too.
            SdkLogger.log(this, "generatePin: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val body = response.body()
            // A null body is treated as failure even on a 2xx status, for example a reply with no
            // content.
            if(body!=null) {
                SdkLogger.log(this, "generatePin: $body ", "d")
                return ApiSuccess(body)
            }else{
                // The error body stream can be read only once; this read consumes it, and the
                // message is null when there is no error body.
                return ApiFailure(response.errorBody()?.string(), response.code())
            }

        } catch (e: Exception) {
            SdkLogger.log(this, e.message, "e")
            // No HTTP status exists here, so the fixed values 1 and 0 take its place in the
            // failure.
            return ApiFailure(e.message, 1, 0)
        }
    }



    /**
     * Register the device token to DMS backend
     *
     * @param userId The UserId
     * @param body   The device token to be registered
     */
    suspend fun registerToken(userId: String, body: String): ApiResult<RegisteredTokenResponse> {
        try {
            val response =   api.registerDigitsToken(ApiConfig.commonHeader, userId, body, "DMS-SDK", "application/json")
            SdkLogger.log(this, "registerToken: transactionId: " + SdkLogger.getTransactionId(response), "i")
            // This local shadows the token parameter, so from here on body means the response
            // body; the parameter was already sent above.
            val body = response.body()
            if(body!=null) {
                SdkLogger.log(this, "registerToken: $body ", "d")
                return ApiSuccess(body)
            }else{
                return ApiFailure(response.errorBody()?.string(), response.code())
            }

        } catch (e: Exception) {
            SdkLogger.log(this, e.message, "e")
            return ApiFailure(e.message, 1, 0)
        }
    }



    /**
     *Service to fetch ratePlan details for the current rate plan
     *
     * @param userId the UserId
     * @param subscriberId the SubscriberId
     * @param ratePlanId the RatePlanId
     */
    suspend fun getRatePlan(userId: String, subscriberId: String, ratePlanId: String?): ApiResult<RateplanDetailResponse> {
        try {
            val response = api.getRateplanDetail(ApiConfig.commonHeader, userId, subscriberId, ratePlanId)
            SdkLogger.log(this, "getRatePlan: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val body = response.body()
            if(body!=null) {
                SdkLogger.log(this, "getRatePlan: $body ", "d")
                return ApiSuccess(body)
            }else{
                return ApiFailure(response.errorBody()?.string(), response.code())
            }

        } catch (e: Exception) {
            SdkLogger.log(this, e.message, "e")
            return ApiFailure(e.message, 1, 0)
        }
    }

    /**
     * Activates a virtual line on the given rate plan; the new line's msisdn, or a failure whose
     * message is the server's error code (else the HTTP status).
     */
    suspend fun activateLine(token: String, ratePlan: RatePlan?): ApiResult<String> {
        try {
            val response = api.activateVirtualLine(ApiConfig.commonHeader, token, AddLineRequest(ratePlan!!), "application/json").awaitResponse()
            SdkLogger.log(this, "activateLine: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val msisdn = response.body()?.body?.msisdn
            return if (msisdn != null) ApiSuccess(msisdn)
            else ApiFailure(response.body()?.error?.code ?: response.code().toString(), response.code())
        } catch (e: Exception) {
            SdkLogger.log(this, e.message, "e")
            return ApiFailure(e.message, 1, 0)
        }
    }

    /**
     * Service to validate the user entered PIN
     *
     * @param userId the UserId
     * @param subscriberId the SubscriberId
     * @param pin the user entered pin
     */
    suspend fun validatePin(userId: String, subscriberId: String, pin: String): ApiResult<ResponseBody> {
        try {
            val response = api.validatePin(ApiConfig.commonHeader, userId, subscriberId, pin)
            SdkLogger.log(this, "validatePin: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val body = response.body()
            // As in the other calls, a missing body becomes ApiFailure carrying the HTTP status.
            if(body!=null) {
                SdkLogger.log(this, "validatePin: $body ", "d")
                return ApiSuccess(body)
            }else{
                return ApiFailure(response.errorBody()?.string(), response.code())
            }

        } catch (e: Exception) {
            SdkLogger.log(this, e.message, "e")
            return ApiFailure(e.message, 1, 0)
        }
    }




}
