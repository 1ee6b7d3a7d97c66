/*
 * Room database with one table of LogData rows, reached through logDao; schema version 1 and not
 * exported.
 */
package com.valsaro.kahuna.logging

import androidx.room.Database
import androidx.room.RoomDatabase
import com.valsaro.kahuna.logging.data.LogData
import com.valsaro.kahuna.logging.data.LoggingDao

@Database(entities = [LogData::class], version = 1, exportSchema = false)
abstract class LoggingDatabase : RoomDatabase() {
    internal abstract fun logDao(): LoggingDao

    companion object {
        const val DATABASE_NAME = "logging_db"
    }
}
