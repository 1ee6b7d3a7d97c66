/*
 * Room data-access interface for the stored user login record, with a read plus insert, update and
 * delete.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface UserLoginDao {

    /**
     * The query has no filter, so Room returns the first row, or null when the table is empty.
     */
    @Query("SELECT * FROM ${UserLoginEntity.TABLE_NAME}")
    suspend fun getUserLoginData() : UserLoginEntity?

    @Insert
    suspend fun insert(userLoginEntity: UserLoginEntity): Long

    @Update
    suspend fun update(userLoginEntity: UserLoginEntity) : Int

    @Delete
    suspend fun delete(userLoginEntity: UserLoginEntity) : Int
}
