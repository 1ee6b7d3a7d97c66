/*
 * Turns a content URI into an AttachmentEntity and sorts integer content-type codes into media
 * groups. The URI path yields a file extension, which a reflective lookup on ContentType's fields
 * maps to an int code. Code 37 sends the URI down the vCard branch, which parses the card for a
 * display name and thumbnail; other files get an entity with no name or thumbnail. The media
 * checks test membership in fixed code arrays declared as ContentType.Companion extensions.
 * Nothing is cached: every array getter builds a new array on each access.
 */
package com.norlerel.digits.digits3x.data

import android.net.Uri
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.valid
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.util.ContentType
import kotlin.random.Random

object ContentTypeExt {

    private const val TAG = "ContactsViewModel"

    /**
     * Scans ContentType's declared fields for the first whose name contains the given text,
     * ignoring case, and reads it as a static int. With no match the result is 0, which is in none
     * of the code arrays below.
     */
    private fun getConstantValue(name: String): Int {
        val next = ContentType::class.java.declaredFields.firstOrNull {
            it.name.contains(name, true)
        }?.getInt(null) ?: 0
        return next
    }

    /**
     * Runs for every attachment and for isVCard, so a non-vCard URI has its type resolved twice.
     */
    private fun resolveContentType(path: String?): Int {
        val extensionFromFileUrl = FileUtils.getExtensionFromFileUrl(path)
        return getConstantValue(extensionFromFileUrl)
    }

    fun isAudio(contentType: Int?): Boolean {
        return ContentType.isAudio(contentType)
    }

    fun isVideo(contentType: Int?): Boolean {
        return ContentType.isVideo(contentType)
    }

    /**
     * With messageType 2, a video whose status is 3 returns false, while the same video with
     * status 5 returns true. Any other type, or a null type, depends only on the content type.
     */
    fun canShowVideoPlayButton(
        contentType: Int?,
        messageType: Int?,
        messageStatus: Int?
    ): Boolean {
        if (messageType == null) return ContentType.isVideo(contentType)

        // For message type 2 the button is only shown once the status is 5 or 6
        return if (messageType == 2) {
            ContentType.isVideo(contentType)
                    && (messageStatus == 5
                    || messageStatus == 6)
        } else {
            ContentType.isVideo(contentType)
        }
    }

    fun isImage(contentType: Int?): Boolean {
        return ContentType.isImage(contentType)
    }

    fun isImageOrVideo(contentType: Int?): Boolean {
        return ContentType.isImageOrVideo(contentType)
    }

    /**
     * The vCard check comes first because only vCards carry a display name and thumbnail.
     * getAttachmentSize is stored unchanged as fileSize, and the original URI string is kept as
     * fileUri.
     */
    suspend fun resolveAttachment(contentUri: Uri, getAttachmentSize: Long): AttachmentEntity {
        if (isVCard(contentUri)) {
            AppLog.d(TAG, "its a vCard " + contentUri.path)
            return resolveVCardAttachment(contentUri, getAttachmentSize)
        }

        AppLog.d(TAG, "its not a vCard " + contentUri.path)
        // Both ids are successive draws from the default random generator.
        val rand = Random

        return AttachmentEntity(
            rand.nextInt(),
            rand.nextInt(),
            resolveContentType(contentUri.path),
            fileSize = getAttachmentSize,
            fileThumbUri = null,
            fileUri = contentUri.toString()
        )
    }

    /**
     * The entity's file name comes from the contact's displayable name rather than from the file
     * path.
     */
    private suspend fun resolveVCardAttachment(
        contentUri: Uri,
        getAttachmentSize: Long
    ): AttachmentEntity {
        val rand = Random

        val path = contentUri.path

        val extractVcardDetailsFromUri = FileUtils.extractVcardDetailsFromUri(path)

        val contact = extractVcardDetailsFromUri.first
        // Takes the contact's picture file name when valid() accepts it, and otherwise the second
        // value returned with the parsed contact.
        val thumbPath =
            if (contact.contactPicFileName.valid()) contact.contactPicFileName
            else extractVcardDetailsFromUri.second

        val fileName =
            Utils.getContactDisplayableName(contact, false).toString()

        AppLog.d(TAG, "its not a vCard "
                + contentUri.path
                + " fileName:"
                + fileName
                + " thumbPath:"
                + thumbPath
        )

        return AttachmentEntity(
            rand.nextInt(),
            rand.nextInt(),
            resolveContentType(contentUri.path),
            fileName,
            fileSize = getAttachmentSize,
            fileThumbUri = thumbPath,
            fileUri = contentUri.toString()
        )
    }

    // 37 is the content type constant resolved for vCard files
    fun isVCard(contentUri: Uri): Boolean {
        return resolveContentType(contentUri.path) == 37
    }
}

/**
 * Each access returns a new array, so callers may change the result without affecting later reads.
 */
val ContentType.Companion.AUDIOS
    get() = arrayOf(
        35,
        29,
        33,
        26,
        27,
        25,
        24,
        32,
        34,
        30,
        31,
    )

val ContentType.Companion.VIDEOS
    get() = arrayOf(
        17,
        18,
        22,
        23,
        19,
        16,
        15,
        28,
        21,
        20,
    )
val ContentType.Companion.IMAGES
    get() = arrayOf(
        6,
        10,
        8,
        12,
        13,
        7,
        5,
        9,
        14,
        11,
    )

val ContentType.Companion.DOCUMENTS
    get() = arrayOf(
        39,
        40,
        41,
        42,
        43,
        44,
        45,
        46,
        47,
        48,
        49,
    )

val ContentType.Companion.imagesAndVideos: Array<Int>
    get() {
        return IMAGES + VIDEOS
    }

/**
 * Adds the single vCard code 37 to the four media groups.
 */
val ContentType.Companion.FILE_FORMATS: Array<Int>
    get() {
        return IMAGES + VIDEOS + AUDIOS + DOCUMENTS + 37

    }


/**
 * A null code matches nothing because none of the arrays holds null, so the result is false.
 */
fun ContentType.Companion.isAudio(contentType: Int?): Boolean {
    return AUDIOS.contains(contentType)
}

fun ContentType.Companion.isVideo(contentType: Int?): Boolean {
    return VIDEOS.contains(contentType)
}

fun ContentType.Companion.isImage(contentType: Int?): Boolean {
    return IMAGES.contains(contentType)
}

fun ContentType.Companion.isImageOrVideo(contentType: Int?): Boolean {
    return isImage(contentType) || isVideo(contentType)
}


/**
 * Message status codes that these arrays treat as errors.
 */
val MessagesEntity.Contract.ERROR_STATUS: Array<Int>
    get() = arrayOf(
        18,
        37,
        38
    )
