/*
 * Routes each logging call either to Android's Log (Logcat) or to LoggingSDK, depending on the
 * forTest flag passed at construction. Every method checks that flag and takes exactly one of the
 * two paths. On the LoggingSDK path, arguments are passed through almost unchanged. On the Logcat
 * path, the level methods keep only the tag and message. The event and conversion methods instead
 * fold all of their arguments into an info-level line, and the setup methods print their inputs
 * under the ContactsLog tag.
 */
package com.valsaro.android.sdk.contacts.logging

import android.content.Context
import android.util.Log
import com.valsaro.kahuna.logging.LoggingSDK
import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.data.LogOptions
import java.io.IOException

@Suppress("UNUSED")
internal class ContactsLog constructor(private val forTest: Boolean = false) {

    fun initialize(
        context: Context,
        deviceConfig: Map<String, Any> = hashMapOf(),
        authToken: String? = null,
        enableLogs: Boolean = false
    ) {
        // In test mode the context is not used at all; only the settings are printed.
        if (forTest) {
            // The token itself is never written to the log
            Log.i("ContactsLog", "initialize() deviceConfig=$deviceConfig authToken=${if (authToken != null) "***" else null} enableLogs=$enableLogs")
        } else {
            LoggingSDK.initialize(context, deviceConfig, authToken, enableLogs)
        }
    }

    fun setDeviceConfig(deviceConfig: Map<String, Any>) {
        if (forTest) {
            Log.i("ContactsLog", "setDeviceConfig() deviceConfig=$deviceConfig")
        } else {
            LoggingSDK.setDeviceConfig(deviceConfig)
        }
    }

    /**
     * Each field defaults to a blank string, so callers can supply only some of them, but all four
     * are still forwarded.
     */
    fun setUserInfo(email: String = "", partnerId: String = "", loginTransactionId: String = "", userId: String = "") {
        if (forTest) {
            Log.i("ContactsLog", "setUserInfo() email=$email partnerId=$partnerId loginTransactionId=$loginTransactionId userId=$userId")
        } else {
            LoggingSDK.setUserInfo(email, partnerId, loginTransactionId, userId)
        }
    }

    /**
     * The IOException declaration matters only on the LoggingSDK path; the test branch just writes
     * a Logcat line.
     */
    @Throws(IOException::class)
    fun createZipFile(logOptions: LogOptions) {
        if (forTest) {
            Log.i("ContactsLog", "createZipFile() logOptions=$logOptions")
        } else {
            // LoggingSDK takes a list, so the single option is wrapped in a one-element list.
            LoggingSDK.createZipFile(listOf(logOptions))
        }
    }

    /**
     * debug carries no metadata, and on the LoggingSDK path its source is always
     * LogOptions.CONTACTSSDK.
     */
    fun debug(tag: String, message: String) {
        if (forTest) {
            Log.d(tag, message)
        } else {
            LoggingSDK.debug(tag, message, source = LogOptions.CONTACTSSDK)
        }
    }

    fun info(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        // In test mode only the tag and message reach Logcat; metadata, source, function and line
        // are dropped. The same holds for verbose, error and warning.
        if (forTest) {
            Log.i(tag, message)
        } else {
            LoggingSDK.info(tag, message, logMetadata, source, function, line)
        }
    }

    fun verbose(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        if (forTest) {
            Log.v(tag, message)
        } else {
            LoggingSDK.verbose(tag, message, logMetadata, source, function, line)
        }
    }

    fun error(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        if (forTest) {
            Log.e(tag, message)
        } else {
            LoggingSDK.error(tag, message, logMetadata, source, function, line)
        }
    }

    fun warning(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        if (forTest) {
            Log.w(tag, message)
        } else {
            LoggingSDK.warning(tag, message, logMetadata, source, function, line)
        }
    }

    fun event(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        // Logcat has no event level, so every argument is written into one info line with an
        // "event()" prefix to keep it distinguishable.
        if (forTest) {
            Log.i(tag, "event() message=$message logMetadata=$logMetadata source=$source function=$function line=$line")
        } else {
            LoggingSDK.event(tag, message, logMetadata, source, function, line)
        }
    }

    fun conversion(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        // This follows the same pattern as event, but with a "conversion()" prefix.
        if (forTest) {
            Log.i(tag, "conversion() message=$message logMetadata=$logMetadata source=$source function=$function line=$line")
        } else {
            LoggingSDK.conversion(tag, message, logMetadata, source, function, line)
        }
    }
}
