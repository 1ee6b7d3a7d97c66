package com.norlerel.digits.messagingsdk.conversation.parser

import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norlerel.digits.messagingsdk.conversation.parser.model.FilePayloadObject
import com.norlerel.digits.messagingsdk.conversation.parser.model.FileTransferParsedData
import com.norlerel.digits.messagingsdk.conversation.parser.model.PayloadParts
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.util.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONException

/**
 * Parses a file-transfer JSON payload into the one FileTransferParsedData this instance owns. Each
 * call writes into that same object, so any field a branch does not set keeps its value from an
 * earlier call.
 */
internal class FileTransferDataParser() {
    private val fileTransferParsedData: FileTransferParsedData
     init {
         fileTransferParsedData = FileTransferParsedData()
     }
    val TAG = FileTransferDataParser::class.java.simpleName

    /**
     * Returns true when the payload URL fallback is used or the parts were processed. Returns
     * false when there are neither parts nor a URL. On JSONException it returns isSuccess, which
     * is true only if the single-part branch had already been entered.
     */
    private suspend fun processObjectUrlJson(jsonData: String): Boolean {
        // becomes true once the single part branch is entered; returned if parsing fails after that
        var isSuccess = false
        return try {
            val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
            val payloadObjectContainer = gson.fromJson<FilePayloadObject>(jsonData,
                    FilePayloadObject::class.java)
            val payloadObject = payloadObjectContainer.payloadObject

            MsgSdkLog.d(TAG, "processObjectUrlJson => payloadObject:$payloadObject")

            // without payload parts, fall back to the payload URL if there is one
            val payloadPartList = payloadObject.payloadPart
            if (payloadPartList.isNullOrEmpty()) {
                if (!payloadObject.payloadURL.isNullOrEmpty()) {
                    fileTransferParsedData.payloadFTUrl = payloadObject.payloadURL
                    fileTransferParsedData.contentFileUri = payloadObject.payloadURL
                    return true
                }
            }

            // Reached with an empty list only when there was also no payload URL to fall back on.
            if (payloadPartList.isNullOrEmpty()) {
                MsgSdkLog.e(TAG, "processObjectUrlJson => payloadPartList is null or empty")
                return false
            }

            // With more than one part, the first is taken as the thumbnail and the file comes from
            // a later part.
            if (payloadPartList.size > 1) { //thumbnail & file will be there
                val thumbnailPayloadPart = payloadPartList.first()
                val thumbnailUri = handleThumbnailContent(thumbnailPayloadPart)
                // Cleared before the URL lookup, so the file name below is read only from a
                // disposition set during that lookup.
                fileTransferParsedData.contentDisposition = null
                val fileUrl = getFileUrlFromPayloadPart(payloadPartList)
                // Reset so a file name from an earlier call is not reused for this file.
                fileTransferParsedData.fileName = null
                if (!TextUtils.isEmpty(fileTransferParsedData.contentDisposition)) {
                    fileTransferParsedData.fileName = PayloadPart.getFieldFromContentLine(
                            fileTransferParsedData.contentDisposition, "filename=", "FileName=")
                }
                //no file name in the part: build one from the current time and the MIME type extension
                if (fileTransferParsedData.fileName.isNullOrEmpty()) {
                    val fileContentType = fileTransferParsedData.contentType
                    var extension: String? = ""
                    if (fileContentType != null) {
                        extension = FileUtils.getExtensionFromMimeType(fileContentType, fileContentType)
                    }
                    // The extension is appended only when non-empty, so with no content type the
                    // name is "file_" followed only by the millisecond digits.
                    fileTransferParsedData.fileName = "file_" + System.currentTimeMillis() + if (!extension.isNullOrEmpty()) extension else ""
                    MsgSdkLog.d(TAG, "processObjectUrlJson => fileName:" + fileTransferParsedData.fileName + ", fileUrl:" + fileUrl)
                }
                fileTransferParsedData.thumbFileUri = thumbnailUri
                fileTransferParsedData.contentFileUri = fileUrl
                fileTransferParsedData.payloadFTUrl = fileUrl

            } else { // only file will be present , no thumbnail
                // Set first, so a JSONException raised later in this branch still reports success.
                isSuccess = true
                fileTransferParsedData.thumbFileUri = null
                fileTransferParsedData.contentFileUri = payloadPartList[0].href
                fileTransferParsedData.payloadFTUrl = fileTransferParsedData.contentFileUri
                fileTransferParsedData.contentEncoding = payloadPartList[0].contentEncoding
                fileTransferParsedData.contentDisposition = payloadPartList[0].contentDisposition
                //To get fileName of received file from part
                if (!TextUtils.isEmpty(fileTransferParsedData.contentDisposition)) {
                    fileTransferParsedData.fileName = PayloadPart.getFieldFromContentLine(fileTransferParsedData.contentDisposition,
                            "filename=", "FileName=")
                }
                //no file name in the part: build one from the current time and the MIME type extension
                if (fileTransferParsedData.fileName.isNullOrEmpty()) {
                    val fileContentType = fileTransferParsedData.contentType
                    var extension: String? = ""
                    if (fileContentType != null) {
                        extension = FileUtils.getExtensionFromMimeType(fileContentType, fileContentType)
                    }
                    fileTransferParsedData.fileName = "file_" + System.currentTimeMillis() + if (!extension.isNullOrEmpty()) extension else ""
                }
            }
            MsgSdkLog.d(TAG, "processObjectUrlJson() fileTransferParsedData.payloadFTUrl: => " + fileTransferParsedData.payloadFTUrl
                    + ", fileTransferParsedData.contentEncoding:" + fileTransferParsedData.contentEncoding)
            true
        } catch (exception: JSONException) {
            MsgSdkLog.e(TAG, "processObjectUrlJson() exception is => $exception")
            isSuccess
        }
    }

    /**
     * Tries the base64 helper, then the plain helper, then the part at index 1, then index 2.
     * Expects at least two parts, because index 1 is read unguarded; index 2 is read only when
     * there are more than two.
     */
    private fun getFileUrlFromPayloadPart(payloadPartList: List<PayloadParts>): String? {
        var fileUrl = getActualFilePayloadPartBase64(payloadPartList)
        if (TextUtils.isEmpty(fileUrl)) {
            fileUrl = getActualFilePayloadPart(payloadPartList)
            if (TextUtils.isEmpty(fileUrl)) {
                fileUrl = payloadPartList[1].href
                fileTransferParsedData.contentEncoding = payloadPartList[1].contentEncoding
                fileTransferParsedData.contentDisposition = payloadPartList[1].contentDisposition
                //To get contentType of received file from part
                fileTransferParsedData.contentType = payloadPartList[1].contentType
                MsgSdkLog.d(TAG, " getFileUrlFromPayloadPart(), Payload Part1 href : $fileUrl" + ", contentEncoding : " + fileTransferParsedData.contentEncoding
                        + ", contentDisposition : " + fileTransferParsedData.contentDisposition)
                // second part has no href: fall back to the third part if there is one
                if (TextUtils.isEmpty(fileUrl) && payloadPartList.size > 2) {
                    fileUrl = payloadPartList[2].href
                    fileTransferParsedData.contentEncoding = payloadPartList[2].contentEncoding
                    fileTransferParsedData.contentDisposition = payloadPartList[2].contentDisposition
                    //To get contentType of received file from part
                    fileTransferParsedData.contentType = payloadPartList[2].contentType
                    MsgSdkLog.d(TAG, " getFileUrlFromPayloadPart(), Payload Part2 href : $fileUrl" + ", contentEncoding : " + fileTransferParsedData.contentEncoding
                            + ", contentDisposition : " + fileTransferParsedData.contentDisposition)
                }
            }
        }
        return fileUrl
    }

    /**
     * Decodes the part's base64 content into a thumbnail file and returns its path. Returns null
     * for no content, a content type without a "/" after its first character, a path outside the
     * media directory, or a failed write.
     */
    private suspend fun handleThumbnailContent(thumbnailPayloadPart: PayloadParts): String? {
        val base64String = thumbnailPayloadPart.content ?: return null
        val contentType = thumbnailPayloadPart.contentType
        val index = contentType.indexOf("/")
        if (index <= 0) {
            return null
        }
        var thumbUri: String? = null
        try {
            // Takes everything after the first "/", e.g. "image/png" gives "png", so the file
            // becomes thumbnailFileName + ".png".
            val extension = contentType.substring(index + 1)
            val imagePath = FileUtils.appImageMediaDirectory + File.separator + "thumb"
            val dir = File(imagePath)
            if (!dir.exists()) {
                dir.mkdir()
            }
            val candidateUri = FileUtils.appImageMediaDirectory + File.separator + FileUtils.thumbnailFileName + "." + extension
            val baseDir = File(FileUtils.appImageMediaDirectory + File.separator).canonicalFile
            // The extension comes from the payload, so "image/../../x" would resolve outside the
            // media directory. The canonical path check rejects it.
            if (!isInsideDirectory(File(candidateUri), baseDir)) {
                MsgSdkLog.e(TAG, "handleThumbnailContent(), invalid thumbnail extension : $extension")
                return null
            }
            thumbUri = candidateUri
            MsgSdkLog.d(TAG, "handleThumbnailContent(), thumbUri : $thumbUri")
            val file = File(thumbUri)
            if (!file.exists()) {
                file.createNewFile()
            }
            var fos: FileOutputStream? = null
            return try {
                fos = FileOutputStream(thumbUri)
                //decode the base64 string to byteArray
                val decodedArray = Base64.decode(base64String, Base64.DEFAULT)
                //write the decoded bytearray to file
                fos.write(decodedArray)
                fos.close()
                thumbUri
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, "handleThumbnailContent error =>$e")
                null
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } catch (e: IOException) {
            MsgSdkLog.e(TAG, "handleThumbnailContent error =>$e")
        }
        // Reached after an IOException in the outer block; returns the path if it was chosen
        // before the failure, otherwise null.
        return thumbUri
    }

    private fun isInsideDirectory(file: File, baseDir: File): Boolean {
        val basePath = baseDir.path
        // The trailing separator keeps a sibling such as "media2" from matching the prefix
        // "media".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

}
