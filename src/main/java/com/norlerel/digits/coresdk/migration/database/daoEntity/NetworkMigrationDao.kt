/*
 * Room DAO for the network_migration table, with insert-or-replace, update and delete of
 * NetworkMigrationEntity and a read of the stored row.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface NetworkMigrationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(networkMigrationEntity: NetworkMigrationEntity) : Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(networkMigrationEntity: NetworkMigrationEntity) : Int

    @Delete
    suspend fun delete(networkMigrationEntity: NetworkMigrationEntity) : Int

    /**
     * Returns null when the table is empty; if it holds several rows, Room returns only the first.
     */
    @Query("select * from network_migration")
    suspend fun getNetworkMigration() : NetworkMigrationEntity?
}
