/*
 * Converts a ContactRequestModel into a DigitsContact. The id becomes the primary key, text fields
 * are unescaped, the source is normalized, phone numbers are cleaned, and nullable lists and
 * timestamps get defaults. Fields not assigned here, such as createDate and the hidden, favorite
 * and emergency flags, keep the defaults declared in DigitsContact.
 */
package com.valsaro.android.sdk.contacts.data.models

import com.valsaro.android.sdk.contacts.Utils.Utils

import java.util.Date

object DigitsContactHelper {
    fun digitsContactMapper(contactRequestModel: ContactRequestModel): DigitsContact {
        // These are case-sensitive substring checks, with "google:" tested first. So "google:abc"
        // becomes the GOOGLE display name and "microsoft:x" becomes the MICROSOFT one. Any other
        // value is kept as is, and null becomes "".
        val source = if (contactRequestModel.src != null) {
            if (contactRequestModel.src!!.contains(
                    "google:"
                )
            ) ContactsEnum.Source.GOOGLE.displayName else if (contactRequestModel.src!!.contains("microsoft:")) ContactsEnum.Source.MICROSOFT.displayName else contactRequestModel.src!!
        } else ""
        // A null id becomes "", which is then the primary key value.
        val contactResponseModel = DigitsContact(contactRequestModel.id ?: "")
        // Each text field follows one pattern. Null input, or a null result from unescapeJava,
        // becomes "", and otherwise the unescaped text is stored.
        contactResponseModel.displayName =
            if (contactRequestModel.displayName != null) Utils.unescapeJava(contactRequestModel.displayName!!) ?: "" else ""
        contactResponseModel.firstName =
            if (contactRequestModel.firstName != null) Utils.unescapeJava(contactRequestModel.firstName!!) ?: "" else ""
        contactResponseModel.middleName =
            if (contactRequestModel.middleName != null) Utils.unescapeJava(contactRequestModel.middleName!!) ?: "" else ""
        contactResponseModel.lastName =
            if (contactRequestModel.lastName != null) Utils.unescapeJava(contactRequestModel.lastName!!) ?: "" else ""
        contactResponseModel.jobTitle =
            if (contactRequestModel.jobTitle != null) Utils.unescapeJava(contactRequestModel.jobTitle!!) ?: "" else ""
        contactResponseModel.photoExists = contactRequestModel.photoExists
        // photoUrl and dateOfBirth are copied without unescaping. photoUrl is what photoUri parses
        // for non-tmoid sources.
        contactResponseModel.contactPicFileName =
            if (contactRequestModel.photoUrl != null) contactRequestModel.photoUrl!! else ""
        contactResponseModel.source = source
        contactResponseModel.prefix =
            if (contactRequestModel.prefix != null) Utils.unescapeJava(contactRequestModel.prefix!!) ?: "" else ""
        contactResponseModel.nickName =
            if (contactRequestModel.nickName != null) Utils.unescapeJava(contactRequestModel.nickName!!) ?: "" else ""
        contactResponseModel.suffix =
            if (contactRequestModel.suffix != null) Utils.unescapeJava(contactRequestModel.suffix!!) ?: "" else ""
        contactResponseModel.relationship =
            if (contactRequestModel.relationship != null) Utils.unescapeJava(contactRequestModel.relationship!!) ?: "" else ""
        contactResponseModel.organization =
            if (contactRequestModel.organization != null) Utils.unescapeJava(contactRequestModel.organization!!) ?: "" else ""
        contactResponseModel.dob =
            if (contactRequestModel.dateOfBirth != null) contactRequestModel.dateOfBirth!! else ""
        contactResponseModel.notes =
            if (contactRequestModel.notes != null) Utils.unescapeJava(contactRequestModel.notes!!) ?: "" else ""
        // Phones are rebuilt with cleaned numbers. The other lists are taken as given, with null
        // replaced by an empty list.
        contactResponseModel.phones = formatPhones(contactRequestModel.phoneList)
        contactResponseModel.emails = contactRequestModel.emailList ?: emptyList()
        contactResponseModel.personAddress = contactRequestModel.addressList ?: emptyList()
        contactResponseModel.socialMediaLink = contactRequestModel.socialMediaUrlList ?: emptyList()
        contactResponseModel.urlAddresses = contactRequestModel.urlAddressList ?: emptyList()
        // Both timestamps are converted with toLong and used as epoch milliseconds. When a
        // timestamp is absent, it takes the mapping time instead of staying null.
        contactResponseModel.modDate =
            if (contactRequestModel.updateTime != null) Date(
                contactRequestModel.updateTime!!.toLong()
            ) else Date(System.currentTimeMillis())
        contactResponseModel.photoLastModifiedDate =
            if (contactRequestModel.photoLastModifiedDate != null) Date(
                contactRequestModel.photoLastModifiedDate!!.toLong()
            ) else Date(System.currentTimeMillis())
        contactResponseModel.status = contactRequestModel.status
        return contactResponseModel
    }

    /**
     * Returns new PhoneNo objects and leaves the input unchanged. Only number passes through
     * removeSpecialCharacters, while type, label and pref are copied as they are.
     */
    private fun formatPhones(phoneList: List<PhoneNo>?): List<PhoneNo> {
        if (phoneList == null) return emptyList()
        return phoneList.map {
            PhoneNo(
                number = Utils.removeSpecialCharacters(it.number),
                type = it.type,
                label = it.label,
                pref = it.pref
            )
        }
    }
}
