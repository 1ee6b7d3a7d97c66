package com.norlerel.digits.coresdk.daasManager

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Works out to 4 * 1024 = 4096.
 */
private const val CAPACITY_4KB = 4096

/**
 * Gathers the lines OkHttp logs for one request or one response and hands them to logToString as
 * one block when the closing "--> END" or "<-- END" (or "<-- HTTP FAILED") line arrives.
 */
class BufferedHttpLogger(private val logToString: (String) -> Unit) : HttpLoggingInterceptor.Logger {
    private val buffer = OkHttpLogOutputBuffer(CAPACITY_4KB) { logToString(it) }

    @Synchronized
    override fun log(message: String) {
        buffer.appendLine(message)
        if (message.startsWith("--> END") || message.startsWith("<-- END") || message.startsWith("<-- HTTP FAILED")) {
            buffer.flush()
        }
    }
}
