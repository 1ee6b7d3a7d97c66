/*
 * Describes a contact update as a kotlinx.serialization data class, with only the id required and
 * every other field optional.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * String fields default to empty text, while the lists and deletePhoto default to null.
 * urlAddressList is read and written under the serialized name urlAddressesList, not its property
 * name.
 */
@Serializable
data class UpdateContactRequest(
    val displayName: String? = "",
    val firstName: String? = "",
    val middleName: String? = "",
    val lastName: String? = "",
    val name: String? = "",
    val jobTitle: String? = "",
    val department: String? = "",
    val company: String? = "",
    val encodedPhoto: String? = "",
    val prefix: String? = "",
    val nickName: String? = "",
    val suffix: String? = "",
    val relationship: String? = "",
    val organization: String? = "",
    val dateOfBirth: String? = "",
    val notes: String? = "",
    val addressList: List<Address>? = null,
    val socialMediaUrlList: List<SocialMediaLink>? = null,
    @SerialName("urlAddressesList")
    val urlAddressList: List<UrlAddress>? = null,
    val phoneList: List<PhoneNo>? = null,
    val emailList: List<EmailAddr>? = null,
    val id: String,
    val deletePhoto: Boolean? = null
)
