/*
 * Builds the multipart/form-data parts used to upload a file, its thumbnail and a tid value, and
 * declares the data classes that Gson maps for file-transfer and multimedia-message requests and
 * responses. The thumbnail and file builders both read the whole file through
 * createEncodedThumbnailData. That read can Base64-encode the bytes, which are then wrapped as an
 * image/jpeg body and passed to createFormData to get Content-Disposition and, if needed,
 * Content-Transfer-Encoding headers. calculateEncodedFileLength reads the file in chunks to total
 * the size of the upload body. A failed or empty read turns into a null part, so callers must
 * handle missing parts.
 */
package com.norlerel.digits.coresdk.daasManager.model

import android.util.Base64
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.Attachment
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object DaasFileBody {

    val TAG: String = "DaasFileBody"

    /**
     * FORM_DATA and FILENAME are joined with quoted values in createFormData, so a header reads
     * like form-data; name="File"; filename="a.jpg".
     */
    const val FORM_DATA = "form-data; name="
    const val FILENAME = "; filename="
    const val FILE = "File"
    const val IMAGE_JPEG = "image/jpeg"
    const val THUMBNAIL = "Thumbnail"
    /**
     * Format template whose %s takes a boundary, which is then wrapped in double quotes.
     */
    const val MULTIPART_FORM_DATA_BOUNDARY =
        "multipart/form-data; boundary=\"%s\""

    const val TID = "tid"

    const val TEXT_PLAIN = "text/plain"

    /**
     * Prefix added to thumbnail filenames, so photo.jpg is sent as th_photo.jpg.
     */
    const val TH = "th_"

    /**
     * Creates the multipart part carrying the tid of the file upload
     *
     * @param messageId value of the tid part
     * @return MultipartBody.Part
     */
    fun createTIDBody(messageId: String): MultipartBody.Part {
        // The filename is null, so this part's Content-Disposition has only name="tid", with a
        // text/plain body.
        return MultipartBody.Part.createFormData(TID, null, messageId.toRequestBody(TEXT_PLAIN.toMediaTypeOrNull()))
    }

    /**
     * Method to create thumbnail body for daas upload
     *
     * @param thumbnailUri
     * @param isUploadWithBase64
     * @return MultipartBody.Part, or null when the file could not be read
     */
    fun createThumbnailBody(thumbnailUri: String, isUploadWithBase64: Boolean): MultipartBody.Part? {
        val thumbnailPath = File(thumbnailUri)
        // Null here means the file could not be opened, could not be read, or had no bytes.
        val encodedData = createEncodedThumbnailData(thumbnailPath, isUploadWithBase64)
        var thumbnailBody: RequestBody? = null

        if (encodedData != null) {
            thumbnailBody = encodedData.toRequestBody(IMAGE_JPEG.toMediaTypeOrNull())
        }
        // With no body, no part is built; the caller gets null rather than an empty part.
        return when (thumbnailBody) {
            null -> null
            else -> {
                createFormData(THUMBNAIL, TH +
                        thumbnailPath.name, thumbnailBody, isUploadWithBase64)
            }
        }
    }

    /**
     * Method to create actual file body for daas upload
     *
     * @param fileUri
     * @param isUploadWithBase64
     * @return MultipartBody.Part, or null when the file could not be read
     */
    fun createActualFileBody(fileUri: String, isUploadWithBase64: Boolean): MultipartBody.Part? {
        val actualFilePath = File(fileUri)
        // Uses the same read path as thumbnails, so the whole file is loaded into one array at
        // once.
        val encodedData = createEncodedThumbnailData(actualFilePath, isUploadWithBase64)
        var fileBody: RequestBody? = null
        if (encodedData != null) {
            // The body is labelled image/jpeg, the same as the thumbnail part.
            fileBody = encodedData.toRequestBody(IMAGE_JPEG.toMediaTypeOrNull())
        }
        return when (fileBody) {
            null -> null
            else -> {
                createFormData(FILE, actualFilePath.name, fileBody, isUploadWithBase64)
            }
        }
    }

    /**
     * Method to combine filename and body created.
     *
     * @param name
     * @param filename
     * @param body
     * @param isUploadWithBase64
     * @return MultipartBody.Part
     */
    fun createFormData(name: String, filename: String, body: RequestBody, isUploadWithBase64: Boolean): MultipartBody.Part {
        val disposition = StringBuilder()
        disposition.append(FORM_DATA)
        // The name is quoted first, and the sanitized filename follows it, giving the fixed header
        // order name then filename.
        appendQuotedString(disposition, name)
        // remove unwanted chars from the filename
        val modifiedFileName = stripUnExpectedHeaderChars(filename)
        disposition.append(FILENAME)
        appendQuotedString(disposition, modifiedFileName)
        // The flag must match how the body was built. With it set, the extra header tells the
        // receiver that the part body is Base64 text.
        return if (isUploadWithBase64) {
            MultipartBody.Part.create(
                    Headers.headersOf(
                            "Content-Disposition",
                            disposition.toString(),
                            "Content-Transfer-Encoding",
                            "base64"
                    ), body)
        } else {
            MultipartBody.Part.create(
                    Headers.headersOf("Content-Disposition", disposition.toString()),
                    body)
        }
    }

    /**
     * Wraps the key in double quotes and percent-encodes CR, LF and the quote mark, so the value
     * cannot end the header early; for example, a"b becomes "a%22b".
     */
    private fun appendQuotedString(target: StringBuilder, key: String): StringBuilder {
        target.append('"')

        for (char in key) {
            when (char) {
                '\n' -> target.append("%0A")
                '\r' -> target.append("%0D")
                '"' -> target.append("%22")
                else -> target.append(char)
            }
        }

        target.append('"')
        return target
    }

    /**
     * Strips unwanted chars from the file name
     *
     * @param fileName
     * @return formatted String.
     */
    private fun stripUnExpectedHeaderChars(fileName: String): String {
        var modifiedFileName = fileName

        for (char in fileName) {
            // Drops control characters, space, DEL and every non-ASCII character. replace removes
            // every occurrence, so "my photo é.jpg" becomes "myphoto.jpg".
            if (char.toInt() <= 32 || char.toInt() >= 127) {
                modifiedFileName = modifiedFileName.replace(char.toString(), "")
            }
        }
        // Ampersands are removed after the loop too, so "a&b.jpg" becomes "ab.jpg".
        modifiedFileName = modifiedFileName.replace("&".toRegex(), "")
        return modifiedFileName
    }

    /**
     * Reads the file and optionally Base64-encodes its content; returns null when nothing could be read.
     */
    private fun createEncodedThumbnailData(thumbFile: File, isUploadWithBase64: Boolean): ByteArray? {
        // The buffer is sized to the file length and filled by a single read. A missing file fails
        // to open and returns null below, and an empty file gives a zero-length buffer that yields
        // null.
        var length: Int = thumbFile.length().toInt()
        val buffer = ByteArray(length)

        val inputStream: FileInputStream = try {
            FileInputStream(thumbFile)
        } catch (e: IOException) {
            SdkLog.e(TAG, "createEncodedThumbnailData()  $e")

            return null
        }

        var encodedBuffer: ByteArray? = null

        try {
            // length now holds the count actually read, and only a positive count produces a
            // result.
            length = inputStream.read(buffer)
            if (length > 0) {
                encodedBuffer = if (isUploadWithBase64) {
                    // DEFAULT adds padding and line breaks, so the encoded array is about four
                    // thirds the raw size.
                    Base64.encode(buffer, Base64.DEFAULT)
                } else {
                    buffer
                }
            }
        } catch (e: IOException) {
            SdkLog.e(TAG, "createEncodedThumbnailData()  $e")
            // The read failed before encodedBuffer was assigned, so this returns null.
            return encodedBuffer
        } finally {
            try {
                // Closing runs on every path; a close failure is only logged and leaves the result
                // unchanged.
                inputStream.close()
            } catch (e: IOException) {
                SdkLog.e(TAG, "createEncodedThumbnailData()  $e")
            }
        }

        return encodedBuffer
    }

    /**
     * Calculates and returns encoded file length.
     */
    fun calculateEncodedFileLength(inputFile: File, isUploadWithBase64: Boolean): Long {

        // The file is read and counted one chunk of this size at a time, so memory use stays fixed
        // whatever the file size.
        val bytefile = ByteArray(11400)
        var bytesRead: Int
        var fileLength: Long = 0

        try {
            FileInputStream(inputFile).use { input ->
                bytesRead = input.read(bytefile)
                while (bytesRead != -1) {
                    var encodedBuffer: ByteArray? = null
                    if (isUploadWithBase64) {
                        // Each chunk is encoded on its own and its encoded size replaces the raw
                        // count. A full 11400-byte chunk gives 15200 characters plus line breaks,
                        // because NO_PADDING leaves wrapping on.
                        encodedBuffer = Base64.encode(bytefile, 0, bytesRead, Base64.NO_PADDING)
                        bytesRead = encodedBuffer.size
                    }

                    // Without Base64 the raw counts are summed, so the result equals the file
                    // size.
                    fileLength += bytesRead.toLong()

                    bytesRead = input.read(bytefile)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            val msg = e.message
            SdkLog.e(TAG, "createBase64EncodedFile :$msg")
            // On a read error this returns the bytes counted so far, a partial total rather than
            // an error value.
            return fileLength
        }

        return fileLength
    }

    data class FileDate(val vDate: String)

    /**
     * Only imdnId carries Gson annotations and is written under the key "imdn-message-id". It is a
     * var so it can be set after the object is built.
     */
    data class FileInformation(
            val fileDescription: String,
            val fileDisposition: String,
            val fileSelector: FileSelector,
            val fileURL: String? = null,
            val fileDate: FileDate? = null,
            val fileIcon: String? = null,
            @Expose
            @SerializedName("imdn-message-id")
            var imdnId: String? = null
    )

    /**
     * size is held as a String, and hash is optional.
     */
    data class FileSelector(
            val name: String,
            val type: String,
            val size: String,
            val hash: Hash? = null
    )

    /**
     * Request and response roots each wrap the session information under one field.
     */
    data class FileSendRequestRoot(
            val fileTransferSessionInformation: FileTransferSessionInformation
    )

    data class FileSendResponseRoot(
            val fileTransferSessionInformation: FileTransferSessionInformationResponse
    )

    data class FileTransferSessionInformation(
            val clientCorrelator: String,
            val fileInformation: FileInformation,
            val originatorAddress: String,
            val receiverAddress: String
    ) {
        /**
         * This property is declared in the body, so it is left out of the data class's equals,
         * hashCode, toString and copy. It stays null unless set after construction.
         */
        var associatedGroupChat: String? = null
    }

    /**
     * In the response, associatedGroupChat is a non-null constructor value, and resourceURL and
     * status are added.
     */
    data class FileTransferSessionInformationResponse(
            val associatedGroupChat: String,
            val clientCorrelator: String,
            val fileInformation: FileInformation,
            val originatorAddress: String,
            val receiverAddress: String,
            val resourceURL: String,
            val status: String
    )

    data class Hash(
            val algorithm: String,
            val value: String
    )

    /**
     * The outgoing message holds one reportRequest string, while the response at 290 holds a list
     * of them.
     */
    data class OutgoingMultimediaChatMessage(
            val reportRequest: String,
            val attachment: Attachment
    )

    data class OutgoingMultimediaChatMessageResponse(
            val reportRequest: List<String>,
            val resourceURL: String
    )

    data class OutgoingMultimediaChatMessageResponseRoot(
            val outgoingMultimediaChatMessage: OutgoingMultimediaChatMessageResponse
    )

    /**
     * Root wrapper that nests the outgoing message under the outgoingMultimediaChatMessage key.
     */
    data class OutgoingMultimediaChatMessageRoot(
            val outgoingMultimediaChatMessage: OutgoingMultimediaChatMessage
    )
}
