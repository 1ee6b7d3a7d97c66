/*
 * Public contract of the logging library: setup through initialize, setters for user info, device
 * config and DAT token, one entry point per log type, and export of stored logs as a zip or a
 * single file. All seven log methods share one shape, a required tag and message plus optional
 * metadata, source, function and line that default to null.
 */
package com.valsaro.kahuna.logging

import android.content.Context
import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.data.LogOptions
import java.io.File
import java.io.IOException

interface LoggingInterface {

    /**
     * Only context is required; the rest default to an empty config, no token and logging switched
     * off.
     */
    fun initialize(
        context: Context,
        deviceConfig: Map<String, Any> = HashMap(),
        datToken: String? = null,
        enableLogs: Boolean = false
    )

    fun setUserInfo(
        email: String = "",
        partnerId: String = "",
        loginTransactionId: String = "",
        userId: String = ""
    )

    fun setDeviceConfig(deviceConfig: Map<String, Any>)

    fun setDatToken(datToken: String)

    fun debug(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    )

    fun verbose(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    )

    fun info(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    )

    fun error(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    )

    fun warning(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    )

    fun conversion(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    )
    fun event(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    )
    /**
     * The password defaults to null, the signature allows a null result, and IOException is
     * declared for callers to handle.
     */
    @Throws(IOException::class)
    fun createZipFile(logOptionsList: List<LogOptions>, password: String? = null): File?

    fun clearLogZip()

    fun getDigitsLogFile(): File?
}
