package com.valsaro.kahuna.logging.data

import android.content.Context

interface LoggingDao {

    suspend fun insertLog(logData: LogData): Long

    suspend fun getLog(size: Int): List<LogData>

    suspend fun deleteLog(logId: Int)

    suspend fun deleteAllLogs(logType: String)

    suspend fun deleteAllLogs()

    /**
     * Size in bytes of the "logging_db" file, or 0 if it does not exist.
     */
    suspend fun getDBSize(context: Context): Long = context.getDatabasePath("logging_db").length()
}
