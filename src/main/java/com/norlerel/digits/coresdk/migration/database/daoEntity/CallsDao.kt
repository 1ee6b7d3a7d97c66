/*
 * Room DAO over the calls table that reads rows with subscription_component_name TMO_MMD for one
 * line and marks rows as migrated. The reads match only is_migrated = 0, so a row stops appearing
 * once updateMigratedData or a bulk update sets the flag to 1. The inserts use REPLACE, which
 * deletes any row with the same primary key and then inserts the new one.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CallsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(callsEntity: CallsEntity) : Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(calls: List<CallsEntity>)

    /**
     * The type filter keeps 2, 3 and 4, plus any zero or negative type; a row with a null type
     * never matches.
     */
    @Query("select * from calls where custom_lineid=:lineId AND is_migrated=0 AND subscription_component_name='TMO_MMD' AND type <=4 AND type != 1")
    suspend fun getUnMigratedCallLogs(lineId: String): List<CallsEntity>


    /**
     * A subset of the call-log read: type 4 with has_content = 1 only.
     */
    @Query("select * from calls where custom_lineid=:lineId AND is_migrated=0 AND subscription_component_name='TMO_MMD' AND type = 4 AND has_content = 1")
    suspend fun getUnMigratedVoicemails(lineId: String): List<CallsEntity>

    @Query("update calls set is_migrated = 1 where _id=:id")
    suspend fun updateMigratedData(id: Int)

    /**
     * Not limited to one line or to unmigrated rows: every TMO_MMD type 4 row with has_content = 0
     * gets is_migrated = 1, and an earlier migration_date is overwritten.
     */
    @Query("update calls set is_migrated = 1, migration_date= :date where subscription_component_name='TMO_MMD' AND type = 4 AND has_content = 0")
    suspend fun bulkUpdateCallLogs(date: Long)

    @Query("update calls set is_migrated = 1, migration_date= :date where subscription_component_name='TMO_MMD' AND type <=4 AND type != 1")
    suspend fun bulkUpdateVoicemails(date: Long)

    @Query("update calls set is_migrated = 1, migration_date= :date where subscription_component_name='TMO_MMD' AND type = 4 AND has_content = 1")
    suspend fun updateVoicemail(date: Long)

    /**
     * Sets is_pns_migrated, a flag apart from is_migrated, and only where it is still 0, so rows
     * marked earlier keep their first migration_date.
     */
    @Query("update calls set is_pns_migrated = 1, migration_date= :date where is_pns_migrated=0 AND subscription_component_name='TMO_MMD' AND type = 3 AND has_content = 0")
    suspend fun updateCallLogs(date: Long)

    /**
     * Does nothing by default.
     */
    suspend fun updateAllMigratedVMForLine(lineId: String){
    }
}
