/*
 * Downloads a message body to disk and turns a CPIM-wrapped MIME payload into PayloadPart objects.
 * parseData creates a temp file in the external cache only to get a unique name, streams the body
 * to a file of that name in the app's image media directory, and then hands that name to
 * processCPIMMessageContent. That step reads the CPIM header for the subject and content type and
 * splits the MIME parts. A single part is decoded here: base64 vCards and most other types are
 * saved as their own files, and plain text becomes contentData. More than one part goes to
 * MultipartMessage.parse, and the downloaded copy and the temp file are deleted before the parts
 * are returned.
 */
package com.norlerel.digits.messagingsdk.conversation.parser

import android.text.TextUtils
import android.util.Base64
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.util.CPIMParser
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MimeType
import com.norlerel.digits.messagingsdk.util.QuotedPrintable
import com.norlerel.digits.messagingsdk.util.Utils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern
import okhttp3.ResponseBody

class MultipartMessageParser {
    /**
     * Instance state shared by the steps of parseData, so every call overwrites the previous
     * call's file and name.
     */
    private var mFile: File? = null
    private var mFilename: String? = null

    suspend fun parseData(
        responseBody: ResponseBody,
        contentType: String?,
        encoding: String?
    ): Array<PayloadPart?>? {
        MsgSdkLog.d(
            TAG,
            "ParseData => responseBody : $responseBody, contentType:$contentType, encoding:$encoding"
        )
        try {
            MsgSdkLog.d(
                TAG,
                "ParseData() => ExternalCacheDir Path : " + MessagingSdk.getContext().externalCacheDir
            )
            // The empty temp file only reserves a unique name; the body is written to a file with
            // that name in the media directory, not into this file.
            val file = File.createTempFile(
                "temp-payload-file", ".txt", MessagingSdk.getContext().externalCacheDir
            )
            mFilename = file.name
            mFile = file
        } catch (e: IOException) {
            MsgSdkLog.d(TAG, "ParseData() => " + e.message)
        }
        // If creating the temp file throws, mFilename keeps whatever the field held before, and a
        // null name makes the write return false.
        val writtenToDisk: Boolean = writePayLoadResponseBodyToDisk(responseBody, mFilename)

        MsgSdkLog.d(TAG, "ParseData() => writtenToDisk : $writtenToDisk")

        // On a failed write, the temp file in the cache directory and any file left under the
        // media directory are deleted here.
        if (!writtenToDisk) {
            if (mFile?.exists() == true) {
                MsgSdkLog.d(TAG, "ParseData() => delete file " + mFile?.path)
                mFile?.delete()
            }
            // Removes any partial copy written under the media directory with the reserved name.
            mFilename?.let { File(FileUtils.getAppImageMediaDirectory(), it).delete() }
        } else if (mFilename != null) {
            val parts = processCPIMMessageContent(
                mFilename, contentType, encoding
            )
            // The media copy has already been deleted by processCPIMMessageContent, so only the
            // cache temp file is left to remove.
            mFile?.delete()
            return parts
        }
        return null
    }

    fun writePayLoadResponseBodyToDisk(responseBody: ResponseBody, filename: String?): Boolean {
        MsgSdkLog.d(TAG, "writePayLoadResponseBodyToDisk => filename: $filename")

        // Returns false at once on a null name, so nothing is opened or created.
        var filename: String? = filename ?: return false
        var isFileWritten = false
        val dirFilename = FileUtils.getAppImageMediaDirectory()
        MsgSdkLog.d(TAG, "writePayLoadResponseBodyToDisk => content dirFilename: $dirFilename")
        val pathFile = File(dirFilename, filename)
        filename = pathFile.absolutePath
        MsgSdkLog.d(TAG, "writePayLoadResponseBodyToDisk => content filename: $filename")
        // 10 KB buffer; each loop copies at most this many bytes, so a 25,000-byte body takes
        // three reads before read returns -1.
        val fileReader = ByteArray(10240)
        try {
            responseBody.byteStream().use { inputStream ->
                FileOutputStream(pathFile).use { outputStream ->
                    var read: Int
                    while ((inputStream.read(fileReader).also { read = it }) != -1) {
                        outputStream.write(fileReader, 0, read)
                        // The result becomes true after the first chunk, so an empty body returns
                        // false; a read error resets it to false in the catch below.
                        isFileWritten = true
                    }
                }
            }
        } catch (e: IOException) {
            MsgSdkLog.e(TAG, "writePayLoadResponseBodyToDisk => exception: " + e.message)
            isFileWritten = false
        }
        return isFileWritten
    }

    suspend fun processCPIMMessageContent(
        filename: String?,
        element: String?,
        encoding: String?
    ): Array<PayloadPart?>? {
        // The argument is replaced by the content type from the CPIM header below, so the caller's
        // value is only kept if reading the file fails first.
        var contentType = element
        var payloadParts: Array<PayloadPart?>? = null
        try {
            MsgSdkLog.d(TAG, "processCPIMMessageContent => filename :  $filename")

            val strPayloadFileName = FileUtils.getAppImageMediaDirectory() + File.separator + filename
            MsgSdkLog.d(
                TAG, "processCPIMMessageContent => strPayloadFileName :  $strPayloadFileName"
            )
            // Opening the stream throws FileNotFoundException when the payload file is missing,
            // which the catch below logs before null is returned.
            FileInputStream(strPayloadFileName).use { fileInputStream ->
                val content: String = CPIMParser.convertStreamToString(strPayloadFileName)
                MsgSdkLog.d(TAG, "Content => $content")
                val cpimParser = CPIMParser(content)
                val cpimHeader = cpimParser.getCPIMHeader()
                MsgSdkLog.d(TAG, "processCPIMMessageContent(), cpimHeader = $cpimHeader")
                val subject: String? = cpimHeader?.subject
                contentType = cpimHeader?.contentTypeString
                MsgSdkLog.d(
                    TAG, "subject = $subject,  mContentType : $contentType"
                )
                val multiParts = cpimParser.getMIMEParts()
                // One part is decoded in this class, more than one makes MultipartMessage re-read
                // the whole file, and zero parts leaves payloadParts null.
                if (multiParts.size == 1) {
                    payloadParts = handleDataInMultiPartData(multiParts, strPayloadFileName)
                } else if (multiParts.size > 1) {
                    // With several parts but no CPIM content type, nothing is parsed and
                    // payloadParts stays null.
                    payloadParts = contentType?.let {
                        handleMultipleDataInMultiPartData(
                            strPayloadFileName, it, encoding
                        )
                    }
                } else {
                    MsgSdkLog.d(TAG, "multiParts size = ${multiParts.size}")
                }

                MsgSdkLog.d(
                    TAG, "processCPIMMessageContent(),  subject : $subject"
                )
                // When no part was produced, the !! throws, the catch below logs it and null is
                // returned; otherwise the CPIM subject is attached to the first part only.
                payloadParts!!.first()?.subject = subject

            }
        } catch (e: Exception) {
            MsgSdkLog.e(TAG, "Exception: processCPIMMessageContent => $e")
        }
        // Runs after both success and failure, so the downloaded copy in the media directory never
        // outlives this call.
        val file = File(FileUtils.getAppImageMediaDirectory(), filename)

        if (file.exists()) {
            MsgSdkLog.d(TAG, "file.delete() => ${file.path}")
            // Delete the file
            file.delete()
        }
        return payloadParts
    }

    /**
     * Builds one PayloadPart from the first MIME part, storing the content either as a file in the
     * media directory or inline in contentData.
     */
    private suspend fun handleDataInMultiPartData(
        multiParts: List<CPIMParser.MultipartData>,
        strPayloadFileName: String
    ): Array<PayloadPart?>? {
        MsgSdkLog.d(TAG, "handleDataInMultiPartData(), strPayloadFileName:$strPayloadFileName")
        // Only index 0 is read; the caller reaches here only when the list has exactly one entry.
        val mimeType: String? = multiParts[0].contentTypeString
        val contentDisposition: String? = multiParts[0].contentDispositionString
        val contentEncoding: String? = multiParts[0].contentEncoding
        var contentTransferEncoding: String? = null
        var contentData: String? = multiParts[0].getContentData()

        MsgSdkLog.d(
            TAG,
            "Content-type :" + mimeType.toString() + ", encoding :" + contentEncoding.toString() + ", " + "contentDisposition :" + contentDisposition.toString() + ", contentData :" + contentData
        )
        // Without a content type the part cannot be classified, so no payload is returned.
        if (mimeType == null) {
            return null
        }
        // The checks use substring matching on the trimmed, lowercased type, and vCard is tested
        // before plain text. A parameterised type such as "text/plain; charset=UTF-8" therefore
        // still counts as plain text.
        val strFilename: String?
        if (mimeType.trim { it <= ' ' }
                .lowercase(Locale.getDefault()).contains(MimeType.VCARD)) {
            strFilename = handleVCardParsing(multiParts)
        } else if (mimeType.trim { it <= ' ' }
                .lowercase(Locale.getDefault()).contains(MimeType.TEXT_PLAIN)) {
            strFilename = null
            // Plain text is never written to its own file; its decoded text goes into contentData
            // and filePath falls back to the payload file.
            contentData = handleTextPlainParsing(multiParts)
        } else {
            strFilename = handleParsing(multiParts, mimeType)
        }

        /*
         * Save data from multipart message into content data or into a file
         */
        val payloadPart = PayloadPart()
        payloadPart.contentType = mimeType

        // A vCard that is not base64, or a type whose name could not be derived, yields no
        // filename. Such content stays inline as the raw part data.
        if (!TextUtils.isEmpty(strFilename)) {
            if (contentEncoding != null)
                contentTransferEncoding = contentEncoding.trim { it <= ' ' }
            // The variable now holds the final saved path. An IOException from SaveToFile, such as
            // a name resolving outside the media directory, propagates to
            // processCPIMMessageContent and ends with null.
            contentTransferEncoding =
                SaveToFile(strFilename!!, contentData, contentTransferEncoding)
            payloadPart.filePath = contentTransferEncoding
            payloadPart.fileName = strFilename

        } else {
            payloadPart.filePath = strPayloadFileName
        }
        payloadPart.encoding = contentEncoding
        payloadPart.contentData = contentData

        MsgSdkLog.d(
            TAG,
            "handleDataInMultiPartData(), payloadPart:$payloadPart"
        )

        val payloadParts = arrayOf<PayloadPart?>(payloadPart)

        if (contentTransferEncoding != null) {
            val newName = Utils.getFileNameFromPath(contentTransferEncoding)
            MsgSdkLog.d(TAG, " newName $newName")
            if (TextUtils.isEmpty(newName)) {
            }
        }
        return payloadParts
    }

    /**
     * The FileInputStream is created before the try, so a missing file throws to the caller, while
     * parse failures are logged here and give null.
     */
    private fun handleMultipleDataInMultiPartData(
        strPayloadFileName: String?, contentType: String, encoding: String?
    ): Array<PayloadPart?>? {
        MsgSdkLog.d(TAG, "handleMultipleDataInMultiPartData()")
        val fileInputStream = FileInputStream(strPayloadFileName)
        var payloadParts: Array<PayloadPart?>? = null
        try {
            val multipartMessage = MultipartMessage()
            // Receives the content type read from the CPIM header, which carries the boundary of
            // the outer multipart body.
            payloadParts = multipartMessage.parse(contentType, encoding, fileInputStream)
            if (payloadParts != null && payloadParts.size > 1) {
                MsgSdkLog.d(
                    TAG,
                    "in msgsdk parts[0].contentType : " + payloadParts[0]?.contentType
                )
            }
        } catch (e: Exception) {
            MsgSdkLog.e(TAG, "Exception: handleMultipleDataInMultiPartData =>" + e.message)
        } finally {
            fileInputStream.close()
        }
        return payloadParts
    }

    /**
     * Writes one part's data into the media directory and returns the path actually used. The name
     * goes through Utils.checkAndRenameFile first, and the resulting path is the one that is
     * checked and written.
     */
    private fun SaveToFile(filename: String, strData: String?, encoding: String?): String {
        var filepath = FileUtils.getAppImageMediaDirectory() + File.separator + filename
        MsgSdkLog.d(TAG, "SaveToFile : =>$filepath \n $strData")
        filepath = Utils.checkAndRenameFile(filepath).toString()
        MsgSdkLog.d(TAG, "New path SaveToFile : =>$filepath \n $strData")
        // Rejects names that resolve outside the media directory. For example, a filename of
        // "../x" under base /m canonicalises to /x, which lacks the "/m/" prefix, so IOException
        // is thrown before any file is opened.
        if (!isInsideMediaDirectory(filepath)) {
            throw IOException("SaveToFile => file name outside media directory: $filename")
        }
        // With null data no file is created, yet the path is still returned and recorded as the
        // part's filePath.
        if (strData != null) {
            FileOutputStream(filepath).use { fos ->
                try {
                    // Only a base64 transfer encoding is decoded; any other value, or none, writes
                    // the string's bytes in the platform default charset.
                    if (encoding != null && encoding.equals(
                            "base64", ignoreCase = true
                        )
                    ) {
                        try {
                            fos.write(Base64.decode(strData, Base64.DEFAULT))
                        } catch (e: IllegalArgumentException) {
                            MsgSdkLog.e(TAG, "Base64.DEFAULT decode failed ! -> $e")
                            // This pattern test only adds a log line; the retry below happens
                            // whether or not it matches.
                            if (isBase64(strData)) {
                                MsgSdkLog.e(TAG, "SaveToFile() => Invalid Base64 encoded content!")
                            }

                            // Remove possible whitespace and decode again
                            val cleanedData = strData.replace("\\s+".toRegex(), "")
                            fos.write(Base64.decode(cleanedData, Base64.DEFAULT))
                        }
                    } else {
                        fos.write(strData.toByteArray())
                    }
                } catch (e: IOException) {
                    // Logged and rethrown so the caller's catch turns the failure into a null
                    // result.
                    MsgSdkLog.e(TAG, "Exception: SaveToFile =>$e")
                    throw e
                } finally {
                    fos.close()
                }
            }
        }
        return filepath
    }

    /**
     * Get field value
     *
     * @param contentLine source line
     * @param fieldTag1   field tag 1
     * @param fieldTag2   field tag 2
     * @return field value
     */
    protected fun getFieldFromContentLine(
        contentLine: String?, fieldTag1: String?, fieldTag2: String?
    ): String? {
        // Finds the first tag in the line, falling back to the second, then returns the text up to
        // the next ";" with quotes removed and trimmed. For `attachment; filename="a.jpg"` with
        // "filename=", the slice after the tag is `"a.jpg"`, which becomes a.jpg.
        var tagIndex = -1
        var value: String
        if (contentLine == null) {
            return null
        }
        if (fieldTag1 != null) {
            tagIndex = contentLine.indexOf(fieldTag1)
        }
        // Null is returned when the line is null or neither non-null tag occurs in it.
        if (tagIndex == -1) {
            if (fieldTag2 != null) {
                tagIndex = contentLine.indexOf(fieldTag2)
            }
            if (tagIndex == -1) {
                return null
            }
        }
        // The offset always uses fieldTag1's length; the two tags the callers here pass are both
        // nine characters, so the slice starts right after whichever one matched.
        value = contentLine.substring(tagIndex + (fieldTag1?.length ?: 0))
        tagIndex = value.indexOf(";")
        if (tagIndex != -1) {
            value = value.substring(0, tagIndex)
        }
        if (value.contains("\"")) {
            value = value.replace("\"", "")
        }
        return value.trim { it <= ' ' }
    }

    /**
     * Compares canonical paths so "..", "." and symbolic links are resolved before the prefix
     * test.
     */
    private fun isInsideMediaDirectory(path: String): Boolean {
        val base = File(FileUtils.getAppImageMediaDirectory().toString()).canonicalFile
        val target = File(path).canonicalFile
        // The trailing separator stops a sibling such as /media2/x from passing as inside /media,
        // and means the base directory itself does not count as inside.
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return target.path.startsWith(prefix)
    }

    /*
    Function to check the base64 valid string or not
     */
    private fun isBase64(stringBase64: String): Boolean {
        val pattern = Pattern.compile(
            "([A-Za-z0-9+/]{4})*" + "([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)"
        )
        return pattern.matcher(stringBase64).matches()
    }

    /**
     * Returns a filename only for base64 vCards, taken in order from Content-Location, the
     * disposition filename, and then the current milliseconds plus ".vcf". Any other encoding
     * gives null, so the card stays inline.
     */
    private fun handleVCardParsing(multiParts: List<CPIMParser.MultipartData>): String? {
        val contentEncoding: String? = multiParts[0].contentEncoding
        val contentDisposition: String? = multiParts[0].contentDispositionString
        var strFilename: String?
        if (contentEncoding != null) {
            if (contentEncoding.trim { it <= ' ' }.equals("base64", ignoreCase = true)) {
                MsgSdkLog.d(TAG, "vCard with encoding case")
                strFilename = multiParts[0].contentLocation
                if (strFilename == null) strFilename = getFieldFromContentLine(
                    contentDisposition, TAG_FILE_NAME, TAG_FILE_NAME1
                )
                if (strFilename == null) {
                    strFilename = System.currentTimeMillis().toString() + ".vcf"
                }
                MsgSdkLog.d(TAG, "processCPIMMessageContent strFilename : $strFilename")
                return strFilename
            }
        }
        return null
    }


    /**
     * Returns the part's text after decoding. If the content is base64 and the decode throws
     * IllegalArgumentException, the catch at the end returns the undecoded text.
     */
    private fun handleTextPlainParsing(multiParts: List<CPIMParser.MultipartData>): String? {
        val contentEncoding: String? = multiParts[0].contentEncoding
        var contentData: String? = multiParts[0].getContentData()
        try {
            if (contentEncoding != null && contentEncoding.trim { it <= ' ' }
                    .equals("base64", ignoreCase = true)) {
                val decodedData = Base64.decode(contentData, Base64.DEFAULT)
                contentData = String(decodedData)
                MsgSdkLog.d(TAG, "processCPIMMessageContent after : $contentData")
                return contentData
            } else {
                // A part with no data is returned as null without further work.
                if (contentData == null) {
                    return contentData
                }
                val newData = ""

                // Data with one leading or trailing line break removed
                val trimmedData: String
                // At most one CRLF is removed, and a leading one takes priority. For example,
                // "\r\nHi\r\n" becomes "Hi\r\n", and "Hi\r\n" becomes "Hi".
                if (contentData.startsWith("\r\n")) {
                    trimmedData = contentData.substring(2, contentData.length)
                } else if (contentData.endsWith("\r\n")) {
                    trimmedData = contentData.substring(0, contentData.length - 2)
                } else {
                    MsgSdkLog.d(TAG, "")
                    trimmedData = contentData
                }
                if (contentEncoding != null && contentEncoding.equals(
                        "quoted-printable", ignoreCase = true
                    )
                ) {
                    MsgSdkLog.d(TAG, "decode quoted-printable")
                    // Quoted-printable decoding works on the untrimmed data. A null result or any
                    // exception falls back to the trimmed text.
                    val msg = contentData!!.toByteArray()
                    try {
                        val strDecoded = QuotedPrintable.decodeQuotedPrintable(msg)
                        if (strDecoded == null) {
                            contentData = trimmedData
                        } else {
                            contentData = String(strDecoded)
                            MsgSdkLog.d(TAG, " quoted-printable decoded address $contentData")
                        }
                    } catch (e1: Exception) {
                        MsgSdkLog.d(
                            TAG,
                            " quoted-printable Exception " + e1.message + " decoded address " + newData
                        )
                        contentData = trimmedData
                    }
                } else {
                    contentData = trimmedData
                }
            }
            MsgSdkLog.d(TAG, "processCPIMMessageContent: $contentData")

        } catch (e: IllegalArgumentException) {
            MsgSdkLog.d(TAG, "exception contentData :  $contentData")
        }
        return contentData
    }

    /**
     * Chooses a filename for a non-text, non-vCard part from, in order, Content-Location, the
     * disposition filename, or the current milliseconds plus the subtype. For "image/jpeg; name=x"
     * with neither header, the subtype is cut at ";" to give "<millis>.jpeg".
     */
    private fun handleParsing(
        multiParts: List<CPIMParser.MultipartData>,
        contentType: String
    ): String? {
        val contentDisposition: String? = multiParts[0].contentDispositionString
        var strFilename: String? = multiParts[0].contentLocation
        if (strFilename == null) {
            strFilename = getFieldFromContentLine(
                contentDisposition, TAG_FILE_NAME, TAG_FILE_NAME1
            )
            if (strFilename == null) {
                MsgSdkLog.d(TAG, "processCPIMMessageContent => contentType:$contentType")

                val index = contentType.indexOf("/")
                // A type with no "/" or one starting with "/" gives no name, so the part is stored
                // inline.
                if (index > 0) {
                    var codeType = contentType.substring(index + 1)
                    if (codeType.contains(";")) codeType = codeType.substring(
                        0, codeType.indexOf(";")
                    )

                    MsgSdkLog.d(TAG, "processCPIMMessageContent => codeType:$codeType")

                    strFilename = System.currentTimeMillis().toString() + "." + codeType
                }
            } else {
                MsgSdkLog.d(TAG, "processCPIMMessageContent => strFilename is not Null")
            }
        } else {
            MsgSdkLog.d(TAG, " strFileName not null : $strFilename")
            // A Content-Location without a dot gets the subtype appended, so "photo" with
            // "image/png" becomes "photo.png". A name taken from the disposition is never given an
            // extension.
            if (strFilename.indexOf(".") == -1) {
                MsgSdkLog.d(TAG, "processCPIMMessageContent => contentType:$contentType")

                val index = contentType.indexOf("/")
                if (index > 0) {
                    var codeType = contentType.substring(index + 1)
                    if (codeType.contains(";")) codeType = codeType.substring(
                        0, codeType.indexOf(";")
                    )

                    MsgSdkLog.d(TAG, "processCPIMMessageContent => codeType:$codeType")

                    strFilename = "$strFilename.$codeType"
                }
            } else {
                MsgSdkLog.d(
                    TAG,
                    "processCPIMMessageContent => strFilename.indexOf(.) is not -1"
                )
            }
        }
        return strFilename
    }

    companion object {
        const val TAG: String = "MultipartMessageParser"

        /**
         * indexOf is case-sensitive, so both spellings are tried, lowercase first.
         */
        private const val TAG_FILE_NAME = "filename="
        private const val TAG_FILE_NAME1 = "FileName="

        // Sample CPIM payload
        val data: String = "From: sip:sender@mail.example\r\nDateTime: 2021-11-09T07:44:37.800Z\r\nSubject: Test1\r\nNS: imdn <urn:ietf:params:imdn>\r\nimdn.Disposition-Notification: positive-delivery, display\r\nimdn.Message-ID: mmstmous__mavodi-7-89-4e-4-ffffffff-f66fb893cacbfe\r\nTo: sip:+15550100100@msg.carrier.example;user=phone\r\n\r\nContent-type: multipart/mixed; boundary=\"000000000000c02fc905d056478b\"\r\nContent-length: 140072\r\n\r\n--000000000000c02fc905d056478b\r\nContent-Type:multipart/alternative; boundary=\"000000000000c02fc705d0564789\"\r\n\r\n--000000000000c02fc705d0564789\r\nContent-Type: text/plain; charset=\"UTF-8\"\r\n\r\nHello\r\n\r\nHow are you?\r\n\r\n--000000000000c02fc705d0564789\r\nContent-Type: text/html; charset=\"UTF-8\"\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n<div dir=3D\"auto\">Hello=C2=A0<div dir=3D\"auto\"><br></div><div dir=3D\"auto\">=\r\nHow=C2=A0are you?</div><div dir=3D\"auto\"><br></div><div dir=3D\"auto\"><br></=\r\ndiv></div>\r\n\r\n--000000000000c02fc705d0564789--\r\n--000000000000c02fc905d056478b\r\nContent-ID:<17d03a770953719021a1>\r\nContent-Type:image/jpeg; name=\"SAMPLE_IMAGE.jpg\"\r\nContent-Disposition:attachment; filename=\"IMG-20211109-WA0000.jpg\"\r\nContent-Transfer-Encoding:base64\r\n\r\n/9j/4AAQSkZJRgABAQEASABIAAD/2wBDAP//////////////////////////////////////////\r\n////////////////////////////////////////////2wBDAf//////////////////////////\r\n////////////////////////////////////////////////////////////wAARCADqATkDASIA\r\nAhEBAxEB/8QAFwABAQEBAAAAAAAAAAAAAAAAAAECA//EACQQAQEBAAIBBAMBAQEBAAAAAAABESEx\r\nQQISUXFhgZGxocHw/8QAFQEBAQAAAAAAAAAAAAAAAAAAAAH/xAAWEQEBAQAAAAAAAAAAAAAAAAAA\r\nEQH/2gAMAwEAAhEDEQA/AMriLyCKgg1gQwCgs4FTMOdutepjQak+FzMSVqgxZdRdPPIIvH5WzzGd\r\nBriphtTeAXg2ZjKA1pqKDUGZca3foBek8gFv8Ie3fKdA1qb8s7hoL6eLVt51FsAnql3Ut1M7AWbf\r\nlLMDkEMX/F6/YjK/pADFQAUNA6alYagKk72m/j9p4Bq2fDDSYKLNXPNLoHE/NT6RYC31cJxZ3yWV\r\nM+aBYi/S2ZgiAsnYJx5D21vPmqrm3PTfpQQwyAC8JZvSKDni41ZrMuUVVl+Uz9w9v/1QWrZsZ5nF\r\nPHYH+JZyureQSF5M+fJ0CAfwRAVRBQA1DAWVUayoJUWoDpsxntPsueBV4+VxhdyAtv8AjOLGpIDM\r\nLbeGvbF4iozJfr/WukAVABAXAQXEAAASzVAZdO2WNordm+emFl7XcQSNZiFtv0C9w90nhJf4mA1u\r\n+GcJFwIyAqL/AOovwgGNfSRqdIrNa29M0gKCAojU9PAMjWXpckEJFNFEAAXEUBABYz6rZ0ureQc9\r\n8vq/DVdmMFe65KsKa7IO63yGNg+bQnp7QC9lTnqoQe++UUGLF9oQADFzWgE47GkY6i2qh11F2N5G\r\nr8rWUm/V6KH+Zng2nx0CfSe6FGp1KqJWZ1NU0VGsABYAf/Z\r\n--000000000000c02fc905d056478b--"
    }
}
