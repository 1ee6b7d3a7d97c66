/*
 * Bundles an optional error code and error body with the call's ApiServiceType.
 */
package api

import com.valsaro.dsdk.sdk.model.response.ApiErrorResponse

data class ApiError(
    val apiErrorCode: Int?,
    val apiInfo: ApiServiceType,
    val errorMessage: ApiErrorResponse?
)
