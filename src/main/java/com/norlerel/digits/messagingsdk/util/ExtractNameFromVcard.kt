/*
 * Builds a display label from a vCard file using the first card only.
 */
package com.norlerel.digits.messagingsdk.util

import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import ezvcard.Ezvcard
import java.io.File
import java.io.FileInputStream
import java.io.IOException

// Extract
// 1. Name
// 2. Phone Number
// 3. File name if the vCard can't be read
internal fun extractNameFromVcard(uri: String): Any? {
    val file = File(uri)

    return try {
        var setOfVCards = FileInputStream(file).use { Ezvcard.parse(it).all() }

        for (vcard in setOfVCards) {
            MsgSdkLog.d(FileUtils.TAG, "vcard : $setOfVCards")
            val structuredName = vcard.structuredName
            val familyName = structuredName?.family ?: ""
            val givenName = structuredName?.given ?: ""
            val phoneNumber = vcard.telephoneNumbers?.firstOrNull()?.text
            // Other cards are shown as a count suffix. For example, with three cards, given name G
            // and family name F, the result is "G F+2".
            val additionalContacts = if (setOfVCards.size > 1) "+${setOfVCards.size - 1}" else ""

            // The function always returns on the first card. The phone fallback gets no count
            // suffix, and an empty string means the card has no name and no phone number.
            return if (givenName.isNotEmpty()) {
                if (familyName.isNotEmpty()) {
                    "$givenName $familyName$additionalContacts"
                } else {
                    "$givenName$additionalContacts"
                }
            } else if (familyName.isNotEmpty()) {
                "$familyName$additionalContacts"
            } else if (!phoneNumber.isNullOrBlank()) {
                phoneNumber
            } else {
                ""
            }
        }
        // Reached only when the file holds no cards.
        null
    } catch (e: IOException) {
        MsgSdkLog.e(FileUtils.TAG, "extractNameFromVcard exception: $e")
        // Drops only the last extension, so "a.b.vcf" gives "a.b".
        return file.name.substringBeforeLast(".")
    }
}
