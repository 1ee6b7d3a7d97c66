package com.norlerel.digits.messagingsdk.util

import java.io.ByteArrayOutputStream

/**
 * Utility functions to decode Quoted-Printable data.
 */
object QuotedPrintable {
    /**
     * The Escape Character ('=')
     */
    private const val ESCAPE_CHAR: Byte = 61

    /**
     * Decodes quoted-printable bytes; soft line breaks ("=\r\n") are skipped.
     * @param encoded - The encoded bytes
     * @return byte[] the decoded bytes, or null if the input is null or malformed.
     */
    fun decodeQuotedPrintable(encoded: ByteArray?): ByteArray? {
        if (encoded == null) {
            return null
        }
        val buffer = ByteArrayOutputStream();
        var index = 0
        while (index < encoded.size) {
            val c = encoded.get(index)
            if (c == ESCAPE_CHAR) {
                index++
                try {
                    // A trailing "=" or "=\r" reads past the end of the array, and the catch below
                    // turns that into null.
                    if ('\r' == encoded.get(index).toChar() && '\n' == encoded.get(
                            index + 1
                        ).toChar()
                    ) {
                        index += 2
                        continue
                    }
                    // Character.digit accepts both cases, so "=3d" and "=3D" decode to the same
                    // byte. Any other character after "=", including a lone "\r", gives -1 and
                    // makes the result null.
                    val i1 = Character.digit(encoded.get(index).toChar(), 16)
                    // The pre-increment leaves index on the second hex digit, and line 265 steps
                    // past it.
                    val i2 = Character.digit(encoded.get(++index).toChar(), 16)
                    if (i1 == -1 || i2 == -1) {
                        return null
                    }
                    // For example, "=4A" gives i1 = 4 and i2 = 10, so (4 shl 4) + 10 = 74.
                    buffer.write((i1 shl 4) + i2)
                    index++
                    continue
                } catch (e: ArrayIndexOutOfBoundsException) {
                    return null
                }
            }
            // ByteArrayOutputStream.write keeps only the low 8 bits, so negative bytes come
            // through unchanged.
            buffer.write(c.toInt())
            index++
        }
        return buffer.toByteArray()
    }

}
