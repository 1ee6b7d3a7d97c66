/*
 * Supports a hidden engineering menu: it checks dialed codes against a stored SHA-256 digest,
 * builds the intent that opens the menu, and gathers diagnostics. The share flow writes a
 * device-info text file into the cache logs folder, collects that folder's text logs, the database
 * and its sidecar files, and the DMS SDK logs, zips them, and offers the zip through a share
 * chooser. The same text logs are trimmed and turned into crash-report attachments, and a delete
 * action clears the cache logs folder and the SDK logs. Every path is derived from the Context, so
 * the object keeps no state beyond its constants and the stored digest.
 */
package com.norlerel.digits.digits3x.engmenu

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DaasUtil
import com.norlerel.digits.digits3x.util.Utils
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.file.Files
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Date
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object EngMenuUtil {
    private const val LOGS_DIRECTORY = "logs"
    private const val DMS_SDK_LOGS_DIRECTORY = "DMSSDKlogs"
    private const val FILE_DIGITS_LOG = "internal_digits_log.txt"
    private const val TAG = "EngMenuUtil"
    private const val LOG_ZIP_FILE_NAME = "DIGITSlogs.zip"
    private const val DEVICE_INFO_FILE_NAME = "deviceInfo.txt"
    private const val DB_FILE_NAME = "cDigits3x.db"

    // SHA-256 digest of the engineering code (placeholder value)
    private val mEngineeringCodeHash = ByteArray(32)

    fun getEngMenuIntent(context: Context): Intent {
        val engMenuIntent = Intent(
            context,
            EngMenuActivity::class.java
        )
        // NEW_TASK lets a non-Activity context start the menu, and EXCLUDE_FROM_RECENTS keeps it
        // out of the recent-apps list.
        engMenuIntent
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        return engMenuIntent
    }

    fun isEngineeringCode(code: String?): Boolean {
        // A null code gives a null digest, and Arrays.equals against a non-null array then returns
        // false.
        val hashed = getHashedCode(code)

        return Arrays.equals(getEngCode(), hashed)
    }

    fun isCode(number: String?) =
        number?.startsWith("**") == true && number.endsWith("##")


    fun handleInvalidCode(context: Context?) {
        context?.let { Toast.makeText(it, R.string.invalid_code, Toast.LENGTH_SHORT).show() }
    }

    private fun getHashedCode(code: String?): ByteArray? {
        if (code == null) return null

        return try {
            // UTF-8 and SHA-256 are both guaranteed on the Java platform, so the catch branches
            // below are defensive.
            val dataBytes = code.toByteArray(charset("UTF-8"))
            val digest = MessageDigest.getInstance("SHA-256")
            digest.digest(dataBytes)
        } catch (e: NoSuchAlgorithmException) {
            AppLog.e(TAG, "getHashedCode()", e)
            null
        } catch (e: UnsupportedEncodingException) {
            AppLog.e(TAG, "getHashedCode()", e)
            null
        }
    }

    private fun getEngCode(): ByteArray {
        return mEngineeringCodeHash
    }


    private fun getLogsDirectory(context: Context): String {
        return context.cacheDir.absolutePath + File.separator + LOGS_DIRECTORY
    }

    /**
     * This method takes a list of files and zip in a passed zipFile
     * @param files files which needs to be zipped
     * @param zipFile destination of zip file
     */
    private fun zip(files: List<File>, zipFile: File) {
        // The use blocks close the zip stream even when an entry fails, and the exception then
        // reaches shareLogs' catch.
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { output ->
            files.forEach { file ->
                // Skip files of at most one byte
                if (file.length() > 1) {
                    FileInputStream(file).use { fi ->
                        BufferedInputStream(fi).use { origin ->
                            val entry = ZipEntry(file.name)
                            // Entries take only the file name without its directory, so the
                            // archive is flat.
                            output.putNextEntry(entry)
                            origin.copyTo(output, 1024)
                        }
                    }
                }
            }
        }
    }

    fun getLogFiles(context: Context): ArrayList<File> {
        // Keeps only .txt files and leaves out the internal digits log, which covers
        // deviceInfo.txt but not the .zip written to the same folder.
        return File(getLogsDirectory(context)).listFiles { _, name ->
            name.endsWith(".txt") && !name.endsWith(FILE_DIGITS_LOG)
        }.toCollection(ArrayList())
    }

    private fun getDmsSdkLogDirectory(context: Context): String {
        return context.getExternalFilesDir(null)
            ?.let { it.absolutePath + File.separator + DMS_SDK_LOGS_DIRECTORY }
            ?: ""
    }

    private fun getDmsSdkLogFiles(context: Context): ArrayList<File> {
        val files = try {
            // The catch turns any failure while listing into an empty list, and a null from
            // listFiles is turned into one as well.
            File(getDmsSdkLogDirectory(context)).listFiles()?.toCollection(ArrayList())
        } catch (e: Exception) {
            AppLog.e(TAG, "getDmsSdkLogFiles()", e)
            null
        }

        return files ?: ArrayList()
    }

    /**
     * Delete existing zip file if exists and return a new File instance
     */
    private fun getLogZipFile(context: Context): File {
        // The zip lives in the logs folder, so deleteLogFiles removes it along with the logs.
        val zipFile = File(getLogsDirectory(context), LOG_ZIP_FILE_NAME)
        if (zipFile.exists()) {
            zipFile.delete()
        }

        return zipFile
    }

    fun getShareIntent(context: Context, zippedFile: File): Intent {
        // Uses the package name as the provider authority, so the manifest's FileProvider must
        // declare that authority and expose the cache logs path, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.packageName, zippedFile)
        val intent = ShareCompat.IntentBuilder(context)
            .setType("application/zip")
            .setSubject(context.getString(R.string.share_intent_subject))
            .setStream(uri)
            .setChooserTitle(R.string.share_logs_chooser_title)
            .createChooserIntent()
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * calls share logs activity
     * @param context context
     */
    fun shareLogs(context: Context) {
        try {
            // Must run before getLogFiles, because deviceInfo.txt is a .txt file in the logs
            // folder and is only listed if it already exists.
            createDeviceInfoFile(context)
            val files = getLogFiles(context)
            // Database and SDK files come from other folders but are zipped by their bare names
            // alongside the cache logs.
            files.addAll(getDatabaseFilesList(context))
            files.addAll(getDmsSdkLogFiles(context))
            val zippedFile = getLogZipFile(context)
            zip(files, zippedFile)

            context.startActivity(getShareIntent(context, zippedFile))
        } catch (e: Exception) {
            // Any failure along the way is only logged, so the user sees no chooser and no error
            // message.
            AppLog.e(TAG, "shareLogs()", e)
        }
    }

    private fun createDeviceInfoFile(context: Context): File {
        val infoFile = File(getLogsDirectory(context), DEVICE_INFO_FILE_NAME)
        try {
            // FileWriter overwrites any older deviceInfo.txt, so each share holds fresh device
            // data.
            val writer = FileWriter(infoFile)
            writer.append(getDeviceInfoContent())
            writer.flush()
            writer.close()
        } catch (e: IOException) {
            AppLog.e(TAG, "createDeviceInfoFile()", e)
        }
        return infoFile
    }


    private fun getDeviceInfoContent(): String {
        val info = StringBuilder()
        with(info) {
            appendLine("Device Info")
            appendLine("------------------------------------")
            appendLine("Brand: ${Build.BRAND}")
            appendLine("Manufacturer: ${Build.MANUFACTURER}")
            appendLine("Model: ${Build.MODEL}")
            appendLine("Product: ${Build.PRODUCT}")
            appendLine("Device: ${Build.DEVICE}")
            appendLine("device ID: ${CoreSdk.getDeviceId()}")
            appendLine("")
            appendLine("Android OS Info")
            appendLine("------------------------------------")
            appendLine("Name: ${getOSName()}")
            appendLine("Release: ${Build.VERSION.RELEASE}")
            appendLine("SDK: ${Build.VERSION.SDK_INT}")
            appendLine("Preview SDK: ${Build.VERSION.PREVIEW_SDK_INT}")
            appendLine("")
            appendLine("Digits Build Info")
            appendLine("------------------------------------")
            appendLine("Version name: 2.8.6")
            appendLine("Version code: 1120922")
            appendLine("Build type: release")
            appendLine("Build timestamp: 1716921954896")
            appendLine("Build date: Tue May 28 18:45:54 GMT 2024")
            appendLine("")
            appendLine("Environment: ${DaasUtil.getEnvironmentFromPersistence(App.instance.persistenceManager)}")
            val tz = TimeZone.getDefault()
            // Checks the current date so the short name shows the daylight-saving or standard
            // label that is in force now.
            val isDstActive = tz.inDaylightTime(Date())
            appendLine(
                "TimeZone: ${tz.getDisplayName(isDstActive, TimeZone.SHORT)}, Timezone id: ${tz.id}, inDaylightTime: $isDstActive"
            )
        }
        return info.toString()
    }

    /**
     * Gets the Android Operating System Name from the SDK int
     * @return the Operating System Name
     */
    fun getOSName(): String {
        return try {
            // Reflects over the public int constants of VERSION_CODES and returns the first name
            // whose value equals the running SDK level.
            val build_const = Build.VERSION_CODES::class.java.fields
            for (cur_const in build_const) {
                // Several names can share one value, so the result depends on the order of the
                // reflected fields.
                if (cur_const.getInt(Build.VERSION_CODES::class.java) == Build.VERSION.SDK_INT) {
                    return cur_const.name
                }
            }
            "UNKNOWN"
        } catch (e: Exception) {
            Log.e(TAG, "getOsName()", e)
            "UNKNOWN"
        }
    }

    private fun getDatabaseFilesList(context: Context): ArrayList<File> {
        // Holds at most three entries: the main database file and its SQLite -wal and -shm
        // companions, each added only if it exists.
        val list = ArrayList<File>(3)
        val dbFile = context.getDatabasePath(DB_FILE_NAME)
        if (dbFile.exists()) {
            list.add(dbFile)
        }
        val dbWalFile = context.getDatabasePath("$DB_FILE_NAME-wal")
        if (dbWalFile.exists()) {
            list.add(dbWalFile)
        }
        val dbShmFile = context.getDatabasePath("$DB_FILE_NAME-shm")
        if (dbShmFile.exists()) {
            list.add(dbShmFile)
        }
        return list
    }

    /**
     * Delete the log files if exist in logs directory
     * @param context context
     */
    fun deleteLogFiles(context: Context) {
        AppLog.i(TAG, "deleteLogFiles()")
        try {
            val logsDir = File(getLogsDirectory(context))
            // Deletes every direct entry in the logs folder, including the internal digits log,
            // deviceInfo.txt and the zip, not just the files getLogFiles returns.
            logsDir.listFiles()?.forEach { f ->
                if (f.exists()) {
                    f.delete()
                }
            }

            val dmsSdkLogFiles = getDmsSdkLogFiles(context)
            dmsSdkLogFiles.forEach { file ->
                if (file.exists()) {
                    file.delete()
                }
            }

            AppLog.i(TAG, "deleteLogFiles() Log files deleted")
            // Reports success once the loops finish, even if some individual delete call returned
            // false.
            showToast(context, R.string.log_files_deleted)
        } catch (e: Exception) {
            AppLog.e(TAG, "deleteLogFiles() Error deleting log files", e)
            showToast(context, R.string.log_files_deleted_error)
        }
    }

    private fun showToast(context: Context, resID: Int) {
        // Posts to the main dispatcher so the toast can be requested from a background thread.
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(
                context,
                resID,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun getCrashSupportLogFiles(context: Context): ArrayList<ErrorAttachmentLog> {
        val logFiles = ArrayList<ErrorAttachmentLog>()
        val files = getLogFiles(context)
        files.forEach { f ->
            if (f.exists() && f.length() > 1) {
                var errLog: ErrorAttachmentLog? = null
                try {
                    val content = Files.readAllLines(f.toPath())
                    // Keeps only the last MAX_LINES_READ_FROM_LOGFILE lines; if the limit were
                    // 200, a 500-line file would start at index 300 and a 150-line file at 0.
                    val lineNumberToStart = if ((content.size - Utils.MAX_LINES_READ_FROM_LOGFILE) > 0) (content.size - Utils.MAX_LINES_READ_FROM_LOGFILE) else 0
                    val temp = StringBuilder()
                    // The header line carries the file name, and every kept line follows after its
                    // own newline.
                    temp.append("FileName: ${f.name}")
                    for (i in lineNumberToStart until content.size) {
                        temp.append("\n").append(content[i])
                    }
                    errLog =
                        ErrorAttachmentLog.attachmentWithText(temp.toString(), f.name)
                } catch (e: IOException) {
                    e.printStackTrace()
                    AppLog.e(TAG, Unit.toString())
                }
                // A file that failed to read adds nothing, so the list can be shorter than the
                // number of log files.
                errLog?.let { logFiles.add(it) }
            }
        }
        return logFiles
    }

}
