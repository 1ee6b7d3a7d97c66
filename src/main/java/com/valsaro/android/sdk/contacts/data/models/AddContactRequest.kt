/*
 * Serializable data class holding one contact's name parts, job and organization fields, a photo
 * held as an encoded string, notes, and lists of addresses, social media links, URLs, phones and
 * emails.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Most text fields default to empty strings, but dateOfBirth, notes and every list default to
 * null. urlAddressList uses the serialized key "urlAddressesList".
 */
@Serializable
data class AddContactRequest(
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
    val organization:String? = "",
    val dateOfBirth: String? = null,
    val notes: String? = null,
    val addressList: List<Address>? = null,
    val socialMediaUrlList: List<SocialMediaLink>? = null,
    @SerialName("urlAddressesList")
    val urlAddressList: List<UrlAddress>? = null,
    val phoneList: List<PhoneNo>? = null,
    val emailList: List<EmailAddr>? = null
)
