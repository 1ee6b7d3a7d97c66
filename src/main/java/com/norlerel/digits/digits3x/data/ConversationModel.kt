/*
 * Groups numeric content-type codes into audio, video and image sets, and turns a picked file's
 * Uri into an attachment record. resolveAttachment takes the extension from the Uri path through
 * FileUtils. resolveContentType and getConstantValue then match that extension against the
 * constant names of ContentType by reflection to get a code, where 0 means no extension or no
 * match. The three is* checks hold no state and can be called in any order.
 */
package com.norlerel.digits.digits3x.data

import android.net.Uri
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.messagingsdk.util.ContentType
import kotlin.random.Random

object ConversationModel {
    const val TEXT_MESSAGE_ME = 1
    const val URL = 3
    const val DOCUMENT = 5

    /**
     * Null gives false; true only for codes 24 to 27 and 29 to 35, a set that shares no code with
     * isVideo or isImage.
     */
    fun isAudio(contentType: Int?): Boolean {
        return (contentType != null && (contentType == 35))
                || (contentType != null && (contentType == 29))
                || (contentType != null && (contentType == 33))
                || (contentType != null && (contentType == 26))
                || (contentType != null && (contentType == 27))
                || (contentType != null && (contentType == 25))
                || (contentType != null && (contentType == 24))
                || (contentType != null && (contentType == 32))
                || (contentType != null && (contentType == 34))
                || (contentType != null && (contentType == 30))
                || (contentType != null && (contentType == 31))
    }

    /**
     * Null gives false; true only for codes 15 to 23 and 28.
     */
    fun isVideo(contentType: Int?): Boolean {
        return (contentType != null && (contentType == 17))
                || (contentType != null && (contentType == 18))
                || (contentType != null && (contentType == 22))
                || (contentType != null && (contentType == 23))
                || (contentType != null && (contentType == 19))
                || (contentType != null && (contentType == 16))
                || (contentType != null && (contentType == 15))
                || (contentType != null && (contentType == 28))
                || (contentType != null && (contentType == 21))
                || (contentType != null && (contentType == 20))
    }

    /**
     * Null gives false; true only for codes 5 to 14.
     */
    fun isImage(contentType: Int?): Boolean {
        return (contentType != null && (contentType == 6))
                || (contentType != null && (contentType == 10))
                || (contentType != null && (contentType == 8))
                || (contentType != null && (contentType == 12))
                || (contentType != null && (contentType == 13))
                || (contentType != null && (contentType == 7))
                || (contentType != null && (contentType == 5))
                || (contentType != null && (contentType == 9))
                || (contentType != null && (contentType == 14))
                || (contentType != null && (contentType == 11))
    }

    fun resolveAttachment(uri: Uri): AttachmentEntity {
        // The shared default generator gives each call its own pair of numbers.
        val random = Random
        // The two random ints are passed positionally into the first two constructor slots, and
        // the content type is 0 whenever the path yields no known extension.
        return AttachmentEntity(
            random.nextInt(),
            random.nextInt(),
            contentType = resolveContentType(uri.path),
            fileUri = uri.toString(),
        )
    }

    // Looks up the value of the first ContentType constant whose name contains the extension.
    private fun getConstantValue(extension: String): Int {
        // Java returns declared fields in no fixed order, so when an extension is contained in
        // several constant names, the one that wins depends on this array's order.
        val fields = ContentType::class.java.declaredFields


        // Matching ignores case and uses contains, not equality. For example, "pdf" matches
        // DOCUMENT_PDF and yields 46. No match gives 0.
        val field = fields.firstOrNull { it.name.contains(extension, true) } ?: return 0

        // Reads the value as a static field, which is why the receiver is null.
        return field.getInt(null)
    }


    private fun resolveContentType(type: String?): Int {
        // If no extension can be taken from the path, the lookup is skipped and 0 is returned.
        val ext = FileUtils.getExtensionFromFileUrl(type) ?: return 0

        return getConstantValue(ext)

    }

}
