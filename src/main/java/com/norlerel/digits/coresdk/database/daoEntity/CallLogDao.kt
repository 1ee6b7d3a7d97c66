/*
 * Room data access for the calllogs table: inserts, updates and deletes of CallLogEntity rows,
 * plus reads mapped to CallLog as one-shot suspend calls, Flows that re-emit when the table
 * changes, or PagingSources for paged lists. Three integer flags carry the row state: isNew for
 * local read state, remoteUnRead for remote read state, and isDeleted as a soft-delete marker that
 * only some reads filter on. Read-state handling pairs getUnReadCallLogIds with
 * markCallLogsAsLocalRead, and getRemoteUnReadObjectIds with markCallLogsAsRemoteRead.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.norlerel.digits.coresdk.database.model.CallLog
import kotlinx.coroutines.flow.Flow

@Dao
interface CallLogDao {

    /**
     * With IGNORE, a row whose primary key already exists is skipped, and the returned row id is
     * -1 instead of the new _id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(callLogEntity: CallLogEntity): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(callLogs: List<CallLogEntity>)

    /**
     * Matches the row by its _id and returns how many rows changed, so 0 means no row had that id.
     */
    @Update
    suspend fun update(callLogEntity: CallLogEntity): Int

    @Delete
    suspend fun delete(callLogEntity: CallLogEntity): Int

    /**
     * Newest first by date, re-emitted on every table change.
     */
    @Query("SELECT * FROM " + CallLogEntity.TABLE_NAME + " ORDER BY " + CallLogEntity.DATE + " DESC")
    fun getAllCallLogs(): Flow<List<CallLog>>

    /**
     * Has no ORDER BY, so pages come in SQLite's storage order, unlike the typed variants below,
     * which sort by date descending.
     */
    @Query("SELECT * FROM " + CallLogEntity.TABLE_NAME)
    fun getAllCallLogPaging(): PagingSource<Int, CallLog>

    @Query("SELECT * FROM " + CallLogEntity.TABLE_NAME + " where lineId=(:lineId)")
    fun getAllCallLogPaging(lineId: String): PagingSource<Int, CallLog>

    @Query("SELECT * FROM " + CallLogEntity.TABLE_NAME + " where callType=(:callType) ORDER BY Date DESC")
    fun getAllCallLogTypePaging(callType: Int): PagingSource<Int, CallLog>

    @Query("SELECT * FROM " + CallLogEntity.TABLE_NAME + " where lineId=(:lineId) AND callType=(:callType) ORDER BY Date DESC")
    fun getAllCallLogTypePaging(lineId: String, callType: Int): PagingSource<Int, CallLog>

    /**
     * Same count as getNewMissedCallLogCountAllLines, but returns a single value instead of a
     * stream.
     */
    @Query("SELECT COUNT(*) FROM " + CallLogEntity.TABLE_NAME + " where callType=:callType AND isNew=:isNew")
    suspend fun getNewMissedCallLogCount(callType: Int, isNew: Int): Int

    @Query("SELECT COUNT(*) FROM " + CallLogEntity.TABLE_NAME + " where callType=:callType AND isNew=:isNew")
    fun getNewMissedCallLogCountAllLines(callType: Int, isNew: Int): Flow<Int>

    /**
     * Filters the callMediaType column, not callType, against the callType argument; an empty
     * lineIdList matches nothing and the count is 0.
     */
    @Query("SELECT Count(*) " +
            "FROM " + CallLogEntity.TABLE_NAME + " " +
            "WHERE lineId IN (:lineIdList) " +
            "AND callMediaType = :callType " +
            "AND " + CallLogEntity.IS_NEW + " = :isNew "
    )
    fun getNewMissedCallLogCountForLine(lineIdList: List<String>, callType: Int, isNew: Int): Flow<Int>

    /**
     * Leaves out soft-deleted rows; being neither suspend nor Flow, it runs synchronously on the
     * caller's thread.
     */
    @Query("SELECT Count(*) " +
            "FROM " + CallLogEntity.TABLE_NAME + " " +
            "WHERE lineId IN (:lineList) " +
            "AND callMediaType = :callType " +
            "AND isNew = :isNew " +
            "AND isDeleted <> 1 "
    )
    fun getUnreadCallLogCountForLines(lineList: List<String>, callType: Int, isNew: Int): Int

    /**
     * LIMIT applies after sorting, so the result is the newest `limit` non-deleted rows for these
     * numbers.
     */
    @Query("SELECT * FROM calllogs WHERE number IN (:numbers) AND isDeleted = 0 ORDER BY date DESC LIMIT :limit")
    fun getAllCallLogsForNumbers(numbers: List<String>, limit: Int): Flow<List<CallLog>>

    @Query("SELECT * FROM calllogs WHERE _id = :id")
    suspend fun getCallLogById(id: Int): CallLog

    @Query("SELECT * FROM calllogs WHERE _id = :id")
    suspend fun getCallLogEntityById(id: Int): CallLogEntity

    @Query("SELECT * FROM calllogs WHERE _id = :id")
    fun getCallLogFlow(id: Int): Flow<CallLog>

    /**
     * Soft-deleted rows are excluded and the newest come first.
     */
    @Query("SELECT * FROM calllogs WHERE groupId = :groupId AND isDeleted = 0 ORDER BY date DESC")
    fun getCallLogsByGroupId(groupId: Int): Flow<List<CallLog>>

    @Query("SELECT * FROM " + CallLogEntity.TABLE_NAME + " WHERE lineID = :lineId AND " +
            CallLogEntity.NUMBER + " = :remoteUri AND " + CallLogEntity.GROUP_ID + " = :groupId")
    fun getGroupedCallLogPaging(lineId: String, remoteUri: String, groupId: Int): PagingSource<Int, CallLog>

    /**
     * Clears only the local isNew flag and returns the number of rows updated; ids with no row are
     * ignored.
     */
    @Query("UPDATE " + CallLogEntity.TABLE_NAME + " SET " + CallLogEntity.IS_NEW + "= 0 WHERE _id IN (:ids)")
    suspend fun markCallLogsAsLocalRead(ids: List<Int>): Int

    /**
     * Only rows with callMediaType -1 still flagged isNew = 1; the result feeds
     * markCallLogsAsLocalRead.
     */
    @Query("SELECT _id " +
            "FROM " + CallLogEntity.TABLE_NAME + " " +
            "WHERE isNew = 1 " +
            "AND callMediaType = -1 " +
            "AND lineId IN (:lineIds)"
    )
    suspend fun getUnReadCallLogIds(lineIds: List<String>): List<Int>

    @Query("DELETE FROM calllogs")
    suspend fun deleteAll()

    /**
     * Hard delete of every row of the line, which returns the number removed.
     */
    @Query("DELETE FROM calllogs WHERE lineId = :lineId")
    suspend fun deleteCallLog(lineId: String): Int

    /**
     * The comparison is strict, so a row dated exactly at timestamp stays; rows with a NULL date
     * never match and are kept.
     */
    @Query("DELETE FROM calllogs WHERE date < :timestamp")
    suspend fun deleteCallLogsOlderThanDate(timestamp: Long)

    /**
     * MIN yields NULL when the line has no rows, which is why the return type is nullable.
     */
    @Query("SELECT MIN(date) FROM calllogs WHERE lineId = :lineId")
    suspend fun getOldestCallLogDate(lineId: String): Long?

    @Query("SELECT MAX(date) FROM calllogs WHERE lineId = :lineId")
    suspend fun getLatestCallLogDate(lineId: String): Long?

    @Query("SELECT objectId FROM calllogs WHERE lineId = :lineId AND isDeleted = 1")
    suspend fun getDeletedObjectIds(lineId: String): List<String>

    /**
     * No uniqueness on objectId is declared, so LIMIT 1 returns one matching row if several exist,
     * and null if none.
     */
    @Query("SELECT * FROM calllogs WHERE objectId = :objectId LIMIT 1")
    suspend fun getCallLogByObjectId(objectId: String): CallLog?

    @Query("SELECT objectId FROM calllogs WHERE lineId = :lineId AND remoteUnRead = 1")
    suspend fun getRemoteUnReadObjectIds(lineId: String): List<String>

    /**
     * Strictly after date, so a row at exactly that time is excluded.
     */
    @Query("SELECT objectId FROM calllogs WHERE lineId = :lineId AND remoteUnRead = 1 AND date > :date")
    suspend fun getRemoteUnReadObjectIdsAfterDate(lineId: String, date: Long): List<String>

    /**
     * Clears remoteUnRead only, leaving isNew untouched; returns the number of rows changed.
     */
    @Query("UPDATE calllogs SET remoteUnRead = 0 WHERE objectId IN (:objectIds)")
    suspend fun markCallLogsAsRemoteRead(objectIds: List<String>): Int
}
