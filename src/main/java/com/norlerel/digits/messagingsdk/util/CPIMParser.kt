/*
 * Parses a CPIM message held as one string into header fields and body parts. Every field lookup
 * goes through parseHeaderLine, which returns the text between a literal, case-sensitive header
 * name and the next CRLF, so a field with no "\r\n" after it reads as null.
 * endOfCPIMHeaderPositionWithinCPIMData finds where the CPIM header ends. getCPIMHeader cuts that
 * prefix, and multipartBoundary reads the boundary from its content type. getMIMEParts then either
 * splits the rest on "--" plus that boundary or, with no boundary, wraps the whole message as one
 * part whose body is cut by Content-Length.
 */
package com.norlerel.digits.messagingsdk.util

import android.text.TextUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

class CPIMParser(strCPIMData: String?) {
    /**
     * Wraps only the header prefix from getCPIMHeader, so its getters never see body text;
     * contentTypeString keeps the space after the colon because its constants end at the colon,
     * while the other names passed here include that space.
     */
    inner class CPIMHeader(private val mHeaderString: String) {
        val fromString: String?
            get() = parseHeaderLine(mHeaderString, "From: ")

        val toString: String?
            get() = parseHeaderLine(mHeaderString, "To: ")

        val msgIdString: String?
            get() = parseHeaderLine(mHeaderString, "imdn.Message-ID: ")

        val dateTimeString: String?
            get() = parseHeaderLine(mHeaderString, "DateTime: ")

        val directionString: String?
            get() = parseHeaderLine(mHeaderString, "MD.Direction: ")

        val dispositionString: String?
            get() = parseHeaderLine(mHeaderString, "imdn.Disposition-Notification: ")

        val contentTypeString: String?
            get() {
                // "Content-Type:" is tried before "Content-type:", so when both spellings appear
                // the capitalized one wins even if it comes later in the text.
                var value = parseHeaderLine(mHeaderString, CONTENT_TYPE_HEADER_1)
                if (value == null) {
                    value = parseHeaderLine(mHeaderString, CONTENT_TYPE_HEADER)
                }
                return value
            }

        val subject: String?
            get() = parseHeaderLine(mHeaderString, "Subject: ")

        val contentLengthString: String?
            get() {
                // The lowercase-l spelling is used only when the capitalized one is absent or has
                // no CRLF after it.
                var value = parseHeaderLine(mHeaderString, "Content-Length: ")
                if (value == null) {
                    value = parseHeaderLine(mHeaderString, "Content-length: ")
                }
                return value
            }
    }

    /**
     * Holds one raw part: its own header lines, a blank line, then the payload; setContentData can
     * replace the payload that getContentData would otherwise cut from the raw text.
     */
    inner class MultipartData(private val mMultipartDataString: String?) {
        private var imageData: String? = null
        val contentTypeString: String?
            get() {
                var value = parseHeaderLine(mMultipartDataString, CONTENT_TYPE_HEADER_1)
                if (value == null) {
                    value = parseHeaderLine(mMultipartDataString, CONTENT_TYPE_HEADER)
                }
                // Trims every character up to and including space from both ends, so " image/png"
                // becomes "image/png"; null or empty values come back unchanged.
                if (!TextUtils.isEmpty(value)) {
                    value = value!!.trim { it <= ' ' }
                }
                return value
            }

        fun getContentLengthString(): String? {
            var value = parseHeaderLine(mMultipartDataString, CONTENT_LENGTH_HEADER_1)
            if (value == null) {
                value = parseHeaderLine(mMultipartDataString, CONTENT_LENGTH_HEADER)
            }
            return value
        }

        val contentIdString: String?
            get() = parseHeaderLine(mMultipartDataString, "Content-ID:")

        val contentDispositionString: String?
            get() = parseHeaderLine(mMultipartDataString, "Content-Disposition:")

        val contentEncoding: String?
            get() = parseHeaderLine(mMultipartDataString, "Content-Transfer-Encoding:")

        val contentLocation: String?
            get() = parseHeaderLine(mMultipartDataString, "Content-Location:")

        /**
         * A stored override wins; otherwise the payload is everything after the first blank line,
         * and a blank line at index 0, or none at all, gives null because i must be greater than
         * 0.
         */
        fun getContentData(): String? {
            var value = imageData
            if (value != null) {
                return value
            }
            var i = -1
            if (mMultipartDataString != null) {
                i = mMultipartDataString.indexOf(NEW_LINE_2X)
                if (i > 0) {
                    value = mMultipartDataString.substring(i + NEW_LINE_2X.length)
                }
            }
            MsgSdkLog.d(TAG, "MultipartData getContentData() => " + value)
            return value
        }

        /**
         * getMIMEParts sets this when there is no boundary, so later getContentData calls return
         * that body instead of the text after the first blank line.
         */
        fun setContentData(imageData: String?) {
            this.imageData = imageData
        }
    }

    private var mCPIMData: String? = strCPIMData

    /**
     * Returns the message text up to and including the blank line that ends the CPIM header, or
     * null when that end is not found.
     */
    fun getCPIMHeader(): CPIMHeader? {
        val i = endOfCPIMHeaderPositionWithinCPIMData
        if (i > 0) {
            MsgSdkLog.d(
                TAG, "getCPIMHeader() => " + mCPIMData
                    ?.substring(0, i)
            )
            mCPIMData?.substring(0, i)?.let {
                return CPIMHeader(it)
            }
        }
        return null
    }

    /**
     * Keeps pieces longer than two characters that contain "Content-"; for boundary "b",
     * "--b\r\nContent-Type: x\r\n\r\nhi\r\n--b--\r\n" splits into "", "\r\nContent-Type:
     * x\r\n\r\nhi\r\n" and "--\r\n", and only the middle piece is kept, with no payload check.
     */
    fun parserMultipart(
        multipartData: String,
        multipartBoundary: String
    ): MutableList<MultipartData>{
        val list: MutableList<MultipartData> = ArrayList()
        val multiPartsStrings = multipartData.split(BOUNDARY_START + multipartBoundary)

        if (multiPartsStrings.isNotEmpty()) {
            for (multiPartsString in multiPartsStrings) {
                if (multiPartsString.length > 2 && multiPartsString.contains("Content-")) {
                    list.add(MultipartData(multiPartsString))
                }
            }
        }

        return list
    }

    /**
     * With a boundary, parts come from the text after the CPIM header, and the list stays empty
     * when that header end is not found; without a boundary, the whole message becomes one part.
     */
    fun getMIMEParts(): List<MultipartData>{
        val list: MutableList<MultipartData> = ArrayList()
        val multipartBoundary = multipartBoundary
        val i = endOfCPIMHeaderPositionWithinCPIMData
        if (multipartBoundary != null) {
            if (i > 0) {
                val mCPIMData = mCPIMData
                val mCPIMDataWithoutHeader =
                    mCPIMData?.substring(i, mCPIMData.length)
                if (mCPIMDataWithoutHeader != null) {
                    var num = 0
                    val multiPartsStrings = mCPIMDataWithoutHeader.split(
                        BOUNDARY_START + multipartBoundary
                    ).toTypedArray()

                    for (k in multiPartsStrings.indices) {
                        if (multiPartsStrings[k].length > 2 && multiPartsStrings[k].contains(
                                "Content-"
                            )
                        ) {
                            MsgSdkLog.d(
                                TAG,
                                "mIMEParts : multiPartsStrings[$k] => " + multiPartsStrings[k]
                            )
                            val mData = MultipartData(multiPartsStrings[k])
                            val data = mData.getContentData()
                            if (data != null) {
                                // A part whose payload is only CRLFs, such as one with nothing but
                                // a line break before the next boundary, is dropped here.
                                val dataWithoutNL = data.replace(NEW_LINE, "")
                                if (dataWithoutNL.isNotEmpty()) {
                                    // num counts the parts kept so far, so inserting at num
                                    // appends and keeps message order.
                                    list.add(num, mData)
                                    num++
                                }
                            }
                        }
                    }
                }
            }
        } else {
            MsgSdkLog.d(TAG, "mIMEParts : mCPIMData => $mCPIMData")
            // This part spans the whole message, CPIM header included, so the Content-Length read
            // next is the first matching line found anywhere in it.
            val mData = MultipartData(mCPIMData)
            var len = 0
            val contentLenStr = mData.getContentLengthString()
            val trimUp = contentLenStr?.trim { it <= ' ' }
            if (!TextUtils.isEmpty(trimUp)) {
                // Whitespace is removed before parsing; a value that is still not an integer gives
                // 0, which makes the body run to the end of the message.
                len = contentLenStr!!.replace("\\s+".toRegex(), "").toIntOrNull() ?: 0
            }
            val cpimData = mCPIMData
            // A header end of -1 is clamped to 0, so the body then starts at the beginning of the
            // message.
            val start = i.coerceIn(0, cpimData?.length ?: 0)
            val body: String?
            body = if (cpimData != null && len > 0) {
                // Clamped to the message end: in a 100-character message, start 37 with length 10
                // gives characters 37 to 47, and length 200 gives 37 to 100.
                val end = if (len > cpimData.length - start) cpimData.length else start + len
                cpimData.substring(start, end)
            } else {
                cpimData?.substring(start)
            }
            mData.setContentData(body)
            list.add(0, mData)
        }

        return list
    }

    /**
     * Null when there is no CPIM header, no content type in it, or no "boundary=" after position
     * 0.
     */
    val multipartBoundary: String?
        get() {
            var boundary: String? = null


            val multipartHeader = getCPIMHeader()?.contentTypeString

            if (multipartHeader != null) {
                val boundaryStart = multipartHeader.indexOf(CONTENT_HEADER_BOUNDARY)

                MsgSdkLog.d(
                    TAG,
                    "getMultipartBoundary() multipartHeader " + multipartHeader + " boundaryStart " + boundaryStart
                )

                if (boundaryStart > 0) {
                    // Unquoted form: everything after "boundary=" up to the end of the header line
                    // is taken, so "multipart/mixed;boundary=abc" yields "abc".
                    if (multipartHeader.length > boundaryStart + CONTENT_HEADER_BOUNDARY.length
                        && multipartHeader[boundaryStart + CONTENT_HEADER_BOUNDARY.length] != '\"'
                    ) {
                        MsgSdkLog.d(
                            TAG,
                            "getMultipartBoundary() boundary doesn't contain \" . So trim the whole content."
                        )
                        boundary = multipartHeader.substring(boundaryStart + CONTENT_HEADER_BOUNDARY.length)
                    } else {
                        // Quoted form: the search starts past the opening quote, and the substring
                        // keeps that quote, which the next step strips, so boundary="abc" gives
                        // "\"abc" and then abc; a missing closing quote, or "boundary=" at the
                        // very end, leaves null.
                        val boundaryEnd =
                            multipartHeader.indexOf("\"", boundaryStart + CONTENT_HEADER_BOUNDARY.length + 1)


                        if (boundaryEnd > boundaryStart) {
                            boundary = multipartHeader.substring(
                                boundaryStart + CONTENT_HEADER_BOUNDARY.length,
                                boundaryEnd
                            )
                        }

                        if (boundary != null && boundary.startsWith("\"")) {
                            boundary = boundary.replace("\"", "")
                        }
                    }
                }
            }

            MsgSdkLog.d(TAG, "getMultipartBoundary() => $boundary")
            return boundary
        }

    /**
     * Takes the later of the Content-type and Content-length positions (capitalized spellings are
     * tried only when lowercase ones are missing or at index 0) and returns the index just past
     * the first blank line after it, or -1 when neither is found after index 0 or no blank line
     * follows; in "From: a\r\nContent-Type: text/plain\r\n\r\nhi", Content-Type is at 9 and the
     * blank line at 33, so the result is 37, where "hi" starts.
     */
    private val endOfCPIMHeaderPositionWithinCPIMData: Int
        get() {
            var contentTypePosition = -1
            var contentLengthPosition = -1
            var eoh = -1

            if (mCPIMData != null) {
                contentTypePosition = mCPIMData!!.indexOf(CONTENT_TYPE_HEADER)
                contentLengthPosition = mCPIMData!!.indexOf(CONTENT_LENGTH_HEADER)
                MsgSdkLog.d(
                    TAG,
                    " contentTypePosition $contentTypePosition contentLengthPosition $contentLengthPosition"
                )

                if (contentTypePosition <= 0) {
                    contentTypePosition = mCPIMData!!.indexOf(CONTENT_TYPE_HEADER_1)
                }
                if (contentLengthPosition <= 0) {
                    contentLengthPosition = mCPIMData!!.indexOf(CONTENT_LENGTH_HEADER_1)
                }
                MsgSdkLog.d(
                    TAG,
                    " contentTypePosition $contentTypePosition contentLengthPosition $contentLengthPosition"
                )
                if (contentTypePosition > 0 || contentLengthPosition > 0) {
                    eoh = mCPIMData!!.indexOf(
                        NEW_LINE_2X,
                        if (contentTypePosition > contentLengthPosition) contentTypePosition else contentLengthPosition
                    )

                    if (eoh > 0) eoh += NEW_LINE_2X.length // 4 bytes for two new lines
                }
            }
            return eoh
        }

    /**
     * Null when the input is null, the name is absent, or no CRLF follows it; the value starts
     * right after the name, so any space not in the name stays in the result.
     */
    private fun parseHeaderLine(fullHeader: String?, particularHeader: String): String? {
        var headerValue: String? = null
        if (fullHeader != null) {
            val startIndex = fullHeader.indexOf(particularHeader)
            if (startIndex >= 0) {
                val endOfHeader = fullHeader.indexOf(NEW_LINE, startIndex)
                if (endOfHeader > startIndex) {
                    headerValue = fullHeader.substring(
                        startIndex
                                + particularHeader.length, endOfHeader
                    )
                }
            }
        }
        MsgSdkLog.d(TAG, "parseHeaderLine() $particularHeader => $headerValue")
        return headerValue
    }

    companion object {
        private const val TAG = "CPIMParser"
        private const val DEBUG = true


        private const val CONTENT_TYPE_HEADER = "Content-type:"


        private const val CONTENT_TYPE_HEADER_1 = "Content-Type:"


        private const val CONTENT_LENGTH_HEADER = "Content-length:"


        private const val CONTENT_LENGTH_HEADER_1 = "Content-Length:"

        private const val CONTENT_HEADER_BOUNDARY = "boundary="


        private const val BOUNDARY_START = "--"
        private const val NEW_LINE_2X = "\r\n\r\n"
        private const val NEW_LINE = "\r\n"

        /**
         * Reads the whole file into memory in 11400-byte chunks and decodes it as one string; any
         * failure, such as a missing file, is logged and then rethrown to the caller.
         */
        @Throws(Exception::class)
        fun convertStreamToString(
            filename: String?
        ): String {
            val file = File(filename)
            val buffer = ByteArray(11400)
            val s = StringBuilder()
            try {
                FileInputStream(file).use { stream ->
                    val out = ByteArrayOutputStream()
                    var read = stream.read(buffer)
                    var bytesRead = 0
                    while (read != -1) {
                        bytesRead += read
                        out.write(buffer, 0, read)
                        read = stream.read(buffer)
                    }
                    s.append(String(out.toByteArray()))
                    MsgSdkLog.d(TAG, "convertStreamToString => length: $bytesRead")
                }
            } catch (e: Exception) {
                MsgSdkLog.e(TAG, "convertStreamToString:: exception", e)
                throw e
            }
            return s.toString()
        }
    }
}
