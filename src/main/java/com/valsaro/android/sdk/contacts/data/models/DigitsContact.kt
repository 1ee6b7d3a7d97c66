/*
 * Holds one contact as a Room row in contact_data, with scalar columns, list-valued columns and a
 * few @Ignore fields kept only in memory. photoUri chooses between a HeaderUtil URL and the stored
 * picture string, based on photoExists and source. toMaskedString renders every field and passes
 * dontMask down to each nested list item. toString calls it unmasked, and equals compares those
 * full renderings, while hashCode uses contact_id alone and compareTo orders contacts by name.
 */
package com.valsaro.android.sdk.contacts.data.models

import android.net.Uri
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.valsaro.android.sdk.contacts.Utils.HeaderUtil
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import java.util.Date

/**
 * contact_id is the only constructor property, so the generated copy() carries only the id and
 * every other field must be set after construction.
 */
@Entity(tableName = "contact_data")
data class DigitsContact(
    @PrimaryKey val contact_id: String = "",
) : Comparable<DigitsContact> {

    @ColumnInfo(name = "contact_pic_file_name")
    var contactPicFileName: String = ""

    @ColumnInfo(name = "email_list")
    var emails: List<EmailAddr>? = emptyList()

    @ColumnInfo(name = "first_name")
    var firstName: String = ""

    @ColumnInfo(name = "job_title")
    var jobTitle: String? = ""

    @ColumnInfo(name = "last_name")
    var lastName: String = ""

    @ColumnInfo(name = "phone_list")
    var phones: List<PhoneNo>? = emptyList()

    var prefix: String = ""

    var suffix: String = ""

    var relationship: String = ""

    @ColumnInfo(name = "nick_name")
    var nickName: String? = ""

    var organization: String = ""

    @ColumnInfo(name = "date_of_birth")
    var dob: String = ""

    @ColumnInfo(name = "create_dttm")
    var createDate: Date? = null

    @ColumnInfo(name = "mod_dttm")
    var modDate: Date? = null

    @ColumnInfo(name = "photo_modified_dttm")
    var photoLastModifiedDate: Date? = null

    @ColumnInfo(name = "display_name")
    var displayName: String = ""

    var source: String = ""

    var notes: String = ""

    @ColumnInfo(name = "photo_exists")
    var photoExists: Boolean? = null

    var isHidden: Boolean = false

    var isFavorite: Boolean = false

    var isEmergencyContact: Boolean = false

    @Ignore
    var status: String? = null

    @ColumnInfo(name = "middle_name", defaultValue = "")
    var middleName: String = ""

    @Ignore
    var deleteRemoteProfilePic: Boolean = false

    @ColumnInfo(name = "person_address")
    var personAddress: List<Address>? = emptyList()

    @ColumnInfo(name = "social_media_link")
    var socialMediaLink: List<SocialMediaLink>? = emptyList()

    // List of uniform resource locator(URL) for contact.
    @ColumnInfo(name = "url_addresses")
    var urlAddresses: List<UrlAddress>? = emptyList()

    @Ignore
    var addressBook: List<AddressBook>? = null

    val photoUri: Uri?
        get() {
            return if (photoExists == true) {
                // The match ignores case, so a source such as "TMOID:123" goes through HeaderUtil
                // with the contact id and the photo time in milliseconds, or the current time when
                // that date is null. Any other source parses contactPicFileName. A photoExists of
                // false or null gives null.
                if (source.contains("tmoid:", true))
                    HeaderUtil.getPhotoUrl(
                        contact_id, photoLastModifiedDate?.time ?: System.currentTimeMillis()
                    )
                else Uri.parse(contactPicFileName)
            } else null
        }

    override fun equals(other: Any?): Boolean {
        return this.toString() == (other as? DigitsContact).toString()
    }

    override fun toString(): String {
        return this.toMaskedString(dontMask = true)
    }

    /**
     * Masking is the default. Names, job title, relationship, organization, dob and notes go
     * through LoggingMaskUtil. The id, source, picture string, prefix, suffix, dates and flags are
     * written unmasked.
     */
    fun toMaskedString(dontMask: Boolean = false): String {
        val builder = StringBuilder("[")
        builder.append("contact_id: ${contact_id}, ")
        builder.append("source: ${source}, ")
        builder.append("displayName: ${LoggingMaskUtil.maskText(displayName, dontMask)}, ")
        builder.append("nickName: ${LoggingMaskUtil.maskText(nickName, dontMask)}, ")
        builder.append("firstName: ${LoggingMaskUtil.maskText(firstName, dontMask)}, ")
        builder.append("middleName: ${LoggingMaskUtil.maskText(middleName, dontMask)}, ")
        builder.append("lastName: ${LoggingMaskUtil.maskText(lastName, dontMask)}, ")
        builder.append("jobTitle: ${LoggingMaskUtil.maskText(jobTitle, dontMask)}, ")
        builder.append("contactPicFileName: ${contactPicFileName}, ")
        builder.append("photoExists: ${photoExists}, ")
        builder.append("prefix: ${prefix}, ")
        builder.append("suffix: ${suffix}, ")
        builder.append("relationship: ${LoggingMaskUtil.maskText(relationship, dontMask)}, ")
        builder.append("organization: ${LoggingMaskUtil.maskText(organization, dontMask)}, ")
        builder.append("dob: ${LoggingMaskUtil.maskText(dob, dontMask)}, ")
        builder.append("createDate: ${createDate}, ")
        builder.append("modDate: ${modDate}, ")
        builder.append("photoLastModifiedDate: ${photoLastModifiedDate}, ")
        builder.append("notes: ${LoggingMaskUtil.maskText(notes, dontMask)}, ")
        builder.append("isHidden: ${isHidden}, ")
        builder.append("isFavorite: ${isFavorite}, ")
        builder.append("isEmergencyContact: ${isEmergencyContact}, ")
        builder.append("status: ${status}, ")
        builder.append("deleteRemoteProfilePic: ${deleteRemoteProfilePic}, ")
        // A null list writes only its label, and every entry, including the last, is followed by
        // ", ".
        builder.append("urlAddresses: ")
        urlAddresses?.forEach {
            builder.append(it.toMaskedString(dontMask) + ", ")
        }
        builder.append("phones: ")
        phones?.forEach {
            builder.append(it.toMaskedString(dontMask) + ", ")
        }
        builder.append("emails: ")
        emails?.forEach {
            builder.append(it.toMaskedString(dontMask) + ", ")
        }
        builder.append("personAddress: ")
        personAddress?.forEach {
            builder.append(it.toMaskedString(dontMask) + ", ")
        }
        builder.append("socialMediaLink: ")
        socialMediaLink?.forEach {
            builder.append(it.toMaskedString(dontMask) + ", ")
        }
        builder.append("addressBook: ")
        addressBook?.forEach {
            builder.append(it.toMaskedString(dontMask) + ", ")
        }
        builder.append("]")
        return builder.toString()
    }

    /**
     * Only contact_id is hashed, so contacts with the same id but different fields share a hash
     * yet stay unequal.
     */
    override fun hashCode(): Int {
        return contact_id.hashCode()
    }

    /**
     * Compares the trimmed "first last" strings case-sensitively. For example, an empty first name
     * with last name "Lee" gives " Lee", which trims to "Lee", and "adam" sorts after "Zoe". Equal
     * names compare as 0 even for unequal contacts.
     */
    override fun compareTo(other: DigitsContact): Int {
        val thisName = "$firstName $lastName"
        val anotherName = "${other.firstName} ${other.lastName}"
        return thisName.trim().compareTo(anotherName.trim())
    }
}
