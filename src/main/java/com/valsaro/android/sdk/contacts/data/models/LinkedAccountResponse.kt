/*
 * Serializable holder for an optional linked-account list, which decodes to null when absent.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LinkedAccountResponse(
    val linkedAccounts: List<LinkedAccount>? = null
)
