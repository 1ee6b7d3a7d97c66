/*
 * Wraps calls to the legacy DMS API in synchronous helpers that mostly turn failures into Response
 * values instead of throwing. Each network call first writes the caller's session number and
 * device id into the shared ApiConfig fields, so whichever call ran last decides the values in
 * effect. Requests then block the calling thread through Retrofit execute() against
 * ApiConfig.baseUrl. eligiblePlan chains two requests, passing the token from registerDigitsToken
 * into getRateplanDetail. setEnviroment and updateDMSDeviceConfig only push settings into injected
 * configuration objects.
 */
package com.valsaro.dsdk.sdk.utils

import app.api.DmsLegacyApi
import app.common.SdkLogger
import app.di.ShareLineAction
import app.network.ApiConfig
import app.network.HostOverrideInterceptor
import app.network.koinComponent
import app.prefs.AppConfig
import com.valsaro.dsdk.sdk.enums.Environment
import com.valsaro.dsdk.sdk.model.RoleType
import com.valsaro.dsdk.sdk.model.UserInfo
import com.valsaro.dsdk.sdk.model.UserRole
import com.valsaro.dsdk.sdk.model.response.RateplanDetailResponse
import com.valsaro.dsdk.sdk.model.response.Response
import retrofit2.Call

object DMSUtils {

    fun shareLineWithSelf(
        userInfo: UserInfo,
        lineToShare: String,
        deviceId: String
    ): Response<Boolean> = koinComponent {
        try {
            SdkLogger.log(this, "shareLineWithSelf userInfo:$userInfo lineToShare:$lineToShare", "d")
            // These fields are shared, so a concurrent call from another public method here can
            // overwrite them before this request is sent.
            ApiConfig.uniqueSessionNumber = userInfo.uniqueSessionNumber
            ApiConfig.deviceId = deviceId

            val token = userInfo.accessToken
            val tmoId = userInfo.tmoID
            // changeMadeBy is the caller's own tmoID, so the change is recorded against the same
            // account that owns the line.
            val changeMadeBy = userInfo.tmoID
            // keep at most the last ten characters of the trimmed number
            val lineNumber =
                if (lineToShare.length > 10) lineToShare.trim().takeLast(10) else lineToShare.trim()

            // Example: "14155550123" (11 chars) becomes "4155550123". The value shareLine returns
            // is never inspected, so reaching the next line counts as success, and any exception
            // becomes a failure Response below.
            shareLine(token, tmoId, changeMadeBy, lineNumber)
            Response.fromSuccessObject(true)

        } catch (e: Exception) {
            SdkLogger.log(this, e.message, "e")
            Response.fromException(e)
        }
    }

    fun getRole(
        userInfo: UserInfo,
        deviceLine: String,
        deviceId: String
    ): Response<UserRole> = koinComponent {
        // The API is resolved lazily from Koin inside the koinComponent block.
        val api: DmsLegacyApi by inject()
        val response = doGetRole(api, userInfo, deviceLine, deviceId)
        // If doGetRole produced no role object (error, null body, empty credentials or exception),
        // a GUEST role is substituted while isSuccess and errorInfo are kept, so the returned
        // responseObject is never null.
        if (response.responseObject != null) response
        else Response(
            response.isSuccess,
            UserRole(RoleType.GUEST.name),
            response.errorInfo,
        )
    }

    fun eligiblePlan(
        userInfo: UserInfo,
        deviceId: String
    ): Response<RateplanDetailResponse> = koinComponent {
        val api: DmsLegacyApi by inject()
        try {
            SdkLogger.log(this, "eligiblePlans userInfo: $userInfo", "d")
            // Positional destructuring takes whatever UserInfo declares as its first three
            // components, so reordering that class changes which values land here.
            val (tmoId, accessToken, uniqueSession) = userInfo
            ApiConfig.uniqueSessionNumber = uniqueSession
            ApiConfig.deviceId = deviceId

            // Empty credentials short-circuit without any network call and return an error with an
            // empty first argument.
            if (accessToken.isNotEmpty() && tmoId.isNotEmpty()) {
                val tokenResponseServer =
                    api.registerDigitsToken(ApiConfig.baseUrl, accessToken, tmoId, "application/json")
                        .execute()
                // Only a 200 status with a non-null nested token moves on to the second request;
                // any other outcome becomes an error built from the HTTP code and message.
                if (tokenResponseServer?.code() == 200 && (tokenResponseServer.body()?.body?.token != null)) {
                    getEligibleRatePlan(
                        api,
                        accessToken,
                        tokenResponseServer.body()?.body?.token!!
                    )
                } else {
                    Response.fromError(
                        tokenResponseServer?.code().toString(),
                        tokenResponseServer?.message().orEmpty()
                    )
                }
            } else {
                Response.fromError(
                    "",
                    "TMO Id/access token is empty."
                )
            }
        } catch (exception: Exception) {
            SdkLogger.log(this, exception.message, "e")
            Response.fromException(exception)
        }
    }

    /**
     * Returns a map of msisdn to name for virtual lines flagged as unassigned, or null when the
     * status is not 200, the body or line list is null, or an exception occurs; no matches gives
     * an empty map.
     */
    fun getUnusedVirtualLines(userInfo: UserInfo, deviceId: String): Map<String, String?>? = koinComponent {
        val api: DmsLegacyApi by inject()
        val (tmoId, accessToken, uniqueSession) = userInfo
        ApiConfig.uniqueSessionNumber = uniqueSession
        ApiConfig.deviceId = deviceId

        SdkLogger.log(this, "getUnusedVirtualLines request tmoId:$tmoId", "d")

        var result: Map<String, String?>? = null
        try {
            val response = api.getUserPermissions(
                ApiConfig.baseUrl,
                accessToken,
                tmoId,
                null,
                null
            ).execute()

            if (response.code() == 200) {
                // Example: lines flagged true, false and null keep only the first, because == true
                // rejects null; if two kept lines share an msisdn, toMap keeps the later one.
                result = response.body()?.virtualLines
                    ?.filter {
                        it.unassignedLine == true
                    }?.map {
                        it.msisdn to it.name
                    }?.toMap()
            }
        } catch (e: Exception) {
            SdkLogger.log(this, "getUnusedVirtualLines. Failed. Exception: ${e.message}", "e")
        }

        // As the block's last expression, result is what the function returns.
        result
    }

    /**
     * The same environment name goes to both AppConfig and the host interceptor, which keeps the
     * stored setting and the request host in step.
     */
    fun setEnviroment(environment: Environment) {
        koinComponent {
            val appConfig: AppConfig by inject()
            val hostOverride: HostOverrideInterceptor by inject()

            appConfig.setEnvironment(environment.name)
            hostOverride.setHost(environment.name)
            SdkLogger.log(this, "DMSUtils set environment:${environment.name}", "i")
        }
    }

    fun updateDMSDeviceConfig(configMap: Map<String, String>) {
        koinComponent {
            val appConfig: AppConfig by inject()
            try {
                // Keys not listed in the when are silently ignored, and an exception from any
                // setter stops the remaining entries.
                configMap.forEach { (key, value) ->
                    when (key) {
                        "LM01_Header" -> appConfig.setErrorLM01Header(value)
                        "AAL01_Header" -> appConfig.setErrorAAL01Header(value)
                        "AAL02_Header" -> appConfig.setErrorAAL02Header(value)
                        "AAL03_Header" -> appConfig.setErrorAAL03Header(value)
                        "AAL04_Header" -> appConfig.setErrorAAL04Header(value)
                        "AAL01_Body" -> appConfig.setErrorAAL01Body(value)
                        "AAL02_Body" -> appConfig.setErrorAAL02Body(value)
                        "AAL03_Body" -> appConfig.setErrorAAL03Body(value)
                        "AAL04_Body" -> appConfig.setErrorAAL04Body(value)
                    }
                }
            } catch (e: Exception) {
                SdkLogger.log(this, e.message, "e")
            }
        }
    }

    /**
     * Uses explicit returns from inside let and run, which exit doGetRole directly; the caller
     * wraps the result in a GUEST fallback.
     */
    private fun doGetRole(
        api: DmsLegacyApi,
        userInfo: UserInfo,
        deviceLine: String,
        deviceId: String
    ): Response<UserRole> {
        try {
            val (tmoId, accessToken, uniqueSession) = userInfo
            ApiConfig.uniqueSessionNumber = uniqueSession
            ApiConfig.deviceId = deviceId

            SdkLogger.log(this, "getRole request tmoId:$tmoId deviceLine:$deviceLine", "d")

            if (tmoId.isNotEmpty() && accessToken.isNotEmpty()) {
                val responseType: Call<UserRole> = api.getUserRole(
                    ApiConfig.baseUrl,
                    accessToken,
                    tmoId,
                    deviceLine, "15000", "15000"
                )
                val serviceResponse = responseType.execute()
                // The body is checked before the status: a null body gives the null-response error
                // whatever the code, and a non-200 status with a body gives an error built from
                // the HTTP code and message.
                serviceResponse.body()?.let {
                    if (serviceResponse.code() == 200) {
                        SdkLogger.log(this, "getRole response $it", "d")
                        return Response.fromSuccessObject(it)
                    } else {
                        return Response.fromError(
                            serviceResponse.code().toString(),
                            serviceResponse.message().orEmpty()
                        )
                    }
                } ?: run {
                    return Response.fromError("Response from server is null.", "")
                }
            } else {
                return Response.fromError(
                    "",
                    "T-Mobile ID/access token is empty."
                )
            }
        } catch (exception: Exception) {
            SdkLogger.log(this, exception.message, "e")
            return Response.fromException(exception)
        }
    }

    private fun getEligibleRatePlan(
        api: DmsLegacyApi,
        accessToken: String,
        token: String
    ): Response<RateplanDetailResponse> {
        try {
            val ratePlanResponse = api.getRateplanDetail(ApiConfig.baseUrl, accessToken, token, null).execute()
            // The status code is not checked here, so any non-null body is returned as success.
            ratePlanResponse?.body()?.let {
                return Response.fromSuccessObject(it)
            }
            return Response.fromError("rate plan response from server is null.", "")
        } catch (exception: Exception) {
            SdkLogger.log(this, exception.message, "e")
            return Response.fromException(exception)
        }
    }

    /**
     * Hands a ShareLineAction to koinComponent and returns whatever that produces;
     * shareLineWithSelf discards it.
     */
    private fun shareLine(token: String, tmoId: String, changeMadeBy: String, lineNumber: String) =
        koinComponent(ShareLineAction(token, tmoId, changeMadeBy, lineNumber))
}
