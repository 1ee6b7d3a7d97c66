/*
 * Sends a network authentication request to the DAS_NETWORK_AUTH endpoint and converts the reply
 * into a NetworkAuthToken. It needs earlier tasks to have put a DAT string and a CarrierTokenInfo
 * into the shared result map: the DAT becomes the authorization header and the carrier token goes
 * into the request body. The request is serialised once, signed by buildHeaders, and that same
 * payload string is posted. initRemAction opens the report for the call, and updateRemAction
 * records every outcome, including a missing response or an empty body.
 */
package com.valsaro.datsdk.networkauthentication.tasks

import app.dat.AppNetAuth
import app.dat.AuthRequest
import app.dat.ErrorNetworkAuth
import app.dat.NetworkAuthRequest
import app.dat.DasNetworkAuthResponse
import app.dat.NetworkAuthRunTimeData
import app.dat.NetworkDetails
import com.valsaro.commonssdk.Result
import com.valsaro.commonssdk.ntp.NetworkUtils
import com.valsaro.commonssdk.utils.AppLocale
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.commonssdk.utils.JsonUtils
import com.valsaro.commonssdk.utils.OauthParamsTransformation
import com.valsaro.datsdk.helperlib.sit.CarrierTokenInfo
import com.valsaro.datsdk.networkauthentication.model.NetworkAuthToken
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.networkhandler.operations.NetworkCallable
import com.valsaro.popsigning.PopSigningImpl
import com.valsaro.popsigning.RsaKeyPairHelper
import com.valsaro.remreporting.RemTask
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.net.HttpURLConnection

class GetDasNetworkAuth(val runTimeData: NetworkAuthRunTimeData, val json: Json) :
    RemTask() {


    override suspend fun runTask(resultMap: HashMap<String, Any>?, preResult: Result<*>?): Result<*> {
        return performNetworkAuth(resultMap)
    }

    suspend fun performNetworkAuth(resultMap: HashMap<String, Any>?): Result<*> {
        val url = EnvironmentSdkImpl.getEnvironmentConfig(runTimeData.currentEnvironment(),"DAS_NETWORK_AUTH")
        // A null map or a missing key makes these casts throw rather than return an error Result.
        // After this line the compiler treats resultMap as non-null, which is why the next line
        // needs no safe call.
        val datString = resultMap?.get("dat_string") as String
        val carrierTokenInfo = resultMap.get("CARRIER_TOKEN_INFO") as CarrierTokenInfo
        val requestType = NetworkUtils.getNetworkType()
        val devcieId = DeviceUtils.getDeviceIdEncrypted()
        val authRequest = AuthRequest(devcieId,carrierTokenInfo.token,carrierTokenInfo.tokenType,RsaKeyPairHelper.getEncodedRSAPublicKey(), requestType,runTimeData.networkAuthConfig.fcmId)
        val networkDetails = NetworkDetails(carrierTokenInfo.networkName,carrierTokenInfo.networkCode)
        val appNetAuth = AppNetAuth()
        val transformedOauthParams = OauthParamsTransformation.snakeToCamelCaseKeyTransform(runTimeData.networkAuthConfig.oauthParams).toMutableMap()
         transformedOauthParams.put("deviceType",
            "mobile")
        // transId is sent as its own field of NetworkAuthRequest, so any copy in the params map is
        // removed.
        transformedOauthParams.remove("transId")
        val networkAuthRequestDas = NetworkAuthRequest(authRequest,appNetAuth,networkDetails,runTimeData.transId,transformedOauthParams)

        val requestPayload: String = JSONObject(json.encodeToString(networkAuthRequestDas)).toString()
        // The signature covers this exact string, so the payload must not change between here and
        // applyPayload.
        val headers = buildHeaders(datString,requestPayload)

        val networkCallable = NetworkCallable()
        // A Gson copy of the request, used only as report data for updateRemAction.
        val jsonObject = JsonUtils.getGson()!!
            .fromJson(requestPayload, com.google.gson.JsonObject::class.java)

        initRemAction(url,"nas")
        val response = networkCallable
            .applyHeaders(headers)
            .applyUrl(url)
            .applyRequestMethod("POST")
            .applyPayload(requestPayload)
            .call() as okhttp3.Response?

        // check if response object is null
        if (response == null) {
            val result =  Result.ExceptionError(CustomException.TMOErrorServerError(ExceptionCode.TMO_ERROR_SERVER_ERROR.errorCode,
                " response is null for $url"))
            val errorString = result.exception.message!!
            // There is no HTTP status here, so ZERO is reported as the code.
            updateRemAction(resultMap,ZERO,errorString,jsonObject)
            return result
        }
        val responseJsonString = response.body?.string()

        // check if response body is null or empty
        if (responseJsonString.isNullOrEmpty()) {
            val result =  Result.ExceptionError(CustomException.TMOErrorServerError(ExceptionCode.TMO_ERROR_SERVER_ERROR.errorCode,
                " response body is null or empty for $url"))
            val errorString = result.exception.message!!
            updateRemAction(resultMap,ZERO,errorString,jsonObject)
            return result
        }
        // The raw body and status are reported before any parsing, so the report is already filled
        // in even if decoding below throws.
        updateRemAction(resultMap,response.code,responseJsonString,jsonObject)
        // Only 200 counts as success. Any other status, such as 201, is parsed as
        // ErrorNetworkAuth, and a body that doesn't match the expected shape makes
        // decodeFromString throw.
        val result =  if (response.code == HttpURLConnection.HTTP_OK) {
            val networkAuthTokenDas = json.decodeFromString<DasNetworkAuthResponse>(responseJsonString)
            val networkAuthToken = NetworkAuthToken(
                networkAuthTokenDas.authToken.value,networkAuthTokenDas.authToken.type.name,
                networkAuthTokenDas.authToken.expiresIn.toString(),networkAuthTokenDas.requestId,networkAuthTokenDas.nonce,networkAuthTokenDas.extras)
            Result.Success(networkAuthToken)
        } else {
            val errorResponse = json.decodeFromString<ErrorNetworkAuth>(responseJsonString)

            // When ExceptionCode.get finds no code for the status string, TMO_ERROR_SERVER_ERROR
            // is used instead.
            val exception =  ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(response.code.toString())?: ExceptionCode.TMO_ERROR_SERVER_ERROR,errorResponse.errorDescription)
             Result.ExceptionError(exception)
        }
        return result
    }

    suspend fun buildHeaders(authorization: String, payload: String) : Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["content-type"] = "application/json; charset=utf-8"
        headers["Accept"] = "application/json; charset=utf-8"
        headers["accept-language"] = AppLocale.getValue(runTimeData.language)
        headers["authorization"] = authorization
        val popSigning = PopSigningImpl()
        // Signing sees only the headers set above. x-authorization is added afterwards, so it and
        // any header added later are not covered by the signature.
        val signature: String = popSigning.signPostWithPopWithBase64(headers, payload)
        headers["x-authorization"] = signature
        return headers
    }

    companion object {
        const val ZERO = 0
    }
}
