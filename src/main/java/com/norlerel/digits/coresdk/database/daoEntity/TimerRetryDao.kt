/*
 * Room data-access interface for timer retry settings. Rows are looked up by timer type or grouped
 * by device config version, and are inserted, updated and deleted as whole entities.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface TimerRetryDao {

    /**
     * This returns a single nullable row, so Room gives the first match when several rows share a
     * timer type, and null when there is none.
     */
    @Query("SELECT * FROM ${TimerRetryEntity.TABLE_NAME} " +
            "WHERE ${TimerRetryEntity.TIMER_TYPE} = :timerType")
    suspend fun getTimerRetry(timerType: String): TimerRetryEntity?


    @Insert
    suspend fun insert(timerRetryEntity: TimerRetryEntity): Long

    @Update
    suspend fun update(timerRetryEntity: TimerRetryEntity): Int

    @Delete
    suspend fun delete(timerRetryEntity: TimerRetryEntity): Int

    /**
     * Returns every timer row stored under that config version.
     */
    @Query("SELECT * FROM ${TimerRetryEntity.TABLE_NAME} " +
            "WHERE ${TimerRetryEntity.DEVICE_CONFIG_VERSION} = :version")
    suspend fun getAllTimerRetryConfig(version: String): List<TimerRetryEntity>?
}
