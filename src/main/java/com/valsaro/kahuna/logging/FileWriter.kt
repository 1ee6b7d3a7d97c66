/*
 * Appends log lines to per-source text files in a logs folder under the app cache, and also to one
 * shared digits log. It can collect those files into a zip, optionally password-encrypted, or join
 * the newest digits logs into one file. The log method formats the message on the caller's thread,
 * then launches an IO coroutine. That coroutine checks a config flag, writes the source file, then
 * writes the digits file. When a file grows past its limit, it is renamed with a yyyyMMdd_HHmmss
 * prefix so the next write starts a new file; names beginning with "2" are treated as already
 * rolled over.
 */
package com.valsaro.kahuna.logging

import android.content.Context
import android.util.Log
import com.valsaro.kahuna.logging.data.DeviceConfigHelper
import com.valsaro.kahuna.logging.data.LogDataHelper
import com.valsaro.kahuna.logging.data.LogOptions
import com.valsaro.kahuna.logging.data.LoggingType
import com.valsaro.kahuna.logging.di.LoggingKoinComponent
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.koin.core.component.inject

/**
 * As a singleton object it also serves as the lock that serializes the size checks and renames in
 * both write paths.
 */
object FileWriter : LoggingKoinComponent {
    private const val TAG = "FileWriter"
    private const val FILE_DEFAULT = "Logs.txt"
    private const val FILE_APP = "app.txt"
    private const val FILE_APP_EXTENSIONS = "app_extension.txt"
    private const val FILE_CALLING = "calling_sdk.txt"
    private const val FILE_CHATBOT = "chatbot_sdk.txt"
    private const val FILE_CONTACTS = "contacts_sdk.txt"
    private const val FILE_CORE = "core_sdk.txt"
    private const val FILE_DIGITS_LOG = "internal_digits_log.txt"
    private const val FILE_MESSAGING = "messaging_sdk.txt"
    private const val FILE_SETTINGS = "settings_sdk.txt"
    private const val FILE_TMOWEBRTC = "tmo_web_rtc_sdk.txt"
    private const val FILE_SYNC = "sync_sdk.txt"
    private const val FILE_VVM = "vvm_sdk.txt"
    private const val FOLDER_LOGGING = "logs"
    private const val ZIP_FILE = "logs.zip"
    private const val CONCATENATED_FILE_DIGITS_LOG = "digits_log.txt"
    private const val BYTES = 1024
    private const val BUFFER = 2048
    private const val DIGITS_LOG_LIMIT_SIZE_MB = 5

    private val appContext: Context by inject()
    private val deviceConfigHelper: DeviceConfigHelper by inject()
    /**
     * Read once, when the object is first initialized, so later config changes do not affect it;
     * it is compared against sizes in MB.
     */
    private val LIMIT_SIZE_MB = deviceConfigHelper.getInt("log_file_size_limit").toFloat()
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    /**
     * SimpleDateFormat is not thread-safe, and several IO coroutines can format at the same
     * moment, so access to the shared instance is locked.
     */
    private fun formatNow(): String = synchronized(format) { format.format(Date()) }

    fun log(
        loggingType: LoggingType,
        tag: String,
        message: String,
        metadata: Map<String, Any>?,
        source: LogOptions?,
        function: String?,
        line:Int?
    ) {
        val finalMessage = LogDataHelper.getLogMessage(message, metadata)


        // A new coroutine runs on the IO pool for each call, so lines from separate calls may land
        // in either order.
        CoroutineScope(Dispatchers.IO).launch {
            try {

                // When true, the whole coroutine ends, so the digits log is skipped as well.
                val skipFile = deviceConfigHelper.getBoolean("skip_file")
                if (skipFile) return@launch

                writeToFile(
                    message = finalMessage,
                    tag = tag,
                    loggingType = loggingType,
                    logOptions = source
                )
            } catch (e: IllegalArgumentException) {
                // An IllegalArgumentException from the config lookup ends the coroutine before the
                // digits write; errors inside writeToFile are logged there instead.
                return@launch
            }


            try {
                writeToDigitsFile(
                    message = finalMessage,
                    tag = tag,
                    loggingType = loggingType,
                    logOptions = source
                )
            } catch (e: IllegalArgumentException) {
                // Errors while writing the digits log are ignored
            }
        }
    }

    fun createZipFile(
        logOptionsList: List<LogOptions>,
        password: String? = null
    ): File? {
        val logFiles = File("${appContext.cacheDir}/$FOLDER_LOGGING/")
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // Options are mapped to file names and duplicates collapse. For example, APP gives
        // "app.txt", which matches both the current "app.txt" and any "<timestamp>_app.txt" copy
        // through contains.
        val logNames = logOptionsList.map { getFileName(it) }.toSet()

        val zippedFiles = mutableListOf<File>()
        // An empty list selects every file in the folder, including the digits logs.
        if (logNames.isEmpty()) {
            // Current files are renamed with the timestamp before zipping, so later writes begin
            // fresh files.
            logFiles.listFiles()?.forEach { file ->
                zippedFiles.add(appendTimestamp(file, timestamp))
            }
        } else {
            logFiles.listFiles()?.forEach { file ->
                logNames.forEach { logName ->
                    if (file.name.contains(logName)) {
                        zippedFiles.add(appendTimestamp(file, timestamp))
                    }
                }
            }
        }

        // Null when the folder is missing (listFiles returns null) or nothing matched.
        if (zippedFiles.isEmpty()) return null

        val zipFile = "${appContext.filesDir}/$ZIP_FILE"
        // zip4j adds entries to an archive that already exists, so the old zip is removed first to
        // keep earlier files out.
        File(zipFile).apply { if (exists()) delete() }

        // With a password, every entry is encrypted with ZIP_STANDARD; without one, the archive is
        // unencrypted.
        if (password != null) {
            val zip = ZipFile("${appContext.filesDir}/$ZIP_FILE", password.toCharArray())
            val zipParameters = ZipParameters()
            zipParameters.isEncryptFiles = true
            zipParameters.encryptionMethod = EncryptionMethod.ZIP_STANDARD
            zip.addFiles(zippedFiles,zipParameters)
            zip.close()
        } else {
            val zip = ZipFile("${appContext.filesDir}/$ZIP_FILE")
            zip.addFiles(zippedFiles)
            zip.close()
        }
        return File("${appContext.filesDir}/$ZIP_FILE")
    }

    fun clearLogZip() {
        File("${appContext.filesDir}/$ZIP_FILE").apply { if (exists()) delete() }
    }

    fun getDigitsLog() : File? {
        // Names sort descending: "internal_…" starts with a letter, which sorts after any digit,
        // so the current file comes first. Timestamped copies follow, newest first, because
        // yyyyMMdd_HHmmss sorts in time order. take(2) therefore keeps the current file plus the
        // latest rollover, or the two newest copies if both are timestamped.
        val digitsFiles = File("${appContext.cacheDir}/$FOLDER_LOGGING/").listFiles()
            ?.filter() { file -> file.name.contains(FILE_DIGITS_LOG) }
            ?.sortedByDescending { file -> file.name }
            ?.take(2)

        if (digitsFiles.isNullOrEmpty()) {
            Log.d(TAG, "No digits log files found")
        } else {
            // The target is deleted first because the loop below only appends.
            val newFile = File("${appContext.filesDir}/",CONCATENATED_FILE_DIGITS_LOG)
            if (newFile.exists()) newFile.delete()
            // Append the older file first
            for (i in digitsFiles.size - 1 downTo 0) {
                // Each line is written back with a trailing newline, so the output always ends
                // with one.
                digitsFiles[i].forEachLine {
                    newFile.appendText("$it\n")
                }
            }
            return newFile
        }

        return null
    }

    private fun appendTimestamp(file: File, timestamp: String): File {
        // Timestamps start with the year, so a leading "2" marks a file that is already rolled
        // over and is returned unchanged.
        if (!file.name.startsWith("2")) {
            Log.d(TAG, "appending timestamp to current log")
            val newFile = File("${appContext.cacheDir}/$FOLDER_LOGGING/", "${timestamp}_${file.name}")
            file.renameTo(newFile)
            return newFile
        }
        return file
    }

    private suspend fun writeToFile(
        message: String,
        tag: String,
        loggingType: LoggingType,
        logOptions: LogOptions?
    ) {
        withContext(Dispatchers.IO) {
            val result = runCatching {
                val fileName = getFileName(logOptions)
                val directory = File("${appContext.cacheDir}/$FOLDER_LOGGING")

                if (!directory.exists()) {
                    directory.mkdir()
                }

                val file = File("${appContext.cacheDir}/$FOLDER_LOGGING", fileName)
                // Append mode creates the file if missing and otherwise adds to its end.
                val fileOutputStream = FileOutputStream(file, true)
                OutputStreamWriter(fileOutputStream).use { outputStreamWriter ->
                    // Append new log line
                    outputStreamWriter.write("${formatNow()} ${loggingType.name} $tag: $message\n")
                    outputStreamWriter.flush()
                    outputStreamWriter.close()
                }

                // Roll over once the file exceeds the size limit
                synchronized(FileWriter) {
                    // Example: a limit of 5 becomes 5.0, and a 5,300,000-byte file is about 5.05
                    // MB, so it rolls over.
                    if (getFileSizeInMB(file) > LIMIT_SIZE_MB) {
                        rollOverFile(logOptions)
                    }
                }
            }

            // Failures are logged to logcat and never rethrown, so the catch in log does not see
            // them.
            result.onFailure { exception ->
                Log.e(TAG, "Failed to write log line", exception)
            }
        }
    }

    private suspend fun writeToDigitsFile(
        message: String,
        tag: String,
        loggingType: LoggingType,
        logOptions: LogOptions?
    ) {
        withContext(Dispatchers.IO) {
            val result = runCatching {
                val directory = File("${appContext.cacheDir}/$FOLDER_LOGGING")

                if (!directory.exists()) {
                    directory.mkdir()
                }

                val file = File("${appContext.cacheDir}/$FOLDER_LOGGING", FILE_DIGITS_LOG)
                val fileOutputStream = FileOutputStream(file, true)
                OutputStreamWriter(fileOutputStream).use { outputStreamWriter ->
                    // Append new log line
                    outputStreamWriter.write("${formatNow()} ${loggingType.name} [${logOptions?.name}]$tag: $message\n")
                    outputStreamWriter.flush()
                    outputStreamWriter.close()
                }

                // Roll over once the file exceeds the size limit
                synchronized(FileWriter) {
                    // A fixed 5 MB limit, independent of the configured limit.
                    if (getFileSizeInMB(file) > DIGITS_LOG_LIMIT_SIZE_MB) {
                        rollOverDigitsLogFile()
                    }
                }
            }

            result.onFailure { exception ->
                Log.e(TAG, "Failed to write log line", exception)
            }
        }
    }

    /**
     * Files are matched by substring on the source's file name, and a null source maps to
     * "Logs.txt".
     */
    private fun rollOverFile(logOptions: LogOptions?) {
        // Deletes the earlier timestamped file and timestamps the current one
        val logFiles = File("${appContext.cacheDir}/$FOLDER_LOGGING/")
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val logName = getFileName(logOptions)
        var oldestFile: String? = null
        // The directory listing is taken once, so the file renamed here is not revisited in this
        // loop.
        logFiles.listFiles()?.forEach { file ->
            if (file.name.contains(logName)) {
                if (file.name.startsWith("2")) {
                    Log.d(TAG, "removing old log")
                    // Only the last timestamped match in listing order is remembered. Listing
                    // order is unspecified, so when several copies exist, which one gets deleted
                    // depends on the filesystem.
                    oldestFile = file.name
                } else {
                    Log.d(TAG, "appending timestamp to current log")
                    file.renameTo(
                        File(
                            "${appContext.cacheDir}/$FOLDER_LOGGING/",
                            "${timestamp}_${file.name}"
                        )
                    )
                }
            }
        }
        if (oldestFile != null) File("${appContext.cacheDir}/$FOLDER_LOGGING/", oldestFile).delete()
    }

    /**
     * Unlike rollOverFile, no copy is deleted here, so timestamped digits logs accumulate until
     * removed elsewhere.
     */
    private fun rollOverDigitsLogFile() {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val digitsLogFile = File("${appContext.cacheDir}/$FOLDER_LOGGING", FILE_DIGITS_LOG)
        // Renames the current digits log with a timestamp prefix
        if (digitsLogFile.exists()) {
            Log.d(TAG, "appending timestamp to current digits log file")
            digitsLogFile.renameTo(File("${appContext.cacheDir}/$FOLDER_LOGGING/", "${timestamp}_${digitsLogFile.name}"))
        } else {
            Log.d(TAG, "No digits log file to rollover")
        }
    }



    /**
     * LOGGING, null and any unlisted option all map to "Logs.txt", so they share one file and one
     * rollover.
     */
    private fun getFileName(logOptions: LogOptions?) =
        when (logOptions) {
            LogOptions.APP -> FILE_APP
            LogOptions.APPEXTENSIONSDK -> FILE_APP_EXTENSIONS
            LogOptions.CALLINGSDK -> FILE_CALLING
            LogOptions.CHATBOTSDK -> FILE_CHATBOT
            LogOptions.CONTACTSSDK -> FILE_CONTACTS
            LogOptions.CORESDK -> FILE_CORE
            LogOptions.MESSAGINGSDK -> FILE_MESSAGING
            LogOptions.SETTINGSSDK -> FILE_SETTINGS
            LogOptions.TMOWEBRTCSDK -> FILE_TMOWEBRTC
            LogOptions.SYNCSDK -> FILE_SYNC
            LogOptions.LOGGING -> FILE_DEFAULT
            LogOptions.VVMSDK -> FILE_VVM
            else -> FILE_DEFAULT
        }

    private fun getLastPathComponent(filePath: String): String {
        val splitResult = filePath.split("/")
        return if (splitResult.isEmpty()) "" else splitResult[splitResult.size - 1]
    }

    private fun getFileSizeInMB(file: File): Float {
        // Bytes are divided by 1,048,576. For example, 2,097,152 bytes gives 2.0.
        return (file.length().toFloat() / (1024 * 1024)).toFloat()
    }
}
