package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Parameter model of a contact request
 */
@Serializable
data class ContactRequestModel (
    val id: String? = "",
    val displayName: String? = "",
    val firstName: String? = "",
    val middleName: String? = "",
    val lastName: String? = "",
    val name: String? = "",
    val jobTitle: String? = "",
    val department: String? = "",
    val company: String? = "",
    val photoExists: Boolean?=null,
    val photoUrl: String? = "",
    val src: String? = "",
    val prefix: String? = "",
    val nickName: String? = "",
    val suffix: String? = "",
    val relationship: String? = "",
    val organization: String? = "",
    val dateOfBirth: String? = null,
    val notes: String? = null,

    val updateTime: String? = null,
    val photoLastModifiedDate: String? = null,
    val phoneList: List<PhoneNo>? = null,
    val emailList: List<EmailAddr>? = null,
    val associatedAddressBooks: List<String>? = null,
    val addressList: List<Address>? = null,
    val socialMediaUrlList: List<SocialMediaLink>? = null,
    @SerialName("urlAddressesList")
    val urlAddressList: List<UrlAddress>? = null,
    val status: String? = null,
    val xdms: Boolean? = null
)
