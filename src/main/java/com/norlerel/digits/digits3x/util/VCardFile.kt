/*
 * Writes one contact out as a vCard 3.0 text file in the folder given by
 * FileUtils.getMediaStorageFile. build() first picks an unused file name from the cleaned display
 * name plus a random suffix from 0 to 999. It then assembles every card line in a StringBuilder
 * and writes the whole text at once. Any throwable is logged and the file deleted.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.valid
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import java.io.File
import java.io.FileWriter
import java.util.Random

class VCardFile(private val contact: DigitsContact) {

    suspend fun build(): File? {
        var vCardFile: File? = null
        try {
            val mediaFile = FileUtils.getMediaStorageFile()
            val contactName =
                Utils.removeSpecialChars(Utils.getContactDisplayableName(contact, false).toString())
            // The name part is trimmed and capped at 250 characters; e.g. "Ann Lee" with random
            // draw 42 gives Ann Lee_DIGITS42.vcf.
            var fileName = "${contactName.trim().take(250)}_DIGITS${Random().nextInt(1000)}"
            vCardFile = File(mediaFile, "$fileName.vcf")
            if (vCardFile != null) {
                // Pick another random suffix until the file name is free
                while (vCardFile!!.exists()) {
                    fileName = "${contactName.trim().take(250)}_DIGITS${Random().nextInt(1000)}"
                    vCardFile = File(mediaFile, "$fileName.vcf")
                }
            }
            val content = StringBuilder().apply {

                append("BEGIN:VCARD").appendLine()
                append("VERSION:3.0").appendLine()
                // Structured name in vCard order family;given;additional;prefix;suffix, with the
                // additional-names slot left empty.
                append("N:" + contact.lastName + ";" + contact.firstName + ";;" + contact.prefix + ";" + contact.suffix).appendLine()

                val nickName = contact.nickName
                if (!nickName.isNullOrEmpty()) {
                    append("NICKNAME:" + contact.nickName).appendLine()
                }

                if (contact.dob.isNotEmpty()) {
                    val dob = DateUtils.formatDateForVCard(contact.dob, "yyyyMMdd")
                    // A formatted value starting with X- is written as a parameter after ';',
                    // anything else as the value after ':'.
                    if (dob?.startsWith("X-") == true) {
                        append("BDAY;" + dob).appendLine()
                    } else {
                        append("BDAY:" + dob).appendLine()
                    }
                }

                if (contact.notes.isNotEmpty()) {
                    // Escaped so line breaks, commas and semicolons in notes stay inside this one
                    // property line.
                    append("NOTE:" + escapeValue(contact.notes)).appendLine()
                }

                if (contact.organization.isNotEmpty()) {
                    append("ORG:" + contact.organization).appendLine()
                }
                // Phones go through Utils.getUniquePhoneNumbers first; each result then becomes a
                // TEL line typed with its label plus VOICE.
                contact.phones?.let { Utils.getUniquePhoneNumbers(it) }?.forEach {
                    append("TEL;TYPE=" + it.label + ",VOICE: " + it.number + " ").appendLine()
                }

                contact.emails?.forEach {
                    append("EMAIL;TYPE=" + it.label + ":" + it.email).appendLine()
                }

                // Seven fields in order address1, address2, address3, city, state, zip, country;
                // each is escaped so an embedded ';' can't shift later fields, and null text parts
                // become empty.
                contact.personAddress?.forEach { address ->
                    append(
                        "ADR;TYPE=" + address.addressType + ':' + escapeValue(address.address1 ?: "") + ';' + escapeValue(address.address2
                            ?: "") + ';' + escapeValue(address.address3 ?: "") + ';' + escapeValue(address.city
                            ?: "") + ';' + escapeValue(address.state
                            ?: "") + ';' + escapeValue(address.zipCode.toString()) + ';' + escapeValue(address.country.toString())
                    ).appendLine()
                }
                contact.urlAddresses?.forEach {
                    append("URL;TYPE=" + it.label + ":" + it.url).appendLine()
                }
                // Social links reuse the URL property, so they differ from plain URLs only by
                // label.
                contact.socialMediaLink?.forEach {
                    append("URL;TYPE=" + it.label + ":" + it.url).appendLine()
                }
                contact.photoUri?.let {
                    val lastPhoto = contact.photoLastModifiedDate.toString()
                    // The photo is embedded inline as Base64 marked JPEG, with the last-modified
                    // date passed to the converter along with the URI.
                    val photo = FileUtils.convertUriToBase64(it,lastPhoto.toString())

                    append(String.format("PHOTO;ENCODING=B;TYPE=JPEG:%s", photo)).appendLine()
                }
                // Job title
                contact.jobTitle?.let {
                    if (it.isNotEmpty()) {
                        append("TITLE:$it").appendLine()
                    }
                }
                // Relationship
                val relationship = contact.relationship
                // The RELATED line is written only when the valid() check accepts the
                // relationship.
                if (relationship.valid()) {
                    append("RELATED;TYPE=" + relationship + ";VALUE=text: ").appendLine()
                }
                append("END:VCARD").appendLine()
            }
            // use closes the writer even when write throws, before the catch deletes the file.
            FileWriter(vCardFile).use {
                it.write(content.toString())
            }

        } catch (e: Throwable) {
            AppLog.e(FileUtils.TAG, "getVCardForShareContact:", e)
            vCardFile?.delete()
        }
        return vCardFile
    }

    /**
     * Backslashes are doubled first so the ones added later aren't doubled again; CRLF and CR
     * become LF before LF turns into \n. Example: a;b, CRLF, c gives a\;b\nc.
     */
    private fun escapeValue(value: String): String =
        value.replace("\\", "\\\\").replace("\r\n", "\n").replace("\r", "\n")
            .replace("\n", "\\n").replace(",", "\\,").replace(";", "\\;")
}
