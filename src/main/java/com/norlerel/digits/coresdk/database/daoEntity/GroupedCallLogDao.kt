/*
 * Declares Room queries over the grouped_calllogs table, and each read is ordered newest first by
 * date. Reads come in families filtered by nothing, callType, lineId or both: a PagingSource, an
 * _id list with the same filter and order, and a variant returning at most limit rows strictly
 * older than callDate. deleteGroupedCallLog only flags rows with isDeleted, which the count
 * queries skip, while the other deletes remove rows.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.norlerel.digits.coresdk.database.model.GroupedCallLog

import kotlinx.coroutines.flow.Flow

@Dao
interface GroupedCallLogDao {

    /**
     * Room invalidates the returned source when the table changes, so the pager reloads instead of
     * showing stale rows.
     */
    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} order by date desc")
    fun getAllGroupedCallLogs(): PagingSource<Int, GroupedCallLog>

    @Transaction
    @Query("select _id from ${GroupedCallLogEntity.TABLE_NAME} order by date desc")
    fun getAllGroupedCallLogIds(): List<Int>

    /**
     * The page boundary is exclusive. With callDate = 1000 and limit = 20 this yields at most 20
     * rows dated 999 or earlier, and a row dated exactly 1000 is not returned.
     */
    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} where date < :callDate order by date desc limit :limit")
    fun getAllGroupedCallLogs(callDate: Long, limit: Int): PagingSource<Int, GroupedCallLog>

    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} where callType = :callType order by date desc")
    fun getAllGroupedCallLogTypePaging(callType: Int): PagingSource<Int, GroupedCallLog>

    @Transaction
    @Query("select _id from ${GroupedCallLogEntity.TABLE_NAME} where callType = :callType order by date desc")
    fun getAllGroupedCallLogTypeIds(callType: Int): List<Int>

    /**
     * This differs from the lineId overload only by parameter types, (Long, Int, Int) here against
     * (String, Long, Int), so swapping callType and limit still compiles and filters by the wrong
     * value.
     */
    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} where callType = :callType and date < :callDate order by date desc limit :limit")
    fun getAllGroupedCallLogs(callDate: Long, callType: Int, limit: Int): PagingSource<Int, GroupedCallLog>

    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} where lineId = :lineId order by date desc")
    fun getAllGroupedCallLogs(lineId: String): PagingSource<Int, GroupedCallLog>

    @Transaction
    @Query("select _id from ${GroupedCallLogEntity.TABLE_NAME} where lineId = :lineId order by date desc")
    fun getAllGroupedCallLogIds(lineId: String): List<Int>

    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} where lineId = :lineId and date < :callDate order by date desc limit :limit")
    fun getAllGroupedCallLogs(lineId:String, callDate: Long, limit: Int): PagingSource<Int, GroupedCallLog>

    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} where lineId = :lineId and callType = :callType order by date desc")
    fun getAllGroupedCallLogTypePaging(lineId:String, callType: Int): PagingSource<Int, GroupedCallLog>

    @Transaction
    @Query("select _id from ${GroupedCallLogEntity.TABLE_NAME} where lineId = :lineId and callType = :callType order by date desc")
    fun getAllGroupedCallLogTypeIds(lineId:String,callType: Int): List<Int>

    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} where lineId = :lineId and callType = :callType and date < :callDate order by date desc limit :limit")
    fun getAllGroupedCallLogs(lineId:String, callDate: Long, callType: Int, limit: Int): PagingSource<Int, GroupedCallLog>

    /**
     * Room expands lineIdList into one placeholder per element, and an empty list matches no line
     * and gives 0. Soft-deleted rows are excluded.
     */
    @Query("SELECT COUNT(*) FROM ${GroupedCallLogEntity.TABLE_NAME} WHERE lineId IN (:lineIdList) and callType = :callType and isNew = :isNew and isDeleted = 0")
    suspend fun getMissedCallLogCountForLines(lineIdList: List<String>, callType: Int, isNew: Int): Int

    @Insert
    suspend fun insert(groupedCallLogEntity: GroupedCallLogEntity): Long

    @Update
    suspend fun update(groupedCallLogEntity: GroupedCallLogEntity): Int

    @Delete
    suspend fun delete(groupedCallLogEntity: GroupedCallLogEntity): Int

    @Query("DELETE FROM ${GroupedCallLogEntity.TABLE_NAME}")
    suspend fun deleteAll()

    /**
     * Emits a new list whenever the table changes, holding only rows that group more than one
     * call.
     */
    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} where groupedCount > 1 order by date desc")
    fun getAllGroupedCallLogsForTesting():
        Flow<List<GroupedCallLog>>

    /**
     * Rows stay in the table with isDeleted = 1, and the call returns how many were flagged.
     */
    @Query("UPDATE ${GroupedCallLogEntity.TABLE_NAME} SET isDeleted = 1 WHERE lineId =:lineId")
    suspend fun deleteGroupedCallLog(lineId: String): Int
    
    /**
     * The comparison is strict, so a row dated exactly timestamp is kept.
     */
    @Query("DELETE FROM ${GroupedCallLogEntity.TABLE_NAME} where date < :timestamp")
    suspend fun deleteGroupedCallLogsOlderThanDate(timestamp: Long)

    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} WHERE date =:date")
    fun getGroupedCallLogsByDate(date:String): Flow<List<GroupedCallLog>>

    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} where lineId = :lineId and number = :remoteUri and date < :callDate order by date desc limit :limit")
    fun getContactCallLogs(lineId: String, remoteUri: String, callDate: Long, limit: Int): Flow<List<GroupedCallLog>>
    
    /**
     * Clears isNew for every row on the listed lines, whatever its call type or deletion flag, so
     * getMissedCallLogCountForLines with isNew = 1 then returns 0 for them.
     */
    @Query("UPDATE ${GroupedCallLogEntity.TABLE_NAME} SET isNew = 0 WHERE lineId in (:lineIds)")
    suspend fun markCallLogsAsLocalRead(lineIds: List<String>): Int

    @Query("select count(*) from ${GroupedCallLogEntity.TABLE_NAME} where isNew = :isNew and isDeleted = 0 and callType = :callType")
    suspend fun getNewMissedCallLogCount(callType: Int, isNew: Int): Int

    @Transaction
    @Query("select * from ${GroupedCallLogEntity.TABLE_NAME} where _id = :id")
    suspend fun getCallLogById(id:Int):GroupedCallLog

}
