/*
 * Wraps calls to DmsApi for line permissions, sharing and revoking, account users, contact search
 * and line nicknames, and turns each result into an ApiResult. Each method follows the same path:
 * await the suspend call, log the transaction id taken from the response, and return ApiSuccess
 * with a non-null body. A null body becomes ApiFailure with the error body text and the HTTP
 * status code. A thrown exception becomes ApiFailure with its message and code 1. shareLine and
 * revokeLine also change the host on the injected HostOverrideInterceptor before their request and
 * refresh it afterwards, so other requests using that interceptor meanwhile see the changed host.
 */
package app.lines

import api.ApiResult
import app.api.DmsApi
import app.common.SdkLogger
import app.network.ApiConfig
import app.network.HostOverrideInterceptor
import com.valsaro.dsdk.sdk.enums.Environment
import com.valsaro.dsdk.sdk.model.response.AllLinesResponse
import com.valsaro.dsdk.sdk.model.response.ContactResponse
import com.valsaro.dsdk.sdk.model.response.EditLineNameRequest
import com.valsaro.dsdk.sdk.model.response.EditNameResponse
import com.valsaro.dsdk.sdk.model.response.ShareLineRequest
import com.valsaro.dsdk.sdk.model.response.SingleLineResponse
import com.valsaro.dsdk.sdk.model.response.UserInBanResponse

/**
 * Keeps no fields besides its two injected collaborators; only shareLine and revokeLine write to
 * hostInterceptor.
 */
class LineRepository(
    private val dmsApi: DmsApi,
    private val hostInterceptor: HostOverrideInterceptor
) {

    /**
     * Sends the user id, password and customer id with the default header. A reply without a body,
     * such as a 401, yields ApiFailure(errorText, 401).
     */
    suspend fun fetchExplicitPermission(userId: String, password: String, customerId: String): ApiResult<SingleLineResponse> {
        return try {
            val response = dmsApi.getLinePermissions(ApiConfig.DEFAULT_HEADER, userId, password, customerId)
            SdkLogger.log(this, "fetchExplicitPermission: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val responseBody = response.body()
            if (responseBody != null) {
                SdkLogger.log(this, "fetchExplicitPermission: " + responseBody + " ", "d")
                ApiResult.ApiSuccess(responseBody)
            } else {
                // The error text is null when the response carries no error body, so callers must
                // accept a null message.
                ApiResult.ApiFailure(response.errorBody()?.string(), response.code())
            }
        } catch (e: Exception) {
            SdkLogger.log(this, "fetchExplicitPermission: ERROR " + e.message, "e")
            // Code 1 is below any HTTP status, so callers can tell a thrown exception, such as a
            // dropped connection, from a server reply.
            ApiResult.ApiFailure(e.message, 1)
        }
    }

    /**
     * Works like fetchExplicitPermission, but the lookup is keyed by account number and email
     * instead of credentials.
     */
    suspend fun fetchImplicitPermission(accountNumber: String, email: String): ApiResult<AllLinesResponse> {
        return try {
            val response = dmsApi.getUserPermissions(ApiConfig.DEFAULT_HEADER, accountNumber, email)
            SdkLogger.log(this, "fetchImplicitPermission: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val rs = response.body()
            if (rs != null) {
                SdkLogger.log(this, "fetchImplicitPermission: " + rs + " ", "d")
                ApiResult.ApiSuccess(rs)
            } else {
                ApiResult.ApiFailure(response.errorBody()?.string(), response.code())
            }
        } catch (e: Exception) {
            SdkLogger.log(this, "fetchImplicitPermission: ERROR " + e.message, "e")
            ApiResult.ApiFailure(e.message, 1)
        }
    }

    /**
     * Sends the share request with the auth token and a JSON content type; activityId is passed as
     * the request's lineType field.
     */
    suspend fun shareLine(
        authToken: String,
        requester: String,
        email: String,
        phone: String,
        activityId: String
    ): ApiResult<Unit> {
        return try {
            // Production goes through the CPaaS host for this call; restored in finally
            if (hostInterceptor.pfe.environment() == Environment.PRODUCTION.name) {
                hostInterceptor.setHost(Environment.CPAAS.name)
            }
            val response = dmsApi.grantPermission(
                authToken, ShareLineRequest(requester, email, phone, lineType = activityId), "application/json"
            )

            SdkLogger.log(this, "shareLine: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val responseBody = response.body()
            if (responseBody == null) {
                return ApiResult.ApiFailure(response.errorBody()?.string(), response.code())
            }
            SdkLogger.log(this, "shareLine: " + responseBody + " ", "i")
            ApiResult.ApiSuccess(responseBody)
        } catch (e: Exception) {
            SdkLogger.log(this, "revokeLine: ERROR " + e.message, "e")
            ApiResult.ApiFailure(e.message, 1)
        } finally {
            // Runs after a success, the early return for a missing body, or an exception. Because
            // of this, the CPaaS override set above never stays in place after this call. It also
            // runs in non-production environments, where no override was set.
            hostInterceptor.refreshHost()
        }
    }

    /**
     * Mirrors shareLine, passing the request id, email, shared phone and activityId as separate
     * arguments instead of a request body.
     */
    suspend fun revokeLine(
        authToken: String,
        requestId: String,
        email: String,
        sharedPhone: String,
        activityId: String
    ): ApiResult<Unit> {
        return try {
            // Production goes through the CPaaS host for this call; restored in finally
            if (hostInterceptor.pfe.environment() == Environment.PRODUCTION.name) {
                hostInterceptor.setHost(Environment.CPAAS.name)
            }
            val response = dmsApi.revokePermission(
                authToken, requestId, email, sharedPhone, activityId, "application/json"
            )
            SdkLogger.log(this, "revokeLine: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val responseBody = response.body()
            if (responseBody == null) {
                return ApiResult.ApiFailure(response.errorBody()?.string(), response.code())
            }
            SdkLogger.log(this, "revokeLine: " + responseBody + " ", "i")
            ApiResult.ApiSuccess(responseBody)
        } catch (e: Exception) {
            SdkLogger.log(this, "revokeLine: ERROR " + e.message, "e")
            ApiResult.ApiFailure(e.message, 1)
        } finally {
            hostInterceptor.refreshHost()
        }
    }

    /**
     * Fetches the users on an account and removes entries that repeat an email before returning
     * them.
     */
    suspend fun fetchUsersInBan(authToken: String, accountNumber: String): ApiResult<List<UserInBanResponse>> {
        return try {
            val response = dmsApi.getUsersInBan(ApiConfig.DEFAULT_HEADER, authToken, accountNumber)
            SdkLogger.log(this, "fetchUsersInBan: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val users = response.body()
            if (users == null) {
                return ApiResult.ApiFailure(response.errorBody()?.string(), response.code())
            }
            // associate keeps the last name seen for each email, in first-seen email order. For
            // example, [(a,X),(b,Y),(a,Z)] becomes [(a,Z),(b,Y)]. An empty list stays empty and
            // still counts as success.
            val uniqueUsers = users.associate { it.email to it.name }
                .map { (email, name) -> UserInBanResponse(email, name) }
            SdkLogger.log(this, "fetchUsersInBan: $uniqueUsers ", "d")
            ApiResult.ApiSuccess(uniqueUsers)
        } catch (e: Exception) {
            // Unlike the other methods, this logs only the exception message, with no method name
            // in front.
            SdkLogger.log(this, e.message, "e")
            ApiResult.ApiFailure(e.message, 1)
        }
    }

    suspend fun searchContacts(
        authToken: String, requestedAccount: String,
        isPartialMatch: Boolean
    ): ApiResult<ContactResponse> {
        return try {
            // Every argument except the token, the partial-match flag and the account is a fixed
            // literal, so each search sends the same field names and numbers.
            val response = dmsApi.searchContacts(
                authToken, "application/json", 1000, 1, "first_name", "last_name",
                "email", "phone_no", isPartialMatch, true, requestedAccount
            )
            SdkLogger.log(this, "searchContacts: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val responseBody = response.body()
            if (responseBody != null) {
                SdkLogger.log(this, "searchContacts: " + responseBody + " ", "d")
                ApiResult.ApiSuccess(responseBody)
            } else {
                ApiResult.ApiFailure(response.errorBody()?.string(), response.code())
            }
        } catch (e: Exception) {
            SdkLogger.log(this, e.message, "e")
            ApiResult.ApiFailure(e.message, 1)
        }
    }

    /**
     * Sends the new nickname for one line, identified by ban and msisdn, with the default header,
     * and returns the server's EditNameResponse.
     */
    suspend fun editLineName(ban:String, msisdn:String, nickName: String): ApiResult<EditNameResponse> {
        return try {
            val response = dmsApi.editLineName(ApiConfig.DEFAULT_HEADER, ban, msisdn, EditLineNameRequest(nickName))
            SdkLogger.log(this, "editLineName: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val responseBody = response.body()
            if (responseBody != null) {
                SdkLogger.log(this, "editLineName: " + responseBody + " ", "i")
                ApiResult.ApiSuccess(responseBody)
            } else {
                ApiResult.ApiFailure(response.errorBody()?.string(), response.code())
            }
        } catch (e: Exception) {
            SdkLogger.log(this, "editLineName: ERROR " + e.message, "e")
            ApiResult.ApiFailure(e.message, 1)
        }
    }
}
