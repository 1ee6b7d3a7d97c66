/*
 * Decoded contact API error body that always ends up with one error message string.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContactApiErrorResponse(
    val errors: List<ErrorInfo>? = null,
    @SerialName("error-message") var errorMessage: String? = "",
) {
    init {
        // A null or blank message falls back to the first error's message, or to empty.
        if (errorMessage.isNullOrBlank()) {
            errorMessage = errors?.firstOrNull()?.message ?: ""
        }
    }
}
