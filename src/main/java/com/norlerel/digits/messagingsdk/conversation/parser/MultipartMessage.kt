/*
 * Parses a received message body into an array of PayloadPart objects kept in mPayloadPartList,
 * with noOfPart counting the filled slots. The public parse and parseMultipart entry points choose
 * a path from the content type. A single image, video, audio or text body becomes one part,
 * optionally base64-decoded to a file. A CPIM body goes through parseCPIM, which reads header
 * lines and either lets part 0 parse its content or hands off to the private parseMultipart when
 * it meets a boundary. parseMultipart finds the first boundary and calls parseLine, which creates
 * a PayloadPart per recognised Content-Type line and recurses into nested multipart sections. An
 * unrecognised content type leaves mPayloadPartList as it was, so uid and messageContext should be
 * set on the instance before parsing.
 */
package com.norlerel.digits.messagingsdk.conversation.parser

import android.content.Context
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.util.IoUtils
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import org.apache.james.mime4j.codec.Base64InputStream

class MultipartMessage {

    var context: Context? = null
    var lineID: String? = null
    var imdnMessageID: String? = null
    var imdnFlag: String? = null
    var contentType: String? = null
    var contributionID: String? = null
    var conversationID: String? = null
    var xcnsGreetingType: String? = null
    var groupSessionId: String? = null
    var groupType: String? = null
    var to = StringBuilder()
    var from: StringBuilder = StringBuilder()
    var objectURL: String? = null
    var text: String? = null
    var time: Long = 0
    var callDuration = 0
    var subject: String? = null
    var direction = false
    var messageType = MESSAGE_TYPE_INCOMING
    var messageStatus = 0
    var uid = 0
    /**
     * Result array returned by parse and parseMultipart. Slots from noOfPart onward are null, and
     * its size (1, 100, or as grown by parseLine) is not the part count.
     */
    var mPayloadPartList: Array<PayloadPart?>? = null
    /**
     * Number of filled slots in mPayloadPartList. parseLine uses it as the next free index, and
     * nested multipart sections add to it rather than starting over.
     */
    var noOfPart = 0
    var isGroup = false
    var recipients: String? = null
    var event = 0
    var greetingName: String? = null
    /**
     * Selects the parsing mode. "X-RCS-FT", compared ignoring case, makes parseLine record <cid>
     * lines as content IDs and makes the outer parseMultipart keep only the last part; the value
     * is also passed to each PayloadPart.parseContentInfo.
     */
    var messageContext = "X-RCS-LM"


    private fun parseCPIM(br: BufferedReader) {
        MsgSdkLog.d(TAG, "parseCPIM  uid ")
        var strLine: String?
        try {
            // Part 0 exists before any line is read so a Content-type header can be handed to it;
            // a later boundary line discards it when parseMultipart allocates a fresh array.
            mPayloadPartList = arrayOfNulls(1)
            mPayloadPartList!![0] = PayloadPart().apply {
                uid = this@MultipartMessage.uid
            }

            while (br.readLine().also { strLine = it } != null) {
                MsgSdkLog.d(TAG, " uid  CPIM line $strLine")
                // A boundary parameter means the CPIM body wraps a multipart body. Parsing
                // switches to parseMultipart for the rest of the stream and returns without
                // setting noOfPart, which the multipart path manages itself.
                if (strLine!!.contains("boundary=")) {
                    MsgSdkLog.d(TAG, "parsing CPIM multipart content uid ")
                    parseMultipart(
                        br,
                        PayloadPart.getFieldFromContentLine(
                            strLine!!,
                            "boundary=", null
                        ),
                        isInnerContent = false,
                        isVoicemail = false
                    )
                    // we have parsed the complete part
                    return
                }
                if (subject == null && (strLine!!.contains("Subject:") || strLine!!.contains(
                        "subject:"
                    ))
                ) {
                    // Only the first subject line counts. The cut is the length of "subject:"
                    // taken from the start of the line, so "Subject: Hello" gives "Hello".
                    subject = strLine?.substring("subject:".length)?.trim { it <= ' ' }
                    MsgSdkLog.d(TAG, "parsecpim uid $uid subject $subject")
                }
                if (strLine!!.contains(IMDN_DISPOSITION_NOTIFICATION)) {
                    imdnFlag =
                        strLine!!.substring(IMDN_DISPOSITION_NOTIFICATION.length).trim { it <= ' ' }
                }
                // parseContentInfo consumes the body of part 0 from the same reader and returns
                // the line where it stopped; header scanning ends here.
                if (strLine!!.contains("Content-type:") || strLine!!.contains("Content-Type:")) {
                    strLine =
                        mPayloadPartList!![0]?.parseContentInfo(
                            strLine!!,
                            br,
                            messageContext, null, null, false
                        )
                    MsgSdkLog.d(TAG, "exiting uid $uid last line $strLine")
                    break
                }
            }

            // Reached after the break or at end of stream, so a CPIM body with no Content-type
            // line still reports one part whose content was never parsed.
            noOfPart = 1
        } catch (e: Exception) {
            // Any exception, including one thrown by parseMultipart or parseContentInfo, is logged
            // and the partly built list is kept.
            MsgSdkLog.d(TAG, "parseCPIM Error : " + e.message)
        }
    }

    private fun parseMultipart(
        br: BufferedReader,
        boundary: String?,
        isInnerContent: Boolean,
        isVoicemail: Boolean
    ) {
        var strLine: String?
        MsgSdkLog.d(
            TAG,
            "[restim sync] parseMulutipart boundary $boundary uid $uid isInnerContent $isInnerContent"
        )
        // A missing boundary returns before the list is reset, so the caller gets whatever
        // mPayloadPartList held before.
        if (boundary == null) {
            MsgSdkLog.d(TAG, "can not parse multipart without boundary")
            return
        }
        try {
            val boundaryStartTag = "--$boundary"
            // Skips the preamble up to the first line containing the boundary text; containment
            // rather than equality means any line that mentions the boundary stops the scan. If
            // the stream ends first, strLine is null and parseLine returns on its first read.
            while (br.readLine().also { strLine = it } != null) {
                MsgSdkLog.d(TAG, " uid $uid  multipart line before start tag : $strLine")
                if (subject == null && (strLine!!.contains("Subject:") || strLine!!.contains("subject:"))) {
                    subject = strLine?.substring("subject:".length)?.trim { it <= ' ' }
                    MsgSdkLog.d(TAG, "[restim sync] parseMultipart uid $uid subject $subject")
                }
                if (strLine!!.contains(boundary)) {
                    MsgSdkLog.d(
                        TAG,
                        "boundaryStartTag $boundaryStartTag line $strLine break!!!!!"
                    )
                    break
                }
            }

            MsgSdkLog.d(
                TAG,
                "boundaryStartTag $boundaryStartTag line $strLine uid $uid"
            )
            // Only the outermost call resets the list; a nested call from parseLine appends to the
            // same array and count, so inner parts are flattened into one list.
            if (!isInnerContent) {
                noOfPart = 0
                mPayloadPartList = arrayOfNulls(100)
            }
            parseLine(strLine, br, boundary, boundaryStartTag, isVoicemail)
            if (!isInnerContent) {
                // File transfer keeps only the last part collected. With three parts, slot 0 takes
                // part 3, slots 1 and 2 are cleared and noOfPart becomes 1; with zero parts
                // noOfPart still becomes 1 and slot 0 stays null.
                if (messageContext.equals("X-RCS-FT", ignoreCase = true)) {
                    if (mPayloadPartList != null && noOfPart > 0) {
                        mPayloadPartList!![0] = mPayloadPartList!![noOfPart - 1]
                        for (i in 1 until noOfPart) {
                            mPayloadPartList!![i] = null
                        }
                    }
                    noOfPart = 1
                }
                for (i in 0 until noOfPart) {
                    if (mPayloadPartList != null) {
                        MsgSdkLog.d(
                            TAG,
                            "[restim sync] contentInfo uid " + uid + " part #" + (i + 1)
                                    + "content type " + mPayloadPartList!![i]?.contentType
                        )
                        MsgSdkLog.d(
                            TAG,
                            "[restim sync] contentInfo uid " + uid + " part #" + (i + 1)
                                    + "filepath " + mPayloadPartList!![i]?.filePath
                        )
                    }
                }
            }
        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions reach the caller.
            MsgSdkLog.e(TAG, "parseMultipart Error : " + e.message)
        }
    }

    /**
     * Walks the parts of one multipart section. The outer loop runs until a line equals the end
     * tag, and the inner loop reads lines until one equals the start or end tag, comparing whole
     * lines and ignoring case. With boundary "abc" the tags are "--abc" and "--abc--".
     */
    @Throws(IOException::class)
    private fun parseLine(
        lineToParse: String?,
        br: BufferedReader,
        boundary: String?,
        boundaryStartTag: String,
        isVoicemail: Boolean
    ) {
        val boundaryEndTag = "$boundaryStartTag--"
        var strLine = lineToParse
        // Holds the last <cid> line seen in file-transfer mode and is passed to every later part,
        // so a part without its own <cid> line gets the previous one.
        var contentID: String? = null
        while (!strLine.equals(boundaryEndTag, ignoreCase = true)) {
            do {
                strLine = br.readLine()
                // Ends without error; parts collected so far stay in the list.
                if (strLine == null) {
                    // end of stream reached without end boundary
                    return
                }
                MsgSdkLog.d(TAG, " uid $uid multipart line: $strLine")
                if (messageContext.equals("X-RCS-FT", ignoreCase = true)) {
                    if (strLine!!.contains("<cid>")) {
                        contentID = strLine
                        MsgSdkLog.d(TAG, "content iD  " + strLine + " uid " + uid)
                    }
                }
                if (strLine!!.contains("Content-type:") || strLine!!.contains("Content-Type:")) {
                    MsgSdkLog.d(
                        TAG,
                        "Content-type line : $strLine uid $uid"
                    )
                    // Only these media types, matched anywhere in the line, create a part; other
                    // Content-Type lines fall through to the nested-multipart check.
                    if (strLine!!.contains(IMAGE) || strLine!!.contains(VIDEO) || strLine!!.contains(
                            AUDIO
                        ) || strLine!!.contains(
                            TEXT
                        ) || strLine!!.contains(PDF) || strLine!!.contains(ZIP) || strLine!!.contains(
                            OFFICE_DOC
                        ) || strLine!!.contains(OFFICE_DOC_1)
                    ) {
                        if (mPayloadPartList != null) {
                            // Grows the array when full, at least doubling it: from 100 slots, the
                            // 101st part makes it 200.
                            if (noOfPart >= mPayloadPartList!!.size) {
                                mPayloadPartList = mPayloadPartList!!.copyOf(
                                    maxOf(mPayloadPartList!!.size * 2, noOfPart + 1)
                                )
                            }
                            mPayloadPartList!![noOfPart] = PayloadPart()
                            mPayloadPartList!![noOfPart]?.uid = uid

                            // parseContentInfo reads this part's headers and body from the shared
                            // reader and returns the line it stopped on, which the do-while
                            // condition then tests for a start or end tag.
                            strLine = mPayloadPartList!![noOfPart]?.parseContentInfo(
                                strLine,
                                br,
                                messageContext, contentID, boundary, isVoicemail
                            )
                        }
                        MsgSdkLog.d(TAG, " last line $strLine uid $uid")
                        // On a null result the part is not counted and control goes to the loop
                        // condition, which treats the null line as neither tag and reads on.
                        strLine ?: continue
                        MsgSdkLog.d(TAG, " exiting part $noOfPart uid $uid")
                        noOfPart += 1
                    }
                    // Tested on the current strLine, which may be the line returned by
                    // parseContentInfo, so a nested multipart header met right after a part is
                    // also followed.
                    if (strLine?.contains("multipart/") == true) {
                        MsgSdkLog.d(
                            TAG,
                            " uid $uid recursive call to parse inner multipart"
                        )
                        var fieldFromContentLine =
                            PayloadPart.getFieldFromContentLine(strLine, "boundary=", null)

                        // the boundary may follow on the next line
                        if (fieldFromContentLine.isNullOrEmpty()) {
                            MsgSdkLog.d(TAG, " Check next line")
                            // Consumes one more line; a null field here makes the recursive call
                            // return at once.
                            strLine = br.readLine()
                            fieldFromContentLine =
                                PayloadPart.getFieldFromContentLine(strLine, "boundary=", null)
                            MsgSdkLog.d(
                                TAG,
                                " Check next line $fieldFromContentLine"
                            )
                        }

                        // After the nested section strLine is still this header line rather than a
                        // tag, so this loop keeps reading toward its own boundary.
                        parseMultipart(br, fieldFromContentLine, isInnerContent = true, isVoicemail)
                    }
                }
            } while (!strLine.equals(boundaryStartTag, ignoreCase = true) && !strLine.equals(
                    boundaryEndTag,
                    ignoreCase = true
                )
            )
            MsgSdkLog.d(TAG, "Start/end tag found $uid")
            if (strLine.equals(boundaryEndTag, ignoreCase = true)) {
                MsgSdkLog.d(TAG, "end boundary tag found, exit uid $uid")
                break
            }
        }
    }

    /**
     * Chooses single-part, CPIM or multipart handling from contentType and returns
     * mPayloadPartList. For a single-part body the file path comes from getFilePath(false), and
     * the body is decoded and written only when encoding is "base64" ignoring case; a null
     * encoding skips it.
     */
    fun parse(
        contentType: String,
        encoding: String?,
        `is`: InputStream?
    ): Array<PayloadPart?>? {
        val input = BufferedReader(InputStreamReader(`is`))
        if (contentType.startsWith(IMAGE) || contentType.startsWith(VIDEO)
            || contentType.startsWith(AUDIO) || contentType.startsWith(TEXT)
        ) {
        MsgSdkLog.d(TAG, " parse single part received body of content type $contentType")
            mPayloadPartList = arrayOfNulls(1)
            val pPart: PayloadPart = PayloadPart().apply {
                mPayloadPartList!![0] = this
            }
            pPart.uid = uid
            pPart.contentType = contentType
            pPart.encoding = encoding
            pPart.filePath = pPart.getFilePath(false)
            if(encoding.equals("base64", true)) {
                // Decodes from the raw stream, not from the BufferedReader, which has not been
                // read in this branch.
                val input1 = Base64InputStream(`is`)
                var output_stream: FileOutputStream? = null
                try {
                    // If the file cannot be opened the error is logged and nothing is written, but
                    // the part keeps its filePath and is still returned.
                    output_stream = FileOutputStream(pPart.filePath!!)
                } catch (e: FileNotFoundException) {
                    MsgSdkLog.d(TAG, "parse(), exception while decoding the data, exception : $e")
                    e.printStackTrace()
                }
                try {
                    if (output_stream != null) IoUtils.copyStream(input1, output_stream, null)
                } catch (e: IOException) {
                    MsgSdkLog.d(
                        TAG,
                        "parse(), exception while copying the decoded data, exception : $e"
                    )
                    e.printStackTrace()
                } finally {
                    // Closing runs whether or not the copy failed, and a failed close is only
                    // printed.
                    try {
                        output_stream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            pPart.printPayloadInfo()
            noOfPart = 1
        } else if (contentType.contains("CPIM")) {
            parseCPIM(input)
        } else if (contentType.contains("multipart")) {
            // The boundary is taken from the contentType parameter, not from the stream.
            parseMultipart(
                input,
                PayloadPart.getFieldFromContentLine(contentType, "boundary=", null),
                isInnerContent = false,
                isVoicemail = false
            )
        }
        // On a fresh instance an unrecognised content type returns null; otherwise it returns the
        // previous result.
        return mPayloadPartList
    }

    /**
     * Same dispatch as parse, except that audio and text types are matched anywhere in contentType
     * rather than only as a prefix, and encoding cannot be null.
     */
    fun parseMultipart(
        contentType: String,
        encoding: String,
        `is`: InputStream?
    ): Array<PayloadPart?>? {
        val input = BufferedReader(InputStreamReader(`is`))
        if (contentType.startsWith(IMAGE) || contentType.startsWith(VIDEO)
            || contentType.contains(AUDIO) || contentType.contains(TEXT)
        ) {
            MsgSdkLog.d(
                TAG,
                "parseMultipart(), parse single part received body of content type $contentType"
            )

            mPayloadPartList = arrayOfNulls(1)
            val pPart: PayloadPart = PayloadPart().apply {
                mPayloadPartList!![0] = this
            }
            pPart.uid = uid
            pPart.contentType = contentType
            pPart.encoding = encoding
            pPart.filePath = pPart.getFilePath(false)
            if(encoding.equals("base64", true)) {
                val input1 = Base64InputStream(`is`)
                var output_stream: FileOutputStream? = null
                try {
                    output_stream = FileOutputStream(pPart.filePath!!)
                } catch (e: FileNotFoundException) {
                    MsgSdkLog.d(
                        TAG,
                        "parseMultipart(), exception while decoding the data, exception : $e"
                    )
                    e.printStackTrace()
                }
                try {
                    if (output_stream != null) IoUtils.copyStream(input1, output_stream, null)
                } catch (e: IOException) {
                    MsgSdkLog.d(
                        TAG,
                        "parseMultipart(), exception while copying the decoded data, exception : $e"
                    )
                    e.printStackTrace()
                } finally {
                    try {
                        output_stream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            pPart.printPayloadInfo()
            noOfPart = 1
        } else if (contentType.contains("CPIM")) {
            parseCPIM(input)
        } else if (contentType.contains("multipart")) {
            parseMultipart(
                input,
                PayloadPart.getFieldFromContentLine(contentType, "boundary=", null),
                isInnerContent = false,
                isVoicemail = false
            )
        }
        return mPayloadPartList
    }

    /**
     * IMAGE through OFFICE_DOC_1 are matched by substring in parseLine, while the public entry
     * points check only the first four.
     */
    companion object {
        private const val TAG = "MultipartMessage"
        const val MESSAGE_TYPE_INCOMING = 2
        /**
         * Header prefix whose following text, trimmed, becomes imdnFlag in parseCPIM.
         */
        const val IMDN_DISPOSITION_NOTIFICATION = "imdn.Disposition-Notification:"
        private const val IMAGE = "image/"
        private const val VIDEO = "video/"
        private const val AUDIO = "audio/"
        private const val TEXT = "text/"
        private const val PDF = "application/pdf"
        private const val ZIP = "application/zip"
        private const val OFFICE_DOC = "application/vnd.openxmlformats-officedocument"
        private const val OFFICE_DOC_1 = "application/msword"
    }
}
