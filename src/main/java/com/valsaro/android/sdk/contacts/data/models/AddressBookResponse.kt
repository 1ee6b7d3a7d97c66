/*
 * Serialized response that wraps the address book entries under results.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.Serializable

@Serializable
internal data class AddressBookResponse(
    val results: List<AddressBookResponseBody>
)
