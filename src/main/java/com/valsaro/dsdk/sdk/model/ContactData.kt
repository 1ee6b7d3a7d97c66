/*
 * Holds a contact's display fields, and only avatar may be null.
 */
package com.valsaro.dsdk.sdk.model

data class ContactData(
    val name: String = "",
    val nameInitials: String = "",
    val email: String = "",
    val avatar: String? = null
)
