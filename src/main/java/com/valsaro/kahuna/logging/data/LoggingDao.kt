/*
 * Room access to the LogData table: insert, read oldest first, delete by id, by type or all, and
 * report the database file's size.
 */
package com.valsaro.kahuna.logging.data

import android.content.Context
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LoggingDao {

    @Insert
    suspend fun insertLog(logData: LogData): Long

    /**
     * Lowest logSequenceId first, at most size rows.
     */
    @Query("SELECT * FROM LogData ORDER BY logSequenceId LIMIT :size")
    suspend fun getLog(size: Int): List<LogData>

    @Query("DELETE FROM LogData WHERE logSequenceId = :logId")
    suspend fun deleteLog(logId: Int)

    @Query("DELETE FROM LogData WHERE logType = :logType")
    suspend fun deleteAllLogs(logType: String)

    @Query("DELETE FROM LogData")
    suspend fun deleteAllLogs()

    suspend fun getDBSize(context: Context): Long = context.getDatabasePath("logging_db").length()
}
