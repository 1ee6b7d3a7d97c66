/*
 * Gathers OkHttp logging lines into one builder so they reach the logger as a single message when
 * flush is called. After close, appendLine sends each line to the logger directly.
 */
package com.norlerel.digits.coresdk.daasManager

import okhttp3.logging.HttpLoggingInterceptor
import java.io.Closeable
import java.io.Flushable

internal class OkHttpLogOutputBuffer(initialCapacity: Int, private val logger: HttpLoggingInterceptor.Logger) :
    Flushable, Closeable {
    private var stringBuilder: StringBuilder? = StringBuilder(initialCapacity)


    fun appendLine(str: String): OkHttpLogOutputBuffer {
        stringBuilder?.appendLine(str) ?: logger.log(str)
        return this
    }

    override fun flush() {
        logger.log(stringBuilder.toString())
        stringBuilder?.setLength(0)
    }

    override fun close() {
        stringBuilder = null
    }
}
