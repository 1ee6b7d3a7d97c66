/*
 * Reads a vCard file and turns its first card into a DigitsContact, copying the structured-name
 * parts and a photo reference. The work runs on the IO dispatcher, and the caller suspends until
 * it finishes. A photo URL is stored directly. Without a URL, and only when extractPhoto is true,
 * getVcardImageUri parses the file again, decodes the embedded photo bytes into a temp file and
 * returns that file's path alongside the contact.
 */
package com.norlerel.digits.coresdk.migration.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.norlerel.digits.coresdk.SdkLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

import ezvcard.Ezvcard

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class VCardUtil(val context: Context){

    private val TAG = "VCardUtil"

    /**
     * Returns the contact plus the temp photo path, or null when no embedded photo was written. An
     * exception while parsing is logged, and the partly filled contact is still returned.
     */
    suspend fun extractVcardDetailsFromUri(uri: String, extractPhoto: Boolean = true): Pair<DigitsContact, String?> {
        val result = CoroutineScope(Dispatchers.IO).async {
            SdkLog.d(TAG, "extractVcardDetailsFromUri, " +
                    "extractPhoto:$extractPhoto" +
                    ", uri:$uri")
            var photoPath: String? = null
            val vCardFile = File(uri)
            val digitsContact = DigitsContact()
            try {
                // Only the first card in the file is used, and `use` closes the stream after
                // parsing.
                val vCards = FileInputStream(vCardFile).use { Ezvcard.parse(it).all() }
                val vCard = vCards.firstOrNull()
                if (vCard != null) {
                    // Missing name parts become empty strings, so a card with given name "Ann" and
                    // no prefix yields firstName "Ann" and prefix "".
                    digitsContact.lastName = vCard.structuredName?.family ?: ""
                    digitsContact.firstName = vCard.structuredName?.given ?: ""
                    digitsContact.prefix = vCard.structuredName?.prefixes?.firstOrNull() ?: ""
                    digitsContact.suffix = vCard.structuredName?.suffixes?.firstOrNull() ?: ""

                    val avatar = vCard.photos.firstOrNull()
                    if (avatar != null) {
                        val photoStr = avatar.url
                        // Embedded photo data is decoded only when the URL is null or empty.
                        if (!photoStr.isNullOrEmpty()) {
                            digitsContact.contactPicFileName = photoStr ?: ""
                        } else {
                            if (extractPhoto) {
                                photoPath = getVcardImageUri(vCardFile, context.applicationContext)
                                photoPath?.let {
                                    // Stored as a file URI string, while photoPath keeps the plain
                                    // absolute path.
                                    digitsContact.contactPicFileName = File(it).toURI().toString()
                                }
                            }
                        }
                    }
                }

            } catch (ex: Exception) {
                SdkLog.e(TAG, "extractVcardDetailsFromUri exception $ex with uri $uri")
            }
            SdkLog.d(TAG, "extractVcardDetailsFromUri $digitsContact")
            return@async Pair(digitsContact, photoPath)
        }
        return result.await()
    }

    @Throws(IOException::class)
    private fun getVcardImageUri(vcfFile: File, context: Context?) : String? {
        val vCardObjs = FileInputStream(vcfFile).use { Ezvcard.parse(it).all() }
        SdkLog.d(
            TAG,
            "getVcardImageUri(), VcardContactData, after parsing vCard file, vcard.size:" + vCardObjs.size
        )

        var photoPath: String? = null
        if (vCardObjs.isNotEmpty()) {
            val vcard = vCardObjs[0]
            val imgList = vcard.photos
            if (!imgList.isEmpty()) {
                val photo = imgList[0]
                // decodeByteArray returns null for undecodable bytes; the temp file is then still
                // created but left empty, and its path is still returned.
                val inputStream = BitmapFactory.decodeByteArray(photo.data, 0, photo.data.size)
                val tmp = File.createTempFile(
                    "temp-contact-tmb",
                    ".jpg",
                    context?.externalCacheDir
                )

                val os = FileOutputStream(tmp)
                inputStream?.compress(Bitmap.CompressFormat.PNG, 100, os)
                os.flush()
                os.close()
                // The temp file is not deleted here; its path goes back to the caller.
                photoPath = tmp.absolutePath
                SdkLog.d(TAG, "getVcardImageUri(), VcardContactData, after reading photo")
            }
        }
        return photoPath
    }
}
