/*
 * Room DAO over the greetings table that reads a line's unmigrated TMO_MMD greetings and marks
 * greetings as migrated.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity

import androidx.room.Dao
import androidx.room.Query

@Dao
interface GreetingsDao {
    @Query("select * from greetings where custom_lineid=:lineId AND is_migrated=0 AND subscription_component_name='TMO_MMD'")
    suspend fun getUnMigratedGreetings(lineId: String): List<GreetingsEntity>

    /**
     * Matches by line only, so rows with any subscription_component_name are marked; a null lineId
     * matches no row, because = NULL is never true in SQL.
     */
    @Query("update greetings set is_migrated = 1, migration_date= :date where custom_lineid= :lineId")
    suspend fun bulkUpdateGreetings(date: Long, lineId: String?)

    @Query("update greetings set is_migrated = 1 where custom_lineid= :lineId")
    suspend fun updateMigratedGreeting(lineId: String)
}
