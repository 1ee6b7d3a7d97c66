/*
 * Room access to error_handling rows, looked up by error id plus source or listed per device
 * config version.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ErrorHandlingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(errorHandlingEntity: ErrorHandlingEntity): Long

    @Update
    suspend fun update(errorHandlingEntity: ErrorHandlingEntity): Int

    @Delete
    suspend fun delete(errorHandlingEntity: ErrorHandlingEntity): Int

    /**
     * Returns null when no row matches. If several rows share the pair, LIMIT 1 without ORDER BY
     * returns one of them unpredictably.
     */
    @Query("SELECT * FROM error_handling WHERE error_id = :errorId AND error_source = :errorSource LIMIT 1")
    suspend fun getErrorHandling(errorId : String, errorSource : String): ErrorHandlingEntity?

    @Query("SELECT * FROM error_handling WHERE device_config_version = :version ORDER BY _id DESC")
    suspend fun getAllErrorHandlingConfig(version : String): List<ErrorHandlingEntity>
}
