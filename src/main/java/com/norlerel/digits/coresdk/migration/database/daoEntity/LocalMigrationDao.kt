/*
 * Room DAO for local_migration rows keyed by MSISDN: insert or replace, update, delete, list all
 * rows, or fetch one by MSISDN.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LocalMigrationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(localMigrationEntity: LocalMigrationEntity) : Long

    /**
     * Matches by the msisdn primary key and returns the number of rows changed, which is 0 when no
     * row has that MSISDN.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(localMigrationEntity: LocalMigrationEntity) : Int

    @Delete
    suspend fun delete(localMigrationEntity: LocalMigrationEntity) : Int

    @Query("select * from local_migration")
    suspend fun getLocalMigration() : List<LocalMigrationEntity>

    /**
     * Returns null when no row has this MSISDN; at most one row can, because it is the primary
     * key.
     */
    @Query("select * from local_migration where msisdn = :msisdn")
    suspend fun getLocalMigrationByMSISDN(msisdn: String): LocalMigrationEntity?
}
