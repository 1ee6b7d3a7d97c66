/*
 * Wraps five remote calls made through the injected DMSApi in suspend functions that each return
 * an ApiResult. Every method follows the same path: it makes the call, logs the body and returns
 * DmsApiSuccess when the body is non-null, and otherwise builds the error from the response with
 * DmsApiError.of. Any exception thrown during the call is logged and turned into a DmsApiError
 * that carries only the exception message. The only shared state is the injected API, so the
 * methods need no particular call order.
 */
package com.valsaro.dsdk.ui.repositories

import com.valsaro.dsdk.sdk.DMSKoinComponent
import com.valsaro.dsdk.sdk.model.response.AllPermissionsResponse
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.EditNameResponse
import com.valsaro.dsdk.sdk.model.response.LineTypeResponse
import com.valsaro.dsdk.sdk.network.DMSApi
import com.valsaro.dsdk.ui.utils.printLog
import com.valsaro.dsdk.ui.viewmodel.EditLineNameRequest

import org.koin.core.component.inject

class LinePermissionsRepository : DMSKoinComponent {
    /**
     * Koin's inject() resolves this lazily on first access, so DMSApi must be registered in Koin
     * before any method here is called.
     */
    private val dmsApi: DMSApi by inject()

    suspend fun fetchImplicitPermission(
        accessToken: String,
        tmoId: String
    ): ApiResult<AllPermissionsResponse> {
        return try {
            // The tmo id is passed before the access token here, while the other calls pass the
            // token first.
            val response = dmsApi.fetchImplicitPermission(tmoId, accessToken)
            // Success depends only on a non-null body, and a null body falls through to the error
            // built from the response.
            response.body()?.let {
                printLog(this, "fetchImplicitPermission: $it ")
                ApiResult.DmsApiSuccess(it)
            } ?: run {
                ApiResult.DmsApiError.of(response)
            }
        } catch (e: Exception) {
            // The message may be null, so the resulting error can carry no text.
            printLog(this, "fetchImplicitPermission: ERROR ${e.message}")
            ApiResult.DmsApiError(msg = e.message)
        }
    }

    suspend fun fetchExplicitPermission(
        accessToken: String,
        msisdn: String
    ): ApiResult<AllPermissionsResponse> {
        return try {
            val response = dmsApi.fetchExplicitPermission(accessToken, msisdn)
            response.body()?.let {
                printLog(this, "fetchExplicitPermission: $it ")
                ApiResult.DmsApiSuccess(it)
            } ?: run {
                ApiResult.DmsApiError.of(response)
            }
        } catch (e: Exception) {
            printLog(this, "fetchExplicitPermission: ERROR ${e.message}")
            ApiResult.DmsApiError(msg = e.message)
        }
    }

    suspend fun fetchLinesType(
        accessToken: String,
        baseUrl: String
    ): ApiResult<List<LineTypeResponse>> {
        return try {
            // The base URL is passed through unchanged, so the caller chooses the endpoint host.
            val response = dmsApi.fetchLinesType(accessToken, baseUrl)
            response.body()?.let {
                printLog(this, "fetchLinesType: $it ")
                ApiResult.DmsApiSuccess(it)
            } ?: run {
                ApiResult.DmsApiError.of(response)
            }
        } catch (e: Exception) {
            printLog(this, "fetchLinesType: ERROR ${e.message}")
            ApiResult.DmsApiError(msg = e.message)
        }
    }

    suspend fun editLineName(
        accessToken: String,
        msisdn: String,
        newLineName: String
    ): ApiResult<EditNameResponse> {
        return try {
            // The msisdn is appended as the last path segment, so an msisdn of 123 targets
            // .../lines/123.
            val url = "https://gateway.example/phone20/lineManagement/v1/lines/$msisdn"
            // The request body carries only the new name, and the line is identified by the URL.
            val payload = EditLineNameRequest(
                newLineName
            )

            val response = dmsApi.editLineName(accessToken, payload, url)
            response.body()?.let {
                printLog(this, "editLineName: $it ")
                ApiResult.DmsApiSuccess(it)
            } ?: run {
                ApiResult.DmsApiError.of(response)
            }
        } catch (e: Exception) {
            printLog(this, "editLineName: ERROR ${e.message}")
            ApiResult.DmsApiError(msg = e.message)
        }
    }

    suspend fun revokeLine(
        accessToken: String,
        grantorUid: String,
        grantee: String,
        primaryMsisdn: String
    ): ApiResult<Unit> {
        return try {
            val response = dmsApi.revokeLine(accessToken, grantorUid, grantee, primaryMsisdn)
            // The result type is Unit, but a null body is still reported as an error rather than a
            // success.
            response.body()?.let {
                printLog(this, "revokeLine: $it ")
                ApiResult.DmsApiSuccess(it)
            } ?: run {
                ApiResult.DmsApiError.of(response)
            }
        } catch (e: Exception) {
            printLog(this, "revokeLine: ERROR ${e.message}")
            ApiResult.DmsApiError(msg = e.message)
        }
    }
}
