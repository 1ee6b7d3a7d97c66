/*
 * Serializable error details that ErrorHelper fills with status code, HTTP message and body; field
 * defaults let decoded JSON omit any field.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ErrorInfo(
    @SerialName("reasonCode") val reasonCode: String = "",
    @SerialName("systemMessage") val systemMessage: String = "",
    @SerialName("userMessage") val userMessage: String = ""
)
