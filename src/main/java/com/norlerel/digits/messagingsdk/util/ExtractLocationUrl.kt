/*
 * Reads a vCard file and returns the map link from a card that is marked as a location.
 */
package com.norlerel.digits.messagingsdk.util

import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import ezvcard.Ezvcard
import java.io.File
import java.io.FileInputStream
import java.io.IOException

// Extract location map URL
internal fun extractLocationUrl(uri: String): String? {
    val file = File(uri)

    return try {
        val setOfVCards = FileInputStream(file).use { Ezvcard.parse(it).all() }

        for (vcard in setOfVCards) {
            MsgSdkLog.d(FileUtils.TAG, "vcard : $setOfVCards")

            val isMapUrlLabelPresent = vcard.getExtendedProperty("X-ABLabel")?.value == "map url"
            // A card counts if its X-ABLabel is "map url" or if the file is named CL.loc.vcf. The
            // first card that fails this check returns an empty string. A counted card with no
            // maps.apple.com URL moves on to the next card.
            if (isMapUrlLabelPresent || file.name.equals("CL.loc.vcf", ignoreCase = true)) {
                for (url in vcard.getUrls()) {
                    if (url?.value?.contains("maps.apple.com") == true) {
                        return url.value.toString()
                    }
                }
            } else {
                return ""
            }
        }
        // Null means there were no cards, no matching URL was found, or the file couldn't be read.
        null
    } catch (e: IOException) {
        MsgSdkLog.e(FileUtils.TAG, "extractLocationUrl exception: $e")
        null
    }
}
