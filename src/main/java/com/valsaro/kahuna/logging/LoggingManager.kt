/*
 * Routes each log call to the console, file and database writers by log type, reading thresholds
 * and switches from the device configuration on every call. INFO and EVENT go to all three
 * writers; CONVERSION goes to console and file, then is either uploaded at once in the background
 * or stored in the database. The remaining types are filtered by enum ordinal against a local
 * level and a realtime level. The shared LogUserInfo must hold an email or a user id before log is
 * called, and zip export and file access are handed straight to FileWriter.
 */
package com.valsaro.kahuna.logging

import android.util.Log
import com.valsaro.kahuna.logging.data.DeviceConfigHelper
import com.valsaro.kahuna.logging.data.LogDataHelper
import com.valsaro.kahuna.logging.data.LogOptions
import com.valsaro.kahuna.logging.data.LoggingPostBody
import com.valsaro.kahuna.logging.data.LoggingType
import com.valsaro.kahuna.logging.data.models.LogUserInfo
import com.valsaro.kahuna.logging.di.LoggingKoinComponent
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.inject

object LoggingManager : LoggingKoinComponent {
    private const val TAG = "LoggingManager"
    private const val USERID_EMAIL_EMPTY = "Both userId and email cannot be empty"
    /**
     * Koin's inject is lazy, so the helper is resolved on first use and Koin must be started
     * before the first log or saveDeviceConfig call.
     */
    private val deviceConfigHelper: DeviceConfigHelper by inject()

    fun initializeWorkManager() {
        LoggingUploadManager.initializeWorkManager()
    }

    /**
     * Null or empty arguments leave the stored value unchanged, so a field cannot be cleared here;
     * for example, passing email "" keeps the previous email.
     */
    fun setUserInfo(email: String?, partnerId:String?, loginTransactionId:String?, userId:String?) {
        if (!email.isNullOrEmpty()) LogUserInfo.email = email
        if (!loginTransactionId.isNullOrEmpty()) LogUserInfo.loginTransactionId = loginTransactionId
        if (!partnerId.isNullOrEmpty()) LogUserInfo.partnerId = partnerId
        if (!userId.isNullOrEmpty()) LogUserInfo.userId = userId
    }

    fun saveDeviceConfig(config: Map<String, Any>) {
        deviceConfigHelper.saveDeviceConfig(config)
    }
    fun saveDatToken(datToken: String) {
        LoggingUploadManager.saveDatToken(datToken)
    }

    fun log(
        loggingType: LoggingType,
        tag: String,
        message: String,
        metadata: Map<String, Any>?,
        source: LogOptions?,
        function: String?,
        line: Int?){
        // Fails every log call, of any type, until setUserInfo has stored at least one of email or
        // userId.
        if(LogUserInfo.email.isEmpty() && LogUserInfo.userId.isEmpty()){
            throw IllegalStateException(USERID_EMAIL_EMPTY)
        }
        // valueOf throws for any config string whose uppercase form is not a LoggingType name
        // ("info" becomes INFO). Both levels are read even for INFO, EVENT and CONVERSION, which
        // never use them, so a bad value breaks those types too.
        val realTimeLogLevel = LoggingType.valueOf(
            deviceConfigHelper.getString("log_level_realtime").uppercase()
        )
        val loggingLevel = LoggingType.valueOf(
            deviceConfigHelper.getString("log_level_local").uppercase()
        )
        val skipVerbose = deviceConfigHelper.getBoolean("skip_verbose")

        // Fall back to the caller's frame when no function/line is given
        var dfunction: String? = null
        var dline: Int? = null
        val stackTraces = Thread.currentThread().stackTrace
        // Without this size check, a shallow stack would raise an index error; with it, the
        // defaults simply stay null.
        if (stackTraces.size > 6) {
            dfunction = stackTraces[6].methodName
            dline = stackTraces[6].lineNumber
        }

        // A caller-supplied function wins unless it is null or empty; a caller line wins unless it
        // is null, so an explicit 0 is kept. Only the database receives these derived values,
        // while console and file receive the raw arguments.
        val insertFunction = if (function.isNullOrEmpty()) dfunction else function
        val insertLine = line ?: dline

        when (loggingType) {
            LoggingType.INFO, LoggingType.EVENT -> {
                ConsoleWriter.log(loggingType, tag, message, metadata, source, function, line)
                FileWriter.log(loggingType, tag, message, metadata, source, function, line)
                DatabaseWriter.log(loggingType, tag, message, metadata, source, insertFunction, insertLine)
            }
            LoggingType.CONVERSION -> {
                ConsoleWriter.log(loggingType, tag, message, metadata, source, function, line)
                FileWriter.log(loggingType, tag, message, metadata, source, function, line)

                if (!deviceConfigHelper.getBoolean("skip_remote")) {
                    // The upload runs in a fresh scope on the IO dispatcher, so log returns before
                    // it finishes and never reports the result.
                    CoroutineScope(Dispatchers.IO).launch {
                        val logData = LogDataHelper.getLogData(
                            loggingType.name, tag, message, metadata, source, insertFunction, insertLine
                        )
                        val postBody = LoggingPostBody(listOf(LoggingPostBody.Record(logData)))
                        val dToken = LoggingUploadManager.getDatToken()
                        // Without a token, the entry is stored in the database rather than
                        // dropped.
                        if (dToken.isNullOrEmpty()) {
                            Log.d(TAG, "Null/empty DAT token")
                            DatabaseWriter.log(loggingType, tag, message, metadata, source, insertFunction, insertLine)
                            return@launch
                        }
                        val upload = LoggingUploadManager.upload(dToken, postBody)
                        // A null result counts as a failed upload and is kept in the database; a
                        // non-null result is not stored locally.
                        if (upload == null) {
                            DatabaseWriter.log(loggingType, tag, message, metadata, source, insertFunction, insertLine)
                        }
                    }
                } else {
                    // When skip_remote is true, the entry goes straight to the database.
                    DatabaseWriter.log(loggingType, tag, message, metadata, source, insertFunction, insertLine)
                }
            }
            else -> {
                // Levels compare by enum ordinal, so reordering LoggingType changes what is kept.
                // skip_verbose suppresses only VERBOSE.
                if (loggingType.ordinal >= realTimeLogLevel.ordinal && !(skipVerbose && loggingType == LoggingType.VERBOSE)) {
                    // The two gates are independent: with a type of ordinal 2, a realtime level of
                    // ordinal 3 and a local level of ordinal 1, the entry reaches console and file
                    // but not the database.
                    DatabaseWriter.log(loggingType, tag, message, metadata, source, insertFunction, insertLine)
                }
                if (loggingType.ordinal >= loggingLevel.ordinal && !(skipVerbose && loggingType == LoggingType.VERBOSE)) {
                    ConsoleWriter.log(loggingType, tag, message, metadata, source, function, line)
                    FileWriter.log(loggingType, tag, message, metadata, source, function, line)
                }
            }
        }
    }

    /**
     * IOException from FileWriter is not caught here and reaches the caller.
     */
    @Throws(IOException::class)
    fun createZipFile(logOptionsList: List<LogOptions>, password: String?): File?{
        return FileWriter.createZipFile(logOptionsList, password)
    }

    fun getDigitsLogFile(): File? {
        return FileWriter.getDigitsLog()
    }

    fun clearLogZip() {
        FileWriter.clearLogZip()
    }
}
