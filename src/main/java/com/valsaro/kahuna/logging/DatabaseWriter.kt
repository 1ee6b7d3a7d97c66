/*
 * Stores log entries in the logging database on background coroutines and keeps the database's
 * size in check. Each log call launches its own coroutine on the IO dispatcher. The shared mutex
 * serializes the batch counter, the size check and every insert. Koin supplies the dependencies
 * lazily. The size limit is read once, when the object is first initialized.
 */
package com.valsaro.kahuna.logging

import android.content.Context
import com.valsaro.kahuna.logging.data.DeviceConfigHelper
import com.valsaro.kahuna.logging.data.LogDataHelper
import com.valsaro.kahuna.logging.data.LogOptions
import com.valsaro.kahuna.logging.data.LoggingType
import com.valsaro.kahuna.logging.di.LoggingKoinComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.inject

object DatabaseWriter: LoggingKoinComponent {

    private const val BATCH_SIZE = 50
    /**
     * Counts inserts since the last size check. It is only read or written inside mutex.withLock,
     * so concurrent log calls never race on it.
     */
    private var LOG_COUNTER = 0

    private val database by inject<LoggingDatabase>()
    private val context by inject<Context>()

    private val deviceConfigHelper by inject<DeviceConfigHelper>()
    private val mutex = Mutex()
    /**
     * Computed once when the object initializes, as the configured value times 1024. For example,
     * a config value of 5 gives 5120, which is compared directly with getDBSize's result. Later
     * config changes do not update it, and evaluating it forces deviceConfigHelper to be injected
     * at that moment.
     */
    private val LIMIT_DB_SIZE_MB = deviceConfigHelper.getInt("max_log_db_size").times(1024)

    fun log(
        loggingType: LoggingType,
        tag: String, // Required
        message: String,
        metadata: Map<String, Any>?,
        source: LogOptions?,
        function: String?,
        line: Int?,
    ) {
        // Fire-and-forget: log returns before the entry is stored, and the caller never sees a
        // failure inside the coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                // Every BATCH_SIZE writes, check the database size and wipe it when over the limit
                if(LOG_COUNTER >= BATCH_SIZE) {
                    // Trace from 0: calls 1 to 50 raise the counter to 50, and call 51 resets it
                    // and checks the size. The check therefore happens once every 51 entries.
                    LOG_COUNTER = 0
                    val limit = database.logDao().getDBSize(context)
                    // When over the limit, the table is wiped before this call's entry is stored.
                    if(limit > LIMIT_DB_SIZE_MB) {
                        database.logDao().deleteAllLogs()
                        // The log type is stored as its enum ordinal in string form, so reordering
                        // LoggingType changes what existing rows mean. After the wipe, this entry
                        // is the first row of the emptied table.
                        database.logDao().insertLog(
                            LogDataHelper.getLogData(loggingType.ordinal.toString(), tag, message, metadata, source, function, line)
                        )
                    } else {
                        database.logDao().insertLog(
                            LogDataHelper.getLogData(loggingType.ordinal.toString(), tag, message, metadata, source, function, line)
                        )
                    }
                } else {
                    // Only this branch increments the counter. The entry written in the reset
                    // branch is not counted toward the next batch.
                    LOG_COUNTER++
                    database.logDao().insertLog(
                        LogDataHelper.getLogData(loggingType.ordinal.toString(), tag, message, metadata, source, function, line)
                    )
                }
            }
        }
    }

    /**
     * Runs outside the mutex, so it can overlap a pending log coroutine's size check or insert. As
     * a suspend function it must be called from a coroutine.
     */
    suspend fun deleteAllLogs() {
        database.logDao().deleteAllLogs()
    }

}
