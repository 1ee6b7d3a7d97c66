/*
 * Schedules a periodic WorkManager job that sends batches of stored log rows to a remote endpoint
 * and deletes them once the server accepts them. initializeWorkManager builds run constraints from
 * device config and enqueues LogWorker under a unique name. Each run of LogWorker calls
 * sendToServer, which reads a batch, relabels its numeric log types, loads the stored DAT token
 * and calls upload. Config values are read when the object is first initialized, and
 * initializeWorkManager converts TIME_THRESHOLD in place, so it expects a single call per process.
 */
package com.valsaro.kahuna.logging

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.valsaro.kahuna.logging.data.DeviceConfigHelper
import com.valsaro.kahuna.logging.data.LoggingPostBody
import com.valsaro.kahuna.logging.data.LoggingType
import com.valsaro.kahuna.logging.data.UploadResponse
import com.valsaro.kahuna.logging.data.prefs.LoggingPreferences
import com.valsaro.kahuna.logging.di.LoggingKoinComponent
import com.valsaro.kahuna.logging.util.HeaderUtil
import java.util.concurrent.TimeUnit
import org.koin.core.component.get
import org.koin.core.component.inject

/*
This class is responsible for uploading the logs to an external server on a periodic basis.
 */
object LoggingUploadManager: LoggingKoinComponent {
    /**
     * Resolved with get() on first use, not while the object is being initialized.
     */
    private val loggingApi: LoggingApi by lazy { get() }

    private val loggingPreferences: LoggingPreferences by inject()
    private val deviceConfigHelper: DeviceConfigHelper by inject()
    private val database: LoggingDatabase by inject()
    private val workManager: WorkManager by inject()
    private val context: Context by inject()

    private val baseUrl = deviceConfigHelper.getString("url")
    // Configured in minutes, converted to milliseconds when scheduling
    private var TIME_THRESHOLD: Long = deviceConfigHelper.getInt("frequency_background").toLong()
    /**
     * The config value times 1024, compared directly against getDBSize in sendToServer; for
     * example, a config value of 5 gives 5120.
     */
    private val LIMIT_DB_SIZE_MB = deviceConfigHelper.getInt("max_log_db_size") * 1024
    private val TAG = "LoggingUploadManager"

    /*
    Define the system conditions for background
     */
    fun initializeWorkManager() {
        val networkType = deviceConfigHelper.getString("network_type")?.lowercase()
        // Any value other than "wifi", including null, requires only a connected network.
        val networkExpression = if (networkType == "wifi") NetworkType.UNMETERED else NetworkType.CONNECTED
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(deviceConfigHelper.getBoolean("battery_low"))
            .setRequiredNetworkType(networkExpression)
            .setRequiresCharging(deviceConfigHelper.getBoolean("battery_charging"))
            .setRequiresDeviceIdle(deviceConfigHelper.getBoolean("device_idle"))
            .build()

        // Minutes become milliseconds. A value of 10 gives 600000, which is below 900000 and is
        // raised to the 15-minute WorkManager minimum. A value of 30 gives 1800000 and is kept.
        TIME_THRESHOLD *=60 * 1000
        TIME_THRESHOLD = if (TIME_THRESHOLD < 15 * 60 * 1000) 15 * 60 * 1000 else TIME_THRESHOLD 

        val uploadRequest = PeriodicWorkRequest.Builder(LogWorker::class.java, TIME_THRESHOLD, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .build()
        // With KEEP, work already enqueued under this name keeps its old interval and constraints,
        // so later config changes do not replace it.
        workManager.enqueueUniquePeriodicWork(
            "Dump Logs",
            ExistingPeriodicWorkPolicy.KEEP,//If a pending worker is already there, keep it.
            uploadRequest
        )
    }
    fun saveDatToken(datToken: String) = loggingPreferences.saveDatToken(datToken)
    fun getDatToken(): String? = loggingPreferences.getDatToken()

    /**
     * Returns the body only for a successful response with a non-null body. Every other status,
     * and any thrown exception, yields null, so the caller cannot tell a network failure from a
     * rejection. A 401 also posts DATInvalidEvent.
     */
    suspend fun upload(datToken:String, payLoad:LoggingPostBody): UploadResponse? {
        val headers = HeaderUtil.getUploadHeader(datToken)
        try {
            val logResponse = loggingApi.uploadLogs(headers, payLoad)
            if (logResponse.isSuccessful && logResponse.body() != null) {
                return logResponse.body()
            } else {
                if(logResponse.code() == 401) {
                    val dtMessage = "DAT token is invalid. code: ${logResponse.code()}"
                    Log.d(TAG, dtMessage)
                    val event: LoggingEvent = LoggingEvent.DATInvalidEvent(dtMessage)
                    LoggingSDK.postEvent(event)
                }
            }
        } catch (ex: Exception) {
            return null
        }

        return null
    }

    /*
    Do work following the conditions stated.
    */
    private suspend fun sendToServer(): Boolean {
        val skipUpload = deviceConfigHelper.getBoolean("skip_remote")
        // Reported as success without reading or deleting any stored logs.
        if (skipUpload) return true
        Log.d(TAG, "LogWorker started")
        // Fetches at most size_background rows; an empty batch counts as a failed run.
        val logList = database.logDao().getLog(deviceConfigHelper.getInt("size_background"))
        if(logList.isEmpty()) {
            Log.d(TAG, "LogWorker failure")
            return false
        }
        logList.forEach {
            // Rewrites each row's numeric type in place as its enum name in title case, so a
            // constant named ABC_DEF becomes "Abc_def". This happens before the token check.
            it.logType?.toInt()?.let { type ->
                it.logType = LoggingType.values()[type].name.lowercase().replaceFirstChar(Char::titlecase)
            }
        }

        val postBody = LoggingPostBody(logList.map{ LoggingPostBody.Record(it) })
        val datToken = getDatToken()
        if(datToken.isNullOrEmpty()) {
            Log.d(TAG, "Null/empty DAT token")
            Log.d(TAG, "LogWorker failure")
           return false
        }
        val uploadResponse = upload(datToken, postBody)
        // Rows are deleted one by one by sequence ID only when the message equals "success",
        // ignoring case.
        if(uploadResponse != null && uploadResponse.message.equals("success", ignoreCase = true)) {
            logList.forEach {
                database.logDao().deleteLog(it.logSequenceId)
            }
        } else {
            // Only a null response triggers the size check, and it clears the whole log table once
            // the size is over the limit. A body with any other message leaves the stored logs
            // untouched.
            if(uploadResponse == null) {
                val dbSize = database.logDao().getDBSize(context).toLong()
                if(dbSize > LIMIT_DB_SIZE_MB) {
                    database.logDao().deleteAllLogs()
                }
            }

            Log.d(TAG, "LogWorker failure")
            return false
        }
        Log.d(TAG, "LogWorker success")
        return true
    }

    class LogWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork(): ListenableWorker.Result {
            // A false result maps to failure rather than retry, so no backoff retry is requested.
            return if(sendToServer()) {
                ListenableWorker.Result.success()
            } else {
                ListenableWorker.Result.failure()
            }
        }
    }
}
