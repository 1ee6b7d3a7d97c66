/*
 * Serializable error payload; missing fields decode as null errors, code 0 and a fixed message.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.Serializable

@Serializable
data class ErrorInfoList(
    val errors: List<ErrorInfo>? = null,
    val code: Int = 0,
    val message: String = "unknown error"
)
