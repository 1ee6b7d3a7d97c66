/*
 * Room DAO for the user_profile table. Writes take a UserProfileEntity, while reads map rows into
 * the UserProfile model and return null when no row matches.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.norlerel.digits.coresdk.database.model.UserProfile

@Dao
interface UserProfileDao {

    /**
     * With REPLACE, a conflicting row is removed and the new one is inserted, and the returned
     * Long is its row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(userProfileEntity: UserProfileEntity): Long

    @Update
    suspend fun update(userProfileEntity: UserProfileEntity): Int

    @Delete
    suspend fun delete(userProfileEntity: UserProfileEntity): Int

    /**
     * Returns null when no row has this usn.
     */
    @Query("SELECT * FROM user_profile WHERE usn = :usn")
    suspend fun getUserProfileDataByUSN(usn: String): UserProfile?

    @Query("SELECT * FROM user_profile")
    suspend fun getUserProfile(): UserProfile?

}
