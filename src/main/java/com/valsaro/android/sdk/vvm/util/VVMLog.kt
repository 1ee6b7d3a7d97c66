package com.valsaro.android.sdk.vvm.util

import android.util.Log
import com.valsaro.kahuna.logging.LoggingSDK
import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.data.LogOptions

/**
 * The voicemail SDK's log: entries go to the logging SDK under the VVMSDK source, or, for tests,
 * to Logcat only, like the contacts SDK's ContactsLog.
 */
class VVMLog(private val forTest: Boolean = false) {
    fun debug(tag: String, message: String) {
        if (forTest) Log.d(tag, message) else LoggingSDK.debug(tag, message, source = LogOptions.VVMSDK)
    }

    fun info(tag: String, message: String, logMetadata: LogMetadata? = null, source: LogOptions? = LogOptions.VVMSDK) {
        if (forTest) Log.i(tag, message) else LoggingSDK.info(tag, message, logMetadata, source)
    }

    fun error(tag: String, message: String, logMetadata: LogMetadata? = null, source: LogOptions? = LogOptions.VVMSDK) {
        if (forTest) Log.e(tag, message) else LoggingSDK.error(tag, message, logMetadata, source)
    }
}
