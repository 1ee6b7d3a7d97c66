/*
 * One address book from a response, with its name and its member contact ids.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.Serializable

@Serializable
internal data class AddressBookResponseBody(
        val name: String,
        val contactIds: List<String>
)
