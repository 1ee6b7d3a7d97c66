/*
 * Requests a network DAT from the auth service as a reporting task: runTask calls fetchDat, which
 * gathers the device ID, network type, RSA public key, push token, client ID and transaction ID
 * into a NetworkDatRequest. The request is encoded with the injected kotlinx Json and POSTed to
 * the URL from the DAS_NETWORK_AUTH environment config. initRemAction runs before the call, and
 * updateRemAction runs once on each return path, with status 0 when no usable response came back.
 * A 200 body is decoded, its DAT is saved to prefs and returned as Success, and other statuses
 * become ServiceException subtypes wrapped in ExceptionError.
 */
package app.dat

import com.google.gson.JsonObject
import com.valsaro.commonssdk.Result
import com.valsaro.commonssdk.fcm.FCMTokenRepo
import com.valsaro.commonssdk.ntp.NetworkUtils
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.commonssdk.utils.JsonUtils
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.exception.service.ServiceException
import com.valsaro.networkhandler.operations.NetworkCallable
import com.valsaro.popsigning.RsaKeyPairHelper
import com.valsaro.remreporting.RemTask

import java.net.HttpURLConnection

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import okhttp3.Response

class NetworkAuthTask(
    private val runTimeData: RunTimeData,
    private val json: Json
) : RemTask() {
    /**
     * Returns Success with the saved DAT, or ExceptionError for a missing response, an empty body
     * or a non-200 status.
     */
    private fun fetchDat(parentExtraMap: HashMap<String, Any?>): Result<Any?> {
        val environmentConfig = EnvironmentSdkImpl.getEnvironmentConfig(
            runTimeData.context, "DAS_NETWORK_AUTH"
        )

        val connectionType: NetworkUtils.NetworkType = NetworkUtils.getNetworkType()
        val deviceID: String = DeviceUtils.getDeviceIdEncrypted()
        val popPublicKey: String = RsaKeyPairHelper.getEncodedRSAPublicKey()
        val firebaseMessagingToken = FCMTokenRepo.getFCMTokenForEnv(runTimeData.fcmEnv)

        // The device ID is passed by position and the other fields by name; the push token is the
        // FCM token for runTimeData.fcmEnv.
        var authRequest: AuthRequest? = AuthRequest(
            deviceID,
            connectionType = connectionType,
            pushToken = firebaseMessagingToken,
            popPublicKey = popPublicKey
        )
        val clientId: String = runTimeData.clientId
        // Only clientId comes from runtime data; the other four values are fixed literals.
        val oAuthParams = mapOf(
            "clientId" to clientId,
            "responseSelection" to "networkDat",
            "redirectUri" to "redirectUri",
            "responseType" to "responseType",
            "scope" to "scope"
        )
        val appNetAuth = AppNetAuth()
        val transactionID: String? = runTimeData.transId
        val networkDatRequest = NetworkDatRequest(
            authRequest = authRequest,
            appObject = appNetAuth,
            transId = transactionID,
            oAuthParams = oAuthParams
        )
        // The payload is encoded with kotlinx serialization, and the same Json instance decodes
        // the responses below.
        val requestJson: String = json.encodeToString(networkDatRequest)
        val networkCallable = NetworkCallable<Response>()

        // This is re-parsed with Gson only for the reporting calls; the request itself sends the
        // requestJson string.
        val requestBody = JsonUtils.gson.fromJson(requestJson, JsonObject::class.java)

        initRemAction(environmentConfig, "nas")
        val response = networkCallable.applyHeaders(mapOf("Accept" to "application/json; charset=utf-8"))
            .applyUrl(environmentConfig).applyRequestMethod("POST").applyPayload(requestJson).call()

        var updateResponse = ""
        if (response == null) {
            val errMsg = " response is null for $environmentConfig"
            val error = CustomException.TMOErrorServerError(
                ExceptionCode.TMO_ERROR_SERVER_ERROR.errorCode,
                errMsg
            )
            val result = Result.ExceptionError(error)
            updateResponse = result.exception.message!!
            updateRemAction(parentExtraMap, 0, updateResponse, requestBody)
            return result
        }

        // OkHttp response bodies can be read only once, so the string is kept and reused for both
        // reporting and decoding.
        val responseBody = response.body?.string()

        // Null and empty bodies are treated the same way, whatever the status code.
        if (responseBody.isNullOrEmpty()) {
            val errMsg = " response body is null or empty for $environmentConfig"
            val error = CustomException.TMOErrorServerError(
                ExceptionCode.TMO_ERROR_SERVER_ERROR.errorCode,
                errMsg
            )
            val result = Result.ExceptionError(error)
            updateResponse = result.exception.message!!
            updateRemAction(parentExtraMap, 0, updateResponse, requestBody)
            return result
        }

        // This is reported before parsing, so the raw body is recorded even if decoding below
        // throws.
        updateRemAction(parentExtraMap, response.code, responseBody, requestBody)
        // update dat or error
        return if (response.code == 200) {
            // Decoding is not wrapped here, so a 200 body that does not match NetworkDatResponse
            // throws instead of returning ExceptionError.
            val networkDatResponse = json.decodeFromString<NetworkDatResponse>(responseBody)
            val dat: DAT? = networkDatResponse.networkDat
            // The DAT may be null; it is saved as it is and returned in Success.
            runTimeData.prefs().saveDAT(dat)
            Result.Success(dat)
        } else {
            // Any non-200 body is expected to decode as ErrorNetworkAuth; other bodies get a generic
            // description.
            val errorDescription: String = runCatching {
                json.decodeFromString<ErrorNetworkAuth>(responseBody).errorDescription
            }.getOrDefault(" unexpected error body for $environmentConfig")
            updateResponse = errorDescription

            // For example, a 403 falls to the else branch and gives UnknownServiceException with
            // code "403".
            val error: ASDKException = when (response.code) {
                HttpURLConnection.HTTP_UNAUTHORIZED -> ServiceException.AuthorizationException(
                    "401",
                    errorDescription
                )

                HttpURLConnection.HTTP_BAD_REQUEST -> ServiceException.BadRequestException(
                    "400",
                    errorDescription
                )

                HttpURLConnection.HTTP_INTERNAL_ERROR -> ServiceException.ServerErrorException(
                    "500",
                    errorDescription
                )

                else -> ServiceException.UnknownServiceException(
                    response.code.toString(),
                    errorDescription
                )
            }
            Result.ExceptionError(error = error)
        }
    }

    /**
     * The result argument is ignored; executeMap becomes the extra map passed to each reporting
     * update.
     */
    override suspend fun runTask(executeMap: HashMap<String, Any?>, result: Result<*>?): Result<*> {
        return fetchDat(parentExtraMap = executeMap)
    }
}
