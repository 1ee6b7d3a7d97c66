package com.valsaro.dsdk.sdk.model.response

/**
 * Records which API call failed, with an optional code and parsed error body.
 */
data class ApiError(
    val apiErrorCode: Int? = null,
    val apiInfo: ApiInfo,
    val errorMessage: ApiErrorResponse? = null
)
