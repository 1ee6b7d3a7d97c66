package com.norlerel.digits.messagingsdk.conversation.parser

import android.text.TextUtils
import android.util.Base64
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.parser.model.FileTransferParsedData
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileDownloadProgress
import com.norlerel.digits.messagingsdk.util.FTResponseParser
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MimeType
import com.norlerel.digits.messagingsdk.util.Utils
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.util.regex.Matcher
import kotlin.math.roundToInt
import okhttp3.MediaType
import okhttp3.ResponseBody

class FileTransferDataParser {
    val TAG: String = FileTransferDataParser::class.java.simpleName
    private val fileTransferParsedData: FileTransferParsedData = FileTransferParsedData()
    private var message: FTMessage = FTMessage()
    private val conversation: Conversation = Conversation()


    /**
     * Returns true only when the body was copied to a file. A null content type, a JSON body, an
     * unusable name or any exception gives false.
     */
    private suspend fun writeResponseBodyToDisk(
        messageId: Int,
        body: ResponseBody,
        isContentDownload: Boolean
    ): Boolean {
        var fileName = fileTransferParsedData.fileName ?: ""
        try {
            MsgSdkLog.d(
                TAG, "writeResponseBodyToDisk => messageId : " + messageId + ", filename: "
                        + fileName + ", body : " + body + ", isContentDownload " + isContentDownload
                        + ", contentEncoding:" + fileTransferParsedData.contentEncoding + " "
            )
            if (body.contentType() == null) {
                MsgSdkLog.i(TAG, "ERROR !!! writeResponseBodyToDisk => content type is null")
                return false
            }
            body.contentType()?.let { contentType ->

                val strSubContentType = contentType.subtype()
                MsgSdkLog.d(
                    TAG, "writeResponseBodyToDisk => messageId : " + messageId + ", contentType : "
                            + contentType + ", strSubContentType : " + strSubContentType
                )

                //retrieve original filename from contentType
                var headerContentType = getFileNameFromContentType(contentType)
                MsgSdkLog.d(
                    TAG, "writeResponseBodyToDisk => messageId : " + messageId + ", origFilename : "
                            + headerContentType
                )

                // With no name in the header, the previous file name moves to headerContentType
                // and a generated "file_<millis>" name is used. A header name replaces the stored
                // name.
                if (TextUtils.isEmpty(headerContentType)) {
                    headerContentType = fileName
                    fileName = "file_" + System.currentTimeMillis()
                } else {
                    fileName = headerContentType.toString()
                    fileTransferParsedData.fileName = fileName
                }

                var contentFilename: String?

                if (isContentDownload) {
                    //checking for object url request apis
                    if (strSubContentType.equals("json", ignoreCase = true)) {
                        // The body can be read only once, so after this no file is written and
                        // false is returned.
                        val jsonContent = body.string()
                        MsgSdkLog.d(
                            TAG,
                            "writeResponseBodyToDisk(), calling processObjectUrlJson=> messageId : "
                                        + messageId + ", jsonContent : " + jsonContent
                        )
                        processObjectUrlJson(jsonContent)
                        return false
                    }

                    // A header name was already stored above. So this branch runs only when
                    // neither the header nor the stored data had a name, and fileName is then the
                    // generated one.
                    if (fileTransferParsedData.fileName.isNullOrEmpty()) {
                        // A dot at position 0, as in ".jpg", also counts as having no extension.
                        if (fileName.lastIndexOf(".") <= 0) {
                            if (strSubContentType.contains("directory", ignoreCase = true)) {
                                if (TextUtils.isEmpty(headerContentType)) {
                                    MsgSdkLog.e(
                                        TAG, "writeResponseBodyToDisk => exception: "
                                                + "Empty fileName & wrong contentType"
                                    )
                                    return false
                                }
                            } else {
                                if (headerContentType?.contains(".") == true) {
                                    fileName = headerContentType.toString()
                                } else {
                                    //no extension in the file name
                                    //find the extension in mime-type and concat with file name
                                    val fileExtension = FileUtils.getExtensionFromMimeType(
                                        contentType.toString(), strSubContentType
                                    )
                                    // The extension comes from the MIME type, e.g. "file_123"
                                    // becomes "file_123.jpg".
                                    if (!TextUtils.isEmpty(fileExtension)) {
                                        fileName += fileExtension
                                    } else {
                                        if (TextUtils.isEmpty(headerContentType)
                                            || headerContentType?.contains(".") != true
                                        ) {
                                            if (contentType.type()
                                                    .equals(MimeType.TEXT_PLAIN, ignoreCase = true)
                                            ) {
                                                MsgSdkLog.d(
                                                    TAG,
                                                    "ContentType is text/plain so store file as "
                                                            + ".txtinstead of .plain"
                                                )
                                                // A plain-text type gets ".txt" rather than
                                                // ".plain".
                                                fileName += ".txt"
                                            } else {
                                                // Falls back to the subtype as extension, e.g. "pdf"
                                                // gives "file_123.pdf".
                                                fileName += "." + strSubContentType
                                            }
                                        } else {
                                            //have proper file name -> use it
                                            MsgSdkLog.d(
                                                TAG,
                                                "Actual received file name is :$headerContentType"
                                            )
                                            // The substring starts at the last dot, so the dot
                                            // itself is included.
                                            val extensionValue = headerContentType!!.substring(
                                                headerContentType.lastIndexOf(".")
                                            )
                                            MsgSdkLog.d(
                                                TAG,
                                                "Actual received file name extension is :" + extensionValue
                                            )

                                            fileName += extensionValue
                                        }
                                    }
                                }
                            }
                            fileTransferParsedData.fileName = fileName
                        }
                        contentFilename = FileUtils.getAppImageMediaDirectory() +
                                File.separator + fileName
                    } else {
                        fileTransferParsedData.fileName?.let { fileName = it }
                        contentFilename = FileUtils.getAppImageMediaDirectory() +
                                File.separator + fileName
                    }
                } else {
                    // Non-content downloads go to the external cache directory, not the media
                    // directory.
                    val externalCacheDir = MessagingSdk.context.externalCacheDir
                    contentFilename = externalCacheDir.toString() + File.separator + fileName
                }
                MsgSdkLog.d(
                    TAG, "writeResponseBodyToDisk => content filename before : "
                            + contentFilename
                )

                // The name returned here may differ from the requested one, and that name is what
                // gets stored.
                contentFilename?.let { contentFilename = Utils.checkAndRenameFile(it) }
                val newFileName = Utils.getFileNameFromPath(contentFilename.toString())
                MsgSdkLog.d(TAG, "writeResponseBodyToDisk(), newFileName $newFileName")
                // Keeps the earlier name when none can be taken from the path.
                if (!newFileName.isNullOrEmpty()) {
                    fileTransferParsedData.fileName = newFileName
                }
                MsgSdkLog.d(
                    TAG, "writeResponseBodyToDisk => messageId : " + messageId
                            + ", content filename after : " + contentFilename
                            + ", fileName " + fileTransferParsedData.fileName
                )

                contentFilename?.let { filePath ->
                    val contentFile = File(filePath)
                    // Returns false if the file already exists; FileOutputStream truncates it
                    // anyway.
                    contentFile.createNewFile()
                    fileTransferParsedData.contentFileUri = contentFile.getAbsolutePath()

                    MsgSdkLog.d(
                        TAG, "writeResponseBodyToDisk => messageId : " + messageId + ", content file path: "
                                + contentFile.getAbsolutePath()
                    )

                    return copyResponseBody(body, contentFile, isContentDownload)
                }
            }
        } catch (ioException: IOException) {
            MsgSdkLog.e(TAG, "writeResponseBodyToDisk => IOException: " + ioException.message)
        } catch (exception: Exception) {
            exception.printStackTrace()
            MsgSdkLog.e(TAG, "writeResponseBodyToDisk => exception: " + exception.message)
        }
        return false
    }

    private fun copyResponseBody(
        responseBody: ResponseBody,
        contentFile: File,
        isContentDownload: Boolean
    ): Boolean {
        try {
            MsgSdkLog.d(
                TAG,
                "copyResponseBody => copyResponseBody(): message.id : " + message.id + ", contentFile:" +
                        contentFile + ", isContentDownload:" + isContentDownload + ", fileTransferParsedData.contentEncoding:" + fileTransferParsedData.contentEncoding
            )
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                // Plain copies move at most 10 KiB per read.
                val fileReader = ByteArray(10240)
                var fileSizeDownloaded: Long = 0
                val fileSize = responseBody.contentLength()


                inputStream = responseBody.byteStream()
                outputStream = FileOutputStream(contentFile)
                // The reader wraps the same stream and is used only in base64 mode.
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                MsgSdkLog.d(
                    TAG, "copyResponseBody => fileDownloadStarted: message.id : "
                            + message.id
                )
                MessageManager.getUiEventManagerInstance()
                    .postEvent(MessagingUIEvents.OnFileDownloadStarted(message.id))

                var downloadPercentTemp = 0
                while (true) {
                    var read: Int
                    // In base64 mode each line is decoded on its own, and an empty line ends the
                    // copy. Any prefix up to the first comma is dropped (index > 0, so a leading
                    // comma is kept). Here read counts encoded characters, not decoded bytes: four
                    // characters count as 4 but write 3 bytes.
                    if (isContentDownload && !TextUtils.isEmpty(fileTransferParsedData.contentEncoding)
                        && fileTransferParsedData.contentEncoding.equals("base64", true)
                    ) {
                        var line = bufferedReader.readLine()
                        if (line == null || line.isEmpty()) {
                            outputStream.flush()
                            outputStream.close()
                            inputStream.close()
                            break
                        }
                        val index = line.indexOf(",")
                        if (index > 0) {
                            line = line.substring(index + 1)
                        }
                        outputStream.write(Base64.decode(line, Base64.DEFAULT))
                        read = line.length
                    } else {
                        read = inputStream.read(fileReader)
                        if (read == -1) {
                            outputStream.flush()
                            outputStream.close()
                            inputStream.close()
                            break
                        }
                        outputStream.write(fileReader, 0, read)
                    }

                    fileSizeDownloaded += read.toLong()
                    // The percentage is measured against the body's content length, e.g. 5120 of
                    // 20480 gives 25. When the length is unknown (-1) the value is negative, so no
                    // progress event is posted.
                    val downloadPercent = ((fileSizeDownloaded.toFloat() / fileSize) * 100).roundToInt()

                    // Posts only when the percentage rises, which limits how many events are sent.
                    if (downloadPercent > downloadPercentTemp) {
                        MsgSdkLog.d(
                            TAG, "copyResponseBody => message.id : "
                                    + message.id + ", file download: " + fileSizeDownloaded + " of "
                                    + fileSize
                                    + ", downloadPercent " + downloadPercent
                        )
                        // Needs at least one attachment, and the first must be an Attachment.
                        // Otherwise the exception is not an IOException, so it passes out of this
                        // method and writeResponseBodyToDisk returns false.
                        MessageManager.getUiEventManagerInstance().postEvent(
                            OnFileDownloadProgress(
                                message.id,
                                message.imdnId,
                                conversation.threadId,
                                (message.attachmentList[0] as Attachment).id,
                                conversation.lineId,
                                message.sender,
                                message.messageType,
                                downloadPercent,
                                message.messageStatus
                            )
                        )
                        downloadPercentTemp = downloadPercent
                    }
                }




                return true
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, "copyResponseBody => exception: " + e.message)
                return false
            } finally {
                outputStream?.close()
                inputStream?.close()
            }
        } catch (ioException: IOException) {
            MsgSdkLog.e(TAG, "copyResponseBody => exception: " + ioException.message)
            return false
        }
    }

    /**
     * Reads the "name" parameter of the Content-Type. Returns null when the header does not start
     * with a type/subtype or a parameter fails to match. Capture group 2 is used when present,
     * otherwise group 3. Only the last path segment of the value is returned.
     */
    private fun getFileNameFromContentType(contentType: MediaType): String? {
        val contentTypeString = contentType.toString()
        var fileName: String? = null

        val typeSubtypeMatcher: Matcher = FTResponseParser.TYPE_SUBTYPE.matcher(contentTypeString)
        if (!typeSubtypeMatcher.lookingAt()) return null

        // Then check for name token.
        val matcher: Matcher = FTResponseParser.PARAMETER.matcher(contentTypeString)
        var index = typeSubtypeMatcher.end()

        while (index < contentTypeString.length) {
            matcher.region(index, contentTypeString.length)
            if (!matcher.lookingAt()) {
                return null //should have "; " and then a token
            }
            val name = matcher.group(1)
            if (name != null && name.equals("name", ignoreCase = true)) {
                fileName = if (matcher.group(2) != null) matcher.group(2) else matcher.group(3)
                break
            }
            index = matcher.end()
        }
        return fileName?.let { lastPathSegment(it) }
    }

    /**
     * Backslashes become slashes first, so "a\\b\\c.jpg" and "../x/c.jpg" both give "c.jpg".
     * Empty, "." and ".." are rejected, so the result never names the current or parent directory.
     */
    private fun lastPathSegment(name: String): String? {
        val segment = File(name.replace('\\', '/')).name
        return if (segment.isEmpty() || segment == "." || segment == "..") null else segment
    }
}
