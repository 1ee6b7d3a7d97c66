package com.norlerel.digits.messagingsdk.util

import java.io.InputStream
import java.io.OutputStream

object IoUtils {
    /**
     * Copies input to output until the end of input, through buffer when one is given.
     * Neither stream is closed. Returns the number of bytes copied.
     */
    fun copyStream(input: InputStream, output: OutputStream, buffer: ByteArray?): Long {
        val bytes = buffer ?: ByteArray(8192)
        var total = 0L
        while (true) {
            val read = input.read(bytes)
            if (read < 0) break
            output.write(bytes, 0, read)
            total += read
        }
        output.flush()
        return total
    }
}
