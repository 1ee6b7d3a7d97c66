/*
 * Reads the vCard file at a local path with ez-vcard and maps only the first card into a
 * DigitsContact. Simple fields are copied directly, while address, phones, emails, URLs, birthday
 * and relationship parsing go to FileUtils. An embedded photo is written out through VcardUtils
 * only when extractPhoto is true. Any exception is logged and swallowed, so the caller still gets
 * the fields filled before the failure.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.valid
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import ezvcard.Ezvcard
import java.io.File
import java.io.FileInputStream

/**
 * The second value of the returned pair holds the saved embedded-photo path, or null when nothing
 * was saved.
 */
suspend fun extractVcardDetails(extractPhoto: Boolean, uri: String): Pair<DigitsContact, String?> {
    AppLog.d(FileUtils.TAG, "extractVcardDetailsFromUri, extractPhoto:$extractPhoto, uri:$uri")
    var userDetails = DigitsContact()
    var thumbFilePath: String? = null
    val vcardFile = File(uri)
    try {
        // The stream is closed by use as soon as parsing ends. Every card is read, but only the
        // first is mapped.
        val vCards = FileInputStream(vcardFile).use { Ezvcard.parse(it).all() }
        // An empty file still falls through to the final log below
        run parse@{
            // return@parse leaves only the run block, so an empty file yields a default contact
            // rather than an error.
            val vCard = vCards.firstOrNull() ?: return@parse
            userDetails.lastName = vCard.structuredName?.family ?: "" // Last Name
            userDetails.firstName = vCard.structuredName?.given ?: "" // First Name
            userDetails.prefix = vCard.structuredName?.prefixes?.firstOrNull() ?: "" //Prefix
            userDetails.suffix = vCard.structuredName?.suffixes?.firstOrNull() ?: "" // suffix
            vCard.organization?.let {
                userDetails.organization = it.values.firstOrNull() ?: ""
            } // Organization
            //Address
            if (vCard.addresses.isNullOrEmpty().not()) {
                userDetails.personAddress = FileUtils.parseAddress(vCard)
            }
            //Nickname
            vCard.nickname?.let {
                userDetails.nickName = it.values.firstOrNull()
            }
            userDetails.phones = FileUtils.parsePhones(vCard) // Parse Phones
            userDetails.emails = FileUtils.parseEmail(vCard) // Parse Emails
            userDetails.socialMediaLink = FileUtils.parseUrls(vCard) // Social Media url
            userDetails.dob = FileUtils.parseDOB(vCard) // DOB
            userDetails.notes = vCard.notes.firstOrNull()?.value.orEmpty()
            val singleVcard = vCard.photos.firstOrNull()
            // Branch order matters: a URL photo wins, and an embedded photo is extracted only on
            // request. Otherwise contactPicFileName stays unset.
            when {
                singleVcard == null -> Unit // No photo

                !singleVcard.url.isNullOrEmpty() -> { //If photo is URL.
                    userDetails.contactPicFileName = singleVcard.url.orEmpty()
                }

                extractPhoto -> {
                    thumbFilePath = VcardUtils.getVcardImageUri(vcardFile, "UTF-8", App.applicationContext)
                    thumbFilePath?.let {
                        // The saved path is stored as a file: URI string, not a plain path.
                        userDetails.contactPicFileName = File(it).toURI().toString()
                    }
                }
            }
            userDetails.jobTitle = vCard.titles.firstOrNull()?.value.orEmpty()
            val realationShip = FileUtils.parseRelationship(vCard) // relationShip
            // An invalid relationship leaves the contact's default value in place.
            if (realationShip.valid()) {
                userDetails.relationship = realationShip
            }
        }
    } catch (ex: Exception) {
        AppLog.e(FileUtils.TAG, "extractVcardDetailsFromUri exception $ex with uri $uri", ex)
    }
    // The masked string is unmasked only when Logger.isDebugBuild() is true.
    AppLog.d(FileUtils.TAG, "extractVcardDetailsFromUri ${userDetails.toMaskedString(Logger.isDebugBuild())}")
    return userDetails to thumbFilePath
}
