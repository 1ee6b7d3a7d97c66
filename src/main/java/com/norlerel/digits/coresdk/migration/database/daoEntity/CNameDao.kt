/*
 * Room DAO that looks up the cnam row whose phone_number equals the given number, or null when
 * none does.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CNameDao {
    @Query(value = "select * from cnam where phone_number =:phoneNumber")
    suspend fun getCName(phoneNumber: String) : CNameEntity?
}
