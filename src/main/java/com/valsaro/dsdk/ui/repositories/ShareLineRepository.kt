/*
 * Wraps the injected DMSApi client to send a line-share request, post an XML email body, and fetch
 * the users in a ban and the type of a line. The share call blocks and throws on failure. The
 * email call only logs failures. The two suspending fetch calls turn every outcome, exceptions
 * included, into an ApiResult.
 */
package com.valsaro.dsdk.ui.repositories

import com.valsaro.dsdk.sdk.DMSKoinComponent
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.ErrorInfo
import com.valsaro.dsdk.sdk.model.response.LineTypeResponse
import com.valsaro.dsdk.sdk.model.response.ShareLineResponse
import com.valsaro.dsdk.sdk.model.response.ShareSingleLineRequest
import com.valsaro.dsdk.sdk.model.response.UserListInBanResponse
import com.valsaro.dsdk.sdk.network.DMSApi
import com.valsaro.dsdk.ui.utils.ExceptionWithInfo
import com.valsaro.dsdk.ui.utils.printLog
import com.valsaro.dsdk.ui.utils.throwDMSException

import java.io.IOException

import org.koin.core.component.inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

internal class ShareLineRepository: DMSKoinComponent {
    /**
     * Koin resolves this lazily on first use, so the DMSApi binding must be registered before any
     * method here runs.
     */
    private val dmsApi: DMSApi by inject()

    @Throws(ExceptionWithInfo::class, IOException::class)
    fun shareLine(
        token: String,
        granterEmail: String,
        granteeEmail: String,
        msisdn2Share: String,
        lineType: String = "virtual"
    ): ShareLineResponse {
        // execute() blocks the calling thread, so callers must stay off the main thread.
        val response = dmsApi.postShareLineV2(token,
            ShareSingleLineRequest(granterEmail,granteeEmail,msisdn2Share,lineType)
        )
            .execute()
        if (response.isSuccessful) {
            // A successful response without a body throws NullPointerException here rather than
            // ExceptionWithInfo.
            return response.body()!!
        } else {
            // The HTTP status code and message become the error info, and throwDMSException never
            // returns, so this branch ends the function.
            throwDMSException(
                ErrorInfo(
                    response.code().toString(),
                    response.message(),
                )
            )
        }
    }

    fun sendEmail(emailBody: String, token: String) {
        try {
            dmsApi.sendEmail(
                emailBody.toRequestBody("text/xml".toMediaTypeOrNull()),
                token = token
            ).execute()
        } catch (e: Exception) {
            // Failures are only logged and the response status is never checked, so the caller
            // gets no sign that sending failed.
            this.printLog(e.message)
        }
    }

    suspend fun fetchAllUsersInBan(token: String): ApiResult<UserListInBanResponse> {
        try {
            return dmsApi.fetchAllUsersInBan(token).run {
                // Retrofit gives a null body for non-2xx responses, so those, and a 2xx with no
                // body, go to DmsApiError.of.
                body()?.let {
                    this@ShareLineRepository.printLog("fetchAllUsersInBan: $it ")
                    ApiResult.DmsApiSuccess(it)
                } ?: ApiResult.DmsApiError.of(this)
            }
        } catch (e: Exception) {
            printLog(e.message)
            return ApiResult.DmsApiError(errMsg = e.message)
        }
    }

    suspend fun fetchLinesType(token: String, lineToShare: String): ApiResult<List<LineTypeResponse>> {
        try {
            // The line number is put into the query string as is, without URL encoding.
            return dmsApi.fetchLinesType(token, "https://api.carrier.example/phone20/lineManagement/v1/lines/type?msisdns[]=$lineToShare").run {
                body()?.let {
                    this@ShareLineRepository.printLog("fetchLinesType: $it ")
                    ApiResult.DmsApiSuccess(it)
                } ?: ApiResult.DmsApiError.of(this)
            }
        } catch (e: Exception) {
            printLog(e.message)
            return ApiResult.DmsApiError(errMsg = e.message)
        }
    }
}
