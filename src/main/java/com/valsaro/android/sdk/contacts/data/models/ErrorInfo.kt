/*
 * Serializable carrier for an optional error message, which is null when not supplied.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ErrorInfo(
        val message: String? = null
)
