/*
 * Reads a vCard file and turns the first photo of its first card into a Bitmap, returning null
 * when there is none.
 */
package com.norlerel.digits.messagingsdk.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import ezvcard.Ezvcard
import ezvcard.VCard
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object VcardUtils {

    private const val TAG = "VcardUtils"

    @Throws(IOException::class)
    fun getVcardImage(file: File): Bitmap? {

        var vcardBmp: Bitmap? = null
        var vCard: VCard
        // `use` closes the stream even if parsing throws; a file with no cards gives an empty
        // list, so the method returns null.
        val vcf = FileInputStream(file).use { Ezvcard.parse(it).all() }
        for (vcard in vcf) {
            vCard = vcard
            for (photo in vCard.photos) {
                // A null photo payload ends the search with null; later photos are not tried.
                val decodedString: ByteArray = photo.data ?: return null
                // Returns null if the bytes cannot be decoded as an image.
                vcardBmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                return vcardBmp
            }
            // Only the first vCard of the file is looked at
            break
        }

        return null
    }

}
