package com.norlerel.digits.messagingsdk.conversation.parser

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.parser.model.FilePayloadObject
import com.norlerel.digits.messagingsdk.conversation.parser.model.FileTransferParsedData
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.FileUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * Holds state for one object URL response. message and fileTransferParsedData are lateinit and
 * must be initialized before processObjectUrlResponse reaches them, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
class FileTransferDataParser {
    /* For PayLoad Download And parsing */
    private lateinit var message: FTMessage
    private lateinit var fileTransferParsedData: FileTransferParsedData
    private val TAG = FileTransferDataParser::class.java.simpleName

    /**
     * Set to true once the download of the actual object is triggered.
     */
    private var downloadActualObject = false

    /**
     * Reads the object URL response stored at [fileAbsolutePath], parses its payload into
     * [fileTransferParsedData] and then triggers the payload download. Always returns false.
     */
    fun processObjectUrlResponse(fileAbsolutePath: String?): Boolean {
        MsgSdkLog.d(TAG, "processObjectUrlResponse() fileAbsolutePath=$fileAbsolutePath")
        // A null path or a read error leaves content null. Gson returns null for null input, so no
        // part is parsed and only URLs already present can trigger a download.
        val content = if (fileAbsolutePath != null) {
            var inputStream: InputStream? = null
            var reader: BufferedReader? = null
            try {
                val file = File(fileAbsolutePath)
                MsgSdkLog.d(TAG, "processObjectUrlResponse => ${file.absolutePath}")
                inputStream = FileInputStream(file)
                reader = BufferedReader(InputStreamReader(inputStream))
                val builder = StringBuilder()
                // readLine drops line terminators, so lines are joined without separators, e.g.
                // "{\n\"a\":1\n}" becomes "{\"a\":1}". Whitespace between JSON tokens does not
                // matter.
                var line = reader.readLine()
                while (line != null) {
                    builder.append(line)
                    line = reader.readLine()
                }
                reader.close()
                builder.toString()
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, "processObjectUrlResponse =>$e")
                null
            } finally {
                // Runs even when reading throws; closing an already closed reader has no effect.
                try {
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            null
        }
        // The content may hold the full response, so it is logged only in debug builds.
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "processObjectUrlResponse =>$content")
        }
        var payloadObject: FilePayloadObject? = null
        var isJSONException = false
        try {
            val builder = GsonBuilder()
            val gson = builder.disableHtmlEscaping().create()
            payloadObject = gson.fromJson(
                content, FilePayloadObject::class.java
            )
            MsgSdkLog.d(TAG, "processObjectUrlResponse => payloadObject:$payloadObject")
            val payloadPartList = payloadObject?.let { it.payloadObject.payloadPart }
            if (payloadPartList != null && payloadPartList.isNotEmpty()) {
                // The last part is used; with a single part that is the only one.
                val payloadPart = when {
                    payloadPartList.size == 1 -> {
                        payloadPartList[0]
                    }
                    payloadPartList.size > 1 -> {
                        payloadPartList[payloadPartList.size - 1]
                    }
                    else -> {
                        null
                    }
                }
                MsgSdkLog.d(TAG, "processObjectUrlResponse => payloadPart:$payloadPart")
                if (payloadPart != null) {
                    val payloadParts = payloadPart
                    if (!payloadParts.href.isNullOrEmpty()) {
                        val fileExtension =
                            FileUtils.getExtensionFromMimeType(
                                payloadParts.contentType, payloadParts.contentType
                            )
                        MsgSdkLog.d(TAG, "processObjectUrlResponse => fileExtension:${fileExtension}")
                        // Stays 0 when no extension is found; only a positive value counts as a
                        // known type in the routing check.
                        var contentType = 0
                        if (fileExtension != null) {
                            // Strips one leading dot, e.g. ".jpg" becomes "jpg"; a lone "." is
                            // kept as is.
                            val ext =
                                if (fileExtension.startsWith(".") && fileExtension.length > 1) {
                                    fileExtension.substring(1)
                                } else {
                                    fileExtension
                                }
                            contentType = FileUtils.getContentTypeFromExtension(ext)
                        }
                        val filePayloadMstoreCheck =
                            payloadParts.href.contains("mstore")
                        // This choice sets the download mode at the end. An href containing
                        // "mstore", or a base64 part whose extension maps to a positive content
                        // type, goes to payloadFTUrl. Every other href goes to payloadUrl.
                        if (filePayloadMstoreCheck || ("base64" == payloadParts.contentEncoding && contentType > 0)) {
                            fileTransferParsedData.payloadFTUrl = payloadParts.href
                        } else {
                            fileTransferParsedData.payloadUrl = payloadParts.href
                        }
                        // Exact, case-sensitive match, so "BASE64" is not treated as encoded here
                        // or in the routing check above.
                        val base64Encoded = "base64".equals(
                            payloadParts.contentEncoding, ignoreCase = false
                        )
                        if (base64Encoded) {
                            val isXRcsFTLink =
                                payloadParts.href.contains("X-RCS-FT")
                                        || payloadObject.payloadObject.payloadURL?.contains("X-RCS-FT") == true
                            if (isXRcsFTLink && fileExtension != null) {
                                val ext =
                                    if (fileExtension.startsWith(".") && fileExtension.length > 1) {
                                        fileExtension.substring(1)
                                    } else {
                                        fileExtension
                                    }
                                val contentType = FileUtils.getContentTypeFromExtension(ext)
                                // The name is the current epoch milliseconds plus the extension,
                                // e.g. "<millis>.jpg".
                                val fileName =
                                    System.currentTimeMillis().toString() + "." + ext
                                MsgSdkLog.d(TAG, "processObjectUrlResponse => fileName:$fileName")
                                fileTransferParsedData.fileName = fileName
                                // Only the first attachment is updated. The cached message is
                                // updated before the background job starts, and the job gets that
                                // same attachment object.
                                if (!message.attachmentList.isNullOrEmpty()) {
                                    message.attachmentList.first().let { filePayload ->
                                        filePayload.messageId = message.id
                                        filePayload.fileName = fileName
                                        filePayload.setContentType(contentType)
                                        filePayload.setFileType(contentType)
                                        MsgSdkLog.d(
                                            TAG,
                                            "processObjectUrlResponse => updateMsgObjIntoHash(), messageId:${message.id}, attachmentId:${message.attachmentList.first().id}, message.attachmentList.first():${message.attachmentList.first()}"
                                        )
                                        MsgUtils.updateMsgObjIntoHash(message)
                                        val attachment = message.attachmentList.first()
                                        // Fire-and-forget on the IO dispatcher: this method does
                                        // not wait for the update, and nothing here cancels the
                                        // scope.
                                        CoroutineScope(Dispatchers.IO).launch {
                                            updateAttachmentInBackground(attachment, this@FileTransferDataParser)
                                        }
                                    }
                                }
                            }
                        }
                        fileTransferParsedData.contentEncoding = payloadParts.contentEncoding
                        fileTransferParsedData.contentDisposition = payloadParts.contentDisposition
                        MsgSdkLog.d(
                            TAG,
                            "processObjectUrlResponse => fileTransferParsedData:$fileTransferParsedData, message.attachmentList.first().fileName:${message.attachmentList.first().fileName}"
                        )
                        // An explicit filename, or one parsed from Content-Disposition, overrides
                        // the timestamp name set above, but the attachment keeps the timestamp
                        // name. When neither yields a name, the earlier value stays.
                        if (!payloadParts.filename.isNullOrEmpty()) {
                            fileTransferParsedData.fileName = payloadParts.filename
                        } else if (!payloadParts.contentDisposition.isNullOrEmpty()) {
                            val fileName =
                                PayloadPart.getFieldFromContentLine(
                                    payloadParts.contentDisposition,
                                    "filename=", "FileName="
                                )
                            if (fileName != null) {
                                fileTransferParsedData.fileName = fileName
                            }
                        }
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            MsgSdkLog.e(
                TAG,
                "processObjectUrlResponse => JsonSyntaxException while parsing the content: $content, \n exception: $e"
            )
            // Parsing is stopped if the received content is not in the expected data format.
            isJSONException = true
        } catch (e: JSONException) {
            MsgSdkLog.e(
                TAG,
                "processObjectUrlResponse => JSONException while parsing the content: $content, \n exception: $e"
            )
            // Parsing is stopped if the received content is not in the expected data format.
            isJSONException = true
        }
        // After a parse failure the fallback URL selection is skipped, but the download step below
        // still runs on any URLs already in fileTransferParsedData.
        if (!isJSONException) {
            if (fileTransferParsedData.payloadFTUrl.isNullOrEmpty() && fileTransferParsedData.payloadUrl.isNullOrEmpty()) {
                if (payloadObject != null) {
                    payloadObject.payloadObject?.let {
                        // Fallback routing on the outer URL, with case-sensitive matches. A URL
                        // with "mstore" but not "mStoreRelay" goes to payloadFTUrl. A URL with
                        // "myStore" or "mStoreRelay" goes there only if it also carries "X-RCS-FT"
                        // or "X-RCS-LM", otherwise to payloadUrl. Anything else goes to
                        // payloadUrl.
                        it.payloadURL?.let { objectUrl ->
                            if (objectUrl.contains("mstore") && !objectUrl.contains("mStoreRelay")) {
                                fileTransferParsedData.payloadFTUrl = objectUrl
                            } else if (!(!objectUrl.contains("myStore") && !objectUrl.contains("mStoreRelay"))) {
                                if (objectUrl.contains("X-RCS-FT")) {
                                    fileTransferParsedData.payloadFTUrl = objectUrl
                                } else if (objectUrl.contains("X-RCS-LM")) {
                                    fileTransferParsedData.payloadFTUrl = objectUrl
                                } else {
                                    fileTransferParsedData.payloadUrl = objectUrl
                                }
                            } else {
                                fileTransferParsedData.payloadUrl = objectUrl
                            }
                        }
                    }
                }
            }
            MsgSdkLog.d(
                TAG,
                "processObjectUrlResponse => fileTransferParsedData.payloadUrl:${fileTransferParsedData.payloadUrl}, , fileTransferParsedData.payloadFTUrl:${fileTransferParsedData.payloadFTUrl}, fileTransferParsedData.fileName:${fileTransferParsedData.fileName}"
            )
        }

        // When both URLs are set, payloadUrl wins, and true is passed only for the payloadFTUrl
        // path. When neither is set, nothing is downloaded.
        if (!fileTransferParsedData.payloadUrl.isNullOrEmpty()) {
            downloadActualObject = true
            handlePayLoadDownload(false)
        } else if (!fileTransferParsedData.payloadFTUrl.isNullOrEmpty()) {
            downloadActualObject = true
            handlePayLoadDownload(true)
        }
        // The result does not depend on whether parsing or the download succeeded.
        return false
    }
}
