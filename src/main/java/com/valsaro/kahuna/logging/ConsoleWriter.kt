/*
 * Writes log entries to Android logcat, building the text from the message and its metadata with
 * LogDataHelper. Each call first checks the device config flag skip_console; when it is set,
 * nothing is written. The source, function and line arguments do not affect the output.
 */
package com.valsaro.kahuna.logging

import com.valsaro.kahuna.logging.data.DeviceConfigHelper
import com.valsaro.kahuna.logging.data.LogDataHelper
import com.valsaro.kahuna.logging.data.LogOptions
import com.valsaro.kahuna.logging.data.LoggingType
import com.valsaro.kahuna.logging.di.LoggingKoinComponent

import org.koin.core.component.inject

object ConsoleWriter : LoggingKoinComponent {
    /**
     * Koin resolves this on first access, so logging requires the Koin module to be set up
     * beforehand.
     */
    private val deviceConfigHelper by inject<DeviceConfigHelper>()

    fun log(
        loggingType: LoggingType,
        tag: String,
        message: String,
        metadata: Map<String, Any>?,
        source: LogOptions?,
        function: String?,
        line: Int?
    ) {
        if (deviceConfigHelper.getBoolean("skip_console")) {
            return
        }

        val formattedMessage = LogDataHelper.getLogMessage(message, metadata)

        // VERBOSE through ERROR map to the matching logcat level; any other LoggingType is written
        // at warn level, with its name prefixed to the message.
        when (loggingType) {
            LoggingType.VERBOSE -> android.util.Log.v(tag, formattedMessage)
            LoggingType.DEBUG -> android.util.Log.d(tag, formattedMessage)
            LoggingType.INFO -> android.util.Log.i(tag, formattedMessage)
            LoggingType.WARN -> android.util.Log.w(tag, formattedMessage)
            LoggingType.ERROR -> android.util.Log.e(tag, formattedMessage)
            else -> android.util.Log.w(tag, "${loggingType.name}: $formattedMessage")
        }
    }
}
