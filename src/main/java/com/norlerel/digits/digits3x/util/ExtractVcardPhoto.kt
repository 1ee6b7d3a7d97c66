/*
 * Parses only the photo of the first card in the vCard file at a local path. When that photo is
 * embedded rather than a URL, it is saved through VcardUtils and the saved path is returned. It
 * returns null for no card, no photo, a URL photo or a logged failure.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.logging.AppLog
import ezvcard.Ezvcard
import java.io.File
import java.io.FileInputStream

suspend fun extractVcardPhoto(uri: String): String? {
    AppLog.d(FileUtils.TAG, "extractVcardPhotoFromUri, uri:$uri")
    var thumbFilePath: String? = null
    val vcardFile = File(uri)
    try {
        val vCard = FileInputStream(vcardFile).use { Ezvcard.parse(it).all() }.firstOrNull()
        val singleVcard = vCard?.photos?.firstOrNull()
        if (singleVcard != null) {
            if (singleVcard.url.isNullOrEmpty()) {
                thumbFilePath = VcardUtils.getVcardImageUri(vcardFile, "UTF-8", App.applicationContext)
            }
        }
    } catch (ex: Exception) {
        AppLog.e(FileUtils.TAG, "extractVcardDetailsFromUri exception $ex with uri $uri")
    }
    AppLog.d(FileUtils.TAG, "extractVcardPhotoFromUri, thumbFilePath:$thumbFilePath")
    return thumbFilePath
}
