/*
 * Holds one MIME body part read from a multipart message stream, then decodes it and writes it to
 * a file on the device. parseContentInfo reads the part's header lines from the shared
 * BufferedReader and fills contentType, charset, fileName, encoding and contentId. It then
 * collects the body up to the next boundary and passes it to saveToFile. saveToFile picks a path
 * with getFilePath, decodes base64 or quoted-printable, writes the bytes or text, and records
 * text, contentLength, fileType and the path. uid and the parsed fields must be in place before
 * saveToFile runs, because getFilePath builds names from them. Each path saveToFile ends with is
 * collected in createdFilePaths.
 */
package com.norlerel.digits.messagingsdk.conversation.parser

import android.text.TextUtils
import android.util.Base64
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.QuotedPrintable
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.util.Random

/**
 * The fields are instance state that later calls read. A second parseContentInfo on the same
 * object keeps encoding, charset and fileName from the first call, because those are only filled
 * while they are null.
 */
class PayloadPart {

    //assign unique id corresponding to uid of conversation in
    //response
    @JvmField
    var uid: Int = 0

    //index of payload part
    private var partIndex: Int = 0

    //url that needs to be used to get content
    //of payload
    private var partUrl: String? = null

    //type of payload like image, audio etc
    //there can be multiple parts of same type
    @JvmField
    var contentType: String? = null

    //contentType that also contains other tags
    //charset, file name etc
    //contentType: text/plain, charset=us-ascii
    var charset: String? = null

    //file extension
    var fileExtn: String? = null

    //name of file
    var fileName: String? = null

    //encode technique
    //eg: base64
    @JvmField
    var encoding: String? = null

    //unique id associated with content
    //eg: content-ID : <0.6k1t3KXVp6_g_AD04cEN4g
    var contentId: String? = null

    /**
     * In this class, subject is only read by printPayloadInfo.
     */
    var subject: String? = null

    //string content of data
    var contentData: String? = null

    //String that contains data to be saved
    var text: String? = null

    /**
     * Set by saveToFile from getFilePath: the file last written for this part, or the target
     * chosen for it.
     */
    @JvmField
    var filePath: String? = null

    //size of content
    private var contentLength: String? = null

    var containsPayloadData: Boolean = false

    var partToBeFetched: Boolean = false

    /**
     * Paths added in the finally block of saveToFile, in call order, one per call that has a
     * non-null filePath.
     */
    private var filePathList: ArrayList<String> = ArrayList()

    /**
     * Returns the same list object, not a copy, so later saveToFile calls show up in a list the
     * caller already holds.
     */
    val createdFilePaths: List<String>
    get() {
        return filePathList
    }

    /**
     * Copied from parseContentInfo's msgContext after the html check, so html parts leave it
     * unchanged; saveToFile only logs it.
     */
    var messageContext: String? = null

    /**
     * One of the FGIMC_ codes, set by saveToFile from contentType.
     */
    var fileType: Int = 0

    init {
        if(filePathList.isNotEmpty()) {
            filePathList.clear()
        }
    }

    /**
     * Writes one debug line; filePath and partUrl go through LoggingMaskUtil.maskUrl with the
     * debug-build flag, with null logged as an empty string.
     */
    fun printPayloadInfo() {
        MsgSdkLog.d(TAG, StringBuilder(" uid ").append(uid)
                .append(" part # ").append(partIndex)
                .append(" content type ").append(contentType)
                .append(" encoding ").append(encoding)
                .append(" fileExtn ").append(fileExtn)
                .append(" content len ").append(contentLength)
                .append(" file path ").append(LoggingMaskUtil.maskUrl(filePath ?: "", Logger.isDebugBuild()))
                .append(" payload url ").append(LoggingMaskUtil.maskUrl(partUrl ?: "", Logger.isDebugBuild()))
                .append(" content id").append(contentId).append(", contentData : ").append(contentData)
                .append(", subject:").append(subject).toString())
    }

    companion object {

        /**
         * Codes returned by getFileTypeCodeFromContentTypeString and stored in fileType.
         */
        const val FGIMC_FILE_TYPE_IMAGE = 0
        const val FGIMC_FILE_TYPE_AUDIO = 1
        const val FGIMC_FILE_TYPE_VIDEO = 2
        const val FGIMC_FILE_TYPE_TXT = 3
        const val FGIMC_FILE_TYPE_PDF = 4
        const val FGIMC_FILE_TYPE_ZIP = 5
        const val FGIMC_FILE_TYPE_VCARD = 6
        const val FGIMC_FILE_TYPE_MULTIPART_MIXED = 8
        const val FGIMC_FILE_TYPE_OTHER = 9

        /**
         * Matched with contains, not startsWith, so the text paths below take any contentType that
         * has "text/" anywhere in it.
         */
        private const val TYPE_TEXT = "text/"
        private const val QUOTED_PRINTABLE = "quoted-printable"
        private const val TAG = "[rest sync] PayloadPart"

        /**
         * Finds fieldTag1 in the line, else fieldTag2, and returns the text after the tag up to
         * the first ';', with quotes removed and trimmed. It returns null when the line is null or
         * neither tag is found. Example: "Content-Type: image/jpeg; name=\"a.jpg\"" with
         * "Content-type:" and "Content-Type:" gives "image/jpeg". With "Name=" and "name=" it
         * gives "a.jpg".
         */
        @JvmStatic
            fun getFieldFromContentLine(contentLine: String?, fieldTag1 : String?, fieldTag2 : String?): String? {
            var stringValue: String? = null
            if (contentLine != null) {
                var startIndex = -1
                if (fieldTag1 != null) {
                    startIndex = contentLine.indexOf(fieldTag1)
                }

                if (fieldTag1 == null || startIndex == -1) {
                    if (fieldTag2 == null) return null
                    startIndex = contentLine.indexOf(fieldTag2)
                    if (startIndex == -1) return null
                }

                // The offset always uses fieldTag1's length, even when fieldTag2 matched. Every
                // pair passed in this class has two tags of equal length, which keeps the cut
                // right.
                stringValue = contentLine.substring(startIndex + (fieldTag1?.length ?: 0))
                val endIndex = stringValue.indexOf(";")

                if (endIndex != -1) stringValue = stringValue.substring(0, endIndex)

                if (stringValue.contains("\"")) stringValue = stringValue.replace("\"", "")

                stringValue = stringValue.trim()
            }
            return stringValue
        }

        /**
         * Checks prefixes in order and returns the first match. Null or an unknown type gives
         * FGIMC_FILE_TYPE_OTHER, for example "text/calendar" or "application/json".
         */
        private fun getFileTypeCodeFromContentTypeString(strContentType: String?): Int {

            var fileType = FGIMC_FILE_TYPE_OTHER

            if (strContentType == null) {
                return fileType
            }

            if (strContentType.startsWith("image")) {
                fileType = FGIMC_FILE_TYPE_IMAGE
            } else if (strContentType.startsWith("audio")) {
                fileType = FGIMC_FILE_TYPE_AUDIO
            } else if (strContentType.startsWith("video")) {
                fileType = FGIMC_FILE_TYPE_VIDEO
            } else if (strContentType.startsWith("application/pdf")) {
                fileType = FGIMC_FILE_TYPE_PDF
            } else if (strContentType.startsWith("application/zip")) {
                fileType = FGIMC_FILE_TYPE_ZIP
            } else if (strContentType.startsWith("multipart/")) {
                fileType = FGIMC_FILE_TYPE_MULTIPART_MIXED
            } else if (strContentType.startsWith("text")) {
                /* Use plain text for html */
                if (strContentType.endsWith("plain") || strContentType.endsWith("html")) {
                    fileType = FGIMC_FILE_TYPE_TXT
                } else if (strContentType.endsWith("vcard") || strContentType.endsWith("x-vcard") ||
                        strContentType.endsWith("x-vCard")) {
                    fileType = FGIMC_FILE_TYPE_VCARD
                } else {
                    fileType = FGIMC_FILE_TYPE_OTHER
                }
            }
            return fileType
        }
    }

    /**
     * Reads one part starting at its content-type line. Header lines run up to the first empty
     * line, and the body runs up to a line equal to "--boundary" or "--boundary--", ignoring case.
     * It returns the line that stopped reading: a boundary line, or null at end of stream or on a
     * read error.
     */
    fun parseContentInfo(contentTypeLine: String?, br: BufferedReader, msgContext: String?, cid: String?, boundary: String?, isVoicemail: Boolean): String? {
        try {

            MsgSdkLog.d(TAG, "parseContentInfo content line $contentTypeLine")
            var line: String? = contentTypeLine

            contentType = line
            contentType = getFieldFromContentLine(line, "Content-type:", "Content-Type:")

            var skipBody = false
            val start = "--$boundary"
            val end = "--$boundary--"

            // An html part is never saved. Every line up to the next boundary is skipped, and
            // nothing else is parsed.
            if (contentType != null && contentType!!.contains("html")) {
                while (true) {
                    line = br.readLine()
                    if (line == null || line.equals(start, ignoreCase = true) || line.equals(end, ignoreCase = true)) {
                        break
                    }
                }
                return line
            }

            charset = getFieldFromContentLine(line, "charset=", "Charset=")

            fileName = getFieldFromContentLine(line, "Name=", "name=")

            if (fileName != null) {
                fileName = Utils.removeSpecialChars(fileName!!)
            }

            messageContext = msgContext

            // Header loop. Each field is taken only from the first line that has it, and an empty
            // line ends the headers.
            while (true) {
                line = br.readLine()
                if(line == null || line.isEmpty()) {
                    break
                }
                MsgSdkLog.d(TAG, " uid $uid content line $line")

                // Once a Content-ID that cid does not contain has been seen, every later header
                // line is passed over, boundary lines too. The body is still read but not stored.
                if (skipBody) {
                    MsgSdkLog.d(TAG, "this is thubmanail part, ignore uid $uid")
                    continue
                }

                if (!skipBody && encoding == null) encoding = getFieldFromContentLine(line, "Content-Transfer-Encoding:", null)

                if (!skipBody && charset == null) charset = getFieldFromContentLine(line, "charset=", "Charset=")

                if (!skipBody && fileName == null) {
                    val nameFromLine = getFieldFromContentLine(line, "filename=", "FileName=")

                    fileName = nameFromLine

                    if (nameFromLine != null) {
                        fileName = Utils.removeSpecialChars(nameFromLine)
                    }
                }

                // "Content-ID:" is 11 characters long, so substring(11) keeps the value. Example:
                // "Content-ID: <abc>" gives "abc", which must appear somewhere in cid for the body
                // to be saved.
                if (cid != null && line.contains("Content-ID:")) {
                    contentId = line.substring(11).trim { it <= ' ' }
                    contentId = contentId!!.replace("<", "")
                    contentId = contentId!!.replace(">", "")
                    if (!cid.contains(contentId!!)) {
                        skipBody = true
                    }
                }

                // A boundary among the headers means the part has no body, so nothing is saved.
                if (boundary != null && (line.equals(start, ignoreCase = true) || line.equals(end, ignoreCase = true))) return line
            }

            // Add the found data to file
            if (line != null) {
                val builder = StringBuilder()
                // consume space lines
                var spaceCount1 = 0

                // Blank lines before the first body line are counted in spaceCount1 and not stored
                // yet.
                var dataLine: String?
                while (true) {
                    dataLine = br.readLine()
                    if(dataLine == null || dataLine.isNotEmpty()) {
                        break
                    }
                    spaceCount1++
                }
                // If the first non-blank line is a boundary, the part has an empty body and
                // nothing is written.
                if (boundary != null && (dataLine.equals(start, ignoreCase = true) || dataLine.equals(end, ignoreCase = true))) return dataLine

                var spaceCount2 = 0
                // Reads one line ahead, plus the blank lines after it, to tell a single-line body
                // from a longer one.
                var line2: String? = br.readLine()
                if (line2!=null && line2.isEmpty()) {
                    spaceCount2++
                    while (true) {
                        line2 = br.readLine()
                        if(line2 == null || line2.isNotEmpty()) {
                            break
                        }
                        spaceCount2++
                    }
                }

                // If next line is null or contains boundary, then save the single data line
                if (line2==null || boundary != null && line2.equals(start, ignoreCase = true) || boundary != null && line2.equals(end, ignoreCase = true)) {
                    // The body is only dataLine, for example one base64 line followed by the
                    // boundary, so it is saved without a trailing newline.
                    if (!skipBody) {
                        MsgSdkLog.d(TAG, "saving single line data uid $uid")
                        saveToFile(dataLine, isVoicemail)
                    }
                    line = line2
                } else {
                    // If multiline content encountered, then append with lines space
                    if (!skipBody && contentType != null && contentType!!.contains(TYPE_TEXT)) {
                        // append newline chars according to for empty lines
                        for (j in 0 until spaceCount1) {
                            // Each counted blank line adds one newline so text keeps its layout;
                            // for other content types blank lines between data lines are dropped.
                            builder.append("")
                            builder.append("\n")
                        }
                    }
                    if (!skipBody && dataLine != null) {
                        builder.append(dataLine)
                        builder.append("\n")
                    }
                    if (!skipBody && contentType != null && contentType!!.contains(TYPE_TEXT)) {
                        // append newline chars according to for empty lines
                        for (j in 0 until spaceCount2) {
                            builder.append("")
                            builder.append("\n")
                        }
                    }
                    if (!skipBody) {
                        builder.append(line2)
                        builder.append("\n")
                    }

                    // Adds the remaining lines up to a boundary or the end of the stream. The
                    // boundary line itself is kept in line and returned.
                    while (true) {
                        line = br.readLine()
                        if(line == null || line!!.equals(start, ignoreCase = true) || line!!.equals(end, ignoreCase = true)) {
                            break
                        }
                        if (!skipBody) {
                            builder.append(line)
                            builder.append("\n")
                        }
                    }
                    // The saved string ends with "\n" after every line, the last one included.
                    if (!skipBody) {
                        MsgSdkLog.d(TAG, "saving multiline data uid $uid")
                        saveToFile(builder.toString(), isVoicemail)
                    }
                }
            }
            return line
        } catch (e: IOException) {
            MsgSdkLog.d(TAG, "error : " + e.message)
        }

        return null
    }

    /**
     * Works out fileExtn, then a path that does not exist yet in the voicemail or media folder.
     * The path depends on whether fileName is set and whether uid is non-zero.
     */
    fun getFilePath(isVoicemail: Boolean) : String {
        //get file path
        if (fileName != null) {
            // The extension is everything after the first dot, so "photo.final.jpg" gives
            // "final.jpg".
            val firstOccurence = fileName!!.indexOf('.')
            if (firstOccurence != -1) {
                fileExtn = fileName!!.substring(firstOccurence + 1)
                fileExtn = fileExtn!!.trim { it <= ' ' }
            }
        }

        if (fileExtn == null) {
            // Without a usable file name, the subtype is used: "image/png" gives "png", and
            // anything from ';' onward is cut off.
            fileExtn = contentType?.let { type -> type.substring(type.indexOf("/") + 1).trim { it <= ' ' } }
            if (fileExtn != null && fileExtn!!.contains(";")) {
                fileExtn = fileExtn!!.substring(0, fileExtn!!.indexOf(";"))
            }
        }

        // These checks run last, so a text/plain part is always named ".txt", whatever extension
        // its file name had.
        if (fileExtn != null && fileExtn!!.contains("x-vCard", true)) {
            fileExtn = "vcf"
        } else if (contentType != null && contentType!!.contains("text/plain")) {
            // Handle case for text/plain content type
            fileExtn = "txt"
        }

        val dir = if(isVoicemail) FileUtils.getVoicemailInternalFolders() else FileUtils.getAppImageMediaDirectory()
        val directory = File(dir).path
        var filePath : String? = directory
        // With a name and a uid, the part's own file name is kept, with a "(n)" suffix added on a
        // clash.
        if (fileName != null && uid != 0) {
            filePath = directory + "/" + fileName!!
            val newFile = File(filePath)
            if (!newFile.exists()) {
                return filePath
            } else {
                MsgSdkLog.d(TAG, " file $filePath already exist")
                // An existing name gets "(1)" through "(9)" before the dot, or at the end when the
                // name has none. When all nine exist, "(10)(uid)" is returned without checking.
                val dot = filePath.lastIndexOf(".")
                // A dot counts only when it comes after the last '/'. For "/d.x/file", the suffix
                // goes at the end: "/d.x/file(1)".
                val end = if (dot > filePath.lastIndexOf('/')) dot else filePath.length
                if (end != -1) {
                    val subFileName = filePath.substring(0, end)
                    val subFileExt = filePath.substring(end, filePath.length)
                    var j = 1
                    while (j < 10) {
                        val testFile = File(subFileName + "(" + j + ")" + subFileExt)
                        if (!testFile.exists()) {
                            return subFileName + "(" + j + ")" + subFileExt
                        }
                        j++
                    }
                    if (j == 10) {
                        return subFileName + "(" + j + ")(" + uid + ")" + subFileExt
                    }
                }
            }
        } else {
            if (uid != 0) {
                // With no name, the default is "DIGITS(uid).ext". On a clash it tries
                // "DIGITS(r)(uid).ext" with r from 0 to 999 until a free name turns up.
                filePath = directory + "/" + "DIGITS(" + uid + ")." + fileExtn
                var newFile = File(filePath)
                while (newFile.exists()) {
                    val random = Random()
                    filePath = directory + "/" + "DIGITS(" + random.nextInt(1000) + ")(" + uid + ")." + fileExtn
                    newFile = File(filePath)
                }
                return filePath
            } else {

                // With uid 0, a given name goes through Utils.checkAndRenameFile and is used if
                // the result does not exist yet. Otherwise a "DIGITSU(r).ext" name is picked at
                // random.
                if(!TextUtils.isEmpty(fileName)) {
                    filePath = directory + "/" + fileName!!
                    filePath = Utils.checkAndRenameFile(filePath, fileExtn)
                    val newFile = File(filePath)
                    if (!newFile.exists()) {
                        return filePath
                    }
                }

                filePath = directory + "/" + "DIGITSU(" + Random().nextInt(1000) + ")." + fileExtn
                var newFile = File(filePath)
                while (newFile.exists()) {
                    filePath = directory + "/" + "DIGITSU(" + Random().nextInt(1000) + ")." + fileExtn
                    newFile = File(filePath)
                }

                return filePath
            }
        }
        return filePath
    }

    /**
     * Writes one decoded body to a new file. Null data or an html contentType writes nothing. An
     * IOException or IllegalArgumentException is logged and swallowed, leaving whatever was
     * written so far.
     */
    @Throws(IOException::class)
    fun saveToFile(dataToSave: String?, isVoicemail: Boolean) {
        var writer: BufferedWriter? = null
        var writer1: OutputStreamWriter? = null
        var stream: FileOutputStream? = null
        try {
            if (dataToSave == null) {
                return
            }
            var data: String = dataToSave
            if(contentType != null && contentType!!.contains("html")) {
                return
            }

            // The path is chosen before the type code. getFilePath also sets fileExtn, which is
            // part of the name.
            filePath = getFilePath(isVoicemail)
            fileType = getFileTypeCodeFromContentTypeString(contentType)

            MsgSdkLog.d(TAG, "saveToFile context " + messageContext + " uid " + uid + " encoding " + encoding + " content type " + contentType + " file path " + filePath + " " + Thread.currentThread().name + "isVociemail" + isVoicemail)

            var fileNameFromPath = ""
            if (filePath != null) {
                val index = filePath!!.lastIndexOf('/')
                if (index != -1) {
                    fileNameFromPath = filePath!!.substring(index + 1)
                }
            }

            MsgSdkLog.d(TAG, "current filename : " + fileName + " fileNameFromPath " + fileNameFromPath)

            // fileName is made to match the name on disk. For example, "a.jpg" becomes "a(1).jpg"
            // when getFilePath had to pick a new name.
            if (TextUtils.isEmpty(fileName) || !TextUtils.isEmpty(fileNameFromPath) && !TextUtils.isEmpty(fileName) && fileNameFromPath != fileName) {
                MsgSdkLog.d(TAG, " Correcting filename : $fileNameFromPath")
                fileName = fileNameFromPath
            }
            // Opening the stream creates or empties the file before any decoding. A part that
            // writes nothing below still leaves an empty file.
            stream = FileOutputStream(filePath)
            // The decoded bytes are written as they are. contentLength counts bytes here, and text
            // is built with charset when it is set and supported. Malformed base64 is caught
            // below, leaving the file empty.
            if (encoding.equals("base64", true)) {
                val decodedBytes = Base64.decode(dataToSave, Base64.DEFAULT)

                contentLength = decodedBytes.size.toString()

                if (contentType?.contains(TYPE_TEXT) == true) {

                    text = charset?.let { runCatching { String(decodedBytes, Charset.forName(it)) }.getOrNull() } ?: String(decodedBytes)
                    MsgSdkLog.d(TAG, "uid $uid text data: $text")

                }
                stream.write(decodedBytes)
                return
            } else if (encoding.equals(QUOTED_PRINTABLE, ignoreCase = true)) {

                MsgSdkLog.d(TAG, "decode quoted-printable")
                // The body is turned into bytes and decoded by QuotedPrintable. A null result
                // skips this block, so text parts are then written undecoded by the text path
                // below.
                val address : ByteArray = dataToSave.toByteArray()
                val decodedBytes : ByteArray? = QuotedPrintable.decodeQuotedPrintable(address)

                // Any exception in this block, a failed write included, moves on to the text path
                // with soft line breaks removed. Non-text parts then get no data.
                if (decodedBytes != null) {
                    var decodedAddr = ""
                    try {
                        decodedAddr = String(decodedBytes)
                        MsgSdkLog.d(TAG, " quoted-printable decoded address " + decodedAddr)
                        if (contentType?.contains(TYPE_TEXT) == true) {
                            text = decodedAddr
                        }

                        contentLength = decodedBytes.size.toString()
                        stream.write(decodedBytes)
                        return
                    } catch (e: Exception) {
                        // fall back to the raw data without soft line breaks
                        data = dataToSave.replace("=\n", "").replace("=\r\n", "")
                        MsgSdkLog.d(TAG, " quoted-printable Exception " + e.message + " decoded address " + decodedAddr)
                    }
                }
            }

            // Only text parts are written here. For other content types without base64 or a
            // quoted-printable result, the file stays empty.
            if (contentType != null && contentType!!.contains(TYPE_TEXT)) {
                if (charset == null) {
                    charset = "us-ascii"
                }
                // An unknown charset name throws UnsupportedEncodingException, an IOException. It
                // is caught below, and no text is written.
                writer1 = OutputStreamWriter(stream, charset)
                writer = BufferedWriter(writer1)
                MsgSdkLog.d(TAG, "uid $uid text data: $data")
                // Here contentLength counts characters, not the encoded bytes on disk.
                contentLength = data.length.toString()
                text = data
                writer.write(data)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            // Each close is tried on its own, so a failure in one does not stop the others.
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                writer1?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // This runs on every exit, the early returns for null data and html included. The list
            // then gets whatever filePath holds at that moment, which can be a path already added
            // by an earlier call.
            filePath?.let { filePathList.add(it) }
        }
    }
}
