/*
 * Room access to dms_config rows, which are key-value pairs tagged with a device config version.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface DmsConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(dmsConfigEntity: DmsConfigEntity): Long

    @Update
    suspend fun update(dmsConfigEntity: DmsConfigEntity): Int

    @Delete
    suspend fun delete(dmsConfigEntity: DmsConfigEntity): Int

    /**
     * A version with no rows gives an empty list. Results come highest _id, and so newest insert,
     * first.
     */
    @Query("SELECT * FROM dms_config WHERE device_config_version = :version ORDER BY _id DESC")
    suspend fun getAllDmsDeviceConfig(version : String): List<DmsConfigEntity>
}
